package com.ibm.serviceagent.drcomm;

import com.ibm.serviceagent.gui.ProxyTester;
import com.ibm.serviceagent.utils.SaConstants;

/**
 * Helpers to run the proxy test (gui.ProxyTester) in a separate JVM and to
 * read its result.
 */
public class ProxyUtils {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	/**
	 * Builds the command line that runs ProxyTester with this JVM and its class path.
	 * The argument order is the one ProxyTester.main reads.
	 */
	public static String[] buildProxyTesterCommand(String proxyHost, String proxyPort,
			String urlHost, int urlPort, String urlFile, String trustStoreFile,
			boolean proxyAuth, String user, String pwd) {
		// Runs the java executable of the current JVM, so the tester gets the same runtime and
		// class path as this process.
		String java = System.getProperty("java.home") + SaConstants.FS + "bin"
				+ SaConstants.FS + "java";
		// Each value is its own array element, so paths with spaces need no quoting.
		return new String[] {
				java,
				"-cp",
				System.getProperty("java.class.path"),
				ProxyTester.class.getName(),
				proxyHost,
				proxyPort,
				urlHost,
				String.valueOf(urlPort),
				urlFile,
				trustStoreFile,
				String.valueOf(proxyAuth),
				user,
				pwd };
	}

	/**
	 * Throws unless the ProxyTester output starts with its success code.
	 *
	 * @param output standard output of the ProxyTester process
	 */
	public static void checkProxyTestOutput(String output) throws Exception {
		// Only the start of the output is checked; null counts as failure.
		if (output == null || !output.startsWith(ProxyTester.SUCCESS_CODE)) {
			throw new Exception("Proxy test failed: " + output);
		}
	}
}
