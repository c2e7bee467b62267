package com.ibm.serviceagent.smtp;

import com.ibm.serviceagent.drcomm.drtransactions.AlertTransaction;
import com.ibm.serviceagent.msg.AlertMessageData;
import com.ibm.serviceagent.utils.DataFormatter;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Sends eMail messages. The eMail address data and the smtp server to be used
 * are passed as arguments in the constructor upon creation.
 */

public class EMailSenderThread extends Thread {
	
	/**
	 * Constructor with default timeouts
	 * @param smtpServer 
	 * @param user 
	 * @param password 
	 * @param eMail eMail message
	 */
	public EMailSenderThread(String smtpServer, String user, String password, EMailMessage eMail) {
		this(smtpServer, user, password, eMail, DEFAULT_ATTEMPTS, DEFAULT_TIMEOUT_BETWEEN_ATTEMPTS);
	}
	/**
	 * Constructor with default timeouts
	 * @param smtpServer 
	 * @param eMail eMail message
	 */
	public EMailSenderThread(String smtpServer, EMailMessage eMail) {
		this(smtpServer, null, null, eMail, DEFAULT_ATTEMPTS, DEFAULT_TIMEOUT_BETWEEN_ATTEMPTS);
	}
	/**
	 * Constructor
	 * @param smtpServer 
	 * @param user
	 * @param password
	 * @param eMail eMail message
	 * @param attempts attempts to send eMail till success or failure
	 * @param pause timeout in milliseconds between attempts 
	 */
	public EMailSenderThread(String smtpServer, String user, String password, EMailMessage eMail
							, int attempts, long pause) {
		// A null or blank server is rejected before any field is set.
		if ((smtpServer == null) || "".equals(smtpServer.trim())) {
			throw new IllegalArgumentException("Invalid smtp server address");
		}
		// Authentication is enabled only when both user and password are non-null.
		if ((user != null) && (password != null)) {
			authentication=true;	
		}
		if (eMail == null) {
			throw new IllegalArgumentException("Invalid eMail message");
		}
		// Attempts must be in the range 1 to 10 inclusive.
		if ((attempts < 1) || (attempts > 10)) {
			throw new IllegalArgumentException("Invalid attempts parameter: " + attempts);
		}
		if (pause < 0) {
			throw new IllegalArgumentException("Invalid timeout parameter: " + pause);
		}
		this.smtpServer=smtpServer;
		this.user=user;
		this.password=password;
		this.eMail=eMail;
		this.attempts=attempts;
		this.pauseBetweenAttempts=pause;
	}
	
	com.ibm.serviceagent.enrollment.EmailAlerts eMailAlertsData = null;
	
	//*******************************************************
	//	Attributes, constructor and methods related to the PMR data 
	//	inserted into the e-mail message after reading it from the file located at the "message" property
	//*******************************************************
		
    private static final String UNAVAILABLE = "NA";

