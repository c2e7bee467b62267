/*
 * Checked exception built either bare or with a detail message passed to Exception.
 */
package com.ibm.serviceagent.exceptions;

public class CountryException extends java.lang.Exception
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Corp. 2004.";
	public CountryException()
	{
		super();
	}

	public CountryException(String msg)
	{
		super(msg);
	}

}
