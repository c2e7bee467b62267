package com.ibm.serviceagent.sacomm.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * The key store (JKS) of the agents' own RMI over SSL sockets,
 * read from the SaSslKeyStore.jks resource next to this class.
 *
 */
public class SaSslKeyStore extends InputStream
{
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	private static final String KEY_STORE = "SaSslKeyStore.jks";

	private InputStream keyStore;

	/**
	 * Exposes the bundled key store resource as a stream so it can be passed to KeyStore.load. A
	 * missing resource fails here with an IOException.
	 */
	public SaSslKeyStore() throws IOException
	{
		keyStore = SaSslKeyStore.class.getResourceAsStream(KEY_STORE);
		if (keyStore == null)
		{
			throw new IOException("Can't find key store " + KEY_STORE);
		}
	}

	public int read() throws IOException
	{
		return keyStore.read();
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		return keyStore.read(b, off, len);
	}

	public int available() throws IOException
	{
		return keyStore.available();
	}

	public void close() throws IOException
	{
		keyStore.close();
	}
}
