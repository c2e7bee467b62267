// Stand-in for the SNMP toolkit's polling call-back, written from its caller in this project
// (MyAction, used by Pollsnmp).
package com.tivoli.snmp;

/**
 * Called by an SnmpPoller with the values of its OIDs, in the order of the OIDs, and the values
 * of the poll before (nulls on the first call).
 */
public interface PollingAction {

	void handle(Object source, Object[] newValues, Object[] oldValues, long timestamp);
}
