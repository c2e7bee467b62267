package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.enrollment.Company;
import com.ibm.serviceagent.gui.country.CountryData;
import com.ibm.serviceagent.utils.DataValidator;
import com.ibm.serviceagent.utils.SaConstants;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.JSeparator;

/**
 * This class contains fields to edit the Company file. It contains:
 * <ul>
 *    <li>companyPanel - <code>JPanel</code></li>
 *    <li>companyField - <code>LimitLengthTextField</code></li>
 *    <li>companyLabel - <code>JLabel</code></li>
 *    <li>countryComboBox - <code>CountryCombo</code></li>
 *    <li>countryLabel - <code>JLabel</code></li>
 *    <li>telephoneField - <code>TelTextField</code></li>
 *    <li>telephoneLabel- <code>JLabel</code></li>
 *    <li>extensionField - <code>LimitLengthNumericField</code></li>
 *    <li>extensionLabel - <code>JLabel</code></li>
 *    <li>emailField - <code>LimitLengthTextField</code></li>
 *    <li>emailLabel - <code>JLabel</code></li>
 *    <li>idTextArea - <code>JTextArea</code></li>
 *    <li>idField - <code>LimitLengthTextField</code></li>
 *    <li>idLabel - <code>JLabel</code></li>
 *  </ul>
 */
