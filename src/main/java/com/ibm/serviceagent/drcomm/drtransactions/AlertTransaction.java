package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.dt.SaEnrollmentData;
import com.ibm.serviceagent.dt.SaEnrollmentDataStorage;
import com.ibm.serviceagent.enrollment.EmailAlerts;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.enrollment.SaContactData;
import com.ibm.serviceagent.errors.PmrHistoryData;
import com.ibm.serviceagent.errors.PmrHistoryManager;
import com.ibm.serviceagent.exceptions.DrTransactionException;
import com.ibm.serviceagent.exceptions.DtDataStorageException;
import com.ibm.serviceagent.gui.country.CountryManager;
import com.ibm.serviceagent.msg.AlertCompleteMessage;
import com.ibm.serviceagent.msg.AlertMessageData;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.msg.SaMessageDestination;
import com.ibm.serviceagent.oem.OemObjectId;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;
import com.ibm.serviceagent.smtp.EMailSenderThread;
import com.ibm.serviceagent.utils.MpsaErrorHandler;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;
import com.ibm.serviceagent.utils.UserAgent;
import com.ibm.serviceagent.utils.Xml;

import java.io.ByteArrayInputStream;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The AlertTransaction class constructs this particular DR message and sends it.
 * <P>
 * <b>Notes:</b>
 * <br>1. There are two Alert message formats, the Netfinity format 
 * and the OEM format. Both formats are made of these parts:
 * <ul>
 * <li>Header
 * <li>Origin info (e.g. contact person name, company, etc.)
 * <li>Alert details
 * </ul>
 * <p>
 * The origin information is quite different in the two formats although the names of the XML attributes indicate otherwise.
 */
public class AlertTransaction extends DrTransaction {

	private static final String COPYRIGHT =
	                           "(C) Copyright IBM Corp. 2004.";
	
	/* module fields */

	// the protocol version 
	public static final String SA_VERSION_3_1 = "3.1";

	// alert parameters
	private String pmrNum;
	private String branchNum;
	private String countryCode;
	private String sdrProblemNumber;
	private String commonProblemNumber;
	private String oemTicket;
	private String status;

	// alert data
	private AlertMessageData alertMessageData;

	// generic alert contact personData type from SA Enrollment data
	private SaContactData contactData;

	// SA Enrollment data
	private SaEnrollmentData enrollmentData;

// ==== XML tag strings for the Alert request ===========================================
// Netfinity format tags
	private static final String XML_NETFINITY_ALERT = 
		"<netfinity-alert"                  + SaConstants.NL;

	// Netfinity and OEM tags
	private static final String XML_OEM_ALERT = 
		"<oem-alert"                        + SaConstants.NL;
	private static final String XML_COUNTRY =       
		"    country=";
	private static final String XML_CONTACT_NAME =      
		"    contact-name=";
	private static final String XML_CONTACT_PHONE = 
		"    contact-phone=";
	private static final String XML_SEVERITY =      
		"    severity=";
	private static final String XML_MACHINE_NAME =  
		"    machine-name=";
	private static final String XML_ABSTRACT =      
		"<abstract>";
	private static final String XML_ABSTRACT_END =  
		"</abstract>";
	private static final String XML_ALERT_TEXT =    
		"<alert-text>";
	private static final String XML_ALERT_TEXT_END =    
		"</alert-text>";
	private static final String XML_ERROR_CODE =    
		"<error-code>";
	private static final String XML_ERROR_CODE_END =    
		"</error-code>";

	// optional fields name and value
	private static final String XML_OPTIONAL_NAME = 
		"<optional-field name=";
	private static final String XML_OPTIONAL_VALUE = 
		"value=";


	// Netfinity ending tag
	private static final String XML_NETFINITY_ALERT_END = 
		"</netfinity-alert>"                + SaConstants.NL + SaConstants.NL;

	// OEM ending tag
	private static final String XML_OEM_ALERT_END = 
		"</oem-alert>"                      + SaConstants.NL + SaConstants.NL;

	// PMR number text used when the SDR reply carries the SDR number as PMR number
	private static final String SDR_ALERT_TIMEOUT_MSG = 
		"PMR Number not available because transaction has timed out. Use SDR number ";
	
