/*
 * Holds the fields of one alert plus an ordered list of named optional fields, and renders them as
 * text. logString writes a type line and then the non-null core fields in a fixed order; toString
 * adds a header and then every optional field as name: value. Optional fields keep insertion
 * order, may repeat a name, and are read by position or by the first matching name. Severity is
 * kept as a string in the range 0 to 7.
 */
package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.ArrayList;
import java.util.Iterator;

public class AlertMessageData extends SaMessageData implements SaConstants {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	private String severity;
	private int alertType;
	private String machineName;
	private String abstractText;
	private String alertText;
	private String saSystemId;
	private String oemContactName;
	private String oemErrorCode;
	private String oemContactPhone;
	private String oemRequestId;
	private String pmrNum;
	private String branchNum;
	private String countryCode;
    private String sdrProblemNumber;
	private String commonProblemNumber;
	private String status;
	/**
	 * Filled only by setOptionalField and created empty by the constructor.
	 */
	private ArrayList optionalFields; //OptionalField
	/**
	 * setOptionalField does not check names against these constants.
	 */
	public static final String OPT_FLD_COMPANY = "Company";
	public static final String OPT_FLD_COMPANYTELEPHONE = "CompanyTelephone";
	public static final String OPT_FLD_COMPANY_EXTENSION = "Company-extension";
	public static final String OPT_FLD_EMAIL = "email";
	public static final String OPT_FLD_ADDRESS = "Address";
	public static final String OPT_FLD_ADDRESS2 = "Address2";
	public static final String OPT_FLD_CITY = "City";
	public static final String OPT_FLD_POSTCODE = "Postcode";
	public static final String OPT_FLD_STATE = "State";
	public static final String OPT_FLD_CONTACT_EXTENSION = "Contact-extension";
	public static final String OPT_FLD_CONTACT_EMAIL = "Contact-email";
	public static final String OPT_FLD_FRUPN = "FruPN";
	public static final String OPT_FLD_SYMPTOM_ID = "SymptomId";
	public static final String OPT_FLD_OPERATING_SYSTEM = "Operating system";
    public static final String OPT_FLD_OEM_TICKET = "OEMTicket";
	
	/** Serial version ID for this class */
	static final long serialVersionUID = 10000;
	
 	/**
 	 * Starts with no optional fields; the type given here picks the type line that logString
 	 * writes, and setAlertType can change it later.
 	 */
 	public AlertMessageData(int alertType) {
		this.alertType = alertType;
		optionalFields = new ArrayList();
	}
	
	public String logString() {
		StringBuffer msg = new StringBuffer();
		// Only OEM_TRANSACTION gets its own label; every other value, unknown ones included, falls
		// to the standard label.
		switch(alertType) {
			case OEM_TRANSACTION:
				msg.append("AlertType: ATM Alert" + NL);
				break;
			default:
				msg.append("AlertType: eSA Standard Alert" + NL);
		}
		
		// Each core field is written only when set, so a new alert gives just the type line;
		// pmrNum, branchNum, countryCode, status and both problem numbers are never written here.
		if ( saSystemId != null)
			msg.append("SaSystemId: " + saSystemId + NL);
		if ( severity != null)
			msg.append("Severity: " + severity + NL);
		if ( machineName != null)
			msg.append("Machine Name: " + machineName + NL);
		if ( abstractText != null)
			msg.append("Abstract Text: " + abstractText + NL);
		if ( alertText != null)
			msg.append("Alert Text: " + alertText + NL);
		if ( oemRequestId != null)
			msg.append("OEM Request Id: " + oemRequestId + NL);
		if ( oemErrorCode != null)
			msg.append("OEM Error Code: " + oemErrorCode + NL);
		if ( oemContactName != null)
			msg.append("OEM Contact Name: " + oemContactName + NL);
		if ( oemContactPhone != null)
			msg.append("OEM Contact Phone: " + oemContactPhone + NL);
		
		return msg.toString();		
	}
	
	public String toString() {
		OptionalField of = null;
		StringBuffer msg = new StringBuffer( "**Alert Data**" + NL);
		msg.append( logString() );
		// Optional fields come after the core fields in insertion order, and entries with the same
		// name are all printed.
		Iterator i = optionalFields.iterator();
		while ( i.hasNext()) {
			of = (OptionalField) i.next();
			msg.append( of.getName() + ": " + of.getValue() + NL);				
		}
		return msg.toString();
	}
	
