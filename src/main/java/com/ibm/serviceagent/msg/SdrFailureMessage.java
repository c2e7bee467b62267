package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.utils.SaConstants;

import java.io.Serializable;

/**
 * This class is used whenever a failure occurs and the MPSA must act based on
 * the type of message sent.  The type of work required to be done in the MPSA is based
 * on the object being passed into this class.
 * 
 */
public class SdrFailureMessage
	extends com.ibm.serviceagent.msg.SaMessageDataExe
	implements Serializable, SaConstants {

	private static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 2004.";

		/**
		 * Needs to always be constructed with the reply_data and a pointer to the operation
		 * that caused this exception to occur, which is preserved in the data object.
		 */		
	public SdrFailureMessage(StringBuffer message, String reply, Object data) {
		this.message = message;
		this.reply = reply;
		this.data = data;
		
	}

	/**
	 * Executes the work required for this object when a failure is occurs.
	 * The action taken is entirely dependent on Message Body type that was passed
	 * into the constructor of this object.
	 */
	public void execute() {
		
		// The warning is always logged, whatever the data type.
		Mpsa.instance().getLogger().warning("OEM Transaction failed at the IBM SDR."
				+ "  Message Sent" + NL + message.toString() + "Reply Received" + NL + reply);
		
		// Only alert and enrollment data fire a completion event, marked as a failure; any other
		// data type is only logged.
		if (data instanceof AlertMessageData) {
				
			AlertMessageData amd = (AlertMessageData)data;
			AlertMessageEvent ame = new AlertMessageEvent(amd);
			ame.setAlertFailure(true);	
			MessageEventSupport.instance().fireAlertComplete(ame);
		} else if (data instanceof EnrollmentMessageData) {
			EnrollmentMessageData emd = (EnrollmentMessageData)data;
			EnrollmentMessageEvent eme = new EnrollmentMessageEvent(emd);
			eme.setEnrollmentFailure(true);
			MessageEventSupport.instance().fireEnrollmentComplete(eme);
		}
	}

	private StringBuffer message; private String reply; private Object data;
	static final long serialVersionUID = 10000L;
}
