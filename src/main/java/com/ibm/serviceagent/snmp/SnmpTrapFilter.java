/*
 * Declares fixed string keys naming the fields of a received SNMP trap, such as the enterprise OID
 * and the generic and specific trap IDs, plus a description accessor for implementers.
 */
package com.ibm.serviceagent.snmp;

/** 
 * This interface sets Snmp Trap variables aliases.
 */
public interface SnmpTrapFilter {

    /**
     * Each key's value is spelled exactly like its constant name.
     */
    public static final String PEER_ADDRESS = "PEER_ADDRESS";
    public static final String REQUEST_ID = "REQUEST_ID";
    public static final String ENTREPRISE = "ENTREPRISE";
    public static final String AGENT_ADDRESS = "AGENT_ADDRESS";
    public static final String GENERIC_TRAP_ID = "GENERIC_TRAP_ID";
    public static final String SPECIFIC_TRAP_ID = "SPECIFIC_TRAP_ID";
    public static final String TIMESTAMP = "TIMESTAMP";

    String getDescription();
}
