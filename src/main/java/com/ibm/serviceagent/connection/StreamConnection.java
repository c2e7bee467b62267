/*
 * Combines input and output stream opening into one two-way connection type, adding no methods.
 */
package com.ibm.serviceagent.connection;

public interface StreamConnection extends InputStreamConnection, OutputStreamConnection {

}
