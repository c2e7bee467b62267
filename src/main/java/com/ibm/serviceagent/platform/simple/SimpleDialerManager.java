/*
 * Satisfies the dialer manager contract without real modem handling: install, uninstall and save
 * do nothing, modem names are fixed, and no dialer is supplied.
 */
package com.ibm.serviceagent.platform.simple;

import com.ibm.serviceagent.dialer.Dialer;
import com.ibm.serviceagent.dialer.DialerException;
import com.ibm.serviceagent.dialer.DialerManager;
import com.ibm.serviceagent.drcomm.dialer.ConnectionData;

public class SimpleDialerManager implements DialerManager {
	public void installDialerService() throws DialerException {
	}

	public void uninstallDialerService() throws DialerException {
	}

	public String[] getSystemModemNames() throws DialerException {
		return new String[] { "Modem 1", "Modem 2" };
	}

	public void saveDialerSettings(ConnectionData conData) throws Exception {
	}

	public Dialer getDialer() throws DialerException {
		// Callers get null here, so code that dials through this manager must check for it.
		return null;
	}
}
