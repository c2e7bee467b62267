/*
 * Builds the Swing settings panel for how this system reaches the remote service: a local port,
 * plus either an internet link with an optional HTTPS proxy and proxy login, or a dial-up modem
 * link chosen by country, region, city and number. The constructor lays out the sub-panels and
 * loads stored values with setPanelData, and only then attaches listeners, so loading is not
 * counted as a user edit. Edits pass through actionPerformed, the item listeners and the focus
 * handlers into changeInPanelData and isPanelDataValid, which control the test button and the
 * OK/Apply state. onApply calls setStoredData, which writes a ConnectionData directly for internet
 * or through the shared static dialer manager for a modem, and then saves the port.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.dialer.DialerException;
import com.ibm.serviceagent.dialer.DialerManager;
import com.ibm.serviceagent.dialer.SaDialer;
import com.ibm.serviceagent.drcomm.dialer.ConnectionData;
import com.ibm.serviceagent.drcomm.dialer.PhoneNumber;
import com.ibm.serviceagent.sacomm.net.SaCommSettingsReader;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * DtCommsPanel.
 * This panel manages the DT
 * connection and related 
 * settings.
 *
 */
public class DtCommsPanel
         extends BasePanel
         implements ActionListener,
                    CountryComboListener
{
private static final String COPYRIGHT = 
   "(C) Copyright Sample Vendor 2004.";

   /**
    * Constructor
    */
   public DtCommsPanel(BaseFrame frame)
   {
      // Initialize base class with frame
      super(frame);

      // OS_NAME is upper-cased before the search, so any name that contains "windows" in any case
      // sets isWindows. The flag decides whether switching type starts or stops the dialer
      // service, or whether modems are detected on a background thread.
      if (SaConstants.OS_NAME.toUpperCase().indexOf("WINDOWS") != -1)
      {
         isWindows = true;
      }
      else
      {
         isWindows = false;
      }
      // The same static name also names the logger.
      setName(panelName);
      setLayout(new GridBagLayout());

      // Read once here. When it is false, the dial-up button is never placed on screen, stored
      // modem settings are not restored, and combo events in actionPerformed do not refill
      // regions, cities or numbers.
      isDialupSupported = SaDialer.isDialerSupported();

      GridBagConstraints constraints = new GridBagConstraints();
      
      // The connection-type panel and the port panel share one GridLayout row, which gives them
      // equal widths.
      JPanel cpanel = new JPanel(new GridLayout());
      cpanel.add(getIbmConnectionPanel());

      cpanel.add(getDtPanel());
      panelConstraints(constraints,0,0);
      add(cpanel,
          constraints);

      panelConstraints(constraints,0,1);
      constraints.gridwidth = 2;
      constraints.fill = GridBagConstraints.BOTH;

      // The dial-up and internet panels are added to the same grid cell (0,1). Both start hidden,
      // and setPanelData or InternetConTypeListener makes exactly one of them visible.
      add(getDialupPanel(),
          constraints);
      add(getInternetPanel(),
          constraints);
      panelConstraints(constraints,0,2);
      constraints.gridwidth = 2;
      add(getTestConnectionPanel(),
          constraints);

      // setPanelData must run before setListeners; otherwise filling the fields from stored data
      // would fire changeInPanelData and mark the panel as edited before the user touches it.
      setPanelData();
      setListeners();

      // The type listener is attached only after the stored type has been selected, so the initial
      // selection does not start or stop the dialer service. It sits on the internet button alone,
      // because the shared ButtonGroup turns a switch to dial-up into a DESELECTED event on that
      // button.
      getInternetRadioButton().addItemListener(new InternetConTypeListener());

      setErrorSuppressionFlag();
      
      // Fields stay disabled while the service agent is in status 3 or 4
      int status = getManagerFrame().getMpsaStatus();
      if( status == MPSA_RUNNING 
         || status == MPSA_NOT_REPORTING  ) 
      {
         // Runs after the data is loaded, so the stored values stay visible but cannot be edited.
         setFieldsState(false);
      }

   }

/**
 * Enables or disables fields
 * @param isEnable boolean
 */
void setFieldsState(boolean isEnable)
{
   // Each sub-panel is switched with the BasePanel helper. The test button is set separately so
   // that it follows the same flag.
   setEnabled(getIbmConnectionPanel(), isEnable);
   setEnabled(getDtPanel(), isEnable);
   setEnabled(getDialupPanel(), isEnable);
   setEnabled(getInternetPanel(), isEnable);
   setEnabled(getTestConnectionPanel(), isEnable);

   getTestConnectionButton().setEnabled(isEnable);

   // When the proxy check box is left enabled, the proxy rules are applied again so the address,
   // port and login fields follow the two check boxes rather than the blanket state just set.
   if( getProxyCheckBox().isEnabled() )
   {
      setProxyFieldsState( getProxyCheckBox().isSelected() );
   }
}

   /**
    * Returns true if IBM ConnectionPanel is enabled.
    */
   private boolean isIbmConnectionPanelEnabled()
   {
     boolean rv;
     // Used by focusChange and changeInPanelData so that the test button is not switched back on
     // while setFieldsState(false) has locked the panel.
     rv = getIbmConnectionPanel().isEnabled();

     return rv;
   }
      

   /**
    * Gets the "Connection to IBM" panel
    */
   private JPanel getIbmConnectionPanel() 
   {
      // The panel is built only on the first call, and later calls return the same instance. The
      // constraints object is created on every call but only used on that first call.
      GridBagConstraints constraints = new GridBagConstraints();

      if (ibmConnectionPanel == null) 
      {
         ibmConnectionPanel = new JPanel();
         ibmConnectionPanel.setName("IbmConnectionPanel");
	 ibmConnectionPanel.setLayout(new GridBagLayout());
         ibmConnectionPanel.setBorder(getCommonBorder(getResource("CONNECTION_TO_IBM")));

         // With dial-up available, both buttons join the group so that choosing one clears the
         // other. Neither is preselected here; setPanelData selects the stored type.
         if( isDialupSupported )
         {
            buttonConstraints(constraints,0,0);
            ibmConnectionPanel.add(getDialupRadioButton(),
                                   constraints);

            buttonConstraints(constraints,0,1);
            ibmConnectionPanel.add(getInternetRadioButton(),
                                   constraints);

            // Initialize the connection type radio button group 
            // so only one can be selected at any given time.
            connTypeRadioButtonsGroup.add(getInternetRadioButton());
            connTypeRadioButtonsGroup.add(getDialupRadioButton());
         }
         else
         {
            // Without dial-up support only the internet button exists, and it is preselected, so
            // the panel always takes the internet path in setPanelData and the save methods.
            buttonConstraints(constraints,0,0);
            ibmConnectionPanel.add(getInternetRadioButton(),
                                   constraints);

            connTypeRadioButtonsGroup.add(getInternetRadioButton());
            getInternetRadioButton().setSelected(true);            
         }
      }
      return ibmConnectionPanel;
   }

   /**
    * ButtonGroup for Dialup/Internet connection dialogs.
    */
   ButtonGroup connTypeRadioButtonsGroup = new ButtonGroup();

   /**
    * Translates between the modem names reported by the system and the printable names shown in
    * the combo. It stays null until setModemNames finds at least one modem, which is why
    * getSelectedConnData checks it.
    */
   private ModemNameMap modemNameMap;
   /**
    * The list last read from the dialer manager, replaced on every call to setModemNames.
    */
   private Vector originalModemNames;
   
   /**
    * Gets the "This System" panel
    */
   private JPanel getDtPanel()
   {
      // Built once. Row 0 holds the port label and field, and an empty anonymous JComponent that
      // draws nothing fills column 2.
      if (dtPanel == null) 
      {
	 dtPanel = new JPanel();
	 dtPanel.setName("dtPanel");
         dtPanel.setLayout(new GridBagLayout());
	 dtPanel.setBorder(getCommonBorder(getResource("CONNECTION_THIS_SYS")));

         GridBagConstraints constraints = new GridBagConstraints();

         // Row 0
         panelConstraints(constraints,0,0);
         dtPanel.add(getDtPortLabel(), constraints);

         panelConstraints(constraints,1,0);
         dtPanel.add(getDtPortField(), constraints);

         noEntryConstraints(constraints,2,0);
         dtPanel.add(new JComponent() {}, horizontalFill(constraints,
                                                         5,
                                                         6.0));
      }
      return dtPanel;
   }


   /**
    * Builds connection data from the current field values.
    * Returns null if the data is incomplete or cannot be read.
    */
   ConnectionData getSelectedConnData()
   {
      // Builds a fresh ConnectionData from the current fields without saving anything. A failure
      // to create it, a missing modem map, an empty number or an unreadable SdrInfo file each
      // returns null, so null means the settings cannot be used as they stand.
      ConnectionData connData = null;
                                       
      try
      {
         connData = new ConnectionData();
      }
      catch (Exception e)
      {
         return null;
      }

      if( getInternetRadioButton().isSelected() )
      {
         connData.setConnectionType("lan");

         // The proxy host and port are copied as typed even when the proxy box is unchecked; only
         // the login values fall back to the marker when authentication is off.
         connData.setHttpsProxyUse( getProxyCheckBox().isSelected() );
         connData.setHttpsProxyHost(getProxyAddressField().getText());
         connData.setHttpsProxyPort(getProxyPortField().getText());

         if( getProxyAuthCheckBox().isSelected() )
         {
            connData.setHttpsProxyAuthentication(true);

            connData.setHttpsProxyUserName(getProxyUserNameField().getText());

            connData.setHttpsProxyPassword(new String(getProxyPasswordField().getPassword()));
            
         }
         else
         {
            // Proxy authentication not selected - mark fields as not required
            connData.setHttpsProxyAuthentication(false);
            // "UninitializedNotRequired" is the marker that setPanelData checks when reloading the
            // password, so the marker is never copied into the password fields.
            connData.setHttpsProxyUserName("UninitializedNotRequired");
            connData.setHttpsProxyPassword("UninitializedNotRequired");
         }
      }
      else
      {
         connData.setConnectionType("modem");

         String modem = (String)getModemComboBox().getSelectedItem();
         // Without the map, the printable name chosen in the combo cannot be turned back into the
         // system's modem name, so no data is returned.
         if(modemNameMap == null) {
            return null;
         }
         // The combo holds printable names, but the stored modem type must be the system's
         // original name, so the map converts it back.
         connData.setModemType(modemNameMap.getOriginalName(modem));

         // Get two character country code for ConnectionData object.
         // The country combo box is populated with ISO 3166 three character 
         // codes, which aren't used by ConnectionData.
         String comp3charCode = (String)getCountryComboBox().getSelectedIsoCode();
         String comp2charCode = getCountryManager().getCountryA2Code(comp3charCode);
         connData.setCountryCode(comp2charCode);

         connData.setRegion((String)getRegionComboBox().getSelectedItem());
         connData.setCity((String)getCityComboBox().getSelectedItem());

         // An empty number leaves nothing to dial, so the data counts as incomplete.
         if( isEmpty(getNumberField().getText()) )
         {
            return null;
         }
         else
         {
            connData.setPhoneNumber(getNumberField().getText());
         }


         // Fill in the account details from the SdrInfo file of the
         // server selected by the country code.
         String country = (String)getCountryComboBox().getSelectedIsoCode();
         // The country picks the server number, and updateConnectionData then reads the account
         // fields from that server's SdrInfo properties file.
         int server = getCountryManager().getCountryServer(country);
        
         String error;
         // Holds null on success or the name of the file that could not be read.
         error = updateConnectionData(connData, server);

         if( error != null )
         {
            return null;
         }

      }

      return connData;
   }

   /**
    * Sets data for modem names combobox.
    */

   boolean setModemNames() { return setModemNames(true); }
   /**
    * Refills the modem combo from the dialer manager and rebuilds modemNameMap. It returns false
    * when no names were found, when the printable names are null or when anything throws.
    * showErrors only controls status-bar messages, so background and retry callers pass false.
    */
   boolean setModemNames(boolean showErrors)
   {
      boolean success = true;
      JComboBox modemsComboBox = getModemComboBox();
      // The combo is cleared first, so a failed refresh leaves it empty rather than showing an old
      // list.
      modemsComboBox.removeAllItems();
      try {
         originalModemNames = getSystemModemNames();
         // getSystemModemNames returns an empty Vector when there is no manager or the dialer
         // throws, so this one check covers those cases as well as a system without modems.
         if(originalModemNames == null || originalModemNames.isEmpty()) {
            if (showErrors) {
               showStatusMessage(getResource("NO_MODEM_LIST"));
            }
            return false;
         } else {
            logger.fine("Modems: " + originalModemNames.size());
         }
         modemNameMap = new ModemNameMap(originalModemNames);
         Vector names = modemNameMap.getPrintableNames();
         if (names != null)
         {
            // A blank first entry is added only when there is a real choice. With three modems the
            // combo holds four items and the blank one is selected, so isPanelDataValid reports
            // the modem as missing until one is picked. With one modem, JComboBox selects that
            // first added item by itself.
            if(names.size() > 1) {
               modemsComboBox.addItem("");
            }
            for(int i = 0; i<names.size(); i++)
            {
               modemsComboBox.addItem((String)names.elementAt(i));
            }
         }
         else
         {
            success = false;
         }
      }
      catch (Exception e) {
         logger.severe(e.getLocalizedMessage());
         if (showErrors) {
            showStatusMessage(getResource("NO_MODEM_LIST"));
         }
         success = false;
      }

      // Covers the path where the printable names were null, which sets success to false without a
      // message of its own.
      if (modemsComboBox.getItemCount() < 1 && showErrors) {
         showStatusMessage(getResource("NO_MODEM_LIST"));
      }
      return success;
   }

   /**
    * Get the "Internet panel"
    */
   private JPanel getInternetPanel()
   {
      // Each add below uses the full GridBagConstraints form: gridx, gridy, gridwidth, gridheight,
      // weightx, weighty, anchor, fill, insets, ipadx, ipady. The proxy check box is in row 0,
      // address and port in rows 1–2, the login check box in row 3, and user name, password and
      // confirmation in rows 4–5.
      if (internetPanel == null) 
      {
	 internetPanel = new JPanel();
	 internetPanel.setName("InternetPanel");
	 GridBagLayout proxyDetailsLayout = new GridBagLayout();
	 internetPanel.setBorder(getCommonBorder(getResource("COMMS_NETBORDER")));

         internetPanel.setLayout(proxyDetailsLayout);



	 internetPanel.add(getProxyCheckBox(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 20, 0));

	    	
         internetPanel.add(getProxyAddressField(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 50), 150, 0));


	 internetPanel.add(getProxyPortLabel(), new GridBagConstraints(2, 1, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 16, 53), 0, 3));

         internetPanel.add(getProxyAuthCheckBox(), new GridBagConstraints(0, 3, 1,1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

         internetPanel.add(getProxyUserNameField(), new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
	    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 7, 7), 150, 0));

	 internetPanel.add(getProxyPasswordLabel(), new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
	    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 1, 1), 0, 0));

 	 internetPanel.add(getProxyPortField(), new GridBagConstraints(3, 1, 2, 2, 0.0, 0.0
	    ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 185), 69, 2));


	 internetPanel.add(getProxyPasswordLabel2(), new GridBagConstraints(2, 5, 2, 1, 0.0, 0.0
	    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 1), 0, 14));

	 internetPanel.add(getProxyPasswordField(), new GridBagConstraints(3,4,2,1,0.0,0.0
	    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,9,1),185,3));


	 internetPanel.add(getProxyPasswordField2(),new GridBagConstraints(4,5,1,1,0.0,0.0
	    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 185, 4));
	 internetPanel.add(getProxyAddressLabel(), new GridBagConstraints(0, 1,  1, 2, 0.0, 0.0
	    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 17,20, 0), 0, 0));

	 internetPanel.add(getProxyUserNameLabel(), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 16, 0, 0), 0, 0));
	 // Hidden until setPanelData or InternetConTypeListener selects the internet type.
	 internetPanel.setVisible(false);
      }
      return internetPanel;
   }

   /**
    * Disabling greys every component of the internet panel and then re-enables the proxy check box
    * so that the proxy can be switched back on. Enabling turns everything on and then narrows the
    * login fields to the login check box. Because setAuthProxyPanelEnabled(false) clears the user
    * name and both passwords, enabling with the login box unchecked empties those fields.
    */
   private void setProxyFieldsState(boolean enabled)
   {
      if( !enabled )
      {
         setProxyPanelEnabled(getInternetPanel(), false);

         // Keep proxy checkbox enabled always
         getProxyCheckBox().setEnabled(true);
      }
      else
      {
         setProxyPanelEnabled(getInternetPanel(), true);

         if( getProxyAuthCheckBox().isSelected() )
         {
            setAuthProxyPanelEnabled(true);
         }
         else
         {
            setAuthProxyPanelEnabled(false);
         }


         // Keep proxy authentication checkbox enabled
         getProxyAuthCheckBox().setEnabled(true);
      }
   }

   /**
    * Walks only the direct children of the panel. Text fields, including JPasswordField, which
    * extends JTextField, are made transparent when disabled and opaque when enabled, so their look
    * follows their state.
    */
   void setProxyPanelEnabled(JPanel panel, boolean isEnable)
   {
      panel.setEnabled(isEnable);
      Component comp[] = panel.getComponents();
      int size = comp.length;
      for(int i = 0; i < size; i++)
      {
          comp[i].setEnabled(isEnable);
          
          if(comp[i] instanceof JTextField)
          {
              ((JTextField) comp[i]).setOpaque(isEnable);
          }
      }

   }




   /**
    * Gets the Dialup Settings Panel
    */
   private JPanel getDialupPanel()
   {
      // DialerList.xml is parsed once, when the panel is first built. phoneNumbers is assigned
      // before parsing, so it is not null even when parsing fails; the region, city and number
      // fills then work with whatever it holds.
      if (dialupPanel == null) 
      {
         GridBagConstraints constraints = new GridBagConstraints();
         // Section for Phone Numbers
         phoneNumbers = new PhoneNumber();

         try
         {
            phoneNumbers.parseDialerXml();
         }
         catch(Exception e)
         {
            // The status message and the log both name DialerList.xml, and the panel is still
            // built so that internet settings stay usable.
            showStatusMessage(getResource("BAD_FILE") + "DialerList" +
                              ".xml " + getResource("NO_PHONE_NUMBERS"));
            logger.severe("Error processing: " + "DialerList.xml " + 
                          SaConstants.NL + e);
         }

	 dialupPanel = new JPanel();
	 dialupPanel.setName("DialupPanel");
	 dialupPanel.setLayout(new GridBagLayout());
	 dialupPanel.setBorder(getCommonBorder(getResource("COMMS_DIALBORDER")));

         // Row 0
         labelFieldConstraints(constraints,0,0,"Label");
         dialupPanel.add(getModemLabel(),constraints); 
         labelFieldConstraints(constraints,1,0,"Field");
         dialupPanel.add(getModemComboBox(),constraints); 

         // Row 1
         labelFieldConstraints(constraints,0,1,"Label");
         dialupPanel.add(getCountryLabel(),constraints); 
         labelFieldConstraints(constraints,1,1,"Field");
         dialupPanel.add(getCountryComboBox(),constraints);

         // Row 2
         labelFieldConstraints(constraints,0,2,"Label");
         dialupPanel.add(getRegionLabel(),constraints); 
         labelFieldConstraints(constraints,1,2,"Field");
         dialupPanel.add(getRegionComboBox(),constraints);
         
         // Row 3
         labelFieldConstraints(constraints,0,3,"Label");
         dialupPanel.add(getCityLabel(),constraints); 
         labelFieldConstraints(constraints,1,3,"Field");
         dialupPanel.add(getCityComboBox(),constraints);
         
         // Row 4
         labelFieldConstraints(constraints,0,4,"Label");
         dialupPanel.add(getNumberLabel(),constraints); 
         labelFieldConstraints(constraints,1,4,"Field");
         dialupPanel.add(getNumberField(),constraints);

         // Hidden by default, like the internet panel; only the selected connection type is shown.
         dialupPanel.setVisible(false);
      }
      return dialupPanel;
   }


   /**
    * Gets Test Connection Panel
    */
   private JPanel getTestConnectionPanel() 
   {
     GridBagConstraints constraints = new GridBagConstraints();

      // Built once, holding only the test button, placed at the left of its panel.
      if (testConnectionPanel == null) 
      {
	 testConnectionPanel = new JPanel();
	 testConnectionPanel.setName("TestConnectionPanel");
         testConnectionPanel.setLayout(new GridBagLayout());

	 testConnectionPanel.setBorder(getCommonBorder(getResource("COMMS_TESTBORDER")));

         buttonConstraints(constraints,0,0); 
         constraints.fill = GridBagConstraints.WEST;
         constraints.anchor = GridBagConstraints.WEST;
         testConnectionPanel.add(getTestConnectionButton(),
			                  constraints);
      }
      return testConnectionPanel;
   }


   /**
    * Sets the panel data.
    */
   void setPanelData()
   {
     // Loads the stored settings into the fields. The file variable is set before each reader is
     // created, so the fatal error names the file that failed. A stored modem connection is
     // restored only where dial-up is supported; every other case takes the internet branch.
     SaCommSettingsReader saCommSettings = null;
     ConnectionData connectionData = null;
     
     String file="ConnectionData.properties";
     try
     {
        connectionData = new ConnectionData();
        file="SaComm.sections";
        saCommSettings = new SaCommSettingsReader();
     }
     catch(Exception e)
     {
       String msg = BasePanel.getResource("BAD_FILE") +" "+file; 
       logger.severe(msg+SaConstants.NL+e);
       fatalError(msg); 
     }
     // The system port is read from the SaComm settings and shown as text.
     getDtPortField().setText(String.valueOf(saCommSettings.getSystemPort()));
    
     // Initialize the connection type field
     if ( (connectionData.isModemConnection() ) &&
          (isDialupSupported ) )
     {
        getDialupRadioButton().setSelected(true);
        getDialupPanel().setVisible(true);

        // Kept in a final local so the background thread below can use it.
        final String origModemName = connectionData.getModemType();
        if(isWindows) {
           // On Windows the first attempt shows errors. If no modems are found, the dialer service
           // is installed and the list is read again silently; if it is still empty, a status
           // message is shown and the test button is disabled.
           if(setModemNames()) {
              setSelectedModem(origModemName);
           } else {
              installDialerService();
              if(setModemNames(false)) {
                 setSelectedModem(origModemName);
              } else {
                 // No modems in system.
                 showStatusMessage(getResource("DIALER_SERVICE_NOT_RUNNING"));
                 getTestConnectionButton().setEnabled(false);
              }
           }
        } else {
           // Start up thread to detect modems and select the stored one.
           new Thread(new Runnable() {
              public void run() {
                 if(setModemNames(false)) {
                    setSelectedModem(origModemName);
                 }
              }
           }).start();
        }

        // Get two character country code from ConnectionData object.
        // The country combo box is populated and initialized with ISO 3166 three 
        // character codes.
        //
        // Reverse the process we did in getSelectedConnData().
        String countryCode = filterData(connectionData.getCountryCode());
        // The stored two-letter code is trimmed and mapped to the three-letter code the combo
        // uses. An empty result is replaced by UninitializedAndRequired, which makes
        // displayCountryCombo register for country events and wait.
        countryCode = countryCode.trim();
        countryCode = getCountryManager().getCountryA3Code(countryCode);

        // Display the country combo here            
        displayCountryCombo(countryCode.equals("") ? "UninitializedAndRequired" : countryCode);

        // Regions are filled before the stored region is selected, and cities before the stored
        // city, because a non-editable JComboBox ignores setSelectedItem for a value that is not
        // in its list.
        fillRegionComboBox();
        getRegionComboBox().setSelectedItem(connectionData.getRegion());

        fillCityComboBox();
        getCityComboBox().setSelectedItem(connectionData.getCity());

        String number = connectionData.getPhoneNumber();
        // The stored number is shown only when it is not a leading part of the
        // UninitializedNotRequired marker, so the marker itself never reaches the field.
        if( !"UninitializedNotRequired".startsWith(number) )
        {
           getNumberField().setText(connectionData.getPhoneNumber());
        }

        // The constructor's layout has already created the button, so the field is used directly
        // here.
        testConnectionButton.setText(getResource("COMMS_DIAL_TESTBUTTON"));

     }
     else
     {
        // With no stored modem data, the panel listens for a country chosen elsewhere in the
        // frame; the first one received becomes this panel's country through
        // onCountrySelectionChanged.
        getManagerFrame().addCountryComboListener(this);
        waitingForFirstCountryToBeEntered = true;

        getInternetRadioButton().setSelected(true);
        getInternetPanel().setVisible(true);

        // Check if proxy is being used and set all the related fields to
        // their respective values
        if( connectionData.getHttpsProxyUse() )
        {
           // Set the enable/disable state of the proxy related fields
           setProxyFieldsState(true);
           getProxyCheckBox().setSelected(true);

           getProxyAddressField().setText(connectionData.getHttpsProxyHost());

           getProxyPortField().setText(connectionData.getHttpsProxyPort());

           if( connectionData.getHttpsProxyAuthentication() )
           {
              setAuthProxyPanelEnabled(true);
              getProxyAuthCheckBox().setSelected(true);

              getProxyUserNameField().setText(connectionData.getHttpsProxyUserName());
              String pswd = connectionData.getHttpsProxyPassword();

              // The marker is skipped. Both password fields get the real password, so the
              // confirmation check in isPanelDataValid passes on load.
              if ( !pswd.equals("UninitializedNotRequired") )
              {
                 getProxyPasswordField().setText(pswd);
                 getProxyPasswordField2().setText(pswd);
              }
           }
        }
        else
        {
           setProxyFieldsState(false);
        }
        
        testConnectionButton.setText(getResource("COMMS_INT_TESTBUTTON"));

     }
   }


   /**
    * Converts the stored system name to its printable form and selects it. If that name is not in
    * the combo, the non-editable combo keeps its current selection. Callers invoke it only after
    * setModemNames has returned true, so modemNameMap is set.
    */
   private void setSelectedModem(String origModemName) {
      String printableModemName = modemNameMap.getPrintableName(origModemName);
      getModemComboBox().setSelectedItem(printableModemName);
   }

   /**
    * Updates Configuration properties
    */
   void setStoredData()
   {
      // Builds ConnectionData from the fields and writes it. returnMsg is set only on the modem
      // path, by updateConnectionData; a non-null value means the SdrInfo file could not be read,
      // and nothing is saved.
      String returnMsg = null;
      ConnectionData connectionData;
      try
      {
         connectionData = new ConnectionData();
      }
      catch (Exception e)
      {
         // The status bar shows only the file name; the log gets the exception.
         showStatusMessage("ConnectionData.properties");

         logger.severe("Error updating: " + "ConnectionData.properties" + 
                       SaConstants.NL + e);
         return;
      }

      if( getInternetRadioButton().isSelected() )
      {
         connectionData.setConnectionType("lan");

         if( getProxyCheckBox().isSelected() )
         {
            connectionData.setHttpsProxyUse( true );
            connectionData.setHttpsProxyHost(getProxyAddressField().getText());
            connectionData.setHttpsProxyPort(getProxyPortField().getText());

            if( getProxyAuthCheckBox().isSelected() )
            {
               connectionData.setHttpsProxyAuthentication(true);

               connectionData.setHttpsProxyUserName(getProxyUserNameField().getText());

               String pswd = new String(getProxyPasswordField().getPassword());
               connectionData.setHttpsProxyPassword(pswd);

            }
            else
            {
               // Proxy authentication not selected - mark fields as not required
               connectionData.setHttpsProxyAuthentication(false);
               connectionData.setHttpsProxyUserName("UninitializedNotRequired");
               connectionData.setHttpsProxyPassword("UninitializedNotRequired");
            }
         }
         else
         {
            // With the proxy off, every proxy value is replaced by the marker, so values typed
            // earlier are not stored.
            connectionData.setHttpsProxyUse( false );
            connectionData.setHttpsProxyHost("UninitializedNotRequired");
            connectionData.setHttpsProxyPort("UninitializedNotRequired");

            // Proxy authentication not selected - mark fields as not required
            connectionData.setHttpsProxyAuthentication(false);
            connectionData.setHttpsProxyUserName("UninitializedNotRequired");
            connectionData.setHttpsProxyPassword("UninitializedNotRequired");
         }
      }
      else
      {
         connectionData.setConnectionType("modem");

         String modem = (String)getModemComboBox().getSelectedItem();
         // The printable name chosen in the combo is mapped back to the system's modem name before
         // it is stored.
         String origModemName = modemNameMap.getOriginalName(modem);
         connectionData.setModemType(origModemName);

         // Reset proxy stuff on a modem connection
         connectionData.setHttpsProxyUse( false );
         connectionData.setHttpsProxyHost("UninitializedNotRequired");
         connectionData.setHttpsProxyPort("UninitializedNotRequired");

         // Get two character country code for ConnectionData object.
         // The country combo box is populated with ISO 3166 three character 
         // codes, which aren't used by ConnectionData.
         String comp3charCode = (String)getCountryComboBox().getSelectedIsoCode();
         String comp2charCode = getCountryManager().getCountryA2Code(comp3charCode);
         connectionData.setCountryCode(comp2charCode);

         connectionData.setRegion((String)getRegionComboBox().getSelectedItem());
         connectionData.setCity((String)getCityComboBox().getSelectedItem());
         connectionData.setPhoneNumber(getNumberField().getText());

         // Fill in the account details from the SdrInfo file of the
         // server selected by the country code.
         String country = (String)getCountryComboBox().getSelectedIsoCode();
         int server = getCountryManager().getCountryServer(country);
         
         returnMsg = updateConnectionData(connectionData, server);

      }

      if( returnMsg == null )
      {
         String savingFile = "ConnectionData.properties";
         try
         {
            // Internet settings are written by ConnectionData itself; modem settings go to the
            // dialer manager, which stores them.
            if( getInternetRadioButton().isSelected() )
            {
               connectionData.writeFile();
            }
            else
            {
               getDialerManager().saveDialerSettings(connectionData);
            }
            // Cleared as soon as the connection data is saved, before the port is written.
            panelDataChanged = false;
            
            // Updated before the port write, so an exception reports the file that was being
            // written at that moment.
            savingFile = "SaComm.sections";
            updateSaCommKeyword("SYSTEM", 
                                "port", 
                                getDtPortField().getText());
         }
         catch (Exception e)
         {
            showStatusMessage(savingFile);
            logger.severe("Error updating: " + savingFile + 
                          SaConstants.NL + e);
         }
      }
      else
      {
         showStatusMessage(returnMsg);
      }

   }



   /**
    * Copies the dial-up account details from the SdrInfo properties
    * file of the given server into the connection data.
    *
    * @param connectionData ConnectionData object
    * @param server integer
    * @return null on success, otherwise the name of the file that
    *         could not be read
    */
   private String updateConnectionData(ConnectionData connectionData,
                                       int server)
   {
      ConnectionData sdrInfo = null;
      
      // Fill out all the fields with the information in SdrInfo.properties
      String fileName;
      // The file is picked by server number. For example, server 3 reads
      // <propertiesDir>/SdrInfo.3.properties. BaseFrame.testing switches to
      // SdrInfo.Test.properties whatever the server.
      if( BaseFrame.testing )
      {
         // Test applet in development mode.
         fileName = SaLocation.getPropertiesDir() + SaConstants.FS + 
                    "SdrInfo.Test.properties";
      }
      else
      {
         fileName = SaLocation.getPropertiesDir() + SaConstants.FS + 
                    "SdrInfo." + server + ".properties";
      }

      try
      {
         sdrInfo = new ConnectionData(fileName, false);
      }
      catch (Exception e)
      {
         logger.severe("Error updating: " + fileName + 
                       SaConstants.NL + e);
         // The file name is returned so that setStoredData can show it in the status bar;
         // getSelectedConnData treats any non-null result as failure.
         return fileName;
      }

      // Only these six account fields are copied from the server file; every other field of
      // connectionData keeps the value it already had.
      connectionData.setRedialAttempts(sdrInfo.getRedialAttempts());
      connectionData.setAccountName(sdrInfo.getAccountName());
      connectionData.setUserId(sdrInfo.getUserId());
      connectionData.setPassword(sdrInfo.getPassword());
      connectionData.setIpNameServer1(sdrInfo.getIpNameServer1());
      connectionData.setIpNameServer2(sdrInfo.getIpNameServer2());

      return null;
   }


   /**
    * Instance Data
    */
   private boolean isWindows = true;

   // Components
   // Dialup radio button first
   private static final String DIALUP_RADIO_BUTTON = "DialupRadioButton";
   private JRadioButton dialupRadioButton;

   // Internet radio button
   private static final String INTERNET_RADIO_BUTTON = "InternetRadioButton";
   private JRadioButton internetRadioButton;

   /**
    * Each component field below stays null until its getter first builds it, so code should go
    * through the getters. testConnectionButton is the one field used directly, and only after the
    * constructor has built it.
    */
   private JLabel dtPortLabel;
   private LimitLengthNumericField dtPortField;

   private JLabel modemLabel;
   private JComboBox modemComboBox;

   private JLabel countryLabel;
   /**
    * Holds three-letter ISO 3166 codes, read through getSelectedIsoCode. Conversion to the
    * two-letter codes that ConnectionData stores happens when data is built, saved or loaded.
    */
   private CountryCombo countryComboBox;

   private JLabel regionLabel;
   private JComboBox regionComboBox;

   private JLabel cityLabel;
   private JComboBox cityComboBox;

   private JLabel numberLabel;
   private LimitLengthTextField numberField;

   private JCheckBox proxyCheckBox;

   private JLabel proxyAddressLabel;
   private LimitLengthTextField proxyAddressField;

   private JLabel proxyPortLabel;
   private LimitLengthNumericField proxyPortField;

   private JButton testConnectionButton;

   private JCheckBox proxyAuthCheckBox;

   private JLabel proxyUserNameLabel;
   private JLabel proxyPasswordLabel;
   private JLabel proxyPasswordLabel2;

   private LimitLengthTextField proxyUserNameField;
   private JPasswordField proxyPasswordField;
   private JPasswordField proxyPasswordField2;

   /**
    * Handles the radio button selection from the User.  When an item is
    * selected then it refreshes and paints the screen so that only
    * the components necessary for the currently selected connection type
    * are showing.
    */
   public class InternetConTypeListener implements ItemListener
   {
      /**
       * ItemListener method.  Invoked when the state changes.
       *
       * @param e ItemEvent
       */
      public void itemStateChanged(ItemEvent e)
      {
         // Get corresponding radio button.  This should yield the button
         // clicked, since only the radio buttons we interested in are
         // listening.
         JRadioButton rb = (JRadioButton) e.getItem();
         rb.getActionCommand();

         // Because both buttons share a ButtonGroup, this listener on the internet button sees
         // SELECTED when internet is chosen and DESELECTED when dial-up is chosen.
         int state = e.getStateChange();

         if( state == ItemEvent.SELECTED )
         {
            if(isWindows)
            {
               // Leaving dial-up on Windows stops the dialer service on a DialerServiceCommander
               // thread; entering dial-up starts it again below.
               stopDialerService();
            }
            testConnectionButton.setText(getResource("COMMS_INT_TESTBUTTON"));

            getDialupPanel().setVisible(false);
            getInternetPanel().setVisible(true);

            // Switching type counts as an edit: it marks the data changed, enables OK/Apply and
            // re-checks the test button.
            changeInPanelData();
            focusChange(panelDataChanged);
         }
         else if( state == ItemEvent.DESELECTED )
         {
            if(isWindows)
            {
               startDialerService();
            }
            else
            {
               // Start up thread to detect modems.
               new Thread(new ModemDetect()).start();
            }
            testConnectionButton.setText(getResource("COMMS_DIAL_TESTBUTTON"));

            getInternetPanel().setVisible(false);
            getDialupPanel().setVisible(true);

            changeInPanelData();
            focusChange(panelDataChanged);
         }
      }
   }
   
   /**
    * Fills the modem combo on its own thread. In silent mode it only calls setModemNames(false).
    * Otherwise it shows a ProgressDialog that uses this object as its Cancelable, and reports a
    * failure afterwards; success and canceled record the outcome of that run.
    */
   public class ModemDetect implements Runnable, Cancelable
   {
      ProgressDialog pd = null;
      boolean success = false;
      boolean canceled = false;
      boolean silent = false;

      public ModemDetect()
      { this(false); }
      public ModemDetect(boolean silent)
      {
         this.silent = silent;
      }

      public void run()
      {
         if(silent) {
            setModemNames(false);
         } else {
            detect();
         }
      }
      private void detect()
      {
         try {
            pd = new ProgressDialog(
               getManagerFrame(),
               getResource("DIALER_SERVICE_CONTROL"), 
               getResource("DIALER_SERVICE_DETECTING_MODEM"),
               ModemDetect.this);
            pd.show();
            // Errors are suppressed here; the single dialog below reports a failure instead.
            success = setModemNames(false);
         } finally {
            // The finally block closes and disposes the dialog even if setModemNames throws.
            if(pd != null) {            
               pd.close();
               pd.dispose();
            }
         }
         // Failure dialogs
         if(!success && !canceled) {
            getManagerFrame().showErrorDialog(getResource("NO_MODEM_LIST"));
         }
      }
      /**
       * Closes the dialog, clears the status bar and sets the flag. setModemNames is not
       * interrupted and runs to completion.
       */
      public void cancel()
      {
         if(pd != null) {
            pd.close();
            pd.dispose();
         }
         showStatusMessage("");
         canceled = true;
      }

      public String getCancelText()
      {
          return getResource("CANCEL_BUTTON");
      }
   }


   /**
    * Set listeners for our components.
    */
   private void setListeners()
   {
      // Listen for actions on the test connection button.
      getTestConnectionButton().addActionListener(this);

      // Checking the proxy box enables the proxy fields and moves focus to the address; unchecking
      // disables them. Either way the change counts as an edit and the test button is re-checked.
      getProxyCheckBox().addItemListener(new ItemListener()
         {
            public void itemStateChanged(ItemEvent e)
            {
               JCheckBox cb = (JCheckBox) e.getItem();

               if( cb.isSelected() )
               {
                  setProxyFieldsState( true );
                  getProxyAddressField().requestFocus();
               }
               else
               {
                  setProxyFieldsState( false );
               }

               changeInPanelData();
               focusChange(panelDataChanged);

            }
         });

      // Document events from the editable text fields come to this panel, so that typing can
      // update the edit state.
      getProxyAddressField().getDocument().addDocumentListener(this);
      getProxyPortField().getDocument().addDocumentListener(this);
      // Combo action events go to actionPerformed, which refills the combos that depend on them.
      getModemComboBox().addActionListener(this);
      getCountryComboBox().addActionListener(this);
      getRegionComboBox().addActionListener(this);
      getCityComboBox().addActionListener(this);
      getNumberField().getDocument().addDocumentListener(this);

      // Registering with the frame's apply button makes onApply run when OK or Apply is pressed.
      getManagerFrame().addApplyButtonListener(this);

      // focus events
      getDtPortField().addFocusListener(this);
      // Focus changes on these fields re-check the test button through focusChange.
      getModemComboBox().addFocusListener(this);
      getCountryComboBox().addFocusListener(this);
      getRegionComboBox().addFocusListener(this);
      getCityComboBox().addFocusListener(this);
      getNumberField().addFocusListener(this);
      getProxyAddressField().addFocusListener(this);
      getProxyPortField().addFocusListener(this);

      // Add listener to handle the enabling/disabling of the proxy password
      // fields.
      getProxyAuthCheckBox().addItemListener(new ItemListener()
         {
            public void itemStateChanged(ItemEvent e)
            {
               JCheckBox cb = (JCheckBox) e.getItem();

               if( cb.isSelected() )
               {
                  setAuthProxyPanelEnabled( true );
                  getProxyUserNameField().requestFocus();
               }
               else
               {
                  setAuthProxyPanelEnabled( false );
               }
               changeInPanelData();
               focusChange(panelDataChanged);

            }
         });

      // Add focus listener to all of the password fields.
      getProxyPasswordField().addFocusListener(this);
      getProxyPasswordField().getDocument().addDocumentListener(this);
      getProxyPasswordField2().addFocusListener(this);
      getProxyPasswordField2().getDocument().addDocumentListener(this);
      getProxyUserNameField().addFocusListener(this);
      getProxyUserNameField().getDocument().addDocumentListener(this);
   }


   /**
    * Remove listeners from our components.
    */
   private void removeListeners()
   {
      // Detaches this panel from its components, so that actionPerformed can refill the combos
      // without the refills producing further action events.
      getDialupRadioButton().removeActionListener(this);
      getInternetRadioButton().removeActionListener(this);

      // Stop listening for actions on the test connection button.
      getTestConnectionButton().removeActionListener(this);

      getProxyCheckBox().removeActionListener(this);

      getProxyAddressField().getDocument().removeDocumentListener(this);
      getProxyPortField().getDocument().removeDocumentListener(this);
      getCountryComboBox().removeActionListener(this);
      getModemComboBox().removeActionListener(this);
      getRegionComboBox().removeActionListener(this);
      getCityComboBox().removeActionListener(this);
      getNumberField().getDocument().removeDocumentListener(this);

      getManagerFrame().removeApplyButtonListener(this);

      getProxyAuthCheckBox().removeActionListener(this);

      // Remove focus listener from all of the password fields.
      getProxyPasswordField().removeFocusListener(this);
      getProxyPasswordField().getDocument().removeDocumentListener(this);
      getProxyPasswordField2().removeFocusListener(this);
      getProxyPasswordField2().getDocument().removeDocumentListener(this);
      getProxyUserNameField().removeFocusListener(this);
      getProxyUserNameField().getDocument().removeDocumentListener(this);
   }

   /**
    * Set TestConnection button enabled state.
    */
   public void focusGained(FocusEvent e) 
   {
      // Both focus events re-check the test button against the current data.
      focusChange(panelDataChanged);
   }

   public void focusLost(FocusEvent e) 
   {
      focusChange(panelDataChanged);
   }

   /**
    * Runs the base handling first. It enables the test button only when the data is valid and the
    * connection-type panel is enabled; valid data with a disabled panel leaves the button as it
    * is, and invalid data always disables it.
    */
   protected void focusChange(boolean panelDataChanged)
   {
      super.focusChange(panelDataChanged);

      if (isPanelDataValid()) 
      {
         if(isIbmConnectionPanelEnabled())
         getTestConnectionButton().setEnabled( true );
      }
      else 
      {
         getTestConnectionButton().setEnabled( false );
      }
   }

   void setPanelFocus() 
   {
      // Sets the panel's initial focus to the system port field.
      getDtPortField().requestFocus();
   }

   /**
    * Called when the Apply or OK button is clicked on the Manager GUI.
    */
   public void onApply()
   {
      setStoredData();
   }

   /**
    * Marks the data as changed and enables OK/Apply whether or not the data is valid. The test
    * button follows the same rule as in focusChange.
    */
   void changeInPanelData() 
   {
      // Default is to use the basic panel data tracking mechanism
      panelDataChanged = true;
      updateOkApplyButtonState(true);
      if (isPanelDataValid())
      {
         // Test connection button is enabled when fields are valid.
         if(isIbmConnectionPanelEnabled())
            getTestConnectionButton().setEnabled( true );
      }
      else 
      {
         // Required data is missing
         getTestConnectionButton().setEnabled( false );
      }
   }
   /**
    * Called by the frame when a country is chosen elsewhere. The waiting flag is cleared first, so
    * displayCountryCombo does not send the same country back to the frame.
    */
   public void onCountrySelectionChanged(String target)
   {
      waitingForFirstCountryToBeEntered = false;
      displayCountryCombo(target);
   }

   /**
    * True while this panel has no real country and is listening for the first one. Set by the
    * internet branch of setPanelData and by displayCountryCombo when it gets a marker value.
    */
   private boolean waitingForFirstCountryToBeEntered = false;

   /**
    * Selects the code in the combo. A null code or either marker registers this panel for country
    * events and waits. A real code received while waiting is broadcast once through the frame, and
    * waiting stops. For example, an empty stored code becomes UninitializedAndRequired and the
    * panel waits; the user's first pick then reaches actionPerformed and is broadcast.
    */
   private void displayCountryCombo(String country)
   {
      getCountryComboBox().setSelectedIsoCode(country);

      // If the view hasn't been selected yet, we're waiting for this event;
      // also, propagate this code that we got a hit on to the rest of
      // the interface
      if (country == null 
            || country.equals("UninitializedAndRequired")
            || country.equals("UninitializedNotRequired"))
      {
         // We haven't found anything yet -- let's listen for stuff and wait.
         getManagerFrame().addCountryComboListener(this);
         waitingForFirstCountryToBeEntered = true;
      }
      else if (waitingForFirstCountryToBeEntered)
      {
         // Let's tell them what we found!
         getManagerFrame().fireCountrySelectionChanged(country);
         waitingForFirstCountryToBeEntered = false;
      }
   }

   public boolean isPanelDataValid()
   {
      // Collects the labels of invalid fields with BasePanel.append, and returns true only if none
      // were added; either way it sets or clears the validation message. The system port is always
      // checked. Internet without a proxy checks nothing more.
      String fields = null;

      if( !GuiUtils.isValidPortNumber(getDtPortField().getText()) )
      {
         fields = BasePanel.append(fields, getResource("PORT"));
      }
      if( getInternetRadioButton().isSelected() )
      {
         if( getProxyCheckBox().isSelected() )
         {
            if( !GuiUtils.basicInetAddressSyntaxCheck(getProxyAddressField().getText()) )
            {
               fields = BasePanel.append(fields, getResource("COMMS_ADDRESS"));
            }
            if( !GuiUtils.isValidPortNumber(getProxyPortField().getText()) )
            {
               // The same PORT label is used for the system port and the proxy port.
               fields = BasePanel.append(fields, getResource("PORT"));
            }

            if( getProxyAuthCheckBox().isSelected() )
            {
               if( isEmpty( getProxyUserNameField().getText() ) )
               {
                  fields = BasePanel.append(fields, getResource("PROXY_AUTHENTICATION"));
               }
               // The password and its confirmation are checked together by
               // GuiUtils.checkPasswords.
               if( !GuiUtils.checkPasswords(getProxyPasswordField(), getProxyPasswordField2(), true) )
               {
                  fields = BasePanel.append(fields, getResource("PASSWORD"));
               }
            }
         }       
      }
      else
      {
         // A dial-up setup needs all five of modem, country, region, city and number; a blank
         // combo entry counts as empty.
         String modem = (String)getModemComboBox().getSelectedItem();
         if( isEmpty(modem) )
         {
            fields = BasePanel.append(fields, getResource("COMMS_MODEM"));
         }

         String selCountry = (String)getCountryComboBox().getSelectedIsoCode();
         if( isEmpty(selCountry) )
         {
            fields = BasePanel.append(fields, getResource("COUNTRY"));
         }

         String region = (String)getRegionComboBox().getSelectedItem();
         if( isEmpty(region) )
         {
            fields = BasePanel.append(fields, getResource("COMMS_REGION"));
         }

         String city = (String)getCityComboBox().getSelectedItem();
         if( isEmpty(city) )
         {
            fields = BasePanel.append(fields, getResource("CITY"));
         }
         if( isEmpty(getNumberField().getText()) )
         {
            fields = BasePanel.append(fields, getResource("COMMS_NUMBER"));
         }
      }

      if(fields != null)
      {
         // For example, an empty proxy port and an empty proxy user name give a message with the
         // PORT and PROXY_AUTHENTICATION labels after the INVALID_FIELDS text.
         setValidationErrorMesssage(getResource("INVALID_FIELDS")+
         fields);
         return false;
      }
      else
      {
         setValidationErrorMesssage(null);
         return true;
      }
   }

   public void actionPerformed(ActionEvent e)
   {
      // Remove listeners while the combo boxes are being refilled.
      removeListeners();

      // A country change refills region, city and number in that order, because each fill reads
      // the selection made by the one before it. A first country seen while waiting is broadcast
      // to the frame before the combo is updated.
      if( (e.getSource() == countryComboBox) && ( isDialupSupported) )
      {
         String newCountry = (String) getCountryComboBox().getSelectedIsoCode();

         // Ensure that if this is the first country we have seen that we
         // tell people about it
         if (waitingForFirstCountryToBeEntered)
         {
            getManagerFrame().fireCountrySelectionChanged(newCountry);
            waitingForFirstCountryToBeEntered = false;
         }

         displayCountryCombo(newCountry);

         // When the country is changed certain combos need to be
         // repopulated.
         fillRegionComboBox();
         fillCityComboBox();
         fillNumToDial();
      }

      // A region change refills the cities for that region, then the number for the city now
      // selected.
      if( (e.getSource() == regionComboBox) && ( isDialupSupported) )
      {
         // When the region is changed certain combos need to be
         // repopulated.
         fillCityComboBox();
         fillNumToDial();
      }

      if( (e.getSource() == cityComboBox) && ( isDialupSupported) )
      {
         // Since the City combo box has been repopulated, the
         // associated dial string needs to be repopulated.
         fillNumToDial();
      }

      // The test connection button is enabled only if the data is valid.
      if (isPanelDataValid())
      {
         // Here the button follows validity alone, without the panel-enabled check that
         // focusChange makes.
         getTestConnectionButton().setEnabled( true );
      }
      else
      {
         getTestConnectionButton().setEnabled( false );
      }

      // Listeners are attached again before changeInPanelData, so later edits are seen.
      setListeners();

      // Testing the connection does not change the panel data
      if( e.getSource() != testConnectionButton )
      {
         changeInPanelData();
         updateOkApplyButtonState(true);
      }

   }

   private void prefilCountryAndProvince()
   {
      BaseFrame bf = getManagerFrame();
      String countryCode = bf.getCountryInLocationPanel();
      String province = bf.getProvinceInLocationPanel();
      if( countryCode != null )
      {
         getCountryComboBox().setSelectedIsoCode(countryCode);
         fillRegionComboBox();
         if( province != null )
         {
            getRegionComboBox().setSelectedItem(province);
            fillCityComboBox();
            fillNumToDial();
         }
      }
   }

   /**
    * Routine to start the modem dialer service if necessary.
    */
   private void startDialerService()
   {
      // Run this in a different thread.
      DialerServiceCommander worker = 
         new DialerServiceCommander(this, 1);
      worker.start();
   }

   /**
    * Routine to stop the modem dialer service if necessary.
    */
   private void stopDialerService()
   {
      // Run this in a different thread.
      DialerServiceCommander worker =
         new DialerServiceCommander(this, 2);
      worker.start();
   }

   /**
    * Fill region combo box with the regions of the selected country
    * in the phone number list.
    */
   private void fillRegionComboBox()
   {
      // Leaves the region list unchanged when there is no country, no two-letter code or no phone
      // list. Otherwise it replaces the list with the sorted regions for that code, with a blank
      // first entry when there is more than one region.
      String selCountry = (String)getCountryComboBox().getSelectedIsoCode();
      if( selCountry == null )
      {
         return;
      }

      String country = getCountryManager().getCountryA2Code(selCountry);
      if (country == null) {
          return;
      }
      // Fill region combo with regions found in DialerList.xml.
      if( phoneNumbers == null )
      {
         return;
      }
      ArrayList regions = phoneNumbers.getRegionList(country);
      getRegionComboBox().removeAllItems();
      if ( regions != null )
      {
         Collections.sort(regions);
      	if(regions.size() > 1) {
      		getRegionComboBox().addItem("");
      	}
         for(int i = 0; i<regions.size(); i++)
         {
            // Really add the value to the combo list.
            getRegionComboBox().addItem(regions.get(i));
         }
      }
   }

   /**
    * Fill city combo box with cities in the phone number hash map
    */
   private void fillCityComboBox()
   {

      // Unlike the region fill, cities are cleared before any early return, so a missing country
      // leaves the city list empty. Cities keep the order the phone list returns.
      getCityComboBox().removeAllItems();

      String selCountry = (String)getCountryComboBox().getSelectedIsoCode();
      if( selCountry == null )
      {
         return;
      }

      String c2 = getCountryManager().getCountryA2Code(selCountry);

      // Fill city combo with cities found in DialerList.xml.
      if( phoneNumbers == null )
      {
         return;
      }
      // The region passed is the current selection, which may be the blank entry.
      ArrayList cities = phoneNumbers.getCityList(c2, (String)getRegionComboBox().getSelectedItem());
      if ( cities != null )
      {
        if(cities.size() > 1) {
          getCityComboBox().addItem("");
        }
        for(int i = 0; i<cities.size(); i++)
        {
          // Really add the value to the combo list.
          getCityComboBox().addItem(cities.get(i));
        }
      }
   }

   /**
    * Fill number field textfield with the phone number from the phone
    * number hash map based on the city that was selected in the city
    * combo.
    */
   private void fillNumToDial()
   {
      // The number is cleared first, so an old number does not survive when the new city has none.
      getNumberField().setText("");
      String city = (String)getCityComboBox().getSelectedItem();
      if( city == null )
      {
         return;
      }

      // Fill number field text box
      if( phoneNumbers == null )
      {
         return;
      }
      
      String number = phoneNumbers.extractPhoneNumber(city);
      if( number != null )
      {
         // The button is enabled here, and focusChange then checks it against the full validation,
         // which may disable it again.
         getNumberField().setText(number);

         // Just entered a valid phone number, attempt to set
         // the test connection button to enable.
         getTestConnectionButton().setEnabled( true );
         focusChange(panelDataChanged);
      }

   }


   /**
    * @return dialup radio button
    */
   JRadioButton getDialupRadioButton() 
   {
      if (dialupRadioButton == null) 
      {
	 dialupRadioButton = new JRadioButton();
	 dialupRadioButton.setName("DialupRadioButton");
	 dialupRadioButton.setText(getResource("COMMS_DIALRADIO"));
	 dialupRadioButton.setForeground(Color.black);
         dialupRadioButton.setActionCommand(DIALUP_RADIO_BUTTON);
  
      }
      return dialupRadioButton;
   }

   /**
    * @return internet radio button
    */
   JRadioButton getInternetRadioButton() 
   {
      if (internetRadioButton == null) 
      {
	 internetRadioButton = new JRadioButton();
	 internetRadioButton.setName("InternetRadioButton");
	 internetRadioButton.setText(getResource("COMMS_NETRADIO"));
	 internetRadioButton.setForeground(Color.black);
         internetRadioButton.setActionCommand(INTERNET_RADIO_BUTTON);

      }
      return internetRadioButton;
   }


   /**
    * Get DT port label
    */
   private JLabel getDtPortLabel()
   {
      if (dtPortLabel == null) 
      {
	 dtPortLabel = new JLabel();
	 dtPortLabel.setName("DtPortLabel");
	 dtPortLabel.setText(getResource("PORT"));
	 dtPortLabel.setForeground(Color.black);
      }
      return dtPortLabel;
   }

   /**
    * Get DT Port field
    */
   private LimitLengthNumericField getDtPortField()
   {
      if (dtPortField == null) 
      {
	 // PORT_LEN limits how many digits can be typed; GuiUtils.isValidPortNumber checks the value
	 // itself.
	 dtPortField = new LimitLengthNumericField(PORT_LEN);
	 dtPortField.setName("DtPortField");
	 dtPortField.setText("");
      }
      return dtPortField;
   }

   /**
    * Get Modem label
    */
   private JLabel getModemLabel()
   {
      if (modemLabel == null) 
      {
	 modemLabel = new JLabel();
	 modemLabel.setName("ModemLabel");
	 modemLabel.setText(getResource("COMMS_MODEM"));
	 modemLabel.setForeground(Color.black);
      }
      return modemLabel;
   }

   /**
    * Get Modem combo box
    */
   private JComboBox getModemComboBox()
   {
      if (modemComboBox == null) 
      {
	 modemComboBox = new JComboBox();
	 modemComboBox.setName("ModemComboBox");
	 modemComboBox.setForeground(Color.black);

      }
      return modemComboBox;
   }

   /**
    * Get Country label
    */
   private JLabel getCountryLabel()
   {
      if (countryLabel == null) 
      {
	 countryLabel = new JLabel();
	 countryLabel.setName("CountryLabel");
	 countryLabel.setText(getResource("COMMS_COUNTRY"));
	 countryLabel.setForeground(Color.black);
      }
      return countryLabel;
   }

   /**
    * Gets Country Combo Box
    */
   private CountryCombo getCountryComboBox()
   {
      if (countryComboBox == null) 
      {
	 countryComboBox = new CountryCombo();
	 countryComboBox.setName("CountryComboBox");

      }
      return countryComboBox;
   }

   /**
    * Get Region label
    */
   private JLabel getRegionLabel()
   {
      if (regionLabel == null) 
      {
	 regionLabel = new JLabel();
	 regionLabel.setName("RegionLabel");
	 regionLabel.setText(getResource("COMMS_REGION"));
	 regionLabel.setForeground(Color.black);
      }
      return regionLabel;
   }

   /**
    * Gets Region Combo Box
    */
   private JComboBox getRegionComboBox()
   {
      if (regionComboBox == null) 
      {
	 regionComboBox = new JComboBox();
	 regionComboBox.setName("RegionComboBox");
	 regionComboBox.setForeground(Color.black);

      }
      return regionComboBox;
   }

   /**
    * Get City label
    */
   private JLabel getCityLabel()
   {
      if (cityLabel == null)
      {
	 cityLabel = new JLabel();
	 cityLabel.setName("CityLabel");
	 cityLabel.setText(getResource("CITY"));
	 cityLabel.setForeground(Color.black);
      }
      return cityLabel;
   }

   /**
    * Gets City Combo Box
    */
   private JComboBox getCityComboBox()
   {
      if (cityComboBox == null) 
      {
	 cityComboBox = new JComboBox();
	 cityComboBox.setName("CityComboBox");
	 cityComboBox.setForeground(Color.black);

      }
      return cityComboBox;
   }


   /**
    * Gets Number Label
    */
   private JLabel getNumberLabel()
   {
      if (numberLabel == null) 
      {
	 numberLabel = new JLabel();
	 numberLabel.setName("NumberLabel");
	 numberLabel.setText(getResource("COMMS_NUMBER"));
	 numberLabel.setForeground(Color.black);
      }
      return numberLabel;
   }

   /**
    * Gets Number Field
    */
   LimitLengthTextField getNumberField()
   {
      if (numberField == null) 
      {
	 // NUMBER_FIELD_LEN limits the number's length; fillNumToDial and setPanelData write into this
	 // field as well as the user.
	 numberField = new LimitLengthTextField(NUMBER_FIELD_LEN);
	 numberField.setName("NumberField");
	 numberField.setText("");
	 numberField.setForeground(Color.black);
      }
      return numberField;
   }



   /**
    * Gets ProxyCheckButton
    */
   JCheckBox getProxyCheckBox()
   {

      if(proxyCheckBox == null)
      {
	 proxyCheckBox = new JCheckBox();
	 proxyCheckBox.setName("proxyCheckBox");
	 proxyCheckBox.setText(getResource("COMMS_PROXYCHECK"));
	 proxyCheckBox.setForeground(Color.black);
	 proxyCheckBox.setSelected(false);
      }
      return proxyCheckBox;
   }


   /**
    * Get Proxy address label
    */
   private JLabel getProxyAddressLabel()
   {
      if (proxyAddressLabel == null) 
      {
	 proxyAddressLabel = new JLabel();
	 proxyAddressLabel.setName("proxyAddressLabel");
	 proxyAddressLabel.setText(getResource("COMMS_ADDRESS"));
	 proxyAddressLabel.setForeground(Color.black);
      }
      return proxyAddressLabel;
   }

   /**
    * Get Proxy address field
    */
   LimitLengthTextField getProxyAddressField()
   {
      if (proxyAddressField == null) 
      {
	 proxyAddressField = new LimitLengthTextField(IP_ADDR_LEN);
	 proxyAddressField.setName("proxyAddressField");
	 proxyAddressField.setText("");
	 proxyAddressField.setForeground(Color.black);
	 // Created transparent; setProxyPanelEnabled makes text fields opaque or transparent along
	 // with their enabled state.
	 proxyAddressField.setOpaque(false);
	 proxyAddressField.setPreferredSize(new Dimension(120,20));
      }
      return proxyAddressField;
   }


   /**
    * Get Proxy port label
    */
   private JLabel getProxyPortLabel()
   {
      if (proxyPortLabel == null) 
      {
	 proxyPortLabel = new JLabel();
	 proxyPortLabel.setName("proxyPortLabel");
	 proxyPortLabel.setText(getResource("PORT"));
	 proxyPortLabel.setForeground(Color.black);
      }
      return proxyPortLabel;
   }

   /**
    * Get Proxy port field
    */
   LimitLengthNumericField getProxyPortField()
   {
      if (proxyPortField == null) 
      {
	 proxyPortField = new LimitLengthNumericField(PORT_LEN);
	 proxyPortField.setName("proxyPortField");
	 proxyPortField.setText("");
	 proxyPortField.setForeground(Color.black);
	 proxyPortField.setOpaque(false);
	 proxyPortField.setPreferredSize(new Dimension(40,20));

      }
      return proxyPortField;
   }


   /**
    * Get Test Connection Button
    */
   JButton getTestConnectionButton()
   {
      if (testConnectionButton == null) 
      {
	 
	 testConnectionButton = new JButton();
	 testConnectionButton.setName("TestConnectionButton");

	 // The label follows the dial-up button at the moment of creation. The constructor builds the
	 // button before setPanelData picks the type, so setPanelData sets the label again.
	 if( getDialupRadioButton().isSelected() )
	 {
	    testConnectionButton.setText(getResource("COMMS_DIAL_TESTBUTTON"));
	 }
	 else
	 {
	    testConnectionButton.setText(getResource("COMMS_INT_TESTBUTTON"));
	 }
	 testConnectionButton.setForeground(Color.black);

         testConnectionButton.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  // 2 tests the dial-up connection, 1 the internet connection
                  ConnectionTester worker;
                  // The connection type is read at click time, so the test matches the type
                  // selected when the button is pressed.
                  if( getDialupRadioButton().isSelected() )
                  {
                     worker = new ConnectionTester(DtCommsPanel.this, 2);
                  }
                  else
                  {
                     worker = new ConnectionTester(DtCommsPanel.this, 1);
                  }
                  worker.start();
               }
            });
      }
      return testConnectionButton;
   }

   /**
    * Get Proxy Authentication Checkbox button
    */
   JCheckBox getProxyAuthCheckBox()
   {
      if (proxyAuthCheckBox == null) 
      {
	 proxyAuthCheckBox = new JCheckBox();
	 proxyAuthCheckBox.setName("PROXY_AUTHENTICATION");
	 proxyAuthCheckBox.setText(getResource("PROXY_AUTHENTICATION"));
	 proxyAuthCheckBox.setForeground(Color.black);
	 proxyAuthCheckBox.setSelected(false);
      }
      return proxyAuthCheckBox;
   }

   /**
    * Get Proxy username label
    */
   private JLabel getProxyUserNameLabel()
   {
      if (proxyUserNameLabel == null) 
      {
	 proxyUserNameLabel =  new JLabel();
	 proxyUserNameLabel.setName("proxyUserNameLabel");
	 proxyUserNameLabel.setText(getResource("USERNAME"));
	 proxyUserNameLabel.setForeground(Color.black);

      }
      return proxyUserNameLabel;
   }

   /**
    * Get Proxy Password Label
    */
   private JLabel getProxyPasswordLabel()
   {
      if (proxyPasswordLabel == null) 
      {
	 proxyPasswordLabel = new JLabel();
	 proxyPasswordLabel.setName("proxyPasswordLabel");
	 proxyPasswordLabel.setText(getResource("PASSWORD"));
	 proxyPasswordLabel.setForeground(Color.black);
      }
      return proxyPasswordLabel;
   }

   /**
    * @return Proxy Confirm Password Label
    */
   private JLabel getProxyPasswordLabel2()
   {
      if (proxyPasswordLabel2 == null) 
      {
	 proxyPasswordLabel2 = new JLabel();
	 proxyPasswordLabel2.setName("proxyPasswordLabel2");
	 proxyPasswordLabel2.setText(getResource("PASSWORD_CONFIRM"));
	 proxyPasswordLabel2.setForeground(Color.black);
      }
      return proxyPasswordLabel2;
   }

   /**
    * Get userName field for proxy authentication
    */
   private LimitLengthTextField getProxyUserNameField()
   {
      if (proxyUserNameField == null) 
      {
	 // USER_NAME_LENGTH limits how long the proxy user name can be.
	 proxyUserNameField = new LimitLengthTextField(USER_NAME_LENGTH);
	 proxyUserNameField.setName("proxyUserNameField");
	 proxyUserNameField.setText("");
	 proxyUserNameField.setPreferredSize(new Dimension(70,20));

      }
      return proxyUserNameField;
   }


   /**
    * Get password field for Proxy Authentication
    */
   private JPasswordField getProxyPasswordField()
   {
      if (proxyPasswordField == null) 
      {
	 // A plain JPasswordField without a length limit; setPanelData fills it with the stored proxy
	 // password.
	 proxyPasswordField = new JPasswordField();
	 proxyPasswordField.setName("proxyPasswordField");
	 proxyPasswordField.setText("");
	 proxyPasswordField.setPreferredSize(new Dimension(70,20));
      }
      return proxyPasswordField;
   }


   /**
    * Get password field to confirm password for Proxy Authentication
    */
   private JPasswordField getProxyPasswordField2()
   {
      if (proxyPasswordField2 == null) 
      {
	 proxyPasswordField2 = new JPasswordField();
	 proxyPasswordField2.setName("proxyPasswordField2");
	 proxyPasswordField2.setText("");
	 proxyPasswordField2.setPreferredSize(new Dimension(70,20));

      }
      return proxyPasswordField2;
   }

   /**
    * Enables/disables the connection type buttons during a test connection.
    */
   void setEnabledConnTypeButtons(boolean isEnable)
   {
      // Switches both type buttons together, so the connection type cannot change while a test is
      // running.
      getDialupRadioButton().setEnabled( isEnable );
      getInternetRadioButton().setEnabled( isEnable );
   }


   /**
    * Switches the six login labels and fields together. Disabling also empties the user name and
    * both passwords, so turning authentication off discards the typed login. The login check box
    * itself is not touched.
    */
   private void setAuthProxyPanelEnabled(boolean isEnable)
   {
      getProxyUserNameLabel().setEnabled( isEnable );
      getProxyUserNameField().setEnabled( isEnable );
      getProxyPasswordLabel().setEnabled( isEnable );
      getProxyPasswordField().setEnabled( isEnable );
      getProxyPasswordLabel2().setEnabled( isEnable );
      getProxyPasswordField2().setEnabled( isEnable );

      if ( !isEnable )
      {
         getProxyUserNameField().setText("");
         getProxyPasswordField().setText("");
         getProxyPasswordField2().setText("");
      }
   }


   /**
    * @see com.ibm.serviceagent.dialer.SaDialer#getManager()
    */
   private static DialerManager dialerManager = null;
   private JPanel ibmConnectionPanel;
   private JPanel testConnectionPanel;
   private JPanel dialupPanel;
   private JPanel dtPanel;
   private JPanel internetPanel;
   /**
    * Set in the constructor from SaDialer.isDialerSupported() and never changed afterwards.
    */
   private boolean isDialupSupported;

   private static DialerManager getDialerManager() 
   {
      // The manager is cached in a static field shared by every instance. A null result is not
      // cached, so the next call asks SaDialer again.
      if( dialerManager == null ) 
      {
         dialerManager = SaDialer.getManager();
      }
      return dialerManager;
   }
   /**
    * @see com.ibm.serviceagent.dialer.DialerManager#getSystemModemNames()
    * @return Should not return null.
    */
   public static Vector getSystemModemNames()
   {
       // Never returns null: the Vector is empty when there is no manager or DialerException is
       // thrown, and otherwise holds the names in the order the manager gave them.
       Vector v = new Vector();
       DialerManager mgr = getDialerManager();
       if(mgr == null) 
       {
          logger.info("No dialer manager configured into the system!");
       }
       else
       {
           try
           {
               String[] names = mgr.getSystemModemNames();
               int size = names.length;
               for(int i = 0; i<size; i++)
               {
                   v.add(names[i]);
               }
           }
           catch(DialerException e)
           {
               logger.severe("Dialer service failed to acquire system modem names due to exception!" + SaConstants.NL
               + SaLog.getStackTrace(e));
           }
       }
       return v;
   }

   /**
    * Installs the dialer service.
    * @return true if successful
    * @see com.ibm.serviceagent.dialer.DialerManager
    */
   public static boolean installDialerService()
   {
      // Returns true only when a manager exists and the install call did not throw. setPanelData
      // calls it on Windows when the first modem list is empty.
      DialerManager mgr = getDialerManager();
      if( mgr != null ) 
      {
         try 
         {
            mgr.installDialerService();
            return true;
         }
         catch(DialerException e) 
         {
             logger.severe("Dialer service failed to install due to exception!" + SaConstants.NL +
                 SaLog.getStackTrace(e));
         }
      }
      else 
      {
         logger.info("No dialer manager configured into the system!");
      }
      return false;
   }
   /**
    * Uninstalls the Dialer Service.
    * 
    * @return true if uninstalled, false otherwise
    * @see com.ibm.serviceagent.dialer.DialerManager
    */
   public static boolean uninstallDialerService()
   {
      // Follows the same pattern as the install method: true only when a manager exists and the
      // call did not throw; otherwise it logs and returns false.
      DialerManager mgr = getDialerManager();
      if( mgr != null )
      {
         try 
         {
            mgr.uninstallDialerService();
            return true;
         }
         catch(DialerException e) 
         {
             logger.severe("Dialer service failed to install due to exception!" + SaConstants.NL +
                 SaLog.getStackTrace(e));
         }
      }
      else 
      {
         logger.info("No dialer manager configured into the system!");
      }
      return false;
   }

   /**
    * PhoneNumber Object
    */
   PhoneNumber phoneNumbers;

   /**
    * Declared before the logger because static fields are initialized in textual order, and the
    * logger is created from this name.
    */
   private static String panelName = "DtCommsPanel";

   /**
    * Reference to our logger
    */
   private static Logger logger = Logger.getLogger(panelName);

}
