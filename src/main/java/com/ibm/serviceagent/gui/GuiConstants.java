/*
 * Holds the constants shared by a Swing/AWT user interface: image file names, two fonts, an
 * allowed-character set and field length limits, integer codes for agent states and commands, port
 * bounds and defaults, and several hundred string constants grouped by tab. There are no methods
 * and no mutable fields, so nothing here needs to be called in any order. Most string values
 * repeat their own constant name exactly. The int code groups reuse small values (0 to 6) across
 * groups, so the same number can mean different things depending on which group the caller is
 * working with.
 */
package com.ibm.serviceagent.gui;

import java.awt.Font;

/**
 * Every field in an interface is implicitly public, static and final, so implementing classes can
 * use these names unqualified and other classes can refer to them as GuiConstants.NAME.
 */
public interface GuiConstants
{
	/**
	 * This is a compile-time constant. The compiler copies its value into each class that reads
	 * it, so changing it has no effect until those classes are recompiled too.
	 */
	boolean HIDE_INVENTORY_INFO = false;

    /**
     * Bare file names with no directory part.
     */
    String APP_ICON = "eServiceS.gif";
    String JAVA_COMPAT = "java.compat.100.png";
    String IBM_GIF_LARGE = "ibmlogo_lg.png";
    String IBM_DIR_LOGO = "ibm_director_logo.png";
	String SPLASH_SCREEN = "esa-splash.png";

	/**
	 * Unlike the primitive and string constants, these fonts are objects built when the interface
	 * is first initialized. One instance is shared by every user. Both are Dialog at 12 points and
	 * differ only in style (bold versus plain).
	 */
	Font TITLE_FONT = new Font("Dialog", Font.BOLD, 12);
	Font MSG_FONT = new Font("Dialog", Font.PLAIN, 12);

    /**
     * Lists 64 characters: 26 lower-case letters, 26 upper-case letters, 10 digits, a hyphen and a
     * period. A character c belongs to the set when ECI_CHARACTERS.indexOf(c) >= 0. Any other
     * character, including a space or an underscore, gives -1.
     */
    String ECI_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-.";

    int EMAIL_LEN = 255;
    /**
     * IP_ADDR_LEN is 256, one more than EMAIL_LEN, so the two limits are not interchangeable.
     */
    int IP_ADDR_LEN = 256;
	int NUMBER_FIELD_LEN = 32;
	/**
	 * ICR_MAX_LEN and ICR_MIN_LEN (31 and 3) bound the same field from both ends. A length of 3 or
	 * of 31 falls inside that range, while 2 or 32 fall outside it.
	 */
	int ICR_MAX_LEN = 31;
	int COMPANY_LEN = 30;
	int CITY_LEN = 30;
	int ADDR_LEN = 30;
	int ADDR2_LEN = 22;
	int STATE_CODE_LEN = 30;
	int PHONE_NUMBER_LEN = 30;
	/**
	 * Together with PHONE_NUMBER_LEN this gives a phone length range of 10 to 30. For example, a
	 * 9-character number falls below the minimum and a 30-character number is at the maximum.
	 * PHONE_NUMBER_DEFAULT_LEN happens to equal the maximum.
	 */
	int PHONE_NUMBER_MIN_LEN = 10;
	int PHONE_NUMBER_DEFAULT_LEN = 30;
	int CONTACT_NAME_LEN = 22;
	int POST_CODE_LEN = 10;
	int ECI_LEN = 10;
	/**
	 * Five characters is exactly the number of digits in PORT_MAX (65535), so a port typed in this
	 * width can still exceed 65535, for example 99999. A range check against PORT_MIN and PORT_MAX
	 * is still needed.
	 */
	int PORT_LEN = 5;
	int EXT_LEN = 4;
    int ICR_MIN_LEN = 3;
    /**
     * A default extension length of 0 lets the extension be empty, unlike EXT_LEN, which caps it
     * at 4.
     */
    int EXT_DEFAULT_LEN = 0;
	int ATM_ID_PW_LEN = 20;
    /**
     * Agent status codes run from 0 to 6, with 0 meaning the status is unknown. Because they are
     * plain ints, nothing stops a value outside 0 to 6 from being passed around, so a switch over
     * these codes needs a default branch.
     */
    int MPSA_STATUS_UNKNOWN = 0;
    int MPSA_OFF_FOREVER = 1;
    int MPSA_OFF_UNTIL_REBOOT = 2;
    int MPSA_NOT_REPORTING = 3;
    int MPSA_RUNNING = 4;
    int MPSA_RUNNING_NEEDS_CONFIG = 5;
    int MPSA_NEEDS_CONFIG = 6;

