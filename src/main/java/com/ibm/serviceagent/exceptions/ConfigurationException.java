package com.ibm.serviceagent.exceptions;

/**
 * Checked exception thrown when a configuration (such as the service broker's)
 * cannot be read or is incomplete.
 */
public class ConfigurationException extends java.lang.Exception
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Corp. 2004.";
	public ConfigurationException(String msg)
	{
		super(msg);
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace is reported together with this
	 * message.
	 */
	public ConfigurationException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
