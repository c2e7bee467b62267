package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.dt.DrAuthenticationDataStorage;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.exceptions.DrTransactionException;
import com.ibm.serviceagent.exceptions.DtDataStorageException;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.util.logging.Logger;

/**
 * <br><p><b><u>PACKAGE</u>:</b><br>
 * <tt>com.ibm.serviceagent.drcomm.drtransactions</tt><br><br>
 * <b><u>DESCRIPTION</u>:</b><br>
 * <tt>Base class for DR transactions. Builds the request header and
 * loads the sending and owning authentication data.</tt><br><br>
 * <b><u>NOTES</u>:</b><br>
 * <tt>None</tt><br>
 */
public abstract class DrTransaction extends DrTransactionFramework
{

  /*****************************************************************************
   *                               VARIABLES
   ****************************************************************************/
  private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

/*****************************************************************************
 *                             CLASS CONSTRUCTORS
 ****************************************************************************/

  /**
   * <tt>Creates the transaction and loads the authentication data of the
   * sending and the owning system.</tt><br><br>
   * 
   *
   * @param   saSystemId the ID of the SA system performing the operation
   * @param   transactionType the type of the transaction
   * @param   entityNameToUse the entity name used in the header
   * @throws  DrTransactionException if an error occurs
   */
  public DrTransaction(String saSystemId, int transactionType, 
                        String entityNameToUse)
    throws DrTransactionException
  {
    // The superclass must hold the transaction type before anything else, since createHeader later
    // branches on getTransactionType().
    super(saSystemId, transactionType);
    // Null is accepted here; the null check happens only in createHeader, and only for types 7, 8,
    // 11 and 12.
    setEntityName(entityNameToUse);
    try
    {
      // Both sending and owning authentication data are loaded now, so a missing entry fails
      // construction rather than header building.
      getDrAuthenticationData(saSystemId);
    }
    catch(DrTransactionException e)
    {
      // Rethrown unchanged, so callers see the same exception getDrAuthenticationData raised.
      throw e;
    }
  }

/*****************************************************************************
 *                               CLASS METHODS
 ****************************************************************************/

  /*****************************************************************************
   * Constructs the XML output header
   * It contains the xml tag, xml version, xml version type, and other necessary tags.
   *
   * @param   senderPassword The password of the sending machine
   * @param   ownerPassword The password of the owner machine
   * @return  String containing the output string.
   * @throws  DrTransactionException -  if any error occurs.
   */ 
  
