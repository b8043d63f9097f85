package com.ixbevo.controller.core.hardware;

/**
 * Type 16: switches the pad's reports of one type on (payload: that type).
 */
public class GamepadSppSwitch extends GamepadBase {
	public static final int TYPE = 16;

	public GamepadSppSwitch() {
		super(null);
	}

	public byte[] getCommand(int type) {
		// Only the low byte of type is sent, e.g. 1 to switch input reports on.
		return packet(TYPE, (byte) type);
	}
}
