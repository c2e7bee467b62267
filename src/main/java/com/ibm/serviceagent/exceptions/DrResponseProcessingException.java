/*
 * Checked exception with no state of its own; the optional message is stored by Exception.
 */
package com.ibm.serviceagent.exceptions;

public class DrResponseProcessingException extends java.lang.Exception
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Corp. 2004.";
	public DrResponseProcessingException()
	{
		super();
		
	}
	
	public DrResponseProcessingException( String msg )
	{
		super( msg );
		
	}
}
