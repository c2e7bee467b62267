package com.ibm.serviceagent.dsa;

import com.ibm.serviceagent.exceptions.SaProviderException;

/**
 * Thrown when DSA is still running without meaningful output shortly after launch.
 */
public class NoDsaOutputException extends SaProviderException {
	/**
	 * Default constructor
	 */
	public NoDsaOutputException() {
		super();
	}

	/**
	 * Constructor which takes a string
	 */
	public NoDsaOutputException(String msg) {
		super(msg);
	}
}
