/*
 * Builds a Swing form for one contact's name, country, telephone, extension and email, loads it
 * from SaContactData when constructed, and writes it back when onApply runs. Document and combo
 * listeners set panelDataChanged and enable the OK/Apply buttons, and focus events pass that flag
 * to focusChange. Every country change goes through displayCountryCombo. With no country it waits
 * for one through the frame's CountryComboListener callback; the first real choice is broadcast
 * through the frame; later choices apply country-specific telephone and extension rules.
 * isPanelDataValid gathers all failing fields into one error message.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.enrollment.SaContactData;
import com.ibm.serviceagent.gui.country.CountryData;
import com.ibm.serviceagent.utils.DataValidator;
import com.ibm.serviceagent.utils.SaConstants;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

/*============================================================================*/
/**
* The ContactPanel class provides for entering the contact data fields. 
* This information is stored in SaContactData.properties.

*/
/*===========================================================================*/

public class ContactPanel extends BasePanel implements ActionListener, CountryComboListener {

  private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
 
  // constructor
  public ContactPanel(BaseFrame bf) {
    super(bf);
    setName(panelName);

    // Listeners are registered only after setPanelData, so the initial setText calls do not fire
    // document events that would mark the panel as changed.
    setLayout(new GridBagLayout ());
    GridBagConstraints constraints = new GridBagConstraints ();
    BasePanel.panelConstraints(constraints, 0, 0);
    add(getContactPanel(), constraints);
    
    // initialize the panel
    setPanelData();

    // set the listeners for panel widget changes
    setListeners();

    // set initial error checking state
    setErrorSuppressionFlag();
  }

// widget creation methods

  private JPanel getContactPanel() {
    
    // One constraints object serves every cell, because labelFieldConstraints rewrites it before
    // each add; row 1 is never used.
    GridBagConstraints constraints = new GridBagConstraints ();  

    // init the panel
    if (contactPanel == null) {
      // The inner panel is built only once; later calls return the same instance without adding
      // the widgets again.
      contactPanel = new JPanel();
      contactPanel.setName("ConPanel");
      contactPanel.setLayout(new GridBagLayout ());


      // Name Label
      BasePanel.labelFieldConstraints(constraints, 0, 0, "Label");
      contactPanel.add(getNameLabel(), constraints);

      // Name Field
      BasePanel.labelFieldConstraints(constraints, 1, 0, "Field");
      contactPanel.add(getNameField(), constraints);

      // Country Label
      BasePanel.labelFieldConstraints(constraints, 0, 2, "Label");
      contactPanel.add(getCountryCodeLabel(), constraints);

      // Country Code Combo Box
      BasePanel.labelFieldConstraints(constraints, 1, 2, "Field");
      contactPanel.add(getCountryComboBox(), constraints);

      // Telephone Label
      BasePanel.labelFieldConstraints(constraints, 0, 3, "Label");
      contactPanel.add(getTelephoneLabel(), constraints);

      // Telephone Field
      BasePanel.labelFieldConstraints(constraints, 1, 3, "Field");
      contactPanel.add(getTelephoneField(), constraints);

      // Extension Label
      BasePanel.labelFieldConstraints(constraints, 0, 4, "Label");
      contactPanel.add(getExtensionLabel(), constraints);

      // Extension Field
      BasePanel.labelFieldConstraints(constraints, 1, 4, "Field");
      contactPanel.add(getExtensionField(), constraints);

      // Email Label
      BasePanel.labelFieldConstraints(constraints, 0, 5, "Label");
      contactPanel.add(getEmailLabel(), constraints);

      // Email Field
      BasePanel.labelFieldConstraints(constraints, 1, 5, "Field");
      contactPanel.add(getEmailField(), constraints);

    }
    return contactPanel;
  }

// panel data transfer interface
// initialization and save methods

