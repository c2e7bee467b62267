package com.ibm.serviceagent.dialer;

import com.ibm.serviceagent.drcomm.dialer.ConnectionData;

/**
 * One modem connection to the DR. The status codes returned by getStatus()
 * are defined by each implementation.
 */
public interface Dialer {

	/**
	 * Connects using the dialer's own configuration.
	 */
	public void connect() throws DialerException;

	/**
	 * Connects using the given configuration.
	 */
	public void connect(ConnectionData conData) throws DialerException;

	public void disconnect() throws DialerException;

	/**
	 * The code has meaning only for the implementation that returned it, so compare it against
	 * that implementation's own constants.
	 */
	public int getStatus() throws DialerException;
}
