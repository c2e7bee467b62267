/*
 * Processes one queued message file: it unserializes the SaMessage, then either runs executable
 * data directly or turns DR-bound data into a transaction serialized into the sibling dr
 * directory, possibly invoking the SDR_COMMUNICATION scheduler command. The message field is set
 * in run and read by the storing and priority checks, so those helpers work only inside run. A
 * processed file is deleted; any Throwable is logged and the file goes to SaFile.retireBadFile
 * instead.
 */
package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.drcomm.drtransactions.AlertTransaction;
import com.ibm.serviceagent.drcomm.drtransactions.DrTransactionFramework;
import com.ibm.serviceagent.drcomm.drtransactions.EnrollmentTransaction;
import com.ibm.serviceagent.drcomm.drtransactions.EnrollmentUpdateTransaction;
import com.ibm.serviceagent.drcomm.drtransactions.GenericDataTransaction;
import com.ibm.serviceagent.drcomm.drtransactions.InventoryTransaction;
import com.ibm.serviceagent.scheduler.CommandStatus;
import com.ibm.serviceagent.scheduler.SaScheduler;
import com.ibm.serviceagent.scheduler.SchedulerConstants;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * This class will process messages from MessageProcessor message queue.
 *
 *
 */
public class MessageProcessorTask implements Runnable
{
   private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";
   
   /**
    * Constructor - creates new task
    * @param msgDir dir that contains message.
    * @param msgFile SA Message to be processed.
    */
   public MessageProcessorTask(File msgDir, String msgFile)
   {
      msgPocessDir = msgDir;
      this.msgFile = msgFile;
   }

   /**
    * Splits a full message path into directory and file name, giving the same state as the
    * two-argument constructor.
    */
   public MessageProcessorTask(File msgFile)
   {
   	  this.msgPocessDir = msgFile.getParentFile();
   	  this.msgFile = msgFile.getName();
   }
   
   //Implementation
   public void run()
   {
      File file = null;
      // Cleared only by the catch block; finally uses it to choose between deleting and retiring
      // the file.
      boolean processOK = true;
      
      try
      {
         //unserialize SaMessage object
         file = new File(msgPocessDir, msgFile);
         message = (SaMessage)CommonSerialization.unserialize(file);
         // The file reference is transient in SaMessage, so it is attached again after reading.
         message.setFile(file);
         SaMessageData data = message.getData();
         // Executable data carries its own handling; every other data type goes through
         // processDrMessage, which throws for types it does not map.
         if (data instanceof SaMessageDataExe)
         {
            processExecMessage((SaMessageDataExe)data);
         }
         else
         {
            processDrMessage(data);
         }
      }
      catch(Throwable e)
      {
         //log exception
         Mpsa.instance().getLogger().warning("Message processing failed: " +
                                             SaLog.getStackTrace(e));
         processOK = false;
      }
      finally
      {
         // A failed message is handed to retireBadFile rather than deleted.
         if(processOK)
         {
            if(file != null)
               file.delete();
         }
         else
         {
            if(file != null)
               SaFile.retireBadFile(file);
         }
      }
   }

   private void processExecMessage(SaMessageDataExe execMsg) throws Exception
   {
      execMsg.execute();
   }
   
