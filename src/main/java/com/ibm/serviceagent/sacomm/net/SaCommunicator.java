package com.ibm.serviceagent.sacomm.net;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.msg.SaMessageData;
import com.ibm.serviceagent.msg.SaMessageDataExe;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.server.UID;
import java.util.Date;

/**
 * SaCommunicator defines abstraction of Serivce Agent communications 
 * allowing same client to be used for actual communications and testing. 
 * 
 * Messages can be sent. In test mode message is ExecuteMessage it will
 * be executed directly. Otherwise, if in test mode, it will be stored 
 * in &lt;sa root&gt;/temp directory. Otherwise Mpsa framework will be used to send message.
 */
 
 public class SaCommunicator {
      private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
     
     /**
      * Stores SaMessage if system property "mpsa.test.storeipc" exists and calls 
      * Mpsa sendMessage method otherwise.
      * @param msg SaMessage to be sent
      * @exception Exception
      */
      public static void sendMessage(SaMessage msg) throws Exception {
         
         // Only the presence of the system property matters; its value is ignored, so even an
         // empty value switches test mode on.
         if (isTestMode()) {
             testSendMessage(msg);
         } else {
             // Outside test mode, delivery goes through the Mpsa singleton.
             Mpsa.instance().sendMessage(msg);
         }
     }
     
     public static boolean isTestMode() {
         return System.getProperty("mpsa.test.storeipc") != null;
     }
     
     private static void testSendMessage(SaMessage msg) throws IOException {
         SaMessageData data = msg.getData();
         // In test mode nothing is delivered. Executable data runs in this JVM, and any other data
         // is only written to a file.
         if (data instanceof SaMessageDataExe) {
             System.out.println("TEST MODE: SaCommunicator executing the following message directly!" + SaConstants.NL + msg);
             ((SaMessageDataExe)data).execute();       
         } else {
             String fn = storeTestMessageData(data);
             System.out.println("TEST MODE: SaCommunicator stored the following message in \"" + fn + "\"!" + SaConstants.NL + msg);
         }
     
     }
 
     private static String storeTestMessageData(SaMessageData data) throws IOException {
         PrintWriter writer = null;
         // Each stored message gets its own file in the temp directory, named from the hash of a
         // fresh UID, so repeated sends normally write separate files.
         String msgFileName  = SaLocation.getTempDir() +  "/MpsaTestMsg" +
             Math.abs(new UID().hashCode()) + ".txt";
         try {  
             // Autoflush is on, so each println reaches the file immediately.
             writer = new PrintWriter(new FileOutputStream(msgFileName), true);
             writer.println("Time: " + new Date().toString());
             writer.println("Message class: " + data.getClass().getName());
             writer.println("Message data: " + data.toString());
         
         } finally { 
             // Closing in finally releases the file even when a write throws.
             if (writer != null) writer.close();
         }
         return msgFileName;
     }
 
 }
