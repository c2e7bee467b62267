package com.ibm.serviceagent.services.connection.ftp;

import com.ibm.serviceagent.connection.Connection;
import com.ibm.serviceagent.connection.ConnectionServer;
import com.ibm.serviceagent.connection.StreamConnection;
import com.ibm.serviceagent.service.SaServices;
import com.ibm.serviceagent.services.connection.ConnectionService;
import com.ibm.serviceagent.services.connection.core.ConnectionFactoryBase;
import com.ibm.serviceagent.services.connection.core.ConnectionUri;

import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A factory to create FtpServerConnections.
 *
 */
public class FtpServerConnectionFactory extends ConnectionFactoryBase
{

	/**
	 * Creates an FtpServerConnectionFactory.
	 */
	public FtpServerConnectionFactory() {
		addScheme("ftpserver");
	}

	/**
	 * Creates a server connection using the specified URI.
	 *
	 * @param spec	The URI to use to create the connection (should be compatible
	 * with scheme supported by this factory).
	 * @return		The created connection.
	 */
	public Connection createConnection(String spec) throws IOException
	{
		logger.fine("Creating Connection for "+spec);
		ConnectionUri uri = new ConnectionUri(spec);
		
		// change to server socket connection
		Properties params = uri.getParameters();

		// the command port is required
		if( !params.containsKey("port") )
		{
			throw new IllegalArgumentException("FTP Command port must be specified!");
		}
		// The "ftpserver" parameters are reused under "serversocket" with a null target, so the
		// URI built is "serversocket:" plus ";name=value" pairs.
		return new FtpConnectionServer(
			new ConnectionUri("serversocket", null, params)
		);
	}

	/**
	 * A server socket wrapper that hands out FTP server connections.
	 */
	class FtpConnectionServer implements ConnectionServer
	{
		/** The wrapped server socket. */
		protected ConnectionServer server;

		/** Construct from ConnectionURI. */
		FtpConnectionServer(ConnectionUri uri)
			throws IOException
		{
			ConnectionService		conns;

			// The class is looked up once and cached; two threads racing here both load the same
			// class, which is harmless.
			conns = (ConnectionService)SaServices.getServiceInstance(
				connectionServiceClass == null
				? ( connectionServiceClass =
					loadClass("com.ibm.serviceagent.services.connection.ConnectionService")
				)
				: connectionServiceClass
			);
			server = (ConnectionServer)conns.open(uri.toString());
		}

		/** Accepts a client and wraps it as an FTP server connection. */
		public Connection acceptAndOpen() throws IOException
		{
			// The server must yield StreamConnection objects or this cast throws
			// ClassCastException.
			StreamConnection c = (StreamConnection)server.acceptAndOpen();
			if( c != null )
			{
				return new FtpServerConnectionImpl(c);
			}
			// A null accept is passed through so callers can tell no client arrived.
			return null;
		}

		/** Closes the server socket. */
		public void close() throws IOException
		{
			server.close();
		}

	}

	/** Proxy for Class.forName(). */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch( ClassNotFoundException e )
		{
			// A missing interface class is an unrecoverable setup error, so it is raised as an
			// Error.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static Logger logger = Logger.getLogger("FtpServerConnectionFactory");
	
	/** The serialversionUID of this class. */
	static final long serialVersionUID = 10000L;

	/** Cached ConnectionService class. */
	static Class connectionServiceClass;

}
