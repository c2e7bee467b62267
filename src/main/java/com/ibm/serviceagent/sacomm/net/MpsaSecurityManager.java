package com.ibm.serviceagent.sacomm.net;

/**
 * This class is a MPSA specific java.lang.SecurityManager which
 * sets "java.rmi.server.useCodebaseOnly" to true in constructor.
 *
 */
public class MpsaSecurityManager extends SecurityManager
{
	/**
	 * Constructor sets "java.rmi.server.useCodebaseOnly" 
	 * property to true.
	 */
	public MpsaSecurityManager()
	{
		// This is a JVM-wide system property, so it affects all RMI code in the process.
		System.setProperty("java.rmi.server.useCodebaseOnly", "true");
	}

}
