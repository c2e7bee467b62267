package com.ibm.serviceagent.dialer;

/**
 * Checked exception thrown by the dialer classes when a modem or dialer
 * service operation fails.
 */
public class DialerException extends java.lang.Exception
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Corp. 2004.";

	public DialerException( String msg )
	{
		super( msg );
	}

	/**
	 * Wraps a lower-level failure; the message becomes the cause's toString.
	 */
	public DialerException( Throwable cause )
	{
		super( cause );
	}
}
