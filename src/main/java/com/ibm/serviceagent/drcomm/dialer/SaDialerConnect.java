package com.ibm.serviceagent.drcomm.dialer;

import com.ibm.serviceagent.utils.SaConstants;

import java.util.logging.Logger;

/**
 SaDialerConnect Class - This class is launched in its own thread for running the dialer.
 */
public class SaDialerConnect implements Runnable, SaConstants {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
    /**
     * Set to false once a connection is made, or after all dial attempts have failed.
     */
    private boolean continueConnection;

    public SaDialerConnect() {
        logger.fine("SaDialerConnect constructor.");
        this.continueConnection = true;
    }


    public void run() {
        connect();
        logger.fine("Connection thread exiting.");
    } // run

    
    private void connect () {
        // Callers can poll this static flag. Every return path below clears it.
        SaDialerConnectionManager.connecting = true;
        
        // if we are in test mode, there probably won't be any
        // configuration setup
        if (!SaDialerConnectionManager.testing) {
            logger.fine("Checking if configuration is setup.");
            // Outside test mode, a missing configuration ends the attempt; getConfig is never
            // allowed to load it lazily here.
            if (! SaDialerConnectionManager.isConfigSetup() ) {
                logger.fine("Configuration NOT setup.");
                SaDialerConnectionManager.connected = false;
                SaDialerConnectionManager.connecting = false;
                return;
            }
        } else {
            // check config set by testing
            logger.fine("Checking config");
            // In test mode, getConfig may still try to load the file when no configuration was
            // passed in.
            if (SaDialerConnectionManager.getConfig() == null) {
                logger.fine("getConfig() returned null.");
                SaDialerConnectionManager.connected = false;
                SaDialerConnectionManager.connecting = false;
                return;
            }
        }

        // If connection type is LAN then we can assume
        // permanent connection and just return OK.
        if ( SaDialerConnectionManager.getConfig().isLanConnection() ) {
            logger.fine("Permanent connection.");

            SaDialerConnectionManager.connected = true;
        } else {
            logger.fine("Trying to connect...");

            // Number of dial attempts comes from the configuration.
            int numRetries = SaDialerConnectionManager.getConfig().getRedialAttempts();

            for (int i=0; i<numRetries; i++) {
                // Once connected, later iterations do not dial again but still run to the end of
                // the loop.
                if (! SaDialerConnectionManager.connected ) {
                    SaDialerConnectionManager.connected = SaDialerController.makeConnection( SaDialerConnectionManager.getConfig() );
                }
            }

            if ( !SaDialerConnectionManager.connected ) {
                setContinueConnection(false);
            }                
        } // !LAN

        if (SaDialerConnectionManager.connected) {
            // Copies success into the ConnectionData so other holders of the config can see it.
            if ( ! SaDialerConnectionManager.getConfig().isConnected() ) {
                SaDialerConnectionManager.getConfig().setConnected(true);
            }
            this.continueConnection = false;
        }
        SaDialerConnectionManager.connecting = false;
        
    } // connect

    public boolean getContinueConnection() {
        return continueConnection;
    }
    public void setContinueConnection(boolean continueConnection) {
        this.continueConnection = continueConnection;
    }

    private static Logger logger = Logger.getLogger("SaDialerConnect");
}
