package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.msg.AlertMessageData;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.Date;
import java.util.logging.Logger;

/**
 * One submitted PMR, with copies of the alert's problem numbers and the time it was recorded.
 */
public class PmrHistoryData extends CommonSerialization {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	private AlertMessageData alertData;
	private Date pmrSent;
	private String pmrNum;
	private String sdrNumber;
	private String commonNumber;
	private String countryCode;
	private String branchNum;
	private String saSystemId;

	/**
	 * Creates a new PmrHistoryData object and initializes the values based
	 * 	on the supplied AlertMessageData object.
	 * 
	 * @param alertMessageData The object from which to obtain information.
	 * 
	 */
	public PmrHistoryData(AlertMessageData alertMessageData) {
	    // Null values from the alert are skipped, so those fields stay null rather than being
	    // overwritten.
	    if (alertMessageData.getPmrNum() != null) {
	        this.setPmrNum(alertMessageData.getPmrNum());
	    }
	    if (alertMessageData.getSdrProblemNumber() != null) {
	        this.setSdrNumber(alertMessageData.getSdrProblemNumber());
	    }
	    if (alertMessageData.getCommonProblemNumber() != null) {
	        this.setCommonNumber(alertMessageData.getCommonProblemNumber());
	    }
	    if (alertMessageData.getCountryCode() != null) {
	        this.setCountryCode(alertMessageData.getCountryCode());
	    }
	    if (alertMessageData.getBranchNum() != null) {
	        this.setBranchNum(alertMessageData.getBranchNum());
	    }
	    // The system id is copied even when null, unlike the numbers above.
	    this.setSaSystemId(alertMessageData.getSaSystemId());
	    this.setAlertData(alertMessageData);
	    // The send time is taken at construction; PmrHistoryManager sorts entries on this value,
	    // so it must not be null.
	    this.setPmrSent(new Date());
	}
	
	/**
	 * Returns the object as a formatted String.
	 * 
	 */
	public String toString(){
		StringBuffer msg = new StringBuffer();
		// No line separator follows the alert data, so the PmrSent label is appended directly
		// after it.
		msg.append("Alert Data " + this.getAlertData());
		msg.append("PmrSent: " + this.getPmrSent() + SaConstants.NL);
		msg.append("PMR Number: " + this.getPmrNum() + SaConstants.NL);
		msg.append("SDR Number: " + this.getSdrNumber() + SaConstants.NL);
		msg.append("Common Number: " + this.getCommonNumber() + SaConstants.NL);
		msg.append("CountryCode: " + this.getCountryCode() + SaConstants.NL);
		msg.append("BranchNumber: " + this.getBranchNum() + SaConstants.NL);
		msg.append("SA System Id: " + this.getSaSystemId() + SaConstants.NL);
		return msg.toString();
	}
	
	/**
	 * Returns the alertData object.
	 */
	public AlertMessageData getAlertData() {
		return alertData;
	}
	/**
	 * Sets the alertData object with the supplied AlertMessageData object.
	 * 
	 * @param nad -  The AlertMessageData object to set.
	 */
	public void setAlertData(AlertMessageData nad) {
		alertData = nad;
	}
	/**
	 * Returns pmrSentDate.
	 * 
	 * @return Date - The Date that the PMR was submitted.
	 */
	public Date getPmrSent() {
		return pmrSent;
	}
	
	/**
	 * Sets pmrSentDate with the supplied date.
	 * 
	 * @param pmrSent - The date that the PMR was submitted.
	 */
	public void setPmrSent(Date pmrSent) {
		// Setting null here makes the date comparison in PmrHistoryManager throw.
		this.pmrSent = pmrSent;
	}

	/**
	 * gets the PMR number for the PMR associated with this history entry.
	 * 
	 * @return The PMR number
	 */
	public String getPmrNum() {
		return pmrNum;
	}

	/**
	 * Sets the PMR number for the PMR associated with this history entry.
	 * 
	 * @param newPmrNum - The PMR number to be set.
	 */
	public void setPmrNum(String newPmrNum) {
		pmrNum = newPmrNum;
	}

	/**
	 * gets the SDR Number for the PMR associated with this history entry.
	 * 
	 * @return The SDR Number
	 */
	public String getSdrNumber() {
		return sdrNumber;
	}

	/**
	 * Sets the SDR PMR Number for the PMR associated with this history entry.
	 * 
	 * @param newSdrNum - The SDR number to be set.
	 */
	public void setSdrNumber(String newSdrNum) {
		sdrNumber = newSdrNum;
	}

	/**
	 * gets the Common Number for the PMR associated with this history entry.
	 * 
	 * @return The Common Number
	 */
	public String getCommonNumber() {
		return commonNumber;
	}

	/**
	 * Sets the Common for the PMR associated with this history entry.
	 * 
	 * @param newCommonNumber - The Common number to be set.
	 */
	public void setCommonNumber(String newCommonNumber) {
		commonNumber = newCommonNumber;
	}

	/**
	 * gets the Country Code for the PMR associated with this history entry.
	 * 
	 * @return The Country Code
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * Sets the Country Code for the PMR associated with this history entry.
	 * 
	 * @param newCountryCode - The Country Code to be set.
	 */
	public void setCountryCode(String newCountryCode) {
		countryCode = newCountryCode;
	}
	
	/**
	 * Method to return the Branch Number.
	 * @return Branch Number
	 */	
	public String getBranchNum() {
		return branchNum;
	}
	
	/**
	 * Method to set the Branch Number.
	 * @param string Branch Number.
	 */	
	public void setBranchNum(String string) {
		branchNum = string;
	}

	/**
	 * gets the SA system ID for the PMR associated with this history entry.
	 * 
	 * @return The SA system ID
	 */
	public String getSaSystemId() {
		return saSystemId;
	}

	/**
	 * Sets the SA system ID for the PMR associated with this history entry.
	 * 
	 * @param newSaSystemId - The SA System ID to be set.
	 */
	public void setSaSystemId(String newSaSystemId) {
		saSystemId = newSaSystemId;
	}

    private static Logger logger = Logger.getLogger("PmrHistoryData");
	static final long serialVersionUID = 10000L;

}
