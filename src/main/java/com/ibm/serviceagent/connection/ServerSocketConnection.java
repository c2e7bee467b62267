package com.ibm.serviceagent.connection;

import java.net.InetAddress;

/**
 * The server side TCP network connection, like a ServerSocket
 * 
 * The parameter names and default values are:
 * <ul>
 * <li>accept-timeout - the client accept wait period in millisec (0)</i>
 * <li>address - the local address for binding (wild card or dhcp)</i>
 * <li>allow-ips - comma separated allowed IP patters</i>
 * <li>backlog - the request queue max (5)</i>
 * <li>port - an unused port (mandatory)</li>
 * <li>retries - the accept failure retry count (3)</i>
 * </ul>
 */
public interface ServerSocketConnection extends ConnectionServer {

    String DEFAULT_SCHEME = "serversocket";

    // Parameter keys (case insensitive):
    String PORT_PARAM = "port";
    /**
     * Parameter names are matched without regard to case.
     */
    String BACKLOG_PARAM = "backlog";
    String ALLOW_IPS_PARAM = "allow-ips";
    String ADDR_PARAM = "address";
    String ACCEPT_TIMEOUT_PARAM = "accept-timeout";
    String RETRIES_PARAM = "retries";

    // Constants:
    int DEFAULT_ACCEPT_TIMEOUT = 0;     // 0 millis
    /**
     * A 30000 ms fallback timeout, separate from the accept timeout.
     */
    int DEFAULT_TIMEOUT = 30000;    // 30 seconds
    /**
     * Pending-connection queue length used when no backlog parameter is given.
     */
    int DEFAULT_BACKLOG = 5;
    /**
     * How many failed accepts are retried before giving up.
     */
    int DEFAULT_RETRIES = 3;

    /**
     * Returns the bind address (which network interface)
     */
    InetAddress getLocalAddress();

    /**
     * Returns the listening port
     */
    int getLocalPort();

    /**
     * Return the accept timeout in millis.
     */
    int getAcceptTimeout();

    /**
     * Return the accept retries.
     */
    int getRetries();
}
