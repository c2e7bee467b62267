/*
 * Checked exception; both constructors defer to Exception, so it adds no behaviour of its own.
 */
package com.ibm.serviceagent.exceptions;

public class MissingPropertyFileException extends java.lang.Exception
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Corp. 2004.";
	public MissingPropertyFileException()
	{
		super();
	}
	public MissingPropertyFileException( String msg )
	{
		super( msg );
	}

}
