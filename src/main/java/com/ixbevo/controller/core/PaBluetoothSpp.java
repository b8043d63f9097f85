/*
 * Owns one Bluetooth SPP link to a gamepad at one address and turns its traffic into controller
 * callbacks. connect starts the SPP service if needed, resets the check flags, connects, and
 * starts a thread that waits up to 3 seconds for a hardware info reply. The state listener sends
 * the hardware queries once the service reports connected. Received frames are parsed by type:
 * input goes to the listener through PadInfo, state and hardware info update PadInfo, and hardware
 * info also marks the link as a Papa gamepad. The check thread then turns SPP input on, reports a
 * ControllerInfo to the handler, and may disconnect.
 */
package com.ixbevo.controller.core;

import android.content.Context;
import android.os.Handler;

import com.ixbevo.controller.component.bluetooth.spp.BluetoothSPP;
import com.ixbevo.controller.component.bluetooth.spp.BluetoothSPP.BluetoothConnectionListener;
import com.ixbevo.controller.component.bluetooth.spp.BluetoothSPP.BluetoothStateListener;
import com.ixbevo.controller.component.bluetooth.spp.BluetoothSPP.OnDataReceivedListener;
import com.ixbevo.controller.core.hardware.GamepadBase;
import com.ixbevo.controller.core.hardware.GamepadHardwareId;
import com.ixbevo.controller.core.hardware.GamepadHardwareInfo;
import com.ixbevo.controller.core.hardware.GamepadInput;
import com.ixbevo.controller.core.hardware.GamepadSppSwitch;
import com.ixbevo.controller.core.hardware.GamepadState;
import com.ixbevo.controller.core.hardware.GamepadVibrate;
import com.ixbevo.controller.core.util.ByteUtility;

public class PaBluetoothSpp {

	private Context mContext;
	private BluetoothSPP mBluetoothSPP;

	private String address;
	private String name;

	/**
	 * Volatile because the receive callback writes it while the check thread polls it.
	 */
	private volatile boolean isPapaGamepad = false;
	/**
	 * Set true by the check thread whether the check passed or timed out.
	 * ControllerMonitor.startPaSpp reads it.
	 */
	private volatile boolean validated = false;

	private ControllerListener mControllerListener;

	private Handler mHandler;

	private PadInfo mPadInfo;

	/**
	 * When true, the link disconnects right after a successful check.
	 */
	private boolean spp4CheckInfo;

	public PaBluetoothSpp(Context context, String address, String name) {
		super();
		mContext = context;
		this.address = address;
		this.name = name;

		// With a null context, mBluetoothSPP and mPadInfo stay null and connect, send and listener
		// setup do nothing.
		if (mContext != null) {
			mBluetoothSPP = new BluetoothSPP(mContext);
			mPadInfo = new PadInfo();
			mPadInfo.setName(name);
			mPadInfo.setMac(address);
		}
		setBluetoothSppListener();
	}