	// A logger for this class.
	private static Logger logger = Logger.getLogger("AlertTransaction"); //$NON-NLS-1$

	static final long serialVersionUID = 10000L;

	// module constructor

	/**
	 * Constructs an AlertTransaction object.
	 * @param amd - information about the particular alert
	 * @exception DrTransactionException for unexpected transaction errors
	 */
	public AlertTransaction(AlertMessageData amd)
	throws DrTransactionException {
		
		// The DR message type value for Alerts is "3"
		super(amd.getSaSystemId(), ALERT, null);
		// The alert data must be set before anything below reads alertMessageData; every later
		// step in this constructor dereferences it.
		setAlertData(amd);
		
		// Start either an OEM alert (type 2) or a Netfinity alert
		if (alertMessageData.getAlertType() == OEM_TRANSACTION) {
			// Add the OEM start tag and private specific data
			getTransactionBuffer().append(XML_OEM_ALERT);
			// makeAlertXml throws on a null value, so an OEM alert without a country code, contact
			// name or contact phone fails construction instead of producing a partial message.
			makeAlertXml(XML_COUNTRY, 
			             alertMessageData.getCountryCode());
			makeAlertXml(XML_CONTACT_NAME, 
			             alertMessageData.getOemContactName());
			makeAlertXml(XML_CONTACT_PHONE, 
			             alertMessageData.getOemContactPhone()); 
		} else {
			// Fill the optional fields from the enrollment data and add the Netfinity start tag
			doNetfinityAlertBody();   
		}
		
		// One set of XML tags for Netfinity and OEM
		makeAlertXml(XML_SEVERITY, 
		             cim2sdrSeverity(alertMessageData.getSeverity()));
		makeAlertXml(XML_MACHINE_NAME, 
		             alertMessageData.getMachineName());
		// The ">" closes the opening alert tag, so every attribute (country, contact, severity,
		// machine name) must be appended before this line and every child element after it.
		getTransactionBuffer().append(">"           + SaConstants.NL + 
		                              XML_ABSTRACT  + Xml.convertToXmlPredefinedSymbols(alertMessageData.getAbstractText()) + 
		                                              XML_ABSTRACT_END   + SaConstants.NL);
		getTransactionBuffer().append(XML_ALERT_TEXT + Xml.convertToXmlPredefinedSymbols(alertMessageData.getAlertText()) + 
		                                               XML_ALERT_TEXT_END + SaConstants.NL);
		if (alertMessageData.getAlertType() == OEM_TRANSACTION) {
			// Only OEM alerts carry an error-code element; a null OEM error code is passed to the
			// converter unchecked, unlike the attribute values.
			getTransactionBuffer().append(XML_ERROR_CODE +  Xml.convertToXmlPredefinedSymbols(alertMessageData.getOemErrorCode()) + 
			                                                XML_ERROR_CODE_END + SaConstants.NL);
		}
		// Add the optional fields data
		for (int i = 0; i < alertMessageData.getNumberOptionalFields(); i++) {
			// For Netfinity alerts this loop also emits the enrollment fields that
			// doNetfinityAlertBody stored, because that call ran earlier in the constructor.
			makeAlertOptXml(XML_OPTIONAL_NAME,
			                alertMessageData.getOptionalFieldName(i),
			                XML_OPTIONAL_VALUE,
			                alertMessageData.getOptionalFieldValue(i));
		}
		// Write ending tag for the data then log a copy of the message
		if (alertMessageData.getAlertType() == OEM_TRANSACTION) {
			// The leading newline ends the last optional-field line before the closing tag and the
			// shared footer are added.
			getTransactionBuffer().append(SaConstants.NL + 
			                              XML_OEM_ALERT_END  + 
			                              DrTransactionConstants.XML_FOOT);
			logger.fine("Created OEM Alert transaction."); //$NON-NLS-1$
		} else {
			getTransactionBuffer().append(SaConstants.NL + 
			                              XML_NETFINITY_ALERT_END +
			                              DrTransactionConstants.XML_FOOT);
			logger.fine("Created Netfinity Alert transaction."); //$NON-NLS-1$
		}
		// The full message, including contact and enrollment details, is logged at fine level.
		logger.fine(getTransactionBuffer().toString()); //$NON-NLS-1$
	}

