/*
 * Speaks SMTP directly over a socket to send an EMailMessage. connect opens the socket, reads the
 * server greeting and sends HELO. send then authenticates once if credentials were set, issues
 * MAIL From and one RCPT To per To, Cc and Bcc address, and writes headers and body after DATA;
 * disconnect sends QUIT and closes the socket. Authentication tries LOGIN, CRAM-MD5 or PLAIN and
 * moves to the next mechanism when the server answers 504. Every command goes through println and
 * every reply through readLine, which share the socket's writer and reader, so connect must run
 * before any other network call.
 */
package com.ibm.serviceagent.smtp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import com.ibm.serviceagent.utils.Base64;

public class SMTP {

	private String server;
	private int port;
	private PasswordAuthentication authenticator;
	/**
	 * Current mechanism. It starts at AUTH_LOGIN and authenticate changes it when the server
	 * rejects a mechanism, so the fallback choice stays in place for later sends.
	 */
	private int authType = AUTH_LOGIN;
	/**
	 * Set once a mechanism succeeds and never cleared, so send authenticates at most once per
	 * instance.
	 */
	private boolean authenticated = false;

	public static final int AUTH_LOGIN = 1;
	public static final int AUTH_PLAIN = 2;
	public static final int AUTH_CRAM_MD5 = 3;

	private static final int DEFAULT_PORT = 25;
	
	public static final String X_MAILER = "IBM Electronic Service Agent";
	public static final String COMMENT = "Automatic PMR notification";

	public SMTP(String server) {
		this(server, DEFAULT_PORT);
	}

	public SMTP(String server, int port) {
		this.server = server;
		this.port = port;
	}

	/**
	 * Must be called after connect, because socket is only created there.
	 */
	public void setSoTimeout(int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}

	public void setAuthentication(String userName, String password) {
		setAuthentication(userName, password, AUTH_LOGIN);
	}

	public void setAuthentication(String userName, String password, int authType) {
		// The password is copied into a char array because PasswordAuthentication takes it as
		// char[].
		char[] pass = new char[password.length()];
		password.getChars(0, pass.length, pass, 0);
		
		PasswordAuthentication authenticator = new PasswordAuthentication(userName, pass);
		setAuthenticator(authenticator, authType);	
	}
	
	public void setAuthenticator(PasswordAuthentication authenticator) {
		setAuthenticator(authenticator, AUTH_LOGIN);
	}

	public void setAuthenticator(PasswordAuthentication authenticator, int authType) {
		this.authenticator = authenticator;
		// Only the three AUTH_ constants are accepted; any other value throws.
		if (authType != AUTH_LOGIN && authType != AUTH_PLAIN
				&& authType != AUTH_CRAM_MD5)
			throw new IllegalArgumentException("Invalid authentication type: "
					+ authType);

		this.authType = authType;
	}

	public void connect() throws IOException {
		socket = new Socket(server, port);
		// Reads block for at most 20000 ms; after that readLine logs the timeout and returns null.
		setSoTimeout(20000);	
		input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		output = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
		String response = readLine();
		if (response == null)
			throw new IOException("Cannot connect to SMTP server " + server);
		try{	
			// Consume further positive greeting continuation lines
			while (response.indexOf('-') == 3 && (response = readLine()) != null) {
				if (!response.startsWith("2"))
					throw new ProtocolException("Exception "
							+ response);
			}
		}catch(Exception e){
			// A failure while reading continuation lines is logged, and connecting goes on with
			// HELO.
			logger.severe("SMTP Socket: Cannot readLine() appropiately "+e);
		}
		// HELO must be answered with 250, and its continuation lines are consumed the same way as
		// the greeting's.
		println("HELO SMTP");
		response = readLine();
		if (!response.startsWith("250"))
			throw new ProtocolException(response);
		while (response.indexOf('-') == 3) {
			response = readLine();
			if (!response.startsWith("2"))
				throw new ProtocolException(response);
		}
	}