  // Initialize from properties file
  void setPanelData () {

    // create data object
    SaContactData contactData = null;
    // Building SaContactData reads the stored properties, and a failure is logged with the
    // exception and reported through fatalError.
    try {
      contactData = new SaContactData ();
    }
    catch (Exception e) {
      String msg = getResource("BAD_FILE") + " " + "SaContactData.properties";
      logger.severe(msg + SaConstants.NL + e);
      fatalError(msg);
    }

    // retrieve the full set of data
    getNameField().setText(filterData(contactData.getContactName()));
    getTelephoneField().setText(filterData(contactData.getContactPhone()));
    getExtensionField().setText(filterData(contactData.getContactPhoneExtension()));
    getEmailField().setText(filterData(contactData.getContactEmail()));
    // The stored value is the two-letter code that setStoredData writes, converted here to the
    // three-letter code the combo uses; an empty result selects the "UninitializedAndRequired"
    // marker, so no country is shown and the panel waits for one.
    String countryCode = BasePanel.filterData(contactData.getCountryCode());
    countryCode = countryCode.trim();
    countryCode = getCountryManager().getCountryA3Code(countryCode);
    displayCountryCombo ((countryCode.equals(""))? "UninitializedAndRequired":countryCode);
  }

  // Update properties file
  void setStoredData () {
    //update the data store when Apply is clicked
    SaContactData contactData = null;
    try {
      contactData = new SaContactData (); 
      // retrieve all field values
      contactData.setContactName(getNameField().getText());
      // The combo works in three-letter codes while the stored file holds two-letter codes, the
      // reverse of the conversion in setPanelData.
      String comp3charCode = (String) getCountryComboBox().getSelectedIsoCode();
      String comp2charCode = getCountryManager().getCountryA2Code(comp3charCode);
      contactData.setCountryCode(comp2charCode);
      contactData.setContactPhone(getTelephoneField().getText());

      // a hidden extension field is stored as empty
      LimitLengthNumericField extField = getExtensionField();
      // Visibility comes from processCountry for the current country, and a hidden field may still
      // hold text typed under an earlier country.
      if(extField.isVisible()) {
       contactData.setContactPhoneExtension(getExtensionField().getText());
      }
      else {
       contactData.setContactPhoneExtension("");
      }
      contactData.setContactEmail(getEmailField().getText());
      contactData.writeFile();

      // Update status
      panelDataChanged = false;
    }
    catch (Exception e) {
      // On any failure the status line names the file and the exception goes to the log.
      showStatusMessage("SaContactData.properties");
      logger.severe("Error updating: " + "SaContactData.properties" + 
        SaConstants.NL + e);
    }
  }
  
  // Register listeners for button actions
  private void setListeners() {

    // Every text field and the combo report edits, but only name, combo, telephone and email get
    // focus listeners; the extension field has none.
    getNameField().getDocument().addDocumentListener(this); 
    getCountryComboBox().addActionListener(this);
    getTelephoneField().getDocument().addDocumentListener(this); 
    getExtensionField().getDocument().addDocumentListener(this); 
    getEmailField().getDocument().addDocumentListener(this); 
    getManagerFrame().addApplyButtonListener(this);

    // set a focus listener on the fields
    getNameField().addFocusListener(this); 
    getCountryComboBox().addFocusListener(this);
    getTelephoneField().addFocusListener(this); 
    getEmailField().addFocusListener(this); 
  }

  public void onApply() {
    setStoredData();
  }

  // *** Begin Listener overrides and maintenance methods ***

  // field focus gained
  public void focusGained (FocusEvent e) {
    // Gaining and losing focus both pass on whether unsaved edits exist, so focusChange can react
    // to the current state.
    focusChange(panelDataChanged);
  }

  // field focus lost
  public void focusLost (FocusEvent e) {
    focusChange(panelDataChanged);
  }

  //All document updates funnel through here
  void changeInPanelData() {
    panelDataChanged = true; // local flag for tracking changes in panel
    updateOkApplyButtonState(true);
  }
  