    /**
     * The two dialer-service actions start at 1, so 0 matches neither of them.
     */
    int ENABLE_DIALER_SERVICE = 1;
    int DISABLE_DIALER_SERVICE = 2;

    /**
     * Request codes: 0 asks for information, 1 to 5 change the agent's run state, and the
     * reporting pair sits apart at 100 and 101. These values overlap the status codes above; for
     * example, START_MPSA and MPSA_OFF_UNTIL_REBOOT are both 2. An int alone therefore cannot tell
     * a request from a status.
     */
    int GET_INFO = 0;
    int ALWAYS_START_MPSA = 1;
    int START_MPSA = 2;
    int STOP_MPSA_FOREVER = 3;
    int STOP_MPSA = 4;
    int BOOT_MPSA = 5;
    int START_REPORT = 100;
    int STOP_REPORT = 101;

    /**
     * 0 to 65535 is the full unsigned 16-bit range that TCP and UDP port numbers can take.
     */
    int PORT_MAX = 65535;
    int PORT_MIN = 0;
    /**
     * The SNMP lower bound is the same value as DEF_SNMP_PORT (162), the standard SNMP trap port.
     * Under this bound the default is the lowest SNMP port accepted. DEF_SMTP_PORT is 25, the
     * standard SMTP port.
     */
    int SNMP_PORT_MIN = 162;
    int DEF_SMTP_PORT = 25;
    int DEF_SNMP_PORT = 162;

    String LABEL = "Label";
    String FIELD = "Field";
    String DA_PORT_FIELD = "DaPortField";
    String DT_PORT_FIELD = "DtPortField";

    /**
     * Here the value is spelled differently from the constant name, so a text search for the value
     * will not find this identifier.
     */
    String UNITIALIZED = "Uninitialized";
    String OK_BUTTON = "OK_BUTTON";
    String APPLY_BUTTON = "APPLY_BUTTON";
    String CANCEL_BUTTON = "CANCEL_BUTTON";
    String CHANGE_STATUS_BUTTON = "CHANGE_STATUS_BUTTON";
    String START_BUTTON = "START_BUTTON";
    String STOP_BUTTON = "STOP_BUTTON";
    String HELP_BUTTON = "HELP_BUTTON";
    String BACK_BUTTON = "BACK_BUTTON";
    String NEXT_BUTTON = "NEXT_BUTTON";
    String FINISH_BUTTON = "FINISH_BUTTON";
	String COUNTRY = "COUNTRY";
	String EMAIL = "EMAIL";
    String EMAIL_NOT_REQ = "EMAIL_NOT_REQ";
	String TELEPHONE = "TELEPHONE";
	String EXTENSION = "EXTENSION";
	String PORT = "PORT";
	String CONNECTION_THIS_SYS = "CONNECTION_THIS_SYS";
	String STATUS = "STATUS";
	String CITY = "CITY";
    String INVALID_PORT_MSG = "INVALID_PORT_MSG";
    String INVALID_PORT_RANGE_MSG = "INVALID_PORT_RANGE_MSG";
    String APP_NAME = "APP_NAME";
    String APP_NAME_SHORT = "APP_NAME_SHORT";
    String USERNAME = "USERNAME";
    String PASSWORD = "PASSWORD";
    String PASSWORD_CONFIRM = "PASSWORD_CONFIRM";
    String BAD_FILE = "BAD_FILE";
    String BAD_URL = "BAD_URL";
    String MISSING_FIELDS = "MISSING_FIELDS";
    String PANEL_INVALID = "PANEL_INVALID";
    String FATAL_ERROR = "FATAL_ERROR";
    String INVALID_FIELDS = "INVALID_FIELDS";