	/**
	 * Translates a CIM alert severity level to a SDR alert severity level.
	 * @param String - CIM severity from system.
	 * @return String - translated severity
	 */
	private String cim2sdrSeverity(String cim_severity_str) {
		// Defaults to 4 so that a null or non-numeric severity maps to SDR severity 3, the same as
		// CIM 4.
		int cim_severity = 4;
		try {
			// Mapping: CIM 7 or 6 gives 1, 5 gives 2, 4 gives 3, and any other number, including 0
			// to 3 and values above 7, gives 4.
			cim_severity = Integer.parseInt(cim_severity_str);
		} catch (Exception ex) {
		}
		if (cim_severity == 7 
			|| cim_severity == 6)
			
			return String.valueOf(1);
		else if (cim_severity == 5)
			return String.valueOf(2);
			
		else if (cim_severity == 4)
    		return String.valueOf(3);
    		
		else
			return String.valueOf(4);
	}
	
	/**
	 * Adds the optional fields data to the message buffer for a Netfinity 
	 * format Alert (the other data was already added.)
	 * @exception DrTransactionException for program and internal errors 
	 */
	private void doNetfinityAlertBody() throws DrTransactionException {
		// First get data from the last enrollment, if present.
		try {
			// Fills the enrollmentData field as a side effect; every getValue call below depends
			// on it being non-null.
			getSaEnrollmentData(alertMessageData.getSaSystemId());
		} catch (DtDataStorageException e) {
			throw new DrTransactionException(
			     "Could not retrieve enrollment data for " + alertMessageData.getSaSystemId() + 
			     SaConstants.NL + 
			     e);
		}
		// Set some of the alert optional fields with values retrieved from enrollment data
		alertMessageData.setOptionalField("Company", //$NON-NLS-1$
		                                       enrollmentData.getValue("companyName"));
		
		// Each enrollment value becomes an optional field; a null value here makes makeAlertOptXml
		// throw later, when the constructor writes the optional fields.
		alertMessageData.setOptionalField("CompanyTelephone",
		                                       enrollmentData.getValue("companyPhoneNumber"));

		alertMessageData.setOptionalField("Company-extension",
		                                       enrollmentData.getValue("companyPhoneExtension"));

		alertMessageData.setOptionalField("email",
		                                       enrollmentData.getValue("companyEmail"));

		alertMessageData.setOptionalField("Address",
		                                       enrollmentData.getValue("streetAddress"));

		alertMessageData.setOptionalField("Address2",
		                                       enrollmentData.getValue("streetAddress2"));

		alertMessageData.setOptionalField("City",                                       //$NON-NLS-1$
		                                       enrollmentData.getValue("cityOrLocality"));
		                                       
		alertMessageData.setOptionalField("Postcode",
		                                       enrollmentData.getValue("postalCode"));

		alertMessageData.setOptionalField("State",
		                                       enrollmentData.getValue("stateOrProvince"));
		                                                                      
		alertMessageData.setOptionalField("Contact-extension",
		                                       enrollmentData.getValue("contactPhoneExtension"));
		                                                                      
		alertMessageData.setOptionalField("Contact-email",                    //$NON-NLS-1$
		                                       enrollmentData.getValue("contactEmail"));

		// The start tag is appended only after the enrollment lookup succeeded, so a lookup
		// failure leaves no partial Netfinity header in the buffer.
		getTransactionBuffer().append(XML_NETFINITY_ALERT);
		
		// Convert the enrolled country code to its 3-char ISO form
		CountryManager countryManager = CountryManager.getInstance();
		// The enrolled code is converted before it is written; if the conversion returns null,
		// makeAlertXml fails the transaction.
		String iso3char = countryManager.getCountryA3Code(enrollmentData.getValue("countryCode"));
		countryManager = null;
		makeAlertXml(XML_COUNTRY, iso3char); 
		makeAlertXml(XML_CONTACT_NAME, 
		             enrollmentData.getValue("contactName"));
		makeAlertXml(XML_CONTACT_PHONE, 
		             enrollmentData.getValue("contactPhone"));

	}
	
