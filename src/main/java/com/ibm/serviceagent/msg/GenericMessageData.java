package com.ibm.serviceagent.msg;

import java.util.Date;

/**
 * Generic data (such as a heartbeat) for the DR: a name ("tuple"), a type
 * and the bytes of the data, collected on a system at a date.
 */
public class GenericMessageData extends SaMessageData {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	private String name;
	private int type;
	private String saSystemId;
	private Date dateCollected;
	private byte[] data;

	static final long serialVersionUID = 10000L;

	/**
	 * The Date and the byte array are kept by reference, not copied. Later changes the caller
	 * makes to them show up in this object.
	 */
	public GenericMessageData(String name, int type, String saSystemId,
			Date dateCollected, byte[] data) {
		this.name = name;
		this.type = type;
		this.saSystemId = saSystemId;
		this.dateCollected = dateCollected;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getSaSystemId() {
		return saSystemId;
	}

	public Date getDateCollected() {
		return dateCollected;
	}

	/**
	 * Returns the stored array itself, so a caller that changes it changes this message's data.
	 */
	public byte[] getData() {
		return data;
	}
}
