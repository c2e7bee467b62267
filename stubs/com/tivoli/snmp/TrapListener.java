// Stand-in for the SNMP toolkit's trap listener interface, written from its caller in this project
// (snmp/TivoliSnmpSymptomProvider).
package com.tivoli.snmp;

/**
 * Subscriber of a TrapReceiver: gets each trap its TrapFilter let through.
 */
public interface TrapListener {

	void handle(SnmpTrap trap);
}
