package com.ixbevo.controller.core.hardware;

/**
 * Type 7: runs the left and right motors (payload: their strengths, 0..255).
 */
public class GamepadVibrate extends GamepadBase {
	public static final int TYPE = 7;

	public GamepadVibrate() {
		super(null);
	}

	public byte[] getCommand(int left, int right) {
		// Keep strengths in 0..255: the cast keeps only the low byte, so 256 would send 0.
		return packet(TYPE, (byte) left, (byte) right);
	}
}
