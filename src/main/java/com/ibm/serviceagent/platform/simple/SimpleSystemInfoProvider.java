/*
 * Supplies system information built from fixed values, so every collection returns the same
 * machine and operating system description; start and stop do nothing.
 */
package com.ibm.serviceagent.platform.simple;

import com.ibm.serviceagent.exceptions.SaProviderException;
import com.ibm.serviceagent.sysinfo.SystemInfo;
import com.ibm.serviceagent.sysinfo.SystemInfoProvider;

import java.util.logging.Logger;

public class SimpleSystemInfoProvider implements SystemInfoProvider {

	public String getDescription() {
		return "A Simple System Info Provider";
	}

	public void startProvider() throws SaProviderException {
	}

	public void stopProvider() {
	}

	/**
	 * Each call builds a new SystemInfo, so a caller may change the result without affecting later
	 * calls; no value depends on the host the code runs on.
	 */
	public SystemInfo collectSystemInfo() throws SaProviderException {
		SystemInfo si = new SystemInfo();
		si.setMachineType("8672");
		si.setMachineModel("8AX");
		si.setSerialNumber("78HZ616");
		si.setSystemName("linux");
		si.setUuid("290b188ef3b36d11a2af54ec17d31a15");
		si.setManufacturer("IBM");
		si.setProductName("-[86728AX]-");
		si.setOsName("SUSE LINUX Enterprise Server 9 (i586)</");
		si.setOsVersion("2.6.5-7.97-default i686");

		return si;
	}

	private static Logger logger = Logger.getLogger("SimpleSystemInfoProvider");
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	static final long serialVersionUID = 10000l;
}
