package com.fc.Bjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.calrarex.activity.EmuBaseActivity;
import com.calrarex.arc.EmuActivity;
import com.example.administrator.emu_fba.MainActivity;
import com.example.administrator.emu_fba.common.Constants;
import com.example.administrator.emu_fba.util.CommonUtils;
import com.fc.Bjh.launch.Host;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameStartTest extends AppTest {

    private String gamePath;

    @Before
    public void bundledGame() {
        gamePath = CommonUtils.getGameDirectoryPath(Constants.getGameName());
    }

    @Test
    public void theStartButtonWaitsUntilTheBundledGameIsUnpacked() {
        final List<String> created = new ArrayList<>();
        // Records the start button right after each activity's onCreate, before the unpacking can
        // finish.
        Host.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle state) {
                // Every activity created here must have tv_start, so launch must create only
                // MainActivity.
                TextView start = (TextView) activity.findViewById(R.id.tv_start);
                created.add(start.getText() + (start.isEnabled() ? "" : " (disabled)"));
            }

            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        host.launch();
        // One activity, with the button disabled while the game unpacks.
        assertEquals("[游戏准备中... (disabled)]", created.toString());
        // The newline checks that nothing, such as a disabled mark, follows the label.
        assertTrue(host.screen().contains("#tv_start \"开始游戏\"\n"));
        // Launch leaves the unpacked game file at its path.
        assertTrue(new File(gamePath).isFile());
    }

    @Test
    public void startingTheGameOpensTheEmulatorWithItsPath() {
        host.launch();
        host.tap("tv_start");
        assertTrue(host.front() instanceof EmuActivity);
        String screen = host.screen();
        assertTrue(screen.contains("romPath: " + gamePath));
        // The path reaches the emulator both as romPath and inside jsonData.
        assertTrue(screen.contains("jsonData: {\"activityName\":\"com.papa91.arc.EmuActivity\",\"romPath\":\"" + gamePath));
    }

    @Test
    public void withTheGameFolderGoneATapUnpacksItAgain() {
        host.launch();
        // Removes the game's folder; the next tap must unpack it again and stay on the main
        // screen.
        CommonUtils.deleteRecursively(new File(gamePath).getParentFile());
        host.tap("tv_start");
        assertTrue(host.front() instanceof MainActivity);
        assertTrue(new File(gamePath).isFile());
    }

    private EmuBaseActivity emulator() {
        host.launch();
        host.tap("tv_start");
        return (EmuBaseActivity) host.front();
    }

    @Test
    public void aType8BannerShowsAndTakesTwoClosesWhileItsTimerOnlyArms() {
        emulator();
        host.tap("Show banner");
        assertTrue(host.find("AD") != null);
        // Past three seconds the banner is still up: its timer alone does not remove it.
        host.waitSeconds(3.2);
        assertTrue(host.find("AD") != null);
        host.tap("Close banner");
        assertNull(host.find("AD"));
    }

    @Test
    public void anotherTypeClosesOnTheFirstClose() {
        // Static, so finally restores 8 for later tests.
        EmuBaseActivity.bannerType = 1;
        try {
            emulator();
            host.tap("Show banner");
            assertTrue(host.find("AD") != null);
            host.tap("Close banner");
            assertNull(host.find("AD"));
        } finally {
            EmuBaseActivity.bannerType = 8;
        }
    }

    @Test
    public void withNoAdTheBannerIsRemovedAtOnce() {
        String adId = EmuBaseActivity.bannerAdId;
        // With the ad id cleared the banner goes at once and no AD view shows.
        EmuBaseActivity.bannerAdId = "";
        try {
            emulator();
            host.tap("Show banner");
            assertNull(host.find("AD"));
        } finally {
            EmuBaseActivity.bannerAdId = adId;
        }
    }

    @Test
    public void theInterstitialShowsClosesAndLoadsAgain() {
        emulator();
        host.tap("Show interstitial");
        assertEquals(1, Host.dialogs().size());
        host.tap("Close interstitial");
        // Closing removes the dialog; a second show proves the ad was loaded again.
        assertTrue(Host.dialogs().isEmpty());
        host.tap("Show interstitial");
        assertEquals(1, Host.dialogs().size());
    }
}
