package com.ibm.serviceagent.exceptions;

/*
 * This is thrown if there is a problem interpreting a field
 * of data.
 */
public class SaDataFormatException extends java.lang.Exception
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Corp. 2004.";
	public SaDataFormatException()
	{
		super();
	}

	public SaDataFormatException( String msg )
	{
		super( msg );
	}
}
