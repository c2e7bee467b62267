/*
 * Company contact record kept in a control file through StaticControlFile, which supplies loading,
 * writing and the base value check. checkValues first handles an initialized record whose
 * timestamp is still the UninitializedNotRequired value: it gives it a current UTC timestamp and
 * saves it to the property file when that file is writable. It then returns the base check.
 * Setters for name, phone number, extension, email and enterprise number also refresh the
 * timestamp, while the locale, country code and timestamp setters do not.
 */
package com.ibm.serviceagent.enrollment;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;

import java.io.File;
import java.io.Serializable;

public class Company extends StaticControlFile implements SaConstants, Serializable
{
	//--------------------------------------------------------------------------
	// Copyright
	//--------------------------------------------------------------------------
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/**
	 * Fixed serialization version for this Serializable record.
	 */
	static final long serialVersionUID = 10000L;

	private String	companyName;
	private String	companyPhoneNumber;
	private String	companyPhoneExtension;
	private String	companyEmail;
	private String	ibmEnterpriseNumber;
	private String	companyLocale;
	/**
	 * Time of the latest change to the contact fields, taken from SaDateTime.utcTimeStamp.
	 */
	private String	companyTimestamp;
	private String	countryCode;

	//============================================================================
	// constructor
	//============================================================================
	public Company() throws Exception
	{
		super();
	}

	public Company(String propertyFileName, boolean strict) throws Exception{
		super(propertyFileName, strict);
	}

	//============================================================================
	// check the resulting values for correctness
	//============================================================================
	public boolean checkValues() throws Exception
	{
		if (super.isInitialized()) {
			// Only this sentinel value triggers stamping; any other stored timestamp is kept as it
			// is.
			if (getCompanyTimestamp().equals("UninitializedNotRequired")) {
			   setCompanyTimestamp(SaDateTime.utcTimeStamp());
			   // The write is skipped for a file that cannot be written, which leaves the new
			   // timestamp only in memory.
			   if (new File(getPropertyFileName()).canWrite()) {
				  writeFile();
			   }
			}
		}
		// The base check runs in every case, after any stamping.
		return super.checkValues();
	}

	//==============================================================================
	//
	// Setters/Getters
	//
	//==============================================================================

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
		setCompanyTimestamp(SaDateTime.utcTimeStamp());
	}

	public String getCompanyPhoneNumber() {
		return companyPhoneNumber;
	}

	public void setCompanyPhoneNumber(String companyPhoneNumber) {
		this.companyPhoneNumber = companyPhoneNumber;
		setCompanyTimestamp(SaDateTime.utcTimeStamp());
	}

	public String getCompanyPhoneExtension() {
		return companyPhoneExtension;
	}

	public void setCompanyPhoneExtension(String companyPhoneExtension) {
		this.companyPhoneExtension = companyPhoneExtension;
		setCompanyTimestamp(SaDateTime.utcTimeStamp());
	}

	public String getCompanyEmail() {
		return companyEmail;
	}

	public void setCompanyEmail(String companyEmail) {
		this.companyEmail= companyEmail;
		setCompanyTimestamp(SaDateTime.utcTimeStamp());
	}

	public String getIbmEnterpriseNumber() {
		return ibmEnterpriseNumber;
	}

	public void setIbmEnterpriseNumber(String ibmEnterpriseNumber) {
		this.ibmEnterpriseNumber = ibmEnterpriseNumber;
		setCompanyTimestamp(SaDateTime.utcTimeStamp());
	}

	public String getCompanyLocale() {
		return companyLocale;
	}

	/**
	 * Unlike the contact setters, this setter leaves the timestamp unchanged; the same holds for
	 * the country code setter.
	 */
	public void setCompanyLocale(String companyLocale) {
		this.companyLocale = companyLocale;
	}

	public String getCompanyTimestamp() {
		return companyTimestamp;
	}

	public void setCompanyTimestamp(String companyTimestamp) {
		this.companyTimestamp = companyTimestamp;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

}