  public String createHeader(String senderPassword, String ownerPassword) 
        throws DrTransactionException
    {
      StringBuffer header = new StringBuffer(512);
      
      // XML_HEADER leaves the DOCTYPE open; the optional internal subset below and the leading ">"
      // of XML_SDR_REQUEST close it, so this order must be kept.
      header.append(DrTransactionConstants.XML_HEADER);
      // Types 7, 8, 11 and 12 are generic data transactions that carry an entity
      if(getTransactionType() == GENERIC_MPSA_DATA  ||
         getTransactionType() == GENERIC_MPSA_VPD   ||
         getTransactionType() == GENERIC_MPSA_PM  ||
         getTransactionType() == GENERIC_MPSA_DSA)
      {
        // A generic data header declares an entity named by the entity name, so it cannot be built
        // without one.
        if (getEntityName() == null)
        {
          throw new DrTransactionException("No entity name for generic data transaction.");
        }
        String entityType;
        if (getTransactionType() == GENERIC_MPSA_DATA)
        {
          entityType = DrTransactionConstants.XML_MPSA_DATA;
        }
        else if (getTransactionType() == GENERIC_MPSA_VPD)
        {
          entityType = DrTransactionConstants.XML_MPSA_VPD;
        }
        else if (getTransactionType() == GENERIC_MPSA_PM)
        {
          entityType = DrTransactionConstants.XML_MPSA_PM;
        }
        else if (getTransactionType() == GENERIC_MPSA_DSA)
        {
          entityType = DrTransactionConstants.XML_MPSA_DSA;
        }
        else
        {
          // Only reachable if the outer type test and this chain stop matching, since the outer
          // test admits just 7, 8, 11 and 12.
          throw new DrTransactionException("Invalid transaction type: "+getTransactionType());
        }
        // For entity name "x" and type 7 this writes an internal subset declaring entity x with
        // NDATA MPSA_DATA.
        header.append(DrTransactionConstants.XML_ENTITY1 + getEntityName() + SaConstants.NL +
                      DrTransactionConstants.XML_ENTITY2 + entityType + SaConstants.NL);
        // The notation closes the entity declaration and the "]" that XML_ENTITY1 opened.
        header.append(DrTransactionConstants.XML_NOTATION1 + entityType + 
                      DrTransactionConstants.XML_NOTATION2);
      }
      // Type 9 references the inventory database DTD
      else if (getTransactionType() == INVENTORY)
      {
        header.append(DrTransactionConstants.XML_ENTITY1);       
        // Same text as XML_ENTITY_INV2; the two must agree if either changes.
        header.append("% inventory-database SYSTEM \"inventory-database.dtd\">");   
        header.append(DrTransactionConstants.XML_ENTITY_INV3);    
      }
      String mpsaVersion = null;
      try {
        // A failure to read the version does not stop the header; "unknown" is sent instead.
        MpsaSystemInfo msi = new MpsaSystemInfo();
        mpsaVersion = msi.getMpsaVersion();
      } catch (Exception e) {
        mpsaVersion = "unknown";
      }
      // The leading ">" of XML_SDR_REQUEST closes the DOCTYPE for every transaction type.
      header.append(DrTransactionConstants.XML_SDR_REQUEST + DrTransactionConstants.XML_SENDING_SYS);
      header.append(DrTransactionConstants.XML_MACHINE_ID + "'" + 
                    getSendingDrAuthenticationData().getDrSystemId() + "'" +
                    SaConstants.NL);
      // The password is quoted with single quotes, and XML special characters in it are written
      // as character entities.
      header.append(DrTransactionConstants.XML_PASSWORD + "'" + escapeXmlAttribute(senderPassword) + "'" +
                    SaConstants.NL);
      // The sending system reports this agent's own version, e.g. "ESA V" followed by the version,
      // while the owning system below uses getXmlClientVersion().
      header.append(DrTransactionConstants.XML_CLIENT_VERSION + "'" +
                       DrTransactionConstants.XML_MPSA_CLIENT_VERSION + mpsaVersion + "'" +
                       SaConstants.NL);
      header.append("/>" + SaConstants.NL + SaConstants.NL);
      header.append(DrTransactionConstants.XML_OWNING_SYS);
      header.append(DrTransactionConstants.XML_MACHINE_ID + 
                    "'" + getOwningDrAuthenticationData().getDrSystemId() 
                    + "'" +
                    SaConstants.NL);
      header.append(DrTransactionConstants.XML_PASSWORD + "'" + 
                    escapeXmlAttribute(ownerPassword) + "'" +
                    SaConstants.NL);
      header.append(DrTransactionConstants.XML_CLIENT_VERSION + "'" +
                    getXmlClientVersion() + "'" +
                    SaConstants.NL);
      header.append("/>" + SaConstants.NL + SaConstants.NL);
      
      // No closing request tag is written here; XML_FOOT ends the request, so the body must follow
      // this header.
      return( header.toString());
  }

  /**
   * Replaces XML special characters in an attribute value with character entities.
   */
  private static String escapeXmlAttribute(String s)
  {
    if (s == null)
    {
      return s;
    }
    StringBuffer sb = new StringBuffer(s.length() + 16);
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '\'': sb.append("&apos;"); break;
        case '"':  sb.append("&quot;"); break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }
  
