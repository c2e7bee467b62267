package com.ibm.serviceagent.connection;

import java.io.IOException;
import java.io.InputStream;

/**
 * A connection that can supply an input stream.
 */
public interface InputStreamConnection extends Connection {

    /**
     * Open the input stream corresponding to this connection
     * @return the new input stream
     */
    public InputStream openInputStream() throws IOException; 

}
