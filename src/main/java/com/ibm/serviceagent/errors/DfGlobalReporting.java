package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

/**
 *  The DfGlobalReporting is a static control file that is used by the DF sybsystem
 *  to determine if all reporting has been suppressed.
 */

public class DfGlobalReporting extends StaticControlFile implements SaConstants

{

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	static final long serialVersionUID = 10000L;

	/**
	 * Held as text exactly as stored in the control file; nothing here parses or checks it.
	 */
	private String globalSuppressionTime;

	/**
	 * Reads DfGlobalReporting.properties from the agent properties directory, with the flag set to
	 * true.
	 */
	public DfGlobalReporting() throws Exception

	{

		super(SaLocation.getPropertiesDir() + SaConstants.FS

			+ "DfGlobalReporting.properties", true);

	}

	public DfGlobalReporting(String controlFileName, boolean previousLife) throws Exception

	{

		super(controlFileName, previousLife);

	}

	/**
	 * setGlobalSuppressionTime
	 * @param globalSuppressionTime is the value of the data 
	 */

	public void setGlobalSuppressionTime(String globalSuppressionTime)

	{

		this.globalSuppressionTime = globalSuppressionTime;

	}

	/**
	 * getGlobalSuppressionTime
	 * @return the global suppression time
	 */

	public String getGlobalSuppressionTime()

	{

		return globalSuppressionTime;

	}

}
