/*
 * Wraps an accepted or connected java.net.Socket as a SocketConnection, passing stream, address
 * and option calls straight to the socket. The two-argument constructor can apply defaults of TCP
 * no delay on and a 30-second read timeout. The one-argument form leaves options as they were set,
 * as ServerSocketConnectionFactory does after applying its own timeout and tcpnodelay. The option
 * getters never throw: they log a SocketException and return a fallback value.
 */
package com.ibm.serviceagent.services.connection.socket;

import com.ibm.serviceagent.connection.SocketConnection;
import com.ibm.serviceagent.services.connection.core.ConnectionBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.logging.Logger;

/** Socket Connection Implementation.
  */
public class SocketConnectionImpl extends ConnectionBase implements SocketConnection
{
	protected Socket socket;

	public SocketConnectionImpl(Socket socket)
	{
		this.socket = socket;
	}//SocketConnectionImpl

	/** Construct with option defaults.
	  */
	public SocketConnectionImpl(Socket socket, boolean setDefaults) throws SocketException
	{
		this.socket = socket;
		if (setDefaults) {
			//Set no delay flag
			socket.setTcpNoDelay(true);
			//Set socket timeout to 30 seconds
			socket.setSoTimeout(30000);
		}
	}//SocketConnectionImpl

	public void close() throws IOException
	{
		//Close socket
		socket.close();
	}//close

	public InputStream openInputStream() throws IOException
	{
		// Closing the returned stream also closes the socket itself.
		return socket.getInputStream();
	}//openInputStream

	public OutputStream openOutputStream() throws IOException
	{
		return socket.getOutputStream();
	}//openOutputStream

	public InetAddress getLocalAddress()
	{
		return socket.getLocalAddress();
	}//getLocalAddress

	public int getLocalPort()
	{
		return socket.getLocalPort();
	}//getLocalPort

	public InetAddress getRemoteAddress()
	{
		return socket.getInetAddress();
	}//getRemoteAddress

	public int getRemotePort()
	{
		return socket.getPort();
	}//getRemotePort

	public boolean getTcpNoDelay()
	{
		try {
			return socket.getTcpNoDelay();
		}
		catch (SocketException e) {
			logger.fine("Error acquiring socket TCP no delay flag! " + e);
			// False is also a normal value, so callers cannot tell a failure from the flag being
			// off.
			return false;
		}
	}//getTcpNoDelay

	public int getTimeout()
	{
		try {
			return socket.getSoTimeout();
		}
		catch (SocketException e) {
			logger.fine("Error acquiring socket timeout! " + e);
			// -1 marks failure, since a real timeout is 0 or more, with 0 meaning reads wait
			// indefinitely.
			return -1;
		}
	}//getTimeout

	public void setTcpNoDelay(boolean b) throws SocketException
	{
		socket.setTcpNoDelay(b);
	}//setTcpNoDelay

	public void setTimeout(int to) throws SocketException
	{
		// With a positive value, a read that runs past it throws SocketTimeoutException but leaves
		// the socket usable; 0 waits forever.
		socket.setSoTimeout(to);
	}//setTimeout
	private static Logger logger = Logger.getLogger("SocketConnectionImpl");
	static final long serialVersionUID = 10000L;
}//SocketConnectionImpl
