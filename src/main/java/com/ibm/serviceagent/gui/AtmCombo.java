package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.extensions.atm.AtmExtensionInfo;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/** Class that generates the Alert Thru Modem (ATM)
 * combo box and populates it with the allowable IP
 * addresses of the ATM extension.
 */

@SuppressWarnings({"unchecked","rawtypes"})
public class AtmCombo extends JComboBox
{
  // The copyright declaration
  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  AtmCombo()
  {
    super();
    fillComboBox(true);
  }

  /** Sets the elements in the combo box to the allowable
   *  IP addresses of the ATM extension.
   *
   * @param firstIsBlank not used
   */
  @SuppressWarnings({"unchecked","rawtypes"})
  void fillComboBox( boolean firstIsBlank )
  {
    // The list is emptied first, so if loading fails the combo box ends up with no entries instead
    // of stale ones.
    ipAddresses.clear();
    //if File load not successful this will be empty
    try 
    {
      AtmExtensionInfo ati = new AtmExtensionInfo();
      // Replaces the vector with a fresh copy of the allowable IPs; the model built below wraps
      // this same vector.
      ipAddresses = new Vector(Arrays.asList(ati.getAllowableIPs()));
    }
    catch (Exception e)
    {
      String msg = BasePanel.getResource("BAD_FILE") + " " + "AtmExtensionInfo.properties";

      logger.severe(msg + SaConstants.NL + e);
    }

    // not set from file
    if (!ipAddresses.isEmpty() && ipAddresses.elementAt(0).equals( "UninitializedAndRequired" ) )
    {
      ipAddresses.clear();
    }
    
    setModel( new DefaultComboBoxModel(ipAddresses) );
  }

  public String getSelectedIpAddress()
  {
    String ipAddress = null;
    String strSelection = (String)getSelectedItem();
    int targetIndex;

    if ( strSelection == null )
    {
      return null;
    }

    // The index lookup with equals finds the first matching entry; a selection that is not in the
    // list returns null.
    targetIndex = ipAddresses.indexOf( strSelection );

    if ( targetIndex == -1 )
    {
      return null;
    }

    try
    {
      // The index comes from indexOf on this same vector, so it is always in range here.
      ipAddress = (String)ipAddresses.elementAt( targetIndex );
    }
    catch ( java.lang.ArrayIndexOutOfBoundsException e )
    {
      // should never happen
      logger.finest("Exiting ATMCombo:getSelectedRange: Vector mismatch.");
    }
    return ipAddress;
  }
  
  /** the contents of the combo box */
  // Many forms of cast are performed within this class
  @SuppressWarnings({"unchecked","rawtypes"})
  Vector ipAddresses = new Vector();

  private static Logger logger = Logger.getLogger("AtmCombo");

}
