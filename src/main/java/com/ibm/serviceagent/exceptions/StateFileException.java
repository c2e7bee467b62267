/*
 * Checked exception built bare or with a message that getMessage later returns.
 */
package com.ibm.serviceagent.exceptions;

public class StateFileException extends java.lang.Exception
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Corp. 2004.";
	public StateFileException()
	{
		super();
	}

	public StateFileException( String msg )
	{
		super( msg );
	}
}
