/*
 * Sends an EMailMessage through JavaMail. send writes host, port, STARTTLS and authentication
 * settings into the JVM system properties and creates a Session with an optional MyAuthenticator.
 * It then builds a MimeMessage from sender, To, Cc, Bcc, subject, body and content type and hands
 * it to an SMTPTransport. setAuthentication and setDebug only store values, which take effect on
 * the next send.
 */
package com.ibm.serviceagent.smtp;

import com.sun.mail.smtp.SMTPTransport;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Logger;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SmtpSender {

	/**
	 * Default SMTP port
	 */
	private static final int DEFAULT_PORT = 25;

    public static final String X_MAILER = "IBM Electronic Service Agent";


	private String server;

	private int port;

	/**
	 * Set only by setAuthentication; it decides whether send sets mail.smtp.auth and connects with
	 * user and password.
	 */
	private boolean authentication = false;

	private String user;

	private String password;
	
	private boolean debug = false;
	
	/**
	 * SmtpSender constructor. Uses port 25 for SMTP.
	 * @param server
	 *            SMTP server name.
	 */
	public SmtpSender(String server) {
		this(server, DEFAULT_PORT);		
	}
	
	/**
	 * SmtpSender constructor
	 * @param server
	 *            SMTP server name
	 * @param port
	 *            SMTP port
	 */
	public SmtpSender(String server, int port) {
		this.server = server;
		this.port = port;
	}	
	
	/**
	 * Adds authentication information to run over an SMTP server that support
	 * authentication.
	 * @param userName
	 *            User name used to authenticate.
	 * @param password
	 *            Password used to authenticate.
	 */
	public void setAuthentication(String userName, String password) {		
		authentication = true;
		user = userName;
		this.password = password;				
	}

	/**
	 * Start the sending procedure
	 */
	public void send(EMailMessage eMail) throws Exception {			
			// This is the JVM-wide properties object, so these settings stay visible to other code
			// and to later sends.
			Properties props = System.getProperties();

			props.put("mail.transport.protocol", "smtp");
			props.put("mail.smtp.host", server);
			props.put("mail.smtp.port", String.valueOf(port));
			// Lets JavaMail switch to TLS when the server offers STARTTLS.
			props.put("mail.smtp.starttls.enable","true");

			MyAuthenticator authenticator = null;
			if (authentication) {
				props.put("mail.smtp.auth", "true");
				authenticator = new MyAuthenticator(this, user, password);
			}else{
				// Removal is needed because an earlier authenticated send may have left
				// mail.smtp.auth in the shared properties.
				props.remove("mail.smtp.auth");
				authenticator = null;
			}
			
			Session session = Session.getInstance(props, authenticator);
			
			session.setDebug(debug);

			Message msg = new MimeMessage(session);

			EMailAddress from = eMail.getFrom();
			
			msg.setFrom(new InternetAddress(from.getAddress()));

			ArrayList toAddresses = eMail.getTo();
			InternetAddress[] addressTo = new InternetAddress[toAddresses.size()];
			for (int i = 0; i < toAddresses.size(); i++) {
				// Entries may be Strings or EMailAddress objects, and getEMailAddress turns either
				// one into the bare address.
				addressTo[i] = new InternetAddress(getEMailAddress(toAddresses.get(i)));
			}

			msg.setRecipients(Message.RecipientType.TO, addressTo);

			ArrayList ccAddresses = eMail.getCc();
			if(ccAddresses != null && !ccAddresses.isEmpty()){
				InternetAddress[] addressCC = new InternetAddress[ccAddresses.size()];
				for (int i = 0; i < ccAddresses.size(); i++) {
					addressCC[i] = new InternetAddress(getEMailAddress(ccAddresses.get(i)));
				}
				msg.setRecipients(Message.RecipientType.CC, addressCC);
			}

			ArrayList bccAddresses = eMail.getBcc();
			if(bccAddresses != null && !bccAddresses.isEmpty()){
				InternetAddress[] addressBcc = new InternetAddress[bccAddresses.size()];
				for (int i = 0; i < bccAddresses.size(); i++) {
					addressBcc[i] = new InternetAddress(getEMailAddress(bccAddresses.get(i)));
				}
				msg.setRecipients(Message.RecipientType.BCC, addressBcc);
			}
			
			msg.setSubject(eMail.getSubject());

			msg.setHeader("X-Mailer", X_MAILER);
	        msg.setSentDate(new Date());
	        // The content type given with the body becomes the MIME Content-Type of the message.
	        msg.setContent(eMail.getBody(), eMail.getContentType());

	        SMTPTransport t = (SMTPTransport)session.getTransport("smtp");
	        
	            try{
					// With authentication, server and credentials are passed explicitly; otherwise
					// connect takes host and port from the session properties.
					if (authentication)
					    t.connect(server, user, password);
					else
					    t.connect();
					
					t.sendMessage(msg, msg.getAllRecipients());
					logger.info("\nMail was sent successfully.");	
	            } catch (Exception ex) {
	    			// Any failure while connecting or sending is rethrown as a plain Exception
	    			// whose message is the server's last reply.
	    			throw new Exception(t.getLastServerResponse());
	            } 
	            finally {
	            	// Runs on success and on failure, logging the last reply and closing the
	            	// transport.
	            	logger.info("Response: " + t.getLastServerResponse());
					t.close();
	            }		
	}

	/**
	 * Accepts only a String or an EMailAddress; any other type, including null, throws
	 * IllegalArgumentException.
	 */
	private String getEMailAddress(Object obj) {		
		if (obj instanceof String) {
			return (String) obj;
		}else if (obj instanceof EMailAddress) {
			return ((EMailAddress) obj).getAddress();
		} else {
			throw new IllegalArgumentException("Internal Error: Invalid parameter");
		}
	}

	/**
	 * User authentication to run over an SMTP server that supports
	 * authentication.
	 */
	static class MyAuthenticator extends Authenticator {
		String smtpUsername = null;

		String smtpPassword = null;

		private final SmtpSender sender;

		public MyAuthenticator(SmtpSender sender, String username, String password) {
			this.sender = sender;
			smtpUsername = username;
			smtpPassword = password;
		}

		/**
		 * JavaMail calls this when the server requires authentication, and gets back the stored
		 * user name and password.
		 */
		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(smtpUsername, smtpPassword);
		}
	}

	/**
	 * Passed to Session.setDebug on the next send, which makes JavaMail print the protocol
	 * exchange.
	 */
	public void setDebug(boolean dbg) {
		this.debug = dbg;
	}

	private static Logger logger;

	static {
		logger = Logger.getLogger("SmtpSender");
	}			
}
