package com.ibm.serviceagent.services.connection;

import com.ibm.serviceagent.connection.Connection;

import java.io.IOException;

/**
 * A factory to create connections of specified types.
 *
 */
public interface ConnectionFactory
{
	/** Returns the supported schemes of this connection factory. */
	String[] getSchemes();

	/**
	 * Creates a connection using the specified URI as a connection string.
	 * The caller is responsible for closing the connection when finished with it.
	 *
	 * @param uri	The URI to use to create the connection.
	 * @return		The created connection.
	 * @throws		IOException if an error occurs creating the object.
	 */
	Connection createConnection(String uri) throws IOException;

}