	private void authenticate() throws IOException {
		int counter = 1;

		// Up to three mechanisms are tried. Starting from LOGIN, a 504 to each one gives LOGIN,
		// then CRAM-MD5, then PLAIN, and after that the loop ends with "Cannot authenticate". A
		// ProtocolException is not caught here and stops the loop at once.
		while (counter <= 3) {
			try {
				if (authType == AUTH_LOGIN)
					authenticateLOGIN();
				else if (authType == AUTH_CRAM_MD5)
					authenticateCRAM_MD5();
				else if (authType == AUTH_PLAIN)
					authenticatePLAIN();
				else
					throw new IllegalArgumentException(
							"Invalid authentication type: " + authType);
				
				authenticated = true;
				break;
			} catch (UnsupportedOperationException uoe) {
				counter++;
				// Rotates LOGIN to CRAM_MD5 to PLAIN and back to LOGIN.
				if (authType == AUTH_LOGIN)
					authType = AUTH_CRAM_MD5;
				else if (authType == AUTH_CRAM_MD5)
					authType = AUTH_PLAIN;
				else if (authType == AUTH_PLAIN)
					authType = AUTH_LOGIN;
			}
		}

		if (!authenticated)
			throw new IOException("Cannot authenticate");
	}

	public void send(EMailMessage eMail) throws IOException {
		// Authentication runs only when credentials were set and have not yet succeeded on this
		// instance.
		if (authenticator != null && authenticated == false) {
			authenticate();
		}

		EMailAddress from = eMail.getFrom();

		println("MAIL From: " + singleLine(from.getAddress()));
		String response = readLine();
		if (!response.startsWith("250"))
			throw new ProtocolException(response);

		// Send "RCPT TO" command
		StringBuffer toLine = new StringBuffer();
		// To entries are Strings and are parsed into EMailAddress, while Cc and Bcc entries are
		// cast to EMailAddress directly.
		ArrayList toAddresses = eMail.getTo();
		int i;
		EMailAddress toEMail;
		for (i = 0; i < toAddresses.size(); i++) {
			toEMail = new EMailAddress((String) toAddresses.get(i));

			println("RCPT To: " + singleLine(toEMail.getAddress()));
			response = readLine();
			if (!response.startsWith("250"))
				throw new ProtocolException(response);

			// The To header joins the display forms with commas, so recipients a and b give "a,b".
			if (i == 0)
				toLine.append(toEMail.toString());
			else
				toLine.append("," + toEMail.toString());
		}

		StringBuffer ccLine = new StringBuffer();
		ArrayList ccAddresses = eMail.getCc();
		if (ccAddresses != null && !ccAddresses.isEmpty()) {
			EMailAddress ccEMail;
			for (i = 0; i < ccAddresses.size(); i++) {
				ccEMail = (EMailAddress) ccAddresses.get(i);
				println("RCPT To: " + singleLine(ccEMail.getAddress()));
				response = readLine();
				if (!response.startsWith("250"))
					throw new ProtocolException(response);

				if (i == 0)
					ccLine.append(ccEMail.toString());
				else
					ccLine.append("," + ccEMail.toString());
			}
		}

		// Send "BCC" command
		ArrayList bccAddresses = eMail.getBcc();
		// Bcc recipients get a RCPT To but are left out of the headers, so other recipients do not
		// see them.
		if (bccAddresses != null && !bccAddresses.isEmpty()) {
			for (i = 0; i < bccAddresses.size(); i++) {
				println("RCPT To: "
						+ singleLine(((EMailAddress) bccAddresses.get(i)).getAddress()));
				response = readLine();
				if (!response.startsWith("250"))
					throw new ProtocolException(response);
			}
		}

		// Send "DATA" command
		println("DATA");
		response = readLine();
		// A 354 reply means the server is ready for the message text; any other reply stops the
		// send before headers are written.
		if (!response.startsWith("354"))
			throw new ProtocolException(response);

		// Generate required RFC 822 headers. Valid subject, from and to
		// headers are required
		println("Subject: " + singleLine(eMail.getSubject()));
		println("From: " + singleLine(from.toString()));
		println("To: " + singleLine(toLine.toString()));
		
		if (ccLine.length() != 0)
			println("Cc: " + singleLine(ccLine.toString()));

		// Optional RFC local headers for IBM systems				
		println("Date: " + dateFormat.format(new Date()));
		println("Comment: "+ COMMENT);
		println("X-Mailer: "+ X_MAILER);

		// Set Content type if present
		String contentType = eMail.getContentType();
		String charSet = eMail.getCharSet();
		// Content-Type is written only when a content type is set; a charset without a content
		// type is ignored.
		if (contentType != null) {
			if (charSet != null)
				println("Content-Type: " + singleLine(contentType) + "; charset=\""+ singleLine(charSet) + "\"");
			else
				println("Content-Type: " + singleLine(contentType));
		}

		// Separator between headers and message text
		println();

		// The empty line written just above ends the header block. String.split drops trailing
		// empty strings, so blank lines at the end of the body are not sent.
		String[] lines = eMail.getBody().split("\n");

		for (int j = 0; j < lines.length; j++) {
			String line = lines[j];
			// Lines starting with a dot are doubled so they are not taken as end of data
			if (line.startsWith("."))
				line = "." + line;
			println(line);
		}

		// A line holding only "." ends the DATA section, and the server then replies 250 if it
		// accepted the message.
		println();
		println(".");

		response = readLine();
		if (!response.startsWith("250"))
			throw new ProtocolException(response);
	}

