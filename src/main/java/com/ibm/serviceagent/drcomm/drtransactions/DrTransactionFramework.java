package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.dt.SaEnrollmentData;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.exceptions.DrTransactionException;
import com.ibm.serviceagent.exceptions.MissingFieldException;
import com.ibm.serviceagent.msg.EnrollmentMessageData;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.Xml;

import java.util.logging.Logger;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The base functionality for all eService agent transactions with the enrollment gateway.
 */

public abstract class DrTransactionFramework extends CommonSerialization implements DrTransactionConstants, SaConstants {

    private static final String COPYRIGHT = "(C) Copyright Acme Software.";

    /**
     * The beginning of the XML to be sent to the enrollment gateway
     */
    private StringBuffer transactionBuffer;
    /**
     * the type of transaction
     */
    private int transactionType;
    /**
     * the fields from the enrollment gateway
     */
    private String sdrReturnCode,
            sdrReasonCode,
            sdrReasonQualifier,
            sdrReturnText,
            sdrRequestId,
            saSystemId;             // the solution id


    /**
     * Constructor for this class.  It sets up any fields necessary for subsequent requests and/or replies.
     *
     * @param saSystemId      (String) the solution id
     * @param transactionType (int) the type of transaction
     */
    public DrTransactionFramework(String saSystemId, int transactionType) {

        this.transactionBuffer = new StringBuffer();
        this.saSystemId = saSystemId;
        this.transactionType = transactionType;

        // Setup the client version information to be sent out with each request.
        String pVersion;
        // Any failure to read the version, checked or unchecked, is absorbed so that constructing
        // a transaction never fails; the client version then reads "ESA Vunknown".
        try {
            MpsaSystemInfo pInfo = new MpsaSystemInfo();
            pVersion = pInfo.getMpsaVersion();
        } catch (Exception ex) {
            pVersion = "unknown";
        }
        // For a version string of 1.2.3 this yields "ESA V1.2.3".
        this.xmlClientVersion = new StringBuffer().append("ESA V").append(pVersion).toString();
    }


    /**
     * Parses the body of the XML reply from the gateway, and extracts the various fields associated with the transaction.
     */
    public abstract void parseReply(String xmlInput) throws DrTransactionException;
    /** * Takes action based on the reply from the gateway. */
    public abstract boolean actionAfterReply(int accessPointNo) throws DrTransactionException;


    /**
     * Gathers up the enrollment-specific fields from the supplied EnrollmentMessageData object, so that they
     * can be added to the beginning of the request to be sent by this class.
     *
     * @param emd The EnrollmentMessageData object to use when gathering the enrollment information.
     * @throws MissingFieldException If any required fields are missing from the
     *                               System Identity, Client Location or Company ID sections.
     */
    public void setupXmlEnrollmentData(EnrollmentMessageData emd) throws MissingFieldException {
        // The sections are appended in a fixed order (system identity, client location, company,
        // then either the XSeries or the OEM block), and each call appends directly to
        // transactionBuffer. Calling this twice on the same object appends a second full copy
        // rather than replacing the first.
        SaEnrollmentData eData = emd.getSaEnrollmentData();


        setSystemIdFields(eData);
        setClientLocationFields(eData);
        setCompanyIdFields(eData);

        // Check to see if we have XSeries or OEM enrollment info.
        if (emd.getEnrollmentType() == MPSA_TRANSACTION) {
            setLicenseAcceptanceFields(eData);
            setRegisterUserFields(eData);
            setXseriesEnrollmentFields(eData);
        } else {
            setOemEnrollmentFields(eData, emd.getGatewaySystem());
        } // if
    } // setupXmlEnrollmentData


