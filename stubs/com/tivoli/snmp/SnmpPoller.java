// Stand-in for the SNMP toolkit's poller, written from its caller in this project (Pollsnmp);
// the SNMP work is done by snmp4j.
package com.tivoli.snmp;

import java.io.IOException;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * GETs a set of OIDs, once per interval of the SnmpSession it is added to, and calls its action
 * when the condition holds. A poll that gets no answer or an error answer calls nothing.
 */
public class SnmpPoller {

	final PollingInterval interval;
	private final String[] oids;
	private final PollingAction action;
	private final SomeChanged condition;
	private Object[] oldValues;

	/**
	 * The only caller passes true for flag and null for the last argument; what they selected is
	 * not known from it, so they are not used. A null condition means SomeChanged.
	 */
	public SnmpPoller(PollingInterval interval, String[] oids, boolean flag,
			PollingAction action, SomeChanged condition, Object unused) {
		this.interval = interval;
		this.oids = oids;
		this.action = action;
		this.condition = condition != null ? condition : new SomeChanged();
		oldValues = new Object[oids.length];
	}

	void poll(Snmp snmp, Target target, Object source) {
		PDU pdu = new PDU();
		pdu.setType(PDU.GET);
		for (int i = 0; i < oids.length; i++) {
			pdu.add(new VariableBinding(new OID(oids[i])));
		}
		PDU response;
		try {
			ResponseEvent event = snmp.get(pdu, target);
			response = event.getResponse();
		} catch (IOException e) {
			return;
		}
		if (response == null || response.getErrorStatus() != PDU.noError) {
			return;
		}
		Object[] newValues = new Object[oids.length];
		for (int i = 0; i < newValues.length; i++) {
			newValues[i] = new SnmpVarBind(response.get(i)).get_value();
		}
		if (condition.isMet(newValues, oldValues)) {
			action.handle(source, newValues, oldValues, System.currentTimeMillis());
		}
		oldValues = newValues;
	}
}