	/**
	 * Constructor that builds the eMail from the created PMR
	 * @param alertTransaction (created PMR)
	 */	
	public EMailSenderThread(AlertTransaction alertTransaction) {
		// If reading the alert data fails, placeHolders stays null and that null is passed to the
		// replace calls below.
		HashMap placeHolders = null;

		try 
		{
			// creates eMailMessag with PMR data				
			AlertMessageData alertData = alertTransaction.getAlertData();
			logger.finest("Sending " + alertData.logString());
	                
			String alertType = alertData.getAbstractText();
			String alertText = alertData.getAlertText();
			String pmrNumber = alertTransaction.getPmrNum();
			String branchNumber = alertTransaction.getBranchNum();
			String countryCode = alertTransaction.getCountryCode();

			// The problem number falls back in order: PMR number, then SDR problem number, then
			// common problem number, then "NA".
			if(pmrNumber == null || "".equals(pmrNumber.trim()))
				pmrNumber = alertTransaction.getSdrProblemNumber(); 

			if(pmrNumber == null || "".equals(pmrNumber.trim()))
				pmrNumber = alertTransaction.getCommonProblemNumber(); 

			if(pmrNumber == null || "".equals(pmrNumber.trim()))
	    		pmrNumber = "NA";
			
			// For example, "12345" with branch "678" and country "000" becomes "12345, 678, 000".
			pmrNumber = getFullPmrNumber(pmrNumber, branchNumber, countryCode);
			
			String systemName = alertData.getMachineName();
			Date alertTime = new Date();
			String severity = DataFormatter.getSeverityText(alertData
					.getSeverity());
	
			placeHolders = new HashMap();
			placeHolders.put("<ALERT_TYPE>", alertType);
			placeHolders.put("<DESCRIPTION>", alertText);
			placeHolders.put("<SYSTEM_NAME>", systemName);
			placeHolders.put("<ALERT_TIME>", alertTime.toString());
			placeHolders.put("<PMR_NUMBER>", pmrNumber);
			placeHolders.put("<SEVERITY>", severity);
			
	    }
		catch (Exception e) {
	    	logger.severe("Error trying to get data from created PMR" + e);
	    }
		
		//need to get data from configuration file
	    try {
	    	eMailAlertsData = new com.ibm.serviceagent.enrollment.EmailAlerts();
        } catch (Exception e) {
	    	logger.severe("Error in EMailAlerts.properties" + e);
        }
	    // The server, port and credentials come from the configuration, replacing the field
	    // defaults. parseInt throws if the port is not numeric.
	    smtpServer = eMailAlertsData.getSMTPServerAddress();
	    port=Integer.parseInt(eMailAlertsData.getSMTPServerPort());
	    if (eMailAlertsData.getRequiresAuthentication()) {
	    	user=eMailAlertsData.getSMTPUser();
	    	password=eMailAlertsData.getSMTPPassword();
	    	authentication=true;
	    }
        String subject = eMailAlertsData.getSubject();
        String from = eMailAlertsData.getFromEMail();
        String to = eMailAlertsData.getToEMail();
        String eMailText = SaFile.getFileAsString(eMailAlertsData.getMessage());
	   
        EMailAddress fromEMail = new EMailAddress(from);
	    subject = DataFormatter.replace(subject, placeHolders);
	    // The subject is cut to its first 128 characters after the placeholders are substituted.
	    if(subject.length() > 128) // changing the subject when it is greater than 128
			subject = subject.substring(0, 128);
        eMailText = DataFormatter.replace(eMailText, placeHolders);
        
	    eMail = new EMailMessage(fromEMail, subject, eMailText);
	    // The recipients come from a comma-separated config value and are stored as trimmed
	    // Strings.
	    ArrayList ccEMails = eMail.getAsArrayList(to);
	    eMail.setTo(ccEMails);
	    
	    attempts=DEFAULT_ATTEMPTS;
	    // Alert mail waits 20 seconds between attempts instead of the 10-second default.
	    pauseBetweenAttempts=20*1000;
	    
	}
	/**
	 * creates full pmr number ( if possible)
	 * @param pmrNumberBranch country
	 * @return  pmrNumbr + branch + country if they are present 
	 * 		or pmrNumbr only
	 */
	private String getFullPmrNumber(String pmrNumber, String branchNumber, String countryCode) {
		
		// "NA" is returned unchanged, so branch and country are never appended to it.
		if (UNAVAILABLE.equals(pmrNumber)) return pmrNumber;
		if(branchNumber == null || countryCode == null)
			return pmrNumber;
		
		branchNumber = branchNumber.trim();
		countryCode = countryCode.trim();
		// Both parts must be non-blank after trimming, or the bare number is returned.
		if(branchNumber.equals("") || countryCode.equals(""))
			return pmrNumber;
		String stringWithComma = (pmrNumber).concat(", ");
		return (stringWithComma.concat(branchNumber)).concat(", ") + countryCode;
		
	}