    /**
     * Checks to see if the field value corresponding to "key" is empty or not and
     * appends the entire attribute (containing the value of the field) to the
     * transaction buffer if the field's value is not empty.
     *
     * @param eData   The enrollment data containing the enrollment
     *                information.
     * @param key     The key to the field in the enrollment data that contains
     *                the value that needs to be retrieved.
     * @param replace attribute prefix written before the quoted value of the field
     * @throws MissingFieldException If a required field is empty.
     */
    private void makeXml(SaEnrollmentData eData, String key, String replace) throws MissingFieldException {

        String val = eData.getValue(key);
        // Only an exact empty string counts as missing here. A field listed in optionalKeywords is
        // silently left out of the request, while any other empty field stops the whole request
        // with a MissingFieldException, so adding a key to that list is what makes it optional.
        if ("".equals(val)) {
            int x = optionalKeywords.length;
            for (int i = 0; i < x; i++) {
                if (key.equals(optionalKeywords[i])) {
                    return;
                }
            } // all optional fields exhausted
            // this is a missing mandatory keyword
            throw new MissingFieldException("Required field " + key + " missing from enrollment data.");
        } else {
            // The value is wrapped in single quotes, so it passes through
            // Xml.convertToXmlPredefinedSymbols first; a raw quote, ampersand or angle bracket in
            // enrollment data would otherwise end the attribute early or break the XML the gateway
            // parses.
            this.transactionBuffer.append(replace + "'" + Xml.convertToXmlPredefinedSymbols(val) + "'" + SaConstants.NL);
        }
    }


    /**
     * Creates the XML header portion of the request to the gateway.
     *
     * @param isIdPassword   (not used)
     * @param isOwnerPasswod (not used)
     * @return a string containing the (static) XML header portion of the request
     * @throws DrTransactionException (not thrown by this implementation)
     */

    public String createHeader(String isIdPassword, String isOwnerPasswod) throws DrTransactionException {
        // The header is a fixed constant; both password arguments are ignored.
        return XML_HEADER;
    }


    /**
     * Adds the System Identification portion of the XML request to the request.
     *
     * @param eData The enrollment data to use when creating the System Identification XML.
     * @throws MissingFieldException If any required fields are missing.
     */
    private void setSystemIdFields(SaEnrollmentData eData) throws MissingFieldException {

        this.transactionBuffer.append(XML_SYSTEM_IDENT);
        makeXml(eData, "ibmMachineType", "        ibm-machine-type=");
        makeXml(eData, "ibmMachineModel", "        ibm-machine-model=");
        makeXml(eData, "ibmSerialNumber", "        ibm-serial-number=");
        makeXml(eData, "ibmLogicalPartition", "        ibm-logical-partition=");
        makeXml(eData, "ibmSysIdentTimestamp", "        last-update_TIMESTAMP=");
        this.transactionBuffer.append("    />" + NL + NL);

    } // setSystemIdFields


    /**
     * Adds the Client Location portion of the XML request to the request.
     *
     * @param eData The enrollment data to use when creating the Client Location XML.
     * @throws MissingFieldException If any required fields are missing.
     */
    private void setClientLocationFields(SaEnrollmentData eData) throws MissingFieldException {

        this.transactionBuffer.append(XML_CLIENT_LOCATION);
        makeXml(eData, "countryCode", "        country-code=");
        makeXml(eData, "countryCodeType", "        country-code-type=");
        makeXml(eData, "stateOrProvince", "        state-or-province=");
        makeXml(eData, "cityOrLocality", "        city-or-locality=");
        makeXml(eData, "postalCode", "        postal-code=");
        makeXml(eData, "streetAddress", "        street-address=");
        makeXml(eData, "streetAddress2", "        street-address2=");
        makeXml(eData, "timeZone", "        timezone=");
        makeXml(eData, "clientLocale", "        locale=");
        makeXml(eData, "clientTimestamp", "        last-update_TIMESTAMP=");
        this.transactionBuffer.append("    />" + NL + NL);

    } // setClientLocationFields


