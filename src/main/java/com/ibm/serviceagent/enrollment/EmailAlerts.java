/*
 * Email alert settings kept in a control file through StaticControlFile: SMTP server, port, user,
 * password, sender, recipient, subject and message, plus two on/off flags. The password is held
 * encoded; setSMTPPassword encodes it and getSMTPPassword decodes it, and either step only logs a
 * warning if PasswordUtility throws. checkValues stamps an initialized record whose timestamp is
 * still UninitializedNotRequired, writing the file when it is writable, before running the base
 * check. Setters for server, user, port, sender, recipient, subject and message refresh the
 * timestamp, while the flag and password setters do not.
 */
package com.ibm.serviceagent.enrollment;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.utils.PasswordUtility;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;

import java.io.File;
import java.io.Serializable;
import java.util.logging.Logger;

public class EmailAlerts extends StaticControlFile implements SaConstants, Serializable
{

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/**
	 * Boxed flags that their setters build from primitive values.
	 */
	private Boolean 			enableEMailAlerts;
	private String				smtpServerAddress;
	private String				smtpUser;
	private Boolean 			requiresAuthentication;
	private String				smtpServerPort;
	private String				smtpPassword;
	private String				fromEMail;
	private String				toEMail;
	private String				subject;
	private String				message;
	private String				smtpTimestamp;
	/**
	 * Transient, so Java serialization leaves it out.
	 */
	private transient long		connectTimeout;

	//============================================================================
	// constructor
	//============================================================================
	public EmailAlerts() throws Exception
	{
		super();
	}

	public EmailAlerts(String propertyFileName, boolean strict) throws Exception{
		super(propertyFileName, strict);
	}

	//============================================================================
	// check the resulting values for correctness
	//============================================================================

	public boolean checkValues() throws Exception
	{
	    if (super.isInitialized()) {
		   // Only this sentinel value triggers stamping, and the file write is skipped when the
		   // property file cannot be written.
		   if (getSMTPTimestamp().equals("UninitializedNotRequired")) {
			  setSMTPTimestamp(SaDateTime.utcTimeStamp());
			  if (new File(getPropertyFileName()).canWrite()) {
				 writeFile();
			  }
		   }
	    }
	    return super.checkValues();
	}
	//==============================================================================
	//
	// Setters/Getters
	//
	//==============================================================================

	public Boolean getEnableEMailAlerts() {
		return enableEMailAlerts;
	}

	/**
	 * Wraps the primitive in a new Boolean and, unlike most setters here, leaves the timestamp
	 * unchanged.
	 */
	public void setEnableEMailAlerts(boolean enableEMailAlerts) {
		this.enableEMailAlerts = new Boolean(enableEMailAlerts);
	}

	public String getSMTPServerAddress() {
		return smtpServerAddress;
	}

	public void setSMTPServerAddress(String smtpServerAddress) {
		this.smtpServerAddress = smtpServerAddress;
		setSMTPTimestamp(SaDateTime.utcTimeStamp());
	}

	public String getSMTPUser() {
		return smtpUser;
	}

	public void setSMTPUser(String smtpUser) {
		this.smtpUser = smtpUser;
		setSMTPTimestamp(SaDateTime.utcTimeStamp());
	}

	public Boolean getRequiresAuthentication() {
		return requiresAuthentication;
	}

	public void setRequiresAuthentication(boolean requiresAuthentication) {
		this.requiresAuthentication = new Boolean(requiresAuthentication);
	}

	public String getSMTPServerPort() {
		return smtpServerPort;
	}

	public void setSMTPServerPort(String smtpServerPort) {
		this.smtpServerPort = smtpServerPort;
		setSMTPTimestamp(SaDateTime.utcTimeStamp());
	}

	public String getSMTPPassword() {
		// Starts from the stored value, so if decoding throws, the caller gets the stored string
		// unchanged.
		String decode_pwd = smtpPassword;
		try {
			decode_pwd = PasswordUtility.decode(decode_pwd);
		}	catch (Exception e) {
		    // failing to decode the password is just a warning, not an exception
		    logger.warning("getSMTPPassword() failed to decode password; "+ e);
		}
		return decode_pwd;
	}

	public void setSMTPPassword(String smtpPassword) {
		// A value that contains {xor} or equals either Uninitialized sentinel is stored as given,
		// so setting an already encoded value again does not encode it twice. Any other value goes
		// through PasswordUtility.encode, and if that throws, the given text is stored.
		String encode_pwd = smtpPassword;
		// never encode again for already encrypted OR uninitialed value
		if (encode_pwd.indexOf("{xor}") >= 0 ||
		   "UninitializedNotRequired".equals(encode_pwd) ||
		   "UninitializedAndRequired".equals(encode_pwd)) {
		    logger.warning("setSMTPPassword(): already encoded or Uninitialed yet, not encode");
		 }else {
			 try {
		    	encode_pwd = PasswordUtility.encode(encode_pwd);
			 }catch (Exception e) {
			 // failing to encode the password is just a warning, not an exception
	    	 logger.warning("setSMTPPassword() failed to encode password; "+ e);
			 }
		 }
		 this.smtpPassword = encode_pwd;
	}

	public String getFromEMail() {
		return fromEMail;
	}

	public void setFromEMail(String fromEMail) {
		this.fromEMail = fromEMail;
		setSMTPTimestamp(SaDateTime.utcTimeStamp());
	}

	public String getToEMail() {
		return toEMail;
	}

	public void setToEMail(String toEMail) {
		this.toEMail = toEMail;
		setSMTPTimestamp(SaDateTime.utcTimeStamp());
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
		setSMTPTimestamp(SaDateTime.utcTimeStamp());
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
		setSMTPTimestamp(SaDateTime.utcTimeStamp());
	}

	public String getSMTPTimestamp() {
		return smtpTimestamp;
	}

	public void setSMTPTimestamp(String smtpTimestamp) {
		this.smtpTimestamp = smtpTimestamp;
	}

	public long getConnectTimeout() {return connectTimeout;}
	private void setConnectTimeout(long connectTimeout) {this.connectTimeout = connectTimeout;}

	private static Logger logger = Logger.getLogger("EMailAlerts");

}
