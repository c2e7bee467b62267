package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.drcomm.ProxyUtils;
import com.ibm.serviceagent.drcomm.dialer.ConnectionData;
import com.ibm.serviceagent.utils.PingCheck;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.StreamCollectorThread;

// Pings the server asynchronously on its own thread.

class PingSenderThread extends Thread {

	// Which server to ping
	public static final int PRIMARY_SERVER = 1;
	public static final int SECONDARY_SERVER = 2;

	// Did the local ping succeed?
	private boolean responseOK = false;

	// If there was an error, this is the exception
	private Exception m_exception = null;

	private boolean useProxy;
	private String proxyHost;
	private String proxyPort;

	private String urlProtocol;
	private String urlHost;
	private int urlPort;
	private String urlFile;

	private boolean followRedirects;
	private String trustStoreFile;

	private boolean proxyAuthentication;
	private String proxyUsername;
	private String proxyPassword;

    /**
     * Set only by executeProxyTest, so interrupt can kill the child process.
     */
    Process process = null;

	/*
	 * Creates a new object specifically for sending an HTTPS ping request to the
	 * server to verify its functionality.
	 */
	public PingSenderThread(ConnectionData connData, int server) {
		// We'll try to ping the indicated server
		if (server == PRIMARY_SERVER) {
			urlHost = connData.getHostName1();
			urlPort = connData.getPortNumber1();
		}
		else {
			urlHost = connData.getHostName2();
			urlPort = connData.getPortNumber2();
		}

		// Now set the other data needed to Ping
		useProxy = connData.getHttpsProxyUse();
		proxyHost = connData.getHttpsProxyHost();
		proxyPort = connData.getHttpsProxyPort();

		urlFile = connData.getServletName();

		// The trust store file is resolved inside the library directory.
		trustStoreFile = SaLocation.getLibDir() + SaConstants.FS +
				connData.getKeyDatabaseFileName();
		followRedirects = true;
		urlProtocol = "https";

		proxyAuthentication = connData.getHttpsProxyAuthentication();
		proxyUsername = connData.getHttpsProxyUserName();
		proxyPassword = connData.getHttpsProxyPassword();
	}


	/*
	 * Do the ping
	 */
	public void run() {
		try {
			// Proxy credentials are passed only on the proxy path.
			if (useProxy) {
				PingCheck.pingSdr(true, proxyHost, proxyPort, urlProtocol, urlHost, urlPort,
					urlFile, followRedirects, trustStoreFile, proxyAuthentication,
					proxyUsername, proxyPassword);
			}
			else {
				PingCheck.pingSdr(false, proxyHost, proxyPort, urlProtocol, urlHost, urlPort,
					urlFile, followRedirects, trustStoreFile);
			}
		} catch (Exception ioe) {
			// On failure, responseOK stays false and the exception is kept for getException.
			m_exception = ioe;
			return;
		}

		// If we got here, it worked
		responseOK = true;

		return;
	}


	/*
	 * Did the ping succeed?
	 */
	public boolean isOK() {
		return responseOK;
	}

	/*
	 * Any sort of error
	 */
	public boolean isError() {
		if (m_exception == null) {
			return false;
		}
		return true;
	}

	/*
	 * Returns the exception (if one was set), if isError returns true.
	 */
	public Exception getException() {
		return m_exception;
	}

    /**
     * Stops the proxy test process, if any, then interrupts the thread.
     */
    public void interrupt() {
        // The child process is destroyed first, so a thread blocked in waitFor is not left waiting
        // on a process that is still running.
        if (process != null) {
            process.destroy();
        }
        super.interrupt();
    }

	/*
	 * Executes the proxy tester to see if the connection succeeds or fails.
	 */
	public void executeProxyTest() throws Exception {

		StreamCollectorThread stdOut = null;
		StreamCollectorThread stdErr = null;

		String args[] = ProxyUtils.buildProxyTesterCommand(proxyHost, proxyPort, urlHost,
				urlPort, urlFile, trustStoreFile, proxyAuthentication, proxyUsername,
				proxyPassword);
		process = Runtime.getRuntime().exec(args);

		// Both output streams are drained on separate threads, so the child cannot block on a full
		// pipe while waitFor is waiting.
		stdOut = new StreamCollectorThread(process.getInputStream());
		stdOut.start();

		stdErr = new StreamCollectorThread(process.getErrorStream());
		stdErr.start();

		int exitCode = process.waitFor();
		if (exitCode != 0) {
			throw new Exception("Cannot execute Proxy Test process");
		} else {
			//  check the output for failures the exit code does not show
			String textOutput = stdOut.getOutput();
			ProxyUtils.checkProxyTestOutput(textOutput);
		}
	}
}
