package com.ibm.serviceagent.services.connection.core;

import com.ibm.serviceagent.connection.Connection;

import java.io.IOException;

/**
 * The core functionality of a SAServices connection.
 * This is the base class from which protocol connections
 * can be created for use with the connection factory services.
 *
 * @see Connection
 *
 */
public abstract class ConnectionBase implements Connection
{

/** The serialversionUID of this class. */
static final long serialVersionUID = 10000L;

	/**
	 * Closes this connection.
	 */
	public abstract void close() throws IOException;

}
