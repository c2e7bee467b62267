package com.ibm.serviceagent.smtp;

import com.ibm.serviceagent.utils.DataValidator;

public class EMailAddress {
	/**
	 * Constructor
	 * @param eMailAddress
	 */
	public EMailAddress(String eMailAddress) {
		if (eMailAddress == null) 
			throw new IllegalArgumentException("eMail address cannot be null");
		// A string with no '<' and no '"' is taken as a bare address and must pass validation as a
		// whole; no personal name is kept.
		if ((eMailAddress.indexOf("<") == -1) && (eMailAddress.indexOf("\"") == -1)) {
			if (!DataValidator.isValidEMail(eMailAddress)) {
				throw new IllegalArgumentException("Invalid eMail address: "+eMailAddress);
			}
			address = eMailAddress;
			return;
		}
		
		/*typical formats
		 * First@Server
		 * First@Server <First@Server>
		 * "First" <First@Server>
		 * First First <First@Server>
		 * "First First" <First@Server>
		 */
		int quoteStart = eMailAddress.indexOf("\"");
		int eMailStart = eMailAddress.indexOf("<");
		int eMailEnd = eMailAddress.indexOf(">");
		// With no quotes, the address is whatever lies between the first '<' and the first '>'.
		// The text before '<' is dropped, so a form like First First <First@Server> leaves the
		// name null.
		if (quoteStart == -1) {
			try{
				// If '<' or '>' is missing, indexOf gives -1 and substring throws. The catch below
				// turns that into an IllegalArgumentException.
				address = eMailAddress.substring(eMailStart+1, eMailEnd);
			} 
			catch (Exception e) {
				throw new IllegalArgumentException("eMail address cannot be null");
			}
			if (!DataValidator.isValidEMail(address)) {
				throw new IllegalArgumentException("Invalid eMail address: "+eMailAddress);
			}
		}
		else {//quotes exist
			try {
				address = eMailAddress.substring(eMailStart+1, eMailEnd);
			}
			catch (Exception e) {
				throw new IllegalArgumentException("Invalid eMail address: "+eMailAddress);
			}
			if (!DataValidator.isValidEMail(address)) {
				throw new IllegalArgumentException("Invalid eMail address: "+eMailAddress);
			}
			// The closing quote is searched only after the opening one, so "First First" gives the
			// name First First.
			int quoteEnd = eMailAddress.indexOf("\"", quoteStart+1);
			if (quoteEnd == -1) {
				throw new IllegalArgumentException("Invalid eMail address: "+eMailAddress);
			}
			// The name is set only on this quoted path; all other paths leave it null.
			name = eMailAddress.substring(quoteStart+1, quoteEnd);
		}
	}
	/**
	 * Constructor with the eMail address and the personal name
	 * @param eMailAddress
	 * @param personalName
	 */
	public EMailAddress(String eMailAddress, String personalName) {
		// Unlike the one-argument constructor, this one does not validate or parse the address,
		// and the name may be null.
		if (eMailAddress == null) throw new IllegalArgumentException("eMail address cannot be null");
		address=eMailAddress;
		name=personalName;
	}
    /**
     * @return Returns the address.
     */
    public String getAddress() {
        return address;
    }
    /**
     * @param address The address to set.
     */
    public void setAddress(String address) {
        this.address = address;
    }
	/**
	 * @return personal name associated with eMail address
	 */
	public String getName() {
		return name;
	}
	/**
	 * Personal name for this eMail address
	 * @param personalName eMail owner's name
	 */
	public void setName(String personalName) {
		name=personalName;
	}
	/**
	 * @return eMail address formated according with RFC822
	 */
	public String toString() {
		// With a name the result is name <address>, for example First <First@Server>; without one
		// it is the bare address.
		if (name != null) {
			return name+" <"+address+">";
		}
		return address;
	}
	private String name;
	private String address;

}
