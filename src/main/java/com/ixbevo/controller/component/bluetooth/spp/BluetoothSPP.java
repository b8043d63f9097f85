package com.ixbevo.controller.component.bluetooth.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixbevo.controller.core.hardware.GamepadBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A serial port (SPP, RFCOMM) link over Android's BluetoothAdapter. It listens for a pad once the
 * service is started, or connects to one by address; the received stream is cut into whole
 * packets (GamepadBase's layout). Listeners are called on the main thread.
 */
public class BluetoothSPP {
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	public interface OnDataReceivedListener {
		void onDataReceived(byte[] data, String mac);
	}

	public interface BluetoothStateListener {
		void onServiceStateChanged(int state);
	}

	public interface BluetoothConnectionListener {
		void onDeviceConnected(String name, String address);

		void onDeviceDisconnected();

		void onDeviceConnectionFailed();
	}

	private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnDataReceivedListener mDataListener;
	private BluetoothStateListener mStateListener;
	private BluetoothConnectionListener mConnectionListener;
	private volatile int mState = STATE_NONE;
	private boolean mServiceSetUp;
	private BluetoothServerSocket mServerSocket;
	private BluetoothSocket mSocket;
	private ExecutorService mWriter;

	public BluetoothSPP(Context context) {
	}

	public void setOnDataReceivedListener(OnDataReceivedListener listener) {
		mDataListener = listener;
	}

	public void setBluetoothStateListener(BluetoothStateListener listener) {
		mStateListener = listener;
	}

	public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
		mConnectionListener = listener;
	}

	public boolean isBluetoothAvailable() {
		return mAdapter != null;
	}

	public boolean isBluetoothEnabled() {
		return mAdapter != null && mAdapter.isEnabled();
	}

	public boolean isServiceAvailable() {
		return mServiceSetUp;
	}

	public void setupService() {
		mServiceSetUp = true;
	}

	public int getServiceState() {
		return mState;
	}

	/** Listens for an incoming link; isAndroid is kept for the callers (one SPP UUID serves both). */
	public synchronized void startService(boolean isAndroid) {
		if (mServerSocket != null || mState == STATE_CONNECTED) {
			return;
		}
		try {
			final BluetoothServerSocket server = mAdapter.listenUsingRfcommWithServiceRecord("SPP", SPP_UUID);
			mServerSocket = server;
			setState(STATE_LISTEN);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						BluetoothSocket socket = server.accept();
						connected(socket, socket.getRemoteDevice());
					} catch (IOException e) {
						// closed by connect or stopService
					}
				}
			}).start();
		} catch (IOException e) {
			setState(STATE_NONE);
		}
	}

	public synchronized void connect(String address) {
		final BluetoothDevice device = mAdapter.getRemoteDevice(address);
		setState(STATE_CONNECTING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					connected(socket, device);
				} catch (IOException e) {
					setState(mServerSocket != null ? STATE_LISTEN : STATE_NONE);
					post(new Runnable() {
						@Override
						public void run() {
							if (mConnectionListener != null) {
								mConnectionListener.onDeviceConnectionFailed();
							}
						}
					});
				}
			}
		}).start();
	}

	public synchronized void disconnect() {
		closeSocket();
	}

	public synchronized void stopService() {
		closeSocket();
		if (mServerSocket != null) {
			try {
				mServerSocket.close();
			} catch (IOException e) {
				// already closed
			}
			mServerSocket = null;
		}
		mServiceSetUp = false;
		setState(STATE_NONE);
	}

	/** Sends the bytes on the link's own writer thread; crlf adds "\r\n". */
	public synchronized void send(byte[] data, boolean crlf) {
		final BluetoothSocket socket = mSocket;
		if (socket == null || mState != STATE_CONNECTED) {
			return;
		}
		final byte[] bytes = crlf ? concat(data, new byte[]{'\r', '\n'}) : data;
		mWriter.execute(new Runnable() {
			@Override
			public void run() {
				try {
					socket.getOutputStream().write(bytes);
					socket.getOutputStream().flush();
				} catch (IOException e) {
					closeSocket();
				}
			}
		});
	}

	private void connected(final BluetoothSocket socket, final BluetoothDevice device) {
		synchronized (this) {
			if (mSocket != null) {
				return;
			}
			mSocket = socket;
			mWriter = Executors.newSingleThreadExecutor();
			setState(STATE_CONNECTED);
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (mConnectionListener != null) {
					mConnectionListener.onDeviceConnected(device.getName(), device.getAddress());
				}
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				read(socket, device.getAddress());
			}
		}).start();
	}

	private void read(BluetoothSocket socket, final String mac) {
		byte[] buffer = new byte[1024];
		int count = 0;
		try {
			InputStream in = socket.getInputStream();
			for (int n; (n = in.read(buffer, count, buffer.length - count)) != -1; ) {
				count += n;
				for (int length; (length = GamepadBase.frameLength(buffer, count)) != 0; ) {
					int used = Math.max(length, 1);
					if (length > 0) {
						final byte[] packet = new byte[length];
						System.arraycopy(buffer, 0, packet, 0, length);
						post(new Runnable() {
							@Override
							public void run() {
								if (mDataListener != null) {
									mDataListener.onDataReceived(packet, mac);
								}
							}
						});
					}
					count -= used;
					System.arraycopy(buffer, used, buffer, 0, count);
				}
			}
		} catch (IOException e) {
			// the link is gone
		}
		closeSocket();
	}

	/** Closes the link, if one is open, and reports it gone. */
	private synchronized void closeSocket() {
		BluetoothSocket socket = mSocket;
		if (socket == null) {
			return;
		}
		mSocket = null;
		mWriter.shutdown();
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		setState(mServerSocket != null ? STATE_LISTEN : STATE_NONE);
		post(new Runnable() {
			@Override
			public void run() {
				if (mConnectionListener != null) {
					mConnectionListener.onDeviceDisconnected();
				}
			}
		});
	}

	private void setState(final int state) {
		mState = state;
		post(new Runnable() {
			@Override
			public void run() {
				if (mStateListener != null) {
					mStateListener.onServiceStateChanged(state);
				}
			}
		});
	}

	private void post(Runnable runnable) {
		mHandler.post(runnable);
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
