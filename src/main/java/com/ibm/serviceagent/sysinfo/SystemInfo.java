/*
 * Holds machine and operating system facts as a Properties table, with getter and setter pairs
 * each bound to one fixed key constant. Because the values live in the table itself, an instance
 * can be loaded, stored or serialized like any Properties object.
 */
package com.ibm.serviceagent.sysinfo;

import java.util.Properties;

public class SystemInfo extends Properties {
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	/**
	 * System info keys
	 */
	public static final String MACHINE_TYPE = "MACHINE_TYPE";
	/**
	 * The stored key "MODEL" differs from the constant's name, as do "SERIAL" and "PRODUCT" below,
	 * so external property files must use these key strings.
	 */
	public static final String MACHINE_MODEL = "MODEL";
	public static final String SERIAL_NUMBER = "SERIAL";
	public static final String SYSTEM_NAME = "SYSTEM_NAME";
	public static final String UUID = "UUID";
	public static final String MANUFACTURER = "MANUFACTURER";
	public static final String PRODUCT_NAME = "PRODUCT";
	public static final String OS_NAME = "OS_NAME";
	public static final String OS_VERSION = "OS_VERSION";

	/**
	 * Version id for serialization
	 */
	static final long serialVersionUID = 10000L;

	/**
	 * Each getter returns null when its key was never set or loaded.
	 */
	public String getMachineModel() {
		return getProperty(MACHINE_MODEL);
	}

	public String getMachineType() {
		return getProperty(MACHINE_TYPE);
	}

	public String getManufacturer() {
		return getProperty(MANUFACTURER);
	}

	public String getOsVersion() {
		return getProperty(OS_VERSION);
	}

	public String getOsName() {
		return getProperty(OS_NAME);
	}

	public String getProductName() {
		return getProperty(PRODUCT_NAME);
	}

	public String getSerialNumber() {
		return getProperty(SERIAL_NUMBER);
	}

	public String getSystemName() {
		return getProperty(SYSTEM_NAME);
	}

	public String getUuid() {
		return getProperty(UUID);
	}

	/**
	 * Each setter goes through the Hashtable-backed setProperty, which throws NullPointerException
	 * for a null value.
	 */
	public void setMachineModel(String model) {
		setProperty(MACHINE_MODEL, model);
	}

	public void setMachineType(String type) {
		setProperty(MACHINE_TYPE, type);
	}

	public void setManufacturer(String manufacturer) {
		setProperty(MANUFACTURER, manufacturer);
	}

	public void setOsVersion(String version) {
		setProperty(OS_VERSION, version);
	}
	
	public void setOsName(String name) {
		setProperty(OS_NAME, name);
	}
	
	public void setProductName(String name) {
		setProperty(PRODUCT_NAME, name);
	}
	
	public void setSerialNumber(String serial) {
		setProperty(SERIAL_NUMBER, serial);
	}
	
	public void setSystemName(String name) {
		setProperty(SYSTEM_NAME, name);
	}
	
	public void setUuid(String uuid) {
		setProperty(UUID, uuid);
	}
}
