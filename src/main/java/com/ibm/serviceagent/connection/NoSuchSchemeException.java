package com.ibm.serviceagent.connection;

import java.io.IOException;

/**
 * Signals that an attempt has been made to find a <code>ConnectionFactory</code>
 * for a given scheme which doesn't have one.
 */
public class NoSuchSchemeException extends IOException {

    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * Fixed serial version so serialized instances stay compatible while the class shape is
     * unchanged.
     */
    static final long serialVersionUID = 10000L;

    /**
     * Builds the exception with no detail message.
     */
    public NoSuchSchemeException() { }

    //
    // Helper Constructors
    //

    public NoSuchSchemeException(String s) {
        // The message normally names the scheme that has no factory.
        super(s);
    }
}
