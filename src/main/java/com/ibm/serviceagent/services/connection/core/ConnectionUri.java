package com.ibm.serviceagent.services.connection.core;

import java.util.Enumeration;
import java.util.Properties;

/**
 * A connection URI which contains the scheme, target, and parameters for
 * a connection.  The target is a URI fragment (excluding protocol)
 * and the parameters are a set of name-value pairs.
 *
 */
public class ConnectionUri
{

	/**
	 * Creates a ConnectionUri from the target and parameters of the
	 * specified uri, using the specified scheme.
	 *
	 * @param scheme		The scheme of the connection URI.
	 * @param cu			The connection URI.
	 * @exception IllegalArgumentException	Thrown if the uri cannot be parsed.
	 */
	public ConnectionUri(String scheme, ConnectionUri cu) throws IllegalArgumentException
	{
		// Rebuilds a string from the other URI's parts and reparses it, so the target and
		// parameters go through the same normalisation.
		parse( toUri(scheme, cu.target, cu.params) );
	}

	/**
	 * Creates a ConnectionUri from the specified parts.
	 *
	 * @param scheme		The scheme of the connection URI.
	 * @param target		The target string for the URI.
	 * @param props			The connection parameters.
	 * @exception IllegalArgumentException	Thrown if the uri cannot be parsed.
	 */
	public ConnectionUri(String scheme, String target, Properties props)
		throws IllegalArgumentException
	{
		parse( toUri(scheme, target, props) );
	}

	/**
	 * Parses the connection string.
	 *
	 * @param uri			The connection uri.
	 * @exception IllegalArgumentException	Thrown if the uri cannot be parsed.
	 */
	public ConnectionUri(String uri) throws IllegalArgumentException
	{
		parse(uri);
	}

	/**
	 * Returns the scheme.
	 *
	 * @return		The scheme.
	 */
	public String getScheme()
	{
		return scheme;
	}

	/**
	 * Changes the connection scheme.
	 *
	 * @param scheme	The changed scheme.
	 */
	public void setScheme(String scheme)
	{
		if( scheme == null )
		{
			throw new IllegalArgumentException("Invalid scheme!");
		}
		this.scheme = scheme;
	}

	/**
	 * Returns the target.
	 *
	 * @return		The target.
	 */
	public String getTarget()
	{
		return target;
	}

	/**
	 * Returns the parameters.
	 *
	 * @return		The parameters.
	 */
	public Properties getParameters()
	{
		// Created on demand so callers and parse() can always put into it.
		if( params == null )
		{
			params = new Properties();
		}
		return params;
	}

	/**
	 * Returns a string representation of this URI.
	 *
	 * @return		This URI as a string.
	 */
	public String toString()
	{
		return toUri(this.scheme, this.target, this.params);
	}

	/**
	 * Returns a string representation of the given scheme, target,
	 * and parameters.
	 *
	 * @param scheme			The scheme.
	 * @param target			The target.
	 * @param params			The parameters.
	 * @return		A string representation of the given URI.
	 */
	protected String toUri(String scheme, String target, Properties params)
	{
		StringBuffer s = new StringBuffer();
		// A null scheme emits no "scheme:", and the result then fails parse() for want of a colon
		// unless the target holds one.
		if( scheme != null )
		{
			s.append( scheme );
			s.append( ':' );
		}
		if( target != null )
		{
			s.append( target );
		}
		if( params != null )
		{
			// Parameter order follows the Properties hash order, not the order they were parsed
			// in.
			Enumeration e = params.keys();
			for( ; e.hasMoreElements() ; )
			{
				String name = (String)e.nextElement();
				s.append( ';' );
				s.append( name );
				s.append( '=' );
				s.append( params.getProperty(name) );
			}
		}
		return s.toString();
	}

	/**
	 * Parses the URI.
	 *
	 * @param spec				The URI string.
	 * @exception IllegalArgumentException	Thrown if the uri cannot be parsed.
	 */
	protected void parse(String spec) throws IllegalArgumentException
	{
		// Each instance parses once; a second call throws rather than mixing old and new fields.
		if( parsed )
		{
			throw new IllegalStateException("URI already parsed!");
		}
		// need colon at least
		int q=-1, l=spec.length();
		// find scheme
		int p = spec.indexOf(':');
		// Only the first colon ends the scheme, so "a:b:c" has scheme "a" and target "//b:c".
		if( p == -1 )
		{
			throw new IllegalArgumentException("Improperly formed scheme specified!");
		}
		scheme = spec.substring(0, p);
		// With nothing after the colon, target and parameters stay null.
		if( p+1 < l )
		{
			// find target
			p++;
			q = spec.indexOf(';', p);
			if( q == -1 )
			{
				// last token
				target = spec.substring(p);
			}
			else
			{
				// Example: "socket:host:80;timeout=5" gives target "host:80", then "//host:80"
				// below.
				target = spec.substring(p, q);
			}
			// add in '//' so URI can be used
			if( !target.startsWith("//") )
			{
				// The "//" prefix is added only when missing, so a reparsed toString() keeps the
				// same target.
				target = new StringBuffer().append("//").append(target).toString();
			}

			// get parameters tokens
			for( ; q>0 && q+1<l ; )
			{
				// get next token
				p = q + 1;
				q = spec.indexOf(';', p);
				String tok = null;
				if( q == -1 )
				{
					// last token
					tok = spec.substring(p);
				}
				else
				{
					tok = spec.substring(p, q);
				}

				// get parameter
				int r = tok.indexOf('=');
				// Tokens without '=' are dropped; an empty value such as "a=" is kept as "".
				if( r == -1 )
				{
					continue;
				}
				try
				{
					// parse name-value pair, add to params
					this.getParameters().put(
						tok.substring(0, r),
						tok.substring(r + 1)
					);
				}
				catch( IndexOutOfBoundsException e )
				{
					throw new IllegalArgumentException("Improperly formed parameter!");
				}
			}

		}

		parsed = true;
	}

	/** Indicates whether the URI was successfully parsed. */
	protected boolean parsed = false;
	/** The protocol scheme specified in the URI. */
	protected String scheme;
	/** The target string used by the URI. */
	protected String target;
	/** The parameters specified in the URI. */
	protected Properties params;

	/** The serialversionUID of this class. */
	static final long serialVersionUID = 10000L;

}
