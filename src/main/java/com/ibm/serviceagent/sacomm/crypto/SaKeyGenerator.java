package com.ibm.serviceagent.sacomm.crypto;

import com.ibm.serviceagent.Mpsa;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 *	Static class used to get keys for de/encryption.
 */
public class SaKeyGenerator
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Vendor 2004."; 

	private static KeyGenerator kg = null;

	static
	{
		try
		{
			kg = KeyGenerator.getInstance("AES"); //$NON-NLS-1$
		}
		catch(Exception e)
		{
			Mpsa.instance().getLogger().warning("Can't create SaKeyGenerator: "+e); //$NON-NLS-1$
		}
	}
	
	/**
	 * This method will return an encoded key.
	 * 
	 * @return an encoded key
	 * @throws Exception if the key cannot be generated
	 */
	public static byte[] getKey() throws Exception
	{
		SecretKey k = kg.generateKey();
		return k.getEncoded();
	}	
}
