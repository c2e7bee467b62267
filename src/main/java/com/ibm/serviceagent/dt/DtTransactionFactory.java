package com.ibm.serviceagent.dt;

import com.ibm.serviceagent.drcomm.drtransactions.DownloadMenuTransaction;
import com.ibm.serviceagent.drcomm.drtransactions.DrTransaction;
import com.ibm.serviceagent.drcomm.drtransactions.PasswordChangeTransaction;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.util.logging.Logger;

/**
 * Generates DrTransactions and serializes them for later use by DT component.
 */

public class DtTransactionFactory implements SaConstants
{
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
    
    /**
     * Upper bound on file name picks in getFileName, which keeps the loop from running forever
     * when names keep colliding.
     */
    private static final int MAX_CREATE_FILE_ATTEMPTS = 2;
    
    private static Logger logger = Logger.getLogger("DtTransactionFactory");
    
    /**
     * Create a Disconnected Repair transaction of the specified type for
     * specified SaSystemId.
     * @param transactionType Type of transaction to generate; 4 creates a
     *        download menu transaction, any other value a password change.
     * @param saSystemId SaSystemId of system to generate transaction for.
     * @return true if the transaction was created and serialized, false otherwise.
     */
    public boolean createSingleTransaction(int transactionType, String saSystemId)
    {
        DrTransaction dt = null;
        boolean status = true;
        
        // create the requested transaction type.
        try
        {
            // Only 4 selects a download menu transaction; any other value, including an invalid
            // one, produces a password change.
            if ( transactionType == DOWNLOAD_MENU )
            {
                dt = new DownloadMenuTransaction( saSystemId );
            } else {
                dt = new PasswordChangeTransaction( saSystemId );
            }
        
            // Now that the transaction is ready, serialize it.
            String trsName = getFileName( dt );
            // getFileName never returns null, so this else branch cannot run with the code as
            // written.
            if (trsName != null)
            {
                dt.serialize( trsName );
            } else {
                logger.severe("Error creating " + trsName + "for system: "
                        + saSystemId);
                status = false;
            }
            
        } catch (Exception e)
        {
            logger.severe("Error creating transaction for saSystemId " +
                    saSystemId + SaConstants.NL + e);
            status = false;
        }
        return status;
    }
    
    /**
     * Gets the filename to serialize the DrTransaction to. Tries to get a 
     * filename MAX_CREATE_FILE_ATTEMPTS times.
     * @param trs DrTransaction being processed
     * @return A String containing the name of the file to serialize
     */
    private String getFileName(DrTransaction trs)
    {
        File fl;        // the file object for the trs being written 
        int numTries = 0;       // counter for getting a filename
        // check for uniqueness of filename
        String trsName = null;
        do {
            // get a file name to use
            trsName = new String(
                          SaLocation.getDtDrCommDir() + FS +
                          SaFile.getTransactionFileName("trs"));
                   
            fl = new File(trsName);
        } while (fl.exists() && ++numTries <  MAX_CREATE_FILE_ATTEMPTS);
        
        return trsName;
    }
}