	/**
	 * Sends AUTH LOGIN, then the Base64 user name and the Base64 password, each after a 334
	 * prompt. A 504 to the first command becomes UnsupportedOperationException so that
	 * authenticate can try another mechanism. Any other unexpected reply is a ProtocolException,
	 * and success is 235.
	 */
	private void authenticateLOGIN() throws IOException,
			UnsupportedOperationException {
		println("auth login");

		String response = readLine();
		if (!response.startsWith("334"))
			if (response.startsWith("504"))
				throw new UnsupportedOperationException(
						"504 Unrecognized authentication type");
			else
				throw new ProtocolException(response);

		String userName = authenticator.getUserName();

		println(Base64.encode(userName.getBytes()));
		response = readLine();
		if (!response.startsWith("334"))
			throw new ProtocolException(response);

		String password = new String(authenticator.getPassword());
		println(Base64.encode(password.getBytes()));
		response = readLine();
		if (!response.startsWith("235"))
			throw new ProtocolException(response);
	}

	/**
	 * Sends all credentials in one command, using the user name for both of the first two fields.
	 * A 235 reply means success, and 504 signals an unsupported mechanism.
	 */
	private void authenticatePLAIN() throws IOException,
			UnsupportedOperationException {
		String userName = authenticator.getUserName();
		String password = new String(authenticator.getPassword());

		// AUTH PLAIN auth login AUTHENTICATE = userID \0 distName \0 password

		String authString = userName + "\0" + userName + "\0" + password;
		println("AUTH PLAIN "
				+ Base64.encode(authString.getBytes()));

		String response = readLine();
		if (!response.startsWith("235"))
			if (response.startsWith("504"))
				throw new UnsupportedOperationException(
						"504 Unrecognized authentication type");
			else
				throw new ProtocolException(response);
	}

	/**
	 * The 334 reply carries a Base64 challenge. The answer is the Base64 of the user name, a
	 * space, and the lowercase hex keyed MD5 of the challenge, with the password as key.
	 */
	private void authenticateCRAM_MD5() throws IOException,
			UnsupportedOperationException {
		String userName = authenticator.getUserName();
		String password = new String(authenticator.getPassword());
		println("AUTH CRAM-MD5");

		String response = readLine();
		if (!response.startsWith("334"))
			if (response.startsWith("504"))
				throw new UnsupportedOperationException(
						"504 Unrecognized authentication type");
			else
				throw new ProtocolException(response);

		byte[] chalange = getChalange(response);
		byte[] digest = null;
		try {
			digest = getKeyedMD5(chalange, password.getBytes());
		} catch (Exception e) {
			throw new IOException(e.toString());
		}

		String credentials = userName + " " + bytesToHex(digest);
		println(Base64.encode(credentials.getBytes()));

		response = readLine();
		if (!response.startsWith("235"))
			throw new ProtocolException(response);
	}

