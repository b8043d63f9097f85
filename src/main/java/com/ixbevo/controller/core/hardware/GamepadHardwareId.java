package com.ixbevo.controller.core.hardware;

/**
 * Type 20. Reply payload: the pad's id bytes.
 */
public class GamepadHardwareId extends GamepadBase {
	public static final int TYPE = 20;

	/**
	 * Only for getCommand: with no data the getters throw.
	 */
	public GamepadHardwareId() {
		super(null);
	}

	public GamepadHardwareId(byte[] data) {
		super(data);
	}

	public byte[] getCommand() {
		return packet(TYPE);
	}

	public byte[] getHardwareId() {
		// Everything after the header; an empty payload gives an empty array.
		return payload(0, data.length - HEADER_SIZE);
	}
}
