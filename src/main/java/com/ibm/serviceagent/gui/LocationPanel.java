package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.enrollment.Location;
import com.ibm.serviceagent.gui.country.CountryData;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;

/**
 * Swing panel that edits the values stored in Location.properties. It listens to its own fields
 * for changes, to the Apply button for saving, and to country selections made in other panels so
 * the first country chosen anywhere is shared.
 */
public class LocationPanel extends BasePanel implements ActionListener,
		DocumentListener, CountryComboListener {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	//Panel variables
	private JTextArea locTextArea;
	private JLabel addr2Label;
	private LimitLengthTextField addr2Field;
	private JLabel countryLabel;
	private CountryCombo countryComboBox;
	private JLabel addr1Label;
	private LimitLengthTextField addr1Field;
	private JLabel cityLabel;
	private LimitLengthTextField cityField;
	private StateCombo stateComboBox;
	private JLabel stateProvLabel;
	private LimitLengthTextField stateProvField;
	private JLabel postCodeLabel;
	private LimitLengthTextField postCodeField;

	// private members...main panel, flag for first country (used to set focus)
	private JPanel locPanel;
	/**
	 * True while no usable country has been shown. The first real selection is then broadcast to
	 * the other panels through the manager frame, and the flag is cleared.
	 */
	private boolean waitingForFirstCountryToBeEntered = false;

	// used in debug and trace logging
	private static String panelName = "LocationPanel";
	private static Logger logger = Logger.getLogger(panelName);

	public LocationPanel(BaseFrame frame) {

		super(frame);
		setName(panelName);
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		// The whole form sits in one cell at 0,0 of this panel's grid.
		BasePanel.panelConstraints(constraints, 0, 0);
		add(getLocationPanel(), constraints);
		// Data is loaded before listeners are attached, so filling the fields does not mark the
		// panel as changed.
		setPanelData();
		setListeners();
		setErrorSuppressionFlag();
	}

	private JPanel getLocationPanel() {

		GridBagConstraints constraints = new GridBagConstraints();

		if (locPanel == null) {
			locPanel = new JPanel();
			locPanel.setName("LocPanel");
			locPanel.setLayout(new GridBagLayout());
			JSeparator sep1 = new JSeparator();
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new java.awt.Insets(0, 10, 0, 10);
			constraints.gridwidth = 3;
			locPanel.add(sep1, constraints);
			// The text area reuses grid cell 0,0 with the first separator, because
			// labelFieldConstraints resets the position while gridwidth stays at 3.
			BasePanel.labelFieldConstraints(constraints, 0, 0, "Label");
			constraints.gridwidth = 3;
			locPanel.add(getLocTextArea(), constraints);
			BasePanel.labelFieldConstraints(constraints, 0, 1, "Label");
			locPanel.add(getAddr2Label(), constraints);
			JSeparator sep2 = new JSeparator();
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth = 3;
			constraints.insets = new java.awt.Insets(0, 10, 0, 10);
			locPanel.add(sep2, constraints);
			// The second separator sits in row 1 beside the address-2 label. These constraints
			// then place the address-2 field in the same cell.
			BasePanel.labelFieldConstraints(constraints, 1, 1, "Field");
			locPanel.add(getAddr2Field(), constraints);
			BasePanel.labelFieldConstraints(constraints, 0, 2, "Label");
			locPanel.add(getCountryLabel(), constraints);
			BasePanel.labelFieldConstraints(constraints, 1, 2, "Field");
			locPanel.add(getCountryComboBox(), constraints);
			BasePanel.labelFieldConstraints(constraints, 0, 3, "Label");
			locPanel.add(getAddr1Label(), constraints);
			BasePanel.labelFieldConstraints(constraints, 1, 3, "Field");
			locPanel.add(getAddr1Field(), constraints);
			BasePanel.labelFieldConstraints(constraints, 0, 4, "Label");
			locPanel.add(getCityLabel(), constraints);
			BasePanel.labelFieldConstraints(constraints, 1, 4, "Field");
			locPanel.add(getCityField(), constraints);
			BasePanel.labelFieldConstraints(constraints, 0, 5, "Label");
			locPanel.add(getStateProvLabel(), constraints);
			BasePanel.labelFieldConstraints(constraints, 1, 5, "Field");
			locPanel.add(getStateProvField(), constraints);
			// The state text field and the state combo share cell 1,5, and only one of them is
			// visible at a time. Which one is shown depends on whether the selected country has
			// states.
			BasePanel.labelFieldConstraints(constraints, 1, 5, "Field");
			locPanel.add(getStateComboBox(), constraints);
			BasePanel.labelFieldConstraints(constraints, 0, 6, "Label");
			locPanel.add(getPostCodeLabel(), constraints);
			BasePanel.labelFieldConstraints(constraints, 1, 6, "Field");
			locPanel.add(getPostCodeField(), constraints);
		}
		return locPanel;
	}

	/*
	 * Fill the data fields from the Location.properties file
	 */
	void setPanelData() {
		// get the Location object
		Location locationData = null;

		// If Location cannot be built, fatalError is called, but execution still continues to use
		// locationData afterwards.
		try {
			locationData = new Location();
		} catch (Exception e) {
			String msg = BasePanel.getResource("BAD_FILE") + " "
					+ "Location.properties";
			logger.severe(msg + SaConstants.NL + e);
			fatalError(msg);
		}

		// Field names are crossed over. addr1Field holds street address 2, and addr2Field holds
		// street address 1. setStoredData writes them back the same way, so a round trip keeps
		// each value in its own property.
		getAddr1Field().setText(
				BasePanel.filterData(locationData.getStreetAddress2()));

		String countryCode = BasePanel.filterData(locationData
				.getCountryCode());

		// remove leading and trailing white space
		countryCode = countryCode.trim();

		// convert the 2 character country code to the 3 character code
		countryCode = BasePanel.getCountryManager().getCountryA3Code(
				countryCode);

		// The Country Code might be empty, which means there was not
		//  an acceptable default code on the system.  Show the combo with the
		//  marker used to handle this condition.
		displayCountryCombo(countryCode.equals("") ? "UninitializedAndRequired"
				: countryCode);

		// get the two lines of address
		getAddr2Field().setText(
				BasePanel.filterData(locationData.getStreetAddress()));

		getCityField().setText(
				BasePanel.filterData(locationData.getCityOrLocality()));

		// Get the CountryData object from name
		CountryData targetCountry = BasePanel.getCountryManager().getCountry(
				countryCode);
		// An unknown country falls back to the free-text state field.
		if (targetCountry == null) {
			stateProvField.setVisible(true);
			stateComboBox.setVisible(false);
		} else {
			if (targetCountry.hasStates()) {
				stateProvField.setVisible(false);
				stateComboBox.setVisible(true);
				stateComboBox.onChangeStateSet(countryCode, targetCountry);
			} else {
				stateProvField.setVisible(true);
				stateComboBox.setVisible(false);
			}
		}

		String stateProv = BasePanel.filterData(locationData
				.getStateOrProvince());
		// Visibility, set just above, decides which control receives the stored state or province.
		if (stateProvField.isVisible()) {
			getStateProvField().setText(stateProv);
		} else {
			if (stateComboBox.isVisible()) {
				stateComboBox.setSelectedItem(stateProv);
			}
		}

		getPostCodeField().setText(
				BasePanel.filterData(locationData.getPostalCode()));

		return;
	}

	/*
	 * Save the changes to the location properties
	 */
	void setStoredData() {
		Location locationData = null;
		try {
			// get the Location object
			locationData = new Location();
			locationData.setStreetAddress(getAddr2Field().getText());

			//  The country is what is selected in the combo box
			String comp3charCode = (String) getCountryComboBox()
					.getSelectedIsoCode();

			// need the 2 character code from the 3 character one
			String comp2charCode = BasePanel.getCountryManager()
					.getCountryA2Code(comp3charCode);
			locationData.setCountryCode(comp2charCode);
			locationData.setStreetAddress2(getAddr1Field().getText());
			locationData.setCityOrLocality(getCityField().getText());
			// Stays empty if neither state control is visible.
			String stateProv = "";
			if (stateProvField.isVisible()) {
				stateProv = stateProvField.getText();
			} else {
				if (stateComboBox.isVisible()) {
					stateProv = (String) stateComboBox.getSelectedItem();
				}
			}

			locationData.setStateOrProvince(stateProv);
			locationData.setPostalCode(getPostCodeField().getText());
			// Time zone and client locale come from this machine at save time, not from anything
			// the user entered.
			locationData.setTimeZone(SaDateTime.getTimeZoneCode());
			locationData.setClientLocale(Locale.getDefault().toString());
			locationData.setCountryCodeType("ISO2CH");
			locationData.writeFile();

			// changing and saving are mutually exclusive
			panelDataChanged = false;

		} catch (Exception e) {
			// Any failure, including one from writeFile, is shown as a status message and logged,
			// and is not rethrown.
			showStatusMessage("Location.properties");
			logger.severe("Error updating: " + "Location.properties"
					+ SaConstants.NL + e);
		}
		return;
	}

	/*
	 * Add a listener to each of the fields so that changes are noticed.
	 */
	private void setListeners() {
		// The same listener set goes on every editable field. A new field needs its document or
		// action listener and its focus listener added here, or its edits won't enable OK/Apply.
		getAddr2Field().getDocument().addDocumentListener(this);
		getCountryComboBox().addActionListener(this);
		getStateComboBox().addActionListener(this);
		getCityField().getDocument().addDocumentListener(this);
		getAddr1Field().getDocument().addDocumentListener(this);
		getPostCodeField().getDocument().addDocumentListener(this);
		getStateProvField().getDocument().addDocumentListener(this);
		getManagerFrame().addApplyButtonListener(this);
		getAddr2Field().addFocusListener(this);
		getCountryComboBox().addFocusListener(this);
		getCityField().addFocusListener(this);
		getAddr1Field().addFocusListener(this);
		getPostCodeField().addFocusListener(this);
		getStateProvField().addFocusListener(this);
		getStateComboBox().addFocusListener(this);

	}

	/*
	 * Save the panel data when Apply is clicked
	 */
	public void onApply() {

		setStoredData();
		return;
	}

	/*
	 * Report whether the panel data changed when a field gains focus
	 */
	public void focusGained(FocusEvent e) {

		// On both gaining and losing focus, the current changed flag is passed on so the frame can
		// update its state.
		focusChange(panelDataChanged);
		return;
	}

	/*
	 * Report whether the panel data changed when a field loses focus
	 */
	public void focusLost(FocusEvent e) {

		focusChange(panelDataChanged);
		return;
	}

	/*
	 * Mark the panel data as changed and enable the OK/Apply buttons.
	 */
	void changeInPanelData() {
		panelDataChanged = true;
		updateOkApplyButtonState(true);
		return;
	}


	/*
	 * Set the country selection after a country was chosen in this or
	 * another panel.
	 */
	public void onCountrySelectionChanged(String target) {
		// Another panel supplied a country, so this panel stops waiting before it displays that
		// country. If the flag were cleared afterwards instead, displayCountryCombo would fire the
		// selection back out.
		waitingForFirstCountryToBeEntered = false;
		displayCountryCombo(target);
		return;
	}

	/*
	 * Give focus to the first address field.
	 */
	void setPanelFocus() {
		getAddr2Field().requestFocus();
	}

	/*
	 * Select the country in the combo box; if no country is known yet, wait
	 * for the first one to be chosen.
	 */
	private void displayCountryCombo(String country) {

		// The call makes sure the combo exists before the field is used directly.
		getCountryComboBox();
		countryComboBox.setSelectedIsoCode(country);
		// See if we have a valid code
		if (country == null
				|| country.equals("UninitializedAndRequired")
				|| country.equals("UninitializedNotRequired")) {
			// We need to be notified of changes so we can set focus to our
			//  country combo.
			getManagerFrame().addCountryComboListener(this);
			// Note that we have not put up a first country for user
			waitingForFirstCountryToBeEntered = true;
		} else {
			// The first real country shown after waiting is broadcast once to the other panels.
			if (waitingForFirstCountryToBeEntered) {
				getManagerFrame().fireCountrySelectionChanged(country);
				waitingForFirstCountryToBeEntered = false;
			}
		}
		return;

	}

	/**
	 * Country-combo and state-combo events are handled here. A state-combo event only marks the
	 * panel as changed.
	 */
	public void actionPerformed(ActionEvent e) {
		String newCountry;
		if (e.getSource() == countryComboBox) {
			newCountry = (String) getCountryComboBox().getSelectedIsoCode();
			if (waitingForFirstCountryToBeEntered) {
				// The first user choice is sent to other panels that are also waiting for a
				// country.
				getManagerFrame().fireCountrySelectionChanged(newCountry);
				waitingForFirstCountryToBeEntered = false;
			}
			CountryData targetCountry = BasePanel.getCountryManager()
					.getCountry(newCountry);
			// For an unknown code, the state controls are left as they are. When switching to a
			// country without states, the state text is cleared, so a state from the previous
			// country is not saved.
			if (targetCountry != null) {
				if (targetCountry.hasStates()) {
					stateProvField.setVisible(false);
					stateComboBox.setVisible(true);
					stateComboBox
							.onChangeStateSet(newCountry, targetCountry);
				} else {
					stateProvField.setVisible(true);
					stateProvField.setText("");
					stateComboBox.setVisible(false);
				}
			}
			changeInPanelData();
			updateOkApplyButtonState(true);
		} else if (e.getSource() == stateComboBox) {
			changeInPanelData();
		}
	}
	/*
	 * Ensure that all required fields are populated.
	 */

	public boolean isPanelDataValid() {
		// Stays null while every required field is filled. Each empty field appends its label, and
		// the combined list becomes the error message.
		String fields = null;

		if (BasePanel.isEmpty(getAddr2Field().getText())) {
			fields = BasePanel.append(fields, BasePanel.getResource("LP_ADDRESS2"));
		}

		if (BasePanel.isEmpty((String) getCountryComboBox().getSelectedItem())) {
			fields = BasePanel.append(fields, BasePanel.getResource("COUNTRY"));
		}

		if (BasePanel.isEmpty(getAddr1Field().getText())) {
			fields = BasePanel.append(fields, BasePanel.getResource("LP_ADDRESS1"));
		}

		if (BasePanel.isEmpty(getCityField().getText())) {
			fields = BasePanel.append(fields, BasePanel.getResource("CITY"));
		}

		// Only the visible state control is checked. If neither is visible, no state or province
		// is required.
		if (stateProvField.isVisible()) {
			if (BasePanel.isEmpty(stateProvField.getText())) {
				fields = BasePanel.append(fields, BasePanel
						.getResource("LP_STATEPROV"));
			}
		} else {
			if (stateComboBox.isVisible()) {
				if (BasePanel.isEmpty((String) stateComboBox
						.getSelectedItem())) {
					fields = BasePanel.append(fields, BasePanel
							.getResource("LP_STATEPROV"));
				}
			}
		}

		if (BasePanel.isEmpty(getPostCodeField().getText())) {
			fields = BasePanel.append(fields, BasePanel
					.getResource("LP_POSTZIP"));
		}

		if (fields != null) {
			setValidationErrorMesssage(BasePanel.getResource("INVALID_FIELDS")
					+ fields);
			return false;
		} else {
			setValidationErrorMesssage(null);
			return true;
		}
	}

	/*
	 * Returns the three character iso code of the selected country.
	 */
	public String getCountryIsoCode() {
		return (String) getCountryComboBox().getSelectedIsoCode();
	}

	/**
	 * Returns null when neither state control is visible.
	 */
	public String getProvinceName() {
		if (stateProvField.isVisible()) {
			return stateProvField.getText();
		} else {
			if (stateComboBox.isVisible()) {
				return (String) stateComboBox.getSelectedItem();
			} else {
				return null;
			}
		}
	}

	/* ******************************************************* */
	/* BEGIN INTERNAL COMPONENT CREATION */
	/* ******************************************************* */

	/*
	 * Return the locTextArea property value.
	 *
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getLocTextArea() {
		if (locTextArea == null) {
			locTextArea = new JTextArea();
			locTextArea.setWrapStyleWord(true);
			locTextArea.setLineWrap(true);
			locTextArea.setBackground(getBackground());
			locTextArea.setName("LocTextArea");
			locTextArea.setEditable(false);
			locTextArea.setText(BasePanel.getResource("LP_LOC_TEXT"));
			// The read-only text area passes focus straight on to the first address field.
			locTextArea.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					getAddr2Field().requestFocus();
				}
			});
		}
		return locTextArea;
	}

	/*
	 * Return the addr2Label property value.
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getAddr2Label() {
		if (addr2Label == null) {
			addr2Label = new JLabel();
			addr2Label.setName("addr2Label");
			addr2Label.setText(BasePanel.getResource("LP_ADDRESS2"));
			addr2Label.setForeground(Color.black);
		}
		return addr2Label;
	}

	/*
	 * Return the addr2Field property value.
	 *
	 * @return LimitLengthTextField
	 */
	final LimitLengthTextField getAddr2Field() {
		if (addr2Field == null) {
			// The argument to LimitLengthTextField is the length limit for that field: 22 here, 30
			// for address 1, city and state, and 10 for the postal code.
			addr2Field = new LimitLengthTextField(ADDR2_LEN);
			addr2Field.setName("addr2Field");
			addr2Field.setText("");
			addr2Field.setHorizontalAlignment(SwingConstants.LEFT);

		}
		return addr2Field;
	}

	/*
	 * Return the countryLabel property value.
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getCountryLabel() {
		if (countryLabel == null) {
			countryLabel = new JLabel();
			countryLabel.setName("countryLabel");
			countryLabel.setText(BasePanel.getResource("COUNTRY"));
			countryLabel.setForeground(Color.black);
		}
		return countryLabel;
	}

	/*
	 * Return the countryComboBox property value.
	 *
	 * @return CountryCombo
	 */
	private CountryCombo getCountryComboBox() {
		if (countryComboBox == null) {
			countryComboBox = new CountryCombo();
			countryComboBox.setName("countryComboBox");
		}
		return countryComboBox;
	}

	/*
	 * Return the addr1Label property value.
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getAddr1Label() {
		if (addr1Label == null) {
			addr1Label = new JLabel();
			addr1Label.setName("addr1Label");
			addr1Label.setText(BasePanel.getResource("LP_ADDRESS1"));
		}
		return addr1Label;
	}

	/*
	 * Return the addr1Field property value.
	 *
	 * @return com.ibm.serviceagent.gui.LimitLengthTextField
	 */
	private LimitLengthTextField getAddr1Field() {
		if (addr1Field == null) {
			addr1Field = new LimitLengthTextField(ADDR_LEN);
			addr1Field.setName("addr1Field");
			addr1Field.setText("");
			addr1Field.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return addr1Field;
	}

	/*
	 * Return the cityLabel property value.
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getCityLabel() {
		if (cityLabel == null) {
			cityLabel = new JLabel();
			cityLabel.setName("cityLabel");
			cityLabel.setText(BasePanel.getResource("CITY"));
			cityLabel.setForeground(Color.black);
		}
		return cityLabel;
	}

	/*
	 * Return the cityField property value.
	 *
	 * @return com.ibm.serviceagent.gui.LimitLengthTextField
	 */
	private LimitLengthTextField getCityField() {
		if (cityField == null) {
			cityField = new LimitLengthTextField(CITY_LEN);
			cityField.setName("cityField");
			cityField.setText("");
			cityField.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return cityField;
	}

	/*
	 * Return the stateProvLabel property value.
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getStateProvLabel() {
		if (stateProvLabel == null) {
			stateProvLabel = new JLabel();
			stateProvLabel.setName("stateProvLabel");
			stateProvLabel.setText(BasePanel.getResource("LP_STATEPROV"));
			stateProvLabel.setForeground(Color.black);
		}
		return stateProvLabel;
	}

	/*
	 * Return the stateProvField property value.
	 *
	 * @return com.ibm.serviceagent.gui.LimitLengthTextField
	 */
	private LimitLengthTextField getStateProvField() {
		if (stateProvField == null) {
			stateProvField = new LimitLengthTextField(STATE_CODE_LEN);
			stateProvField.setName("stateProvField");
			stateProvField.setText("");
		}
		return stateProvField;
	}

	/*
	 * Return the stateComboBox property value.
	 *
	 * @return com.ibm.serviceagent.gui.StateCombo
	 */
	private StateCombo getStateComboBox() {
		if (stateComboBox == null) {
			stateComboBox = new StateCombo();
			stateComboBox.setName("stateComboBox");
		}
		return stateComboBox;
	}

	/*
	 * Return the postCodeLabel property value.
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getPostCodeLabel() {
		if (postCodeLabel == null) {
			postCodeLabel = new JLabel();
			postCodeLabel.setName("postCodeLabel");
			postCodeLabel.setText(BasePanel.getResource("LP_POSTZIP"));
		}
		return postCodeLabel;
	}

	/*
	 * Return the postCodeField property value.
	 *
	 * @return com.ibm.serviceagent.gui.LimitLengthTextField
	 */
	private LimitLengthTextField getPostCodeField() {
		if (postCodeField == null) {
			postCodeField = new LimitLengthTextField(POST_CODE_LEN);
			postCodeField.setName("postCodeField");
			postCodeField.setText("");
		}
		return postCodeField;
	}

} // end of LocationPanel
