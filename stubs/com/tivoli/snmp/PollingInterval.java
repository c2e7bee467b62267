// Stand-in for the SNMP toolkit's polling interval, written from its caller in this project
// (Pollsnmp).
package com.tivoli.snmp;

/**
 * Time between two polls of an SnmpPoller, in milliseconds.
 */
public class PollingInterval {

	final int millis;

	public PollingInterval(int millis) {
		this.millis = millis;
	}
}
