/*
 * Holds the e-mail alert settings kept in a control file: whether alerts are on, the SMTP server,
 * port, user, password and authentication flag, the sender, recipients, subject and message.
 * Setters for the server, user, port, sender, recipients, subject and message each restamp the
 * configuration timestamp with the current UTC time. The password is stored encoded and decoded on
 * read. checkValues turns a never-configured, not-required file into a timestamped one before the
 * parent's checks run.
 */
package com.ibm.serviceagent.smtp;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.utils.PasswordUtility;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;

import java.io.File;
import java.io.Serializable;
import java.util.logging.Logger;

public class EmailAlerts extends StaticControlFile implements SaConstants, Serializable
{
	private final static String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

	private Boolean enableEMailAlerts;

	private String smtpServerAddress;

	private String smtpUser;

	private Boolean requiresAuthentication;

	private String smtpServerPort;

	private String smtpPassword;

	private String fromEMail;

	private String toEMail;

	private String subject;

	private String message;

	/**
	 * Holds the UTC stamp written by the setters below; checkValues compares it with
	 * UNINITIALIZED_NOT_REQUIRED.
	 */
	private String smtpTimestamp;

	/**
	 * Transient, so Java serialization leaves it out and a deserialized object holds 0.
	 */
	private transient long connectTimeout;

	public EmailAlerts() throws Exception
	{
		
	}

	/**
	 * Hands the property file name and strict flag to StaticControlFile unchanged.
	 */
	public EmailAlerts(String propertyFileName, boolean strict)
			throws Exception
	{
		super(propertyFileName, strict);
	}

	public boolean checkValues( ) throws Exception
	{
		// Acts only when the parent reports the file initialized and the timestamp still equals
		// the not-required marker; the stamp is set first so the file written below carries it.
		if( super.isInitialized() && getSMTPTimestamp().equals( UNINITIALIZED_NOT_REQUIRED ))
		{
			// This subscription is not required and has never been configured;
			// however, we are now transitioning from an uninitialized state to an enrolled/enabled state,
			// so set the timestamp and write the file immediately if it is writable.
			setSMTPTimestamp( SaDateTime.utcTimeStamp( ) );
			// A read-only file is not written, leaving the new stamp only in memory;
			// super.checkValues runs in either case.
			if( new File( getPropertyFileName( )).canWrite( ))
			{
				writeFile( );
			}
		}
		return super.checkValues( );
	}
	public Boolean getEnableEMailAlerts()
	{
		return enableEMailAlerts;
	}

	/**
	 * Unlike the address, port, subject and message setters, this flag setter and
	 * setRequiresAuthentication leave the timestamp unchanged.
	 */
	public void setEnableEMailAlerts(boolean enableEMailAlerts)
	{
		this.enableEMailAlerts = new Boolean(enableEMailAlerts);
	}

	public String getSMTPServerAddress()
	{
		return smtpServerAddress;
	}

	public void setSMTPServerAddress(String smtpServerAddress)
	{
		this.smtpServerAddress = smtpServerAddress;
		setSMTPTimestamp( SaDateTime.utcTimeStamp( ) );
	}

	public String getSMTPUser()
	{
		return smtpUser;
	}
	
	public void setSMTPUser(String smtpUser)
	{
		this.smtpUser = smtpUser;
		setSMTPTimestamp( SaDateTime.utcTimeStamp( ) );
	}

	public Boolean getRequiresAuthentication()
	{
		return requiresAuthentication;
	}

	public void setRequiresAuthentication(boolean requiresAuthentication)
	{
		this.requiresAuthentication = new Boolean(requiresAuthentication);
	}

	public String getSMTPServerPort()
	{
		return smtpServerPort;
	}

	public void setSMTPServerPort(String smtpServerPort)
	{
		this.smtpServerPort = smtpServerPort;
		setSMTPTimestamp( SaDateTime.utcTimeStamp( ) );
	}

	public String getSMTPPassword()
	{
		// Starts from the stored text so that, if decoding throws, the caller gets the stored
		// value as it is and a warning is logged.
		String decode_pwd = smtpPassword;
		try
		{
			decode_pwd = PasswordUtility.decode(decode_pwd);
		} catch (Exception e)
		{
			//can't be decoded, may had not being encoded yet)
			logger.warning("getSMTPPassword() failed to decode password; " + e);
		}
		return decode_pwd;
	}
	
	public void setSMTPPassword(String smtpPassword)
	{
		//need check if need to encode the input string.. if already xor cipher, need no encode it again
		String encode_pwd = smtpPassword;
		// A value already holding the {xor} mark, or equal to either uninitialized marker, is kept
		// as it is, so an already encoded password is not encoded a second time; any other value
		// goes through PasswordUtility.encode.
		if ((encode_pwd.indexOf("{xor}") >= 0) || ( "UninitializedNotRequired".equals(encode_pwd)) || ( "UninitializedAndRequired".equals(encode_pwd)))
		{
			logger.warning("setSMTPPassword(): already encoded or Uninitialed yet, not encode");
		}
		else
		{
			try
			{
				// If encoding throws, the plain input is stored and only a warning is logged.
				encode_pwd = PasswordUtility.encode(encode_pwd);
			} catch (Exception e)
			{
				//can't be encoded
				logger.warning("setSMTPPassword() failed to encode password; " + e);
			}
		}
		// Setting the password does not restamp the timestamp.
		this.smtpPassword = encode_pwd;
	}

	public String getFromEMail()
	{
		return fromEMail;
	}

	public void setFromEMail(String fromEMail)
	{
		this.fromEMail = fromEMail;
		setSMTPTimestamp( SaDateTime.utcTimeStamp( ) );
	}

	public String getToEMail()
	{
		return toEMail;
	}

	public void setToEMail(String toEMail)
	{
		this.toEMail = toEMail;
		setSMTPTimestamp( SaDateTime.utcTimeStamp( ) );
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
		setSMTPTimestamp( SaDateTime.utcTimeStamp( ) );
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
		setSMTPTimestamp( SaDateTime.utcTimeStamp( ) );
	}

	public String getSMTPTimestamp()
	{
		return smtpTimestamp;
	}

	public void setSMTPTimestamp(String smtpTimestamp)
	{
		this.smtpTimestamp = smtpTimestamp;
	}

	public long getConnectTimeout()
	{
		return connectTimeout;
	}

	private void setConnectTimeout(long connectTimeout)
	{
		this.connectTimeout = connectTimeout;
	}
	
	
	
	private final static String UNINITIALIZED_NOT_REQUIRED = "UninitializedNotRequired";
	private static Logger logger = Logger.getLogger("EMailAlerts");

}