    /**
     * Adds the Company Information portion of the XML request to the request.
     *
     * @param eData The enrollment data to use when creating the Company Information XML.
     * @throws MissingFieldException If any required fields are missing.
     */
    private void setCompanyIdFields(SaEnrollmentData eData) throws MissingFieldException {

        this.transactionBuffer.append(XML_COMPANY_ID);
        makeXml(eData, "companyName", "        company-name=");
        makeXml(eData, "systemName", "        company-name-for-system=");
        makeXml(eData, "companyPhoneNumber", "        company-phone-number=");
        makeXml(eData, "companyPhoneExtension", "        company-phone-extension=");
        makeXml(eData, "companyEmail", "        company-email=");
        makeXml(eData, "ibmEnterpriseNumber", "        ibm-enterprise-number=");
        makeXml(eData, "companyLocale", "        locale=");
        makeXml(eData, "companyTimestamp", "        last-update_TIMESTAMP=");
        this.transactionBuffer.append("    />" + NL + NL);

    } // setCompanyIdFields


    /**
     * Adds the License Acceptance portion of the XML request to the request.
     * Note that this method never fails; a missing field in this section is ignored.
     *
     * @param eData The enrollment data to use when creating the License Acceptance XML.
     */
    private void setLicenseAcceptanceFields(SaEnrollmentData eData) {

        String licensingUserId = eData.getValue("licensingUserId");
        // With no licensing user id the whole License Acceptance section, including its opener, is
        // left out of the request.
        if ("".equals(licensingUserId)) {
            return;
        }

        this.transactionBuffer.append(XML_LICENSE_ACCEPTANCE);

        // Once the section opener has been written, the closing tag must follow even if a field is
        // missing, so the exception is swallowed here instead of propagated; otherwise the element
        // would be left unterminated.
        try {
            makeXml(eData, "licensingUserId", "        licensing-userid=");
            makeXml(eData, "licensingTimestamp", "        licensing_TIMESTAMP=");
        } catch (MissingFieldException mfEx) {
            // Ignored: a missing field in this section does not fail the request.
        }
        this.transactionBuffer.append("    />" + NL + NL);

    } // setLicenseAcceptanceFields


    /**
     * Adds the Registered eService User ID portion of the XML request to the request.
     * a) up to two registered users are listed.
     * b) this section is included only when one or more userid is available.
     *
     * @param eData The enrollment data to use when creating the Register User IDs XML.
     * @throws MissingFieldException Declared but not thrown by this implementation.
     */
    private void setRegisterUserFields(SaEnrollmentData eData) throws MissingFieldException {

        String registeredUser1 = eData.getValue("registeredUsers1");
        String registeredUser2 = eData.getValue("registeredUsers2");

        // at least one of the users must be initialized
        if (!(isInitialized(registeredUser1) || (isInitialized(registeredUser2)))) {
            return;
        }

        // at least one of the users must be a non-empty string
        if ((registeredUser1.length() == 0) && (registeredUser2.length() == 0)) {
            return;
        }

        this.transactionBuffer.append(XML_REGISTER_USERS);

        // Each user is written only when it is both initialized and non-empty, so with one usable
        // user the section holds a single entry and with two it holds both, in the order user 1
        // then user 2.
        if (isInitialized(registeredUser1) && (registeredUser1.length() > 0)) {
            this.transactionBuffer.append(XML_ESERVICE_USER);
            this.transactionBuffer.append("            userid='" + Xml.convertToXmlPredefinedSymbols(registeredUser1) + "'");
            this.transactionBuffer.append("/>" + NL);
        } // if user1

        if (isInitialized(registeredUser2) && (registeredUser2.length() > 0)) {
            this.transactionBuffer.append(XML_ESERVICE_USER);
            this.transactionBuffer.append("            userid='" + Xml.convertToXmlPredefinedSymbols(registeredUser2) + "'");
            this.transactionBuffer.append("/>" + NL);
        } // if user2

        this.transactionBuffer.append(XML_REGISTER_USER_END);

    }