	private void connect(String mac) {
		if (mac != null && mac.trim() != "" && mBluetoothSPP != null) {
			// The stored address is replaced by the address being connected.
			this.address = mac;
			// Connecting and connected are the states the state listener reports as live. A connect
			// is only issued outside them, so repeated calls do not restart an existing link.
			if (mBluetoothSPP.isBluetoothAvailable()) {
				if (mBluetoothSPP.getServiceState() != BluetoothSPP.STATE_CONNECTING
						&& mBluetoothSPP.getServiceState() != BluetoothSPP.STATE_CONNECTED) {
					// If Bluetooth is disabled, startSppService throws. The exception is printed
					// and the connect attempt still goes ahead.
					try {
						startSppService();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Each connect attempt starts its own validation thread, from a fresh result.
					validated = false;
					isPapaGamepad = false;
					mBluetoothSPP.connect(mac);
					startSppValid();
				}
			}

		}
	}

	/**
	 * Disconnects only while connecting or connected. In any other state the call does nothing.
	 */
	private void disconnect(String mac) {
		if (mBluetoothSPP != null && mac != null && mac.trim() != "") {
			if (mBluetoothSPP.getServiceState() == BluetoothSPP.STATE_CONNECTED
					|| mBluetoothSPP.getServiceState() == BluetoothSPP.STATE_CONNECTING) {
				mBluetoothSPP.disconnect();
			}
		}
	}

	/**
	 * Exceptions from PadInfo are caught, so a bad input frame does not reach the receive
	 * callback.
	 */
	private void dispatchPadKeyEvent(final String mac, GamepadInput gamepadInput) {
		try {
			if (mControllerListener != null) {
				mPadInfo.dispatchPadKeyEvent(mControllerListener, gamepadInput);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to the constructor's name and address, with empty strings elsewhere, when
	 * mPadInfo is null.
	 */
	private ControllerInfo getControllerInfo() {
		String id = "";
		String productName = name;
		String version = "";
		String mac = address;
		String vendorID = "";
		String productID = "";
		String extra = "";

		if (mPadInfo != null) {
			id = mPadInfo.getID();
			productName = mPadInfo.getName();
			version = mPadInfo.getVersion();
			mac = mPadInfo.getMac();
			vendorID = mPadInfo.getVenderID();
			productID = mPadInfo.getProductID();
			extra = mPadInfo.getExtra();
		}

		return new ControllerInfo(id, productName, version, mac, vendorID,
				productID, extra);
	}

	/**
	 * Sent once the service is connected. The replies come back as hardware info, state and
	 * hardware id in handleSppReceive.
	 */
	private void getPadInfo() {
		if (mBluetoothSPP != null) {
			mBluetoothSPP.send(new GamepadHardwareInfo().getCommand(), false);
			mBluetoothSPP.send(new GamepadState().getCommand(), false);
			mBluetoothSPP.send(new GamepadHardwareId().getCommand(), false);
		}
	}

	private void handleSppReceive(String mac, byte[] data) {

		// GamepadBase is used only to read the frame type. The matching class then parses the same
		// bytes again.
		GamepadBase gamepadBase = new GamepadBase(data);

		// Input, battery and switch state, hardware info and hardware id are handled. Any other
		// type is ignored.
		switch (gamepadBase.getType()) {
		case GamepadInput.TYPE:
			GamepadInput gamepadInput = new GamepadInput(data);

			dispatchPadKeyEvent(mac, gamepadInput);

			break;
		case GamepadState.TYPE:
			GamepadState gamepadState = new GamepadState(data);

			receiveState(mac, gamepadState);

			break;
		case GamepadHardwareInfo.TYPE:
			GamepadHardwareInfo gamepadHardwareInfo = new GamepadHardwareInfo(
					data);

			receiveHardwareInfo(mac, gamepadHardwareInfo);

			break;
		case GamepadHardwareId.TYPE:
			GamepadHardwareId gamepadHardwareId = new GamepadHardwareId(data);
			receiveHardwareId(mac, gamepadHardwareId);
			break;
		default:
			break;
		}
	}

	private void receiveHardwareId(String mac, GamepadHardwareId gamepadHardwareId) {
		try {

			byte[] hardwareId = gamepadHardwareId.getHardwareId();

			// The raw id bytes are stored as a hex string.
			mPadInfo.setHardwareID(ByteUtility.bytesToHexString(hardwareId));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void receiveHardwareInfo(String mac,
			GamepadHardwareInfo gamepadHardwareInfo) {
		try {

			// The high bits hold the major version and the low four bits the minor. For example,
			// 0x23 gives main 2, sub 3, stored as "2.3".
			int version = gamepadHardwareInfo.getVersion();
			int mainVersion = (version >> 4) & 0xFF;
			int subVersion = version & 0xF;

			String productName = gamepadHardwareInfo.getProductName();

			byte[] vendorID = gamepadHardwareInfo.getVendorID();
			byte[] productID = gamepadHardwareInfo.getProductID();
			boolean hasMotor = gamepadHardwareInfo.getHasMotor() == 1;
			boolean hasSensor = gamepadHardwareInfo.getHasSensor() == 1;

			// The name from the hardware replaces the Bluetooth name given to the constructor.
			mPadInfo.setName(productName);
			mPadInfo.setProductName(productName);
			mPadInfo.setVenderID(ByteUtility.bytesToHexString(vendorID));
			mPadInfo.setProductID(ByteUtility.bytesToHexString(productID));
			mPadInfo.setVersion(mainVersion + "." + subVersion);
			mPadInfo.setMac(mac);
			mPadInfo.setHasMotor(hasMotor);
			mPadInfo.setHasSensor(hasSensor);

			// Written after all PadInfo setters. Because the flag is volatile, the check thread
			// sees the filled PadInfo once it sees the flag.
			isPapaGamepad = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void receiveState(String mac, GamepadState gamepadState) {
		try {

			int battery = gamepadState.getBattery();
			boolean isSensorOn = gamepadState.getIsSensorOn() == 1;
			boolean isVirbrateOn = gamepadState.getIsVirbrateOn() == 1;

			mPadInfo.setBattery(battery);
			mPadInfo.setSensorOn(isSensorOn);
			mPadInfo.setVirbrateOn(isVirbrateOn);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setBluetoothSppListener() {
		if (mBluetoothSPP != null) {
			mBluetoothSPP
					.setOnDataReceivedListener(new OnDataReceivedListener() {

						@Override
						public void onDataReceived(byte[] data, String mac) {
							try {
								// Passes the address field rather than the mac argument of the
								// callback.
								handleSppReceive(address, data);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

			mBluetoothSPP
					.setBluetoothStateListener(new BluetoothStateListener() {

						@Override
						public void onServiceStateChanged(int state) {
							PadStateEvent e = null;
							// Only connecting and connected produce an event here. Other states
							// leave e null and nothing is sent.
							if (state == BluetoothSPP.STATE_CONNECTING) {
								e = new PadStateEvent(
										System.currentTimeMillis(), -1, name,
										2,
										2,
										address);
							} else if (state == BluetoothSPP.STATE_CONNECTED) {
								e = new PadStateEvent(
										System.currentTimeMillis(), -1, name,
										1,
										1,
										address);
								// Hardware queries go out only after the service reports connected.
								getPadInfo();
							}

							if (mControllerListener != null && e != null) {
								mControllerListener.onStateEvent(e);
							}

						}
					});

			mBluetoothSPP
					.setBluetoothConnectionListener(new BluetoothConnectionListener() {

						@Override
						public void onDeviceConnected(String name,
								String address) {
						}

						@Override
						public void onDeviceConnectionFailed() {
							// A failure is not reported while the service is connected or listening.
							if (mBluetoothSPP.getServiceState() != BluetoothSPP.STATE_CONNECTED
									&& mBluetoothSPP.getServiceState() != BluetoothSPP.STATE_LISTEN) {
								PadStateEvent e = new PadStateEvent(
										System.currentTimeMillis(), -1, name,
										8,
										2,
										address);

								if (mControllerListener != null) {
									mControllerListener.onStateEvent(e);
								}
							}

						}

						@Override
						public void onDeviceDisconnected() {

							// Sent on every disconnect, with no check of the service state.
							PadStateEvent e = new PadStateEvent(
									System.currentTimeMillis(), -1, name,
									0,
									0,
									address);

							if (mControllerListener != null) {
								mControllerListener.onStateEvent(e);
							}

						}
					});
		}
	}

	/**
	 * Waits up to 3 seconds for the hardware info that marks a Papa gamepad,
	 * then reports the result to the handler.
	 */
	private void startSppValid() {

		// The start time is taken before the thread starts, so the 3 second limit also covers the
		// thread's startup time.
		final long currentTime = System.currentTimeMillis();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Polls without sleeping. The timeout is checked before the flag on each pass.
					while (true) {
						long interval = System.currentTimeMillis()
								- currentTime;
						// Timeout path. Sends arg1 0 with whatever info has arrived, then
						// disconnects.
						if (interval >= 3000) {

							validated = true;

							if (mHandler != null) {
								mHandler.obtainMessage(
										10000, 0, 0,
										getControllerInfo()).sendToTarget();
							}
							disconnect();
							return;
						}
						if (isPapaGamepad) {
							break;
						}
					}

					// A Papa gamepad gets SPP input switched on with type 1 before the result is
					// reported.
					openSppInput(1);

					validated = true;

					// Success path. Sends arg1 1 with the ControllerInfo built from PadInfo.
					if (mHandler != null) {
						mHandler.obtainMessage(
								10000,
								1, 0, getControllerInfo())
								.sendToTarget();
					}
					if (spp4CheckInfo) {
						disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Does nothing when the address is null or empty.
	 */
	public void connect() {
		if (address != null && !address.equals("")) {
			connect(address);
		}
	}

	public void disconnect() {
		if (address != null && !address.equals("")) {
			disconnect(address);
		}
	}

	public String getAddress() {
		return address;
	}

	public ControllerListener getControllerListener() {
		return mControllerListener;
	}

	public BluetoothSPP getmBluetoothSPP() {
		return mBluetoothSPP;
	}

	public PadInfo getmPadInfo() {
		return mPadInfo;
	}

	public boolean isPapaGamepad() {
		return isPapaGamepad;
	}

	public boolean isValidated() {
		return validated;
	}

	/**
	 * Sends the switch command for the given type. Does nothing without an SPP instance.
	 */
	public void openSppInput(int type) {
		if (mBluetoothSPP != null) {
			mBluetoothSPP.send(new GamepadSppSwitch().getCommand(type), false);
		}
	}

	public void setControllerListener(ControllerListener listener) {
		mControllerListener = listener;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setSpp4CheckInfo(boolean spp4CheckInfo) {
		this.spp4CheckInfo = spp4CheckInfo;
	}

	/**
	 * The command is sent only while the SPP service is available.
	 */
	public void setVibrate(int left, int right) {
		if (mBluetoothSPP != null && mBluetoothSPP.isServiceAvailable()) {
			GamepadVibrate gamepadVibrate = new GamepadVibrate();
			mBluetoothSPP.send(gamepadVibrate.getCommand(left, right), false);
		}
	}

	/**
	 * Throws when Bluetooth is disabled. Sets up and starts the service only if it is not already
	 * available, so repeated calls do not restart it.
	 */
	public void startSppService() throws Exception {
		if (mBluetoothSPP != null) {
			if (!mBluetoothSPP.isBluetoothEnabled()) {
				throw new Exception("Bluetooth is not enable!");
			}
			if (!mBluetoothSPP.isServiceAvailable()) {
				mBluetoothSPP.setupService();
				mBluetoothSPP.startService(false);
			}
		}
	}

	/**
	 * Exceptions from stopService are printed and swallowed.
	 */
	public void stopSppService() {
		if (mBluetoothSPP != null) {
			try {
				mBluetoothSPP.stopService();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
