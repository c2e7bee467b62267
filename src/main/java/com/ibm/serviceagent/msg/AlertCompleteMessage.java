/*
 * Finishes handling an alert. execute logs the alert response built from the wrapped alert data
 * and records that data as a PMR history entry. Only for OEM transaction alerts does it then fire
 * an alert-complete event through the shared message event support. The alert data is set only by
 * the constructor.
 */
package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.errors.PmrHistoryData;
import com.ibm.serviceagent.errors.PmrHistoryManager;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.Serializable;

public class AlertCompleteMessage extends SaMessageDataExe implements Serializable, SaConstants {
	
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	private AlertMessageData alertMessageData;
    /** Serial version ID for this class */
    static final long serialVersionUID = 10000;

	public void execute() {
		Mpsa.instance().getLogger().info(SaLog.createAlertResponse(alertMessageData));
		PmrHistoryData pmrHistoryData = new PmrHistoryData(alertMessageData);
		PmrHistoryManager pmrHistoryManager = new PmrHistoryManager();
		pmrHistoryManager.addPmr(pmrHistoryData);
		
		// Alert type 2 is an ATM alert
		if (alertMessageData.getAlertType() == OEM_TRANSACTION) {
			// Every other alert type stops after the history record and fires no event.
			AlertMessageEvent event = new AlertMessageEvent( alertMessageData );
			MessageEventSupport mes = MessageEventSupport.instance();
			mes.fireAlertComplete( event );
		}
	}

	public AlertCompleteMessage(AlertMessageData amd) {
		this.alertMessageData = amd;
	}

}
