package com.ixbevo.controller.core;

/**
 * A change of a pad's link: event 2 connecting, 1 connected, 8 connection failed, 0 disconnected;
 * state 2 connecting, 1 connected, 0 disconnected.
 */
public class PadStateEvent {
	private final long time;
	private final int deviceId;
	private final String productName;
	private final int event;
	private final int state;
	private final String mac;

	public PadStateEvent(long time, int deviceId, String productName, int event, int state, String mac) {
		this.time = time;
		this.deviceId = deviceId;
		this.productName = productName;
		this.event = event;
		this.state = state;
		this.mac = mac;
	}

	@Override
	public String toString() {
		// Event and state come first and mac right after them; listeners that cut the text at ",
		// mac" rely on that order.
		return "PadStateEvent{event=" + event + ", state=" + state + ", mac=" + mac + ", device="
				+ deviceId + ", name=" + productName + ", time=" + time + "}";
	}
}
