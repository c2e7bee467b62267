package com.ibm.serviceagent.connection;

import java.io.IOException;

/**
 * A listening connection; each accepted client comes back as its own Connection.
 */
public interface ConnectionServer extends Connection {

    /**
     * Accepts a client connection to this server.  This is a blocking call;
     * that is, it will block until a client connects.  Therefore this method ideally
     * should <b>not</b> be invoked on the main thread, but rather in a separate worker thread.
     */
    public Connection acceptAndOpen() throws IOException;

}
