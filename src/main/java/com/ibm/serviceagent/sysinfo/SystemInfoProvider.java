package com.ibm.serviceagent.sysinfo;

import com.ibm.serviceagent.exceptions.SaProviderException;
import com.ibm.serviceagent.provider.Provider;

/**
 * Gives collectSystemInfo() on top of the normal provider lifecycle; SystemInfoManager starts the
 * provider before calling it and stops it afterwards.
 */
public interface SystemInfoProvider extends Provider {
	/**
	 * Gathers system information from the implemented platform and returns
	 * that information
	 * @return a <code>SystemInfo</code> instance or <code>null</code> if
	 * one is not gathered from the platform
	 * @throws SaProviderException if this invocation fails
	 */
	public SystemInfo collectSystemInfo () throws SaProviderException;
}