   /**
    * Process messages with data intended for Dr.
    * @param data
    * @throws Exception
    */
   private void processDrMessage(SaMessageData data) throws Exception
   {
      //check message type and process based on type
      if(data instanceof GenericMessageData)
      {
         GenericDataTransaction gdt;
         GenericMessageData gmd;
         String saSysId;
         
         //recreate generic data transaction
         gmd = (GenericMessageData)data;
         saSysId = gmd.getSaSystemId();
         // The transaction is rebuilt from the message fields and stored with the message's own
         // priority; the DR send is invoked only for HIGH_PRIORITY (20), so a NORMAL_PRIORITY (10)
         // message is just left in the dr directory.
         gdt = new GenericDataTransaction(saSysId,
                                          gmd.getType(),
                                          gmd.getName(),
                                          gmd.getDateCollected(),
                                          gmd.getData());
         
         //store transaction
         storeTransaction(gdt);
         
         //check priority - if high schedule dt
         if(message.getPriority() == SaMessage.HIGH_PRIORITY)
            invokeDtTransactionProcessor();
      }
      else if(data instanceof InventoryMessageData)
      {
         InventoryTransaction it;
         InventoryMessageData imd;
         String saSysId;
         
         //recreate inventory transaction
         imd = (InventoryMessageData)data;
         saSysId = imd.getSaSystemId();
         // Same priority rule as the generic branch.
         it = new InventoryTransaction( saSysId,
                                        imd.getDateCollected(),
                                        imd.getInventoryData());
         
         //store transaction
         storeTransaction(it);
         
         //check priority - if high schedule dt
         if(message.getPriority() == SaMessage.HIGH_PRIORITY)
            invokeDtTransactionProcessor();
      }
      else if(data instanceof EnrollmentMessageData)
      {
         /*
          * Enrollment data is formatted for enrollment transaction.
          * Re-create the transaction and store IT.
          */
         EnrollmentMessageData emd;
         DrTransactionFramework enrTransaction;
         
         //recreate enrollment transaction
         emd = (EnrollmentMessageData)data;
         // The update flag selects the transaction type; either way enrollment is stored at
         // HIGH_PRIORITY whatever the message priority, and the DR send is always invoked.
         if(emd.isUpdate())
         {
            enrTransaction = new EnrollmentUpdateTransaction(emd);
         }
         else
         {
            enrTransaction = new EnrollmentTransaction(emd);
         }
         Mpsa.instance().getLogger().finest("MessageProcessorTask enrollment transaction created");
         
         //store transaction
         storeTransaction(enrTransaction, SaMessage.HIGH_PRIORITY);
         
         //always schedule Dt
         invokeDtTransactionProcessor();
      }
      else if(data instanceof AlertMessageData)
      {
         /*
          * Alert data is formatted for alert transaction.
          * Re-create the transaction and store IT.
          */
         AlertMessageData amd;
         AlertTransaction alertTransaction;
         
         //recreate alert transaction
         amd = (AlertMessageData)data;
         // Alerts, like enrollments, are forced to HIGH_PRIORITY and always invoke the DR send.
         alertTransaction = new AlertTransaction(amd);
         Mpsa.instance().getLogger().fine("MessageProcessorTask Alert sending system: " + amd.getSaSystemId());
         
         //store transaction
         storeTransaction(alertTransaction, SaMessage.HIGH_PRIORITY);
         
         //always schedule Dt
         invokeDtTransactionProcessor();
         
      }
      else if(data instanceof BinaryDataMessage)
      {
         GenericDataTransaction gdt;
         BinaryDataMessage bdm;
         String   saSysId;
         String   mimeType;

         bdm = (BinaryDataMessage) data;
         saSysId = bdm.getSaSystemId();
         mimeType = bdm.getMimeType();
         // The MIME type, compared without case, picks the transaction: performance data keeps its
         // collection date and data type, DSA data uses processing parameters and no date.
         if ("application/performance-data".equalsIgnoreCase(mimeType))
         {
            //recreate generic data transaction for Performance data
                     
            gdt = new GenericDataTransaction(saSysId,
                                       SaConstants.GENERIC_MPSA_PM,
                                       "PMData",
                                       bdm.getDateCollected(),
                                       bdm.getData(),
                                       bdm.getDataType());
         }
         else if ("application/dsa-data".equalsIgnoreCase(mimeType))
         {      
            //recreate generic data transaction for DSA data
            gdt = new GenericDataTransaction(saSysId,
                                       SaConstants.GENERIC_MPSA_DSA,
                                       "DSA_Data",
                                       bdm.getData(),
                                       bdm.getProcessingParms());
         }
         else
         {
             // Throwing here makes run retire the message file instead of deleting it.
             throw new Exception("Unsupported MIME type: " + mimeType);         
         }
         
         //store transaction
         storeTransaction(gdt);
         
         //check priority - if high schedule dt
         if(message.getPriority() == SaMessage.HIGH_PRIORITY)
            invokeDtTransactionProcessor();
         
      }

      else
      {
         //warning - unknown message type
         throw new Exception("Unknown message data type: " + data.getClass());
      }
   }
   
   
   /**
    * Stores the transaction in the dr dir
    * @param transaction
    */
   private void storeTransaction(DrTransactionFramework transaction)
      throws IOException
   {
      // Uses the priority of the message currently being processed.
      storeTransaction(transaction, message.getPriority());
   }
   
