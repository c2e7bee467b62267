/*
 * Checked exception that must always be created with a detail message.
 */
package com.ibm.serviceagent.exceptions;

public class SymptomProcessingException extends Exception
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Corp. 2004.";
	public SymptomProcessingException(String msg)
	{
		super( msg ) ;
	}
}
