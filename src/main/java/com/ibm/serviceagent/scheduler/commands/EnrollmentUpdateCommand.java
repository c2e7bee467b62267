/*
 * Sends an enrollment update to DT when this system's enrollment checksum has changed. On a DT
 * system, it then asks each other enrolled system whose stored checksum equals this system's old
 * checksum to refresh its enrollment info. The system id is read once, in the constructor.
 * DaEnrollment holds the previous checksum: the first run only records it, and later runs act only
 * when the enrollment has changed.
 */
package com.ibm.serviceagent.scheduler.commands;

import com.ibm.serviceagent.dt.SaEnrollmentData;
import com.ibm.serviceagent.dt.SaEnrollmentDataStorage;
import com.ibm.serviceagent.enrollment.DaEnrollment;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.msg.EnrollmentMessageData;
import com.ibm.serviceagent.msg.EnrollmentUpdate;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.msg.SaMessageDestination;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;
import com.ibm.serviceagent.scheduler.ScheduledCommand;
import com.ibm.serviceagent.utils.MpsaRole;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.util.Iterator;
import java.util.logging.Logger;

public class EnrollmentUpdateCommand extends ScheduledCommand implements SaConstants {

	private String saSystemId;
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	
	/**
	 * If the system info cannot be read, saSystemId stays null and every execute returns at once.
	 */
	public EnrollmentUpdateCommand() {
	    try {
		   MpsaSystemInfo mpsaSysInfo = new MpsaSystemInfo();
	  	   this.saSystemId = mpsaSysInfo.getSaSystemId();
	    }
	    catch(Exception e) {
		   saSystemId = null;
	    }
	}

	public void execute() throws Exception {
		
		if(null == saSystemId) {
			return;
		}
		
		try {
			checkEnrollmentForUpdate();
		}
		catch(Exception e) {
			// do nothing
		}
	}

	private void checkEnrollmentForUpdate() {
			
		SaEnrollmentDataStorage ds = null;
		
		DaEnrollment ck = new DaEnrollment();
		
		// With no stored checksum there is nothing to compare against, so the current one is saved
		// and no message is sent on this run.
		if(!ck.haveOldChecksum()) {		    
            /* Initialize the checksum so next time we can compare. */
            ck.updateChecksum();
            return;
		}
		
		if(!ck.isEnrollmentChanged()) {
		    return;
		}

		// The old value is taken before updateChecksum replaces it, because the loop below needs
		// it to find systems whose stored checksum matches it.
		int oldChecksum = ck.getOldChecksum();
		
		try {
			// updateChecksum runs only if the send succeeds, so a failed send leaves the change
			// pending and the next run tries again. The DT loop below still runs either way.
			sendEnrollmentRequest(true);
            /* Initialize the checksum so next time we can compare. */
			ck.updateChecksum();
		}
		catch(Exception e) {
		   logger.info("Unable to send enrollment update request to DT");
		}
		
		if(!MpsaRole.isDt()) {
		   return;
		}

		try {
			ds = new SaEnrollmentDataStorage();
		}
		catch(Exception e) {
		   logger.info("Unable to read enrollment data: " + e);
		   return;
		}
		
		Iterator keyIter = ds.getKeys().iterator();
		
		while(keyIter.hasNext()) {
			
			// An unreadable entry leaves cs at 0, so that system is skipped unless the old
			// checksum is itself 0.
			int cs = 0;
						
			String systemId = (String)keyIter.next();
			
			if(systemId.equals(this.saSystemId)) {
				continue;
			}
			
			try {
				SaEnrollmentData ed = (SaEnrollmentData)ds.getEntry(systemId);
				cs = ed.getChecksum();
			}
			catch(Exception e) {
				// do nothing
			}
			
			if(cs != oldChecksum) {
				continue;
			}
			
			try {
				sendEnrollmentInfoUpdater(systemId);
                logger.info("Sent enrollment info update request: " + systemId);
		    }
		    catch(Exception e) {
                logger.info("Unable to send enrollment info update request: " + 
                systemId);
			}
		}
	}

	private boolean enrollmentUpdateCheckDone = false;
	
	/**
	 * Sends an empty EnrollmentUpdate addressed to DA on the given system uid.
	 */
	private void sendEnrollmentInfoUpdater(String systemId) throws Exception {
		
		SaMessage enrollUpdateMsg = new SaMessage();
		
		SaMessageDestination dest = new SaMessageDestination("DA");
		dest.setUid(systemId);
		enrollUpdateMsg.setDeliveryAddress(dest);
		EnrollmentUpdate updatedEnrollInfo = new EnrollmentUpdate();
		
		enrollUpdateMsg.setData(updatedEnrollInfo);
		SaCommunicator.sendMessage(enrollUpdateMsg);
	}

	/**
	 * Builds a DT-bound message carrying this system's enrollment data and records a request state
	 * file after sending. Failures are logged and rethrown so the caller skips the checksum
	 * update.
	 */
	private void sendEnrollmentRequest(boolean update) throws Exception {
		
		SaMessage enrollMsg =
			new SaMessage( "DT" );
		SaEnrollmentData saEnrollData = new SaEnrollmentData(MPSA_TRANSACTION);
		EnrollmentMessageData enrollMsgData =
			new EnrollmentMessageData( saSystemId, saEnrollData );
		
		if(update) {
			enrollMsgData.setUpdate(true);
		}
		
		enrollMsg.setData( enrollMsgData );
		try
		{
			SaCommunicator.sendMessage( enrollMsg );
			EnrollmentUpdate.createEnrollmentRequestStateFile();
		}
		catch( Exception e )
		{
			logger.warning(
							"Can't send enrollment request: "
							+ SaLog.getStackTrace( e ));
			throw e;
		}
	}

	private static Logger logger = Logger.getLogger("EnrollmentUpdate");
}
