package com.ibm.serviceagent.enrollment;

import com.ibm.serviceagent.controlfiles.StaticControlFile;

import java.io.Serializable;

/**
 * This class represents the contents of the registered users control file.
 *
 */
public class RegisteredUsers extends StaticControlFile implements Serializable {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	
	/**
	 * Both users fields are plain values with no timestamp or validation logic.
	 */
	static final long serialVersionUID = 10000L;
	
	/* These values are the same as in the Properties file */
	private String registeredUsers1;
	private String registeredUsers2;
	
	/**
	 * @throws Exception
	 */
	public RegisteredUsers() throws Exception {
		super();
	}

	/**
	 * @param propertyFileName
	 * @param strict
	 * @throws Exception
	 */
	public RegisteredUsers(String propertyFileName, boolean strict) throws Exception {
		super(propertyFileName, strict);
	}

	/**
	 * @return Returns the registeredUsers1.
	 */
	public String getRegisteredUsers1() {
		return this.registeredUsers1;
	}
	/**
	 * @param registeredUsers1 The registeredUsers1 to set.
	 */
	public void setRegisteredUsers1(String registeredUsers1) {
		this.registeredUsers1 = registeredUsers1;
	}
	/**
	 * @return Returns the registeredUsers2.
	 */
	public String getRegisteredUsers2() {
		return this.registeredUsers2;
	}
	/**
	 * @param registeredUsers2 The registeredUsers2 to set.
	 */
	public void setRegisteredUsers2(String registeredUsers2) {
		this.registeredUsers2 = registeredUsers2;
	}
	
}
