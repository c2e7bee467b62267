package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.drcomm.dialer.ConnectionData;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.msg.GenericMessageData;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <pre>
 * Sends a nearly empty SaMessage to the DR subsystem.
 * </pre>
 */
public class Heartbeat {

	private boolean successful;

	public Heartbeat() {
		// The message is sent from the constructor, so creating a Heartbeat performs network I/O;
		// isSuccessful reports the result.
		send();
	}

	private void send() {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");

			// The tuple carries only the day, so all heartbeats sent on one date share the same
			// tuple.
			String tuple = "MPSA::Heartbeat::" + dateFormat.format(new Date());

			Mpsa.instance().getLogger().finest("Heartbeat tuple: " + tuple);

			GenericMessageData gmd = new GenericMessageData(tuple, // "tuple"
					SaConstants.GENERIC_MPSA_DATA, // type
					(new MpsaSystemInfo()).getSaSystemId(), // sa_systemID
					new Date(), // timestamp
					getData().getBytes() // data
			);

			SaMessage msg = new SaMessage("DR");
			msg.setData(gmd); // Set the MessageData object.
			SaCommunicator.sendMessage(msg);

			// Set only if sendMessage returned without throwing; any exception on the way leaves
			// it false.
			successful = true;

		} catch (Exception e) {
			successful = false;
			Mpsa.instance().getLogger().warning("Can't send heartbeat: " + e);
		}
	}

	public boolean isSuccessful() {
		return successful;
	}

	/**
	 * <pre>
	 * Builds the heartbeat data: the role string of this agent,
	 * followed by "=" and the connection type.
	 * </pre>
	 * 
	 * @return the heartbeat data, or an empty string on error
	 */
	private String getData() {
		try {
			String role = MpsaRole.roleString();
			ConnectionData connData = new ConnectionData();
			// Uses roleString, so a role that cannot be read appears here as "BAD" rather than
			// causing an error.
			return role + "=" + connData.getConnectionType();
		} catch (Exception e) {
			return "";
		}
	}

}
