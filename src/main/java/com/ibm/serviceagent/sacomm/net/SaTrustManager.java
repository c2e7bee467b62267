package com.ibm.serviceagent.sacomm.net;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the agents' own RMI over SSL sockets: a peer is
 * trusted if its certificate is one of the SA key store
 * (see {@link SaSslKeyStore}).
 *
 */
public class SaTrustManager implements X509TrustManager
{
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	private KeyStore keyStore;
	private X509Certificate[] acceptedIssuers;

	public SaTrustManager() throws GeneralSecurityException, IOException
	{
		keyStore = KeyStore.getInstance("JKS");
		InputStream in = new SaSslKeyStore();
		try
		{
			// the certificates can be read without the passphrase
			keyStore.load(in, null);
		}
		finally
		{
			in.close();
		}

		// Every entry of the store, whether key or certificate, contributes its certificate to the
		// accepted issuers.
		ArrayList certs = new ArrayList();
		Enumeration aliases = keyStore.aliases();
		while (aliases.hasMoreElements())
		{
			certs.add(keyStore.getCertificate((String) aliases.nextElement()));
		}
		acceptedIssuers = (X509Certificate[]) certs.toArray(new X509Certificate[certs.size()]);
	}

	/**
	 * Clients and servers are held to the same rule.
	 */
	public void checkClientTrusted(X509Certificate[] chain, String authType)
		throws CertificateException
	{
		checkTrusted(chain);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType)
		throws CertificateException
	{
		checkTrusted(chain);
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		return acceptedIssuers;
	}

	/**
	 * The peer's own certificate must be in the SA key store.
	 */
	private void checkTrusted(X509Certificate[] chain) throws CertificateException
	{
		try
		{
			// Only the peer's own certificate is checked, by exact match against the store
			// entries; the rest of the chain is not examined. A null or empty chain is rejected.
			if (chain != null && chain.length > 0
				&& keyStore.getCertificateAlias(chain[0]) != null)
			{
				return;
			}
		}
		catch (KeyStoreException e)
		{
			throw new CertificateException(e.toString());
		}
		throw new CertificateException("Certificate not trusted");
	}
}