	/**
	 * Retrieves the SA Enrollment data for the registered systems into the enrollmentData field.
	 * @param String - SA system Id for which enrollment info is needed
	 * @exception DrTransactionException for non-SaEnrollmentDataStorage errors
	 * @exception DtDataStorageException for SaEnrollmentDataStorage errors
	 */
	private void getSaEnrollmentData(String saSystemId)
	throws DrTransactionException, DtDataStorageException {
		
		// first try the specified system
		SaEnrollmentDataStorage ed = new SaEnrollmentDataStorage(
		   SaLocation.getPropertiesDir() + SaConstants.FS +
		      "SaEnrollmentDataStorage.sections");
		// The file name ends in ".sections" although the message refers to ".properties".
		logger.fine("SaEnrollmentDataStorage.properties opened OK");

		try {
			// A storage error for the requested system is treated like a missing entry so that the
			// fallback below still gets a chance.
			enrollmentData = (SaEnrollmentData) ed.getEntry(saSystemId);
		} catch (DtDataStorageException e) {
			enrollmentData = null;
		}
		if (enrollmentData == null) {
			// fall back to the entry of this system
			logger.warning("No entry for: " +
			               saSystemId +
			               " in " +
			               "SaEnrollmentDataStorage.sections" +
			               ".  Attempting to use default data."); //$NON-NLS-1$
			// The fallback uses the enrollment entry of the local system, taken from
			// MpsaSystemInfo, in place of the alerting system's own entry.
			MpsaSystemInfo mpsaSystemInfo = getMpsaSystemInfo();
			String sendingSaSystemId = mpsaSystemInfo.getSaSystemId();
			String msg = "Default entry for " + sendingSaSystemId +
			             " in " + "SaEnrollmentDataStorage.sections" + " is invalid.";
			try {
				ed = new SaEnrollmentDataStorage(SaLocation.getPropertiesDir() + SaConstants.FS +
					"SaEnrollmentDataStorage.sections");
				// A storage error or an empty entry for the local system both end the transaction
				// with the same "invalid default" message.
				enrollmentData = (SaEnrollmentData) ed.getEntry(sendingSaSystemId);
				if (enrollmentData == null) {
					throw new DrTransactionException(msg);
				}
			} catch (DtDataStorageException e) {
				throw new DrTransactionException(msg + SaConstants.NL + e);
			}
		}
		logger.fine("Enrollment data retrieved OK");
	}
 
	/**
	 * Retrieves the system data from which the SA System ID is retrieved.
	 * @return MpsaSystemInfo object provides system id.
	 * @exception DrTransactionException if an exception occurs.
	 */
	private MpsaSystemInfo getMpsaSystemInfo()  throws DrTransactionException {

		MpsaSystemInfo mpsaSystemInfo = null;
		try {
			mpsaSystemInfo =  new MpsaSystemInfo();
		} catch (Exception e) {
			throw new DrTransactionException(
			  "Could not obtain MpsaSystemInfo object." +
			  SaConstants.NL +
			  e);
		}
		return mpsaSystemInfo;
	}
	
	/**
	 * Writes a quoted XML token and value to the transaction buffer.
	 * @param String - token name
	 * @param String - token value
	 * @exception DrTransactionException for program errors
	 */
	private void makeAlertXml(String token, String value)
	throws DrTransactionException {
		
		// Null values are rejected rather than written, so every required attribute must be
		// present in the alert or enrollment data.
		if (value != null) {
			// The value is wrapped in single quotes, so the escaping must also cover the
			// apostrophe for the attribute to stay well formed.
			getTransactionBuffer().append(token + 
		                                 "'" + Xml.convertToXmlPredefinedSymbols(value) + "'" +
		                                 SaConstants.NL);
		} else {
			throw new DrTransactionException(
				"Data to fill " + token + " missing from Alert data.");
		}
	}
	