    String NO_MODEM_LIST = "NO_MODEM_LIST";
    String NO_PHONE_NUMBERS = "NO_PHONE_NUMBERS";
    String NO_COUNTRY_INFO = "NO_COUNTRY_INFO";
    String DATA_WRITE_ERROR = "DATA_WRITE_ERROR";
	String HELP_NOT_AVAILABLE = "HELP_NOT_AVAILABLE";
	String CONFIRM_APPLY = "CONFIRM_APPLY";
	String CONFIRM_REFRESH = "CONFIRM_REFRESH";

    /**
     * These confirmation results are ints, while CONFIRM_APPLY and CONFIRM_REFRESH above are
     * strings, even though they share the CONFIRM prefix.
     */
    int CONFIRM_CANCEL = 0;
    int CONFIRM_OK = 1;

    /**
     * The two modes are 0 and 1, numerically the same as CONFIRM_CANCEL and CONFIRM_OK, so the
     * type of an int does not show which pair it belongs to.
     */
    int WIZARD_MODE = 0;
    int OPERATIONAL_MODE = 1;

    String CONFIRM_EXIT_SENTENCE1 = "CONFIRM_EXIT_SENTENCE1";
	String CONFIRM_OK_SENTENCE1 = "CONFIRM_OK_SENTENCE1";
	String CONFIRM_EXIT_RUN_NO_CONFIG2 = "CONFIRM_EXIT_RUN_NO_CONFIG2";
	String CONFIRM_EXIT_RUNNING2 = "CONFIRM_EXIT_RUNNING2";
	String CONFIRM_EXIT_NO_RPT2 = "CONFIRM_EXIT_NO_RPT2";
	String CONFIRM_EXIT_NO_CONFIG2 = "CONFIRM_EXIT_NO_CONFIG2";
    String CONFIRM_EXIT_MANUAL2 = "CONFIRM_EXIT_MANUAL2";
    String CONFIRM_EXIT_REBOOT2 = "CONFIRM_EXIT_REBOOT2";
	String CONFIRM_EXIT_RETURN_DATA3 = "CONFIRM_EXIT_RETURN_DATA3";
	String CONFIRM_EXIT_ANYTIME4 = "CONFIRM_EXIT_ANYTIME4";

	// System tab
	String SYS_TAB = "SYS_TAB";
    String SYS_BORDER = "SYS_BORDER";
	String SYS_AGENT_STATUS_BORDER = "SYS_AGENT_STATUS_BORDER";
	String SYS_ENROLL_STATUS_BORDER = "SYS_ENROLL_STATUS_BORDER";
	String SYS_INV_STATUS_BORDER = "SYS_INV_STATUS_BORDER";
	String SYS_NAME = "SYS_NAME";
	String SYS_MACHINETYPE = "SYS_MACHINETYPE";
	String SYS_MODEL = "SYS_MODEL";
	String SYS_MACHINETYPE_MODEL = "SYS_MACHINETYPE_MODEL";

	String SYS_SERIALNUMBER = "SYS_SERIALNUMBER";
	String SYS_ROLE = "SYS_ROLE";
	String SYS_ROLE_DA = "SYS_ROLE_DA";
	String SYS_ROLE_DT = "SYS_ROLE_DT";

    String SYS_STATUS_MSG_RUNNING = "SYS_STATUS_MSG_RUNNING";
    String SYS_STATUS_MSG_NO_CONFIG = "SYS_STATUS_MSG_NO_CONFIG";
    String SYS_STATUS_MSG_FOREVER = "SYS_STATUS_MSG_FOREVER";
    String SYS_STATUS_RADIO_NO_RPT = "SYS_STATUS_RADIO_NO_RPT";

    String SYS_STATUS_MSG_NO_RPT = "SYS_STATUS_MSG_NO_RPT";
    String SYS_STATUS_MSG_UNTIL_REBOOT = "SYS_STATUS_MSG_UNTIL_REBOOT";
    String SYS_STATUS_RADIO_START_REPORTING = "SYS_STATUS_RADIO_START_REPORTING";
    String SYS_STATUS_RADIO_REBOOT = "SYS_STATUS_RADIO_REBOOT";

