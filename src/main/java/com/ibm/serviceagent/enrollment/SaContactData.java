/*
 * Holds one contact record (country code, name, phone, extension and email) as a static control
 * file, and writes it out as key=value lines through toSection, which toString reuses. Each public
 * setter also restamps contactTimestamp with the current UTC time, so the timestamp follows the
 * most recent change.
 */
package com.ibm.serviceagent.enrollment;

import com.ibm.serviceagent.controlfiles.SectionWriter;
import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;

import java.io.Serializable;

/**
 * The control file data used to store contact country code, name, phone and email.
 */

public class SaContactData extends StaticControlFile implements Serializable, SectionWriter

{

	static final long serialVersionUID = 10000L;

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	private String countryCode;

	private String contactName;

	private String contactPhone;

	private String contactPhoneExtension;

	private String contactEmail;

	private String contactTimestamp;

	public SaContactData() throws Exception

	{

		super();

	}

	public SaContactData(String propFile, boolean strict) throws Exception

	{

		super(propFile, strict);

	}

	/**
	 * Creates a copy of the given contact data.
	 * @param info the contact data to copy
	 * @throws Exception
	 */

	public SaContactData(SaContactData info) throws Exception

	{

		setCountryCode(info.getCountryCode());

		setContactName(info.getContactName());

		setContactPhone(info.getContactPhone());

		setContactPhoneExtension(info.getContactPhoneExtension());

		setContactEmail(info.getContactEmail());

		// The timestamp is copied last because each setter above overwrites it with the current
		// time; placed earlier, the copy would show when it was made instead of the source's
		// value.
		setContactTimestamp(info.getContactTimestamp());

	}

	public String toString()

	{

		return this.toSection();

	}

	/**
	 * @see SectionWriter#toSection()
	 */

	public String toSection()

	{

		// Emits six lines in a fixed order, each ended by SaConstants.NL. A null field is written
		// as the text "null", so an empty record gives "countryCode=null" and so on.
		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append("countryCode=");

		strBuffer.append(getCountryCode());

		strBuffer.append(SaConstants.NL);

		strBuffer.append("contactName=");

		strBuffer.append(getContactName());

		strBuffer.append(SaConstants.NL);

		strBuffer.append("contactPhone=");

		strBuffer.append(getContactPhone());

		strBuffer.append(SaConstants.NL);

		strBuffer.append("contactPhoneExtension=");

		strBuffer.append(getContactPhoneExtension());

		strBuffer.append(SaConstants.NL);

		strBuffer.append("contactEmail=");

		strBuffer.append(getContactEmail());

		strBuffer.append(SaConstants.NL);

		strBuffer.append("contactTimestamp=");

		strBuffer.append(getContactTimestamp());

		strBuffer.append(SaConstants.NL);

		return strBuffer.toString();

	}

	public String getCountryCode()

	{

		return countryCode;

	}

	public void setCountryCode(String countryCode)

	{

		this.countryCode = countryCode;

		// The same restamp in every setter means setting several fields in a row leaves the time
		// of the last call.
		setContactTimestamp(SaDateTime.utcTimeStamp());

	}

	public String getContactName()

	{

		return contactName;

	}

	public void setContactName(String contactName)

	{

		this.contactName = contactName;

		setContactTimestamp(SaDateTime.utcTimeStamp());

	}

	public String getContactPhone()

	{

		return contactPhone;

	}

	public void setContactPhone(String contactPhone)

	{

		this.contactPhone = contactPhone;

		setContactTimestamp(SaDateTime.utcTimeStamp());

	}

	public String getContactPhoneExtension()

	{

		return contactPhoneExtension;

	}

	public void setContactPhoneExtension(String contactPhoneExtension)

	{

		this.contactPhoneExtension = contactPhoneExtension;

		setContactTimestamp(SaDateTime.utcTimeStamp());

	}

	public String getContactEmail()

	{

		return contactEmail;

	}

	public void setContactEmail(String contactEmail)

	{

		this.contactEmail = contactEmail;

		setContactTimestamp(SaDateTime.utcTimeStamp());

	}

	public String getContactTimestamp()

	{

		return contactTimestamp;

	}

	/**
	 * Kept private, so outside code can change the timestamp only by calling a field setter or the
	 * copy constructor.
	 */
	private void setContactTimestamp(String contactTimestamp)

	{

		this.contactTimestamp = contactTimestamp;

	}

}
