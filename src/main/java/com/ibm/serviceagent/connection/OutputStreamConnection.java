/*
 * Declares a connection that can open an output stream for writing.
 */
package com.ibm.serviceagent.connection;

import java.io.IOException;
import java.io.OutputStream;

public interface OutputStreamConnection extends Connection {

    public OutputStream openOutputStream() throws IOException;

}