    String SYS_STATUS_RADIO_MANUAL = "SYS_STATUS_RADIO_MANUAL";
    String SYS_STATUS_MSG_STOP_AND_CONFIG1 = "SYS_STATUS_MSG_STOP_AND_CONFIG1";
    String SYS_STATUS_MSG_STOP_AND_CONFIG2 = "SYS_STATUS_MSG_STOP_AND_CONFIG2";
    String SYS_STATUS_MSG_RUNNING_NO_CONFIG = "SYS_STATUS_MSG_RUNNING_NO_CONFIG";

    String SYS_STATUS_MSG_GATEWAY_CHECK = "SYS_STATUS_MSG_GATEWAY_CHECK";
    String SYS_STATUS_MSG_GATEWAY_NOT_FOUND = "SYS_STATUS_MSG_GATEWAY_NOT_FOUND";
    String SYS_STATUS_MSG_ERROR = "SYS_STATUS_MSG_ERROR";
    /**
     * The value drops the SYS_ prefix, so it differs from the constant name. The two constants
     * below do the same.
     */
    String SYS_STATUS_MISSING_STOP_OPTION = "MISSING_STOP_OPTION";

    String SYS_STATUS_CHANGE_FAIL = "STATUS_CHANGE_FAIL";
    String SYS_STATUS_CHANGE_WAIT = "STATUS_CHANGE_WAIT";

    String SYS_NO_SYS_INFO = "SYS_NO_SYS_INFO";
    String TELEPHONE_LEN_MSG = "TELEPHONE_LEN_MSG";
    String CANNOT_UPDATE_ESA_RUNNING = "CANNOT_UPDATE_ESA_RUNNING";

    String SYS_ENROLLMENT_STATUS = "SYS_ENROLLMENT_STATUS";
    String SYS_INVENTORY_STATUS = "SYS_INVENTORY_STATUS";
	String SYS_NOT_ELIGIBLE = "SYS_NOT_ELIGIBLE";
    String SYS_ELIGIBLE = "SYS_ELIGIBLE";
    String SYS_ELIGIBLE_STATUS_BORDER = "SYS_ELIGIBLE_STATUS_BORDER";
    String SYS_ELIGIBLE_UNKNOWN = "SYS_ELIGIBLE_UNKNOWN";

	// Advanced tab
	String ADV_TAB = "ADV_TAB";
	String ADV_AUTHORIZE_BORDER = "ADV_AUTHORIZE_BORDER";
	String ADV_AUTHTEXTAREA1 = "ADV_AUTHTEXTAREA1";
	String ADV_AUTHTEXTAREA2 = "ADV_AUTHTEXTAREA2";
    String ADV_AUTHORIZE_HYPERLINK = "ADV_AUTHORIZE_HYPERLINK";
    String ADV_W_MESSAGE = "ADV_W_MESSAGE";
	String ADV_URL = "ADV_URL";
	String ADV_USER_ID1 = "ADV_USER_ID1";
	String ADV_USER_ID2 = "ADV_USER_ID2";
	String ADV_PROXY_BORDER = "ADV_PROXY_BORDER";
	String ADV_PROXY_USER = "ADV_PROXY_USER";
	String ADV_PROXY_PASSWORD = "ADV_PROXY_PASSWORD";

	// ATM tab
	String ATM_TAB = "ATM_TAB";
	String ATM_CONNECT_BORDER = "ATM_CONNECT_BORDER";
	String ATM_PERMIT_IP_BORDER = "ATM_PERMIT_IP_BORDER";
	String ATM_NEW_IP_BORDER = "ATM_NEW_IP_BORDER";
	String ATM_IP_ADDRESS = "ATM_IP_ADDRESS";
	String DELETE_BUTTON = "DELETE_BUTTON";
	String ADD_BUTTON = "ADD_BUTTON";
	String DEFAULT_ATM_ID = "DEFAULT_ATM_ID";
	String DELETE_ERROR = "DELETE_ERROR";
	String ADD_ERROR = "ADD_ERROR";
	String INVALID_PORT_MESSAGE = "INVALID_PORT_MESSAGE";
	String INVALID_ATM_IP = "INVALID_ATM_IP";
	String DUPLICATE_ATM_IP = "DUPLICATE_ATM_IP";
	String INVALID_ATM_PORT = "21";
	String DELETE_IP_CONFIRM = "DELETE_IP_CONFIRM";
	String DELETE_IP_MESSAGE = "DELETE_IP_MESSAGE";
	String NO_DELETE_IP_MESSAGE = "NO_DELETE_IP_MESSAGE";
	String ADD_IP_MESSAGE = "ADD_IP_MESSAGE";

