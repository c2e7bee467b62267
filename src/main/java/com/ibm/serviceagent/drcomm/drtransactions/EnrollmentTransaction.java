package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.dt.DrAuthenticationDataStorage;
import com.ibm.serviceagent.dt.SaEnrollmentData;
import com.ibm.serviceagent.dt.SaEnrollmentDataStorage;
import com.ibm.serviceagent.exceptions.DrTransactionException;
import com.ibm.serviceagent.exceptions.DtDataStorageException;
import com.ibm.serviceagent.exceptions.MissingFieldException;
import com.ibm.serviceagent.msg.EnrollmentCompleteMessage;
import com.ibm.serviceagent.msg.EnrollmentMessageData;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.msg.SaMessageDestination;
import com.ibm.serviceagent.oem.OemObjectId;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;
import com.ibm.serviceagent.utils.MpsaErrorHandler;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;
import com.ibm.serviceagent.utils.concurrent.LockManager;
import com.ibm.serviceagent.utils.concurrent.ReadWriteLock;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
* Builds the XML for an enrollment transaction with DR.
* <p>
* This class also adds the ability to update the dr files and also send
* a EnrollmentComplete message.
*/
public class EnrollmentTransaction extends DrTransactionFramework{

  private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

  private static final String XML_ENROLLMENT = 
    "<enrollment" + SaConstants.NL;
  private static final String XML_MPSA_PLATFORM = 
    "   platform='MPSA'>" + SaConstants.NL;
  private static final String XML_OEM_PLATFORM   = 
    "   platform='OEM'>" + SaConstants.NL;  
  private static final String XML_ENROLLMENT_END = 
    "</enrollment>" + SaConstants.NL + SaConstants.NL;
    
  private static Logger logger = Logger.getLogger("EnrollmentTransaction");

     //this value is constant
     static final long serialVersionUID = 10000L;

    private DrAuthenticationData authenticationData;
    private int enrollmentType;
    private String systemId;
    private String password;
    private EnrollmentMessageData  enrollmentMsgData;
    private SaEnrollmentData enrollmentData;


    /**
    *  Constructor for the EnrollmentTransaction.
    *  Builds the enrollment XML from the EnrollmentMessageData.
    *  The reply from DR carries a DRSystemID and DRPassword, from which
    *  a DrAuthenticationData bean is created.
    *  When the reply has a 100 return code, the DrAuthenticationData
    *  and the SaEnrollmentData are saved to file.
    */
    public EnrollmentTransaction(EnrollmentMessageData emd) 
    throws DrTransactionException {
        // The second argument is the transaction type passed to the framework; the entity name is
        // left to the framework, unlike the update transaction, which passes null explicitly.
        super(emd.getSaSystemId(), ENROLLMENT);
        this.enrollmentMsgData = emd;
        this.enrollmentType = emd.getEnrollmentType();
        this.enrollmentData = emd.getSaEnrollmentData();

        // add the XML related to this transaction
        getTransactionBuffer().append(
            DrTransactionConstants.XML_SDR_REQUEST + XML_ENROLLMENT +
            (enrollmentType == MPSA_TRANSACTION ? XML_MPSA_PLATFORM : XML_OEM_PLATFORM)
          );

        // The enrollment elements must land between the opening tag and XML_ENROLLMENT_END, so
        // this call has to stay between the two appends.
        try {
            setupXmlEnrollmentData(emd);
        }
        catch(MissingFieldException e) {
            // Only the exception's text is kept, so a missing field surfaces as a failed
            // transaction and no half-built buffer escapes, because the constructor throws.
            throw new DrTransactionException(e.toString());
        }

        getTransactionBuffer().append(XML_ENROLLMENT_END);  
        getTransactionBuffer().append(DrTransactionConstants.XML_FOOT);

        logger.fine("Created Enrollment transaction." + 
                     SaConstants.NL + getTransactionBuffer().toString() );

    }


