package com.ibm.serviceagent.sacomm.df;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.sacomm.net.SubSysSettings;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaString;

import java.util.ArrayList;

/** Settings of the Service Agent DF system, read from the [DF] section:
 *  dtSystem = host:port,key of the DT;
 *  broadcast = whether DAs can discover the DF by multicast;
 *  broadcastGroup, broadcastPort = the multicast group and port;
 *  acceptedDAs = comma separated addresses DAs are accepted from.
 */

public class DfSettings extends SubSysSettings {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	private SubSystemDetails dtSubSystemDetails = null;
	private boolean broadcast;
	private String broadcastGroup;
	private int broadcastPort;
	private ArrayList acceptedDAs;

	/**
	 * Each key uses only its first value. dtSystem is parsed as host:port,key by SubSystemDetails.
	 */
	public DfSettings(Section dfSection) {
		String dtSys = dfSection.firstValue("dtSystem");
		dtSubSystemDetails = new SubSystemDetails(dtSys);

		broadcast = SaString.parseBooleanProperty(dfSection.firstValue("broadcast"), false);
		broadcastGroup = dfSection.firstValue("broadcastGroup");
		// An empty group counts as undefined, so DfThread falls back to its default group.
		if ("".equals(broadcastGroup))
			broadcastGroup = null;
		// An absent port gives 0, which DfThread replaces with 5557.
		broadcastPort = SaString.parseIntegerProperty(dfSection.firstValue("broadcastPort"), 0);

		// never null: no entry gives an empty list
		acceptedDAs = SaString.csvToArrayList(dfSection.firstValue("acceptedDAs"));
	}

	public SubSystemDetails getDtSubSystem() {
		return dtSubSystemDetails;
	}

	public boolean broadcast() {
		return broadcast;
	}

	/**
	 * @return the broadcast group, null if not defined
	 */
	public String getBroadcastGroup() {
		return broadcastGroup;
	}

	/**
	 * @return the broadcast port, 0 if not defined
	 */
	public int getBroadcastPort() {
		return broadcastPort;
	}

	/**
	 * This is the list held here, not a copy. DfThread stores an empty list as null.
	 */
	public ArrayList getAcceptedDAs() {
		return acceptedDAs;
	}

	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(SaConstants.NL).append(" dt system: ");
		str.append(SaConstants.NL).append(" ").append(dtSubSystemDetails);
		str.append(SaConstants.NL).append(" broadcast: ").append(broadcast);
		if (broadcastGroup != null)
			str.append(SaConstants.NL).append(" broadcastGroup: ").append(broadcastGroup);
		if (broadcastPort != 0)
			str.append(SaConstants.NL).append(" broadcastPort: ").append(broadcastPort);
		// acceptedDAs is never null here, so isEmpty() is safe without a null check.
		if (!acceptedDAs.isEmpty())
			str.append(SaConstants.NL).append(" acceptedDAs: ").append(acceptedDAs);
		return str.toString();
	}

}