  // country code combo change
  public void actionPerformed (ActionEvent e) {
    // Only events from the country combo are handled here; any other source is ignored.
    if (e.getSource() == countryComboBox) {
      String newCountry = (String) getCountryComboBox().getSelectedIsoCode();
      displayCountryCombo (newCountry);
      changeInPanelData();
      updateOkApplyButtonState(true);
    }
  }

  // method to set focus on specific field in the panel
  void setPanelFocus() {
    getNameField().requestFocus();
  }
  
  //Implements CountryComboListener
  public void onCountrySelectionChanged(String target) {
    // The flag is cleared before the call, so displayCountryCombo applies the country's telephone
    // settings instead of firing the frame event again; for example a callback with a valid code
    // selects it, skips both early returns and reaches processCountry.
    waitingForFirstCountryToBeEntered = false;
    displayCountryCombo (target);
  }
  
  /**
   * Selects the given three-letter code, then takes one of three paths: null or a marker string
   * registers for the frame callback and waits; the first real code after waiting is broadcast
   * through the frame; any other code applies that country's telephone and extension rules.
   */
  private void displayCountryCombo (String country) {
    //Any update to the countryComboBox value must funnel through here
    CountryCombo cBox = getCountryComboBox();
    cBox.setSelectedIsoCode (country);
    // Either marker string or null means no country yet, so this panel registers with the frame
    // and lets another panel's choice arrive through onCountrySelectionChanged.
    if (country == null ||
     country.equals ("UninitializedAndRequired") ||
     country.equals ("UninitializedNotRequired")) {
       getManagerFrame().addCountryComboListener (this);
       waitingForFirstCountryToBeEntered = true;
       //Callback will come through onCountrySelectionChanged
       return;
    }
    // The first real choice made while waiting is sent through the frame so other registered
    // panels take the same country; the telephone settings are left to the callback path rather
    // than applied here.
    if (waitingForFirstCountryToBeEntered == true) {
      getManagerFrame().fireCountrySelectionChanged (country);
      waitingForFirstCountryToBeEntered = false;
      return;
    }
    // apply country-specific telephone and extension settings
    if (cBox.getSelectedIsoCode() != null) {
      CountryData targetCountry = getCountryManager().getCountry(country);
      processCountry (targetCountry, getTelephoneField(), getExtensionLabel(), getExtensionField(), getExtensionField().getText());
    }
    return;  
  }

  // Panel data validation - returns a boolean valid condition and initializes 
  // the error message
  public boolean isPanelDataValid() {
    // Stays null until a check fails; append then gathers each failing field's name, so one
    // message lists every problem at once.
    String fields = null;

    // data required
    if (BasePanel.isEmpty(getNameField().getText()))
      fields = append(fields, getResource("CP_NAME"));
    
    String selCountry = (String) getCountryComboBox().getSelectedIsoCode();
    if (selCountry == null)
      fields = append(fields, getResource("COUNTRY"));

    // Only the length of the telephone number is checked here, against PHONE_NUMBER_MIN_LEN; the
    // extension is not validated.
    if (getTelephoneField().getText().length() < PHONE_NUMBER_MIN_LEN)
      fields = append(fields, getResource("TELEPHONE_LEN_MSG"));

    if (!DataValidator.isValidEMail(getEmailField().getText()))
      fields = append(fields, getResource("EMAIL"));

    // invalid fields found
    if (fields != null) {
      // The message is the INVALID_FIELDS resource followed by the gathered field names, and false
      // tells the caller not to accept the data.
      setValidationErrorMesssage(getResource("INVALID_FIELDS") + fields);
      return false;
    }

    // reset error message
    setValidationErrorMesssage(null);
    // The message was cleared just above, so no error from an earlier failed check remains.
    return true;
  }

