/*
 * Requests a new password for a system and stores the one returned. The constructor builds a
 * request holding only an empty password-change element and the footer. parseReply runs the reply
 * through a SAX handler that captures the pwd keyword into drPassword, so actionAfterReply must
 * run after parsing, since it rejects a missing password. On success it takes the write lock named
 * after the authentication storage file, writes the new password and its time into the system's
 * entry, saves the file and reports the change as a completed enrollment.
 */
package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.dt.DrAuthenticationDataStorage;
import com.ibm.serviceagent.exceptions.DrTransactionException;
import com.ibm.serviceagent.msg.EnrollmentMessageData;
import com.ibm.serviceagent.utils.MpsaErrorHandler;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.concurrent.LockManager;
import com.ibm.serviceagent.utils.concurrent.ReadWriteLock;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PasswordChangeTransaction extends DrTransaction
{
  /**
   * Create a PasswordChangeTransaction for the given system.
   * 
   * @param saSystemId
   * 
   * @throws DrTransactionException
   */
  public PasswordChangeTransaction(String saSystemId) throws DrTransactionException
  {
    super(saSystemId, PASSWORD_CHANGE, null);

    /* add the XML to the buffer */
    getTransactionBuffer().append(XML_PASSWORD_CHANGE);
    getTransactionBuffer().append(DrTransactionConstants.XML_FOOT);
    
    logger.fine("Done creating PasswordChangeTransaction.");
    logger.finest(SaConstants.NL + getTransactionBuffer().toString());
  }

  /**
   * parse the document reply specifically for the PasswordChangeTransaction
   * 
   * @param reply
   * @throws DrTransactionException 
   * @see com.ibm.serviceagent.drcomm.drtransactions.DrTransaction#parseReply(java.lang.String)
   */
	public void parseReply(String reply) throws DrTransactionException 
	{
		
		XMLReader parser = null;
		logger.fine("Parsing Password Change reply...");
				
		try
		{
			// Any failure here, the null-parser exception included, ends in the catch below and is
			// rethrown with the cause's text appended.
			parser = getParser(new PasswordChangeContentHandler(), new MpsaErrorHandler());
			if(parser == null) 
        {
        	throw new DrTransactionException("Could not get parser (null) for PasswordChange reply.");
        }
			
	    InputSource is = new InputSource(new ByteArrayInputStream(reply.getBytes()));		
      parser.parse(is);
		}
		catch(Exception e)
		{
	    throw new DrTransactionException("Problem with parsing PasswordChange" + SaConstants.NL + e);
		}		
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.drcomm.drtransactions.DrTransaction#actionAfterReply(int)
	 */
	public boolean actionAfterReply(int returnCode) throws DrTransactionException
	{
		// The null check comes before the return code test, so a reply without a pwd value raises
		// an exception even when the code reports failure.
		if(getDrPassword() == null)
    {
    	throw new DrTransactionException("drPassword from reply was null.");
    }
		
		
		if (returnCode != DR_RETURN_CODE_SUCCESS) 
      return false;
		      
    // The lock is looked up by the storage file name, so code using the same name is kept out
    // while the file is read, changed and saved; the finally block releases it even when the
    // update throws.
    ReadWriteLock rwLock = LockManager.acquireReadWriteLock("DrAuthenticationDataStorage.sections");	
    try
    {
    	rwLock.acquireWriteLock();
    	changePassword();
    } 
    catch (Exception e)
    {
      // Exceptions from changePassword, including its own DrTransactionException for a missing
      // entry, are wrapped a second time here.
      throw new DrTransactionException("Exception updating DrAuthenticationDataStorage.sections" + SaConstants.NL + e);
    } 
    finally
    {
      rwLock.releaseLock();
    }  

		return true;		
	}
	
	/**
	 * Store the new password for this system and report the change.
	 * 
	 * @throws Exception
	 */
	private void changePassword() throws Exception
	{
		DrAuthenticationDataStorage ds = null;
		Date now = new Date();
		
		ds = new DrAuthenticationDataStorage(SaLocation.getPropertiesDir() + 
                                         SaConstants.FS + "DrAuthenticationDataStorage.sections");
    
		logger.fine("DrAuthenticationDataStorage opened OK for PasswordChange.");
		    
    // Entries are keyed by this transaction's saSystemId; a system with no stored entry stops the
    // change before anything is written.
    DrAuthenticationData dad = (DrAuthenticationData)ds.getEntry(getSaSystemId());
    
    if (dad == null)
    {
    	 throw new DrTransactionException("saSystemId: " + getSaSystemId() + 
            " mapped to null entry in DrAuthenticationDataStorage HashMap.");
    }
		
    dad.setDrPassword(getDrPassword());
		// The date is stored as milliseconds since the epoch, taken from the single Date created
		// at the start of the method.
		dad.setDrPasswordDate(now.getTime());
		// Saving comes before the enrollment message, so the report is sent only after saveFile
		// returns without an exception.
		ds.saveFile();
		
		//report the new DrPassword as a completed enrollment
		EnrollmentMessageData emd = new EnrollmentMessageData(getSaSystemId(), null);
		emd.setDrSystemId(dad.getDrSystemId());
		emd.setDrPassword(dad.getDrPassword());
		// enrollment type for a password change
		emd.setEnrollmentType(PASSWORD_CHANGE_TRANSACTION);	
		EnrollmentTransaction.sendEnrollmentCompleteMessage(emd);		
		
		logger.info("Password for " + getSaSystemId() + " has been changed");	 
	}
  
  	
  public String getDrPassword()
  {
    return drPassword;
  }

  public void setDrPassword(String drPassword)
  {
    this.drPassword = drPassword;
  }

  //Inner class for SAX parser call back routines
  private class PasswordChangeContentHandler extends DrReplyContentHandler
  {
    public void setValues(String keyword, String value)
    {
    	// keyword must be non-null; a pwd value is stored and still passed on to the common
    	// handling, so both see it.
    	if (keyword.equals("pwd"))
        setDrPassword(value);
    	 
      setCommonValues(keyword, value); //call in parent class		
    }
  }
  
  private String drPassword;
  
  private static final String XML_PASSWORD_CHANGE             = "<password-change/>" +
                                                                SaConstants.NL + SaConstants.NL;

  private static Logger logger = Logger.getLogger("PasswordChangeTransaction");
    
  /** For serialization */
  static final long serialVersionUID = 10000L;
}
