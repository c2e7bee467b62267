package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.utils.SaConstants;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This is the message class for the Service Agent.
 *
 *
 */
public class SaMessage implements Externalizable, SaConstants
{
   private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";
   
   /**
    * Every constructor first sets the owning system to this agent's id, so each one can throw if
    * MpsaSystemInfo fails. This public no-argument constructor is also the one Externalizable
    * uses; readExternal then overwrites the fields.
    */
   public SaMessage() throws Exception
   {
      setOwningSys(new MpsaSystemInfo().getSaSystemId());
   }
   
   public SaMessage(String destSubSys) throws Exception
   {
      setOwningSys(new MpsaSystemInfo().getSaSystemId());
      deliveryAddress = new SaMessageDestination(destSubSys);
   }
   public SaMessage( SaMessageDestination to, SaMessageData data )
      throws Exception
   {
      setOwningSys(new MpsaSystemInfo().getSaSystemId());
      deliveryAddress   = to;
      this.data = data;
   }

   /**
    * Create message with empty data.
    * @param to delivery address for message.
    */
   public SaMessage( SaMessageDestination to ) throws Exception
   {
      setOwningSys(new MpsaSystemInfo().getSaSystemId());
      deliveryAddress   = to;
   }
   
   public SaMessage(String from, SaMessageDestination to, SaMessageData data) throws Exception
   {
      setOwningSys(new MpsaSystemInfo().getSaSystemId());
      // The id set on the line above is replaced by "from". The lookup still runs, though, and can
      // still throw.
      owningSys = from;
      deliveryAddress   = to;
      this.data = data;
   }
   
   /** Externalize */
   public void writeExternal(ObjectOutput out) throws IOException
   {
      //this is a version number written out in case versions change
      out.writeObject(version);

      //write out any persistent variables - version 1.0
      out.writeObject(owningSys);
      // The fields must be written in the same order readExternal reads them, after the version
      // string.
      out.writeObject(sendingSys);
      out.writeObject(deliveryAddress);
      out.writeObject(data);
      out.writeInt(ttl);
      // Neither syncMode nor file is written. A message read back therefore has syncMode false and
      // no file until setFile is called.
      out.writeInt(priority);
   }

   /** Internalize */
   public void readExternal(ObjectInput in)
      throws ClassNotFoundException, IOException
   {
      //get version and determine how to read file (use if)
      String ver = (String) in.readObject();
      // Only the current version string is accepted, and any other version throws IOException.
      // Changing what is written needs a new version string and a matching read branch.
      if (version.equals(ver))
      {
         //read in persistent variables - version 1.0
         owningSys         = (String)in.readObject();
         sendingSys        = (String)in.readObject();
         deliveryAddress   = (SaMessageDestination)in.readObject();
         data              = (SaMessageData)in.readObject();
         ttl               = in.readInt();
         priority          = in.readInt();
      }
      else
      {
         throw new IOException("Unrecognozed version " + ver);
      }
   }

   public String toString()
   {
      // This requires a delivery address. The no-argument constructor leaves it null, which makes
      // this line throw NullPointerException.
      StringBuffer buffer = new StringBuffer("Message to " + 
                                             deliveryAddress.toString());
      buffer.append(SaConstants.NL + "sending sys: " + sendingSys);
      buffer.append(SaConstants.NL + "owning sys: " + owningSys);
      buffer.append(SaConstants.NL + "data type: " + (data != null ? data.getClass().getName() :
                                      "data is null"));
      buffer.append(SaConstants.NL + (file != null ? file.getAbsolutePath() :
                                      "file is null"));
      return buffer.toString();
   }
   
   public void incrementTtl()
   {
      ttl++;
   }

   public boolean ttlExceeded()
   {
      // With ttl starting at 0, one increment leaves this false and the second makes it true.
      return ttl >= 2;
   }
   
   /** File */
   private transient File file = null;

   public File getFile()
   {
      return file;
   }

   public void setFile(File file)
   {
      this.file = file;
   }

   /** Priority */
   private int priority = NORMAL_PRIORITY;

   /**
    * NORMAL_PRIORITY is 10 and HIGH_PRIORITY is 20. MessageProcessorTask tests for equality with
    * HIGH_PRIORITY, not for a higher value.
    */
   public int getPriority()
   {
      return priority;
   }

   public void setPriority(int pr)
   {
      this.priority = pr;
   }
   
   /** Sending system*/
   private String sendingSys = null;

   public String getSendingSys()
   {
      return sendingSys;
   }

   public void setSendingSys(String sender)
   {
      sendingSys = sender;
   }
   
   /** Current system id that owns the message queue */
   private String owningSys = null;
   
   /** Delivery address. */
   private SaMessageDestination deliveryAddress;
   
   /** Version. */
   private final static String version  = "1.0";

   /** Message data.  */
   private SaMessageData data;
   
   /** Normal message priority. */
   public final static int NORMAL_PRIORITY = 10;
   
   /** High message priority. */
   public final static int HIGH_PRIORITY = 20;
   
   /** Public get method for owning sys id */
   public String getOwningSys()
   {
      return owningSys;
   }
   
   /** Public set method for owning sys id */
   public void setOwningSys(String owningSys)
   {
      this.owningSys = owningSys;
   }
   
   /** Public get method for delivery address */
   public SaMessageDestination getDeliveryAddress()
   {
      return deliveryAddress;
   }

   /** Public set method for delivery address */
   public void setDeliveryAddress(SaMessageDestination delivery)
   {
      this.deliveryAddress = delivery;
   }
   
   /** Public get method for message data */
   public SaMessageData getData()
   {
      return data;
   }

   /** Public set method for message data */
   public void setData( SaMessageData data )
   {
      this.data = data;
   }
   
   /** Sync mode. */
   private boolean syncMode = false;
   
   /** Get method for sync mode */
   public boolean getSyncMode()
   {
      return syncMode;
   }
   
   /** Set method for sync mode */
   public void setSyncMode(boolean mode)
   {
      syncMode = mode;
   }
   
   /** TTL the time to live counter. */
   private int ttl = 0;
   
   /** Get method for ttl */
   public int getTtl()
   {
      return ttl;
   }
   
   /** Set method for ttl */
   public void setTtl(int ttl)
   {
      this.ttl = ttl;
   }

   static final long serialVersionUID = 10000L;
}
