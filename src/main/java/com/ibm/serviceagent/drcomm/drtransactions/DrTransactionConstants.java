/*
 * String fragments that DrTransaction.createHeader concatenates into the request header, plus
 * response field indexes and return codes. XML_HEADER opens the DOCTYPE but leaves out its closing
 * '>', so an optional internal subset can follow. That subset is either the generic entity and
 * notation pieces or the inventory pieces. XML_SDR_REQUEST then supplies the '>' and opens the
 * root element. Each attribute prefix ends in '=' and no quote, because the caller adds the single
 * quotes and the value.
 */
package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.utils.SaConstants;

/**
 * <br><p><b><u>PACKAGE</u>:</b><br>
 * <tt>com.ibm.serviceagent.drcomm.drtransactions</tt><br><br>
 * <b><u>DESCRIPTION</u>:</b><br>
 * <tt>Assorted utility Strings and xml indentation.</tt><br><br>
 * <b><u>NOTES</u>:</b><br>
 * <tt>None</tt><br>
 */
public interface DrTransactionConstants
{
  /** Header tag information  */
  String XML_HEADER =
    "<?xml version=\"1.0\"?>" +                       SaConstants.NL +
    SaConstants.NL + 
    "<!DOCTYPE sessionless-sdr-request-v2" +    SaConstants.NL +   
    "    SYSTEM \"sessionless-sdr-request-v2.dtd\"" + SaConstants.NL;
 
    /** The transaction tag */
  String XML_SDR_REQUEST =
    ">" + SaConstants.NL + SaConstants.NL +
    "<sessionless-sdr-request-v2>" + SaConstants.NL + SaConstants.NL;
  
  /**
   * Opens the sending-system element; createHeader appends the machine-id, password and
   * client-version attributes, then writes "/>" itself.
   */
  String XML_SENDING_SYS = 
    "<sending-system" + SaConstants.NL;
  String XML_MACHINE_ID = 
    "    machine-id=";                   
  /**
   * The value after this prefix is escaped by createHeader, so a password such as a'b is written
   * as password='a&apos;b'.
   */
  String XML_PASSWORD = 
    "    password=";
  String XML_CLIENT_VERSION = 
    "    client-version="; 
  /**
   * createHeader puts this prefix in front of the version it reads, so version 3.1 gives
   * client-version='<prefix>3.1'. If reading the version throws, the text after the prefix is
   * "unknown".
   */
  String XML_MPSA_CLIENT_VERSION =
    "ESA V"; 
  

  /** The owning system tage */
  String XML_OWNING_SYS = 
    "<owning-system"  + SaConstants.NL ;

  /** Footer tag information */
  String XML_FOOT = 
    "</sessionless-sdr-request-v2>" + SaConstants.NL;

  /** Entity information for generic data transactions */
  String XML_ENTITY1 = 
    "    ["+SaConstants.NL+
    "        <!ENTITY ";
  /**
   * With entity name foo and type MPSA_VPD, XML_ENTITY1 + "foo" + NL + this + "MPSA_VPD" + NL
   * declares an unparsed entity foo that has an empty system identifier and the notation MPSA_VPD.
   */
  String XML_ENTITY2 = 
    "            SYSTEM \"\""+SaConstants.NL +
    "            NDATA ";
  /**
   * Closes the ENTITY declaration and starts a NOTATION declaration; createHeader places the same
   * entity type between this string and XML_NOTATION2, so the NDATA name has a matching notation.
   */
  String XML_NOTATION1 = 
    "        >"+SaConstants.NL + 
    "        <!NOTATION "; 
  /**
   * Ends the notation and the internal subset with ']'; the DOCTYPE's '>' is left for
   * XML_SDR_REQUEST.
   */
  String XML_NOTATION2 = 
    " SYSTEM \"\">"+SaConstants.NL + 
    SaConstants.NL+
    "    ]"+ SaConstants.NL ;
  String XML_DB = 
    "inventory-database";
  String XML_ENTITY_INV2 = 
    "% inventory-database SYSTEM \"inventory-database.dtd\">";
  /**
   * For inventory, this follows the parameter-entity declaration written after XML_ENTITY1. It
   * references %inventory-database; so the external DTD is pulled into the subset, and it then
   * closes the subset with ']'.
   */
  String XML_ENTITY_INV3 =
    SaConstants.NL+
    "        %" + XML_DB + ";" + SaConstants.NL +
    "    ]"+ SaConstants.NL ;
  /**
   * Each of these four names is written twice by createHeader, once as the NDATA name and once as
   * the NOTATION name, so both must stay identical.
   */
  String XML_MPSA_DATA =
    "MPSA_DATA";
  String XML_MPSA_VPD =
    "MPSA_VPD";
  String XML_MPSA_PM =
    "PMAIX";
  String XML_MPSA_DSA =
    "XSERIES_DSA_DATA";

  /** Description of the SA system */
  String XML_SA_VERSION = 
    "        service-agent-version=";
  String XML_SYSTEM_IDENT = 
    "    <ibm-system-identifier" + SaConstants.NL;
  String XML_MACHINE_TYPE = 
    "        ibm-machine-type=";
  String XML_MACHINE_MODEL = 
    "        ibm-machine-model=";
  String XML_SERIAL_NUMBER = 
    "        ibm-serial-number=";
  String XML_PARTITION = 
    "        ibm-logical-partition=";
  String XML_TIMESTAMP = 
    "        last-update_TIMESTAMP=";

