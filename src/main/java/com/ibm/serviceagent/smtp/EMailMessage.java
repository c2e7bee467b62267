package com.ibm.serviceagent.smtp;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Contains eMail message
 */
public class EMailMessage {

	/**
	 * Constructor with mandatory fields
	 * @param fromEMail eMail sender
	 * @param eMailSubject eMail subject
	 * @param eMailBody eMail body
	 */
	public EMailMessage(EMailAddress fromEMail, String eMailSubject, String eMailBody) {
		from = fromEMail;
		subject = eMailSubject;
		body = eMailBody;		
	}
	/**
	 * Constructor with mandatory fields
	 * @param fromEMail eMail sender
	 * @param eMailTo
	 * @param eMailSubject eMail subject
	 * @param eMailBody eMail body
	 */
	public EMailMessage(EMailAddress fromEMail, EMailAddress eMailTo, String eMailSubject, String eMailBody) {
		this(fromEMail, eMailSubject, eMailBody);
		// The to list is created at field initialisation, so it already exists when the delegated
		// constructor returns.
		to.add(eMailTo);
	}
	/**
	 * The default type is text/plain, kept unless a caller overrides it.
	 */
	private String contentType = "text/plain";
	/**
	 * Set the content type. The default is "text/plain"
	 * @param type
	 */
	public void setContectType(String type) {
		contentType = type;
	}
	/**
	 * @return content type
	 */
	public String getContentType() {
		return contentType;
	}
	private String charSet = "us-ascii";
	/**
	 * Set the message character set. The default is "us-ascii"
	 * @param charSet charSet type
	 */
	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}
	/**
	 * @return message character set
	 */
	public String getCharSet() {
		return charSet;
	}
	private EMailAddress from;
	private String subject;
	private String body;	
	/**
	 * These are raw lists. Callers must keep the element type consistent, because nothing here
	 * checks it.
	 */
	private ArrayList to = new ArrayList();
	private ArrayList Cc = new ArrayList();
	private ArrayList Bcc = new ArrayList();
	/**
	 * @return message body
	 */
	public String getBody() {
		return body;
	}
	/**
	 * Set message body
	 * @param body message body
	 */
	public void setBody(String body) {
		this.body = body;
	}
	/**
	 * @return sender's name and address
	 */
	public EMailAddress getFrom() {
		return from;
	}
	/**
	 * Set sender's name and address
	 * @param from sender's name and address
	 */
	public void setFrom(EMailAddress from) {
		this.from = from;
	}
	/**
	 * @return message subject
	 */
	public String getSubject() {
		return subject;
	}
	/**
	 * Set message subject
	 * @param subject message subject
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**
	 * @return list of the to recipients. Each element is instance of the EMailAddress
	 * @see com.ibm.serviceagent.smtp.EMailAddress
	 */
	public ArrayList getTo() {
		// This returns the live list, so changes made through it alter this message.
		return to;
	}
	/**
	 * Set list of the "to" recipients
	 * @param to list of the to recipients. Each element is instance of the EMailAddress
	 * @see com.ibm.serviceagent.smtp.EMailAddress
	 */
	public void setTo(ArrayList to) {
		// The given list is stored as-is, and later changes to it by the caller show up in the
		// message.
		this.to = to;
	}
	/**
	 * Add "to" recipient
	 * @param eMail "to" recipient's name and address
	 */
	public void addTo(EMailAddress eMail) {
		to.add(eMail);
	}
	/**
	 * @return list of the "cc" recipients. Each element is instance of the EMailAddress
	 * @see com.ibm.serviceagent.smtp.EMailAddress
	 */
	public ArrayList getCc() {
		return Cc;
	}
	/**
	 * Set list of the "cc" recipients
	 * @param cc of the "cc" recipients. Each element is instance of the EMailAddress
	 * @see com.ibm.serviceagent.smtp.EMailAddress
	 */
	public void setCc(ArrayList cc) {
		Cc = cc;
	}
	/**
	 * Add "cc" recipient
	 * @param eMail "cc" recipient's name and address
	 */
	public void addCc(EMailAddress eMail) {
		Cc.add(eMail);
	}
	/**
	 * @return list of the "bcc" recipients. Each element is instance of the EMailAddress
	 * @see com.ibm.serviceagent.smtp.EMailAddress
	 */
	public ArrayList getBcc() {
		return Bcc;
	}
	/**
	 * @param bcc list of the "bcc" recipients. Each element is instance of the EMailAddress
	 * @see com.ibm.serviceagent.smtp.EMailAddress
	 */
	public void setBcc(ArrayList bcc) {
		Bcc = bcc;
	}
	/**
	 * @param eMail "bcc" recipient's name and address
	 * @see com.ibm.serviceagent.smtp.EMailAddress
	 */
	public void addBcc(EMailAddress eMail) {
		Bcc.add(eMail);
	}
	
	
	/**
	 * Splits a comma-separated string into trimmed String tokens, not EMailAddress objects.
	 * StringTokenizer skips empty tokens, so "a, ,b" yields ["a", "", "b"] and "a,,b" yields ["a",
	 * "b"].
	 */
	public ArrayList getAsArrayList(String eMails) {
		ArrayList al = new ArrayList();
		StringTokenizer st = new StringTokenizer(eMails, ",");
		while(st.hasMoreTokens()) {
			al.add(st.nextToken().trim());
		}
		return al;
	}
}
