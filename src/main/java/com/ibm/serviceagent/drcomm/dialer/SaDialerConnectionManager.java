package com.ibm.serviceagent.drcomm.dialer;

import com.ibm.serviceagent.dialer.DialerManager;
import com.ibm.serviceagent.dialer.SaDialer;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.util.logging.Logger;

/**
 SaDialerConnectionManager Class - This class functions as an interface
 between the connection dialer functions and everything else.
 <p>
 This class determines the ConnectionData configuration data to be used,
 and provides various methods for connecting and disconnecting,
 as well as providing an interface to the dialer's status.
 </p>
 */
public class SaDialerConnectionManager implements SaConstants {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * testing - Set when running in test mode, where the configuration
     *  may not be set up.
     */
    public static boolean testing = false;
    /**
     * Indicates if the system is currently connected.
     */
    public static boolean connected = false;
    /**
     * Indicates if the system is currently trying to connect.
     */
    public static boolean connecting = false;

    /**
     * connectData - The configuration data for use by the dialer.
     */
    private static ConnectionData connectData = null; // contains the data.
    
    
    /**
     * Created lazily on first use by getDialerManager.
     */
    private static DialerManager dialerManager;
        
    

    private static DialerManager getDialerManager() {
        if ( dialerManager == null ) {
            dialerManager = SaDialer.getManager();
        }
        return dialerManager;
    }

    
    /**
     * loads the configuration data for the connection dialer.
     * 
     * @return boolean - Returns true if configuration loaded successfully.
     */
    public static boolean loadConfig() {
        logger.fine("loadconnectData() entered.");
        try {
            // If construction fails, connectData keeps its earlier value, so true can come from
            // stale data.
            connectData = new ConnectionData(SaLocation.getPropertiesDir()+FS+"ConnectionData.properties");
        } catch (Exception e) {
            logger.severe("Problem loading " + SaLocation.getPropertiesDir()+FS+"ConnectionData.properties" + 
                    NL + e);
        }
        // if connectData is null, something would have went wrong when
        // trying to read the file.
        return connectData != null;
    }

    
    /**
     * isConfigSetup - Does the configuration exist.  Should be used prior
     * to any other action.
     *
     * @return boolean - Returns true if a configuration is loaded and initialized.
     */
    public static boolean isConfigSetup() {
        if ( connectData == null ) {
            return false;
        }
        // Constructors always set this to true, so in practice this reports whether any config has
        // been loaded.
        return connectData.isConnectionInitialized();
    } // isConfigSetup


    /**
     * getConfig - gets the configuration loaded by the dialer.
     * 
     * @return ConnectionData - Returns a handle to the contents of the connection
     * configuration data stored in the ConnectionData.properties file.
     */
    public static ConnectionData getConfig() {
        if (connectData == null) {
            // A failed load is only logged, and callers can get null back.
            if (!loadConfig()) {
                logger.fine ("getConfig - loadConfig failed.");
            }
        }
        return connectData;
    } // getConfig

    /**
     * disconnect - Disconnects the connection if there is one.
     * 
     * @return boolean - Returns true if there is no connection at this time
     * when starting the disconnect, or the connection is closed successfully,
     * and false if there's an error in attempting to close the connection.
     * 
     */
    public static boolean disconnect() {
        if (connected) {
            // With no configuration set up, this returns true without clearing connected.
            if (!isConfigSetup()) {
                return true;
            }
            if (connectData.isModemConnection()) {
                try {
                    getDialerManager().getDialer().disconnect();
                } catch( Exception e ) {
                    logger.fine("disconnect() - failed to disconnect modem: " + e );
                }                    
            }                
            // Cleared even when the modem disconnect failed; the only sign of that failure is the
            // log entry.
            connected = false;
        }
        return !connected;
    }
    
    /**
     * startTransmission - start the dialer.
     * 
     * This routine is meant to simplify the process of connecting without
     * having to first retrieve the configuration to be used.
     *
     * @return boolean - Returns true if the connection is established.
     */
    public static boolean startTransmission () {
        loadConfig();
        // Passes the loaded config, which may be an earlier one if this load failed.
        return startTransmission(SaDialerConnectionManager.connectData);
    }

    /**
     * getStatus - Retrieve the status of the dialer.
     * 
     * @return int - the status of the dialer.
     */
    public static int getStatus() {
        try {
            return getDialerManager().getDialer().getStatus();
        } catch( Exception e ) {
            logger.fine("getStatus() - failed: " + e );
            return DIALER_STATUS_UKNOWN_ERROR ;
        }
    }
    
    /**
     * startTransmission - start the dialer.
     *
     * This routine allows a specific configuration to be passed (which is 
     * useful for testing).
     * 
     *
     * @param ConnectionData - The configuration parameters.
     * @return boolean - Returns true if the connection is established.
     */
    public static boolean startTransmission ( ConnectionData connData ) {
        // With test false, the dialer connects using its own configuration, not connData.
        return startTransmission (connData, false);
    }
    
    /**
     * startTransmission - start the dialer.
     *
     * This routine allows a specific configuration to be passed (which is 
     * useful for testing).
     * 
     *
     * @param ConnectionData - The configuration parameters.
     * @param boolean - if true, pass the configuration to the dialer's connect call
     * @return boolean - Returns true if the connection is established.
     */
    public static boolean startTransmission ( ConnectionData connData, boolean test ) {

        logger.fine("Begin startTransmission");
        
        // Replaces the shared configuration for every later caller, even when the setup check
        // below fails.
        connectData = connData;        

        // A null connData fails here before any dereference.
        if ( !isConfigSetup() ) {
            return false;
        }

        if (connectData.isLanConnection()) {
            connected = true;
            return true;
        }
                
        try {
            if ( test ) {
                getDialerManager().getDialer().connect( connData );                
            } else {
                getDialerManager().getDialer().connect();            
            }        
            // The dialer's connect result is ignored; success depends only on the static connected
            // flag having been set elsewhere.
            return connected; 
        } catch( Exception e ) {
            logger.fine("connect() - failed to connect: " + e ) ;
        }   
        return false;     
    }
    
    /**
     * endTransmission -- terminate the connection.
     * 
     * This method is the counterpart to the <i>startTransmission()</i>.
     *
     * @return boolean - If this method returns TRUE, everything shut down cleanly.
     * 
     */
    public static boolean endTransmission () {
        if (connectData == null) {
            return true;
        }
        
        // LAN connections are never torn down, and connected stays as it is.
        if ( connectData.isLanConnection() ) {
            return true;
        } 
        logger.fine ("endTransmission()");
                
        // will return TRUE if no connection at this point
        if (connected) {
            if ( ! disconnect() ) {
                return false;
            }
        }
        return true;
    }


    /**
     * Must equal DialerConstants.DIALER_STATUS_UKNOWN_ERROR.
     */
    public static final int DIALER_STATUS_UKNOWN_ERROR = 3000;

    private static Logger logger = Logger.getLogger("SaDialerConnectionManager");

}