    /**
    *   This method parses the reply sent back from DR.
    *   A successful reply includes the DRSystemID and DRPassword,
    *   from which a DrAuthenticationData bean is created.
    * 
    * @param reply   The reply from DRMasterProcess. 
    */
    public void parseReply(String reply) throws DrTransactionException {
        XMLReader parser = null;              

        logger.fine("Parsing Enrollment reply...");
   
        try {    
            // A new content handler is made per parse; it writes systemId, password and
            // authenticationData on this transaction, so parsing a second reply does not replace
            // authentication data already set.
            parser = getParser(new EnrollmentContentHandler(), new MpsaErrorHandler());      
            if (parser == null)
                throw new DrTransactionException("Could not get parser (null) " +
                                                 "for Enrollment reply.");
            // getBytes uses the platform default charset, so the reply is re-encoded before the
            // parser reads it.
            InputSource is = new InputSource(new ByteArrayInputStream(reply.getBytes()));
            parser.parse(is);
        } catch (Exception e) {
            // Every failure, including the null-parser case just above, is rewrapped here, so
            // callers only ever see this message with the cause appended.
            throw new DrTransactionException(
                "Problem with parsing Enrollment" + SaConstants.NL + e);
        }
    }

    /**
    *   After the return back from our sax parser
    *   and the return code is 100, then write out the 
    *   DrAuthenticationData bean and the EnrollmentData beans to file
    *   then send an EnrollmentCompleteMessage
    *   
    */
    public boolean actionAfterReply(int returnCode) throws DrTransactionException {
        ReadWriteLock rwLock;
        DrAuthenticationDataStorage ds = null;
        SaEnrollmentDataStorage es =  null;

        // Checked before the return code, so a reply without both uid and pwd fails even when the
        // return code is not 100.
        if(authenticationData == null)
            throw new DrTransactionException("Enrollment Transaction " +
                                             " encountered null DrAuthenticationData");

        // if the return code is 100, we have the DrAuthenticationData
        // ready to go..so do the following 
        if (returnCode == DR_RETURN_CODE_SUCCESS) {
            // The lock is looked up by the storage file name; every writer of that file must use
            // the same key for the write lock to exclude it.
            rwLock = LockManager.acquireReadWriteLock("DrAuthenticationDataStorage.sections");
            try {
                // Acquired inside the try so the finally still releases it; the lock object is
                // fetched before the try because the finally dereferences it.
                rwLock.acquireWriteLock();            
                ds = new DrAuthenticationDataStorage(
                            SaLocation.getPropertiesDir() + SaConstants.FS + 
                            "DrAuthenticationDataStorage.sections");
                logger.fine("DrAuthenticationDataStorage opened OK.");

                // First update DrAuthenticationDataStorage HashMap 
                if (!ds.addEntry(getSaSystemId(), authenticationData)) {
                    throw new DrTransactionException("Collision adding DrAuthenticationData "+
                              "to property file. saSystemId: " + getSaSystemId());
                }
                logger.fine("New DrAuthenticationData object added to HashMap.");    
    
                // Then save DrAuthenticationDataStorage back to disk
                ds.saveFile();
                logger.fine("DrAuthenticationDataStorage.properties "+
                            "saved back to disk OK.");


                // Open SaEnrollmentDataStorage
                es = new SaEnrollmentDataStorage();
                logger.fine("SaEnrollmentDataStorage.properties opened OK.");    

                // Update SaEnrollmentDataStorage HashMap 
                if (!es.addEntry(getSaSystemId(), enrollmentData)) {
                    throw new DrTransactionException("Collision adding " +
                        "SaEnrollmentData to SaEnrollmentDataStorage."+
                        " saSystemId: " + getSaSystemId());
                }
                logger.fine("New SaEnrollmentData object added to property file."); 

                // Save SaEnrollmentDataStorage back to disk
                es.saveFile();       
                logger.fine("DrEnrollmentDataStorage.properties"+
                            " saved back to disk OK.");                    
             
            } catch (DtDataStorageException e) {
                // The message names only the authentication file, but the same handler also covers
                // failures from the enrollment storage.
                throw new DrTransactionException(""+
                    "Exception updating DrAuthenticationDataStorage.properties." +
                    SaConstants.NL + e.toString());
            } finally {
                rwLock.releaseLock();
            }

            // set our enrollmentData DrSystemID and Password values
            enrollmentMsgData.setDrPassword(authenticationData.getDrPassword());
            enrollmentMsgData.setDrSystemId(authenticationData.getDrSystemId() );

            // send out an EnrollmentComplete Message
            sendEnrollmentCompleteMessage(enrollmentMsgData);  

            // report success
            return true;
        }//End of "if returnCode = 100"

        return false;
    }
    

