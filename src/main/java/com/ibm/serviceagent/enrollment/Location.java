package com.ibm.serviceagent.enrollment;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.gui.country.CountryManager;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;

import java.io.File;
import java.io.Serializable;

/**
 * This class represents the contents of the location control file.
 *
 */
public class Location extends StaticControlFile implements SaConstants, Serializable {

	static final long serialVersionUID = 10000L;
	
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	/* These values are the same as in the Properties file */
	private String countryCode;
	private String countryCodeType;
	private String stateOrProvince;
	private String cityOrLocality;
	private String postalCode;
	private String streetAddress;
	private String streetAddress2;
	private String timeZone;
	private String clientLocale;
	private String clientTimestamp;
	
	public Location() throws Exception {
		super();
	}
	
	public Location(String propertyFileName,boolean strict) throws Exception {
		super(propertyFileName, strict);
	}	
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.controlfiles.StaticControlFile#checkValues()
	 */
	public boolean checkValues() throws Exception {
		// Only an initialized file is patched; here just the timestamp placeholder is replaced.
		if (super.isInitialized()) {
			// This throws NullPointerException if the timestamp is missing, because equals is
			// called on the field.
			if (getClientTimestamp().equals("UninitializedNotRequired")) {
				setClientTimestamp(SaDateTime.utcTimeStamp());
				if (new File(getPropertyFileName()).canWrite())
					writeFile();
			}
		}
		return super.checkValues();		
	}
	
	/**
	 * @return Returns the countryCode.
	 */
	public String getCountryCode() {
		return this.countryCode;
	}
	/**
	 * @param countryCode The countryCode to set.
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
		// Each public setter updates clientTimestamp to the current UTC time.
		setClientTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the countryCodeType.
	 */
	public String getCountryCodeType() {
		return this.countryCodeType;
	}
	/**
	 * @param countryCodeType The countryCodeType to set.
	 */
	public void setCountryCodeType(String countryCodeType) {
		this.countryCodeType = countryCodeType;
		setClientTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the stateOrProvince.
	 */
	public String getStateOrProvince() {
		return this.stateOrProvince;
	}
	/**
	 * @param stateOrProvince The stateOrProvince to set.
	 */
	public void setStateOrProvince(String stateOrProvince) {
		this.stateOrProvince = stateOrProvince;
		setClientTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the cityOrLocality.
	 */
	public String getCityOrLocality() {
		return this.cityOrLocality;
	}
	/**
	 * @param cityOrLocality The cityOrLocality to set.
	 */
	public void setCityOrLocality(String cityOrLocality) {
		this.cityOrLocality = cityOrLocality;
		setClientTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the postalCode.
	 */
	public String getPostalCode() {
		return this.postalCode;
	}
	/**
	 * @param postalCode The postalCode to set.
	 */
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
		setClientTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the streetAddress.
	 */
	public String getStreetAddress() {
		return this.streetAddress;
	}
	/**
	 * @param streetAddress The streetAddress to set.
	 */
	public void setStreetAddress(String streetAddress) {
		this.streetAddress = streetAddress;
		setClientTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the streetAddress2.
	 */
	public String getStreetAddress2() {
		return this.streetAddress2;
	}
	/**
	 * @param streetAddress2 The streetAddress2 to set.
	 */
	public void setStreetAddress2(String streetAddress2) {
		this.streetAddress2 = streetAddress2;
		setClientTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the timeZone.
	 */
	public String getTimeZone() {
		return this.timeZone;
	}
	/**
	 * @param timeZone The timeZone to set.
	 */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
		setClientTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the clientLocale.
	 */
	public String getClientLocale() {
		return this.clientLocale;
	}
	/**
	 * @param clientLocale The clientLocale to set.
	 */
	public void setClientLocale(String clientLocale) {
		this.clientLocale = clientLocale;
		setClientTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the clientTimestamp.
	 */
	public String getClientTimestamp() {
		return this.clientTimestamp;
	}
	/**
	 * @param clientTimestamp The clientTimestamp to set.
	 */
	private void setClientTimestamp(String clientTimestamp) {
		this.clientTimestamp = clientTimestamp;
	}

	public static String getOemCountry(String type) throws Exception {
		// The default location file is loaded on every call.
		Location l = new Location();
		String wrkStr = l.getCountryCode();
		String wrkType = l.getCountryCodeType();
		// The stored code is returned unchanged when its type already matches the request.
		if (wrkType.equals(type))
			return wrkStr;
		CountryManager cm = CountryManager.getInstance();
		// "ISO2CH" asks for the two-letter form; any other differing type gets the three-letter
		// form.
		if (type.equals("ISO2CH")) 
			return cm.getCountryA2Code(wrkStr);
		else
			return cm.getCountryA3Code(wrkStr);
	}
}