	/**
	 * Writes a quoted XML optional field name and value to the transaction buffer.
	 * @param String - name token
	 * @param String - name value
	 * @param String - value token
	 * @param String - value value
	 * @exception DrTransactionException for program errors
	 */
	private void makeAlertOptXml(String nameToken, 
	                             String nameValue, 
	                             String valueToken, 
	                             String valueValue)
	throws DrTransactionException {

		// Both the name and the value must be non-null; a single missing optional field aborts the
		// whole alert.
		if (nameValue != null && valueValue != null) {
			getTransactionBuffer().append(nameToken   +
		                                  "'" + Xml.convertToXmlPredefinedSymbols(nameValue) + "' " +
		                                  valueToken  +
		                                  "'" + Xml.convertToXmlPredefinedSymbols(valueValue) + "'/>" +
		                                  SaConstants.NL);
		} else {
			throw new DrTransactionException(
				"Optional field error. " + nameToken + 
				" value is null or " + " " +
				valueToken + " missing from Alert data.");
		}                            
	}

	// here follow the behavior methods from DrTransaction

	/** 
	 * Parses the transaction response.
	 * @exception DrTransactionException if an exception occurs.
	 */
	public void parseReply(String reply) 
	throws DrTransactionException {
		XMLReader parser = null;
		logger.fine("Parsing Alert reply..."); //$NON-NLS-1$
		try {
			parser = getParser(new AlertContentHandler(), new MpsaErrorHandler());
			
		 	// make sure we have a parser
		 	if (parser == null) {
		 		throw new DrTransactionException("Could not get parser (null) for Alert reply."); //$NON-NLS-1$
		 	}
		 	// getBytes uses the platform default charset, so the reply is decoded with whatever
		 	// encoding the parser infers from those bytes.
		 	InputSource is = new InputSource(new ByteArrayInputStream(reply.getBytes()));
		 	// The content handler stores reply tokens into this object's fields, which
		 	// actionAfterReply reads afterwards.
		 	parser.parse(is);
		} catch (Exception e) {
			// Every failure, including the null-parser case above, is rethrown as a
			// DrTransactionException with the cause text appended.
			throw new DrTransactionException("Problem with parsing Alert" + 
										  SaConstants.NL + e);
		}
  }
     