    /**
    * Send an EnrollmentCompleteMessage to the "DA" sub-system 
    * noting that Enrollment is complete and include enrollment data.
    * For an OEM system id the message goes to its host system.
    */
    public  static void sendEnrollmentCompleteMessage(EnrollmentMessageData emd) {

        // create a message Destination and add the sub system
        SaMessageDestination destination = new SaMessageDestination();
        // The recipient sub-system is fixed as "DA", whatever the system id.
        destination.addSaSubSystem("DA");

        // take care of OEM case
        String workId = null;
        try {
            // An id that OemObjectId rejects leaves workId null, so the message goes to the id
            // itself rather than to a host.
            OemObjectId ooi = new OemObjectId(emd.getSaSystemId());
            workId = ooi.getHostSaSystemId();
        } catch(IllegalArgumentException e) {
            logger.fine("Error create Oem Object Id: "+e);
        }
        
        // set the destination UID
        if(workId == null)  {
            destination.setUid(emd.getSaSystemId());
            logger.fine("Sending EnrollmentCompleteMessage to "+
                        emd.getSaSystemId());
        }
        else {
            destination.setUid( workId );
            logger.fine("Sending OEM EnrollmentCompleteMessage to "+
            workId +"on behalf of " + emd.getSaSystemId());          
        }

        // create a new message and send it out
        try {
            SaMessage msg = new SaMessage(destination);
            EnrollmentCompleteMessage enrollmentCompleteMsg =
                new EnrollmentCompleteMessage(emd);
            msg.setData(enrollmentCompleteMsg);
            SaCommunicator.sendMessage(msg);
        }
        catch (Exception e) {
            logger.severe("Can't send EnrollmentCompleteMessage: " + emd +
                            SaConstants.NL + e +
                            SaConstants.NL + SaLog.getStackTrace(e));
        }        
    }//End sendEnrollmentCompleteMessage

    /**
    *    The sax content handler which picks the values out of the XML 
    *    reply.  inputs are along the lines of :
    *    uid  = "ACCT01" and pwd = "XXXXXXXXX"
    */
    private class EnrollmentContentHandler extends DrReplyContentHandler {
        /**
         * Called once per keyword; uid and pwd may arrive in either order, and the bean is built
         * on whichever comes second. Later values do not replace an existing bean.
         */
        public void  setValues(String keyword, String value) {
            if (keyword.equals("uid")) {
                systemId = value;
            } else if (keyword.equals("pwd")) {
                password = value;
            }
            setCommonValues(keyword, value);

            // only set Authentication data once we have both uid and pwd,
            // and only if it has not been set already
            
            if(systemId != null && password != null && 
                authenticationData == null)
            {
                // set our authenticationData object
                authenticationData = new DrAuthenticationData(
                    systemId, password, new Date().getTime() );  
            }            
        }
    }
   
    
    public DrAuthenticationData getAuthenticationData() {
        return authenticationData;
    }
    
    /**
     * Setting this before actionAfterReply bypasses the parsed values; setting null makes
     * actionAfterReply throw.
     */
    public void setDrAuthenticationData(DrAuthenticationData drAuthenticationData) {
        this.authenticationData = drAuthenticationData;
    }    

    public SaEnrollmentData getEnrollmentData(){
        return enrollmentData;
    }
}
