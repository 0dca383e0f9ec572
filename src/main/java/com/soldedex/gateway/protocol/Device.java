/*
 * Plain id and name pair with no setters; DeviceList fills its fields directly from within the
 * same package.
 */
package com.soldedex.gateway.protocol;

public class Device {
	int id;
	String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