	public void setOptionalField(String s, String s2) {
		// Null, empty and the two Uninitialized placeholder values are dropped, so the list holds
		// only values with data; a repeated name adds a second entry instead of replacing the
		// first.
		if ( s2 == null || s2.equals("")) {
			return;
		} else if ( s2.equals("UninitializedAndRequired") || s2.equals("UninitializedNotRequired")) {
			return;
		} else {
			optionalFields.add(new OptionalField(s, s2));
		}
	}
	
	/**
	 * The index is the insertion position; anything outside 0 to getNumberOptionalFields()-1 makes
	 * ArrayList.get throw IndexOutOfBoundsException.
	 */
	public OptionalField getOptionalField(int i) {
		OptionalField obj = (OptionalField)optionalFields.get(i);
		return obj;
	}
	
	public String getOptionalFieldName(int i) {
		return getOptionalField( i).getName();
	}
	
	public String getOptionalFieldValue(int i) {
		return getOptionalField( i).getValue();
	}
	
	/**
	 * Linear, case-sensitive scan that returns the value of the first entry whose name equals key,
	 * or null when none matches.
	 */
	public String getOptionalFieldValue( String key) {
		Iterator i = optionalFields.iterator();
		while (i.hasNext()) {
			OptionalField file = (OptionalField)i.next();
			if (key.equals(file.getName())) {
				return file.getValue();
			}
		}
		return null;
	}
	
	public int getNumberOptionalFields() {
		return optionalFields.size();
	}
	
	public String getSeverity() {
		return severity;
	}
	/**
	 * Values outside 1 to 7 are stored as "0": 3 becomes "3", while 9 or -1 become "0". Severity
	 * stays null until this is first called.
	 */
	public void setSeverity(int severity) {
		Integer wrkInt;
		if ( severity < 1 || severity > 7 ) {
			wrkInt = new Integer(0);
			this.severity = wrkInt.toString();
		} else {
			wrkInt = new Integer(severity);
			this.severity = wrkInt.toString();
		}
	}
	public int getAlertType() {
		return alertType;
	}
	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}
	public String getMachineName() {
		return machineName;
	}
	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}
	public String getAbstractText() {
		return abstractText;
	}
	public void setAbstractText(String abstractText) {
		this.abstractText = abstractText;
	}
	public String getAlertText() {
		return alertText;
	}
	public void setAlertText(String alertText) {
		this.alertText = alertText;
	}
	public String getSaSystemId() {
		return saSystemId;
	}
	public void setSaSystemId(String saSystemId) {
		this.saSystemId = saSystemId;
	}
	public String getOemContactName() {
		return oemContactName;
	}
	public void setOemContactName(String oemContactName) {
		this.oemContactName = oemContactName;
	}
	public String getOemErrorCode() {
		return oemErrorCode;
	}
	public void setOemErrorCode(String oemErrorCode) {
		this.oemErrorCode = oemErrorCode;
	}
	public String getOemContactPhone() {
		return oemContactPhone;
	}
	public void setOemContactPhone(String oemContactPhone) {
		this.oemContactPhone = oemContactPhone;
	}
	public String getOemRequestId() {
		return oemRequestId;
	}
	public void setOemRequestId(String oemRequestId) {
		this.oemRequestId = oemRequestId;
	}
	public String getPmrNum() {
	  	return pmrNum;
  	}

	public void setPmrNum( String pmrNum ) {
		this.pmrNum = pmrNum;
	}
	
	public String getBranchNum() {
		return branchNum;
	}

	public void setBranchNum( String branchNum ) {
		this.branchNum = branchNum;
	}
	
	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode( String countryCode ) {
		this.countryCode = countryCode;
	}	
	
	public String getSdrProblemNumber() {
		return sdrProblemNumber;
	}

    public void setSdrProblemNumber( String sdrProblemNumber ) {
		this.sdrProblemNumber = sdrProblemNumber;
	}

	public String getCommonProblemNumber() {
		return commonProblemNumber;
	}

	public void setCommonProblemNumber( String commonProblemNumber ) {
		this.commonProblemNumber = commonProblemNumber;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus( String status ) {
		this.status = status;
	}
	
	/**
	 * Name and value pair for one optional field; being a non-static inner class, each instance
	 * also refers to its enclosing AlertMessageData.
	 */
	private class OptionalField extends CommonSerialization {
		private String name;
		private String value;
		
		/** Serial version ID for this class */
	    static final long serialVersionUID = 10000;
	    
		public OptionalField(String n, String v) {
			this.name = n;
			this.value = v;
		}
		public String getName() {
			return name;
		}
		public void setName(String n) {
			this.name = n;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String v) {
			this.value = v;
		}
	}
}
