package com.ibm.serviceagent.sacomm.net;

import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.sacomm.sender.DestinationFilenameFilter;
import com.ibm.serviceagent.utils.FilenameComparator;
import com.ibm.serviceagent.utils.SaFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * SaThread UDP, SSL and FSIPC connectors must extend 
 */
 
 public abstract class SaThread extends Thread {
    private static final String COPYRIGHT     = "(C) Copyright Example Corp. 2004.";
    protected File msgInDir;
 
     //this thread type
    protected int subSystemType;
 
     //SaFramework system Id (MPSA id)
     protected String saSystemId;
     protected String saVersion;
 
     //the port that this thread listens from
     protected int port;
     
     protected MessageQueue messageQueue;
 
     //Boolean is notifying MPSA container that there are messages waiting
     //for the recepient
     protected boolean notifyAvailability = false;
     
     protected boolean shutdownRequested = false;
     
     public static final int DA_THREAD=1;
     public static final int DF_THREAD=2;
     public static final int DT_THREAD=3;
     
     protected static final int COMPLETE_STOP = 0;
     protected static final int COMPLETE_START = 1;
     
     
 
 /**
  * SaThread constructor; reads system id, version, port and ssl setting.
  */
 public SaThread(int subSystemTypeIn) {
     super();
     // The accepted values match DA_THREAD, DF_THREAD and DT_THREAD.
     if ((1!=subSystemTypeIn) && (2!=subSystemTypeIn) && (3!=subSystemTypeIn))
         throw new IllegalArgumentException("Unknown Thread type " + subSystemTypeIn);
     
     subSystemType = subSystemTypeIn;
     
     try {
         // Any failure to read system info or settings aborts construction with
         // IllegalArgumentException.
         saSystemId = new  MpsaSystemInfo().getSaSystemId();
         saVersion = new MpsaSystemInfo().getMpsaVersion();
     } catch (Exception e) {
         throw new IllegalArgumentException("Cannot determine saSystemId " + e);
     }    
 
     //read port and ssl setting from our config file
     try {
         SaCommSettingsReader saCommSettings = new SaCommSettingsReader();
         port = saCommSettings.getSystemPort();
         ssl = saCommSettings.getSsl();
     } catch (Exception e) {
         throw new IllegalArgumentException("Cannot inititialize " +
             "SaComm properties: " + e);
     }
 }
 protected abstract void stopListener(); 
 protected abstract void startListener() throws Exception;
 
     /**
      * store the message in the given directory
      * @param message the SaMessage to be stored
      */
     protected String storeMessage(SaMessage message, File msgDir) throws IOException {
        
         ObjectOutputStream so = null;
         File file = null;
         boolean written = false;
         try {                                
             String msgFileName = SaFile.getMsgFileName("", "msg");
             file = new File(msgDir, msgFileName);
             so = new ObjectOutputStream(
                 new FileOutputStream(file)); 
                  
             
                         
             so.writeObject(message);
             so.flush();
             // written is set only after flush, so a failure while writing deletes the file. A
             // failure in close leaves the file in place and still throws.
             written = true;
             return msgFileName;
         } finally {            
             try {
                 if (so != null) so.close();
             } finally {
                 // a partly written file would be read as a message at the next start
                 if (!written && file != null) file.delete();
             }
         }
     }
     
     
     /**
      * Stores the message in the input directory and returns its file name.
      */
     protected  String receiveMessage(SaMessage msg)
         throws IOException {
             
         // The returned name is relative to msgInDir.
         return storeMessage(msg, msgInDir);
     }
     
     /*
     * process the message
     */
     protected void processMessage(String fileName) {
         try {
             // Reads from msgProcessDir, not msgInDir. Any read or processing failure is dropped
             // silently.
             SaMessage message = readMessage(msgProcessDir, fileName);
             processMessage(message);
         } catch (Exception ignore) {}
     }
     
     /*
     * process the message
     */
     protected abstract void processMessage(SaMessage message);
 
     /*
      * Reads a message from the input directory
      */
     protected SaMessage readMessage(String file) throws Exception {
         return readMessage(msgInDir, file);
     }
     
     /*
      * Reads a message from the given directory and sets its file
      */
     protected SaMessage readMessage(File msgDir, String fileName) throws Exception {
     
         ObjectInputStream osi = null;
         try {                                
             File file = new File(msgDir, fileName);
         
             osi = new ObjectInputStream(
                 new FileInputStream(file));
         
             SaMessage message = (SaMessage) osi.readObject();                
           
             // The message keeps a reference to the file it was read from.
             message.setFile(file);
                          
             return message;
         } finally {
             try {
                 if (osi != null) osi.close();
             } catch (Exception ignore) {}
         }
     } 
     /**
      * Sends the message; implemented by the connectors.
      */
     public abstract void sendMessage(SaMessage message)
         throws Exception;
         
     /**
      * Recieve the message save it in the msgin file
      * @param message SaMessage to be saved
      */
     public void receive(SaMessage message) throws IOException {
         // The file name is queued only after the message has been fully written.
         messageQueue.put(receiveMessage(message));
     }
 
         /*
      * Receive collection of messages
      */
     public void receive(Collection messages) throws IOException {
         Iterator iterator = messages.iterator();
         //file name list 
         ArrayList written = new ArrayList(messages.size()); 
             try {
             String msgFile;
             while (iterator.hasNext()) {
                 msgFile = receiveMessage((SaMessage)iterator.next());   
                 written.add(msgFile);            
             }
             // The names are queued together only after every message is stored, so the queue gets
             // the whole batch or none of it.
             messageQueue.put(written);
         } catch (IOException ex) {
             // On a write failure, the files already stored for this batch are removed before
             // rethrowing. The partly written file was already removed by storeMessage.
             for (int i=0; i<written.size(); i++) {
                 (new File(msgInDir, (String)written.get(i))).delete();
             }
             throw ex;
         }
         
     } 
 
         /**
          * Requests the shutdown of this thread
          */
     public abstract void shutdownRequest();
     
     
     public boolean isReady() {
         return ready;
     }
     
      /**
      * used by subclasses to update ready flat
      */
 protected boolean ready = false;    
 
 protected String rmiUrl;
 //used to store mpsa info
 protected MpsaSubSystemInfo mpsaSubSystemInfo;
 
     public String getRmiUrl() {
         return rmiUrl;
 }
 
 protected boolean ssl = true;
 
 
 
 protected ArrayList loadMessageInfo(File msgDir) {
     DestinationFilenameFilter fileFilter 
         = new DestinationFilenameFilter();
     FilenameComparator fileComparator 
         = new FilenameComparator();
         // msgDir must be an existing, readable directory. File.list returns null otherwise, and
         // the sort would throw.
         String[] files = msgDir.list(fileFilter);
         // Sorted with FilenameComparator, so messages are handled in that file-name order.
         Arrays.sort(files, fileComparator);
         ArrayList fileNameList = new ArrayList(files.length);
         for (int i=0; i<files.length; i++) {
             fileNameList.add(files[i]);
         }
     return fileNameList;
 }
 
 protected File subSysRootDir;
 
 protected File msgProcessDir;
 
 protected File msgOutputDir; 
 
 /**
  * Polls every 300 ms until ready matches the requested state or wait ms have passed. The outcome
  * is not returned, so callers check isReady. Because the sleep follows the check, it can overrun:
  * with wait 1000 it may return about 1500 ms after starting.
  */
 protected void waitFor(int state, long wait) {
     long startWaiting = System.currentTimeMillis();
     boolean waitTimeExceeded = false;
     boolean done = false;
     
     while (!waitTimeExceeded && !done) {
         waitTimeExceeded = System.currentTimeMillis() - startWaiting > wait;
         
         if (state == COMPLETE_START) done = ready;
         else done = !ready;
         
         try {
             // Interruption is ignored and polling goes on.
             sleep(300);
         } catch (InterruptedException ie) {
             
         }    
     }    
 }
 
 public File getInputDir() {
     return msgInDir;
 }
 }
