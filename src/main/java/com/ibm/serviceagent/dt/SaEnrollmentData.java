/*
 * Holds one system's enrollment record as a map from keyword to string value. Unless the type is
 * OEM_TRANSACTION, the constructor fills it from system, location, company, license,
 * registered-user and contact sources. Every store goes through checkEntry, which drops any
 * keyword not listed in SaConstants.requiredKeywords or optionalKeywords. toString, toSection and
 * getMissingRequiredKeywords walk those same arrays in array order, and getValue reports an absent
 * keyword as "". getChecksum turns the default keywords into sorted "kw=value" strings and passes
 * them to DaEnrollment.computeChecksum.
 */
package com.ibm.serviceagent.dt;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.controlfiles.SectionWriter;
import com.ibm.serviceagent.enrollment.Company;
import com.ibm.serviceagent.enrollment.DaEnrollment;
import com.ibm.serviceagent.enrollment.IbmSystemInfo;
import com.ibm.serviceagent.enrollment.LicenseAcceptance;
import com.ibm.serviceagent.enrollment.Location;
import com.ibm.serviceagent.enrollment.RegisteredUsers;
import com.ibm.serviceagent.enrollment.SaContactData;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Logger;

public class SaEnrollmentData extends CommonSerialization  implements SectionWriter, SaConstants {
	private final static String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	
	private static Logger logger = Logger.getLogger("SaEnrollmentData");

	/**
	 * Keys are keyword strings and values are Strings, which getValue casts back; a null or empty
	 * value can only get in through the forced setValue.
	 */
	private HashMap enrollmentValues;
	
	static final long serialVersionUID = 10000L;
	
	/**
	 * Builds the enrollment data, filled from the current system unless
	 * enrollmentType is 2.
	 */
	
	public SaEnrollmentData(int enrollmentType) {
		
		// for prepopulated enrollment, there are no values other than defaults
		
		enrollmentValues = new HashMap();
		
		// For OEM_TRANSACTION the map stays empty, so getMissingRequiredKeywords then lists every
		// required keyword.
		if (enrollmentType != OEM_TRANSACTION){
			
			// A single try covers all the lookups, so if one source throws, the error is only
			// logged. Keys set before that point stay, and later ones are left absent, giving a
			// partly filled object rather than a failed constructor.
			try {
				IbmSystemInfo isi = new IbmSystemInfo();
				setValue("systemName", isi.getSystemName());
				setValue("ibmMachineType", isi.getIbmMachineType());
				setValue("ibmMachineModel", isi.getIbmMachineModel());
				setValue("ibmSerialNumber", isi.getIbmSerialNumber());
				setValue("ibmLogicalPartition", isi.getIbmLogicalPartition());
				setValue("ibmSysIdentTimestamp", isi.getIbmSysIdentTimestamp());
				setValue("osName", isi.getOsName());
				setValue("osVersion", isi.getOsVersion());
				
				Location l = new Location();
				setValue("countryCode", l.getCountryCode());
				setValue("countryCodeType", l.getCountryCodeType());
				setValue("stateOrProvince", l.getStateOrProvince());
				setValue("cityOrLocality", l.getCityOrLocality());
				setValue("postalCode", l.getPostalCode());
				setValue("streetAddress", l.getStreetAddress());
				setValue("streetAddress2", l.getStreetAddress2());
				setValue("timeZone", l.getTimeZone());
				setValue("clientLocale", l.getClientLocale());
				setValue("clientTimestamp", l.getClientTimestamp());
				
				Company c = new Company();
				setValue("companyName", c.getCompanyName());
				setValue("companyPhoneNumber", c.getCompanyPhoneNumber());
				setValue("companyPhoneExtension", c.getCompanyPhoneExtension());
				setValue("companyEmail", c.getCompanyEmail());
				setValue("ibmEnterpriseNumber", c.getIbmEnterpriseNumber());
				setValue("companyLocale", c.getCompanyLocale());
				setValue("companyTimestamp", c.getCompanyTimestamp());
				setValue("companyCountryCode",c.getCountryCode());
				
				LicenseAcceptance y = new LicenseAcceptance();
				setValue("licensingUserId", y.getLicensingUserId());
				setValue("licensingTimestamp", y.getLicensingTimestamp());
				
				RegisteredUsers r = new RegisteredUsers();
				setValue("registeredUsers1", r.getRegisteredUsers1());
				setValue("registeredUsers2", r.getRegisteredUsers2());
				
				SaContactData cd = new SaContactData();
				setValue("contactName", cd.getContactName());
				setValue("contactPhone", cd.getContactPhone());
				setValue("contactPhoneExtension", cd.getContactPhoneExtension());
				setValue("contactEmail", cd.getContactEmail());
				setValue("contactTimestamp", cd.getContactTimestamp());
				
			} catch (Exception e) {
				Mpsa.instance().getLogger().severe("Can't create SaEnrollmentData:" + e);
			}
			
		}
	}
	
