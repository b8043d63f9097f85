package com.ixbevo.controller.core.hardware;

import java.nio.charset.StandardCharsets;

/**
 * Type 246. Reply payload: version (high nibble main, low nibble sub), vendor id (2 bytes),
 * product id (2 bytes), has motor, has sensor, then the product name in UTF-8.
 */
public class GamepadHardwareInfo extends GamepadBase {
	public static final int TYPE = 246;

	public GamepadHardwareInfo() {
		super(null);
	}

	public GamepadHardwareInfo(byte[] data) {
		super(data);
	}

	public byte[] getCommand() {
		return packet(TYPE);
	}

	/**
	 * One byte, e.g. 0x12 for main 1, sub 2.
	 */
	public Integer getVersion() {
		return payload(0);
	}

	public byte[] getVendorID() {
		return payload(1, 2);
	}

	public byte[] getProductID() {
		return payload(3, 2);
	}

	public int getHasMotor() {
		return payload(5);
	}

	public int getHasSensor() {
		return payload(6);
	}

	public String getProductName() {
		// Throws unless the seven fixed bytes are there, so the name's offset lies inside the
		// packet.
		payload(6);
		// The name is the rest, from payload byte 7; a packet with none gives a zero-length name.
		return new String(data, HEADER_SIZE + 7, data.length - HEADER_SIZE - 7, StandardCharsets.UTF_8);
	}
}
