package com.ibm.serviceagent.extensions.atm;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.utils.Base64;
import com.ibm.serviceagent.utils.SaString;

/**
 * ATM Extension Information. This is a static control file that is read from the
 * disk.  It is meant to be editable by the user.
 */
public class AtmExtensionInfo extends StaticControlFile  {
    /**
     * Returns the copyright.
     */
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/**
	 * Constructor that uses the default property file.
	 * @see #AtmExtensionInfo(String, boolean)
	 */
	public AtmExtensionInfo() throws Exception {
	}

	/**
	 * Constructor from a property file.
	 */
	public AtmExtensionInfo(String aPropertyFile, boolean isFullName) throws Exception {
		super(aPropertyFile, isFullName);
	}

	/**
	 * Gets the password, decoded from Base64.
	 * @return the decoded password, or the stored value if it cannot be decoded
	 */
	public String getPassword() {
		/*
		 * The UninitializedAndRequired keyword is returned as is.
		 */
		if( "UninitializedAndRequired".equals( password )) {
			// The placeholder is returned undecoded, so it survives being stored even though it is
			// not Base64.
			return "UninitializedAndRequired";
		} else {
			try {
				// Decodes with the platform default charset, matching setPassword, which encodes
				// with the same default.
				return new String(Base64.decode( password ));
			} catch (RuntimeException e) {
				/* Not Base64 encoded, use the stored value */
			}
		}
		// Reached when decoding throws, so a plain-text password stored in the file is still
		// returned as is.
		return password;
	}

	/**
	 * Sets the password, stored Base64 encoded.
	 * @param password the password
	 */
	public void setPassword(String password) {
		// Throws NullPointerException for a null password, though setUserName's doc allows one.
		this.password = Base64.encode( password.getBytes() );
	}

	/**
	 * Gets the user name.
	 * @return user name or <code>null</code> if not set.
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets the user name.  Note if this is set, the password must also be set
	 * (null password is allowed).
	 * @param userName must not be </code>null</code>.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Sets the access control.
	 */
	public void setAccessControl(String name, String password) {
		setUserName(name);
		setPassword(password);
	}

	/**
	 * Gets the port number.
	 * @return the port number or -1.
	 */
	public int getPortNumber() {
		// An unset port is reported as -1.
		if(portNumber == null) {
			return -1;
		}
		return portNumber.intValue();
	}

	/**
	 * Sets the port number.
	 */
	public void setPortNumber(int pn) {
		// Values are stored boxed so that null can mean "not set" and the getters can supply
		// defaults.
		portNumber = new Integer (pn);
	}

   /**
    * Returns the virtual root
    */
   public String getVirtualRoot() {
		return virtualRoot;
	}


	/**
	 * Gets the allow-able internet protocol (IP) addresses as an array.
	 * @return an array (possibly zero elements).
	 */
	public String[] getAllowableIPs() {
		if(allowableIps == null) {
			return new String[0];
		}
		// Split from the comma separated value kept in allowableIps.
		return SaString.csvToArray(allowableIps);
	}

	/**
	 * Gets the allow-able internet protocol (IP) addresses as a comma delimited set,
	 * suitable for the connector.
	 * @return comma delimited list of IPs, or <code>null</code> if not set.
	 */
	public String getAllowableIPsCommaDelim() {
		return allowableIps;
	}

	/**
	 * Sets the allow-able internet protocol (IP) addresses.
	 * @param list the addresses, or <code>null</code> to clear them.
	 */
	public void setAllowableIPs(String list[]) {
		if(list != null) {
			// Stored joined as CSV, the same form getAllowableIPsCommaDelim returns to the
			// connector.
			allowableIps = SaString.arrayToCsv(list);
		}
		else {
			allowableIps = null;
		}
	}

	/**
	 * Gets the maximum connections.
	 * @return the maximum number of ATM connections or -1 for unlimited (default).
	 */
	public int getMaxConnections() {
		// An unset maximum is reported as -1, meaning unlimited.
		if(maxConnections == null) {
			return -1;
		}
		return maxConnections.intValue();
	}

	/**
	 * Sets the maximum connections.
	 * @param max the maximum number of ATM connections of -1 for unlimited.
	 */
	public void setMaxConnections(int max) {
		maxConnections = new Integer(max);
	}

	/**
	 * Returns the alert severity for ATM alerts.
	 */
	public int getAlertSeverity() {
		// Falls back to DEFAULT_ALERT_SEVERITY, 2, when no severity is set.
		if(alertSeverity == null) {
			return DEFAULT_ALERT_SEVERITY;
		}
		return alertSeverity.intValue();
	}

	/**
	 * Sets the alert severity for ATM alerts.
	 * @param severity is the alert severity.
	 */
	public void setAlertSeverity(int severity) {
		alertSeverity = new Integer(severity);
	}

	/**
	 * Gets the expiration date.
	 * @return the expiration date or <code>null</code> if not set.
	 */
	public String getExpiration() {
		return expiration;
	}

	/**
	 * Sets the expiration date.
	 * @param date the expiration date or <code>null</code>.
	 */
	public void setExpiration(String date) {
		expiration = date;
	}


	// //////////////////////////////////
	// Data Members

	private String expiration;
	private Integer maxConnections;
	private String allowableIps;
	private Integer portNumber;
	private String userName;
	private String password;
    private String virtualRoot;
	private Integer alertSeverity;

    /** The default alert severity. */
    public static final int DEFAULT_ALERT_SEVERITY = 2;


	static final long serialVersionUID = 10000L;
}
