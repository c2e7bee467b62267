package com.ibm.serviceagent.sacomm.da;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.exceptions.SaDataFormatException;
import com.ibm.serviceagent.sacomm.net.SubSysSettings;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaString;

 /**
 *  DaSettings contains the directory agent (DA) settings read from 
 * 	a configuration section.
 */
public class DaSettings extends SubSysSettings
{
	private static final String COPYRIGHT =
		"(C) Copyright Example Vendor 2004."; 
	
	private SubSystemDetails dfSystemDetails;
	private boolean autoDiscovery;
	private int broadcastPort;
	private String broadcastGroup;
	private long regRetryAttemptDelay;
	private long initialRegAttemptDelay;
		
	/**
	 * Fields whose entry is absent or rejected keep their Java defaults: false, null and 0.
	 */
	public DaSettings(Section section)
	{
		String dfSys = section.firstValue("dfSystem"); //$NON-NLS-1$
		// The value "discover", in any letter case, enables auto discovery and leaves
		// dfSystemDetails null. Any other value builds SubSystemDetails, so exactly one of the two
		// is set.
		if ("discover".equalsIgnoreCase(dfSys))  //$NON-NLS-1$
			autoDiscovery = true;
		else 
			dfSystemDetails = new SubSystemDetails(dfSys);
		
		// A value rejected with SaDataFormatException leaves the delay at 0. Other exceptions are
		// not caught here.
		try {
			regRetryAttemptDelay = SaDateTime.interpretTimeIntervalString(section.firstValue("regRetryAttemptDelay")); //$NON-NLS-1$
		} catch (SaDataFormatException e) { /* ignore and take default value */ }
		try {
			initialRegAttemptDelay = SaDateTime.interpretTimeIntervalString(section.firstValue("initialRegAttemptDelay")); //$NON-NLS-1$
		} catch (SaDataFormatException e) { /* ignore and take default value */ }
		broadcastGroup = section.firstValue("broadcastGroup"); //$NON-NLS-1$
		// An empty entry becomes null, so getBroadcastGroup and toString treat it the same as a
		// missing one.
		if ("".equals(broadcastGroup)) //$NON-NLS-1$
			broadcastGroup = null;
		
		// read the broadcast port for discovery of DirectoryAgent 
		broadcastPort = SaString.parseIntegerProperty(section.firstValue("broadcastPort"), 0); //$NON-NLS-1$	
	}

	/**
	 *Get the general details about the selected Directory Frameworks System
	 */
	public SubSystemDetails getDfSystem(){
		// This is null when auto discovery is enabled.
		return dfSystemDetails;
	}
	/**
	 * Check whether the auto discovery of directory agent is enabled.
	 * 
	 * @return auto discovery value
	 */
	public boolean autoDiscovery(){
		return autoDiscovery;
	}
	/**
	 * Get the broadcast port for discovery
	 * 
	 * @return broadcast port, 0 if not defined
	 */
	public int getBroadcastPort() {
		return broadcastPort;
	}
	/**
	 * Get the broadcast group. 
	 * null if not defined.
	 * 
	 * @return broadcast group
	 */
	public String getBroadcastGroup() {
		return broadcastGroup;
	}
	
	

	/**
	 * Get the minimum amount of time between attempts to register with the Directory Agent(s).
	 * 
	 * @return the regRetryAttemptDelay minimum delay before retrying registration
	 */
	public long getRegRetryAttemptDelay() {
		return regRetryAttemptDelay;
	}

	/**
	 * Get the time between the start of the Service Agent and the initial registration with the Directory Agent
	 * 
	 * @return the initialRegAttemptDelay
	 */
	public long getInitialRegAttemptDelay() {
		return initialRegAttemptDelay;
	}

	public String toString(){
		StringBuffer buf = new StringBuffer();
		// This prints either autoDiscovery or the system details, following the same choice the
		// constructor made.
		if (autoDiscovery) 
			buf.append(SaConstants.NL+" autoDiscovery "); //$NON-NLS-1$
		else 
			buf.append(SaConstants.NL+" "+dfSystemDetails);	 //$NON-NLS-1$
		// An unset group (null) and an unset port (0) are left out of the output. Both delays are
		// always printed.
		if (broadcastGroup != null)
			buf.append(SaConstants.NL+" broadcastGroup: "+broadcastGroup);	 //$NON-NLS-1$
		if (broadcastPort != 0)
			buf.append(SaConstants.NL+" broadcastPort: "+broadcastPort);	 //$NON-NLS-1$
		buf.append(SaConstants.NL+" regRetryAttemptDelay "+regRetryAttemptDelay);	 //$NON-NLS-1$
		buf.append(SaConstants.NL+" initialRegAttemptDelay "+initialRegAttemptDelay);	 //$NON-NLS-1$
		return buf.toString();
	}
}
