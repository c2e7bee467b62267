// Stand-in for the SNMP toolkit's trap, written from its caller in this project
// (snmp/TivoliSnmpSymptomProvider); the SNMP work is done by snmp4j.
package com.tivoli.snmp;

import java.net.InetAddress;
import java.util.List;
import java.util.Vector;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

/**
 * A received trap in SNMP v1 form. A v2c trap is mapped to that form as RFC 3584 (3.2) does.
 */
public class SnmpTrap {

	public OID enterprise;
	/** Host address the trap came from. */
	public String senderAddr;
	public IpAddress agentAddr;
	public TimeTicks timeStamp;
	public int genericTrap;
	public int specificTrap;
	/** SnmpVarBind elements. */
	private Vector vblist = new Vector();

	SnmpTrap(PDU pdu, InetAddress sender) {
		senderAddr = sender.getHostAddress();
		List vbs = pdu.getVariableBindings();
		if (pdu instanceof PDUv1) {
			PDUv1 v1 = (PDUv1) pdu;
			enterprise = v1.getEnterprise();
			agentAddr = v1.getAgentAddress();
			genericTrap = v1.getGenericTrap();
			specificTrap = v1.getSpecificTrap();
			timeStamp = new TimeTicks(v1.getTimestamp());
		} else {
			// v2c: sysUpTime.0 and snmpTrapOID.0 come first
			timeStamp = (TimeTicks) pdu.get(0).getVariable();
			OID trapOid = (OID) pdu.get(1).getVariable();
			vbs = vbs.subList(2, vbs.size());
			Variable address = pdu.getVariable(SnmpConstants.snmpTrapAddress);
			agentAddr = address instanceof IpAddress ? (IpAddress) address : new IpAddress(sender);
			if (trapOid.startsWith(SnmpConstants.snmpTraps)
					&& trapOid.size() == SnmpConstants.snmpTraps.size() + 1) {
				// coldStart .. authenticationFailure end in 1 .. 5 and are generic 0 .. 4
				genericTrap = trapOid.last() - 1;
				Variable ent = pdu.getVariable(SnmpConstants.snmpTrapEnterprise);
				enterprise = ent instanceof OID ? (OID) ent : SnmpConstants.snmpTraps;
			} else {
				genericTrap = PDUv1.ENTERPRISE_SPECIFIC;
				specificTrap = trapOid.last();
				enterprise = new OID(trapOid);
				enterprise.trim(1);
				if (enterprise.last() == 0) {
					enterprise.trim(1);
				}
			}
		}
		for (int i = 0; i < vbs.size(); i++) {
			vblist.add(new SnmpVarBind((org.snmp4j.smi.VariableBinding) vbs.get(i)));
		}
	}

	public Vector get_vblist() {
		return vblist;
	}
}
