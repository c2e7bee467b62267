package com.ibm.serviceagent.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable base whose subclasses can write themselves to a file and be read back.
 */
public  class CommonSerialization extends CommonMethods implements Serializable {
  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
  /**
   * Changing this value makes files written before the change unreadable by readObject.
   */
  static final long serialVersionUID = 10000L;
  
  /**
   * Unserialize an object
   * @param serializationFile
   * @return an object de-serialized from the specified file
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public static Object unserialize(String serializationFile) throws IOException, ClassNotFoundException{
	ObjectInputStream ois = null;
	try {
		// The returned object must be cast by the caller; a class missing at runtime raises
		// ClassNotFoundException.
		ois = new ObjectInputStream( new FileInputStream( serializationFile ) );
		return ois.readObject();
	} finally {
		if ( ois != null ) {
			ois.close();
		}
	}
  }
  
  /**
   * Unserialize an object
   * @param serFile
   * @return an object de-serialized from the specified file
   * @throws IOException
   * @throws ClassNotFoundException
   */  
  public static Object unserialize(File serFile) throws IOException,ClassNotFoundException {
  	return CommonSerialization.unserialize( serFile.getAbsolutePath() );
  }
  
  /**
   * Serialize the object to the specified file
   * @param obj
   * @param serFile
   * @throws IOException
   */
  public static void serialize(Object obj, String serFile) 
		throws IOException {
	ObjectOutputStream so = null;
	  
	try {
		// An existing file is overwritten.
		so = new ObjectOutputStream( new FileOutputStream(serFile) );
		so.writeObject(obj);
		so.flush();
	} finally {
		// Close failures are swallowed here, unlike the instance serialize, which propagates them.
		try {
			if ( so != null ) {
				so.close();
			}
		} catch (Exception e){}
	}
	
  }  
  
  
  /**
   * Serialize the object to the specified file
   * @param serializationFile
   * @throws IOException
   */
  public void serialize(String serializationFile) throws IOException {
	ObjectOutputStream oos = null;

	try {
		oos = new ObjectOutputStream( new FileOutputStream(serializationFile) );
		// Every non-transient field of the runtime subclass is written, so all of them must be
		// serializable.
		oos.writeObject(this);
	} finally {
		if ( oos != null ) {
			oos.close();
		}
	}
  }
  
}
