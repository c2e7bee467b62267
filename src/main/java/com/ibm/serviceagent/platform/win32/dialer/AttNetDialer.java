package com.ibm.serviceagent.platform.win32.dialer;

import com.ibm.serviceagent.dialer.Dialer;
import com.ibm.serviceagent.dialer.DialerException;
import com.ibm.serviceagent.drcomm.dialer.ConnectionData;
import com.ibm.serviceagent.drcomm.dialer.SaDialerConnect;
import com.ibm.serviceagent.drcomm.dialer.SaDialerConnectionManager;
import com.ibm.serviceagent.drcomm.dialer.SaDialerController;

import java.util.logging.Logger;

/**
 * Process-wide singleton dialer; the connected flag in SaDialerConnectionManager is the shared
 * state checked by connect.
 */
public class AttNetDialer implements Dialer {

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized AttNetDialer getInstance() {
        if (dialer == null) {
            dialer = new AttNetDialer();
        }
        return dialer;
    }

    private AttNetDialer() {
    }

    public void connect() throws DialerException {
        connect(SaDialerConnectionManager.getConfig());
    }
    
    public void connect(ConnectionData conData) throws DialerException {
    	SaDialerConnect dc = null;
    	Thread th = null;

        // If already connected, no new dial thread is started and the method returns without
        // error.
        if (!SaDialerConnectionManager.connected) {
	        // Create SaDialerConnect in a thread so we can catch timeouts
	        dc = new SaDialerConnect();
	        th = new Thread(dc);
	        th.start();
	
	
	        // wait for modem connect to timeout or complete
	        try {
	            // Waits at most the configured timeout; a timeout of 0 makes join wait until the
	            // dial thread ends.
	            th.join(conData.getConnectTimeout());
	        } catch (InterruptedException e) {
	            logger.fine("Connection wait interruped exception:" + e);
	        }
        }  

	    // The flag is checked again after the wait because the dial thread sets it; an interrupt
	    // during the wait also lands here.
	    if (!SaDialerConnectionManager.connected) {
	        logger.severe("Timed out making modem connection to DR.");
	
	        // Stop thread
	        if ((th != null) && th.isAlive()) {
	            // Asks the still-running dial thread to give up, it is not forcibly stopped, so it
	            // may still finish later.
	            dc.setContinueConnection(false);
	        }
	
	        throw new DialerException("Timed out making modem connection to DR.");
	    }

    }

    public void disconnect() throws DialerException {
        // A failed disconnect is only logged, never thrown, so callers cannot tell it failed.
        if (!SaDialerController.disconnect()) {
            logger.fine("disconnect() - failed to disconnect modem.");
        }
        
    }

    public int getStatus() throws DialerException {
    	SaDialerController.StatusResponse statusResp = SaDialerController.dialerStatus();

    	// A null response means the dialer could not be queried and maps to the unknown-error
    	// status 3000.
    	if (statusResp != null) {
			return statusResp.getStatus();
		} else {
			return DIALER_STATUS_UKNOWN_ERROR; 
		}  
    }
    
    private static AttNetDialer dialer;
    private static final int CONNECT_TIMEOUT = 120000; // 120 sec
    
    /**Ready for connection or disconnect*/
    public static final int DIALER_STATUS_READY = 2100;
    /**Dialing modem connection*/
    public static final int DIALER_STATUS_DIALING = 2200;
    /**Waiting for ppp authentication*/
    public static final int DIALER_STATUS_AUTHENTICATING_DIAL = 2300;
    /**Connection established to DR, establishing http tunnel*/
    public static final int DIALER_STATUS_TUNNELING = 2400;
    /**Waiting for proxy authentication*/
    public static final int DIALER_STATUS_AUTHENTICATING_TUNNELING = 2500;
    /**Connection established to DR*/
    public static final int DIALER_STATUS_CONNECTED = 2600;
    /**Disconnecting modem connection*/
    public static final int DIALER_STATUS_DISCONNECTING = 2700;
    /**Disconnected*/
    public static final int DIALER_STATUS_DISCONNECTED = 2800;
    /**Disconnected due to an error*/
    public static final int DIALER_STATUS_ERROR = 2999;
    /**Status could not be obtained from the dialer*/
    public static final int DIALER_STATUS_UKNOWN_ERROR = 3000;

    private static Logger logger = Logger.getLogger("AttNetDialer");
}
