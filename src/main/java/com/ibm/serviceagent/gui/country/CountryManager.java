package com.ibm.serviceagent.gui.country;

import com.ibm.serviceagent.exceptions.CountryException;
import com.ibm.serviceagent.gui.BasePanel;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.util.Enumeration;
import java.util.Vector;

public class CountryManager {

	private final static String COPYRIGHT = "(C) Copyright Sample Software 2004.";

	private static CountryManager instance = null;

	// get singleton instance that uses the (country list) XML file specified by SaLocation.
	public static synchronized CountryManager getInstance() {
		if (instance == null) {
			try {
				instance = new CountryManager(BasePanel.locateTranslatedFile(SaLocation.getPropertiesDir() + SaConstants.FS + "Countries", ".xml"));
			} catch (CountryException ce) {
				ce.printStackTrace();
			}
		}
		return instance;
	}

	// get singleton instance that uses the specified (country list) XML file.
	public static synchronized CountryManager getInstance(String fileName) {
		if (instance == null) {
			try {
				instance = new CountryManager(fileName);
			} catch (CountryException ce) {
				ce.printStackTrace();
			}
		}
		return instance;
	}

	private CountryManager(String fileName) throws CountryException {
		CountryParser cp = new CountryParser();
		// The parser appends enabled countries straight into this instance's vector.
		cp.parseCountryXml(fileName, countries);
	}

	/**
	 * Matches on the three-letter code only; a null code throws once the list is non-empty.
	 */
	public CountryData getCountry(String code) {

		CountryData c = null;

		// elements() is called before the null check, so that check never guards this call.
		Enumeration list = countries.elements();

		if (countries != null) {

	        while (list.hasMoreElements()) {
            
				c = (CountryData)list.nextElement();
    
				if (code.equals(c.getA3Code())) return c;
			}
		}
		return null;
	}
    
	public String getCountryA2Code(String code) {
        CountryData c = getCountry(code);
        return c != null ? c.getA2Code() : null;
	}
  
	/**
	 * Compares against the two-letter code; a country whose a2code was missing or too short has a
	 * null code and is skipped. Returns "" rather than null when nothing matches.
	 */
	public String getCountryA3Code(String a2code) {
        CountryData c = null;

        Enumeration list = countries.elements();

        while (list.hasMoreElements()) {
            c = (CountryData) list.nextElement();
            if (c.getA2Code() != null && c.getA2Code().equals(a2code)) return c.getA3Code();
        }
		return "";
	}

	/**
	 * Returns -1 when no country has the given three-letter code.
	 */
	public int getCountryServer(String code) {
		CountryData c = getCountry(code);
        return c != null ? c.getServer() : -1;
	}
    
	/**
	 * The live vector is returned, so changes made by callers reach every user of the singleton.
	 */
	public Vector getCountries() {
		return countries;
	}

	private Vector countries = new Vector();
}