  /*****************************************************************************
   *         Pulls the authentication data from the properties file.
   *
   * @param saSystemId the MPSA System ID of the owning machine
   * @throws DrTransactionException if an error occurs
   *
   */
  private void getDrAuthenticationData(String saSystemId) 
    throws DrTransactionException
  {
    MpsaSystemInfo msi = null;
    String sendingSaSystemId = null;
    DrAuthenticationDataStorage datastore = null;
    try {
      // Any failure building MpsaSystemInfo is wrapped so the constructor reports only
      // DrTransactionException.
      msi = new MpsaSystemInfo(); 
    } catch (Exception e) {
      throw new DrTransactionException(
        "Exception instantiating MpsaSystemInfo object." +
        SaConstants.NL + e);
    }
    // The sending ID comes from the local system while the owning ID is the caller's saSystemId;
    // they can be the same system.
    sendingSaSystemId = msi.getSaSystemId();
    logger.fine("sendingSaSystemId = "+sendingSaSystemId);
    try {
      datastore = new DrAuthenticationDataStorage(
        SaLocation.getPropertiesDir() + SaConstants.FS +
        "DrAuthenticationDataStorage.sections");
      // The stored entry is copied into a new DrAuthenticationData instead of being kept as is.
      setSendingDrAuthenticationData(
        new DrAuthenticationData(
          (DrAuthenticationData)datastore.getEntry(sendingSaSystemId)));
      setOwningDrAuthenticationData(
        new DrAuthenticationData(
          (DrAuthenticationData)datastore.getEntry(saSystemId)));
    }
    catch (DtDataStorageException e)
    {
       throw new DrTransactionException(e.toString());
    }
    // These checks run only after the copies are made, so they cover only a null result from the
    // copy itself, not a missing store entry.
    if(getSendingDrAuthenticationData() == null)
      throw new DrTransactionException("Sending DrAuthenticationData from property file was null.");
    if(getOwningDrAuthenticationData() == null)
      throw new DrTransactionException("Owning DrAuthenticationData from property file was null.");
  } 
  
 /*****************************************************************************
   * <b>Title:</b><tt>getOwningDrAuthenticationData</tt><br><br>
   * <b>Description:</b><tt> Get method for the DrAuthenticationData object containing
   *    authentication information within the message to be sent.<tt><br>
   * @return  DrAuthenticationData object
   */  
  public DrAuthenticationData getOwningDrAuthenticationData()
  {
    return(owningDrAuthenticationData);
  }

 /*****************************************************************************
   * <b>Title:</b><tt>setOwningDrAuthenticationData</tt><br><br>
   * <b>Description:</b><tt> Set method for the DrAuthenticationData object containing
   *    authentication information within the message to be sent.<tt><br>
   * @param newOwningDrAuthenticationData  DrAuthenticationData object
   */
  public void setOwningDrAuthenticationData(DrAuthenticationData
                                            newOwningDrAuthenticationData)
  {
    owningDrAuthenticationData = newOwningDrAuthenticationData;
  }  
  
 /*****************************************************************************
   * <b>Title:</b><tt>getSendingDrAuthenticationData</tt><br><br>
   * <b>Description:</b><tt>Get method for the DrAuthenticationData object containing
   *    authentication information within the message to be sent.<tt><br>
   * @return  DrAuthenticationData object
   */  
  public DrAuthenticationData getSendingDrAuthenticationData()
  {
    return(sendingDrAuthenticationData);
  }

 /*****************************************************************************
   * <b>Title:</b><tt>setSendingDrAuthenticationData</tt><br><br>
   * <b>Description:</b><tt> Set method for the DrAuthenticationData object containing
   *    authentication information within the message to be sent.<tt><br>
   * @param newSendingDrAuthenticationData  DrAuthenticationData object
   */
  public void setSendingDrAuthenticationData(DrAuthenticationData
                                                newSendingDrAuthenticationData)
  {
    sendingDrAuthenticationData = newSendingDrAuthenticationData;
  }

  private void setEntityName(String s) 
  {
    entityName = s;
  }
  
  public String getEntityName()
  {
    return entityName;
  }

 /*****************************************************************************
  *                              INSTANCE VARIABLES
  ****************************************************************************/
  
  /** Logger **/
  private static Logger logger = Logger.getLogger("DrTransaction");

  /** Serial number for serialized objects */
  static final long serialVersionUID=10000;

  /**
   * Authentication data of the owning system, set during construction and read by createHeader.
   */
  private DrAuthenticationData owningDrAuthenticationData;
  
  /** DrAuthenticationData */
  private DrAuthenticationData sendingDrAuthenticationData;
    
  /** Entity name used in the header */
  private String entityName;

} // End of class DrTransaction