  /**
   * Determines the action to be taken after the reply is received and parsed.
   * @param int - code that indicates success or failure
   * @return boolean - true if OK, false if further response is needed
   * @exception DrTransactionException if an exception occurs.
   */
  public boolean actionAfterReply (int returnCode)
  throws DrTransactionException {
  	
  	String destDaId = getDestinationDaUid();
  	try {
  		logger.fine("Check whether DA " + destDaId + 
  				" can handle AlertCompleteMessage");
      // When checkDaVersion returns true the DA is treated as too old for AlertCompleteMessage;
      // the method returns true and sends no email and no PMR log.
      if (UserAgent.checkDaVersion(
      		destDaId,
        	AlertTransaction.SA_VERSION_3_1,
     		6))
   	
     	{
     		
     		logger.fine("DA " + destDaId + " does not support AlertCompleteMessage." + 
     					"Message won't be sent");
            return true;
     	}
   	} catch (Exception ex) {
           logger.fine("Cannot check version for DA " + destDaId + ": " + 
   					ex);
   		// A failed version check is treated the same as an old DA: nothing is sent and the
   		// transaction counts as done.
   		return true;
   	}
	
  	logger.fine("Creating Alert Complete Message...");
  	
  	// Any return code other than 100 still sends the email notification but returns false so that
  	// further response handling follows.
  	if (returnCode != DR_RETURN_CODE_SUCCESS) {
	    sendEMailNotification();
   		return false;
	}
  	
  	// Copy the reply values into the alert data
  	if (getPmrNum() != null)
		alertMessageData.setPmrNum(getPmrNum());
	
  	if (getSdrProblemNumber() != null)
		alertMessageData.setSdrProblemNumber(getSdrProblemNumber());
	
  	if (getCommonProblemNumber() != null)
		alertMessageData.setCommonProblemNumber(getCommonProblemNumber());
	
  	if (getCountryCode() != null)
		alertMessageData.setCountryCode(getCountryCode());
  	
  	if (getBranchNum() != null)
  		alertMessageData.setBranchNum(getBranchNum());
	
  	if (getStatus() != null)
  		alertMessageData.setStatus(getStatus());
  	
  	// When the PMR number equals the SDR problem number, the reply holds no real PMR, so the
  	// stored PMR is replaced with a text that points to the SDR number.
  	if (getPmrNum() != null && getSdrProblemNumber() != null &&
  			getSdrProblemNumber().equals(getPmrNum()))
  	{
  		alertMessageData.setPmrNum(
  			SDR_ALERT_TIMEOUT_MSG + getSdrProblemNumber() + ".");
  	}

  	SaMessageDestination destination = new SaMessageDestination();
  	destination.addSaSubSystem("DA");
  	
  	
	// Check if the notification is for an OEM system
    String workId = null;
    try {
        OemObjectId ooi = new OemObjectId(alertMessageData.getSaSystemId());
        // For an OEM system id the response goes to the host system's DA; otherwise it goes back to
        // the alerting system itself.
        workId = ooi.getHostSaSystemId();
    } catch (IllegalArgumentException e) {
        logger.fine("Error create Oem Object Id: " + e);
    }
    if (workId == null) {
  		// Uid of the DA that initiated the request
  		destination.setUid(alertMessageData.getSaSystemId());
  		logger.fine("Sending Alert Response back to " + alertMessageData.getSaSystemId());
    } else {
  		// Uid of the DA that initiated the request
  		destination.setUid(workId);
  		logger.fine("Sending OEM Alert Response back to " + workId +
        		"on behalf of " + alertMessageData.getSaSystemId());
    }
        
    // The email and the PMR history entry are produced before the response is sent, so a send
    // failure below does not suppress them.
    sendEMailNotification();
    logPMR(destDaId);
   	try {
        	
  	    SaMessage msg = new SaMessage(destination);
  	    AlertCompleteMessage alertMsg = new AlertCompleteMessage(alertMessageData);
  	    msg.setData(alertMsg);
  	    SaCommunicator.sendMessage(msg);
  	} catch (Exception e) {
  	    // A send failure is only logged; the method still returns true.
  	    logger.severe("Can't send Alert Response to: "+ getSaSystemId()+ SaConstants.NL 
  			  					   + SaLog.createAlertResponse(alertMessageData) + e + SaConstants.NL
  			  					   + SaLog.getStackTrace(e));
  	}
  	return true;
  }
  // ---

 private void sendEMailNotification() {
		// If requested by user, send EMail notification
      try  {
			EmailAlerts eMailAlerts = new EmailAlerts();
			if (eMailAlerts.getEnableEMailAlerts()) {
	   			// The email is sent on a separate thread, so the reply handling does not wait for
	   			// SMTP.
	   			Thread eMailThread = new EMailSenderThread(this);
	   			eMailThread.start();
	   		}
	   }  catch (Exception e) {
			logger.severe(
				"Error trying to send EMail Alert: "  + e);
	   }
 }

 private String getDestinationDaUid() {
     String workId = null;
     try {
         	// An id that OemObjectId rejects is treated as a non-OEM id and sent to the system's
         	// own DA.
         	OemObjectId ooi = new OemObjectId(alertMessageData.getSaSystemId());
         	workId = ooi.getHostSaSystemId();
     } catch (IllegalArgumentException e) {
         logger.fine("Error create Oem Object Id: " + e);
     }
  	
  	if (workId == null) {
  		// The "DA" prefix is added here; logPMR strips it again before comparing ids.
  		return "DA" + alertMessageData.getSaSystemId();
  	} else {
       return "DA" + workId;
  	}
  }
  
  private void logPMR(String origSysId) {
  	try {
          	// Log SDR problem number only if SA/DA are remote
  		String currentSysId = new MpsaSystemInfo().getSaSystemId().trim();
   		
  		String destSysId = origSysId;
          	
          	// origSysId may have the prefix DA. Need to filter it out.
          	if (destSysId.startsWith("DA"))
                destSysId = destSysId.substring(2);
            
            // The PMR is stored only when the destination DA is on another system; any failure,
            // including in MpsaSystemInfo, is only logged.
            if (!currentSysId.equals(destSysId.trim()))
            {
                logger.fine("storing PMR for remote machine (" + destSysId + ")");
      		    new PmrHistoryManager().addPmr(new PmrHistoryData(alertMessageData));
            }
  	} catch (Exception e) {
  		logger.fine("Cannot Log PMR: " + e);
  	}
  }
  
