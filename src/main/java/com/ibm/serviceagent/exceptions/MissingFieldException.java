/*
 * Checked exception whose only content is the detail message, null when built without one.
 */
package com.ibm.serviceagent.exceptions;

public class MissingFieldException extends java.lang.Exception
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Corp. 2004.";
	public MissingFieldException()
	{
		super();
	}
	
	public MissingFieldException( String msg )
	{
		super( msg );
	}
}
