package com.ibm.serviceagent.services.connection.core;

import com.ibm.serviceagent.connection.Connection;
import com.ibm.serviceagent.services.connection.ConnectionFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The core functionality of a SAServices connection factory.
 * This is the base class from which protocol connection factories can
 * be created for use with the connection factory services.
 *
 * @see com.ibm.serviceagent.connection.Connection
 *
 */
public abstract class ConnectionFactoryBase implements ConnectionFactory
{

/** The serialversionUID of this class. */
static final long serialVersionUID = 10000L;

	/**
	 * Returns the connection schemes.
	 *
	 * @return		The connection schemes.
	 */
	public String[] getSchemes()
	{
		// return as array
		return (String[])schemes.toArray(new String[schemes.size()]);
	}

	/**
	 * Creates a connection using the specified URI.
	 *
	 * @param spec	The URI to use to create the connection.
	 * @return		The created connection.
	 */
	public abstract Connection createConnection(String spec) throws IOException;

	/**
	 * Returns the factory properties.
	 *
	 * @return		The factory properties.
	 */
	public Properties getProperties()
	{
		// The stored properties become defaults of a new object, so puts on the result never reach
		// this factory; a null store yields an empty set.
		Properties props = new Properties(this.props);
		return props;
	}

	/**
	 * Sets the factory properties.
	 *
	 * @param props	The new factory properties.
	 */
	public void setProperties(Properties props)
	{
		this.props = props;
	}

	/**
	 * Adds a scheme to those this factory supports.
	 *
	 * @param scheme		The scheme this factory will support.
	 */
	public void addScheme(String scheme)
	{
		schemes.add(scheme);
	}

	/**
	 * Sets the schemes for this factory from a list
	 * separated by ',' or ';'.
	 *
	 * @param schemes		The schemes this factory will support.
	 */
	public void setSchemes(String schemes)
	{
		this.schemes.clear();
		// Example: " ftp ; sftp,," gives "ftp" and "sftp"; blank tokens are skipped, so an empty
		// string leaves no schemes.
		StringTokenizer st = new StringTokenizer(schemes, ",;");
		for( ; st.hasMoreTokens() ; )
		{
			String s = st.nextToken().trim();
			if( "".equals(s) ) continue;
			this.schemes.add(s);
		}
	}

	/** The protocol schemes this factory supports. */
	protected List schemes = new ArrayList();
	/** The set of default factory properties. */
	protected Properties props;

}
