package com.ibm.serviceagent.services.connection.ftp;

import com.ibm.serviceagent.connection.FtpServerConnection;
import com.ibm.serviceagent.connection.ServerSocketConnection;
import com.ibm.serviceagent.connection.SocketConnection;
import com.ibm.serviceagent.connection.StreamConnection;
import com.ibm.serviceagent.service.SaServices;
import com.ibm.serviceagent.services.connection.ConnectionService;
import com.ibm.serviceagent.services.connection.socket.SocketConnectionImpl;
import com.ibm.serviceagent.utils.SaConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.logging.Logger;

/**
 * An FTP server connection.
 *
 */
public class FtpServerConnectionImpl implements FtpServerConnection
{

	/** The ready code. */
	public static final int
		RC_READY						= 220;
	/** The bad parameters response code. */
	public static final int
		RC_BAD_PARAMETERS				= 501;

	/** The line terminator. */
	private static final String CRLF = "\r\n";

	/**
	 * Creates the connection from the stream connection,
	 * and sends an initial reply to the client.
	 * @throws IOException if an error occurs opening the connection.
	 */
	public FtpServerConnectionImpl(StreamConnection cmdConnection)
		throws IOException
	{
		logger.fine("FTP Server connection being opened!");
		this.cmdConnection = cmdConnection;
		in = new BufferedReader(new InputStreamReader(
				this.cmdConnection.openInputStream()
			));
		out = new PrintStream(this.cmdConnection.openOutputStream());

		// The 220 greeting goes out at construction, so the client sees it before any command is
		// read.
		sendReply(RC_READY, "Greetings");
	}

	/** Close the connection. */
	public void close() throws IOException
	{
		logger.fine("FTP Server connection being closed!");
		// The data connection is closed first so the command channel outlives it.
		closeDataConnection();
		cmdConnection.close();
	}

	/** Closes the data connection, if one is open. */
	protected void closeDataConnection() throws IOException
	{
		if( dataConnection != null )
		{
			StreamConnection c = dataConnection;
			dataConnection = null;
			c.close();
		}
	}

	/** Returns the parameter.
	 * @see #readCommand() */
	public String getParameter()
	{
		return parameter;
	}

	/** Returns the open data connection. */
	public StreamConnection openDataConnection() throws IOException
	{
		if( dataConnection == null )
		{
			if( dataIP == null )
			{
				throw new IllegalStateException("No Data IP prepared!");
			}
			try
			{
				// A failed connect is only logged, leaving the result null; callers must check for
				// null instead of catching.
				dataConnection = new SocketConnectionImpl(new Socket(dataIP, dataPort), true);
			}
			catch( Exception e )
			{
				logger.fine("Error opening FTP data connection! "+SaConstants.NL+e);
			}
		}
		return dataConnection;
	}

	/** Prepares a data connection to the remote client's address. */
	public void prepareDataConnection(String hostName, int port)
		throws IOException
	{
		logger.fine("Preparing FTP data connection to \""+hostName+":"+port+"\"!");
		// Any earlier data connection is closed before a new target is set.
		closeDataConnection();
		// verify port
		if( port < 0 )
		{
			throw new IllegalArgumentException("Bad port specified!");
		}

		// The client's given host name is ignored; the data link always goes to the command
		// connection's peer, which is null for non-socket connections.
		dataIP = getRemoteAddress();
		dataPort = port;
	}

	/** Prepares a passive listening data connection. */
	public String preparePassiveDataConnection()
		throws IOException
	{
		ConnectionService		conns;
		ServerSocketConnection	ssc;
		
		closeDataConnection();
		conns = (ConnectionService)SaServices.getServiceInstance(
			connectionServiceClass == null
			? ( connectionServiceClass =
				loadClass("com.ibm.serviceagent.services.connection.ConnectionService")
			)
			: connectionServiceClass
		);
		// "serversocket:" carries no port parameter; the port actually bound is read back from the
		// connection below.
		ssc = (ServerSocketConnection)conns.open(
			"serversocket:"
		);
		String ip =
			encodeIP(ssc.getLocalAddress(), ssc.getLocalPort());
		// The 227 reply must precede acceptAndOpen(), since the client connects only after
		// learning the address; this call blocks until it does.
		sendReply(ACCEPT_PASV, ip);
		try
		{
			dataConnection = (StreamConnection)ssc.acceptAndOpen();
		}
		finally
		{
			try
			{
				// The listener serves one data link and is closed whether or not accept worked;
				// close errors are ignored.
				ssc.close();
			}
			catch(IOException e) {}
		}
		return ip;
	}

