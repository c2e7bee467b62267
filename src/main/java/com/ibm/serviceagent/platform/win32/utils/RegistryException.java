package com.ibm.serviceagent.platform.win32.utils;

/**
 * This class is used when a registry exception is thrown.
 */
public class RegistryException extends Exception
{
	
	/**
	 * Default constructor
	 */
	public RegistryException(){
		super();
	}
	
	/**
	 * Constructor that accepts a string
	 * @param s String
	 */
	public RegistryException(String s){
		super(s);	
	}
}