	// Location tab
	String LP_TAB = "LP_TAB";
	String LP_ADDRESS2 = "LP_ADDRESS2";
	String LP_ADDRESS1 = "LP_ADDRESS1";
	String LP_POSTZIP = "LP_POSTZIP";
	String LP_STATEPROV = "LP_STATEPROV";
	String LP_LOC_TEXT = "LP_LOC_TEXT";

	// Contact tab
	String CP_TAB = "CP_TAB";
	String CP_NAME = "CP_NAME";

    // Company tab
    String CMP_TAB = "CMP_TAB";
	String CMP_COMPANY = "CMP_COMPANY";
	String CMP_ID = "CMP_ID";
	String CMP_ECI_TEXT = "CMP_ECI_TEXT";

	// Communications Tab
	String COMM_TAB = "COMM_TAB";
    String CONNECTION_TO_IBM = "CONNECTION_TO_IBM";
    String CONNECTION_TO_DT = "CONNECTION_TO_DT";
	String DA_COMM_IP = "DA_COMM_IP";
    String COMMS_TEST = "COMMS_TEST";
	String COMMS_INT_TESTBUTTON = "COMMS_INT_TESTBUTTON";
	String COMMS_DIAL_TESTBUTTON = "COMMS_DIAL_TESTBUTTON";
    String COMMS_STOP_TESTBUTTON = "COMMS_STOP_TESTBUTTON";
    String COMMS_CONNTOOTHERS = "COMMS_CONNTOOTHERS";

    String COMMS_DIALBORDER = "COMMS_DIALBORDER";
	String COMMS_NETBORDER = "COMMS_NETBORDER";
	String COMMS_TESTBORDER = "COMMS_TESTBORDER";
    String COMMS_DIALRADIO = "COMMS_DIALRADIO";
    String COMMS_NETRADIO = "COMMS_NETRADIO";

    String COMMS_COUNTRY = "COMMS_COUNTRY";
	String COMMS_PROXYCHECK = "COMMS_PROXYCHECK";

    String COMMS_ADDRESS = "COMMS_ADDRESS";
	String COMMS_MODEM = "COMMS_MODEM";
	String COMMS_REGION = "COMMS_REGION";
	String COMMS_NUMBER = "COMMS_NUMBER";

    String CT_DIALING = "CT_DIALING";

    String CT_SDR = "CT_SDR";
	String CT_COMPLETE = "CT_COMPLETE";
	String CT_FAILURE = "CT_FAILURE";
    String CT_NO_SDR_RESPONSE = "CT_NO_SDR_RESPONSE";
    String CT_SDR_ERROR = "CT_SDR_ERROR";

    String CT_INTENET_TEST = "CT_INTENET_TEST";
	String CT_DIALUP_TEST = "CT_DIALUP_TEST";
    String CT_SDR_STOP = "CT_SDR_STOP";

    // Phone Dialer Service constants
    String DIALER_SERVICE_CONTROL = "DIALER_SERVICE_CONTROL";
    String DIALER_SERVICE_INSTALLING = "DIALER_SERVICE_INSTALLING";
    String DIALER_SERVICE_STOPPING = "DIALER_SERVICE_STOPPING";
    String DIALER_SERVICE_INSTALL_ERR = "DIALER_SERVICE_INSTALL_ERR";
    String DIALER_SERVICE_CONTACTING = "DIALER_SERVICE_CONTACTING";
    String DIALER_SERVICE_DETECTING_MODEM = "DIALER_SERVICE_DETECTING_MODEM";
    String DIALER_SERVICE_NO_MODEM = "DIALER_SERVICE_NO_MODEM";
    String DIALER_SERVICE_UNINSTALLING = "DIALER_SERVICE_UNINSTALLING";
    String DIALER_SERVICE_UNINSTALL_ERR = "DIALER_SERVICE_UNINSTALL_ERR";
    String DIALER_SERVICE_NOT_RUNNING = "DIALER_SERVICE_NOT_RUNNING";
    String DIALUP_CON_TEST = "DIALUP_CON_TEST";
    String WAIT = "WAIT";
    String DIALER_FAILURE_ERROR_CODE = "DIALER_FAILURE_ERROR_CODE";
    String DIALUP_CON_DISCONNECTING = "DIALUP_CON_DISCONNECTING";

