package com.ibm.serviceagent.services.connection.core;

import com.ibm.serviceagent.connection.Connection;
import com.ibm.serviceagent.connection.NoSuchSchemeException;
import com.ibm.serviceagent.service.core.ServiceBase;
import com.ibm.serviceagent.services.connection.ConnectionFactory;
import com.ibm.serviceagent.services.connection.ConnectionService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The standard connection service, which opens connections
 * through the connection factory registered for each scheme.
 *
 * @see ConnectionFactory
 * @see Connection
 *
 */
public class StandardConnectionService extends ServiceBase
	implements ConnectionService
{

/** The serialversionUID of this class. */
static final long serialVersionUID = 10000L;

	/**
	 * Creates a new instance of the StandardConnectionService class.
	 */
	public StandardConnectionService()
	{
		// Registers this object as the service instance, so a second construction takes over that
		// slot.
		setInstance(this);
	}

	/**
	 * Returns the opened connection.  This connection
	 * will be compatible with the ConnectionFactory
	 * for the connection scheme specified in the URI.
	 *
	 * @param uri	The connection URI.
	 * @return		The opened connection.
	 * @throws		IOException if an error occurs creating the object.
	 */
	public Connection open(String uri) throws IOException
	{
		// Parsing here only finds the scheme; the factory gets the raw URI and parses it again.
		ConnectionUri csp = new ConnectionUri(uri);

		// get ConnectionFactory
		ConnectionFactory factory =
			getConnectionFactory(csp.getScheme());
		if( factory == null )
		{
			throw new NoSuchSchemeException("No such factory found!");
		}

		// return created connection
		return factory.createConnection(uri);
	}

	/**
	 * Checks to see whether this service contains a connection factory
	 * for the specified scheme.
	 *
	 * @param scheme		The connection scheme used in the factory.
	 * @return			true if this service contains a connection
	 * factory for the specified scheme.
	 */
	public boolean containsConnectionFactory(String scheme)
	{
		synchronized(factories)
		{
			return factories.containsKey(scheme);
		}
	}

	/**
	 * Adds an connection factory to the list of factories.
	 *
	 * @param factory	The connection factory to add.
	 */
	public void addConnectionFactory(ConnectionFactory factory)
	{
		// A factory with an empty scheme array is accepted but reachable under no scheme.
		String[] schemes = factory.getSchemes();
		if(schemes == null)
		{
			throw new NullPointerException("Supported schemes is null!");
		}
		synchronized(factories)
		{
			for(int i=0; i<schemes.length; i++)
			{
				// A later factory for the same scheme replaces the earlier one for that scheme
				// only.
				factories.put(schemes[i], factory);
			}
		}
	}

	/**
	 * Removes the specified connection factory from the list
	 * of connection factories.
	 *
	 * @param factory	The connection factory to remove.
	 */
	public void removeConnectionFactory(ConnectionFactory factory)
	{
		synchronized(factories)
		{
			// Drops every scheme entry mapped to an equal factory, including schemes another add
			// put there.
			Iterator i = factories.values().iterator();
			for( ; i.hasNext(); )
			{
				ConnectionFactory cf = (ConnectionFactory)i.next();
				if( cf.equals(factory) ) i.remove();
			}
		}
	}

	/**
	 * Returns the connection factory for the specified scheme.
	 *
	 * @param scheme	The connection scheme used in the factory.
	 * @return		The connection factory for the specified scheme.
	 */
	public ConnectionFactory getConnectionFactory(String scheme)
	{
		synchronized(factories)
		{
			return (ConnectionFactory)factories.get(scheme);
		}
	}

	/** A hash of connection factories added using addConnectionFactory(). */
	protected HashMap factories = new HashMap();

}
