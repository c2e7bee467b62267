package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.dt.SaEnrollmentData;
import com.ibm.serviceagent.utils.SaConstants;

/**
 * Carries the sender's system id, the enrollment data, and the type, update flag and DR
 * credentials.
 */
public class EnrollmentMessageData extends SaMessageData {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004."; //$NON-NLS-1$
	
	// System id of the Service Agent that sent this message.
	private String saSystemId;
	
	// This represents the enrollment data.
	private SaEnrollmentData saEnrollmentData;
	
	public EnrollmentMessageData(String saSystemId, SaEnrollmentData saEnrollmentData) {
		super();
		this.saEnrollmentData = saEnrollmentData;
		this.saSystemId = saSystemId;
	}

	public SaEnrollmentData getSaEnrollmentData() {
		return saEnrollmentData;
	}

	public String getSaSystemId() {
		return saSystemId;
	}
	
	/*
	 * Wrapper for data sent for an enrollment request or an updated enrollment.
	 * 
	 * An updated enrollment signifies re-registering with updated enrollment
	 * information (see isUpdate()).
	 * 
	 * The default is an MPSA enrollment request.
	 */

	static final long serialVersionUID = 10000L;
	/*
	 * updateEnrollment:
	 *	true - enrollment update flag 
	 *	false - enrollment request
	 */
	private boolean updateEnrollment = false;


	public boolean isUpdate() {
		return updateEnrollment;
	}

	public void setUpdate(boolean flag) {
		this.updateEnrollment = flag;
	}

	/*
	 * enrollmentType:
	 *	1 -  MPSA enrollment (default)
	 *	2 -  OEM enrollment
	 */
	private int enrollmentType = SaConstants.MPSA_TRANSACTION;
	/**
	 * The DR id and password are filled in by the DT. EnrollmentCompleteMessage reads them when it
	 * is constructed.
	 */
	private String drSystemId;
	private String drPassword;
	private String gatewaySystem;
	
	
	/**
	 * @return the enrollmentType
	 */
	public int getEnrollmentType() {
		return enrollmentType;
	}

	/**
	 * Not validated. EnrollmentCompleteMessage treats 1 and 2 as named in the comment above, 3 as
	 * a change of DR id, and any other value as invalid.
	 */
	public void setEnrollmentType(int enrollmentType) {
		this.enrollmentType = enrollmentType;
	}

	/**
	 * @return the drSystemId
	 */
	public String getDrSystemId() {
		return drSystemId;
	}

	/**
	 * @param drSystemId the drSystemId to set
	 */
	public void setDrSystemId(String drSystemId) {
		this.drSystemId = drSystemId;
	}

	/**
	 * @return the drPassword
	 */
	public String getDrPassword() {
		return drPassword;
	}

	/**
	 * @param drPassword the drPassword to set
	 */
	public void setDrPassword(String drPassword) {
		this.drPassword = drPassword;
	}

	/**
	 * @return the gatewaySystem
	 */
	public String getGatewaySystem() {
		return gatewaySystem;
	}

	/**
	 * @param gatewaySystem the gatewaySystem to set
	 */
	public void setGatewaySystem(String gatewaySystem) {
		this.gatewaySystem = gatewaySystem;
	}
	
}
