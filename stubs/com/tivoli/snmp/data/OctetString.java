// Stand-in for the SNMP toolkit's OCTET STRING value, written from its caller in this project
// (snmp/TivoliSnmpSymptomProvider); the SNMP work is done by snmp4j.
package com.tivoli.snmp.data;

/**
 * An OCTET STRING value of a received variable binding, readable as text when it is printable.
 */
public class OctetString extends org.snmp4j.smi.OctetString {

	public OctetString(byte[] value) {
		super(value);
	}

	/**
	 * True when every byte is a printable character or white space.
	 */
	public boolean isDisplayString() {
		return isPrintable();
	}

	public String toDisplayString() {
		return new String(getValue());
	}
}
