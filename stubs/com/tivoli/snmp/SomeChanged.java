// Stand-in for the SNMP toolkit's polling condition "some value changed", written from its caller
// in this project (Pollsnmp); the SNMP work is done by snmp4j.
package com.tivoli.snmp;

import java.util.Arrays;

/**
 * Condition of an SnmpPoller: its action is called when at least one polled value differs from
 * the poll before. The first poll always counts as a change.
 */
public class SomeChanged {

	boolean isMet(Object[] newValues, Object[] oldValues) {
		return !Arrays.equals(newValues, oldValues);
	}
}
