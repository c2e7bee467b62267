/*
 * Checked exception whose two constructors forward straight to Exception, leaving the detail
 * message null or set to msg.
 */
package com.ibm.serviceagent.exceptions;

public class DataReceiverUnavailableException extends java.lang.Exception
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Corp. 2004.";
	public DataReceiverUnavailableException()
	{
		super();
		
	}
	
	public DataReceiverUnavailableException( String msg )
	{
		super( msg );
		
	}
}
