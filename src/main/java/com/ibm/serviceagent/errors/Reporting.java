package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

/**
 * The Reporting class wraps the values of the Reporting.properties file,
 * which contains information about what this system should report.
 */
public class Reporting extends StaticControlFile implements SaConstants {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	private String reporting;
	private String reportingStart;				
	private String reportingStop;				
		
	public Reporting()
		throws Exception
	{
		// The second argument is passed through as previousLife; its meaning lies in
		// StaticControlFile.
		super(SaLocation.getPropertiesDir() + FS + "Reporting.properties", true);
	}
	
	public Reporting(String controlFileName, boolean previousLife)
		throws Exception
	{
		super(controlFileName,previousLife);
	}
	
	// ----------------------------------------------------------
	// Begin Get/Set Methods
	// ----------------------------------------------------------
	
	/**
	 * Sets the value of reporting
	 * @param reporting	reporting value 
	 */
	public void setReporting(String reporting) {
		// The values are plain strings, and nothing in this class checks their format.
		this.reporting = reporting;
	}

	/**
	 * @return the reporting value
	 */
	public String getReporting() {
		return reporting;
	}

	/**
	 * @param string the reporting start value
	 */
	public void setReportingStart(String string) {
		reportingStart = string;
	}
	
	/**
	 * @return the reporting start value
	 */
	public String getReportingStart() {
		return reportingStart;
	}

	/**
	 * @param string the reporting stop value
	 */
	public void setReportingStop(String string) {
		reportingStop = string;
	}

	/**
	 * @return the reporting stop value
	 */
	public String getReportingStop() {
		return reportingStop;
	}

	// ----------------------------------------------------------
	// End Get/Set Methods
	// ----------------------------------------------------------
	static final long serialVersionUID = 10000L;

} // end class
