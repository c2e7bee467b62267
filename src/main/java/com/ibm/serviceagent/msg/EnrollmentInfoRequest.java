/*
 * Gathers this agent's enrollment components and sends them back to the Service Agent named in the
 * request, as an EnrollmentUpdate in a message for the "DA" subsystem. execute calls
 * getEnrollmentInfo, stops with a warning if nothing was gathered, and otherwise builds and sends
 * the message. On the receiving side, EnrollmentUpdate.execute writes each StaticControlFile entry
 * into the properties directory.
 */
package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.enrollment.Company;
import com.ibm.serviceagent.enrollment.LicenseAcceptance;
import com.ibm.serviceagent.enrollment.Location;
import com.ibm.serviceagent.enrollment.RegisteredUsers;
import com.ibm.serviceagent.enrollment.SaContactData;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;
import com.ibm.serviceagent.utils.SaLog;

import java.io.Serializable;
import java.util.ArrayList;

public class EnrollmentInfoRequest extends SaMessageDataExe implements Serializable {
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004."; //$NON-NLS-1$
	
	// System id of the Service Agent the enrollment information is sent to
	private String saSystemId;
	static final long serialVersionUID = 10000L;
	public EnrollmentInfoRequest(String saSystemId) {
		super();
		this.saSystemId = saSystemId;
	}

	public void execute() {
		
		// Each component is built in its own try block, so one failure drops only that entry. The
		// list is empty only when all five fail, and then no message is sent.
		ArrayList info = getEnrollmentInfo();
		
		if (info.isEmpty()) {
			Mpsa.instance().getLogger().warning("EnrollmentInfo not available");
			return;
		}
		
		//Create the response here
		SaMessageDestination destination = new SaMessageDestination();
		// Routes the reply to the DA subsystem of the system given in the constructor. Any failure
		// while building or sending the message is logged and is not thrown.
		destination.addSaSubSystem("DA");
		destination.setUid(saSystemId);
		SaMessage msg;
		try {
			msg = new SaMessage(destination);
			EnrollmentUpdate enrollInfo =new EnrollmentUpdate(info);
			msg.setData(enrollInfo);
			SaCommunicator.sendMessage(msg);
		} catch (Exception e) {
			Mpsa.instance().getLogger().warning("EnrollmentInfoRequest: Can't send enrollment data " + SaLog.getStackTrace(e));		//$NON-NLS-1$
		}		
	}

	/**
	 * Adds entries in the order Location, Company, LicenseAcceptance, RegisteredUsers,
	 * SaContactData, which matches EnrollmentUpdate's no-argument constructor. Never returns null.
	 */
	private ArrayList getEnrollmentInfo(){
		ArrayList data = new ArrayList();
		
		try {
			Location location = new Location();
			data.add(location);
		} catch (Exception e) {
			Mpsa.instance().getLogger().warning("Can't get Location info: " + SaLog.getStackTrace(e));		//$NON-NLS-1$
		}
		
		try {
			Company company = new Company();
			data.add(company);
		} catch (Exception e) {
			Mpsa.instance().getLogger().warning("Can't get Company info: " + SaLog.getStackTrace(e));		//$NON-NLS-1$
		}
		try {
			LicenseAcceptance license = new LicenseAcceptance();
			data.add(license);
		} catch (Exception e) {
			Mpsa.instance().getLogger().warning("Can't get LicenseAcceptance info: " + SaLog.getStackTrace(e));		//$NON-NLS-1$
		}
		try {
			RegisteredUsers users = new RegisteredUsers();
			data.add(users);
		} catch (Exception e) {
			Mpsa.instance().getLogger().warning("Can't get RegisteredUsers info: " + SaLog.getStackTrace(e));		//$NON-NLS-1$
		}
		try {
			SaContactData contactData = new SaContactData();
			data.add(contactData);
		} catch (Exception e) {
			Mpsa.instance().getLogger().warning("Can't get Contact  info: " + SaLog.getStackTrace(e));		//$NON-NLS-1$
		}
	
		return data;
	}
}
