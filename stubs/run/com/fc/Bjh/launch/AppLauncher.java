/*
 * Starts the app under Robolectric, its host here: the stand-in back end on 127.0.0.1, the app's
 * settings pointed at it, the launcher activity, then typed commands (see README.md), each followed
 * by the screen as text. Run with: mvn -q test-compile exec:java
 * Surefire does not pick it up (its name matches no test pattern).
 */
package com.fc.Bjh.launch;

import com.calrarex.activity.EmuBaseActivity;
import com.example.administrator.emu_fba.common.Constants;
import com.ixbevo.controller.core.ControllerMonitor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private static final List<String> BUTTONS = Arrays.asList("a", "b", "x", "y", "l1", "r1", "l2", "r2",
            "select", "start", "up", "down", "left", "right", "thumbl", "thumbr");

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        // the app's and the libraries' threads are not daemons
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendServer backend = new BackendServer(BackendServer.DATA);
        Constants.configImageUrl = backend.configImageUrl();
        System.out.println("[host] back end at " + backend.baseUrl());
        Host host = new Host();
        host.launch();
        System.out.print(host.screen());
        PadStandIn pad = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            System.out.println("> " + line.trim());
            switch (words[0]) {
                case "tap":
                    if (!host.tap(arg)) {
                        System.out.println("[host] nothing shown is called " + arg);
                    }
                    break;
                case "back":
                    host.back();
                    break;
                case "pull":
                    host.pullList();
                    break;
                case "end":
                    host.scrollListToEnd();
                    break;
                case "wait":
                    host.waitSeconds(Double.parseDouble(arg));
                    break;
                case "home":
                    host.background(true);
                    break;
                case "return":
                    host.background(false);
                    break;
                case "restart":
                    host.restart();
                    break;
                case "install":
                    host.install(arg);
                    break;
                case "release":
                    String[] release = arg.split("\\s+", 3);
                    backend.addVersion(Integer.parseInt(release[0]), Integer.parseInt(release[1]),
                            release.length > 2 ? release[2] : "");
                    break;
                case "config":
                    Constants.configImageUrl = backend.baseUrl() + arg;
                    break;
                case "backend":
                    if (arg.equals("stop")) {
                        backend.stop();
                    }
                    break;
                case "ad":
                    EmuBaseActivity.bannerAdId = arg.equals("none") ? "" : arg;
                    break;
                case "adtype":
                    EmuBaseActivity.bannerType = Integer.parseInt(arg);
                    break;
                case "pad":
                    pad = pad(pad, arg);
                    host.settle();
                    break;
                case "vibrate":
                    if (!(host.front() instanceof EmuBaseActivity)) {
                        System.out.println("[host] only the emulator asks the pads to vibrate: tap 开始游戏 first");
                        break;
                    }
                    String[] strength = arg.split("\\s+");
                    ControllerMonitor.getInstance(null).setVibrate(Integer.parseInt(strength[0]),
                            Integer.parseInt(strength[1]));
                    host.settle();
                    break;
                case "quit":
                    backend.stop();
                    return;
                default:
                    System.out.println("[host] commands: tap ID|TEXT, back, pull, end, wait SECONDS, home, return,"
                            + " restart, install PACKAGE, release VERSIONCODE FORCE LOG, config PATH, backend stop, ad ID|none,"
                            + " adtype TYPE, pad connect|silent|press B|release B|stick LX LY RX RY|disconnect,"
                            + " vibrate LEFT RIGHT, quit");
                    continue;
            }
            System.out.print(host.screen());
        }
        backend.stop();
    }

    private static PadStandIn pad(PadStandIn pad, String arg) throws Exception {
        String[] words = arg.split("\\s+");
        if (pad == null && Arrays.asList("press", "release", "stick", "disconnect").contains(words[0])) {
            System.out.println("[host] no pad yet: pad connect first");
            return null;
        }
        switch (words[0]) {
            case "connect":
            case "silent":
                pad = new PadStandIn(words[0].equals("connect"));
                pad.connect();
                break;
            case "press":
            case "release":
                pad.button(BUTTONS.indexOf(words[1]), words[0].equals("press"));
                break;
            case "stick":
                pad.sticks(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                        Integer.parseInt(words[4]));
                break;
            case "disconnect":
                pad.disconnect();
                break;
            default:
                System.out.println("[host] pad connect|silent|press B|release B|stick LX LY RX RY|disconnect");
        }
        return pad;
    }
}