	/**
	 * Reads the command to set the verb and parameter.
	 *
	 * @return		The FTP verb sent by the client.
	 * The parameter is returned as from getParameter().
	 * @see #verb
	 * @see #parameter
	 */
	public String readCommand() throws IOException
	{
		verb = null;
		parameter = null;

		String l = null;
		try
		{
			// Socket timeouts and resets leave the line null, so they read as end of input.
			l = in.readLine();
		}
		catch( SocketTimeoutException e )
		{
			logger.fine("Error reading FTP command! "+e);
		}
		catch( SocketException e )
		{
			logger.fine("Error reading FTP command! "+e);
		}
		// keep passwords out of the log
		logger.finer("FTP command read: "
			+( l != null && l.toUpperCase().startsWith("PASS ") ? "PASS ****" : l ));
		if( l == null )
		{
			return null;
		}

		// get verb and parameter
		verb = getVerb(l);
		// Example: "RETR a b" gives verb "RETR" and parameter "a b"; "NOOP" gives a null
		// parameter.
		parameter = getParameter(l);
		return verb;
	}

	/**
	 * Sends a reply to the client.
	 *
	 * @param code		The reply code.
	 * @param line		The line to send.
	 * @exception IOException on errors.
	 */
	public void sendReply(int code, String line)
		throws IOException
	{
		if( line == null )
		{
			line = "";
		}
		writeln(out, code, line);
	}

	/** The connection to the remote client. */
	protected StreamConnection cmdConnection;
	/** The print stream (going to client). */
	protected PrintStream out;
	/** The buffered reader (coming from client) to read client commands. */
	protected BufferedReader in;
	/** The address for the data connection. */
	protected InetAddress dataIP;
	/** The port for the data connection. */
	protected int dataPort;
	/** The opened data connection. */
	protected StreamConnection dataConnection;

	/** The latest FTP verb read. */
	protected String verb;
	/** The latest FTP parameter read. */
	protected String parameter;

	/** The entering passive mode response code. */
	protected static final int
		ACCEPT_PASV				= 227;

	/**
	 * Encodes the specified address and port as
	 * comma-separated numbers, the port as its high and low bytes.
	 *
	 * @return		The encoded IP, with port.
	 */
	protected String encodeIP(InetAddress addr, int port)
	{
		StringBuffer ip = new StringBuffer();
		// Only dotted IPv4 addresses give the four comma-separated numbers the PASV reply expects.
		ip.append(addr.getHostAddress().replace('.', ','));
		ip.append(',');
		// Example: port 5001 writes 19,137 since 19*256+137 = 5001.
		ip.append(port >> 8);
		ip.append(',');
		ip.append(port & 0xFF);
		return ip.toString();
	}

	/** Returns the remote address of the command connection. */
	protected InetAddress getRemoteAddress()
	{
		if( cmdConnection instanceof SocketConnection )
		{
			return ((SocketConnection)cmdConnection).getRemoteAddress();
		}
		return null;
	}

	/**
	 * Gets the verb out of the specified command.
	 *
	 * @param line	The line to parse for verb.
	 * @return		The verb.
	 */
	protected static String getVerb(String line)
	{
		try
		{
			int q = line.indexOf(' ');
			int p = line.length();
			if( q > -1 )
			{
				// q is always below the length here, so the verb ends at the first space.
				p = Math.min(q, p);
			}
			return line.substring(0,p).toUpperCase();
		}
		catch( RuntimeException e )
		{
			logger.fine("Error parsing FTP verb for command \""+line+"\"!");
			return null;
		}
	}

	/**
	 * Gets the parameter out of the specified command.
	 *
	 * @param line	The line to parse for parameter.
	 * @return		The parameter, including any whitespace specified.
	 */
	protected static String getParameter(String line)
	{
		try
		{
			int p = line.indexOf(' ');
			if( p == -1 )
			{
				return null;
			}
			return line.substring(p+1);
		}
		catch( RuntimeException e )
		{
			logger.fine(
				"Error parsing FTP parameter for command \""+line+"\"!");
			return null;
		}
	}

	/**
	 * Writes the code and string as a line (<code>code line CRLF</code> where CRLF
	 * is <code>\r\n</code>) to the specified stream.
	 *
	 * @param out		The PrintStream to write to.
	 * @param code		The reply code.
	 * @param line		The line to write.
	 * @exception IOException on I/O errors.
	 */
	protected static void writeln(PrintStream out, int code, String line)
		throws IOException
	{
		StringBuffer sb = new StringBuffer();
		sb.append(code);
		sb.append(' ');
		if( line != null )
		{
			sb.append(line);
		}
		sb.append(CRLF);
		logger.finer("Writing FTP response: "+sb.toString());
		out.print(sb.toString());
		// Each reply is flushed at once so the client never waits on a buffered line.
		out.flush();
	}

	private static Logger logger = Logger.getLogger("FtpServerConnectionImpl");

	/** The serialversionUID of this class. */
	static final long serialVersionUID = 10000L;

	/** Cached ConnectionService class. */
	static Class connectionServiceClass;

	/** Proxy for Class.forName(). */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
