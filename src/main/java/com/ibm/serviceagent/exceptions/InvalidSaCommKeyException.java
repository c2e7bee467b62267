/*
 * Checked exception that wraps nothing but an optional detail message handed up to Exception.
 */
package com.ibm.serviceagent.exceptions;

public class InvalidSaCommKeyException extends java.lang.Exception
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Corp. 2004.";
	public InvalidSaCommKeyException()
	{
		super();
		
	}
	
	public InvalidSaCommKeyException( String msg )
	{
		super( msg );
		
	}
}