    // Proxy auth labels
    String PROXY_TYPE_HTTP = "PROXY_TYPE_HTTP";
    String PROXY_AUTHENTICATION = "PROXY_AUTHENTICATION";

	// Max Length for Proxy UserName.
    int USER_NAME_LENGTH = 30;

	// General tab
	String GEN_TAB = "GEN_TAB";
    String GEN_AUTHTEXTAREA3 = "GEN_AUTHTEXTAREA3";
	String GEN_VERSION = "GEN_VERSION";
	String GEN_BUILD = "GEN_BUILD";

    /**
     * Use the name with its spelling as it stands. Renaming it means updating every reference to
     * it.
     */
    int SUBJECT_LENGHT = 64;

    // Email Agent tab
	String EAP_TAB = "EAP_TAB";
	String EAP_ENABLE = "EAP_ENABLE";
	String EAP_T_BUTTON = "EAP_T_BUTTON";
	String EAP_MSG_TITLE = "EAP_MSG_TITLE";
	String EAP_SMTP_BORDER = "EAP_SMTP_BORDER";
    String EAP_EMSG_BORDER = "EAP_EMSG_BORDER";
	String EAP_PLB = "EAP_PLB";
	String EAP_PBTN = "EAP_PBTN";
	String EAP_SBJ = "EAP_SBJ";
	String EAP_RCV = "EAP_RCV";
	String EAP_ELEM = "EAP_ELEM";
	String EAP_SDR = "EAP_SDR";
	String EAP_PASS_CNF = "EAP_PASS_CNF";
	String EAP_PASS = "EAP_PASS";
	String EAP_ATH = "EAP_ATH";
	String EAP_USR = "EAP_USR";
	String EAP_PRT = "EAP_PRT";
	String EAP_SMTP = "EAP_SMTP";
    String EAP_ERR_DESC = "EAP_ERR_DESC";
    String EAP_MSG = "EAP_MSG";

    // Email Agent Testing labels
    String ST_FAILURE = "ST_FAILURE";
    String ST_CSS = "ST_CSS";
    String ST_STOP = "ST_STOP";
    String ST_COMPLETE = "ST_COMPLETE";
    String ST_NO_SMTP_RESPONSE = "ST_NO_SMTP_RESPONSE";
    String ST_SMTP_ERROR = "ST_SMTP_ERROR";
    String ST_STOP_TESTBUTTON = "ST_STOP_TESTBUTTON";
    String ST_SSC_TEST = "ST_SSC_TEST";
    String ST_SMTP_SUCC = "ST_SMTP_SUCC";
    String ST_SMTP_SENDING = "ST_SMTP_SENDING";

    // SMTP Test Email constants
    String TEST_EMAIL_SUBJECT = "TEST_EMAIL_SUBJECT";
    String TEST_EMAIL_MESSAGE = "TEST_EMAIL_MESSAGE";
    /**
     * Unlike the plain strings around them, these six values are wrapped in angle brackets.
     * Because of that they can be found as literal tokens inside longer text, and String.replace
     * with one of them swaps every occurrence of that token.
     */
    String ALERT_TYPE = "<ALERT_TYPE>";
    String DESCRIPTION = "<DESCRIPTION>";
    String SYSTEM_NAME = "<SYSTEM_NAME>";
    String ALERT_TIME = "<ALERT_TIME>";
    String PMR_NUMBER = "<PMR_NUMBER>";
    String SEVERITY_ALERT = "<SEVERITY>";

    //SNMP tab
    String SNMP_TAB = "SNMP_TAB";
	String SNMP_BORDER = "SNMP_BORDER";
	String SNMPP_ENABLE = "SNMPP_ENABLE";
	String SNMPP_PORT = "SNMPP_PORT";
	String SNMPP_SOCKETTYPE = "SNMPP_SOCKETTYPE";
	/**
	 * The two values spell the protocol names in upper case. A comparison made with equals rather
	 * than equalsIgnoreCase will not match "udp" or "tcp".
	 */
	String UDP = "UDP";
	String TCP = "TCP";

