/*
 * Serves HTTP connections for the "httpserver" scheme by handing the listening work to a
 * "serversocket" connection opened through the ConnectionService. createConnection insists on a
 * port parameter, then passes the same parameters under the serversocket scheme to an inner
 * HttpConnectionServer. Each acceptAndOpen takes one stream connection from that underlying server
 * and wraps it in HttpServerConnectionImpl, which reads and parses the request as it is built. A
 * null result means no usable connection this round. The ConnectionService class is looked up once
 * and cached in a static field.
 */
package com.ibm.serviceagent.services.connection.http;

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

/** HTTP Server Connection Factory.
  */
public class HttpServerConnectionFactory extends ConnectionFactoryBase
{
	public HttpServerConnectionFactory()
	{
		addScheme("httpserver");
	}//HttpServerConnectionFactory

	public Connection createConnection(String spec) throws IOException
	{
		logger.fine("Creating Connection for " + spec);
		ConnectionUri uri = new ConnectionUri(spec);
		//Verify port property
		Properties params = uri.getParameters();
		if (!params.containsKey("port"))
			throw new IllegalArgumentException("HTTP port must be specified!");
		// The port check matters here because the serversocket factory treats a missing port as -1
		// and binds the first free port from 1024 upward, which would leave clients guessing.
		return new HttpConnectionServer(new ConnectionUri("serversocket", null, params));
	}//createConnection

	/** HTTP Connection Server.
	  */
	class HttpConnectionServer implements ConnectionServer
	{
		ConnectionServer server;

		/** HTTP Connection Server constructor.
		  */
		HttpConnectionServer(ConnectionUri uri) throws IOException
		{
			// The conditional resolves the ConnectionService class on first use and reuses the
			// cached Class afterwards.
			ConnectionService conns = (ConnectionService)SaServices.getServiceInstance(connectionServiceClass == null ? connectionServiceClass = loadClass("com.ibm.serviceagent.services.connection.ConnectionService") : connectionServiceClass);
			server = (ConnectionServer)conns.open(uri.toString());
		}//HttpConnectionServer

		/** Accept and open an HTTP Server Connection.
		  */
		public Connection acceptAndOpen() throws IOException
		{
			// This assumes the serversocket server hands out StreamConnection instances; it
			// returns null once that server is closing.
			StreamConnection c = (StreamConnection)server.acceptAndOpen();
			if (c != null) {
				try {
					return new HttpServerConnectionImpl(c);
				}
				catch (IOException e) {
					//A bad request drops only its own connection, the server keeps accepting
					logger.fine("Bad HTTP request, connection dropped! " + e);
					// Returning null lets the caller's accept loop continue after a malformed
					// request.
					return null;
				}
			}
			//No connection accepted
			return null;
		}//acceptAndOpen

		/** Close the HTTP Server Connection.
		  */
		public void close() throws IOException
		{
			server.close();
		}//close
	}//HttpConnectionServer
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException exception) {
			// Turning the checked exception into an error spares callers a throws clause, but a
			// missing class then surfaces as NoClassDefFoundError.
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}//loadClass
	private static Logger logger = Logger.getLogger("HttpServerConnectionFactory");
	static final long serialVersionUID = 10000L;
	static Class connectionServiceClass;
}//HttpServerConnectionFactory
