package com.ixbevo.controller.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the Bluetooth devices that are connected: the bonded ones connected at start, then each
 * ACL connect and disconnect while it runs.
 */
public class ControllerManager {

	/** One connected device. */
	public static class ControllerDevice {
		private final BluetoothDevice device;

		ControllerDevice(BluetoothDevice device) {
			this.device = device;
		}

		public BluetoothDevice getDevice() {
			return device;
		}
	}

	public interface ControllerDeviceListener {
		void onControllerDeviceAdded(ControllerDevice device);

		void onControllerDeviceRemoved(ControllerDevice device);
	}

	private final Context mContext;
	private final List<ControllerDeviceListener> mListeners = new ArrayList<ControllerDeviceListener>();
	private final Map<String, ControllerDevice> mDevices = new LinkedHashMap<String, ControllerDevice>();
	private BroadcastReceiver mReceiver;

	public ControllerManager(Context context) {
		mContext = context;
	}

	public void addListener(ControllerDeviceListener listener) {
		mListeners.add(listener);
	}

	public void startManager() {
		if (mReceiver != null) {
			return;
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
					added(device);
				} else {
					removed(device);
				}
			}
		};
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		mContext.registerReceiver(mReceiver, filter);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isEnabled()) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				if (device.isConnected()) {
					added(device);
				}
			}
		}
	}

	public void stopManager() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public int getControllerDeviceCount() {
		return mDevices.size();
	}

	public List<ControllerDevice> getControllerDevices() {
		return new ArrayList<ControllerDevice>(mDevices.values());
	}

	private void added(BluetoothDevice device) {
		if (device == null || mDevices.containsKey(device.getAddress())) {
			return;
		}
		ControllerDevice cd = new ControllerDevice(device);
		mDevices.put(device.getAddress(), cd);
		for (ControllerDeviceListener listener : mListeners) {
			listener.onControllerDeviceAdded(cd);
		}
	}

	private void removed(BluetoothDevice device) {
		ControllerDevice cd = device == null ? null : mDevices.remove(device.getAddress());
		if (cd != null) {
			for (ControllerDeviceListener listener : mListeners) {
				listener.onControllerDeviceRemoved(cd);
			}
		}
	}
}
