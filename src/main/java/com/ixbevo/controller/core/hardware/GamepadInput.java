package com.ixbevo.controller.core.hardware;

/**
 * Type 1, sent by the pad while input is switched on. Payload: the buttons as 16 bits (low byte
 * first; bit 0 A, 1 B, 2 X, 3 Y, 4 L1, 5 R1, 6 L2, 7 R2, 8 select, 9 start, 10 up, 11 down,
 * 12 left, 13 right, 14 left thumb, 15 right thumb), then the left stick's x and y and the right
 * stick's x and y, each a signed byte (-127 full left or up, 127 full right or down).
 */
public class GamepadInput extends GamepadBase {
	public static final int TYPE = 1;

	public GamepadInput(byte[] data) {
		super(data);
	}

	public int getButtons() {
		// Low byte first: payload bytes 0x01, 0x02 give 0x0201, with A and start held.
		return payload(0) | payload(1) << 8;
	}

	public float getLeftX() {
		return axis(2);
	}

	public float getLeftY() {
		return axis(3);
	}

	public float getRightX() {
		return axis(4);
	}

	public float getRightY() {
		return axis(5);
	}

	private float axis(int index) {
		// The cast restores the sign; 127 gives 1.0, and -128, which would give about -1.008, is
		// held at -1.
		return Math.max(-1f, (byte) payload(index) / 127f);
	}
}
