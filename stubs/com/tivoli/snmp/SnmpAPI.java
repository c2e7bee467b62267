// Stand-in for the SNMP toolkit's global set-up, written from its caller in this project
// (Pollsnmp); the SNMP work is done by snmp4j.
package com.tivoli.snmp;

public class SnmpAPI {

	/**
	 * The toolkit had to be initialized before any other call; snmp4j needs no global set-up for
	 * SNMP v1/v2c, so this does nothing.
	 */
	public static void initialize() {
	}
}
