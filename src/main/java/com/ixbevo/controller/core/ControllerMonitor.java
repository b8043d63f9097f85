/*
 * Connects Android input events and Bluetooth gamepad links to a single ControllerListener.
 * startMonitor sets the monitoring flag and starts a ControllerManager. When the manager reports
 * an added device, an added message is posted to a handler, and a PaBluetoothSpp keyed by
 * Bluetooth address is created or reconnected while monitoring is on. Key and generic motion
 * events passed in by the host are turned into pad events and forwarded to the listener. Each link
 * copies the listener, handler and check flag when it is created, so setListener and
 * setSpp4CheckInfo should come before startMonitor. stopMonitor stops the manager and every link,
 * but keeps the links in the map so they can be reused.
 */
package com.ixbevo.controller.core;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ixbevo.controller.core.ControllerManager.ControllerDevice;
import com.ixbevo.controller.core.ControllerManager.ControllerDeviceListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ControllerMonitor {

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Lazily created by getInstance. The constructor is public as well, so other instances can
	 * also exist.
	 */
	private static ControllerMonitor instance;

	private Context mContext;

	private boolean isMonitoring = false;
	/**
	 * Only assigned here, so it stays true. Together with isMonitoring it decides whether added
	 * devices get an SPP link automatically.
	 */
	private boolean autoStartSpp = true;

	/**
	 * Copied into each new link when it is created. Changing it later does not affect links that
	 * already exist.
	 */
	private boolean spp4CheckInfo = false;

	private Handler mHandler;
	private ControllerListener mControllerListener;
	/**
	 * Starts at -1 and is reset to -1 by removeListener. It is passed as the device id of every
	 * PadKeyEvent.
	 */
	private int mControllerCount = -1;

	/**
	 * Maps a Bluetooth address to its link and holds at most one link per address. The map stays
	 * null until the first startMonitor, so public setVibrate needs monitoring to have started
	 * first.
	 */
	private Map<String, PaBluetoothSpp> mPaBluetoothSpps;
	private ControllerManager mControllerManager = null;
	private ControllerManager.ControllerDeviceListener mControllerDeviceListener = null;

	private Handler mControllerManagerHandler = null;

	/**
	 * What codes for mControllerManagerHandler messages.
	 */
	private final int START_PA_SPP = 1;
	private final int STOP_PA_SPP = 2;

	private final int ON_CONTROLLER_DEVICE_ADDED = 3;
	private final int ON_CONTROLLER_DEVICE_REMOVED = 4;

	public ControllerMonitor(Context context) {
		super();
		mContext = context;
	}

	public static ControllerMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new ControllerMonitor(context);
		}
		return instance;
	}

	/**
	 * Returns null if PadMotionEvent construction throws, so the stick callbacks can receive a
	 * null event.
	 */
	private PadMotionEvent getMotionEvent(int deviceId, String productName,
			int code, float x, float y) {
		PadMotionEvent event = null;
		try {
			event = new PadMotionEvent(System.currentTimeMillis(), deviceId,
					productName, code, x, y);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return event;
	}

	/**
	 * Does nothing for an address that has no link.
	 */
	private void setVibrate(String address, int left, int right) {
		if (mPaBluetoothSpps.containsKey(address)) {
			mPaBluetoothSpps.get(address).setVibrate(left, right);
		}
	}

	/**
	 * The manager, handler and device listener are built only on the first call. Later calls only
	 * restart the manager and reconnect the stored links.
	 */
	private void startControllerManager() {
		if (mPaBluetoothSpps == null) {
			mPaBluetoothSpps = new HashMap<String, PaBluetoothSpp>();
		}
		if (mContext != null) {

			if (mControllerManager == null) {
				mControllerManager = new ControllerManager(mContext);

				// The no-argument Handler binds to the looper of the thread that calls
				// startMonitor. Manager callbacks are re-posted here, so mControllerDeviceListener
				// runs on that thread.
				mControllerManagerHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case START_PA_SPP:
							if (msg.obj != null) {
								autoStartSpp((ControllerDevice) msg.obj);
							}
							break;
						case STOP_PA_SPP:
							if (msg.obj != null) {
								autoStopSpp((ControllerDevice) msg.obj);
							}
							break;
						case ON_CONTROLLER_DEVICE_ADDED:
							if (mControllerDeviceListener != null) {
								mControllerDeviceListener
										.onControllerDeviceAdded((ControllerDevice) msg.obj);
							}
							break;
						case ON_CONTROLLER_DEVICE_REMOVED:
							if (mControllerDeviceListener != null) {
								mControllerDeviceListener
										.onControllerDeviceRemoved((ControllerDevice) msg.obj);
							}
							break;
						default:
							break;
						}
					}

					// Unlike the device listener's copy, a link made here gets only the listener.
					// It gets neither the handler nor the spp4CheckInfo flag.
					void autoStartSpp(ControllerDevice cd) {
						if (autoStartSpp && isMonitoring && cd != null
								&& cd.getDevice() != null) {
							Object obj = cd.getDevice();
							if (obj instanceof BluetoothDevice) {
								String address = ((BluetoothDevice) obj)
										.getAddress();
								String productName = ((BluetoothDevice) obj)
										.getName();
								if (mPaBluetoothSpps
										.containsKey(address)) {
									mPaBluetoothSpps.get(address).connect();
								} else {
									PaBluetoothSpp paBluetoothSpp = new PaBluetoothSpp(
											mContext, address, productName);
									paBluetoothSpp
											.setControllerListener(mControllerListener);
									mPaBluetoothSpps.put(address,
											paBluetoothSpp);
									startPaSpp(paBluetoothSpp);
								}
							}
						}
					}

					// Disconnects the link and stops its service but leaves it in the map, so a
					// later add for the same address reconnects it.
					void autoStopSpp(ControllerDevice cd) {
						if (cd != null && cd.getDevice() != null) {
							Object obj = cd.getDevice();
							if (obj instanceof BluetoothDevice) {
								String address = ((BluetoothDevice) obj)
										.getAddress();
								if (mPaBluetoothSpps
										.containsKey(address)) {
									PaBluetoothSpp paBluetoothSpp = mPaBluetoothSpps
											.get(address);
									stopPaSpp(paBluetoothSpp);
								}
							}
						}
					}
				};

				// Removal is only relayed to the handler. The link for a removed device is not
				// stopped here.
				ControllerDeviceListener listener = new ControllerDeviceListener() {
					@Override
					public void onControllerDeviceRemoved(
							ControllerDevice cd) {
						if (mControllerManagerHandler != null) {
							mControllerManagerHandler
									.obtainMessage(
											ON_CONTROLLER_DEVICE_REMOVED,
											-1, -1, cd).sendToTarget();
						}

					}

					@Override
					public void onControllerDeviceAdded(
							ControllerDevice cd) {
						if (mControllerManagerHandler != null) {
							mControllerManagerHandler
									.obtainMessage(
											ON_CONTROLLER_DEVICE_ADDED, -1,
											-1, cd).sendToTarget();
						}
						// Runs directly inside the callback rather than through the handler, on
						// whichever thread delivered the callback.
						autoStartSpp(cd);
					}

					void autoStartSpp(ControllerDevice cd) {
						if (autoStartSpp && isMonitoring && cd != null
								&& cd.getDevice() != null) {
							Object obj = cd.getDevice();
							if (obj instanceof BluetoothDevice) {
								String address = ((BluetoothDevice) obj)
										.getAddress();
								String productName = ((BluetoothDevice) obj)
										.getName();
								if (mPaBluetoothSpps
										.containsKey(address)) {
									// An existing link is reused. Its connect call does nothing
									// while it is already connecting or connected.
									mPaBluetoothSpps.get(address).connect();
								} else {
									PaBluetoothSpp paBluetoothSpp = new PaBluetoothSpp(
											mContext, address, productName);
									paBluetoothSpp
											.setControllerListener(mControllerListener);
									paBluetoothSpp.setHandler(mHandler);
									paBluetoothSpp
											.setSpp4CheckInfo(spp4CheckInfo);
									mPaBluetoothSpps.put(address,
											paBluetoothSpp);
									startPaSpp(paBluetoothSpp);
								}
							}
						}
					}
				};
				mControllerManager.addListener(listener);
			}
			// Runs on every startMonitor, including after a stopMonitor.
			mControllerManager.startManager();

			// Reconnects links that survived an earlier stopMonitor.
			startPaSpp();
		}
	}

	private void startPaSpp() {
		if (mPaBluetoothSpps != null) {
			Iterator<PaBluetoothSpp> it = mPaBluetoothSpps.values()
					.iterator();
			while (it.hasNext()) {
				PaBluetoothSpp pa = it.next();
				// A link whose check has not finished is retried. A link that passed the check is
				// also retried. A link that finished the check but never reported hardware info is
				// left disconnected.
				if (!pa.isValidated()) {
					startPaSpp(pa);
				} else if (pa.isPapaGamepad()) {
					startPaSpp(pa);
				}
			}
		}
	}

	/**
	 * Any exception from connect is printed and swallowed.
	 */
	private void startPaSpp(PaBluetoothSpp pa) {
		try {
			if (pa != null) {
				pa.connect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopControllerManager() {
		if (mControllerManager != null) {
			mControllerManager.stopManager();
		}
		// The manager is stopped before the links. The links stay in the map.
		stopPaSpp();
	}

	private void stopPaSpp() {
		if (mPaBluetoothSpps != null) {
			Iterator<PaBluetoothSpp> it = mPaBluetoothSpps.values()
					.iterator();
			while (it.hasNext()) {
				PaBluetoothSpp pa = it.next();
				stopPaSpp(pa);
			}
		}
	}

	private void stopPaSpp(PaBluetoothSpp pa) {
		try {
			if (pa != null) {
				// Disconnects first, then stops the SPP service of the same link.
				pa.disconnect();
				pa.stopSppService();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For Android 3.1
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		int deviceId = event.getDeviceId();
		if (event != null && event.getDevice() != null) {
			String productName = event.getDevice().getName();

			float leftStickHorizontal = event.getAxisValue(MotionEvent.AXIS_X);
			float leftStickVertical = event.getAxisValue(MotionEvent.AXIS_Y);

			float rightStickHorizontal = event.getAxisValue(MotionEvent.AXIS_Z);
			float rightStickVertical = event.getAxisValue(MotionEvent.AXIS_RZ);

			// Only ACTION_MOVE is handled. Any other action falls through and returns false.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// Left stick, then right stick. Each gets its own PadMotionEvent, with code 200
				// for the left stick and 201 for the right.
				if (mControllerListener != null) {
					mControllerListener.onLeftStick(leftStickHorizontal,
							leftStickVertical,
							getMotionEvent(deviceId, productName,
									200,
									leftStickHorizontal, leftStickVertical));
					mControllerListener.onRightStick(rightStickHorizontal,
							rightStickVertical, getMotionEvent(deviceId,
									productName,
									201,
									rightStickHorizontal,
									rightStickVertical));
				}

				float leftTrigger = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
				float rightTrigger = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);

				int keyCode = getJoystickDpadCode(event);

				// A pressed hat switch is left to the system's key handling.
				if (keyCode == 0) {
					return true;
				}
				break;
			}
		}
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {

		// Any action other than ACTION_DOWN, such as ACTION_UP, is reported as a key up.
		boolean keyDown = event.getAction() == KeyEvent.ACTION_DOWN;

		// Uses mControllerCount as the device id. The action field is 0 for down and 1 otherwise,
		// and the value is 1f for down and 0f otherwise.
		PadKeyEvent padKeyEvent = new PadKeyEvent(
				System.currentTimeMillis(), mControllerCount, event
						.getDevice().getName(), event.getKeyCode(),
				keyDown ? 0 : 1,
				keyDown ? 1f : 0f);

		if (mControllerListener != null) {
			if (keyDown) {
				mControllerListener
						.onKeyDown(event.getKeyCode(), padKeyEvent);
			} else {
				mControllerListener.onKeyUp(event.getKeyCode(), padKeyEvent);
			}
		}

		// Every key event is reported as consumed, even when no listener is set.
		return true;

	}

	/**
	 * Returns 0 until startMonitor has created the manager.
	 */
	public int getControllerDeviceCount() {
		if (mControllerManager != null) {
			return mControllerManager.getControllerDeviceCount();
		}
		return 0;
	}

	/**
	 * Returns null, not an empty list, until startMonitor has created the manager.
	 */
	public List<ControllerDevice> getControllerDevices() {
		if (mControllerManager != null) {
			return mControllerManager.getControllerDevices();
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	int getJoystickDpadCode(MotionEvent ev) {
		int code = 0;
		float horizontal = ev.getAxisValue(MotionEvent.AXIS_HAT_X);
		float vertical = ev.getAxisValue(MotionEvent.AXIS_HAT_Y);

		if (horizontal == -1f) {
			code |= KeyEvent.KEYCODE_DPAD_LEFT;
		} else if (horizontal == 1f) {
			code |= KeyEvent.KEYCODE_DPAD_RIGHT;
		}

		if (vertical == -1f) {
			code |= KeyEvent.KEYCODE_DPAD_UP;
		} else if (vertical == 1f) {
			code |= KeyEvent.KEYCODE_DPAD_DOWN;
		}
		return code;
	}

	/**
	 * Links that already exist keep their own copies of the old listener and handler.
	 */
	public void removeListener() {
		mControllerListener = null;
		mHandler = null;
		mControllerCount = -1;
	}

	public void setControllerDeviceListener(ControllerDeviceListener listener) {
		mControllerDeviceListener = listener;
	}

	/**
	 * Only links created after this call receive the listener and handler.
	 */
	public void setListener(ControllerListener listener, Handler handler) {
		mControllerListener = listener;
		mHandler = handler;
	}

	public void setSpp4CheckInfo(boolean spp4CheckInfo) {
		this.spp4CheckInfo = spp4CheckInfo;
	}

	/**
	 * Sends the same strengths to every stored link. Each link skips the send if its service is
	 * not available.
	 */
	public void setVibrate(int left, int right) {
		Iterator<PaBluetoothSpp> it = mPaBluetoothSpps.values().iterator();
		while (it.hasNext()) {
			PaBluetoothSpp pa = it.next();
			setVibrate(pa.getAddress(), left, right);
		}
	}

	/**
	 * The flag is set before the manager starts, so devices added during startup are linked
	 * automatically.
	 */
	public void startMonitor() {
		isMonitoring = true;
		startControllerManager();
	}

	/**
	 * Clearing the flag first stops further automatic links, even if an added callback arrives
	 * late.
	 */
	public void stopMonitor() {
		isMonitoring = false;
		stopControllerManager();
	}

}
