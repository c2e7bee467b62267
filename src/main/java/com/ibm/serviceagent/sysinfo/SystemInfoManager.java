package com.ibm.serviceagent.sysinfo;

import com.ibm.serviceagent.sysinfo.extensions.SysinfoExtensions;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.util.logging.Logger;

public class SystemInfoManager {
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	/**
	 * Constructor
	 */
	
	public SystemInfoManager() {
		super();
	}
	
	/**
	 * Collects system information from "the" <code>SystemInfoProvider</code>.
	 * 
	 * @return a <code>SystemInfo</code> instance or <code>null</code>
	 * if one was not collected.
	 */
	public SystemInfo collectSystemInfo() {
		// Get the configured system info provider
		logger.finer("Collecting system info!");
		// Only one provider is consulted; without one no info is collected.
		SystemInfoProvider provider = SysinfoExtensions.getProvider();
		if(provider==null){
			logger.severe("No system info provider configured!"); 
			return null;
		}
		logger.finer("Collecting system info from \"" + provider + "\"!");
		try {
			// A provider that fails to start is not stopped; null is returned straight away.
			provider.startProvider();
		}
		catch (Exception exc) {
			logger.severe(
					" System info provider \""
					+ provider
					+ "\" failed during start!"
					+ SaConstants.NL
					+ SaLog.getStackTrace(exc));
			return null;
		}
		// Every path returns null or the provider's result, and the finally block stops the
		// provider once start has succeeded.
		try {
			// Call the provider and return whatever it returns
			return provider.collectSystemInfo();
		}
		catch (Exception exc) {
			logger.severe(
					"System info collection from provider \""
					+ provider
					+ "\" failed with exception!" 
					+ SaConstants.NL 
					+ SaLog.getStackTrace(exc));
			return null;
		}
		finally {
			try {
				provider.stopProvider();
			}
			catch (Exception exc) {
				// Stop failures are logged at a low level only and never change the returned
				// result.
				logger.fine(
						"System info provider \""
						+ provider
						+ "\" failed during stop!"
						+ SaConstants.NL
						+ SaLog.getStackTrace(exc));
			}
		}
	}
	
	/**
	 * Logger
	 */
	private static Logger logger = Logger.getLogger("SystemInfoManager");
	/**
	 * Version id for serialization
	 */
	static final long serialVersionUID = 10000L;
}
