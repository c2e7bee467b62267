package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.scheduler.SaScheduler;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.Serializable;

/**
 * Message received when the DT has completed processing an enrollment request.
 * It is processed on the client side as a Java serialized object.
 */
public class EnrollmentCompleteMessage extends SaMessageDataExe implements Serializable, SaConstants {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004."; //$NON-NLS-1$
	
	// Fields below this come from the offering DT via serialization.
	private EnrollmentMessageData enrollmentMessageData;
	private String drSystemId;
	private String drPassword;
	
	static final long serialVersionUID = 10000L;
	/**
	 * The DR id and password are copied out of emd at construction. Later changes to emd do not
	 * reach these fields.
	 */
	public EnrollmentCompleteMessage(EnrollmentMessageData emd) {
		super();
		this.enrollmentMessageData = emd;
		this.drSystemId =  emd.getDrSystemId();
		this.drPassword =  emd.getDrPassword();
	}


	public void execute(){
	/*
	 * This method is called when the DT has completed processing the enrollment request.
	 * enrollmentType is used to determine what type of enrollment was complete
	 * along with its registration results and other data.
	 */	
		MpsaSystemInfo msi = null;
		int processAsType = -1;
		boolean saveSchedulerData = false;
		
		// Try to open our MPSA enrollment file.
		try {
			msi = new MpsaSystemInfo();
		} catch (Exception e) {
			Mpsa.instance().getLogger().severe(
				"Failed to access MpsaSysInfo.properties"		//$NON-NLS-1$
				+ SaConstants.NL  + e + SaConstants.NL
				+ SaLog.getStackTrace(e));
			return;
		}
		
		Mpsa.instance().getLogger().fine("**Previous MpsaSysInfo" + SaConstants.NL +	msi); //$NON-NLS-1$
		
		int messageUpdateType;
		// Agents recording version 3.0 or 3.0.1 skip the type switch and are processed as type 1,
		// and scheduler data is not saved.
		if (!msi.getMpsaVersion().trim().equals("3.0")  //$NON-NLS-1$
				&& !msi.getMpsaVersion().trim().equals("3.0.1")){ //$NON-NLS-1$

			messageUpdateType = enrollmentMessageData.getEnrollmentType();
			saveSchedulerData =  true;
			
			Mpsa.instance().getLogger().info("Enrollment Complete for saSystemId: " + enrollmentMessageData.getSaSystemId() + " message Type: " + messageUpdateType +
					" returned drSystemId: " + this.drSystemId);
			
			// Determine how to process this message.
			switch (messageUpdateType) {
				case MPSA_TRANSACTION:
					processAsType = MPSA_TRANSACTION;
					break;
				
				case OEM_TRANSACTION:
					processAsType = OEM_TRANSACTION;
					break;
						
				case PASSWORD_CHANGE_TRANSACTION:
					// Type 3 compares against the DR id already stored locally. A match is treated
					// like an MPSA (type 1) completion, otherwise like OEM (type 2). A null DR id
					// in the message throws NullPointerException.
					if ((enrollmentMessageData.getDrSystemId()).equals((msi.getDrSystemId()))) {
						// This is a toggle update (msi already updated)
						processAsType = MPSA_TRANSACTION;
					} else {
						// This is an or console sub system change
						processAsType = OEM_TRANSACTION;
					}
					break;
					
				default:
					processAsType = -1;
					break;			
			}
		 } else {
			messageUpdateType = MPSA_TRANSACTION;
			processAsType = MPSA_TRANSACTION;
			Mpsa.instance().getLogger().fine("V3.1 DT sending to V3.0.* DA");
	        Mpsa.instance().getLogger().info("Enrollment Complete for saSystemId: " + enrollmentMessageData.getSaSystemId() + " returned drSystemId: " + this.drSystemId);

		}
							
		// Handle the message as the processAsType indicates. 
		Mpsa.instance().getLogger().fine("Message types messageUpdateType: " + messageUpdateType + " processAsUpdateType: " + processAsType);		//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			
		// Creates MPSA specific enrollment entry.
		if (processAsType == MPSA_TRANSACTION ) {
			msi.setDrSystemId(drSystemId);
			msi.setDrPassword(drPassword);
			
			try {
				msi.writeFile();
				Mpsa.instance().getLogger().info("Enrollment has been completed for an MPSA enrollment"); //$NON-NLS-1$
				
				// Data collectors are scheduled only for a true type 1 message, not for a type 3
				// message that was mapped to 1.
				if (messageUpdateType == MPSA_TRANSACTION)
					Mpsa.instance().scheduleDataCollectors();		
				
			} catch (Exception e) {
				Mpsa.instance().getLogger().severe("Failed to write MpsaSystemInfo.properties." + SaConstants.NL + e + SaConstants.NL
						+ SaLog.getStackTrace(e));
			}
		} else if (processAsType == OEM_TRANSACTION) { // Creates OEM enrollment entry.
			//  Enrollment Request was initiated by OEM SW Solution (Enrollment Service)
			
			Mpsa.instance().getLogger().info("Enrollment has been completed for an OEM enrollment"); //$NON-NLS-1$
			
			EnrollmentMessageEvent event = new EnrollmentMessageEvent(this.enrollmentMessageData);
			MessageEventSupport.instance().fireEnrollmentComplete(event);
		} else {
			Mpsa.instance().getLogger().severe("Failed to process transaction. Invalid enrollment is not OEM or MPSA."); //$NON-NLS-1$
		}
		
		// Do we need to save the scheduler information?
		if (saveSchedulerData) {
			SaScheduler.saveCommandExecutionData();
		}		
	}

}