	/**
	 * Rejects CR and LF so that a value cannot end a command or header early and begin another
	 * one; null passes through unchanged.
	 */
	private static String singleLine(String value) {
		if (value != null
				&& (value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0))
			throw new IllegalArgumentException(
					"Line break not allowed in SMTP command or header value");
		return value;
	}

	/**
	 * Takes everything after the first space of the trimmed reply, so "334 abc" gives "abc", and
	 * Base64-decodes it. Without a space, indexOf gives -1 and the whole reply is decoded.
	 */
	private byte[] getChalange(String response) {
		response = response.trim();
		int i = response.indexOf(" ");
		return Base64.decode(response.substring(i + 1));
	}

	/**
	 * Computes HMAC-MD5. A key longer than 64 bytes is first hashed to 16 bytes, then zero-padded
	 * to 64 and XORed with 0x36 for the inner pad and 0x5C for the outer pad. The result is
	 * MD5(opad + MD5(ipad + buffer)), 16 bytes long.
	 */
	public static byte[] getKeyedMD5(byte[] buffer, byte[] key)
			throws NoSuchAlgorithmException {
		byte[] digest;
		byte[] ipad = new byte[64];
		byte[] opad = new byte[64];

		MessageDigest md5 = MessageDigest.getInstance("MD5");
		if (key.length > 64) {
			md5.update(key);
			key = md5.digest();
		}

		System.arraycopy(key, 0, ipad, 0, key.length);
		System.arraycopy(key, 0, opad, 0, key.length);

		for (int i = 0; i < 64; i++) {
			ipad[i] ^= 0x36;
			opad[i] ^= 0x5C;
		}
		md5.reset();
		md5.update(ipad);
		md5.update(buffer);
		digest = md5.digest();

		md5.reset();
		md5.update(opad);
		md5.update(digest);
		digest = md5.digest();

		return digest;
	}

	/**
	 * Lowercase hex digits indexed by nibble value.
	 */
	static final char[] HEX = "0123456789abcdef".toCharArray();

	private String bytesToHex(byte[] bytes) {
		if (bytes == null)
			return "";
		StringBuffer sb = new StringBuffer(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			// Masking after the shift removes sign extension, so byte -1 (0xFF) gives index 15
			// twice and becomes "ff", and 0x3A becomes "3a".
			sb.append(HEX[(bytes[i] >> 4) & 0x0F]);
			sb.append(HEX[bytes[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * QUIT is sent and the socket is closed without reading the server's reply.
	 */
	public void disconnect() throws IOException {
		println("QUIT");
		socket.close();
	}

	public boolean isConnected() {
		return socket.isConnected();
	}

	/**
	 * Returns null both at end of stream and when reading fails, including on a socket timeout;
	 * the failure is logged, not thrown.
	 */
	private String readLine() throws IOException {

		String line = null;
		try{
			line = input.readLine();
		}catch(IOException e){
			logger.severe("No more lines to read in socket "+e);
		}
		if (line != null) {
			logger.finest("S: " + line);
		}

		return line;
	}

	/**
	 * Each line ends with CRLF and is flushed at once, so the server has the whole command before
	 * its reply is read.
	 */
	private void println(String message) throws IOException {
			output.write(message);
			output.write(CRLF);
			output.flush();
			logger.finest("C: " + message);
	}
	
	
	private void println() throws IOException {
	
			output.write(CRLF);
			output.flush();
			logger.finest("C: ");	
	}

	private static Logger logger;

	// Streams used by the socket
	private Socket socket;

	private BufferedReader input;

	private BufferedWriter output;
	
	
	static{
		logger = Logger.getLogger("SMTP");
	}


	/**
	 * SMTP line terminator, used for every line written, including body lines.
	 */
	private static final String CRLF = "\r\n";	

	/**
	 * Formats the Date header as day name, day of month, month, four-digit year, 24-hour time and
	 * numeric zone offset.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");

}
