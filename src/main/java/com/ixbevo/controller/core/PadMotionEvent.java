package com.ixbevo.controller.core;

/**
 * A pad's stick position: code 200 the left stick, 201 the right one; x and y from -1 to 1.
 */
public class PadMotionEvent {
	private final long time;
	private final int deviceId;
	private final String productName;
	private final int code;
	private final float x;
	private final float y;

	public PadMotionEvent(long time, int deviceId, String productName, int code, float x, float y) {
		this.time = time;
		this.deviceId = deviceId;
		this.productName = productName;
		this.code = code;
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "PadMotionEvent{code=" + code + ", x=" + x + ", y=" + y + ", device=" + deviceId
				+ ", name=" + productName + ", time=" + time + "}";
	}
}
