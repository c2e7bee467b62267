package com.ibm.serviceagent.ei.core;

import com.ibm.serviceagent.connection.Connection;
import com.ibm.serviceagent.connection.ConnectionServer;
import com.ibm.serviceagent.lifecycle.Lifecycle;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.logging.Logger;

/**
 * Base class for connectors that accept incoming connections on a server connection.
 */
public abstract class ServerConnectorBase extends ConnectorBase implements Runnable, Lifecycle {

	/**
	 * Logging.
	 */	
	private static Logger logger = Logger.getLogger("ServerBase");

	/**
	 * Holds the ServerConnection associated with this connector which will be opened
	 * when the connector is started.
	 */
	protected ConnectionServer server = null;

	/**
	 * True if the server has been started.
	 */
	protected boolean started = false;

	/**
	 * True, when stopped, to indicate that the server has been stopped.
	 */
	protected boolean stopped = false;

	/**
	 * Holds the thread used for this server.
	 */
	protected Thread thread;
	
	/**
	 * True if an individual thread is used for incoming connections.
	 */
	protected boolean useThread = true;

	/**
	 * The server port.
	 */
	protected int port = -1;

	/**
	 * The list of IP addresses that this server allows.
	 */
	protected String allowIPs;

	/**
	 * Holds the information for the subclass.
	 */
	protected String info;

	public void setUseThreads(boolean b) {
		useThread = b;
	}
	
	public boolean getUseThreads() {
		return useThread;
	}

	/**
	 * Returns the port on which the server will be listening for connections.
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets the port on which the server will be listening for connections.
	 */
	public void setPort(int port) {
		if (started) {
			throw new IllegalStateException("Server has started, value can't be set!");
		}
		this.port = port;
	}

	/**
	 * Sets the list of ip addresses allowed by this server.
	 */
	public void setAllowIPs(String allow) {
		if (started) {
			throw new IllegalStateException("Server has started, value can't be set!");
		}
		allowIPs = allow;
	}

	/**
	 * Gets the list of ip addresses allowed by this server.
	 */
	public String getAllowIPs() {
		return allowIPs;
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.lifecycle.Lifecycle#start()
	 */
	public void start() throws Exception {
		this.start(false);
	}

	/**
	 * Stops this server.
	 */
	public synchronized void stop() {
		stopped = true;
		started = false;
		// Closing the server connection unblocks acceptAndOpen so the run loop can see stopped and
		// exit.
		if (server != null) try { server.close(); } catch (Exception e) {}
		server = null;
	}
	
	/**
	 * Invoked to add a worker to process the incoming connection.
	 */
	protected void addWorker(Worker w) {
		Thread t = new Thread(w);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Child classes must implement this method.
	 */
	protected abstract void process(Connection c);

	/**
	 * Child classes must implement this to allow logic on how the server
	 * connection is created and opened.
	 */
	protected abstract ConnectionServer openServer() throws IOException;
	
	/**
	 * Opens the server connection and starts accepting connections, on a
	 * new thread with the given daemon flag when threads are used.
	 */
	protected void start(boolean daemon) throws Exception {
		boolean runHere = false;
		synchronized (this) {
		if (engine == null ) {
			throw new Exception("Engine was not set!");
		} 

		// A second start while running does nothing; setPort and setAllowIPs are refused from here
		// until stop.
		if (!started) {
			try {
				server = openServer();
			} catch (IOException ioe) {
				throw new Exception("Could not open server connection!", ioe);
			}
	
			if (server == null) {
				throw new Exception("Server connection was not set!");
			}
	
			started = true;
			stopped = false;
	
			if (useThread) {
				Thread thread = new Thread(this);
				thread.setDaemon(daemon);
				thread.start();
			} else {
				// Without threads, run blocks the caller until the server is stopped.
				runHere = true;
			}
		}
		}
		if (runHere) {
			run();
		}
		
	}		
	
	/**
	 * Accepts connections until the server is stopped.
	 */
	public void run() {
		
		logger.finer("Starting server thread!");
		
		Connection c;
		while (!stopped) {
			c = null;
			try {
				// note that accept will wait until a connection is
				// made and then return the opened connection.
				c = server.acceptAndOpen();
			} catch (InterruptedIOException iioe) {
				// An interrupted accept is not fatal; the loop retries unless stopped.
				logger.fine("Server connection interupted! " + iioe);
			} catch (Exception e) {
				// this really is not good
				logger.fine("Error during connection accept, abandoning server! "
					+ SaConstants.NL + SaLog.getStackTrace(e));
				try {
					// Any other accept error stops the server, and since stop clears stopped only
					// on start, the loop ends.
					this.stop();
				} catch (Exception le) {
					logger.fine("Error stopping server! "
					+ SaConstants.NL + SaLog.getStackTrace(e));
				}
			}
			
			// see if there is work to do
			if (c != null) {
				Worker w = new Worker(c);	
				if (useThread) {
					addWorker(w);
				} else {
					// Without threads, connections are handled one at a time on the accept thread.
					w.run();
				}
			}
		
		}

	}
	
	/**
	 * Processes one accepted connection and closes it afterwards.
	 */
	class Worker implements Runnable {
		
		Connection c;
		
		Worker(Connection c) {
			this.c = c;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			try {
				process(c);
			} catch (Exception e) {
				logger.fine("Error processing connection!"
					+ SaConstants.NL + SaLog.getStackTrace(e));
			} finally {
				// Close errors are ignored because the connection may already have been closed by
				// process.
				try { c.close(); } catch (IOException e) {}
			}
		}
	}
	
	static final long serialVersionUID = 10000L;	

}
