package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.dt.SaEnrollmentDataStorage;
import com.ibm.serviceagent.exceptions.DrTransactionException;
import com.ibm.serviceagent.exceptions.DtDataStorageException;
import com.ibm.serviceagent.exceptions.MissingFieldException;
import com.ibm.serviceagent.msg.EnrollmentMessageData;
import com.ibm.serviceagent.utils.MpsaErrorHandler;
import com.ibm.serviceagent.utils.SaConstants;

import java.io.ByteArrayInputStream;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Manual: This class is responsible for sending and receiving an
 * Enrollment Update.
 *
 */
public class EnrollmentUpdateTransaction extends DrTransaction {

    private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

    private static final String XML_ENROLLMENT_UPDATE = 
        "<enrollment-update>"  + SaConstants.NL;
    private static final String XML_ENROLLMENT_UPDATE_END = 
        "</enrollment-update>" + SaConstants.NL;

    private static Logger logger = Logger.getLogger("EnrollmentUpdateTransaction");

    EnrollmentMessageData enrollmentMessageData;
    
            //this value is constant
     static final long serialVersionUID = 10000L;

    /**
    * Manual: Constructor for the EnrollmentUpdateTransaction
    */
    public EnrollmentUpdateTransaction(EnrollmentMessageData emd)
    throws DrTransactionException {
        // Type 1 with no entity name; the update sends no authentication data and reads none back.
        super(emd.getSaSystemId(), ENROLLMENT_UPDATE, null);
        enrollmentMessageData = emd;

        // add the XML related to this transaction
        getTransactionBuffer().append(XML_ENROLLMENT_UPDATE);

        try {
            setupXmlEnrollmentData(emd);
        }
        catch(MissingFieldException e) {
            throw new DrTransactionException(e.toString());
        }

        // This closing tag gets an extra NL here, while the enrollment constructor's end constant
        // already carries two.
        getTransactionBuffer().append(XML_ENROLLMENT_UPDATE_END + SaConstants.NL);
        getTransactionBuffer().append(DrTransactionConstants.XML_FOOT);

        logger.fine("Created EnrollmentUpdate transaction." + 
                    SaConstants.NL + getTransactionBuffer().toString() );
    }


    /**
    * Manual: Parses the EnrollmentUpdate reply
    * 
    */
    public void parseReply(String reply) throws DrTransactionException {
        XMLReader parser = null;
        logger.fine("Parsing EnrollmentUpdate reply...");

        try {
            parser = getParser(new EnrollmentUpdateContentHandler(), new MpsaErrorHandler());
            if (parser == null)
                throw new DrTransactionException("Could not get parser (null) " +
                    "for Enrollment Update reply.");
            InputSource is = new InputSource(new ByteArrayInputStream(reply.getBytes()));
            parser.parse(is);
        } catch (Exception e) {
            throw new DrTransactionException(
                "Problem with parsing EnrollmentUpdate " + SaConstants.NL + e);
        }
    }
    
    
    /**
    * After the return back from our sax parser
    * and the return code is 100, then write out the 
    * the EnrollmentData beans to file.
    * The existing entry is removed first so that adding the
    * updated one does not collide with it.
    * 
    */
    public boolean actionAfterReply(int returnCode) throws DrTransactionException {

        // if the return code is not 100, we do nothing
        if( returnCode != DR_RETURN_CODE_SUCCESS ) return false;
        
        SaEnrollmentDataStorage es =  null;

        // Update SaEnrollmentData in the storage file 
        try {            
            es = new SaEnrollmentDataStorage();
            // Removing first is required because addEntry refuses an existing id; the result of
            // removal is not checked, so an update for an id with no stored entry still adds one.
            es.removeEntry(getSaSystemId());
            // A false result here means some other entry was added for this id between the removal
            // and this add.
            if (!es.addEntry(getSaSystemId(), enrollmentMessageData.getSaEnrollmentData())) {
                throw new DrTransactionException("Collision adding " +
                    "SaEnrollmentData to SaEnrollmentDataStorage HashMap."+
                    " saSystemId: " + getSaSystemId());
            }
            logger.fine("New SaEnrollmentData object added to HashMap."); 

            // Save SaEnrollmentDataStorage back to disk
            es.saveFile(); 
            return true;
        } catch (DtDataStorageException e) {
            throw new DrTransactionException(""+
                "Exception updating SaEnrollmentDataStorage.properties file "+
                "after EnrollmentUpdate transaction."  + SaConstants.NL + e.toString());
        }

    }    

    /**
    * Manual: SAX parser to extract tags from XML
    */
    private class EnrollmentUpdateContentHandler extends DrReplyContentHandler {
        public void setValues(String keyword, String value) {
            setCommonValues(keyword, value);
        }
    } //end of EnrollmentUpdateContentHandler    
} // end EnrollmentUpdateTransaction class
