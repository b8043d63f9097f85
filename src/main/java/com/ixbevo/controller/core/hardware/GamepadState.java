package com.ixbevo.controller.core.hardware;

/**
 * Type 5. Reply payload: battery (0..100), sensor on, vibrate on.
 */
public class GamepadState extends GamepadBase {
	public static final int TYPE = 5;

	/**
	 * Only for getCommand: with no data the type is -1 and each getter throws.
	 */
	public GamepadState() {
		super(null);
	}

	public GamepadState(byte[] data) {
		super(data);
	}

	public byte[] getCommand() {
		return packet(TYPE);
	}

	public int getBattery() {
		return payload(0);
	}

	public int getIsSensorOn() {
		return payload(1);
	}

	public int getIsVirbrateOn() {
		return payload(2);
	}
}
