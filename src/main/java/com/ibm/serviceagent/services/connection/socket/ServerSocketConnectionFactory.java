package com.ibm.serviceagent.services.connection.socket;

import com.ibm.serviceagent.connection.Connection;
import com.ibm.serviceagent.connection.ServerSocketConnection;
import com.ibm.serviceagent.services.connection.core.ConnectionFactoryBase;
import com.ibm.serviceagent.services.connection.core.ConnectionUri;
import com.ibm.serviceagent.utils.Dns;
import com.ibm.serviceagent.utils.PropertyHelper;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Properties;
import java.util.logging.Logger;

/** Server Socket Connection Factory.
  */
public class ServerSocketConnectionFactory extends ConnectionFactoryBase
{
	public ServerSocketConnectionFactory()
	{
		addScheme("serversocket");
	}//ServerSocketConnectionFactory

	public Connection createConnection(String spec) throws IOException
	{
		logger.fine("Creating Connection for " + spec);
		return new ServerSocketConnectionImpl(new ConnectionUri(spec));
	}//createConnection

	public class ServerSocketConnectionImpl implements ServerSocketConnection
	{
		protected ServerSocket serverSocket;

		/**
		 * Defaults: port -1 scans for a free port, accept-timeout 0 makes accept block
		 * indefinitely, retries 3, backlog 5, timeout 30000 ms, tcpnodelay true. open() runs last
		 * because it reads these fields.
		 */
		public ServerSocketConnectionImpl(ConnectionUri uri) throws IOException
		{
			//Get parameters
			Properties p = uri.getParameters();
			//Get server socket bind address
			String paddr = PropertyHelper.getString(p, "address", null);
			address = paddr; //may be null
			//Get server socket bind port
			int pport = PropertyHelper.getInt(p, "port", -1);
			port = pport;
			//Get server socket accept timeout
			acceptTimeout = PropertyHelper.getInt(p, "accept-timeout", 0);
			//Get the number of retries during accept
			retries = PropertyHelper.getInt(p, "retries", 3);
			//Get the server socket backlog
			int pbacklog = PropertyHelper.getInt(p, "backlog", 5);
			backlog = pbacklog;
			//Get the allow IP address parameter
			String[] ips = PropertyHelper.getCommaDelimArray(p, "allow-ips", false);
			// allowIps stays null without allow-ips, which checkAccept treats as allowing every
			// client.
			if (ips != null && ips.length > 0) {
				allowIps = new IpPattern[ips.length];
				for (int i = 0; i < ips.length; i++)
					allowIps[i] = new IpPattern(ips[i]);
			}
			//Get the timeout for accepted connections
			timeout = PropertyHelper.getInt(p, "timeout", 30000);
			//Get tcp no delay flag
			tcpNoDelay = PropertyHelper.getBoolean(p, "tcpnodelay", true);
			//Open the server socket
			serverSocket = open();
		}//ServerSocketConnectionImpl

		/**
		 * Loops past denied clients and returns null once close has been called.
		 * SocketTimeoutException is an IOException, so its own catch must stay ahead of the
		 * reopening handler.
		 */
		public Connection acceptAndOpen() throws IOException
		{
			int retry = 0;
			//Accept until closed or until allow IP address check passes
			while (true) {
				if (closing) {
					//Closing, return null
					return null;
				}
				Socket client = null;
				try {
					//Accept client connection
					client = serverSocket.accept();
					//Check allow IP
					if (!checkAccept(client.getInetAddress(), client.getPort())) {
						logger.fine("Socket from [" + client.getRemoteSocketAddress() + "] denied access!");
						//Close socket throwing away any exceptions
						try { client.close(); }
						catch (Exception ee) { }
					}
					else {
						//Mark in debug mode that socket was accepted
						logger.fine("Socket from [" + client.getRemoteSocketAddress() + "] accepted!");
						//Set socket timeout and tcp no delay
						if (timeout > 0)
							client.setSoTimeout(timeout);
						client.setTcpNoDelay(tcpNoDelay);
						//Reset retry count
						retry = 0;
						//Create new connection
						return new SocketConnectionImpl(client);
					}
				}
				catch (SecurityException e) {
					logger.fine("Security exception during socket accept! " + e);
					throw e;
				}
				catch (SocketTimeoutException e) {
					//Accept timeout expired, report to caller without reopening
					throw e;
				}
				catch (IOException e) {
					//If closing (server socket closed)
					if (closing)
						return null;
					// retry is checked before it is incremented. With retries=3 the server socket
					// is reopened four times, and the fifth consecutive failure is thrown. Only a
					// successful accept resets the count, not a denied client.
					if (retry > retries) {
						//Log error and rethrow
						logger.fine("Error during socket accept, after " + retries + " throwing exception! " + SaConstants.NL + SaLog.getStackTrace(e));
						throw e;
					}
					//Increment retry count
					retry++;
					//Log error and retry
					logger.fine("Error during socket accept, reopening server socket! " + e);
					//Close and reopen the server socket
					try {
						serverSocket.close();
						serverSocket = open();
					}
					catch (SecurityException e3) {
						//Unrecoverable error (must exit)
						logger.fine("Security error during socket reopen! " + e3);
						throw e3;
					}
					catch (IOException e2) {
						//Unrecoverable error (must exit)
						logger.fine("Error during socket reopen! " + e2);
						throw e2;
					}
				}
			}
		}//acceptAndOpen

