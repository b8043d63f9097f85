package com.fc.Bjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fc.Bjh.launch.PadStandIn;
import com.ixbevo.controller.core.ControllerListener;
import com.ixbevo.controller.core.ControllerMonitor;
import com.ixbevo.controller.core.PadKeyEvent;
import com.ixbevo.controller.core.PadMotionEvent;
import com.ixbevo.controller.core.PadStateEvent;
import com.ixbevo.controller.core.hardware.GamepadBase;
import com.ixbevo.controller.core.hardware.GamepadHardwareInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

public class GamepadTest extends AppTest {
    /**
     * Listener calls and handler messages in the order they come.
     */
    private final List<String> events = new ArrayList<>();

    /** The emulator screen with the monitor reporting to this test; the pad's events are recorded. */
    private PadStandIn connect(boolean answers) throws Exception {
        host.launch();
        host.tap("tv_start");
        ControllerMonitor.getInstance(null).setListener(new ControllerListener() {
            public void onKeyDown(int keyCode, PadKeyEvent event) {
                events.add("down " + keyCode);
            }

            public void onKeyUp(int keyCode, PadKeyEvent event) {
                events.add("up " + keyCode);
            }

            public void onLeftStick(float x, float y, PadMotionEvent event) {
                events.add("left " + x + "," + y);
            }

            public void onRightStick(float x, float y, PadMotionEvent event) {
                events.add("right " + x + "," + y);
            }

            public void onStateEvent(PadStateEvent event) {
                // Cut at ", mac" so the pad's address never enters a comparison.
                events.add(event.toString().replaceAll(", mac.*", ""));
            }
        }, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Messages are kept as "what arg1 obj".
                events.add(msg.what + " " + msg.arg1 + " " + msg.obj);
            }
        });
        PadStandIn pad = new PadStandIn(answers);
        pad.connect();
        // An answering pad gives two state events and the validated info while it gets four
        // requests; for a silent one this returns after the first check.
        await(() -> !answers || events.size() >= 3 && pad.received.size() >= 4);
        return pad;
    }

    /** Lets the pad's thread and the app's run until the condition holds (ten seconds at most). */
    private void await(BooleanSupplier condition) {
        // The condition is checked before each settle, so one that already holds costs no time.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            host.settle();
        }
    }

    private List<Integer> typesSent(PadStandIn pad) {
        List<Integer> types = new ArrayList<>();
        for (byte[] packet : pad.received) {
            // getType needs only a whole header, so the input switch with its payload parses too.
            types.add(new GamepadBase(packet).getType());
        }
        return types;
    }

    @Test
    public void aPapaPadConnectsIsQueriedAndValidated() throws Exception {
        PadStandIn pad = connect(true);
        // Connecting, then connected, then requests for info, state and id, with the input switch
        // last.
        assertEquals("PadStateEvent{event=2, state=2", events.get(0));
        assertEquals("PadStateEvent{event=1, state=1", events.get(1));
        assertEquals(Arrays.asList(246, 5, 20, 16), typesSent(pad));
        String validated = events.get(2);
        assertTrue(validated, validated.startsWith("10000 1 ControllerInfo{"));
        assertTrue(validated, validated.contains("name=Papa Pad, version=1.2,"));
        // Vendor and product print as upper-case hex of their two bytes each.
        assertTrue(validated, validated.contains("vendor=2B8A, product=0101"));
    }

    @Test
    public void buttonsAndSticksReachTheListenerAndTheEmulatorScreen() throws Exception {
        PadStandIn pad = connect(true);
        pad.button(0, true);
        // Lets the press arrive before the release is sent.
        host.settle();
        pad.button(0, false);
        // 127 gives left x 1.0 and -127 gives right y -1.0.
        pad.sticks(127, 0, 0, -127);
        await(() -> events.size() >= 7);
        // The first three events are those of the connect.
        assertEquals(events.toString(), Arrays.asList("down 96", "up 96", "left 1.0,0.0", "right 0.0,-1.0"),
                events.subList(3, 7));
    }

    @Test
    public void vibrateSendsItsPacket() throws Exception {
        PadStandIn pad = connect(true);
        ControllerMonitor.getInstance(null).setVibrate(100, 50);
        // The fifth packet, after the four of the connect.
        await(() -> pad.received.size() >= 5);
        byte[] last = pad.received.get(pad.received.size() - 1);
        // Compared as text so a failure shows the bytes.
        assertEquals(Arrays.toString(GamepadBase.packet(7, (byte) 100, (byte) 50)), Arrays.toString(last));
    }

    @Test
    public void aDeviceThatNeverAnswersIsDroppedAfterThreeSeconds() throws Exception {
        connect(false);
        // At 2.5 s only the two state events have come.
        host.waitSeconds(2.5);
        assertEquals(2, events.size());
        host.waitSeconds(1);
        // By 3.5 s the silent pad is reported and dropped.
        assertTrue(events.toString(), events.get(2).startsWith("10000 0 ControllerInfo{id=, name=Papa Pad"));
        assertTrue(events.toString(), events.contains("PadStateEvent{event=0, state=0"));
    }

    @Test
    public void aDisconnectIsReported() throws Exception {
        PadStandIn pad = connect(true);
        pad.disconnect();
        await(() -> events.get(events.size() - 1).startsWith("PadStateEvent{event=0"));
        assertEquals("PadStateEvent{event=0, state=0", events.get(events.size() - 1));
    }

    @Test
    public void aPadThatComesBackIsQueriedBeforeItsInputIsSwitchedOn() throws Exception {
        // The second pad must get all four requests again, nothing carried over from the first.
        connect(true).disconnect();
        await(() -> events.get(events.size() - 1).startsWith("PadStateEvent{event=0"));
        PadStandIn again = new PadStandIn(true);
        again.connect();
        await(() -> again.received.size() >= 4);
        assertEquals(Arrays.asList(246, 5, 20, 16), typesSent(again));
    }

    @Test
    public void stoppingTheMonitorClosesEveryLink() throws Exception {
        connect(true);
        // Leaving the emulator reports the disconnect with no wait.
        host.back();
        assertEquals("PadStateEvent{event=0, state=0", events.get(events.size() - 1));
    }

    @Test
    public void shortAndForeignPacketsAreNotRead() {
        // L = 5 claims 7 bytes, but only 3 are here.
        assertEquals(-1, new GamepadBase(new byte[]{(byte) 0xA5, 5, 1}).getType());
        // The wrong start byte.
        assertEquals(-1, new GamepadBase(new byte[]{0x55, 2, 1, 1}).getType());
        // One payload byte only, so the vendor id's bytes 1 and 2 lie past it.
        byte[] info = GamepadBase.packet(GamepadHardwareInfo.TYPE, (byte) 0x12);
        assertEquals(GamepadHardwareInfo.TYPE, new GamepadBase(info).getType());
        try {
            new GamepadHardwareInfo(info).getVendorID();
            throw new AssertionError("read past the payload");
        } catch (ArrayIndexOutOfBoundsException expected) {
            // the pad is then not taken for a Papa pad
        }
        byte[] stream = {0x00, (byte) 0xA5, 4, 1};
        // A stream not starting at A5 gives -1, so a reader must drop bytes until one does.
        assertEquals(-1, GamepadBase.frameLength(stream, 4));
        // From A5, L = 4 needs 6 bytes; with 3 it is not whole yet.
        assertEquals(0, GamepadBase.frameLength(Arrays.copyOfRange(stream, 1, 4), 3));
    }
}