public class CompanyPanel extends BasePanel
		implements CountryComboListener, ActionListener {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004."; 
	
	// top-level component
	private javax.swing.JPanel companyPanel = null;
	private javax.swing.JLabel companyLabel = null;
	private com.ibm.serviceagent.gui.LimitLengthTextField companyField = null;
	private javax.swing.JLabel countryLabel = null;
	private com.ibm.serviceagent.gui.CountryCombo countryComboBox = null;
	private javax.swing.JLabel telephoneLabel = null;
	private com.ibm.serviceagent.gui.TelTextField telephoneField = null;
	private javax.swing.JLabel extensionLabel = null;
	private LimitLengthNumericField extensionField= null;
	private javax.swing.JLabel emailLabel = null;
	private LimitLengthTextField emailField = null;
	private javax.swing.JTextArea idTextArea = null;
	private javax.swing.JLabel idLabel = null;
	private LimitLengthTextField idField = null;

	private boolean waitingForFirstCountryToBeEntered = false;

	private static String panelName = "CompanyPanel"; //$NON-NLS-1$
	private static Logger logger = Logger.getLogger(panelName);


	// __________________________________________________________________________
	// constructor method
	
	/**
	 * Normal settings are used for all fields.
	 */
	public CompanyPanel(BaseFrame bf)
	{
		super(bf);
		
		this.setName(panelName);
		setLayout(new GridBagLayout());
		// add contained panels to Panel
		GridBagConstraints companyConstraints = new GridBagConstraints();
		panelConstraints(companyConstraints,0,0);
		add(getCompanyPanel(), companyConstraints);

		setPanelData();
		setListeners();
		setErrorSuppressionFlag();

		return;
	}


	/**
	 *  This method creates and initialises all of the components on the Company panel.
	 * */

	private javax.swing.JPanel getCompanyPanel()
	{
		if (companyPanel == null)
		{
			companyPanel = new javax.swing.JPanel();
			companyPanel.setName("CompanyPanel"); //$NON-NLS-1$
			companyPanel.setLayout(new GridBagLayout());
			GridBagConstraints companyGBC = new GridBagConstraints();

			// build panel, adding label and field in pairs
			companyPanel = new javax.swing.JPanel();
			companyPanel.setName("CompanyPanel"); //$NON-NLS-1$
			companyPanel.setLayout(new GridBagLayout());

			labelFieldConstraints(companyGBC,0,0,"Label"); //$NON-NLS-1$
			companyPanel.add(getCompanyLabel(), companyGBC);

			labelFieldConstraints(companyGBC,1,0,"Field"); //$NON-NLS-1$
			companyPanel.add(getCompanyField(), companyGBC);

			labelFieldConstraints(companyGBC,0,1,"Label");  //$NON-NLS-1$
			companyPanel.add(getCountryLabel(), companyGBC);

			labelFieldConstraints(companyGBC,1,1,"Field");  //$NON-NLS-1$
			companyPanel.add(getCountryComboBox(), companyGBC);

			labelFieldConstraints(companyGBC,0,2,"Label"); //$NON-NLS-1$
			companyPanel.add(getTelephoneLabel(), companyGBC);

			labelFieldConstraints(companyGBC,1,2,"Field");  //$NON-NLS-1$
			companyPanel.add(getTelephoneField(), companyGBC);

			labelFieldConstraints(companyGBC,0,3,"Label"); //$NON-NLS-1$
			companyPanel.add(getExtensionLabel(), companyGBC);

			labelFieldConstraints(companyGBC,1,3,"Field");  //$NON-NLS-1$
			companyPanel.add(getExtensionField(), companyGBC);

			labelFieldConstraints(companyGBC,0,4,"Label"); //$NON-NLS-1$
			companyPanel.add(getEmailLabel(), companyGBC);

			labelFieldConstraints(companyGBC,1,4,"Field");  //$NON-NLS-1$
			companyPanel.add(getEmailField(), companyGBC);
			
			labelFieldConstraints(companyGBC,0,5,"Label"); //$NON-NLS-1$
			companyGBC.gridwidth = 3;
			companyPanel.add(getIdTextArea(), companyGBC);

			JSeparator sep1 = new JSeparator();
			companyGBC.anchor = GridBagConstraints.NORTH;
			companyGBC.fill =GridBagConstraints.HORIZONTAL;
			companyGBC.insets = new Insets(0,10,0,10);
			companyPanel.add(sep1, companyGBC);

			labelFieldConstraints(companyGBC,0,6,"Label"); //$NON-NLS-1$
			companyPanel.add(getIdLabel(), companyGBC);

			JSeparator sep2 = new JSeparator();
			companyGBC.gridwidth = 3;
			companyGBC.anchor = GridBagConstraints.NORTH;
			companyGBC.fill = GridBagConstraints.HORIZONTAL;
			companyGBC.insets = new Insets(0,10,0,10);
			companyPanel.add(sep2, companyGBC);
			
			labelFieldConstraints(companyGBC,1,6,"Field");  //$NON-NLS-1$
			companyPanel.add(getIdField(), companyGBC);
		}
		return companyPanel;
	}
	
	
	
	/**
	 * This method populates all of the components on the Company panel.
	 */
	void setPanelData(){

		Company c = null;
		try {
			c = new Company();
		} catch (Exception e){
			String msg = getResource("BAD_FILE") + " " + "Company.properties"; //$NON-NLS-1$ //$NON-NLS-2$
			logger.severe(msg + SaConstants.NL + e);
			fatalError(msg);
		}
		// If constructing Company throws, c is still null here; these calls then depend on
		// fatalError not returning.
		getCompanyField().setText(filterData(c.getCompanyName()));
		getTelephoneField().setText(filterData(c.getCompanyPhoneNumber()));

		String cc = c.getCountryCode();
		cc = filterData(cc);
		// The stored code is trimmed before lookup so that surrounding blanks do not prevent it
		// from matching a known two-character code.
		cc = cc.trim();
		// Convert the two character code to a three character code.
		cc = getCountryManager().getCountryA3Code(cc);

		// An empty code becomes the "UninitializedAndRequired" marker, which makes
		// displayCountryCombo register for the first country chosen on another panel instead of
		// setting up the telephone fields.
		displayCountryCombo( cc.equals("") ? "UninitializedAndRequired" : cc ); //$NON-NLS-1$ //$NON-NLS-2$

		getExtensionField().setText(filterData(c.getCompanyPhoneExtension()));
		getEmailField().setText(filterData(c.getCompanyEmail()));
		getIdField().setText(filterData(c.getIbmEnterpriseNumber()));
	}

	/**
	 * This method gets all of the field values and stores them in the Company 
	 * file.
	 */
	void setStoredData() {

		Company c = null;
		try {
			c = new Company();
			c.setCompanyName(getCompanyField().getText());
			c.setCompanyPhoneNumber(getTelephoneField().getText());
			// The combo holds three-character codes while the Company file stores two-character
			// codes, so the conversion here mirrors the one in setPanelData.
			String comp3charCode = (String) getCountryComboBox().getSelectedIsoCode();
			String comp2charCode = getCountryManager().getCountryA2Code(comp3charCode);
			c.setCountryCode(comp2charCode);
			LimitLengthNumericField extField = getExtensionField();
			// When the extension field is hidden for the chosen country, an empty extension is
			// written so that a value typed for an earlier country is not kept.
			if ( extField.isVisible() ) {
				c.setCompanyPhoneExtension(getExtensionField().getText());
			} else {
				c.setCompanyPhoneExtension(""); //$NON-NLS-1$
			}
			c.setCompanyEmail(getEmailField().getText());
			c.setIbmEnterpriseNumber(getIdField().getText());
			// The locale saved is the JVM default at the moment of saving, not one taken from any
			// field on this panel.
			c.setCompanyLocale(Locale.getDefault().toString());
			c.writeFile();
			// The changed flag is cleared only after writeFile returns; if any step throws, the
			// flag stays set and the data still counts as unsaved.
			panelDataChanged = false;
			
		} catch (Exception e){
			showStatusMessage("Company.properties"); //$NON-NLS-1$
			logger.severe("Error updating: Company.properties" + SaConstants.NL + e); //$NON-NLS-1$
		}
	}

	
	/**
	 * This method sets the focus for this panel.
	 */
	void setPanelFocus(){
		getCompanyField().requestFocus();
	}

	/**
	 * This method adds listeners to all the appropriate events and fields.
	 */
	private void setListeners() {

		// Every text field reports edits through its document, so typing marks the panel as
		// changed without waiting for a focus change.
		getCompanyField().getDocument().addDocumentListener(this);
		getCountryComboBox().addActionListener(this);
		getTelephoneField().getDocument().addDocumentListener(this);
		getExtensionField().getDocument().addDocumentListener(this);
		getEmailField().getDocument().addDocumentListener(this);
		getIdField().getDocument().addDocumentListener(this);

		getManagerFrame().addApplyButtonListener(this);

		// Focus listeners are attached to the company, country, telephone and email fields only;
		// the extension and id fields do not trigger focusChange.
		getCompanyField().addFocusListener(this);
		getCountryComboBox().addFocusListener(this);
		getTelephoneField().addFocusListener(this);
		getEmailField().addFocusListener(this);
	}
		
	// __________________________________________________________________________
	// listener management methods
	
	
	void changeInPanelData(){
		panelDataChanged = true;
		updateOkApplyButtonState(true);
	}

	
	/**
	 * Action on Apply button
	 */
	public void onApply() {
		setStoredData();
	}


	// Focus events
	public void focusGained(FocusEvent e) {
		focusChange(panelDataChanged);
 	}

	
	public void focusLost(FocusEvent e){
		focusChange(panelDataChanged);
	}
	
	// Action events
	public void actionPerformed(ActionEvent e) {

		// Only country selections are handled here; other action sources registered with this
		// panel, such as the Apply button listener, fall through and do nothing.
		if (e.getSource() == countryComboBox) {
			String newCountry = (String) getCountryComboBox().getSelectedIsoCode();

			// The new selection goes through displayCountryCombo so that the telephone and
			// extension fields are reconfigured and, on the first choice, other panels are
			// notified.
			displayCountryCombo( newCountry ); 

			changeInPanelData();
			updateOkApplyButtonState(true);   // No validation required

		}

	}

	
	
	/**
	 * Called by the manager frame when the country selection changes
	 * while this panel is waiting for a first country.
	 * <p>
	 * Updates the combo box with the new selection.
	 */
	public void onCountrySelectionChanged(String target) {

		// no longer waiting for a first country
		waitingForFirstCountryToBeEntered = false;

		displayCountryCombo(target);
	} 
	
	
	/** A helper method which displays the ISO code for the given country.
	 * <p> If the country is null or uninitialised, this panel registers with the
	 * manager frame to be told about the first country selected elsewhere.
	 * Otherwise the telephone and extension fields are set up for the country.
	 */

	private void displayCountryCombo(String country) {
		
		CountryCombo cBox = getCountryComboBox();
		// The selection is set before the checks below, so even the uninitialised markers are
		// passed to the combo.
		cBox.setSelectedIsoCode(country);

		// Both uninitialised markers and null are handled the same way: the panel listens for a
		// country chosen elsewhere and skips the telephone setup.
		if (country == null 
				|| country.equals("UninitializedAndRequired") //$NON-NLS-1$
				|| country.equals("UninitializedNotRequired")) { //$NON-NLS-1$
			
			// Get notified by the manager frame.
			getManagerFrame().addCountryComboListener(this);
			waitingForFirstCountryToBeEntered = true;

			return;
		}

		// Only the first real country after waiting is broadcast to the other panels; this call
		// returns early and does not run processCountry itself.
		if (waitingForFirstCountryToBeEntered) {
			// This is the first time a country has been selected,
			// so fire off the country change event to the others
			getManagerFrame().fireCountrySelectionChanged(country);
			waitingForFirstCountryToBeEntered = false;
			return;
		}
		
		// must be a country code we know about
		if (cBox.getSelectedIsoCode() != null) {

			CountryData targetCountry = getCountryManager().getCountry(country);

			processCountry(
							targetCountry, 
							getTelephoneField(),
							getExtensionLabel(),
							getExtensionField(),
							getExtensionField().getText());
		}

	}

	
	/**
	 * Check entered Company panel details are valid including the correct length
	 * of the Telephone.
	 */
	public boolean isPanelDataValid()	{
	
		// Stays null while every field is valid; each failing check appends its label, so several
		// problems are reported together in one message.
		String fields = null;

		// Check Company present
		if (isEmpty(getCompanyField().getText()))	{
				fields = append(fields, getResource("CMP_COMPANY")); //$NON-NLS-1$
		}

		// Check Country  present
		String selCountry = (String) getCountryComboBox().getSelectedIsoCode();
		if (isEmpty(selCountry))	{
				fields = append(fields, getResource("COUNTRY")); //$NON-NLS-1$
		}

		// Check Telephone length
		if ((getTelephoneField().getText()).length() < PHONE_NUMBER_MIN_LEN)	{
			fields = append(fields, getResource("TELEPHONE_LEN_MSG")); //$NON-NLS-1$
		}

		// Check the Email generally if filled in
		String eMail = getEmailField().getText();
		// Email is optional; it is validated only when something has been entered.
		if (!isEmpty(eMail) && !DataValidator.isValidEMail(eMail)){
			fields = append(fields, getResource("EMAIL")); //$NON-NLS-1$
		}

	 // issue error messages as necessary
		if (fields != null)	{
			setValidationErrorMesssage(getResource("INVALID_FIELDS") + fields);//$NON-NLS-1$
		   return false;
		}
			setValidationErrorMesssage(null);
		 return true;
	}
	
	
	/**
	 * This method initializes companyLabel
	 * 
	 * @return javax.swing.JLabel
	 */    
	private javax.swing.JLabel getCompanyLabel() {
		if (companyLabel == null) {
			companyLabel = new javax.swing.JLabel();
			companyLabel.setName("CompanyLabel"); //$NON-NLS-1$
			companyLabel.setText(getResource("CMP_COMPANY")); //$NON-NLS-1$
			companyLabel.setForeground(Color.black);
		}
		return companyLabel;
	}
	
	/**
	 * This method initializes companyField
	 * 
	 * @return com.ibm.serviceagent.gui.LimitLengthTextField
	 */    
	private com.ibm.serviceagent.gui.LimitLengthTextField getCompanyField() {
		if (companyField == null) {
			// The company name is limited to 30 characters.
			companyField = new LimitLengthTextField(COMPANY_LEN);
			companyField.setName("CompanyField"); //$NON-NLS-1$
			companyField.setText(""); //$NON-NLS-1$
		}
		return companyField;
	}
	
	/**
	 * This method initializes countryLabel
	 * 
	 * @return javax.swing.JLabel
	 */    
	private javax.swing.JLabel getCountryLabel() {
		if (countryLabel == null) {
			countryLabel = new javax.swing.JLabel();
			countryLabel.setName("CountryLabel"); //$NON-NLS-1$
			countryLabel.setText(getResource("COUNTRY")); //$NON-NLS-1$
			countryLabel.setForeground(Color.black);
		}
		return countryLabel;
	}
	

	/**
	 * This method initializes countryComboBox
	 * 
	 * @return com.ibm.serviceagent.gui.CountryCombo
	 */    
	private com.ibm.serviceagent.gui.CountryCombo getCountryComboBox() {
		if (countryComboBox == null) {
			countryComboBox = new CountryCombo();
			countryComboBox.setName("CountryComboBox"); //$NON-NLS-1$
		}
		return countryComboBox;
	}
	
	/**
	 * This method initializes telephoneLabel
	 * 
	 * @return javax.swing.JLabel
	 */    
	private javax.swing.JLabel getTelephoneLabel() {
		if (telephoneLabel == null) {
			telephoneLabel = new javax.swing.JLabel();
			telephoneLabel.setName("TelephoneLabel"); //$NON-NLS-1$
			telephoneLabel.setText(getResource("TELEPHONE")); //$NON-NLS-1$
			telephoneLabel.setForeground(Color.black);
		}
		return telephoneLabel;
	}
	
	/**
	 * This method initialises TelephoneField.
	 * 
	 * @return com.ibm.serviceagent.gui.TelTextField
	 */    
	private com.ibm.serviceagent.gui.TelTextField getTelephoneField() {
		if (telephoneField == null) {
		        telephoneField = new TelTextField(PHONE_NUMBER_LEN);
		        telephoneField.setName("TelephoneField"); //$NON-NLS-1$
		        telephoneField.setText(""); //$NON-NLS-1$
		}
		return telephoneField;
	}

	/**
	 * This method initializes extensionLabel
	 * 
	 * @return javax.swing.JLabel
	 */    
	private javax.swing.JLabel getExtensionLabel() {
		if (extensionLabel == null) {
			extensionLabel = new javax.swing.JLabel();
			extensionLabel.setName("ExtensionLabel"); //$NON-NLS-1$
			extensionLabel.setText(getResource("EXTENSION")); //$NON-NLS-1$
			extensionLabel.setForeground(Color.black);
		}
		return extensionLabel;
	}	
	/**
	 * This method initialises ExtensionField.
	 * 
	 * @return LimitLengthNumericField
	 */    
	private LimitLengthNumericField getExtensionField() {
		if (extensionField == null) {
		        // The extension field is created with a limit of 0; processCountry later sets it
		        // up for the selected country.
		        extensionField = new LimitLengthNumericField(EXT_DEFAULT_LEN);
		        extensionField.setName("ExtensionField"); //$NON-NLS-1$
		        extensionField.setText(""); //$NON-NLS-1$
		}
		return extensionField;
	}
	
	/**
	 * This method initializes emailLabel
	 * 
	 * @return javax.swing.JLabel
	 */    
	private javax.swing.JLabel getEmailLabel() {
		if (emailLabel == null) {
			emailLabel = new javax.swing.JLabel();
			emailLabel.setName("EmailLabel"); //$NON-NLS-1$
			emailLabel.setText(getResource("EMAIL_NOT_REQ")); //$NON-NLS-1$
			emailLabel.setForeground(Color.black);
		}
		return emailLabel;
	}
	
	/**
	 * This method initializes emailField
	 * 
	 * @return LimitLengthTextField
	 */    
	private LimitLengthTextField getEmailField() {
		if (emailField == null) {
		        emailField = new LimitLengthTextField(EMAIL_LEN);
		        emailField.setName("EmailField"); //$NON-NLS-1$
		        emailField.setText(""); //$NON-NLS-1$
		}
		return emailField;
	}
	
	/**
	 * This method initializes idTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */    
	private javax.swing.JTextArea getIdTextArea() {
		if (idTextArea == null) {
			idTextArea = new javax.swing.JTextArea();
			idTextArea.setWrapStyleWord(true);
			idTextArea.setLineWrap(true);
			idTextArea.setBackground(this.getBackground());
			idTextArea.setName("IdTextArea"); //$NON-NLS-1$
			idTextArea.setEditable(false);
			idTextArea.setText(getResource("CMP_ECI_TEXT")); //$NON-NLS-1$

			// Move the focus to the next components.
			idTextArea.addFocusListener(new FocusAdapter(){
				
				public void focusGained(FocusEvent e){
					getIdField().requestFocus();
				}
				
			});
		}
		return idTextArea;
	}
	
	/**
	 * This method initializes idLabel
	 * 
	 * @return javax.swing.JLabel
	 */    
	private javax.swing.JLabel getIdLabel() {
		if (idLabel == null) {
			idLabel = new javax.swing.JLabel();
			idLabel.setName("IdLabel"); //$NON-NLS-1$
			idLabel.setText(getResource("CMP_ID")); //$NON-NLS-1$
			idLabel.setForeground(Color.black);
		}
		return idLabel;
	}
	
	/**
	 * This method initialises IdField.
	 * 
	 * @return LimitLengthTextField
	 */    
	final LimitLengthTextField getIdField() {
		if (idField == null) {
		        // The enterprise number is limited to 10 characters drawn from ASCII letters,
		        // digits, hyphen and period.
		        idField = new LimitLengthTextField(ECI_LEN, ECI_CHARACTERS );
		        idField.setName("IdField"); //$NON-NLS-1$
		        idField.setText(""); //$NON-NLS-1$
		}
		return idField;
	}	
}
