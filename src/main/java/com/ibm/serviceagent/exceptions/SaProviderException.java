/*
 * Checked exception holding an optional detail message and nothing more beyond what Exception
 * provides.
 */
package com.ibm.serviceagent.exceptions;

public class SaProviderException extends java.lang.Exception
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Corp. 2004.";
	public SaProviderException()
	{
		super();
	}

	public SaProviderException( String msg )
	{
		super( msg );
	}
}
