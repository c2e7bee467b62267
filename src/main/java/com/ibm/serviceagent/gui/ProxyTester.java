/*
 * Runs a one-shot proxy connection check from command-line arguments and prints the outcome to
 * standard output as a status word, followed by a stack trace on failure. Nine positional
 * arguments are required and a tenth, a timeout, is optional. Any throwable, including a missing
 * argument or a non-numeric port, is reported as failure. The process then exits with status 0 in
 * every case.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.utils.PingCheck;
import com.ibm.serviceagent.utils.SaLog;

/*
 * Runs the proxy configuration test as a standalone program and prints
 * SUCCESS or FAILURE (followed by the stack trace) to standard output.
 */
public class ProxyTester
{

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	public static final String SUCCESS_CODE = "SUCCESS";
	
	public static final String FAILURE_CODE = "FAILURE";

    public static void main(String[] args)
    {
    	try
		{	
    		String proxyHost = args[0];
    		String proxyPort = args[1];
    		String targetHost = args[2];
			String targetPort = args[3];
			String targetPath = args[4];
			String trustStore = args[5];
			String requiresAuth = args[6];
			String proxyUser = args[7];
			String proxyPasswd = args[8];
			
			/* optional */
			try{
				String pTimeout = args[9];
				// The same value sets both the connect timeout and the read timeout of the JDK's
				// URL connections.
				System.setProperty("sun.net.client.defaultConnectTimeout", pTimeout);
				System.setProperty("sun.net.client.defaultReadTimeout", pTimeout);
			}
			catch(Exception e)
			{
				//do nothing;
			}
			// new Boolean(String) is true only for "true" in any letter case; any other text means
			// no proxy authentication. A non-numeric port makes parseInt throw, which is reported
			// as failure.
			PingCheck.pingSdr(true, proxyHost, proxyPort,"https",targetHost, Integer.parseInt(targetPort),targetPath,
					true,trustStore, new Boolean(requiresAuth).booleanValue(), proxyUser, proxyPasswd);
			System.out.println(SUCCESS_CODE);
		}
		catch(Throwable e)
		{
			System.out.println(FAILURE_CODE);
			System.out.println(SaLog.getStackTrace(e));
		}
		
		// The exit code is 0 for both outcomes, so a caller must read the printed code to tell
		// them apart.
		System.exit(0);
    }
}
