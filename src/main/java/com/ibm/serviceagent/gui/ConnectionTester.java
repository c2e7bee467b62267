package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.drcomm.dialer.ConnectionData;
import com.ibm.serviceagent.drcomm.dialer.SaDialerConnectionManager;
import com.ibm.serviceagent.exceptions.DrTransactionException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.logging.Logger;

/**
 * The ConnectionTester class contains the logic to verify that the Service 
 * Agent can connect to the servers using a direct connection or the
 * dial-up method.
 */
class ConnectionTester extends SwingWorker 
	implements GuiConstants, Cancelable  {
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004."; 
	
	PingSenderThread pingSender = null;
	ProgressDialog	pd;	
	DtCommsPanel 	panel;
	int			actionCode;
	boolean testStopped = false;
	
	static final int ERROR_NONE = 0;
	static final int ERROR_SDR_IO = 1;
	static final int ERROR_SDR_PROCESSING = 2;
	static final int ERROR_SDR_TIMEOUT = 3;
	static final int ERROR_UKNOWN = 4;
	
	/** Action code to perform a connection test using internet resources.*/
	public static final int TEST_INTERNET = 1;
	
	/** Action code signifies modem (dialup) test.*/
	public static final int TEST_MODEM = 2;
	
	private static Logger logger = Logger.getLogger("ConnectionTester");  //$NON-NLS-1$
	private Exception lastException = null;

	/**
	 * The normal constructor for the ConnectionTester.
	 * <p> 
	 * @param panel The GUI panel that will be disabled during the
	 * connection test via a progress dialog.
	 * @param actionCode <code>TEST_INTERNET</code> signifies an
	 * internet connection where no other support (eg, modem) is required,
	 * whereas <code>TEST_MODEM</code> signifies dial-up by modem
	 * before the same action as in <code>TEST_INTERNET</code>.
	 */
	public ConnectionTester(DtCommsPanel panel, int actionCode) {
		
		this.panel = panel;
		this.actionCode= actionCode;
		testStopped = false;
		
		String message;
		String title;
		if (actionCode == TEST_INTERNET) {
			
			message = BasePanel.getResource("CT_SDR"); //$NON-NLS-1$
			title   = BasePanel.getResource("CT_INTENET_TEST"); //$NON-NLS-1$
			
		} else {
			
			message = BasePanel.getResource("DIALUP_CON_TEST"); //$NON-NLS-1$
			title   = BasePanel.getResource("CT_DIALUP_TEST"); //$NON-NLS-1$
		}
		
		// Create the progress dialog.
		pd = new ProgressDialog(panel.getManagerFrame(), title, message, this);
	}
	
	/** (non-Javadoc)
	 * @see SwingWorker#construct()
	 */
	public Object construct() {
		
		// The test button is disabled for the whole run and enabled again when construct finishes,
		// so a second test cannot start while one is in progress.
		panel.getTestConnectionButton().setEnabled(false);
		
		if (actionCode == TEST_INTERNET) {
			testInternet();
		} else if (actionCode == TEST_MODEM) {
			testModem();
		}
		
		panel.getTestConnectionButton().setEnabled(true);
		
		return null;
	}
	
	// **************************************************************************
	// Private methods
	
	/**
	 * Run the connection test by pinging the primary SDR, falling back to the
	 * secondary SDR if the primary fails.
	 */    
	private void testInternet() {
		
		pd.show();
		
		testStopped  = false;
		String error= null;
		
		ConnectionData connData = panel.getSelectedConnData();
		
		if (connData == null) {
			
			pd.close();
			
			// Cannot run connection test.
			error = BasePanel.getResource("BAD_FILE"); //$NON-NLS-1$
			
			error = error + " " + "ConnectionData.properties"; //$NON-NLS-1$ //$NON-NLS-2$
		
			panel.showProblem(error);
		
			panel.showProblem(BasePanel.getResource("CT_FAILURE"));//$NON-NLS-1$
			
			return;
		}
		
		int result = testConnection(connData);
		
		// result is one of enum values ERROR_ ...
		if (testStopped) {
			panel.showStop(BasePanel.getResource("CT_SDR_STOP"));       //$NON-NLS-1$
			
		} else {
			
			switch (result) {
	
				case ERROR_NONE :
					panel.showSuccess(BasePanel.getResource("CT_COMPLETE")); //$NON-NLS-1$
					break;
			
				case ERROR_SDR_IO:
					panel.showProblem(BasePanel.getResource("CT_NO_SDR_RESPONSE")  //$NON-NLS-1$
							+"\n" + getLastException()); //$NON-NLS-1$
					break;
			
				case ERROR_SDR_PROCESSING:
					panel.showProblem(BasePanel.getResource("CT_SDR_ERROR") + "\n" //$NON-NLS-1$ //$NON-NLS-2$
							+ getLastException());
					break;
			
				default:
					panel.showProblem(BasePanel.getResource("CT_FAILURE") + "\n" //$NON-NLS-1$ //$NON-NLS-2$
							+ getLastException());
					break;
			}
			
		}
		pd.close();
	}
	
	private String getLastException() {

		String msg = null;

		if (lastException != null) {

			msg = lastException.getLocalizedMessage();
		}

		return (msg != null) ? msg : ""; //$NON-NLS-1$
	}

	
	/**
	 * Run the connection test using the modem (after making the dial-up connection).
	 * <p>
	 * Runs the internet connection test above once a connection has been established.
	 * 
	 */    
	private void testModem() {
		
		pd.show();
		
		testStopped  = false;
		
		String error		= null;
		ConnectionData connData = null;
		
		connData = panel.getSelectedConnData();
		
		if (connData == null) {
			
			pd.close();
		
			// Cannot run connection test.
			error =  BasePanel.getResource("BAD_FILE") ; //$NON-NLS-1$
			
			error = error + " " + "ConnectionData.properties"; //$NON-NLS-1$ //$NON-NLS-2$
	
			panel.showProblem(error);
		
			panel.showProblem(BasePanel.getResource("CT_FAILURE"));//$NON-NLS-1$
			
			return;
		}
		
		pd.setMessage(BasePanel.getResource("DIALER_SERVICE_CONTACTING"));//$NON-NLS-1$
		pd.setMessage(BasePanel.getResource("CT_DIALING"));          //$NON-NLS-1$

		try {
			boolean connect = SaDialerConnectionManager.startTransmission(
					connData, true); // starts dialer thread

			// When dialing fails after a stop, error stays null and nothing is shown, because the
			// testStopped check below returns early.
			if (connect == false) {

				if (testStopped) {

					panel.showStop(BasePanel.getResource("CT_SDR_STOP")); //$NON-NLS-1$

				} else {

					error = BasePanel.getResource(
							"DIALER_FAILURE_ERROR_CODE", //$NON-NLS-1$
							String.valueOf(SaDialerConnectionManager.getStatus()));
				}
	
			} else {
				
				// connection established
				pd.setMessage(BasePanel.getResource("CT_SDR"));      //$NON-NLS-1$
				// error code is one of ERROR_ .....
				int result = testConnection(connData);
				
				if (testStopped) {

					panel.showStop(BasePanel.getResource("CT_SDR_STOP")); //$NON-NLS-1$

				} else {

					switch (result) {

						case ERROR_NONE :
							error = null;
							break;
			
						// Unlike the internet test, a timeout result here gets the same
						// no-response message as an I/O failure.
						case ERROR_SDR_TIMEOUT :
						case ERROR_SDR_IO:
							error = BasePanel.getResource("CT_NO_SDR_RESPONSE"); //$NON-NLS-1$
							break;
			
						case ERROR_SDR_PROCESSING:
							error = BasePanel.getResource("CT_SDR_ERROR"); //$NON-NLS-1$
							break;
			
						default:
							error = BasePanel.getResource("CT_FAILURE");   //$NON-NLS-1$
							break;
					}
				}
				
			}
		
			pd.close();
						
			if (testStopped) return;    // Command pressed stop

			if (error == null) {

				panel.showSuccess(BasePanel.getResource("CT_COMPLETE")); //$NON-NLS-1$

			} else {
	
				panel.showProblem(error + "\n" + getLastException());
			}

		} finally {

			SaDialerConnectionManager.endTransmission();
		}

	}
	
	/** Test the connection described.
	 * <p>
	 * Tries the primary server first and, if that fails and the secondary
	 * server differs, the secondary server.
	 * 
	 * @param connData the <code>ConnectionData</code> object containing the SDRs to ping.
	 * @return the result: one of the <code>ERROR_</code> codes.
	 */
	private int testConnection(ConnectionData connData) {
		
		int returnCode = ERROR_NONE;
		String msg = null;
		
		// conversation wait time
		long waitTimeout = connData.getConnectTimeout() + 5000L;
		
		// connect and read time out are each half the connect timeout
		long connectReadTimeout = connData.getConnectTimeout() / 2 ;
		// These are JVM-wide system properties, so they also change the default timeouts of other
		// URL connections in the same process.
		System.setProperty("sun.net.client.defaultConnectTimeout", 
				String.valueOf(connectReadTimeout));
		System.setProperty("sun.net.client.defaultReadTimeout", 
				String.valueOf(connectReadTimeout));
		
		pd.setMessage(BasePanel.getResource("CT_SDR"));      //$NON-NLS-1$

		// primary server connect ...
		returnCode = makeConnection(connData, 1, waitTimeout);
		
		if (returnCode == ERROR_NONE) return returnCode;    // all ok
		
		// connection failed ...
		if (connData.getHostName1().equals(connData.getHostName2())) {
			
			logger.severe(msg);
			logger.fine("Primary & secondary server are the same, no retry"); //$NON-NLS-1$
			
			return returnCode;
		}

		logger.fine("connect to secondary server..."); //$NON-NLS-1$
	
		// secondary server connect ...
		return makeConnection(connData, 2, waitTimeout);

	}
	
	
	private int makeConnection(ConnectionData connData, int server,
			long wait) {

		String msg = null;
		int returnCode;
		try {

			// The last exception is reset before each attempt, so the message shown describes the
			// most recent server tried.
			lastException = null;

			pingConnection(connData, server, wait);
			returnCode = ERROR_NONE;

		} catch (InterruptedIOException ie) {

			msg = "Exception during ping: " + ie; //$NON-NLS-1$
			returnCode = ERROR_SDR_IO;
			lastException = ie;

		} catch (IOException ioex) {

			msg = "Exception during ping: " + ioex; //$NON-NLS-1$
			returnCode = ERROR_SDR_IO;
			lastException = ioex;

		} catch (DrTransactionException drtre) {
			
			msg = "Exception during ping: " + drtre; //$NON-NLS-1$
			returnCode = ERROR_SDR_PROCESSING;
			lastException = drtre;
			
		} catch (Exception ex) {
			
			msg = "Exception during ping: " + ex;
			returnCode = ERROR_UKNOWN;
			lastException = ex;
		}
		
		if (returnCode != ERROR_NONE) {
			logger.severe(msg);
		}
		return returnCode;
	}
	
	/**
	 * This is a call from the progress dialog (generated from cancel button press.)
	 * The connection test is cancelled and the ping thread interrupted.
	 */
	public void cancel() {
		
		testStopped = true;
		pd.setMessage(BasePanel.getResource("DIALUP_CON_DISCONNECTING"));//$NON-NLS-1$
		pd.disableButton();
		// Both this worker and the ping thread are interrupted, so a blocked join or network read
		// can stop waiting.
		interrupt();
		
		if ( pingSender != null ) {
			
			pingSender.interrupt();
		}
	}
	
	/**
	 * @return The text to display in the cancel button (Stop Test).
	 * 
	 * @see Cancelable#getCancelText()
	 */
	public String getCancelText() {
		
		return BasePanel.getResource("COMMS_STOP_TESTBUTTON");//$NON-NLS-1$
	}
	
	private void pingConnection(ConnectionData connData, int server, long timeout) 
			throws Exception {		
			
		pingSender = new PingSenderThread(connData, server);

		pingSender.start();
	
		// join returns once the timeout runs out even if the ping has not finished, so the state
		// checks below separate success, error and a ping still running.
		pingSender.join(timeout);
		
		Exception ex = null;

		if (pingSender.isOK()) {
			
			return;	//connection successful, return
		
		} else if (pingSender.isError()) {
			
				
			ex = pingSender.getException();
			
		} else {
		
			// timed out or stopped: report it as a failure rather than a success
			ex = new InterruptedIOException("Timeout");	//$NON-NLS-1$
		}
		
		// If the ping thread is still running, interrupt it, give it a moment
		// to finish, and otherwise drop it to the lowest priority.
		if (pingSender.isAlive()) {
			
			pingSender.interrupt();
			
			try {
			
				pingSender.join(2000);
			
			} catch (java.lang.InterruptedException ie) {
				// ignore
			}
			
			if (pingSender.isAlive()) {
				
				// A ping thread that ignores the interrupt is left running at the lowest priority
				// instead of being waited on further.
				pingSender.setPriority(Thread.MIN_PRIORITY);
			}
		}
		
		if (ex != null) {
			
			throw ex;
		}
	}
	

}
