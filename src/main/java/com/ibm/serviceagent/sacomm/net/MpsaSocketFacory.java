package com.ibm.serviceagent.sacomm.net;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.security.KeyStore;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * MPSA RMI socket factory creating plain or SSL sockets
 *
 */
public class MpsaSocketFacory extends RMISocketFactory implements Serializable
{
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/**
	 * Shared by every instance and never serialized, so each JVM builds its own context from its
	 * own key store resource. It is null when creation failed.
	 */
	protected static SSLContext sslContext;

	// Create a SSLContext, null on failure
	protected static SSLContext createSSLContext()
	{
		try
		{
			// Keys and trust both come from the bundled SA key store. Any failure is logged and
			// yields null, so class loading still succeeds.
			SSLContext ctx = SSLContext.getInstance("TLS");
			char[] passphrase = "<KEYSTORE_PASSPHRASE>".toCharArray();

			// Create/initialize KeyManagerFacory with the SA key store
			KeyManagerFactory kmf =
				KeyManagerFactory.getInstance (KeyManagerFactory.getDefaultAlgorithm());
			KeyStore ks = KeyStore.getInstance("JKS");
			ks.load(new SaSslKeyStore(), passphrase);

			// Get a KeyManager[] object from the KeyManagerFactory
			kmf.init(ks, passphrase);
			KeyManager[] km = kmf.getKeyManagers();

			// Trust decisions are delegated to SaTrustManager
			TrustManager[] tm = new TrustManager [1];
			tm[0] = new SaTrustManager();

			// A null SecureRandom makes the context use the default source of randomness.
			ctx.init(km, tm, null);
			return ctx;
		}
		catch (Exception e)
		{
			Logger.getLogger("MpsaSocketFactory").severe("SaSocketFactory: Can't create SSLContext: "
				+ e);
			return null;
		}
	}

	/**
	 * This block must stay above the two factory fields below. Static initializers run in text
	 * order, so moving it down would leave both factories null.
	 */
	static
	{
		sslContext = createSSLContext();
	}

	private static SSLServerSocketFactory sslServerSocketFactory =
		sslContext == null ? null : sslContext.getServerSocketFactory();

	private static SSLSocketFactory sslSocketFactory =
		sslContext == null ? null : sslContext.getSocketFactory();

	private boolean clientAuth;
	private boolean useSSL;
	private int maxConn;
	private int readTimeout;         // in milliseconds
	private static Logger logger = Logger.getLogger("MpsaSocketFactory");

	private final static int DEFAULT_BACKLOG = 50;
	private final static int DEFAULT_SO_TIMEOUT = 60000; // one minute
	private final static boolean DEFAULT_SSL_USAGE = false;

	/*
	 * Default constructor uses the default backlog and read timeout
	 * and requires client authentication.
	 */
	public MpsaSocketFacory()
	{
		// Client authentication is required by default, but it only applies once setSSL(true) is
		// called.
		this(DEFAULT_BACKLOG, DEFAULT_SO_TIMEOUT, true);
	}

	/*
	 * Create a SocketFactory with the given backlog, the default read
	 * timeout and client authentication required.
	 */
	public MpsaSocketFacory(int maxCon)
	{
		this (maxCon, DEFAULT_SO_TIMEOUT, true);
	}

	/**
	 * Constructor creates a MpsaSocketFactory using defaults for 
	 * max number of connections and read timeout settings.
	 */
	public MpsaSocketFacory(boolean auth)
	{
		this(DEFAULT_BACKLOG, DEFAULT_SO_TIMEOUT, auth);
	}


	/** 
	  * This constructor lets you set "client authentication"
	  */
	public MpsaSocketFacory(int maxCon, int timeOut, boolean auth)
	{
		maxConn = maxCon;
		readTimeout = timeOut;
		clientAuth = auth;
		// Every factory starts with plain sockets; SSL is turned on only through setSSL.
		useSSL = false;
	}


	public ServerSocket createServerSocket (int port) throws IOException
	{
		try {
			ServerSocket ss;
			if (useSSL)
			{
				// maxConn is the backlog only for SSL server sockets; plain server sockets get the
				// platform default backlog.
				ss = sslServerSocketFactory.createServerSocket(port, maxConn);
				((SSLServerSocket) ss).setNeedClientAuth(clientAuth);
				logger.fine ("Server socket created on port " + ss.getLocalPort());
			}
			else
			{
				ss = new ServerSocket (port);
			}
			return ss;
		} catch (Exception ex) {
			// Any failure is reported as an IOException. This includes the null factory left
			// behind when the SSL context could not be created.
			throw new IOException ("Can't create " +
					(useSSL?"SSL": "") + " ServerSocket: " + ex);
		}
    }

	/**
	 * Return true if this factory requires client authentication
	 */
	public boolean getClientAuth()
	{
		return clientAuth;
	}

	/**
	 * Return true if socketKey uses SSL
	 */
	public boolean isSSL()
	{
		return useSSL;
	}

	/**
	 * Turns SSL usage on or off for sockets created afterwards.
	 */
	public void setSSL(boolean on)
	{
		useSSL = on;
	}

	public Socket createSocket (String host, int port)
        throws IOException
	{
		try
		{
			if (useSSL)
			{
				SSLSocket sock =
					(SSLSocket) sslSocketFactory.createSocket (host, port);
				// Only SSL client sockets get the read timeout; plain sockets keep the default of
				// no timeout. A value of 0 also means wait indefinitely.
				sock.setSoTimeout (readTimeout);
				return sock;
			}
			else
			{
				return new Socket (host, port);
			}
		}
		catch (Exception ex)
		{
			throw new IOException ("Can't create "
				+ (useSSL?"SSL":"") + " Socket: " + ex.toString());
		}
	}

	static final long serialVersionUID = 10000;
}
