// Stand-in for the SNMP toolkit's variable binding, written from its callers in this project
// (snmp/TivoliSnmpSymptomProvider; SnmpPoller); the SNMP work is done by snmp4j.
package com.tivoli.snmp;

import java.io.Serializable;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

import com.tivoli.snmp.data.OctetString;

/**
 * One OID and its value, as received from the network.
 */
public class SnmpVarBind {

	private final VariableBinding vb;

	SnmpVarBind(VariableBinding vb) {
		this.vb = vb;
	}

	public OID get_oid() {
		return vb.getOid();
	}

	/**
	 * The value as snmp4j decoded it, except that an OCTET STRING becomes a data.OctetString.
	 */
	public Serializable get_value() {
		Variable value = vb.getVariable();
		if (value.getSyntax() == SMIConstants.SYNTAX_OCTET_STRING) {
			return new OctetString(((org.snmp4j.smi.OctetString) value).getValue());
		}
		return value;
	}
}