    // History tab
    String HIST_TAB = "HIST_TAB";
    String HIST_ENR_BORDER = "HIST_ENR_BORDER";
    String HIST_INV_BORDER = "HIST_INV_BORDER";
    String HIST_PMR_BORDER = "HIST_PMR_BORDER";
    String HIST_LAST_SENT_GATEWAY = "HIST_LAST_SENT_GATEWAY";
    String HIST_LAST_SENT_SDR = "HIST_LAST_SENT_SDR";
    String HIST_ENR_ID = "HIST_ENR_ID";
    String HIST_INV_COLLECTED = "HIST_INV_COLLECTED";
    String HIST_PMR_NUMBER = "HIST_PMR_NUMBER";
    String HIST_PMR_DETAILS = "HIST_PMR_DETAILS";
    String HIST_PMR_GENERATED_BY = "HIST_PMR_GENERATED_BY";
    String HIST_VERSION_UNAVAIL = "HIST_VERSION_UNAVAIL";
    String HIST_BUILD_UNAVAIL = "HIST_BUILD_UNAVAIL";
    String HIST_INV_NOT_SCHED = "HIST_INV_NOT_SCHED";
    String HIST_INV_NOT_RUN = "HIST_INV_NOT_RUN";
    String HIST_INV_NOT_SENT = "HIST_INV_NOT_SENT";
    String HIST_UNASSIGNED = "HIST_UNASSIGNED";
    String HIST_NOT_ENROLLED = "HIST_NOT_ENROLLED";
    String HIST_PMR_NOT_SENT = "HIST_PMR_NOT_SENT";
    String HIST_DATA_NOT_AVAIL = "HIST_DATA_NOT_AVAIL";
    String HIST_STATE_SCHED = "HIST_STATE_SCHED";

    // Event and PMR Log Labels
    String HIST_EVENT_LOG = "HIST_EVENT_LOG";
    String HIST_PMR_LIST_LABEL = "HIST_PMR_LIST_LABEL";
    String HIST_EVENT_LIST_LABEL = "HIST_EVENT_LIST_LABEL";
    String HIST_EVENT_LOG_DETAILS = "HIST_EVENT_LOG_DETAILS";
    String HIST_EVENT_LOG_TABLE_PROPERTY = "HIST_EVENT_LOG_TABLE_PROPERTY";
    String HIST_EVENT_LOG_TABLE_VALUE = "HIST_EVENT_LOG_TABLE_VALUE";
    String HIST_EVENT_LOG_TABLE_EVENT_TYPE = "HIST_EVENT_LOG_TABLE_EVENT_TYPE";
    String HIST_EVENT_LOG_TABLE_DESCRIPTION = "HIST_EVENT_LOG_TABLE_DESCRIPTION";
    String HIST_EVENT_LOG_TABLE_DATE = "HIST_EVENT_LOG_TABLE_DATE";
    String HIST_EVENT_LOG_TABLE_FRU = "HIST_EVENT_LOG_TABLE_FRU";
    String HIST_EVENT_LOG_TABLE_PROVIDERID = "HIST_EVENT_LOG_TABLE_PROVIDERID";
    String HIST_EVENT_LOG_TABLE_UNITID = "HIST_EVENT_LOG_TABLE_UNITID";
    String HIST_EVENT_LOG_TABLE_SYS_MODEL = "HIST_EVENT_LOG_TABLE_SYS_MODEL";
    String HIST_EVENT_LOG_TABLE_SYS_TYPE = "HIST_EVENT_LOG_TABLE_SYS_TYPE";
    String HIST_EVENT_LOG_TABLE_SYS_NAME = "HIST_EVENT_LOG_TABLE_SYS_NAME";
    String HIST_EVENT_LOG_TABLE_SERIALNUMBER = "HIST_EVENT_LOG_TABLE_SERIALNUMBER";
    String HIST_EVENT_LOG_TABLE_OS_NAME = "HIST_EVENT_LOG_TABLE_OS_NAME";
    String HIST_EVENT_LOG_TABLE_OS_VER = "HIST_EVENT_LOG_TABLE_OS_VER";
    String HIST_EVENT_LOG_UNKNOWN = "HIST_EVENT_LOG_UNKNOWN";

