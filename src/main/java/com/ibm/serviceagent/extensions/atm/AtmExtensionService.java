package com.ibm.serviceagent.extensions.atm;

import com.ibm.serviceagent.ei.Connector;
import com.ibm.serviceagent.ei.SaExternalInterface;
import com.ibm.serviceagent.ei.Server;
import com.ibm.serviceagent.ei.connectors.ftp.FtpServerConnector;
import com.ibm.serviceagent.lifecycle.Lifecycle;
import com.ibm.serviceagent.service.core.ServiceBase;
import com.ibm.serviceagent.utils.LifecycleHelper;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * ATM Extension Service - Entry point of the service agent feature.
 */
public class AtmExtensionService extends ServiceBase implements AtmExtension, SaConstants, Lifecycle {
    /**
     * Returns the copyright.
     */
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /** "AtmExtension-Server" */
	protected static final String DEFAULT_SERVER_NAME = "AtmExtension-Server";

	/**
	 * Constructor, sets the instance.
	 */
	public AtmExtensionService() {
      // Registers this object as the shared instance as soon as it is constructed, before start
      // runs.
      setInstance(this);
	}

	/**
	 * Starts the server.
	 */
	public synchronized void start() throws Exception {
        try {
            // The control file is read again on every start, so edits take effect after a restart;
            // it must exist before createServer, which reads the port and IPs from it.
            atmControl = new AtmExtensionInfo();
        }
        catch(Exception e) { throw new Exception(e); }

		server = createServer();

		// The server is started before the liaisons; started is set only after both succeed, so a
		// failure leaves the service marked as not started.
		LifecycleHelper.start(server);
        LifecycleHelper.start(liaisons);
        setStarted(true);
	}

    /**
     * Stops the server.
     */
    public synchronized void stop() {
        // Stops in the same order as start; if stopping the server throws, the liaisons are not
        // stopped and started stays true.
        LifecycleHelper.stop(server);
        LifecycleHelper.stop(liaisons);
        // The next start adds a new FTP connector, which could not open the port next to this one.
        server.removeConnector(ftpConnector);

        setStarted(false);
    }

    // ////////////////////////////////////////////////////////
	// ATM extension methods

    /**
     * @see AtmExtension#getApplicationLiaisons()
     */
    public AtmApplicationLiaison[] getApplicationLiaisons() {
        // Not synchronized, so a concurrent add or remove can interleave with this copy; callers
        // get a snapshot array.
        return (AtmApplicationLiaison[])liaisons.toArray(new AtmApplicationLiaison[liaisons.size()]);
    }

    /**
     * @see AtmExtension#addApplicationLiaison(AtmApplicationLiaison)
     */
    public synchronized void addApplicationLiaison(AtmApplicationLiaison liaison) {
        // Duplicates are found with equals on the liaison.
        if(liaisons.contains(liaison)) {
            throw new IllegalArgumentException("Liaison \"" + name + "\" is already registered!");
        }

        /*
         * If the extension is started, then start the new ATM application liaision.
         * If the start fails then don't add the liaison.
         */
        if(started) {
            try {
                LifecycleHelper.start(liaison);
            }
            catch(Exception e) {
                logger.fine("Error starting liaision! " + liaison);
                return;
            }
        }
        liaisons.add(liaison);
    }

    /**
     * @see AtmExtension#removeApplicationLiaison(AtmApplicationLiaison)
     */
    public synchronized void removeApplicationLiaison(AtmApplicationLiaison liaison) {
        // Only a liaison that was actually registered is stopped, and only while the service is
        // running.
        boolean removed = liaisons.remove(liaison);

        /*
         * If the extension is started, then stop the old ATM application liaision.
         * If the stop fails it is only logged.
         */
        if(removed && started) {
            try {
                LifecycleHelper.stop(liaison);
            }
            catch(Exception e) {
                logger.fine("Error stopping liaision! " + liaison);
            }
        }
    }


    /**
     * @see AtmExtension#performRoutineMaintenance()
     */
    public void performRoutineMaintenance() {
        logger.fine("Routine maintence begin!");
        
        // Works on a snapshot, so one liaison's failure is logged and does not stop maintenance of
        // the others.
        AtmApplicationLiaison[] liaisons = getApplicationLiaisons();
        for(int i = 0; i < liaisons.length; i++) {
            try {
                liaisons[i].performRoutineMaintence();
            }
            catch(Exception e) {
                logger.fine("Routine maintence failed for ATM application \"" + liaisons[i].getName() + "\"! " + e);
                e.printStackTrace();
            }
        }

        logger.fine("Routine maintence complete!");
    }

    // ////////////////////////////////////////////////////////
    // Implementation methods

	/**
	 * Creates the server .
	 */
	protected Server createServer() throws Exception {
		Server server = null;

		// The server must already be defined under DEFAULT_SERVER_NAME; this only adds the FTP
		// connector to it.
		server = SaExternalInterface.getServer(DEFAULT_SERVER_NAME);
		if(server == null) {
			throw new Exception("ATM Server was not found!");
		}

		/* Add the ATM connectors */
		server.addConnector(ftpConnector = createFtpConnector());

		return server;
	}


	protected Connector createFtpConnector() throws Exception {
        FtpServerConnector server = new FtpServerConnector();
        // A port of -1, meaning unset, is passed to the connector unchanged, as is a null allow
        // list.
        server.setPort(atmControl.getPortNumber());
        server.setAllowIPs(atmControl.getAllowableIPsCommaDelim());
		return server;
	}


    // ////////////////////////////////////////////////////////
    // Attributes

	protected List liaisons = new ArrayList();
	protected Server server;
	protected Connector ftpConnector;
    protected AtmExtensionInfo atmControl;



    /** The logger! */
    private static Logger logger = Logger.getLogger("AtmExtensionService");

	static final long serialVersionUID = 10000L;
}
