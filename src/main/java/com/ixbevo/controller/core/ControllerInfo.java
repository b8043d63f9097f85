package com.ixbevo.controller.core;

/**
 * What a pad told of itself when it was validated.
 */
public class ControllerInfo {
	private final String id;
	private final String productName;
	private final String version;
	private final String mac;
	private final String vendorId;
	private final String productId;
	private final String extra;

	public ControllerInfo(String id, String productName, String version, String mac,
			String vendorId, String productId, String extra) {
		this.id = id;
		this.productName = productName;
		this.version = version;
		this.mac = mac;
		this.vendorId = vendorId;
		this.productId = productId;
		this.extra = extra;
	}

	@Override
	public String toString() {
		return "ControllerInfo{id=" + id + ", name=" + productName + ", version=" + version
				+ ", mac=" + mac + ", vendor=" + vendorId + ", product=" + productId + ", "
				+ extra + "}";
	}
}
