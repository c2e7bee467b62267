package com.ibm.serviceagent.sacomm.sender;

import com.ibm.serviceagent.sacomm.net.SaCommKey;
import com.ibm.serviceagent.sacomm.net.SaSubSystem;

import java.io.File;

/**
 * For each destination to which some messages could be sent a
 * {@link Destination} contains all the necessary information to store
 * their messages in the local file system and send use RMI for
 * sending it to the target.
 * Moreover the {@link SaSubSystem} instance is used as a cache for
 * storing a {@link SaSubSystem} proxy.
 *
 */
public class Destination
{

   private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

   /**
    * Constructs a new destination.
    *
    * @param dir The directory where the messages for
    * this destination are stored.
    * @param subSysID The subsystem identification string.
    * @param rmi the rmi url
    * @param sKey the communication key
    */
   public Destination(File dir, String subSysID, String rmi, SaCommKey sKey)
   {
      // Stores the absolute path so the directory does not depend on the working directory.
      this(dir.getAbsolutePath(), subSysID, rmi, sKey);
   }

   /**
    * Constructs a new destination.
    */
   public Destination(String dir, String subSystemID, String rmiUrl, SaCommKey key)
   {
      messageDir = dir;
      this.subSystemID = subSystemID;
      this.rmiUrl = rmiUrl;
      this.key = key;
   }

   public String toString()
   {
      return ("subSystemID: " + subSystemID + " ,rmiUrl " + rmiUrl + " ,msgDir " + messageDir + (key == null ? " KEY NULL"
            : ""));
   }

   /**
    * Verify that this destinations is valid.
    *
    * @return <code>true</code> if the rmi url, the message directory and the
    * subsystem id are set, <code>false</code> otherwise.
    */
   public boolean isValid()
   {
      return (rmiUrl != null && messageDir != null && subSystemID != null && subSystemID != null);
   }

   /**
    * A destination is considered equal to another one only if their
    * subsystem-ids are equal.
    */
   public boolean equals(Object obj)
   {
      // Throws ClassCastException for non-Destination objects and NullPointerException when this
      // subsystem id is null.
      String anotherSubSysID = ((Destination) obj).getSubSysID();
      return (subSystemID.equals(anotherSubSysID));
   }

   /**
    * The hash code of a {@link Destination} is the hash code of the
    * subsystem-id
    */
   public int hashCode()
   {
      // Must agree with equals: both depend only on the subsystem id.
      return (subSystemID.hashCode());
   }

   /**
    * Updates the rmi url and drops the cached proxy
    */
   void update(String rmiUrl2)
   {
      rmiUrl = rmiUrl2;
      // The cached proxy belongs to the old URL, so it is dropped to force a new lookup.
      saSubSystem = null;
   }

   /////////////////////////////////////////////////////////////////////////
   ////                                                                 ////
   ////                          F I E L D S                            ////
   ////                                                                 ////
   /////////////////////////////////////////////////////////////////////////

   /** The Subsystem ID */
   private String subSystemID = null;
   public String getSubSysID()
   {
      return subSystemID;
   }

   /** Proxy cache for the target SubSystem */
   private SaSubSystem saSubSystem = null;

   /** RMI URL of the target subsystem */
   private String rmiUrl;

   /** comm key for sending the message */
   private SaCommKey key;

   /** The destionation directory */
   private String messageDir;

   /////////////////////////////////////////////////////////////////////////
   ////                                                                 ////
   ////                 G E T T E R S  /  S E T T E R S                 ////
   ////                                                                 ////
   /////////////////////////////////////////////////////////////////////////


   public SaSubSystem getProxy()
   {
      return saSubSystem;
   }

   public void setProxy(SaSubSystem proxy)
   {
      this.saSubSystem = proxy;
   }
   public String getRmiUrl()
   {
      return rmiUrl;
   }
   public SaCommKey getCommKey() 
   {
      return key;
   }
   public String getMessageDir() 
   {
      return messageDir;      
   }
}
