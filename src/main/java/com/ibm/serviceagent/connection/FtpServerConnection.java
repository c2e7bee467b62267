package com.ibm.serviceagent.connection;

import java.io.IOException;

/**
 * A server-side FTP connection
 */
public interface FtpServerConnection extends Connection {

	/**
	 * Scheme name for server-side FTP connections.
	 */
	String DEFAULT_SCHEME = "ftpserver";

	/**
	 * Read the next command 
	 * @return the command string
	 */
	String readCommand() throws IOException;
	
	/**
	 * The command parameter, if any.
	 * @return the command parameter, basically all characters after the first run of consecutive spaces
	 */
	String getParameter();
	
	/**
	 * Prepare an active data connection to the given address and port.
	 * @exception IOException if the data connection cannot be prepared
	 */
	void prepareDataConnection(String myAddress, int myPort) throws IOException;
	
	/**
	 * Indicate connection info for the server to listen for the client.
	 * 
	 * @return server's address and port IP
	 * @exception IOException
	 */
	String preparePassiveDataConnection() throws IOException;
	
	/**
	 * Create a data connection made as a result of a previous prepareXXDataConnection
	 * 
	 * @return the data <code>StreamConnection</code> 
	 * @exception IOException if no prepareXXDataConnection was done previously or unable to create data connection 
	 */
	StreamConnection openDataConnection() throws IOException;
	
	/**
	 * Send an FTP reply
	 * @param code the 3 digit reply code
	 * @param reply the reply text
	 */
	void sendReply(int code, String reply) throws IOException;
	
}
