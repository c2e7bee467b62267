package com.ibm.serviceagent.extensions.atm.gasper;

import com.ibm.serviceagent.dt.SaEnrollmentData;
import com.ibm.serviceagent.exceptions.SaDataFormatException;
import com.ibm.serviceagent.extensions.atm.AtmApplicationLiaison;
import com.ibm.serviceagent.extensions.atm.AtmExtensionInfo;
import com.ibm.serviceagent.lifecycle.Lifecycle;
import com.ibm.serviceagent.msg.AlertMessageData;
import com.ibm.serviceagent.msg.EnrollmentMessageData;
import com.ibm.serviceagent.msg.SaMessageData;
import com.ibm.serviceagent.oem.OemApplicationLiaison;
import com.ibm.serviceagent.oem.OemObjectId;
import com.ibm.serviceagent.oem.OemRequest;
import com.ibm.serviceagent.oem.OemSystem;
import com.ibm.serviceagent.oem.SaOem;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaPhone;

import java.io.StringWriter;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * This class provides the application processing manager application expected
 * from the Gasper service
 */
public class GasperApplicationLiaison
   extends AtmApplicationLiaison
   implements Lifecycle

{

   // -------------------------------- //
   // static method and class fields 
   // -------------------------------- //

   /**
       * Internal serialversion UID
       */
   final static long serialVersionUID = 10000L;

   /**
       * COPYRIGHT NOTICE
       */
   private final static String COPYRIGHT = "(C) Copyright Sample Works 2004.";

   // ---------- 
   // constants 
   //----------
   
   
   public final static String ATM_MACHINE_TYPE = "AtmType";
   /**
    * Keys of request properties carried through from the parsed record and written back out by
    * createRequest.
    */
   public final static String TICKET_START_TS = "AtmTicketStart";
   public final static String FILE_OPEN_TS = "AtmFileOpen";
   public final static String DEPLOYER_PHONE = "AtmDeployerPhone";
   public final static String DEPLOYER_NAME = "AtmDeployerName";
   
   public final static String RESPONSE_BODY = "ResponseBody";
   public final static String RESPONSE_NAME = "ResponseName";
   
   
   /**
    * Response name prefixes: the error file echoes the request and the alert file carries the
    * problem number and status.
    */
   public final static String ERROR_RESPONSE_PREFIX = "ERR_";
   public final static String ALERT_RESPONSE_PREFIX = "O_";
   public final static String REQUEST_PREFIX = "I_";
   
   
   public final static String CRLF = "\r\n";
   
   /**
    * The field separator between record fields; the char and string forms hold the same character.
    */
   public final static char FLDSEP_CHAR = '\u001c';
   public final static String FLDSEP = "\u001c";
   
   /**
       * Alert severity
       */
   protected int alertSeverity;

   // ----------------------- 
   // derived classes fields 
   // -----------------------

   /**
       * OEM application liaison implementation and registration
       */
   protected OemLiaison oemLiaison = new OemLiaison();

   /**
       * OemLiaison serves as a bridge between OEM requests and MPSA.
       */
   class OemLiaison implements OemApplicationLiaison {

      public String getName() {
          return name;
      }

      /**
       * Provides the opportunity to populate the EnrollmentMessageData object
       * prior to it being submitted.  As an example of usage, this method
       * is typically used to populate the customer number
       * prior to sending the data.
       *
       * @param   enrollment    the enrollment request, prior to it being
       *                       submitted
       * @param   system       the OEM customer system object being enrolled
       */
      public void enrollmentDataInit(SaEnrollmentData enrollment, OemSystem system) {
      }

      /**
       * Provides notification of an enrollment termination where problems were presented
       *
       * @param   system       the OEM customer system object being enrolled
       * @param   error      the exception which prevented the enrollment from completing successfully
       */
      public void enrollmentFailed(OemSystem system, Exception error) {
      }

      /**
       * Provides notification that enrollment data was successfully submitted.  This
       * method does not convey information regarding the success of the enrollment
       * itself, but rather the information was successfully communicated.
       *
       * @param   system       the OEM customer system object being enrolled
       * @param   enrollment   the enrollment data which was submitted
       */ 
      public void enrollmentSubmitted(OemSystem system, SaEnrollmentData enrollment) {
      }
    
    
      /**
       *
       * Notifies OEM applications of a change to the customer record
       *
       * @param system the OEM system whose customer record was updated.
       * @param enrollment the results of the enrollment operation
       * @see com.ibm.serviceagent.msg.EnrollmentMessageData
       */
      public void enrollmentUpdate(OemSystem system, EnrollmentMessageData enrollment) {
      }
    
      /**
       * Provides initialization and notification of an alert request
       *
       * @param   alert       the alert which was queued
       */
      public void requestQueued(OemRequest alert) {
      }
    
      /**
       * Provides possible corrections to the AlertMessageData object prior
       * to it being transmitted.
       * 
       * @param   alert      the alert request, prior to it being
       *                       submitted
       * @param   request        the OEM request for which the alert was created 
       */
      public void requestDataInit(SaMessageData alert, OemRequest request) {
         if (alert instanceof AlertMessageData) {
            AlertMessageData amd = (AlertMessageData)alert;
            // A negative severity means none was configured, so the alert's own severity is kept.
            if (alertSeverity > -1) {
              amd.setSeverity(alertSeverity);
            }
         }
      }
    
      /**
       * Provides notification that request data was successfully submitted.  This
       * method does not convey information regarding the success of the request
       * itself, but rather the information was successfully communicated.
       *
       * @param   request      the OEM request for which the alert was created 
       * @param   alert   the alert data which was submitted
       */ 
      public void requestSubmitted(OemRequest request, SaMessageData alert) {
      }
    
      /**
       * Notifies OEM applications of a completed alert
       *
       * @param request the OEM request for which the alert was created
       * @param alert the results of the alert operation
       * @see com.ibm.serviceagent.msg.AlertMessageData
       */
      public void requestCompleted(OemRequest request, SaMessageData alert) {
         if (alert instanceof AlertMessageData) {
            AlertMessageData amd = (AlertMessageData)alert;
            // The response is named from the request's object name with the alert prefix, for
            // example "O_" followed by that name.
            request.setProperty(RESPONSE_NAME, ALERT_RESPONSE_PREFIX + request.getObjectId().getObjectName());
            String body = createResponse(request, amd.getCommonProblemNumber(), amd.getStatus());
            request.setProperty(RESPONSE_BODY, body);
         }
     }
    
      /**
       * Provides notification of a termination where problems were presented
       *
       * @param   request         the OEM request
       * @param   error           the exception which prevented the request from completing successfully
       */
      public void requestFailed(OemRequest request, Exception error) {
         // On failure the original request record is echoed back under the error prefix, so a
         // caller can see what was rejected.
         request.setProperty(RESPONSE_NAME, ERROR_RESPONSE_PREFIX + request.getObjectId().getObjectName());
         String body = createRequest(request);
         request.setProperty(RESPONSE_BODY, body);
      }

   }

   /**
       * Constructor
       */
   public GasperApplicationLiaison() {
   }

   // ----------------- 
   // methods (public)
   // -----------------

   public void start() throws Exception {
           
      // create/load the ATM control file
      AtmExtensionInfo control;
      try {
         control = new AtmExtensionInfo();
      } catch (Exception e) {
         throw new Exception("ATM Control file could not be loaded!", e);
      }
     
      // Pick up the alert severity, if specified
      alertSeverity = control.getAlertSeverity();

      // Pick up the request expiration
      try {
        // An unreadable expiration string is logged, and the expiration is left as it was.
        setRequestExpiration(
          SaDateTime.interpretTimeIntervalString(control.getExpiration()));
      } catch (SaDataFormatException e) {
        logger.warning("Invalid request expiration time specified, using default!");
      }
     // Register the callback
      SaOem.addLiaison(oemLiaison);
      
   }
   
   public void stop() {
      SaOem.removeLiaison(oemLiaison);
   }
   
   
   protected void populateSystem(OemSystem system, OemRequest request)
      throws Exception {
      // Only properties present on the request are copied, so values already on the system are not
      // cleared by missing fields.
      for (int i = 0; i < systemFields.length; i++) {
         if (request.containsProperty(systemFields[i])) {
            system.setProperty(systemFields[i], request.getProperty(systemFields[i]));         
         }
      }
   }
   
   /**
    * Return the body of the response. A null return value indicates an
    * improperly formatted request.
    * 
    * @param request the response page (request)
    * @return the ResponseBody property of the request
    */
   protected String getResponseBody(OemRequest request) {
      return request.getProperty(RESPONSE_BODY);
   }

   /**
    * Return the logical name of the response. A null return value indicates
    * an improperly formatted request.
    * 
    * @param request the response page (request)
    * @return the ResponseName property of the request
    */
   protected String getResponseName(OemRequest request) {
      return request.getProperty(RESPONSE_NAME);
   }

   /**
    * Return a request ID for a given name (resource name, not node name)
    */
   protected OemObjectId getRequestId(String urn) {
      // The object id pairs this liaison's name with the normalized name, so "/dir/I_42" and
      // "I_42" map to the same request.
      return new OemObjectId(name, normalize(urn));
   }

   /**
    * Parses one record of fields joined by the separator, assigning them by position to
    * parseFields.
    */
   protected void populateRequest(OemRequest request, String body)
      throws Exception
   {
      int len = body.length();
      int p = 0;
      // Assign the fields in the request
      for (int q, i = 0;
         (p < len) && (i < parseFields.length);
         p = q + 1, i++)
      {
         // The loop stops when the body or the field names run out; fields beyond the known names
         // are ignored.
         q = body.indexOf(FLDSEP_CHAR, p);
         // With no further separator, the rest of the body is taken as the last field.
         if (q == -1) {
            request.setProperty(parseFields[i], body.substring(p));
            q = len;
         }
         else if (p < q) {
            request.setProperty(parseFields[i], body.substring(p, q));
         }
      }
      // Determine the machine type
      String mst = request.getProperty(ATM_MACHINE_TYPE, "");
      // The machine type field is split on whitespace: maker and type are required and the model
      // is optional; for example "X 1234 A1" gives all three.
      StringTokenizer mt = new StringTokenizer(mst);
      if (mt.countTokens() < 2) {
         throw new IllegalArgumentException(
            "Unexpected machine type format in Gasper record!");
      }
      request.setMachineManufacturer(mt.nextToken());
      request.setMachineType(mt.nextToken());
      if (mt.countTokens() > 0) {
         request.setMachineModel(mt.nextToken());
      }
      // Determine the contact/deployer/caller
      String phone =
        SaPhone.normalize(request.getProperty(DEPLOYER_PHONE, ""));
      // A record without a usable deployer phone is rejected, because the phone is needed for both
      // the company and the contact.
      if ("".equals(phone)) {
         throw new IllegalArgumentException(
            "Invalid phone number in Gasper record!");
      }
      // Use deployer name; otherwise, use "unknown"
      String name = request.getProperty(
         DEPLOYER_NAME, "unknown");
      // Populate the company and contact information
      request.setCompanyPhone(phone);
      request.setCompanyName(name);
      request.setContactPhone(phone);
      request.setContactName(name);
      // Create the "unique" system ID from the machine type and serial
      String[] fields = new String [2];
      fields[0] = request.getMachineType();
      fields[1] = request.getMachineSerialNumber();
      request.setSystemId(new OemObjectId(this.name, fields)); 
   }


   /**
    * Writes fields in the same order parseFields reads them, so the output can be parsed back the
    * same way.
    */
   protected static String createRequest(OemRequest request) {
      StringWriter sw = new StringWriter();
      // Data from original request
      write(sw, request.getTicketNumber());
      write(sw, request.getMachineName());
      write(sw, request.getProperty(ATM_MACHINE_TYPE, ""));
      write(sw, request.getMachineSerialNumber());
      write(sw, request.getEnterpriseNumber());
      write(sw, request.getProperty(DEPLOYER_NAME));
      write(sw, request.getProperty(DEPLOYER_PHONE));
      write(sw, request.getProperty(TICKET_START_TS));
      write(sw, request.getProperty(FILE_OPEN_TS));
      write(sw, request.getErrorCode());
      write(sw, request.getAlertText());
      write(sw, request.getAbstractText());
      write(sw, request.getMachineAddress());
      write(sw, request.getMachineCity());
      write(sw, request.getMachineState());
      // The last field is written without a separator, unlike the fields before it.
      sw.write(request.getMachineZipCode());
      // No terminating separator on zip field - 
      // go straight to CRLF
      sw.write(CRLF);
      return sw.toString();
   }

   /**
    * Builds a record of the same width as a request with most fields left empty; only the ticket,
    * name, problem number and status positions are filled.
    */
   protected static String createResponse(
         OemRequest request, String cpn, String status)
   {
      StringWriter sw = new StringWriter();
      // Data from original request
      write(sw, request.getTicketNumber());
      write(sw, request.getMachineName());
      // Unknown information
      write(sw, null);
      write(sw, null);
      // Additional data
      write(sw, cpn);
      write(sw, null);
      write(sw, null);
      write(sw, null);
      write(sw, null);
      write(sw, null);
      write(sw, null);
      write(sw, null);
      // Status
      write(sw, status);
      write(sw, null);
      // No terminating separator on last field - 
      // go straight to CRLF
      sw.write("");
      sw.write(CRLF);
      return sw.toString();
   }

   protected static void write(StringWriter sw, String s) {
      // A null value is written as an empty field; the separator is still written so field
      // positions stay aligned.
      if (s != null) {
         sw.write(s);
      }
      sw.write(FLDSEP_CHAR);
   }

   /*
    * Normalizes the alert identifier (and request ID) by dropping any path
    * and trimming the prefix up to the first underscore from the name.
    */
   protected static String normalize(String urn) {
      // Example: "/x/I_42" becomes "I_42" and then "42"; only the text after the first underscore
      // is kept.
      int p = urn.lastIndexOf('/');
      if (p > -1) {
        urn = urn.substring(p + 1);
      }
      p = urn.indexOf('_');
      if (p > -1) {
        return urn.substring(p + 1);
      }
      return urn;
   }

   // --------------------- 
   // classes fields 
   // ---------------------

   protected static String[] parseFields = {
         "TicketNumber",
         "MachineName",
         "AtmType",
         "MachineSerial",
         "EnterpriseNumber",  
         "AtmDeployerName",
         "AtmDeployerPhone",
         "AtmTicketStart",
         "AtmFileOpen",
         "ErrorCode",
         "AlertText",
         "AbstractText",
         "MachineAddress",
         "MachineCity",
         "MachineState",
         "MachineZipCode"};

   /**
    * Request properties copied onto the system by populateSystem.
    */
   protected static String[] systemFields = {
         "MachineName",
         "MachineType",
         "MachineModel",
         "MachineState",
         "MachineCity",
         "MachineAddress",
         "MachineZipCode",
         "MachineSerial",
         "ContactName",
         "EnterpriseNumber",  
         "ContactPhone",
         "CompanyName",
         "CompanyPhone"};
   
   // --------------------- 
   // static initializer 
   // ---------------------

   private static Logger logger;

   static {
      logger = Logger.getLogger("GasperApplicationLiaison");
   }

}
