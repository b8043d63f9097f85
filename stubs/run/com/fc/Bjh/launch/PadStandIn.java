/*
 * Plain stand-in for a Papa Bluetooth pad (a device, not rebuilt), over Robolectric's Bluetooth
 * shadows: a bonded device that connects with an ACL broadcast, answers the hardware-info, state
 * and hardware-id requests with packets of GamepadBase's layout, records the commands it gets, and
 * sends button and stick input.
 */
package com.fc.Bjh.launch;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.ixbevo.controller.component.bluetooth.spp.BluetoothSPP;
import com.ixbevo.controller.core.hardware.GamepadBase;
import com.ixbevo.controller.core.hardware.GamepadHardwareId;
import com.ixbevo.controller.core.hardware.GamepadHardwareInfo;
import com.ixbevo.controller.core.hardware.GamepadInput;
import com.ixbevo.controller.core.hardware.GamepadState;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PadStandIn {
    public static final String ADDRESS = "00:11:22:33:44:55";
    public static final String NAME = "Papa Pad";
    /** Firmware 1.2, vendor 0x2B8A, product 0x0101, a motor and no sensor. */
    private static final byte[] INFO = {0x12, 0x2B, (byte) 0x8A, 0x01, 0x01, 1, 0};

    private final boolean answers;
    private final BluetoothDevice device;
    /** The packets the app sent to the pad, in order. */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    private BluetoothSocket socket;
    private OutputStream toApp;
    private boolean off;
    private int buttons;
    private final byte[] sticks = new byte[4];

    /** A pad that answers the hardware queries, or one that never answers. */
    public PadStandIn(boolean answers) {
        this.answers = answers;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    /** Switches the pad on: it connects to the phone and starts reading what the app sends. */
    public void connect() throws IOException {
        // each time the pad is switched on, the link is a new socket (Robolectric shares one)
        ShadowBluetoothDevice.reset();
        off = false;
        socket = device.createRfcommSocketToServiceRecord(BluetoothSPP.SPP_UUID);
        toApp = shadowOf(socket).getInputStreamFeeder();
        final InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        Thread reader = new Thread(() -> read(fromApp), "pad stand-in");
        reader.setDaemon(true);
        reader.start();
        shadowOf(device).setConnected(true);
        Host.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** Switches the pad off: the link ends. */
    public void disconnect() throws IOException {
        shadowOf(device).setConnected(false);
        off = true;
        toApp.close();
        Host.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** Presses (or releases) the button of that GamepadInput bit. */
    public void button(int bit, boolean pressed) throws IOException {
        buttons = pressed ? buttons | 1 << bit : buttons & ~(1 << bit);
        sendInput();
    }

    /** Moves the sticks: each axis from -127 to 127. */
    public void sticks(int leftX, int leftY, int rightX, int rightY) throws IOException {
        sticks[0] = (byte) leftX;
        sticks[1] = (byte) leftY;
        sticks[2] = (byte) rightX;
        sticks[3] = (byte) rightY;
        sendInput();
    }

    private void sendInput() throws IOException {
        send(GamepadBase.packet(GamepadInput.TYPE, (byte) buttons, (byte) (buttons >> 8),
                sticks[0], sticks[1], sticks[2], sticks[3]));
    }

    private synchronized void send(byte[] packet) throws IOException {
        if (off || !socket.isConnected()) {
            System.out.println("[pad] no open link: nothing sent");
            return;
        }
        toApp.write(packet);
        toApp.flush();
    }

    private void read(InputStream fromApp) {
        byte[] buffer = new byte[1024];
        int count = 0;
        try {
            for (int n; (n = fromApp.read(buffer, count, buffer.length - count)) != -1; ) {
                count += n;
                for (int length; (length = GamepadBase.frameLength(buffer, count)) != 0; ) {
                    int used = Math.max(length, 1);
                    if (length > 0) {
                        byte[] packet = new byte[length];
                        System.arraycopy(buffer, 0, packet, 0, length);
                        received.add(packet);
                        System.out.println("[pad] received type " + new GamepadBase(packet).getType());
                        answer(new GamepadBase(packet).getType());
                    }
                    count -= used;
                    System.arraycopy(buffer, used, buffer, 0, count);
                }
            }
        } catch (IOException e) {
            // the link is gone
        }
    }

    private void answer(int type) throws IOException {
        if (!answers) {
            return;
        }
        if (type == GamepadHardwareInfo.TYPE) {
            byte[] name = NAME.getBytes(StandardCharsets.UTF_8);
            byte[] payload = new byte[INFO.length + name.length];
            System.arraycopy(INFO, 0, payload, 0, INFO.length);
            System.arraycopy(name, 0, payload, INFO.length, name.length);
            send(GamepadBase.packet(type, payload));
        } else if (type == GamepadState.TYPE) {
            send(GamepadBase.packet(type, (byte) 80, (byte) 0, (byte) 1));
        } else if (type == GamepadHardwareId.TYPE) {
            send(GamepadBase.packet(type, (byte) 0xCA, (byte) 0xFE, (byte) 0x01, (byte) 0x02));
        }
    }
}
