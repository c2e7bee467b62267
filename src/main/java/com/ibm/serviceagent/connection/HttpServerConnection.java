package com.ibm.serviceagent.connection;

import java.io.IOException;
import java.util.Properties;

public interface HttpServerConnection extends StreamConnection {

    /**
     * Scheme name for server-side HTTP connections.
     */
    String DEFAULT_SCHEME = "httpserver";

    /**
     * Get request headers (e.g. Connection, etc.).  They keys are specified in upper case to be
     * consistent with header names.
     */
    Properties getRequestHeaders();

    /**
     * Reads the request method in upper case (e.g. GET, POST, etc.).
     */
    String getMethod();

    /**
     * Get the remaining characters of the request, including the '/'.  That is, the URI starting with the '/'.
     * @return the URI of this request
     */
    String getRequestURI();

    /**
     * Get this request's HTTP version number (e.g. HTTP/1.0, etc)
     */
    String getVersion();

    /**
     * Send an HTTP reply to the client.  This should be the last thing you do to the httpserver
     * connection.  Any changes prior to the response will be echoed back to the client when this
     * sendReply is called followed by a close. You can set additional headers by calling
     * getResponseHeaders() before the sendReply
     * @param code the HTTP reply code (e.g. 200 for OK, 404 for Not Found, etc.)
     * @param reply the description of this reply code (e.g. just like the corresponding "HTTP/1.x xxx..." line)
     */
    void sendReply(int code, String reply) throws IOException;

    /**
     * Get the response headers (e.g. Content-Length, Content-Type, etc.).  By default, no headers
     * are written to the client.
     */
    Properties getResponseHeaders();

    /**
     * Indicates whether response headers and a reply line have been sent to the client.
     * @return true if the response has been committed
     */
    boolean isCommitted();
    
    /**
     * Get the query string of the request.
     * @return the query string
     */
    String getQueryString();

    /**
     * Resets the HttpServerConnection to non-committed state, and removes data from response stream.
     */
    void reset();

}