    // DSA Executor Exec Error
    String DSA_EXEC_NO_OUTPUT = "DSA_EXEC_NO_OUTPUT";

     // PMR Table
    String HIST_PMR_TABLE_SEVERITY = "HIST_PMR_TABLE_SEVERITY";
    String HIST_PMR_TABLE_ALERT_ID = "HIST_PMR_TABLE_ALERT_ID";
    String HIST_PMR_TABLE_ALERT_TEXT = "HIST_PMR_TABLE_ALERT_TEXT";
    String HIST_PMR_TABLE_ABSTRACT = "HIST_PMR_TABLE_ABSTRACT";
    String HIST_PMR_TABLE_DATE = "HIST_PMR_TABLE_DATE";
    String HIST_PMR_TABLE_FRU = "HIST_PMR_TABLE_FRU";
    String HIST_PMR_TABLE_PMR_NUMB = "HIST_PMR_TABLE_PMR_NUMB";
    String HIST_PMR_TABLE_BRANCH_NMBR = "HIST_PMR_TABLE_BRANCH_NMBR";
    String HIST_PMR_TABLE_COMMON_NMBR = "HIST_PMR_TABLE_COMMON_NMBR";
    String HIST_PMR_TABLE_SDR_NMBR = "HIST_PMR_TABLE_SDR_NMBR";
    String HIST_PMR_TABLE_MACHINE_NAME = "HIST_PMR_TABLE_MACHINE_NAME";
    String HIST_PMR_TABLE_OS = "HIST_PMR_TABLE_OS";
    String HIST_PMR_TABLE_FRU_NA = "HIST_PMR_TABLE_FRU_NA";

	String ASK_ACCEPT_INET_ADDR = "ASK_ACCEPT_INET_ADDR";

    /**
     * Declared as a long, unlike the other numeric constants. Read as milliseconds, 90000 is 90
     * seconds.
     */
    long CHANGE_IN_STATUS_TIMEOUT = 90000;
	String INV_TAB = "INV_TAB";
    String INV_NEXT_RUN_TIME_UNAVAILABLE = "INV_NEXT_RUN_TIME_UNAVAILABLE";
    String INV_COLLECT_AND_SEND = "INV_COLLECT_AND_SEND";
    String CANCEL_INV_COLLECTION = "CANCEL_INV_COLLECTION";
    String COLLECTING_INVENTORY = "COLLECTING_INVENTORY";
    String SENDING_INVENTORY = "SENDING_INVENTORY";
	String INVENTORY_COLLECTION_PROBLEM = "INVENTORY_COLLECTION_PROBLEM";
	String INVENTORY_COLLECTION_COMPLETE = "INVENTORY_COLLECTION_COMPLETE";
	String INVENTORY_COLLECTION_INTERRUPTED = "INVENTORY_COLLECTION_INTERRUPTED";
    String INVENTORY_COLLECTION_STOPPING = "INVENTORY_COLLECTION_STOPPING";
    String INVENTORY_ESA_NOT_RUNNING = "INVENTORY_ESA_NOT_RUNNING";
    String INVENTORY_CANNOT_SEND = "INVENTORY_CANNOT_SEND";
    String INVENTORY_ASK_COLLECT_SEND_LATER = "INVENTORY_ASK_COLLECT_SEND_LATER";
    String SYSTEM_NOT_ELIGIBLE = "SYSTEM_NOT_ELIGIBLE";
    /**
     * A bare file name with no directory part, unlike the string values around it, which are keys.
     */
    String HELPSET_FILE = "esaHelp.hs";
	/**
	 * The four schedule choices count up from once to four times a day, and each value equals its
	 * constant name.
	 */
	String ONCE_A_DAY = "ONCE_A_DAY";
	String TWICE_A_DAY = "TWICE_A_DAY";
	String THREE_TIMES_A_DAY = "THREE_TIMES_A_DAY";
	String FOUR_TIMES_A_DAY = "FOUR_TIMES_A_DAY";
    /**
     * These three values also equal their constant names, so code that builds or compares keys as
     * text will match them directly.
     */
    String INVENTORY = "INVENTORY";
    String SDR_COMMUNICATION = "SDR_COMMUNICATION";
    String HEARTBEAT = "HEARTBEAT";
}