	/**
	 * Display instance using logical name, rather than file format
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		int len = SaConstants.requiredKeywords.length;
		String kw;
		String value;
		for (int i = 0; i < len; i++){
			kw = SaConstants.requiredKeywords[i];
			value = getValue(kw);
			// Blank keyword entries and the two placeholder names are left out of the display;
			// unset keywords print with an empty value.
			if (!"".equals(kw) && !kw.equals("UninitializedAndRequired") 
					&& !kw.equals("UninitializedNotRequired"))
				sb.append(kw + " = " + value + NL);
		}

		len = SaConstants.optionalKeywords.length;
		for (int i=0; i < len; i++){
			kw = SaConstants.optionalKeywords[i];
			value = getValue(kw);
			if (!"".equals(kw) && !kw.equals("UninitializedAndRequired") 
					&& !kw.equals("UninitializedNotRequired"))
				sb.append(kw + " = " + value + NL);
		}
		return sb.toString();
	}
	
	/**
	 * Return section text
	 */
	 public String toSection(){
		StringBuffer sb = new StringBuffer();

		int len = SaConstants.requiredKeywords.length;
		String kw;
		String value;
		for (int i = 0; i < len; i++){
			kw = SaConstants.requiredKeywords[i];
			value = getValue(kw);
			// Unlike toString, this keeps the placeholder names; unset keywords produce "kw = "
			// with nothing after the equals sign.
			if ("".equals(kw)) {
				value = "null";
			}
			sb.append(kw + " = " + value + NL);
		}

		len = SaConstants.optionalKeywords.length;
		for (int i=0; i < len; i++){
			kw = SaConstants.optionalKeywords[i];
			value = getValue(kw);
			if ("".equals(kw)) {
				value = "null";
			}
			sb.append(kw + " = " + value + NL);
		}
		return sb.toString();
	}

	/**
	 * Presence is tested by key, so a keyword force-stored with an empty value counts as present.
	 * With two required keywords a and b both unset, the result is "a,b"; when none are missing it
	 * returns null rather than "".
	 */
	public String getMissingRequiredKeywords() {
		StringBuffer s = null;

		for (int i=0; i < SaConstants.requiredKeywords.length; i++){
			if (!enrollmentValues.containsKey(SaConstants.requiredKeywords[i])){
				if (s == null){
					s = new StringBuffer();
				}
				else
					s.append(",");
				s.append(SaConstants.requiredKeywords[i]);
			}
		}
		if (s != null)
			return s.toString();
		return null;
	}

	/**
	 * Store an enrollment value
	 */

	public void setValue(String kw, String value){ 
		// A null or empty value is ignored here, so this overload can never clear or blank out a
		// value stored earlier.
		if (value == null || "".equals(value))
			return;
		checkEntry(kw, value);
		return;
	}
	
	/**
	 * Store an enrollment value, even if it is null or empty
	 */
	public void setValue(String kw, String value, boolean force){ 
		// The force flag's value is not read; any value, null included, is stored as long as the
		// keyword is known.
		checkEntry(kw, value);
	}
	
	/**
	 * Store the value if the keyword is a known required or optional keyword
	 */
	private void checkEntry(String kw, String value) {
		boolean found = false;
		int len = SaConstants.requiredKeywords.length;
		// The !found test ends the scan at the first match, and the optional list is scanned only
		// when the keyword is not a required one.
		for (int i = 0; !found && i < len; i++){
			if (kw.equals(SaConstants.requiredKeywords[i]))
				found = true;
		}
		len = SaConstants.optionalKeywords.length;
		for (int i = 0; !found && i < len; i++){
			if (kw.equals(SaConstants.optionalKeywords[i]))
				found = true;
		}

		// this is valiid.  could happen if we get some unrecognized values
		if (!found){
			logger.fine("Unrecognized enrollment keyword/value: " + kw + "/" + value);
			return;
		}

		if (enrollmentValues.containsKey(kw)){
			enrollmentValues.remove(kw);
		}
		// Storing a keyword that is already present replaces its earlier value, so the last call
		// wins.
		enrollmentValues.put(kw, value);
	}

	public String getValue(String kw){
		if (enrollmentValues.containsKey(kw))
			return (String) enrollmentValues.get(kw);
		return "";
	}

	/**
	 * Only default keywords with non-null, non-empty values take part. Sorting makes the result
	 * independent of HashMap order: values for b and a become ["a=…","b=…"] before hashing. With
	 * nothing to hash it returns 0, which callers cannot tell apart from a computed checksum of 0.
	 */
	public int getChecksum(){
		ArrayList l = new ArrayList();
		// Add it to the list

		int len = SaConstants.defaultEnrollmentKeywords.length;
		for (int i = 0; i < len; i++){
			String kw = SaConstants.defaultEnrollmentKeywords[i];
			if (enrollmentValues.containsKey(kw)){
				String v = (String) enrollmentValues.get(kw);
				if (v == null || "".equals(v))
					continue;
				l.add(new String(kw + "=" + v));
			}
		}
		// Bail out if there's nothing to add
		if (l.size() == 0)
			return 0;
		// sort the values
		Collections.sort(l);
		
		return DaEnrollment.computeChecksum(l);
	}

}
