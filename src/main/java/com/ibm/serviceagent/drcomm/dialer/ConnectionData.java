package com.ibm.serviceagent.drcomm.dialer;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.drcomm.drtransactions.DrTransactionConstants;
import com.ibm.serviceagent.utils.PasswordUtility;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLocation;

import java.util.logging.Logger;

/**
 ConnectionData Class -- This is the ConnectionData.properties file access module.
 It is also the holder for valid connection credentials that are being
 used in creating a connection. Also included are some accessor methods
 to indicate whether or not a connection is needed, established, or
 must be closed.<br>
 <br>
 This file also provides a timeout or wait state before retries of connections
 as well as an initial connection timeout which controls when to retry
 or abort a connection. There is also an indicator to denote if the
 connection has been successful.<br>
 <br>

 All values are stored in a 'properties' file and are
 accessed from this class. 
 */

public class ConnectionData extends StaticControlFile 
	implements DrTransactionConstants, SaConstants {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

/*
 * these variables are not saved to the file
 */
	private transient boolean connectionInitialized;
	/**
	 * Always false after construction; SaDialerConnect sets it true once a connection is made.
	 */
	private transient boolean connected ;
	/**
	 * Derived from connectingTimeout in the constructors, and stays 0 when that property is null.
	 */
	private transient long connectTimeout;


	/**
	 * Must be set before isModemConnection or isLanConnection is called, or they throw a
	 * NullPointerException.
	 */
	private String connectionType; /* modem or lan */
	private String modemType ;



	private String servletName;   /* HTTP processing */

	private String hostName1 ;    /* primary connection */
	private String hostName2 ;
	private String ipNameServer1 ;    /* primary connection */
	private String ipNameServer2 ;
	private Integer portNumber1;
	private Integer portNumber2;

	private String connectingTimeout;
	private Integer redialAttempts;

	private String accountName;
	private String userId;
	/**
	 * Held in encoded form; getPassword decodes it and setPassword encodes it.
	 */
	private String password;
	private String phoneNumber;
	private String countryCode;

	private String retryNormalPriority;
	private String retryHighPriority;

	private Boolean httpsProxyUse;
	private String  httpsProxyHost ;
	private String  httpsProxyPort ;
	private Boolean httpsProxyAuthentication;
	private String  httpsProxyUserName ;
	/**
	 * Held in encoded form, just like password.
	 */
	private String  httpsProxyPassword ;

	private String keyDatabaseFileName;
	
	private String region;
	private String city;
	/*
	 * formulate the connect properties file path, then call superclass
	 */
	/**
	 * Constructor. Retrieve properties from a (predefined) file.
	 * 
	 * This constructor reads ConnectionData.properties from the
	 * properties directory and uses it to populate member fields.
	 * 
	 * @exception Exception This constructor throws on error.
	 * 
	 */
	public ConnectionData() 
	throws Exception {
		// Both constructors load the same ConnectionData.properties from the properties directory.
		this(SaLocation.getPropertiesDir() + FS + "ConnectionData.properties");

	}

	/**
	 * Constructor. Retrieve properties from a (predefined) file.
	 * 
	 * @param   String - This parameter value will be used as the filename to
	 *          be used for retrieving values from the ConnectionData
	 *          properties file.
	 * 
	 * @exception Exception This constructor throws on error.
	 */

	public ConnectionData(String propFile) 
	throws Exception {
		super(propFile);
		// Marks the object usable, since isConfigSetup in the manager checks this flag.
		this.setConnectionInitialized(true);
		this.setConnected(false);
		// Takes place after super has loaded the fields, so the interval string has been read by
		// then.
		if (getConnectingTimeout() != null) {
			this.setConnectTimeout(SaDateTime.interpretTimeIntervalString(getConnectingTimeout()));
		}

	}

	/**
	 * Constructor. Retrieve properties from a (predefined) file.
	 * 
	 * @param   String - This parameter value will be used as the filename to
	 *          be used for retrieving values from the ConnectionData
	 *          properties file.
	 * 
	 * @param   boolean - This parameter value will indicate whether
	 *          the file be strict validation or not.
	 *          
	 * @exception Exception This constructor throws on error.
	 */

	public ConnectionData(String propFile, boolean strict)
	throws Exception {
		super(propFile, strict);
		// Has the same post-load setup as the single-argument constructor, and the two must be
		// kept in step.
		this.setConnectionInitialized(true);
		this.setConnected(false);
		if (getConnectingTimeout() != null) {
			this.setConnectTimeout(SaDateTime.interpretTimeIntervalString(getConnectingTimeout()));
		}

	}

	/**
	 * @return Returns the connectionInitialized.
	 */
	public boolean isConnectionInitialized() {
		return connectionInitialized;
	}

	/**
	 * @param initialised The connectionInitialized to set.
	 */
	public void setConnectionInitialized(boolean initialised) {
		this.connectionInitialized = initialised;
	}


	/**
	 * @return Returns the connected.
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * @param connected The connected to set.
	 */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * @return Returns the connectTimeout.
	 */
	public long getConnectTimeout() {
		return connectTimeout;
	}

	/*
	 * setConnectTimeout - private because it's intended to only be 
	 *                     called from within this class, upon
	 *                     setting connectionTimeout.
	 */
	private void setConnectTimeout(long connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * @return Returns the connectionType.
	 */
	public String getConnectionType() {
		return connectionType;
	}

	/**
	 * @param connectionType The connectionType to set.
	 */
	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	/**
	 * @return Returns the modemType.
	 */
	public String getModemType() {
		return modemType;
	}

	/**
	 * @param modemType The modemType to set.
	 */
	public void setModemType(String modemType) {
		this.modemType = modemType;
	}

	/**
	 * determine what kind of connection should be made.
	 * 
	 * @return boolean - Returns true if the connection type is modem,
	 *                   else return false.
	 */
	public boolean isModemConnection() {
		// Compares without regard to case, so "Modem" and "MODEM" both match; any other value,
		// including "lan", gives false.
		return (connectionType.equalsIgnoreCase("modem"));
	}

	/**
	 * determine what kind of connection should be made.
	 * 
	 * @return boolean - Returns true if connection type is LAN,
	 *                   else return false.
	 */
	public boolean isLanConnection() {
		// Has the same null rule as isModemConnection; both return false for types other than
		// modem and lan.
		return(connectionType.equalsIgnoreCase("lan"));
	}

	/**
	 * @return Returns the servletName.
	 */
	public String getServletName() {
		return servletName;
	}

	/**
	 * @param servletName The servletName to set.
	 */
	public void setServletName(String servletName) {
		this.servletName = servletName;
	}

	/**
	 * @return Returns the hostName1.
	 */
	public String getHostName1() {
		return hostName1;
	}

	/**
	 * @param hostName1 The hostName1 to set.
	 */
	public void setHostName1(String hostName1) {
		this.hostName1 = hostName1;
	}

	/**
	 * @return Returns the hostName2.
	 */
	public String getHostName2() {
		return hostName2;
	}

	/**
	 * @param hostName2 The hostName2 to set.
	 */
	public void setHostName2(String hostName2) {
		this.hostName2 = hostName2;
	}


	/**
	 * @return Returns the ipNameServer1.
	 */
	public String getIpNameServer1() {
		return this.ipNameServer1 ;
	}
	/**
	 * @param ipNameServer1 The ipNameServer1 to set.
	 */
	public void setIpNameServer1(String ipNameServer1) {
		this.ipNameServer1 = ipNameServer1 ;
	}

	/**
	 * @return Returns the ipNameServer2.
	 */
	public String getIpNameServer2() {
		return this.ipNameServer2 ;
	}
	/**
	 * @param ipNameServer2 The ipNameServer2 to set.
	 */
	public void setIpNameServer2(String ipNameServer2) {
		this.ipNameServer2 = ipNameServer2 ;
	}



	/**
	 * @return Returns the portNumber1.
	 */
	public Integer getPortNumber1() {
		return portNumber1;
	}

	/**
	 * @param portNumber1 The portNumber1 to set.
	 */
	public void setPortNumber1(Integer portNumber1) {
		this.portNumber1 = portNumber1;
	}
	/**
	 * @return Returns the portNumber2.
	 */
	public Integer getPortNumber2() {
		return portNumber2;
	}

	/**
	 * @param portNumber2 The portNumber2 to set.
	 */
	public void setPortNumber2(Integer portNumber2) {
		this.portNumber2 = portNumber2;
	}


	/**
	 * @return Returns the connectingTimeout.
	 */
	public String getConnectingTimeout() {
		return connectingTimeout;
	}

	/**
	 * @param connectingTimeout The connectingTimeout to set.
	 */
	public void setConnectingTimeout(String connectingTimeout) {
		this.connectingTimeout = connectingTimeout;
	}

	/**
	 * @return Returns the redialAttempts.
	 */
	public Integer getRedialAttempts() {
		return redialAttempts;
	}

	/**
	 * @param redialAttempts The redialAttempts to set.
	 */
	public void setRedialAttempts(Integer redialAttempts) {
		this.redialAttempts = redialAttempts;
	}

	/**
	 * @return Returns the accountName.
	 */
	public String getAccountName() {
		return accountName;
	}

	/**
	 * @param accountName The accountName to set.
	 */
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * @return Returns the userId.
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId The userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		// If decoding fails, only a warning is logged, and the stored value is returned unchanged.
		String decode_pwd = this.password;

		try {
			decode_pwd = PasswordUtility.decode( decode_pwd );
		} catch(Exception e) {
			logger.warning("getPassword() failed to decode; " + e);
		}
		return decode_pwd;
	}

	/**
	 * @param password The password to set.
	 */
	public void setPassword(String password) {
		// A null argument throws a NullPointerException at the indexOf check.
		String encode_pwd = password;

		// only encode if not encoded yet
		if ( encode_pwd.indexOf("{xor}") < 0 &&
			 ! "UninitializedNotRequired".equals(encode_pwd) &&
			 ! "UninitializedAndRequired".equals(encode_pwd) )
		{
			try {
				encode_pwd = PasswordUtility.encode( encode_pwd );
			} catch(Exception e) {
				logger.warning("setPassword() failed to encode; " + e);
			}
		} else {
			logger.warning("setPassword(): already encoded or uninitialed, not encode");
		}
		// If encoding fails, the plain value is stored.
		this.password = encode_pwd;
	}

	/**
	 * @return Returns the phone number to call
	 *			for a connection.
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}
	/**
	* 
	* @param phoneNumber The phoneNumber to set.
	*/
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}



	/**
	 * @return Returns the countryCode.
	 */	
	public String getCountryCode() {
		return countryCode;
	}
	
	/**
	 * @param countryCode The countryCode to set
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	

	/**
	 * 
	 * @return Returns retryNormalPriority
	 */
	public String getRetryNormalPriority() {
		return this.retryNormalPriority;
	}

        /**
         * 
         * @return Returns retryHighPriority
         */
        public String getRetryHighPriority() {
                return this.retryHighPriority;
        }


	/**
	 * @return Returns the httpsProxyUse.
	 */
	public Boolean getHttpsProxyUse() {
		return this.httpsProxyUse ;
	}
	/**
	 * @param proxyUse The proxyUse to set
	 */
	public void setHttpsProxyUse(boolean proxyUse) {
		// Stored boxed, so the getter returns null until a value is set or loaded.
		this.httpsProxyUse = new Boolean( proxyUse );
	}


	/**
	 * @return Returns the httpsProxyHost.
	 */
	public String getHttpsProxyHost() {
		return this.httpsProxyHost;
	}

	/**
	 * @param httpsProxyHost The httpsProxyHost to set.
	 */
	public void setHttpsProxyHost(String httpsProxyHost) {
		this.httpsProxyHost = httpsProxyHost;
	}
	 
	/**
	 * @return Returns the httpsProxyPort.
	 */
	public String getHttpsProxyPort() {
		return this.httpsProxyPort;
	}
	/**
	 * @param httpsProxyPort The httpsProxyPort to set
	 */
	public void setHttpsProxyPort(String httpsProxyPort) {
		this.httpsProxyPort = httpsProxyPort;
	}

	/**
	 * @return Returns the httpsProxyAuthentication.
	 */
	public Boolean getHttpsProxyAuthentication() {
		return this.httpsProxyAuthentication ;
	}
	/**
	 * @param authentication The httpsProxyAuthentication to set
	 */
	public void setHttpsProxyAuthentication(boolean authentication ) {
		this.httpsProxyAuthentication = new Boolean( authentication );
	}


	/**
	 * @return Returns the userName associated with the proxy.
	 */
	public String getHttpsProxyUserName() {
		return this.httpsProxyUserName;
	}
	/**
	 * @param httpsProxyUserName The httpsProxyUserName to set.
	 */
	public void setHttpsProxyUserName(String httpsProxyUserName) {
		this.httpsProxyUserName = httpsProxyUserName;
	}


	/**
	 * 
	 * @return Returns the httpsProxyPassword.
	 */
	public String getHttpsProxyPassword() {
		String decode_pwd = this.httpsProxyPassword;

		try {
			// Behaves like getPassword: on a decode failure it returns the raw stored value.
			decode_pwd = PasswordUtility.decode( decode_pwd );
		} catch(Exception e) {
			logger.warning("getHttpsProxyPassword() failed to decode; " + e);
		}
		return decode_pwd;
	}

	/**
	 * @param httpsProxyPassword The httpsProxyPassword to set.
	 */
	public void setHttpsProxyPassword(String httpsProxyPassword) {
		// Has the same encode-once rules as setPassword, and null input also throws.
		String encode_pwd = httpsProxyPassword;

		// only encode if not encoded yet
		if ( encode_pwd.indexOf("{xor}") < 0 &&
			 ! "UninitializedNotRequired".equals(encode_pwd) &&
			 ! "UninitializedAndRequired".equals(encode_pwd) )
		{
			try {
				encode_pwd = PasswordUtility.encode( encode_pwd );
			} catch(Exception e) {
				logger.warning("setHttpsProxyPassword() failed to encode; " + e);
			}
		} else {
			logger.warning("setHttpsProxyPassword(): already encoded or Uninitialed yet, not encode");
		}
		this.httpsProxyPassword = encode_pwd;
	}


	/**
	 * @return Returns the keyDatabaseFileName.
	 */
	public String getKeyDatabaseFileName() {
		return this.keyDatabaseFileName ;
	}

    /**
     * @return Returns the region.
     */
    public String getRegion() {
        return region;
    }
    /**
     * @param region The region to set.
     */
    public void setRegion(String region) {
        this.region = region;
    }
    /**
     * @return Returns the city.
     */
    public String getCity() {
        return city;
    }
    /**
     * @param city The city to set.
     */
    public void setCity(String city) {
        this.city = city;
    }

	/**
	 * Declared after the instance methods that use it; as a static field, it is set up before any
	 * instance exists.
	 */
	private static Logger logger = Logger.getLogger("ConnectionData");

	static final long serialVersionUID = 10000L;
}
