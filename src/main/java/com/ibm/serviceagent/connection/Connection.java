package com.ibm.serviceagent.connection;

import java.io.IOException;

/**
 * Base of all connection types; close is the one shared operation.
 */
public interface Connection {

    /**
     * Close this connection
     * @exception IOException if the connection cannot be closed
     */
    public void close() throws IOException; 

}
