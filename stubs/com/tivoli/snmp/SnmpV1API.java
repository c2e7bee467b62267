// Stand-in for the SNMP toolkit's SNMP v1 set-up and tear-down, written from its callers in this
// project (snmp/TivoliSnmpSymptomProvider, Pollsnmp); the SNMP work is done by snmp4j.
package com.tivoli.snmp;

public class SnmpV1API {

	/**
	 * snmp4j needs no global set-up for SNMP v1/v2c, so this does nothing. The only caller passes
	 * -1.
	 */
	public static void initialize(int value) {
	}

	/**
	 * Nothing global to release: each TrapReceiver and SnmpSession closes its own socket.
	 */
	public static void terminate() {
	}
}