		/**
		 * closing is set before the socket is closed. A thread blocked in accept then sees it and
		 * returns null instead of reopening. serverSocket is null afterwards even if close throws.
		 */
		public void close() throws IOException
		{
			//Mark as closing
			closing = true;
			try {
				//Close the socket
				serverSocket.close();
			}
			finally {
				serverSocket = null;
			}
		}//close

		public int getAcceptTimeout()
		{
			return acceptTimeout;
		}//getAcceptTimeout

		public InetAddress getLocalAddress()
		{
			return serverSocket.getInetAddress();
		}//getLocalAddress

		public int getLocalPort()
		{
			return serverSocket.getLocalPort();
		}//getLocalPort

		public int getRetries()
		{
			return retries;
		}//getRetries

		/**
		 * A null address binds to the local host address from Dns, not the wildcard address. The
		 * accept timeout is applied to every socket opened, including reopens.
		 */
		protected ServerSocket open() throws IOException
		{
			//Get the InetAddress from the address or the local host address
			InetAddress host = null;
			if (address == null)
				host = Dns.getLocalHostInetAddress();
			else
				host = InetAddress.getByName(address);
			//Determine if port was specified
			ServerSocket socket = null;
			if (port == -1) {
				//Bind to first available port
				socket = bindServerSocket(host, backlog);
			}
			else {
				//Bind to specified port
				socket = new ServerSocket(port, backlog, host);
			}
			//Set the accept timeout
			socket.setSoTimeout(acceptTimeout);
			return socket;
		}//open

		protected ServerSocket bindServerSocket(InetAddress host, int acceptCount) throws IOException
		{
			// Tries ports 1024 through 65535 in order and returns the first that binds. Any
			// IOException counts as unavailable.
			int port = 0x0400;
			while (port < 0x10000) {
				try {
					ServerSocket socket = new ServerSocket(port, acceptCount, host);
					//Socket opened, return
					return socket;
				}
				catch (IOException e) {
					//Unavailable port error
				}
				port++;
			}
			//No available port
			throw new BindException("No available port!");
		}//bindServerSocket

		/**
		 * A client passes if any one pattern matches.
		 */
		protected boolean checkAccept(InetAddress address, int port)
		{
			//No allow IP property specified
			if (allowIps == null)
				return true;
			for (int i = 0; i < allowIps.length; i++) {
				if (allowIps[i].isAllowed(address, port))
					return true;
			}
			return false;
		}//checkAccept

		protected boolean closing = false;
		protected int retries;
		protected int acceptTimeout;
		//Server socket bind address
		protected String address;
		//Server socket bind port number
		protected int port = -1;
		//Server socket accept backlog
		protected int backlog = 0;

		//Socket/connection data
		protected int timeout;
		protected boolean tcpNoDelay;
		protected IpPattern[] allowIps;
	}//ServerSocketConnectionImpl

	/** IP Pattern Class.
	  */
	class IpPattern
	{
		//The address text
		String pip;
		//The port number
		int pport = -1;

		IpPattern(String pattern)
		{
			int p = pattern.indexOf(':');
			if (p == -1)
				pip = pattern;
			else {
				pip = pattern.substring(0, p);
				try {
					pport = Integer.parseInt(pattern.substring(p + 1));
				}
				catch (Exception e) {
					//Bad number - retain wildcard port specification
				}
			}
		}//IpPattern

		boolean isAllowed(InetAddress address, int port)
		{
			// An exact text match against getHostAddress, so host names do not match.
			return pip.equals(address.getHostAddress()) && (pport == -1 || port == pport);
		}//isAllowed
	}//IpPattern
	private static Logger logger = Logger.getLogger("ServerSocketConnectionFactory");
	static final long serialVersionUID = 10000L;
}//ServerSocketConnectionFactory