   /**
    * Writes under a .tt name and renames to .trs only after writeObject and flush succeed, so a
    * .trs name appears only for a completely written transaction; on a write failure the
    * IOException reaches run and any .tt file already created stays behind.
    */
   private void storeTransaction(DrTransactionFramework transaction,
                                 int priority)
      throws IOException
   {

      ObjectOutputStream so = null;
      File file = null;
      
      String trsFileName = null;
      File drDir = null;
      boolean written = false;
      
      try
      {
         //store transaction
         transaction.setPriority(priority);
         // The dr directory is a sibling of the message directory, taken from its parent.
         drDir = new File(msgPocessDir.getParent(), "dr");
         trsFileName = SaFile.getTransactionFileName();    
         file = new File(drDir, trsFileName + ".tt");
         so = new ObjectOutputStream(new FileOutputStream(file));
         so.writeObject(transaction);
         so.flush();
         written = true;
      } 
      finally
      {
    	  if(so != null)
          {
              // The stream is closed before the rename so the renamed file is no longer held open.
              so.close();
          }
          try {
        	  if (written) {
        	     // Guarded by written, so the .trs name is applied only after a complete write.
        	     file.renameTo(new File(drDir,  trsFileName + ".trs"));
        	  }
          }
          catch(Exception e) {
        	  
          }
      }
   }
   
   /**
    * Invokes the DrTransactionProcessor to process this transaction.
    */
   private void invokeDtTransactionProcessor()
   {
      // SDR_COMMUNICATION runs now only when the RETRY_SDR_COMMUNICATION command is in
      // STATE_FINISHED; in any other state nothing is invoked here.
      boolean invokeNow;
	        
      //check redialer scheduler status
      Mpsa.instance().getLogger().finest("MessageProcessorTask.invokeDtTransactionProcessor()");
      
      try
      {
       
      CommandStatus status =
         SaScheduler.getCommandStatus("RETRY_SDR_COMMUNICATION");
      int state = status.getState();
      Mpsa.instance().getLogger().finest("MessageProcessorTask"
                                         + ".state of " +
                                         "SCH_CMD_NAME_REDIALER is " + status);
      
      if (state == SchedulerConstants.STATE_FINISHED)
      {
         invokeNow = true;
      }
      else
      {
         invokeNow = false;
      }
      }
      catch(IllegalArgumentException iae)
      {
	/**
	 * If Redialer status cannot be ascertained, then invoke Dt
	 * immediately.
	 */
	invokeNow = true;
      }
      
      // Invocation failures are only logged and not rethrown, so the stored transaction stays and
      // run still treats the message as processed and deletes it.
      try
      {
         Mpsa.instance().getLogger().finest("MessageProcessorTask.invokeNow= " +
                                            invokeNow);
         if(invokeNow)
         {
            
            SaScheduler.invokeNow("SDR_COMMUNICATION");
         }
      }
      catch(Exception e)
      {
         Mpsa.instance().getLogger().warning("MessageProcessorTask: " +
                                             "Can't invoke " +
                                             "DtTransactionProcessor: " +
                                             SaLog.getStackTrace(e));
      }  
   }
   
   public String toString()
   {
      return "MessageProcessorTask for message "+ msgFile + " in " +
       msgPocessDir.getAbsolutePath();
   }
   
   private String msgFile = null;
   private File msgPocessDir = null;  
   /**
    * Set in run and read by processDrMessage and storeTransaction for the priority checks.
    */
   private SaMessage message = null; 
}
