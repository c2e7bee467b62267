package com.ibm.serviceagent.services.connection;

import com.ibm.serviceagent.connection.Connection;

import java.io.IOException;

/**
 * The connection service.
 *
 * @see ConnectionFactory
 *
 */
public interface ConnectionService
{
	/**
	 * Opens a connection using the specified URI as a connection string.
	 * The caller is responsible for closing the connection when finished with it.
	 *
	 * @param uri	The URI to use to open the connection.
	 * @return		The opened connection.
	 * @throws		IOException if an error occurs creating the object.
	 */
	Connection open(String uri) throws IOException;

	/**
	 * Checks to see whether this service provides a connection factory
	 * for the specified scheme.
	 *
	 * @param scheme	The scheme of the connection URI.
	 * @return			true if this service contains a connection
	 * factory for the specified scheme.
	 */
	boolean containsConnectionFactory(String scheme);

	/**
	 * Adds the specified connection factory to list of connection factories.
	 *
	 * @param factory	The connection factory to add.
	 */
	void addConnectionFactory(ConnectionFactory factory);

	/**
	 * Removes the specified connection factory from the list
	 * of connection factories.
	 *
	 * @param factory	The connection factory to remove.
	 */
	void removeConnectionFactory(ConnectionFactory factory);

}
