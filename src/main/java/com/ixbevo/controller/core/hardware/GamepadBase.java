package com.ixbevo.controller.core.hardware;

/**
 * One packet of the pad protocol, in either direction:
 * <pre>
 * byte 0      0xA5, the start of a packet
 * byte 1      L, the count of the bytes that follow (type, version and payload), 2..255
 * byte 2      type: 1 input, 5 state, 7 vibrate, 16 input switch, 20 hardware id, 246 hardware info
 * byte 3      the header's version, 1
 * byte 4..    payload, L - 2 bytes
 * </pre>
 * A request is a packet of its type with an empty payload (vibrate and input switch carry their
 * arguments); the pad answers with a packet of the same type. A short or foreign packet has type
 * -1, and reading past a packet's payload throws.
 */
public class GamepadBase {
	public static final int START = 0xA5;
	public static final int HEADER_VERSION = 1;
	public static final int HEADER_SIZE = 4;

	protected final byte[] data;
	protected final int headerVersion;
	private final int type;

	public GamepadBase(byte[] data) {
		this.data = data;
		// L must equal the count of bytes after it exactly, so a cut packet or one with trailing
		// bytes gets type -1; packet(5) gives {A5, 2, 5, 1}.
		boolean whole = data != null && data.length >= HEADER_SIZE && (data[0] & 0xFF) == START
				&& (data[1] & 0xFF) == data.length - 2;
		type = whole ? data[2] & 0xFF : -1;
		headerVersion = whole ? data[3] & 0xFF : -1;
	}

	public int getType() {
		return type;
	}

	/** A whole packet of that type. */
	public static byte[] packet(int type, byte... payload) {
		byte[] packet = new byte[HEADER_SIZE + payload.length];
		packet[0] = (byte) START;
		// L counts type, version and payload, so a payload may hold at most 253 bytes to fit in
		// one byte.
		packet[1] = (byte) (payload.length + 2);
		packet[2] = (byte) type;
		packet[3] = HEADER_VERSION;
		System.arraycopy(payload, 0, packet, HEADER_SIZE, payload.length);
		return packet;
	}

	/**
	 * The length of the packet at the start of buffer's first count bytes: 0 while it is not whole
	 * yet, -1 when the first byte starts no packet.
	 */
	public static int frameLength(byte[] buffer, int count) {
		if (count < 1) {
			return 0;
		}
		if ((buffer[0] & 0xFF) != START) {
			return -1;
		}
		if (count < 2) {
			return 0;
		}
		// The whole packet is L plus the start and length bytes: L = 4 means 6 bytes.
		int length = (buffer[1] & 0xFF) + 2;
		// L below 2 leaves no room for type and version.
		if (length < HEADER_SIZE) {
			return -1;
		}
		return count >= length ? length : 0;
	}

	/** The unsigned payload byte at index. */
	protected int payload(int index) {
		if (type == -1) {
			throw new IllegalStateException("not a packet");
		}
		return data[HEADER_SIZE + index] & 0xFF;
	}

	protected byte[] payload(int index, int length) {
		byte[] part = new byte[length];
		// Reading the last byte first checks the type and throws for a range past the payload; a
		// zero length reads index - 1 and copies nothing.
		payload(index + length - 1);
		System.arraycopy(data, HEADER_SIZE + index, part, 0, length);
		return part;
	}
}
