/*
 * Exposes an ATM application liaison through FTP-style delete, list, retrieve and store
 * operations. Each handler reads the request path from the "atm.pathInfo" context property (filled
 * by AtmPathMapper with the part of the URL after the ATM virtual root) and the liaison from
 * "atm.atmLiaison". It then strips one leading slash with normalize before calling the liaison.
 * Delete and store report their outcome through the MC_STATUS_CODE int property. List and retrieve
 * return content as the response message.
 */
package com.ibm.serviceagent.extensions.atm;

import com.ibm.serviceagent.ei.Message;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.transports.ftp.FtpConstants;
import com.ibm.serviceagent.ei.transports.ftp.FtpEndPoint;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

public class AtmFtpEndPoint extends FtpEndPoint {

   // -------------------------------- //
   // static method and class fields 
   // -------------------------------- //

   private static Logger logger = Logger.getLogger("AtmFtpEndPoint");

   
   /**
    * Internal serialversion UID
    */
   final static long serialVersionUID = 10000L;

   /**
    * COPYRIGHT NOTICE
    */
   private final static String COPYRIGHT = "(C) Copyright Sample Works 2004.";
 
   
   // ----------------- //
   // methods (public)
   // ----------------- //

   public void doDelete(MessageContext ctx) throws ServiceFault {
      String pathi = (String)ctx.getProperty("atm.pathInfo");
      AtmApplicationLiaison liaison =
         (AtmApplicationLiaison)ctx.getProperty("atm.atmLiaison");
      logger.fine("ATM delete of response \"" + pathi + "\" submitted!");
      pathi = normalize(pathi);
      // The liaison's boolean result is the only success signal: true sets status 200, false sets
      // 500, and no exception is raised either way.
      if (liaison.deleteResponse(pathi)) {
         logger.fine("ATM response \"" + pathi + "\" deleted!");
         ctx.setIntProperty(
            FtpConstants.MC_STATUS_CODE,
            200);
      }
      else {
         logger.fine("ATM response \"" + pathi + "\" not deleted!");
         ctx.setIntProperty(
            FtpConstants.MC_STATUS_CODE,
            500);
      }
   }

   public void doList(MessageContext ctx) throws ServiceFault {
      String pathi = (String)ctx.getProperty("atm.pathInfo");
      AtmApplicationLiaison liaison =
         (AtmApplicationLiaison)ctx.getProperty("atm.atmLiaison");
      logger.fine("ATM response listing for \"" + pathi + "\" requested!");
      pathi = normalize(pathi);
      // Only the root produces a listing: "/" and "" both normalize to "". The body holds one
      // response name per line, and an empty name array gives an empty message. For any other path
      // no response message is set.
      if ("".equals(pathi)) {
         StringWriter sw = new StringWriter();
         PrintWriter pw = new PrintWriter(sw);
         String[] names = liaison.getResponseNames();
         for (int i = 0; i < names.length; i++) {
            pw.println(names[i]);
         }
         pw.flush();
         pw.close();
         logger.fine(
            "ATM response listing returned!"
               + SaConstants.NL
               + sw.toString());
         ctx.setResponseMessage(new Message(sw.toString()));
      }
   }

   public void doRetreive(MessageContext ctx) throws ServiceFault {
      String pathi = (String)ctx.getProperty("atm.pathInfo");
      AtmApplicationLiaison liaison =
         (AtmApplicationLiaison)ctx.getProperty("atm.atmLiaison");
      logger.fine("ATM retrieval of response \"" + pathi + "\" requested!");
      pathi = normalize(pathi);
      // When the liaison returns null for this name, no response message is set and nothing is
      // logged.
      String s = liaison.getResponse(pathi);
      if (s != null) {
         logger.fine(
            "ATM response file returned!" + SaConstants.NL + s);
         ctx.setResponseMessage(new Message(s));
      }
   }

   public void doStore(MessageContext ctx) throws ServiceFault {
      String pathi = (String)ctx.getProperty("atm.pathInfo");
      AtmApplicationLiaison liaison =
         (AtmApplicationLiaison)ctx.getProperty("atm.atmLiaison");
      logger.fine("ATM store for request \"" + pathi + "\" submitted!");
      pathi = normalize(pathi);
      Message request;
      String s = null;
      request = ctx.getRequestMessage();
      // A failure to read the request body is reported as a ServiceFault before the liaison is
      // called, so nothing is processed.
      try {
         s = request.getContentString();
      } catch (IOException e) {
         throw new ServiceFault("Reading dispatch record", e);
      }
      logger.fine(
         "ATM request content received! " + SaConstants.NL + s);
      // Any exception from processRequest is logged with its stack trace and rethrown as a
      // ServiceFault. Status 200 is therefore set only after processing returns normally.
      try {
         liaison.processRequest(pathi, s);
      } catch (Exception e) {
         logger.warning(
            "Error processing ATM request!"
               + SaConstants.NL
               + SaLog.getStackTrace(e));  
         throw new ServiceFault("ATM request could not be processed!", e);
      }
      logger.fine("ATM request stored completed successfully!");
      ctx.setIntProperty(
         FtpConstants.MC_STATUS_CODE,
         200);
   }
   
   /**
    * Strips a single leading slash from the path; a lone slash becomes "".
    */
   protected String normalize(String pathi) {
      // Removes at most one slash. For example, "/I_12" becomes "I_12", "/" becomes "", "//x"
      // becomes "/x", "abc" is returned unchanged and null stays null.
      if (pathi == null) {
         return null;
      }
      if (!pathi.startsWith("/")) {
         return pathi;
      }
      if (pathi.length() == 1) {
         return "";
      }
      return pathi.substring(1);
   }

}