	/**
	 * @return Returns the branchNum.
	 */
	public String getBranchNum() {
		return branchNum;
	}
	/**
	 * @param branchNum The branchNum to set.
	 */
	public void setBranchNum(String branchNum) {
		this.branchNum = branchNum;
	}
	/**
	 * @return Returns the commonProblemNumber.
	 */
	public String getCommonProblemNumber() {
		return commonProblemNumber;
	}
	/**
	 * @param commonProblemNumber The commonProblemNumber to set.
	 */
	public void setCommonProblemNumber(String commonProblemNumber) {
		this.commonProblemNumber = commonProblemNumber;
	}
	/**
	 * @return Returns the countryCode.
	 */
	public String getCountryCode() {
		return countryCode;
	}
	/**
	 * @param countryCode The countryCode to set.
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	/**
	 * @return Returns the oemTicket.
	 */
	public String getOemTicket() {
		return oemTicket;
	}
	/**
	 * @param oemTicket The oemTicket to set.
	 */
	public void setOemTicket(String oemTicket) {
		this.oemTicket = oemTicket;
	}
	/**
	 * @return Returns the pmrNum.
	 */
	public String getPmrNum() {
		return pmrNum;
	}
	/**
	 * @param pmrNum The pmrNum to set.
	 */
	public void setPmrNum(String pmrNum) {
		this.pmrNum = pmrNum;
	}
	/**
	 * @return Returns the sdrProblemNumber.
	 */
	public String getSdrProblemNumber() {
		return sdrProblemNumber;
	}
	/**
	 * @param sdrProblemNumber The sdrProblemNumber to set.
	 */
	public void setSdrProblemNumber(String sdrProblemNumber) {
		this.sdrProblemNumber = sdrProblemNumber;
	}
	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status The status to set.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return Returns the alertData.
	 */
	public AlertMessageData getAlertData() {
		return alertMessageData;
	}
	/**
	 * @param alertData The alertData to set.
	 */
	public void setAlertData(AlertMessageData alertMessageData) {
		this.alertMessageData = alertMessageData;
	}
	
	// inner classes

	/**
	 * Implements the logic to handle the tokens in the response.
	 */
	private class AlertContentHandler extends DrReplyContentHandler {

	    /**
	     * Reply tokens not listed below are ignored here but are still passed to setCommonValues.
	     */
	    public void setValues(String keyword, String value) {
			
		if (keyword.equals(PMR_NUM)) {
		    AlertTransaction.this.setPmrNum(value);
		} else if (keyword.equals(BRANCH_NUM)) {
		    AlertTransaction.this.setBranchNum(value);
		} else if (keyword.equals(RSP_COUNTRY_CODE)) {
		    AlertTransaction.this.setCountryCode(value);
		} else if (keyword.equals(SDR_PROBLEM_NUMBER)) {
		    AlertTransaction.this.setSdrProblemNumber(value);
		} else if (keyword.equals(COMMON_PROBLEM_NUMBER)) {
		    AlertTransaction.this.setCommonProblemNumber(value);
		} else if (keyword.equals(OEM_TICKET)) {
		    AlertTransaction.this.setOemTicket(value);
		} else if (keyword.equals(STATUS)) {
		    AlertTransaction.this.setStatus(value);
		}

		// call parent method last
		AlertTransaction.this.setCommonValues(keyword, value);
	    }
	}
	
	// tokens
		public static final String PMR_NUM = "pmr-num";
		public static final String BRANCH_NUM = "branch-num";
		public static final String RSP_COUNTRY_CODE = "country-code";
		public static final String SDR_PROBLEM_NUMBER = "sdr-problem-number";
		public static final String COMMON_PROBLEM_NUMBER = "common-problem-number";
		public static final String OEM_TICKET = "oem-ticket";
		public static final String STATUS = "status";
}
