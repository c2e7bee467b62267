// Stand-in for the SNMP toolkit's trap filter interface, written from its caller in this project
// (snmp/TivoliSnmpSymptomProvider).
package com.tivoli.snmp;

/**
 * Decides, per trap, whether the TrapListener subscribed with this filter gets the trap.
 */
public interface TrapFilter {

	boolean filter(SnmpTrap trap);
}
