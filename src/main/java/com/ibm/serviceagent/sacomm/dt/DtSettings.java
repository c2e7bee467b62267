/*
 * Holds the Data Tunnel settings read from a control-file section. The constructor takes the first
 * "dfSystem" value and wraps it in a SubSystemDetails, which getDfSystem returns and toString
 * prints on its own line.
 */
package com.ibm.serviceagent.sacomm.dt;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.sacomm.net.SubSysSettings;
import com.ibm.serviceagent.utils.SaConstants;

/** Settings of the Service Agent Data Tunnel system.
 */

public class DtSettings extends SubSysSettings {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	private SubSystemDetails dfSubSystemDetails = null;
	

	public DtSettings(Section dtSection) {		
		String dfSys = dtSection.firstValue("dfSystem");
		dfSubSystemDetails = new SubSystemDetails(dfSys);
	}

	public SubSystemDetails getDfSystem() {
		return dfSubSystemDetails;
	}

	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(SaConstants.NL).append(" df system: ");
		str.append(SaConstants.NL).append(" ").append(dfSubSystemDetails);
		return str.toString();	
	}

}
