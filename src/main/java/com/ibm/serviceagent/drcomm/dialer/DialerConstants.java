package com.ibm.serviceagent.drcomm.dialer;

/**
 * DialerConstants - Constants used by the client dialer.
 */
public class DialerConstants {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * DIALER_STATUS_READY - Indicates the dialer is ready to dial.
     */
    public static final int DIALER_STATUS_READY = 2100;
    /**
     * DIALER_STATUS_DIALING - The dialer is dialing.
     */
    public static final int DIALER_STATUS_DIALING = 2200;
    /**
     * DIALER_STATUS_AUTHENTICATING_DIAL - Authenticating the dial login information.
     */
    public static final int DIALER_STATUS_AUTHENTICATING_DIAL = 2300;
    /**
     * DIALER_STATUS_TUNNELING - Tunneling to complete the establishment of the connection.
     */
    public static final int DIALER_STATUS_TUNNELING = 2400;
    /**
     * DIALER_STATUS_AUTHENTICATING_TUNNELING - Authenticating the tunneling login information.
     */
    public static final int DIALER_STATUS_AUTHENTICATING_TUNNELING = 2500;
    /**
     * DIALER_STATUS_CONNECTED - The requested connection is up and ready to use.
     */
    public static final int DIALER_STATUS_CONNECTED = 2600;
    /**
     * DIALER_STATUS_DISCONNECTING - The existing connection is in the process of disconnecting.
     */
    public static final int DIALER_STATUS_DISCONNECTING = 2700;
    /**
     * DIALER_STATUS_DISCONNECTED - The connection has been completely disconnected.
     */
    public static final int DIALER_STATUS_DISCONNECTED = 2800;
    /**
     * DIALER_STATUS_ERROR - There was an error with the dialer.
     */
    public static final int DIALER_STATUS_ERROR = 2999;
    /**
     * DIALER_STATUS_UKNOWN_ERROR - The dialer status could not be determined.
     */
    public static final int DIALER_STATUS_UKNOWN_ERROR = 3000;

 }
