package com.ibm.serviceagent.dialer;

import com.ibm.serviceagent.drcomm.dialer.ConnectionData;

/**
 * Platform specific management of the dialer: the dialer service, the
 * installed modems, the dialer settings and the {@link Dialer} itself.
 *
 * @see SaDialer#getManager()
 */
public interface DialerManager {

	public void installDialerService() throws DialerException;

	public void uninstallDialerService() throws DialerException;

	/**
	 * Names of the modems installed on this system, as the platform reports them.
	 */
	public String[] getSystemModemNames() throws DialerException;

	/**
	 * Declares plain Exception, so callers must handle failures beyond DialerException.
	 */
	public void saveDialerSettings(ConnectionData conData) throws Exception;

	public Dialer getDialer() throws DialerException;
}
