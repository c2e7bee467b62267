/*
 * Holds names and values shared across the agent as interface fields, which are implicitly public,
 * static and final. A class can implement SaConstants to use them unqualified, or refer to them as
 * SaConstants.NAME. Most fields are literal strings or ints: system-property keys, file names,
 * property keys, command words and numeric codes. NL, OS_NAME and OS_VERSION are read from system
 * properties once, when the interface is initialized, so later changes to those properties are not
 * seen. Three string arrays group the keyword constants into required, optional and default
 * enrollment sets.
 */
package com.ibm.serviceagent.utils;

import java.io.File;

/** Various constants.
*/
public interface SaConstants
    {
    
    //  System properties immediately relevant to debugging/testing & other critical config properties
    static final String MPSA_ROOT_SYSPROP = "mpsa.root";
    /**
     * These hold system-property key names, not their values. Code reads them through
     * System.getProperty with these keys.
     */
    static final String DRREPLIES_DIR_SYSPROP = "mpsa.test.drreplies";
    static final String SACOMM_TEST_SYSPROP = "mpsa.test.storeipc";
    static final String FILTER_RMI_SYSPROP = "mpsa.filter.rmi";
    /**
     * java.rmi.server.hostname is the standard Java RMI property for the host name or address
     * written into exported remote references.
     */
    static final String RMI_SERVER_HOSTNAME = "java.rmi.server.hostname";  //Host name or IP address used for RMI
    static final String EXTENSIONS_CLASSPATH = "mpsa.extensions.classpath";
    
    //  System properties
    static final String FS = File.separator;
    /**
     * line.separator is "\n" on Unix-like systems and "\r\n" on Windows.
     */
    static final String NL = System.getProperty("line.separator");
    static final String OS_NAME = System.getProperty("os.name");
    static final String OS_VERSION = System.getProperty("os.version");
    
    //  Constants
    static final String DEFAULT_LANGUAGE = "en_US";
    static final String ISO2CH = "ISO2CH";
    static final String ISO3CH = "ISO3CH";
    static final String CURRENT_IP = "0.0.0.0";

    //  Time
    static final long ONE_SECOND = 1000L;
    /**
     * All durations are in milliseconds: 60 × 1000 = 60000, 60 × 60000 = 3600000, 24 × 3600000 =
     * 86400000.
     */
    static final long ONE_MINUTE = 60000L;
    static final long ONE_HOUR = 3600000L;
    static final long ONE_DAY = 86400000L;
    /**
     * 365 × 86400000 = 31536000000, which exceeds the int maximum of 2147483647, so the L suffix
     * is required. Leap days are not counted.
     */
    static final long ONE_YEAR = 31536000000L;
    
    //  Config files
    static final String ATM_EXTENSION_INFO_PROPERTIES = "AtmExtensionInfo.properties";
    static final String EMAILALERTS_PROPERTIES = "EmailAlerts.properties";
    static final String SNMP_PROPERTIES = "SnmpSettings.properties";
    static final String COMPANY_PROPERTIES = "Company.properties";
    static final String CONNECTION_DATA_PROPERTIES = "ConnectionData.properties";
    static final String CUSTODIAN_PROPERTIES = "Custodian.properties";
    static final String DF_GLOBAL_REPORTING_PROPERTIES = "DfGlobalReporting.properties";
    static final String INVENTORY_TO_FILTER_PROPERTIES = "InventoryToFilter.properties";
    static final String IBM_SYSTEM_INFO_PROPERTIES = "IbmSystemInfo.properties";
    static final String IGN_PORT_PROPERTIES = "IgnPort.properties";
    static final String LICENSE_ACCEPTANCE_PROPERTIES = "LicenseAcceptance.properties";
    static final String LOCATION_PROPERTIES = "Location.properties";
    static final String LOGGING_PROPERTIES = "Logging.properties";
    static final String MPSA_CONTROL_PROPERTIES = "MpsaControl.properties";
    static final String MPSA_SYSTEM_INFO_PROPERTIES = "MpsaSystemInfo.properties";
    static final String REPORTING_PROPERTIES = "Reporting.properties";
    static final String MPSA_ROLE_PROPERTIES = "MpsaRole.properties";
    static final String MPSA_POLICY = "Mpsa.policy";
    static final String EXTERNAL_INTERFACE_XML = "ExternalInterface.xml";
    static final String SERVICES_XML = "Services.xml";
    
    /**
     * Base names without an extension, unlike the file names around them.
     */
    static final String DIALER_BASE_NAME = "DialerList";
    static final String COUNTRIES_BASE_NAME = "Countries";
    static final String MPSA_TEXT_BASE_NAME = "mpsaText";

    /**
     * Despite the _PROPERTIES suffix, several of these constants hold .sections file names, so the
     * constant name does not give the file's extension.
     */
    static final String DF_REPORTING_PROPERTIES = "DfReporting.sections";
    static final String DR_AUTHENTICATION_DATA_STORAGE_PROPERTIES = "DrAuthenticationDataStorage.sections";
    static final String REGISTERED_USERS_PROPERTIES = "RegisteredUsers.properties";
    static final String SA_CONTACT_DATA_PROPERTIES = "SaContactData.properties";
    static final String SA_ENROLLMENT_DATA_STORAGE_PROPERTIES = "SaEnrollmentDataStorage.sections";
    static final String SA_COMM_PROPERTIES = "SaComm.sections";
    static final String SCHEDULER_PROPERTIES = "Scheduler.sections";
    static final String THRESHOLD_PROPERTIES = "Threshold.sections";
    static final String WMI_PROPERTIES = "Wmi.sections";
    static final String ELIGIBILITY_FILE = "Eligibility.sections";

    //  Restore files
    static final String ENROLLMENT_CHECKSUM_STATE = "EnrollmentChecksum.state";
    /**
     * State file names share the .state suffix.
     */
    static final String ENROLLMENT_REQUEST_STATE = "EnrollmentRequest.state";
    static final String ERROR_REPORTING_MANAGER_STATE = "ErrorManager.state";
    static final String INVENTORY_HISTORY_STATE = "InventoryHistory.state";
    static final String INVENTORY_MANAGER_STATE = "InventoryManager.state";
    static final String PMR_HISTORY_STATE = "PmrHistory.state";
    static final String SCHEDULER_STATE = "Scheduler.state";

    //  Configuration & root locators
    static final String SAROOT_LOCATOR_FILE = "SaRoot.ini";
    static final String UNINITIALIZED_AND_REQUIRED = "UninitializedAndRequired";
    static final String UNINITIALIZED_NOT_REQUIRED = "UninitializedNotRequired";

    //  Packages
    static final String TOP_PACKAGE = "com.ibm.serviceagent";
    /**
     * Written as a literal rather than built from TOP_PACKAGE, so changing TOP_PACKAGE does not
     * update it.
     */
    static final String ENROLLMENT_PACKAGE = "com.ibm.serviceagent.enrollment";
    
    //  Yes/no
    static final String YES = "yes";
    /**
     * PropertyHelper.getBoolean accepts "yes" and "no" in any case, so values stored with these
     * constants read back as booleans.
     */
    static final String NO = "no";
    
    //  Severity Values: 1=lowest, 7=highest
    static final int SEVERITY_LOWEST = 1;
    /**
     * The valid range is 1 to 7 inclusive. SEVERITY_UNKNOWN is 0, outside that range, so a range
     * check treats unknown as invalid unless it tests for it separately.
     */
    static final int SEVERITY_HIGHEST = 7;
    static final int SEVERITY_UNKNOWN = 0;
    
    //  File extensions
    static final String MSG_FILE_EXT = "msg";
    /**
     * Extensions carry no leading dot; callers add it when building a file name.
     */
    static final String TRS_FILE_EXT = "trs";
    
    //  Commander
    static final String COMMANDER = "COMMANDER";
    /**
     * All command words are lowercase and compared as exact strings.
     */
    static final String COMMANDER_CMD_START = "start";
    static final String COMMANDER_CMD_STOP = "stop";
    static final String COMMANDER_CMD_STOP_FOREVER = "stop_forever";
    static final String COMMANDER_CMD_STOP_UNTIL_REBOOT = "stop_until_reboot";
    static final String COMMANDER_CMD_ALWAYS_START = "always_start";
    static final String COMMANDER_CMD_BOOT = "boot";
    static final String COMMANDER_CMD_INFO = "info";
    /**
     * The trailing colon and space let a time value be appended directly.
     */
    static final String ESA_START_TIME = "eSA start time: ";

    //  Message types
    static final int ENROLLMENT = 0;
    /**
     * Message type codes run 0 to 12 without gaps. A new type needs an unused value so existing
     * codes stay distinct.
     */
    static final int ENROLLMENT_UPDATE = 1;
    static final int PASSWORD_CHANGE = 2;
    static final int ALERT = 3;
    static final int DOWNLOAD_MENU = 4;
    static final int DOWNLOAD_REQUEST = 5;
    static final int DOWNLOAD_RESULT = 6;
    static final int GENERIC_MPSA_DATA = 7;
    static final int GENERIC_MPSA_VPD = 8;
    static final int INVENTORY = 9;
    static final int PING = 10;
    static final int GENERIC_MPSA_PM = 11;
    static final int GENERIC_MPSA_DSA = 12;
    
    //  Mime types
    static final String MIME_OCTET_STREAM = "application/octet-stream";
    /**
     * application/octet-stream is the standard generic binary MIME type. The other two are not
     * registered types.
     */
    static final String MIME_PERFORMANCE_DATA = "application/performance-data";
    static final String MIME_DSA_DATA = "application/dsa-data";

    //  DSA data entity/file name
    static final String DSA_DATA_ENTITY_NAME = "DSA_Data";

    //  DA, DF, DT, DR and their combinations
    static final String DA = "DA";
    static final String DF = "DF";
    static final String DT = "DT";
    static final String DR = "DR";
    /**
     * Combined codes join the two-letter codes in the fixed order DA, DF, DT. For example,
     * DA_DF_DT is "DA" + "DF" + "DT".
     */
    static final String DA_DF = "DADF";
    static final String DF_DT = "DFDT";
    static final String DA_DF_DT = "DADFDT";
    
    static final String SA_SYSTEM_ID = "saSystemId"; // Default system-ID.
    /**
     * The default is text with a number, a space and a unit letter, not a numeric value, so
     * whatever reads it must accept that form.
     */
    static final String DF_DEFAULT_ERROR_SUPPRESSION = "30 m";

    //  Registered data keys
    static final String REPORTING = "reporting";
    static final String REPORTING_START = "reportingStart";
    static final String REPORTING_STOP = "reportingStop";
    static final String DA_CHECKSUM = "daChecksum";
    static final String MODEM_CONNECTION = "modem";
    static final String LAN_CONNECTION = "lan";
    static final String ACTIVE = "active";
    static final String FREQUENCY = "frequency";
    static final String INTERVAL = "interval";
    static final String EXPIRATION = "expiration";
    static final String CAPTION = "caption";
    static final String SEVERITY = "severity";
    static final String DR_SYSTEM_ID = "drSystemId";
    /**
     * This key name can be used with PropertyHelper.setPassword/getPassword, which store the value
     * as base64 text.
     */
    static final String DR_PASSWORD = "drPassword";
    static final String DR_PASSWORD_DATE = "drPasswordDate";

    //  Transaction types
    static final int MPSA_TRANSACTION = 1;
    /**
     * Transaction codes start at 1, and PASSWORD_CHANGE_TRANSACTION (3) is numbered separately
     * from the message type PASSWORD_CHANGE (2).
     */
    static final int OEM_TRANSACTION = 2;
    static final int PASSWORD_CHANGE_TRANSACTION = 3;

    //  CIM constants
    static final String OS_VERSION_KW = "osVersion"; 
    /**
     * These keyword values are camelCase. Properties lookups are case-sensitive, so a key must
     * match this text exactly.
     */
    static final String OS_NAME_KW = "osName";
    static final String SYSTEM_NAME_KW = "systemName";
    static final String COMPANY_COUNTRY_CODE = "companyCountryCode";
    static final String IBM_MACHINE_TYPE = "ibmMachineType";
    static final String IBM_SERIAL_NUMBER = "ibmSerialNumber";
    static final String IBM_LOGICAL_PARTITION = "ibmLogicalPartition";
    static final String IBM_SYSTEM_IDENT_TIMESTAMP = "ibmSysIdentTimestamp";
    static final String COUNTRY_CODE = "countryCode";
    static final String COUNTRY_CODE_TYPE = "countryCodeType";
    static final String STATE_OR_PROVINCE = "stateOrProvince";
    static final String CITY_OR_LOCALITY = "cityOrLocality";
    static final String POSTAL_CODE = "postalCode";
    static final String STREET_ADDRESS = "streetAddress";
    static final String CLIENT_LOCALE = "clientLocale";
    static final String CLIENT_TIMESTAMP = "clientTimestamp";
    static final String COMPANY_NAME = "companyName";
    static final String COMPANY_NAME_FOR_SYSTEM = "companyNameForSystem";
    static final String COMPANY_PHONE_NUMBER = "companyPhoneNumber";
    static final String COMPANY_LOCALE = "companyLocale";
    static final String COMPANY_TIMESTAMP = "companyTimestamp";
    static final String CONTACT_NAME = "contactName";
    static final String CONTACT_PHONE = "contactPhone";
    static final String CONTACT_EMAIL = "contactEmail";
    static final String CONTACT_TIMESTAMP = "contactTimestamp";

    /**
     * Three distinct eligibility states: eligible, ineligible and unknown.
     */
    static final String ELIGIBLE = "Eligible";
    static final String INELIGIBLE = "Ineligible";
    static final String ELIGIBLE_UNKNOWN = "EligibilityUnknown";
    static final String IBM_MACHINE_MODEL = "ibmMachineModel";
    static final String STREET_ADDRESS_2 = "streetAddress2";
    static final String TIME_ZONE = "timeZone";
    static final String COMPANY_PHONE_EXTENSION = "companyPhoneExtension";
    static final String COMPANY_EMAIL = "companyEmail";
    static final String IBM_ENTERPRISE_NUMBER = "ibmEnterpriseNumber";
    static final String LICENSING_USERID = "licensingUserId";
    static final String LICENSING_TIMESTAMP = "licensingTimestamp";
    static final String REGISTERED_USERS1 = "registeredUsers1";
    static final String REGISTERED_USERS2 = "registeredUsers2";
    static final String CONTACT_PHONE_EXTENSION = "contactPhoneExtension";

    /**
     * File names with a .ser extension.
     */
    static final String DF_INFO_REPOSITORY = "dfinfo.ser";
    static final String DA_INFO_REPOSITORY = "dainfo.ser";
    static final String DA_REG_INFO = "dareginfo.ser";
    static final String DF_REG_INFO = "dfreginfo.ser";

    /**
     * These keys start with a capital letter, unlike the camelCase keywords above.
     */
    static final String ELIGIBILITY_TRSTYPEMODEL="TransmittedTypeModel";
    static final String ELIGIBILITY_TYPE="MachineType";
    static final String ELIGIBILITY_MODEL="MachineModel";
    static final String ELIGIBILITY_MODELNAME="MachineModelName";
    static final String ELIGIBILITY_SERIAL="MachineSerial";
    static final String ELIGIBILITY_DESCRIPTION = "Description";
    
    /**
     * The key text is used exactly as written, including its spelling, so matching code must use
     * this constant rather than retype the string.
     */
    static final String ENTERPRISE_OID = "EntrepriseOID";
    static final String GENERIC_TRAP_ID = "GenericTrapID";
    static final String SPECIFIC_TRAP_ID = "SpecificTrapID";
    
    /**
     * Differs from ELIGIBILITY_DESCRIPTION only in case. With case-sensitive lookups these are two
     * different keys.
     */
    static final String DESCRIPTION = "description";
    
    /**
     * 21 keywords. None of them appears in optionalKeywords, and OS_NAME_KW and OS_VERSION_KW are
     * in neither array. The final modifier fixes only the array reference, so any code can
     * reassign an element, and every user of the shared array sees that change.
     */
    static final String[] requiredKeywords =  
    {
        IBM_MACHINE_TYPE, IBM_SERIAL_NUMBER, IBM_LOGICAL_PARTITION,
            IBM_SYSTEM_IDENT_TIMESTAMP, COUNTRY_CODE, COUNTRY_CODE_TYPE,
            STATE_OR_PROVINCE, CITY_OR_LOCALITY, POSTAL_CODE,
            STREET_ADDRESS, CLIENT_LOCALE, CLIENT_TIMESTAMP,
            COMPANY_NAME, SYSTEM_NAME_KW, COMPANY_PHONE_NUMBER,
            COMPANY_LOCALE, COMPANY_TIMESTAMP, CONTACT_NAME,
            CONTACT_PHONE, CONTACT_EMAIL, CONTACT_TIMESTAMP
    };
    /**
     * 11 keywords, exactly the constants from IBM_MACHINE_MODEL through CONTACT_PHONE_EXTENSION.
     */
    static final String[] optionalKeywords =
    {
        IBM_MACHINE_MODEL, STREET_ADDRESS_2, TIME_ZONE,
            COMPANY_PHONE_EXTENSION, COMPANY_EMAIL, IBM_ENTERPRISE_NUMBER,
            LICENSING_USERID, LICENSING_TIMESTAMP, REGISTERED_USERS1,
            REGISTERED_USERS2, CONTACT_PHONE_EXTENSION
    };
    /**
     * 25 keywords. These are the 15 required ones except IBM_MACHINE_TYPE, IBM_SERIAL_NUMBER,
     * IBM_LOGICAL_PARTITION, IBM_SYSTEM_IDENT_TIMESTAMP, SYSTEM_NAME_KW and CONTACT_TIMESTAMP,
     * plus the 10 optional ones except IBM_MACHINE_MODEL (15 + 10 = 25).
     */
    static final String[] defaultEnrollmentKeywords =
    {
        COUNTRY_CODE, COUNTRY_CODE_TYPE, STATE_OR_PROVINCE, CITY_OR_LOCALITY,
            POSTAL_CODE, STREET_ADDRESS, CLIENT_LOCALE, CLIENT_TIMESTAMP,
            COMPANY_NAME, COMPANY_PHONE_NUMBER,
            COMPANY_LOCALE, COMPANY_TIMESTAMP, CONTACT_NAME,
            CONTACT_PHONE, CONTACT_EMAIL, STREET_ADDRESS_2,
            TIME_ZONE, COMPANY_PHONE_EXTENSION, COMPANY_EMAIL,
            IBM_ENTERPRISE_NUMBER, LICENSING_USERID, LICENSING_TIMESTAMP,
            REGISTERED_USERS1, REGISTERED_USERS2, CONTACT_PHONE_EXTENSION
    };

}
