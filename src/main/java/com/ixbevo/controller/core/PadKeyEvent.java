package com.ixbevo.controller.core;

/**
 * A pad's key: action 0 down, 1 up; pressure 1 down, 0 up.
 */
public class PadKeyEvent {
	private final long time;
	private final int deviceId;
	private final String productName;
	private final int keyCode;
	private final int action;
	private final float pressure;

	public PadKeyEvent(long time, int deviceId, String productName, int keyCode, int action, float pressure) {
		this.time = time;
		this.deviceId = deviceId;
		this.productName = productName;
		this.keyCode = keyCode;
		this.action = action;
		this.pressure = pressure;
	}

	@Override
	public String toString() {
		return "PadKeyEvent{key=" + keyCode + ", action=" + action + ", pressure=" + pressure
				+ ", device=" + deviceId + ", name=" + productName + ", time=" + time + "}";
	}
}
