package com.ixbevo.controller.core.util;

/**
 * Byte helpers.
 */
public class ByteUtility {
	/** Upper-case hex, two digits a byte; "" for null. */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		if (bytes != null) {
			for (byte b : bytes) {
				// The mask makes a negative byte print as two digits: (byte) 0xA5 prints A5.
				hex.append(String.format("%02X", b & 0xFF));
			}
		}
		return hex.toString();
	}
}