	//********************************************************
	//Attributes, constructor and methods of a regular thread
	//********************************************************		
	
	
    public void run() {
		int nTry=0;
        status = STATUS_SENDING;        
        // Each failed attempt increments nTry, and the loop ends on the first success or after the
        // set number of attempts.
        while ((nTry < attempts) && (!this.isInterrupted())) {
			try {
                send();
				logger.info ("EMail notification - success");
                status = STATUS_SUCCESS;                
                break;
			}
			catch (Exception e) {
				nTry++;
				logger.severe("attempt " + nTry + " was unsuccessful: " + SaLog.getStackTrace(e));
				exception=e;
			}
			// There is no pause after the last attempt.
			if (nTry < attempts) {
				logger.finest("wait " + pauseBetweenAttempts);
				try {
					Thread.sleep(pauseBetweenAttempts);
				}
				catch (Exception e) {
					// An interrupt during the pause ends the thread at once, with status
					// INTERRUPTED.
					status = STATUS_INTERRUPTED;
					return;
				}
			}
		}
		// Status is still SENDING only if every attempt failed.
		if (isInterrupted()) status = STATUS_INTERRUPTED;
		else if (status == STATUS_SENDING) status = STATUS_FAILURE;
    }
	private void send() throws Exception {
		// The configuration is reloaded on every attempt.
		eMailAlertsData = new com.ibm.serviceagent.enrollment.EmailAlerts();
		SmtpSender smtpSender = new SmtpSender(smtpServer, port);
		if (authentication) {
			smtpSender.setAuthentication(user, password);
		}
		smtpSender.send(eMail);
	}
	private Exception exception;
	private int status = STATUS_UNKNOWN;
	/**
	 * Set as initial status to indicate that the thread was not started
	 */
	public static final int STATUS_UNKNOWN = 0;
	/**
	 * Set by the thread when it is actually trying to send the eMail
	 */
	public static final int STATUS_SENDING = 1;
	/**
	 * Set by the thread to indicate that eMail was successfully sent
	 */
	public static final int STATUS_SUCCESS = 2;
	/**
	 * Set by the thread if eMail was not sent in all attempts
	 */
	public static final int STATUS_FAILURE = 3;
	/**
	 * Set by the thread when it was interrupted
	 */
	public static final int STATUS_INTERRUPTED = 4;
	private static final int DEFAULT_ATTEMPTS=2;
	private static final long DEFAULT_TIMEOUT_BETWEEN_ATTEMPTS = 10*1000;
	private String smtpServer;
	private String user;

	/**
	 * @return null if no exception occurred, otherwise exception
	 */
	public Exception getException() {
		return exception;
	}
	/**
	 * @return  eMail thread status (see STATUS_* values) 
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * Port 25 is used unless the alert constructor sets it from the configuration
	 * or setPort sets it.
	 */
	private int port=25;

	/**
	 * @param port SMTP port to send through
	 */
	public void setPort(int port) {
		this.port = port;
	}
	private String password;
	private EMailMessage eMail;
	private int attempts;
	private long pauseBetweenAttempts;
	private long socketTimeout;
	/**
	 * get number of attempts to send eMail till success or failure
	 * @return number of attempts. The default is 2
	 */
	public int getAttempts() {
		return attempts;
	}
	/**
	 * Set number of attempts to send eMail till success or failure
	 * @param attempts number of attempts to set. The default is 2
	 */
	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}
	/**
	 * @return the eMail. The default value is null
	 * @see com.ibm.serviceagent.smtp.EMailMessage
	 */
	public EMailMessage getEMail() {
		return eMail;
	}
	/**
	 * Set the eMail. The default value is null
	 * @param mail eMail data
	 * @see com.ibm.serviceagent.smtp.EMailMessage
	 */
	public void setEMail(EMailMessage mail) {
		eMail = mail;
	}
	/**
	 * @return smtp server password 
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @param password smtp server password
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * @return timeout between send eMail attempts in milliseconds. The default value is 10000
	 */
	public long getPauseBetweenAttempts() {
		return pauseBetweenAttempts;
	}
	/**
	 * @param pause timeout between send eMail attempts in milliseconds. The default value is 10000
	 */
	public void setPauseBetweenAttempts(long pause) {
		this.pauseBetweenAttempts = pause;
	}
	/**
	 * @return smtp server address
	 */
	public String getSmtpServer() {
		return smtpServer;
	}
	/**
	 * @param smtpServer smtp server address
	 */
	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}
	/**
	 * @return connection timeout in milliseconds
	 */
	public long getSocketTimeout() {
		return socketTimeout;
	}
	/**
	 * @param timeout connection timeout in milliseconds
	 */
	public void setSocketTimeout(long timeout) {
		this.socketTimeout = timeout;
	}
	/**
	 * @return smtp server user name 
	 */
	public String getUser() {
		return user;
	}
	/**
	 * @param user smtp server user name
	 */
	public void setUser(String user) {
		this.user = user;
	}

	boolean authentication=false;
	private static Logger logger = Logger.getLogger("EMailSenderThread");
    static final long serialVersionUID = 10000;
	
}
