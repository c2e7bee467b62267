package com.ibm.serviceagent.sacomm.net;

import java.io.Serializable;

/**
 * This class is used by SaCommAEs to authenticate
 * one another by comparing saSubSysId and keyBytes
 * in the equals() method.
 *
 */
public class SaCommKey implements Serializable, Cloneable
{
	private byte[] key;
	private String saSubSysId;
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	static final long serialVersionUID = 10000;
	
	/**
	 * Constructor 
	 * 
	 * @param keyBytes for subSystem
	 * @param SaSubSysId from subSystem
	 */
	public SaCommKey(byte[] keyBytes, String SaSubSysId)
	{
		// The array reference is kept uncopied, so later changes to the caller's array change this
		// key.
		key = keyBytes;
		saSubSysId = SaSubSysId;
	}

	/**
	 * 
	 * Constructor	
	 * 
	 * @param key
	 */
	public SaCommKey(byte[] key)
	{
	   // saSubSysId stays null here, so toString returns null, and hashCode and equals throw
	   // NullPointerException.
	   this.key = key;
	}

	public String toString()
	{
		return saSubSysId;
	}

	public int hashCode()
	{
	    // Equal keys have equal ids, so hashing on the id alone stays consistent with equals.
	    return saSubSysId.hashCode();
	}

	public boolean equals(Object obj)
	{
		String sub_sys_id = ((SaCommKey) obj).getSaSubSysId();
		byte[] keyBytes = ((SaCommKey) obj).getKey();
	    
	    // both IDs must be equal and key bytes must be equal
		if (getSaSubSysId().equals(sub_sys_id) && sameKeyBytes(keyBytes))
			return true;

		return false;
	}
	
	/**
	 * Returns true if given keyBytes are the same as keyBytes in this object.
	 * 
	 * @param otherKeyBytes key bytes to compare with
	 * @return true if both keys are the same
	 */
	private boolean sameKeyBytes(byte[] otherKeyBytes)
	{
	// Compares length, then each byte in order; an empty key equals only another empty key.
	if (key.length != otherKeyBytes.length)
	  return false;
	else
	{
	  for (int i = 0; i < key.length; i++)
	    if (key[i] != otherKeyBytes[i])
	      return false;
	}
	
	return true;
	}
	
	/**
	 * Returns a shallow copy of this object.
	 *
	 * @return a shallow copy of this object.
	 */
	public Object clone()
	{
		try
		{
			// shallow copy
			SaCommKey copy = (SaCommKey)super.clone();

		// The copy shares the same key array with the original.
		return copy;
		}
		catch (CloneNotSupportedException e)
		{
			// this shouldn't happen, since we are Cloneable
			throw new InternalError();
		}
	}
	
	public byte[] getKey()
	{
		return key;
	}

	public String getSaSubSysId()
	{
		return saSubSysId;
	}
}
