/*
 * Checked exception; the string s, when given, becomes its detail message.
 */
package com.ibm.serviceagent.exceptions;

public class PhoneNumberException extends java.lang.Exception
{
	private static final String COPYRIGHT =
		"(C) Example Corp. 2003" ;

	public PhoneNumberException()
	{
		super();
	}
	public PhoneNumberException( String s )
	{
		super( s );
	}

}