    /**
     * Utility method to process uninitialized values.
     * both types of uninitialized values result in this method returning false;
     *
     * @param name The value read from the enrollment data
     * @return false if the value is null or is either UninitializedNotRequired or UninitializedAndRequired.
     */
    private boolean isInitialized(String name) {

        String tested;
        if (name == null) {
            return false;
        }

        // Surrounding whitespace and letter case are ignored when matching the placeholder, so "
        // uninitializednotrequired " is also treated as not initialized.
        tested = name.trim();
        if (tested.equalsIgnoreCase("UninitializedNotRequired") || (tested.equalsIgnoreCase("UninitializedAndRequired"))) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Adds the XSeries enrollment portion of the XML request to the request.
     *
     * @param eData The enrollment data to use when creating the  XML.
     * @throws MissingFieldException If any required fields are missing.
     */
    public void setXseriesEnrollmentFields(SaEnrollmentData eData) throws MissingFieldException {
        // The version is read again here rather than taken from xmlClientVersion, so this section
        // carries the bare version without the "ESA V" prefix, and a failure to read it fails the
        // request instead of falling back to "unknown".
        String mpsaVersion = null;

        this.transactionBuffer.append(XML_XSERIES_ENROLLMENT);
        try {
            mpsaVersion = new MpsaSystemInfo().getMpsaVersion();
        } catch (Exception e) {
            throw new MissingFieldException("Cannot determine  Mpsa version number." + e);
        }
        this.transactionBuffer.append("        service-agent-version='" + com.ibm.serviceagent.utils.Xml.convertToXmlPredefinedSymbols(mpsaVersion) + "'" + NL);
        // These three flags are written as fixed values for every XSeries enrollment and are not
        // taken from the enrollment data.
        this.transactionBuffer.append("      service-requests-enabled='TRUE'" + NL);
        this.transactionBuffer.append("      service-requests-suspended='FALSE'" + NL);
        this.transactionBuffer.append("      service-request-diagnostics-enabled='FALSE'" + NL);

        String pTmp = Xml.convertToXmlPredefinedSymbols(eData.getValue("contactName"));
        // Contact name, phone, email, company locale and contact timestamp are required: a null
        // result stops the request. The phone extension below is the only optional contact field
        // and is simply left out when null.
        if (pTmp != null) {
            this.transactionBuffer.append("      contact-name='" + pTmp + "'" + NL);
        } else {
            throw new MissingFieldException("Name field missing from contact data.");
        }

        pTmp = Xml.convertToXmlPredefinedSymbols(eData.getValue("contactPhone"));
        if (pTmp != null) {
            this.transactionBuffer.append("      contact-phone='" + pTmp + "'" + NL);
        } else {
            throw new MissingFieldException("Phone field missing from contact data.");
        }

        pTmp = Xml.convertToXmlPredefinedSymbols(eData.getValue("contactPhoneExtension"));
        if (pTmp != null) {
            this.transactionBuffer.append("      contact-extension='" + pTmp + "'" + NL);
        } else { // not a required field
        }

        pTmp = Xml.convertToXmlPredefinedSymbols(eData.getValue("contactEmail"));
        if (pTmp != null) {
            this.transactionBuffer.append("      contact-email='" + pTmp + "'" + NL);
        } else {
            throw new MissingFieldException("Email field missing from contact data.");
        }

        // Now that we have a  phone number, then we need the locale and the timestamp also.
        pTmp = Xml.convertToXmlPredefinedSymbols(eData.getValue("companyLocale"));
        if (pTmp != null) {
            this.transactionBuffer.append("        locale='" + pTmp + "'" + NL);
        } else {
            throw new MissingFieldException("Company locale missing from contact data.");
        }

        pTmp = Xml.convertToXmlPredefinedSymbols(eData.getValue("contactTimestamp"));
        if (pTmp != null) {
            this.transactionBuffer.append("        last-update_TIMESTAMP='" + pTmp + "'" + NL);
        } else {
            throw new MissingFieldException("Company timestamp missing from contact data.");
        }

        this.transactionBuffer.append("    />" + NL + NL);
    } // setXseriesEnrollmentFields


    /**
     * Adds the OEM Enrollment portion of the XML request to the request.
     *
     * @param eData The enrollment data to use when creating the OEM Enrollment XML.
     * @throws MissingFieldException If any required fields are missing.
     */
    public void setOemEnrollmentFields(SaEnrollmentData eData, String oemName) throws MissingFieldException {
        // The OEM block reuses the company fields as contact data; for example companyName is
        // written as contact-name and ibmEnterpriseNumber as customer-number. These go through
        // makeXml, so the optionalKeywords rule decides which of them may be empty.
        this.transactionBuffer.append(XML_OEM_ENROLLMENT);

        makeXml(eData, "companyName", "      contact-name=");

        makeXml(eData, "companyPhoneNumber", "      contact-phone=");

        makeXml(eData, "companyLocale", "        locale=");

        makeXml(eData, "companyTimestamp", "        last-update_TIMESTAMP=");

        makeXml(eData, "ibmEnterpriseNumber", "      customer-number=");

        String wrkStr;
        wrkStr = com.ibm.serviceagent.utils.Xml.convertToXmlPredefinedSymbols(oemName);
        // The gateway system name comes from the caller, not from the enrollment data; a null
        // result stops the OEM request.
        if (wrkStr != null) {
            this.transactionBuffer.append("      gateway-system='" + wrkStr + "'" + NL);
        } else {
            throw new MissingFieldException("Gateway system missing for  OEM enrollment data.");
        }

        this.transactionBuffer.append("    />" + NL + NL);

    } // setOemEnrollmentFields


    /**
     * Returns an XMLReader object with the specified content handler and error handler. Note that
     * if any of the parameters are null, then that handler is not set.
     *
     * @param ch The ContentHandler object to use when setting up the parser.
     * @param eh The ErrorHandler object to use when setting up the parser.
     * @return xr
     * @throws SAXException If the parser cannot be created or configured.
     */
    protected XMLReader getParser(ContentHandler ch, ErrorHandler eh) throws SAXException {

        XMLReader xr = null;
        try {
            // A specific Xerces SAX parser class is requested by name, so that class must be on
            // the classpath or creation fails with a SAXException.
            xr = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        } catch (SAXException sEx) {
            throw sEx;
        }

        // Null handlers are left unset, but validation and namespace support are always switched
        // on and entities are always resolved through DrEntityResolver, so every reply is checked
        // against its declared grammar.
        if (xr != null) {
            if (ch != null) {
                xr.setContentHandler(ch);
            }
            if (eh != null) {
                xr.setErrorHandler(eh);
            }
            xr.setFeature("http://xml.org/sax/features/validation", true);
            xr.setFeature("http://xml.org/sax/features/namespaces", true);
            xr.setEntityResolver(new DrEntityResolver());
        }

        return xr;
    }


    /**
     * Responsible for parsing the common XML values returned from the gateway and storing them in this classes instance
     * variables :
     * sdrReturnCode,
     * sdrReasonCode,
     * sdrReasonQualifier,
     * sdrReturnText,
     * sdrRequestId;
     *
     * @param Element (String)  the XML tag containing these fields
     * @param value   (String) the value returned for the element
     */
    public void setCommonValues(String Element, String value) {

        // Element names are matched without regard to case. Any element that is not one of the
        // five common reply fields is ignored here, leaving it to the subclass that parses the
        // rest of the reply.
        if (Element.equalsIgnoreCase("return-code")) {
            setSdrReturnCode(value);
        } else if (Element.equalsIgnoreCase("reason-code")) {
            setSdrReasonCode(value);
        } else if (Element.equalsIgnoreCase("return-text")) {
            setSdrReturnText(value);
        } else if (Element.equalsIgnoreCase("reason-qualifier")) {
            setSdrReasonQualifier(value);
        } else if (Element.equalsIgnoreCase("request-id")) {
            setSdrRequestId(value);
        }
    }

    
    /**
     * Returns the loaded transaction buffer.  If no information has
     * been added to the buffer, then this method will return an empty
     * string buffer.
     *
     * @return StringBuffer containing the transaction to send to the
     *         remote DR.
     */
    public StringBuffer getTransactionBuffer() {
        // The live buffer is returned, not a copy, so appending through the returned reference
        // changes the request this object holds.
        return transactionBuffer;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * Sets the value of instance variable sdrReturnCode.
     *
     * @param sdrReturnCode (String) return code from the gateway
     */
    public void setSdrReturnCode(String sdrReturnCode) {
        this.sdrReturnCode = sdrReturnCode;
    }

    /**
     * Gets the value of instance variable sdrReturnCode.
     *
     * @return sdrReturnCode (String) return code from the gateway
     */
    public String getSdrReturnCode() {
        return this.sdrReturnCode;
    }

    /**
     * Sets the value of instance variable sdrReasonCode.
     *
     * @param sdrReasonCode (String) reason code from the gateway
     */
    public void setSdrReasonCode(String sdrReasonCode) {
        this.sdrReasonCode = sdrReasonCode;
    }

    /**
     * Gets the value of instance variable sdrReasonCode.
     *
     * @return sdrReasonCode (String) reason code from the gateway
     */
    public String getSdrReasonCode() {
        return this.sdrReasonCode;
    }

    /**
     * Sets the value of instance variable sdrReasonQualifier.
     *
     * @param sdrReasonQualifier (String) reason qualifier from the gateway
     */
    public void setSdrReasonQualifier(String sdrReasonQualifier) {
        this.sdrReasonQualifier = sdrReasonQualifier;
    }

    /**
     * Gets the value of instance variable sdrReasonQualifier.
     *
     * @return sdrReasonQualifier (String) reason qualifier from the gateway
     */
    public String getSdrReasonQualifier() {
        return this.sdrReasonQualifier;
    }

    /**
     * Sets the value of instance variable sdrReturnText.
     *
     * @param sdrReturnText (String) return text from the gateway
     */
    public void setSdrReturnText(String sdrReturnText) {
        this.sdrReturnText = sdrReturnText;
    }

    /**
     * Gets the value of instance variable sdrReturnText.
     *
     * @return sdrReturnText (String) return text from the gateway
     */
    public String getSdrReturnText() {
        return this.sdrReturnText;
    }

    /**
     * Sets the value of instance variable sdrRequestId.
     *
     * @param sdrRequestIdToSet (String) request id from the gateway
     */
    public void setSdrRequestId(String sdrRequestIdToSet) {
        this.sdrRequestId = sdrRequestIdToSet;
    }

    /**
     * Gets the value of instance variable sdrRequestId.
     *
     * @return sdrRequestId (String) request id from the gateway
     */
    public String getSdrRequestId() {
        return this.sdrRequestId;
    }

    /**
     * Sets the value of instance variable saSystemId.
     *
     * @param saSystemId (String) the solution id
     */
    public void setSaSystemId(String saSystemId) {
        this.saSystemId = saSystemId;
    }

    /**
     * Gets the value of instance variable saSystemId.
     *
     * @return (String) the solution id
     */
    public String getSaSystemId() {
        return this.saSystemId;
    }

    /**
     * The priority of this task
     */
    private int priority = SaMessage.NORMAL_PRIORITY;

    /**
     * Retrieves this task's priority.
     *
     * @return this task's priority
     */
    public int getPriority() {

        return (this.priority);
    }

    /**
     * Allows the setting of the priority for this task.
     *
     * @param newPriority The new priority of this task.
     */
    public void setPriority(int newPriority) {

        this.priority = newPriority;
        return;
    }

    /**
     * Holds the MPSA version in the format "ESA VX.Y.Z" where 'X' is the major version, 'Y' is the minor version,
     * and 'Z' is the maintenance version.
     */
    private String xmlClientVersion;

    /**
     * Sets the client version information sent to the DR.
     *
     * @param theXmlClientVersion A string in the format "ESA VX.Y.Z" where 'X' is the major version,
     *                            'Y' is the minor version, and 'Z' is the maintenance version.
     */
    public void setXmlClientVersion(String theXmlClientVersion) {
        this.xmlClientVersion = theXmlClientVersion;
    }

    /**
     * Gets the client version information sent to the DR.
     *
     * @return the client version string in the format "ESA VX.Y.Z" where 'X' is the major version
     *         'Y' is the minor version, and 'Z' is the maintenance version.
     */
    public String getXmlClientVersion() {
        return this.xmlClientVersion;
    }


    /**
     * The classes serialVersionUID.
     */
    static final long serialVersionUID = 10000L;

    /**
     * The logger for this class.
     */
    private static Logger logger = Logger.getLogger("DrTransactionFramework");

} // class