  /** Client location information */
  String XML_CLIENT_LOCATION = 
    "    <client-location" + SaConstants.NL ;
  String XML_COUNTRY_CODE = 
    "        country-code=";
  String XML_COUNTRY_CODE_TYPE = 
    "        country-code-type=";
  String XML_STATE = 
    "        state-or-province=";
  String XML_CITY = 
    "        city-or-locality=";
  String XML_POSTAL_CODE = 
    "        postal-code=";
  String XML_ADDRESS = 
    "        street-address=";
  String XML_ADDRESS2 = 
    "        street-address2=";
  String XML_TIME_ZONE = 
    "        timezone=";
  String XML_LOCALE = 
    "        locale=";

  /** Company specific information */
  String XML_COMPANY_ID = 
    "    <company-identifier" + SaConstants.NL;
  String XML_COMPANY_NAME = 
    "        company-name=";
  String XML_CONTACT_NAME = 
    "      contact-name=";
  String XML_CONTACT_PHONE = 
    "      contact-phone=";
  String XML_CONTACT_EXT = 
    "      contact-extension=";
  String XML_CONTACT_EMAIL = 
    "      contact-email=";
  String XML_NAME_FOR_SYSTEM = 
    "        company-name-for-system=";
  String XML_COMPANY_PHONE = 
    "        company-phone-number=";
  String XML_COMPANY_EXTENSION = 
    "        company-phone-extension=";
  String XML_COMPANY_EMAIL = 
    "        company-email=";
  String XML_CUSTOMER_NUMBER =
    "        ibm-customer-number=";
  String XML_ENTERPRISE_NUMBER =
    "        ibm-enterprise-number=";

  /** User Acceptance tags */
  String XML_LICENSE_ACCEPTANCE =
    "    <license-acceptance" + SaConstants.NL;
  String XML_LICENSE_USER_ID =
    "        licensing-userid=";
  String XML_LICENSE_TIMESTAMP =
    "        licensing_TIMESTAMP=";

  /** Tags for registering users */
  String XML_REGISTER_USERS =
    "    <register-users>" + SaConstants.NL;
  String XML_ESERVICE_USER =
    "        <eservice-user" + SaConstants.NL;
  String XML_USER_ID =
    "            userid=";
  String XML_AUDIT_LOG =
    "            audit-log=";
  String XML_REGISTER_USER_END =
    "    </register-users>" + SaConstants.NL;

  /** Registration info for an xseries system */
  String XML_XSERIES_ENROLLMENT =
    "    <xseries-enrollment" + SaConstants.NL;

  /** Registration info for an OEM system */
  String XML_OEM_ENROLLMENT =
    "    <oem-enrollment" + SaConstants.NL;
  String XML_SERVICELEVEL_NAME =
    "        service-level-name=";
  String XML_SERVICELEVEL_VERSION =
    "       service-level-version=";
  String XML_SERVICEREQ_ENABLED =
    "      service-requests-enabled=";;
  String XML_SERVICEREQ_SUSPENDED =
    "      service-requests-suspended=";
  String XML_SERVICEREQ_DIAGENABLED =
    "      service-request-diagnostics-enabled=";
  String XML_OEM_CUSTOMER_NUMBER =
    "      customer-number=";
  String XML_OEM_GATEWAY_SYSTEM =
    "      gateway-system=";

  /** SAX parser settings */
  String SAX_PARSER =
    "org.apache.xerces.parsers.SAXParser";
  /**
   * A standard SAX feature identifier that turns validation on or off when it is set on the parser
   * named above.
   */
  String XML_VALIDATION     = "http://xml.org/sax/features/validation";
  /**
   * A standard SAX feature identifier that controls whether the parser reports namespace
   * information.
   */
  String XML_NAMESPACE_AWARE = "http://xml.org/sax/features/namespaces";


  /** Field indexes used to read the expected values from a parsed DR response */
  int SESSIONLESS_SDR_RETURN = 1;
  /**
   * Index values, not XML text; several share a value, so each is read only by the code that
   * parses its own response type.
   */
  int REASON_QUALIFIER       = 2;
  int RETURN_TEXT            = 3;
  int ENROLLMENT_OUTPUT      = 4;
  int PMR                    = 5;
  int DOWNLOAD_MENU_EL       = 5;
  int DOWNLOAD_ITEM_EL       = 6;

  /** DrTransaction return codes */
  int DR_RETURN_CODE_SUCCESS             = 100;
  /**
   * Codes compared against the numeric return value parsed from a DR response; only the names
   * shown here give their meaning.
   */
  int DR_RETURN_CODE_CONTINUE            = 120;
  int DR_RETURN_CODE_NOT_READY           = 2000;
  int DR_RETURN_CODE_SERVER_ERROR        = 3000;
  int DR_RETURN_CODE_CLIENT_ERROR        = 5000;
  int DR_RETURN_CODE_INVALID_INVENTORY   = 5100;
  int DR_RETURN_CODE_FATAL_ERROR         = 7000;
  int DR_RETURN_CODE_OWNINGSYSPWD_EXPIRED = 7180;
  int DR_RETURN_CODE_SENDINGSYSPWD_EXPIRED = 7181; 

} // end of class