  // Getter methods for widgets - lazy instantiation scheme
  private JLabel getNameLabel() {
    // Each widget getter builds its widget on the first call and returns the same instance
    // afterwards, so the layout, data loading and listener setup all act on the same objects in
    // any call order.
    if (nameLabel == null) {

      nameLabel = new JLabel();
      nameLabel.setName("nameLabel");
      nameLabel.setText(getResource("CP_NAME"));
      nameLabel.setForeground(Color.black);
    }
    return nameLabel;
  }
  
  private LimitLengthTextField getNameField() {
    if (nameField == null) {
    
    // The field is built with a length limit of CONTACT_NAME_LEN, and the email field below uses
    // EMAIL_LEN.
    nameField = new LimitLengthTextField(CONTACT_NAME_LEN);
    nameField.setName("nameField");
    nameField.setText("");
    }
    return nameField;
  }

  private CountryCombo getCountryComboBox() {
    if (countryComboBox == null) {
      
      // The combo fills itself from CountryManager, with a blank first entry.
      countryComboBox = new CountryCombo();
      countryComboBox.setName("CountryComboBox");
    }
    return countryComboBox;
  } 
  
  private JLabel getCountryCodeLabel() {
    if (countryCodeLabel == null) {
      
      countryCodeLabel = new JLabel();
      countryCodeLabel.setName("CountryCodeLabel");
      countryCodeLabel.setText(getResource("COUNTRY"));
      countryCodeLabel.setForeground(Color.black);
    }
    return countryCodeLabel;
  } 

  private JLabel getTelephoneLabel() {
    if (telephoneLabel == null) {
      
      telephoneLabel = new JLabel();
      telephoneLabel.setName("TelephoneLabel");
      telephoneLabel.setText(getResource("TELEPHONE"));
      telephoneLabel.setForeground(Color.black);
    }
    return telephoneLabel;
  }
  
  private TelTextField getTelephoneField() {
    if (telephoneField == null) {
      
      telephoneField = new TelTextField(PHONE_NUMBER_LEN);
      telephoneField.setName("TelephoneField");
      telephoneField.setText("");
    }
    return telephoneField;
  }

  private JLabel getExtensionLabel() {
    if (extensionLabel == null) {
      
      extensionLabel = new JLabel();
      extensionLabel.setName("ExtensionLabel");
      extensionLabel.setText(getResource("EXTENSION"));
      extensionLabel.setForeground(Color.black);
    }
    return extensionLabel;
  }

  private LimitLengthNumericField getExtensionField() {
    if (extensionField == null) {
      
      // The extension field is a numeric field limited to EXT_LEN; processCountry may hide it for
      // some countries.
      extensionField = new LimitLengthNumericField(EXT_LEN);
      extensionField.setName("ExtensionField");
      extensionField.setText("");
     }
      return extensionField;
  }

  private LimitLengthTextField getEmailField() {
    if (emailField == null) {
    
    emailField = new LimitLengthTextField(EMAIL_LEN);
    emailField.setName("emailField");
    emailField.setText("");
    }
    return emailField;
  }
 
  private JLabel getEmailLabel() {
    if (emailLabel == null) {
      
      emailLabel = new JLabel();
      emailLabel.setName("emailLabel");
      emailLabel.setText(getResource("EMAIL"));
      emailLabel.setForeground(Color.black);
    }
    return emailLabel;
  }
  
  // widgets
  private JLabel nameLabel;
  private LimitLengthTextField nameField;

  //Country combo box
  private JLabel countryCodeLabel;
  private CountryCombo countryComboBox;

  private JLabel telephoneLabel;
  private TelTextField telephoneField;

  private JLabel extensionLabel;
  private LimitLengthNumericField extensionField;
  
  private JLabel emailLabel;
  private LimitLengthTextField emailField;

  private JPanel contactPanel;

  /**
   * True while the panel has no country and is registered for the frame callback; it decides
   * whether the next real selection is broadcast or applied locally.
   */
  private boolean waitingForFirstCountryToBeEntered = false;

  // private data
  private static String panelName = "ContactPanel";

  private static Logger logger = Logger.getLogger(panelName);
}
