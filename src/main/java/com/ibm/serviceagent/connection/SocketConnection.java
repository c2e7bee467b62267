package com.ibm.serviceagent.connection;

import java.net.InetAddress;

/**
 * The TCP network connection, like a Socket
 * 
 * The parameter names and default values are:
 * <ul>
 * <li> timeout - socket read timeout in millisec {30000}</i>
 * <li> tcpnodelay - on/off the Nagle algorithm {true}
 * </ul>
 */
public interface SocketConnection extends StreamConnection {

    // Parameter keys (case insensitive):
    String TIMEOUT_PARAM = "timeout";
    /**
     * Parameter names are matched without regard to case.
     */
    String TCPNODELAY_PARAM = "tcpnodelay";

    // Constants:
    int DEFAULT_TIMEOUT = 30000;    // 30 seconds
    /**
     * Nagle's algorithm is off by default.
     */
    boolean DEFAULT_TCPNODELAY = true;

    /**
     * Returns theIP address of the peer application
     */
    InetAddress getRemoteAddress();

    /**
     * Returns the IP port number of the peer application
     */
    int getRemotePort();

    /**
     * Returns the local IP address of this connection
     */
    InetAddress getLocalAddress();

    /**
     * Returns the local IP port number of this connection
     */
    int getLocalPort();

    /**
     * Return the TCPNODELAY.  True means Nagle algorithm is
     * disabled.
     */
    boolean getTcpNoDelay();

    /**
     * Return the socket read timeout in millis
     */
    int getTimeout();
}
