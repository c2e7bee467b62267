/*
 * Builds a Swing settings panel for remote access: a user ID, a password typed twice, a port
 * number, and a list of permitted host addresses or names kept in a combo box. The constructor
 * lays out three lazily built sub-panels and loads current values from AtmExtensionInfo. Only
 * after that does it register listeners, so loading the values does not count as an edit. Text
 * edits and combo selections set the inherited panelDataChanged flag, while the Add and Delete
 * buttons change the combo's list directly. onApply writes everything back through
 * AtmExtensionInfo.writeFile, and isPanelDataValid names any fields that are unacceptable.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.extensions.atm.AtmExtensionInfo;
import com.ibm.serviceagent.utils.SaConstants;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * This class defines the Access-through-the-Manager panel.
 */
public class AtmPanel extends BasePanel implements ActionListener {

    private final static String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	/**
	 * Every component field starts null and is created on the first call to its getter. Other code
	 * reaches components through the getters, so whichever caller comes first, the component
	 * exists before it is used.
	 */
	private JPanel atmConnectPanel = null;
	private JPanel permittedIpsPanel = null;
	private JPanel addIpPanel = null;
	private JLabel atmUserIdLabel = null;
	private JLabel passwordLabel = null;
	private JLabel passwordConfirmLabel = null;
	private JLabel portLabel = null;
	private JLabel ipComboLabel = null;
	private JLabel ipAddLabel = null;
    private AtmCombo atmComboBox = null;
	private JButton addButton = null;
	private JButton deleteButton = null;
	private LimitLengthTextField atmUserIdField = null;
	private LimitLengthNumericField portField = null;

	/**
	 * The password fields use the same lazy pattern, with the implicit null default standing in
	 * for an explicit initializer.
	 */
	JPasswordField passwordField;
	JPasswordField passwordFieldConfirm;
	private LimitLengthTextField ipAddressField = null;

	/**
	 * Construct;
	 * @param parentFrame
	 */
	public AtmPanel(BaseFrame parentFrame) {

		super(parentFrame);

		// panelName is static, so it is already set when the constructor runs; the logger is named
		// from it too.
		setName(panelName);
	    setLayout(new GridBagLayout());
	    GridBagConstraints panelConstraints = new GridBagConstraints();

//----------------------------------------------------------------------------
		// Connect parameters panel
	    panelConstraints(panelConstraints, 0, 0);
    	// The sub-panels are added in this order: connection settings, then new-address entry,
    	// then the permitted list.
    	add(getIdPanel(), panelConstraints);

		// Add IP address  panel
	    panelConstraints(panelConstraints, 0, 1);
    	add(getAddIpPanel(), panelConstraints);

//----------------------------------------------------------------------------
		// Permitted ranges panel
	    panelConstraints(panelConstraints, 0, 2);
    	// All panels are built before setPanelData fills their fields through the same getters.
    	// Listeners are attached only afterwards, so the setText calls made while loading fire no
    	// document events into this panel and the flag stays false.
    	add(getPermittedIpPanel(), panelConstraints);

//----------------------------------------------------------------------------

		// Initialize the data for this panel
		setPanelData();

		// Set up the information change listeners
		setListeners();

		// Set suppression flag for spurious field errors
		setErrorSuppressionFlag();

	}

	/**
	 * Get the panel for the ID and password
	 * @return
	 */
	private JPanel getIdPanel() {

	    // A fresh constraints object is made on every call, but it is used only on the first call.
	    // Later calls return the cached panel.
	    GridBagConstraints constraints = new GridBagConstraints();
		if (atmConnectPanel == null) {
			atmConnectPanel = new JPanel();
			atmConnectPanel.setName("IdPanel");
			atmConnectPanel.setLayout(new GridBagLayout());
			atmConnectPanel.setBorder(getCommonBorder(getResource("ATM_CONNECT_BORDER")));
// 0 ATM User ID [ ] (20)
// 1 Password  [] (20)
// 2 Password Confirm [] (20)
// 3 Port [ ] (5)
			labelFieldConstraints(constraints, 0, 0, "Label");
			// Labels take column 0 and fields column 1. Rows 0 to 3 hold user ID, password,
			// confirmation and port.
			atmConnectPanel.add(getAtmUserIdLabel(), constraints);
			labelFieldConstraints(constraints, 1, 0, "Field");
			atmConnectPanel.add(getAtmUserIdField(), constraints);

			labelFieldConstraints(constraints, 0, 1, "Label");
			atmConnectPanel.add(getPasswordLabel(), constraints);
			labelFieldConstraints(constraints, 1, 1, "Field");
			atmConnectPanel.add(getPasswordField(), constraints);

			labelFieldConstraints(constraints, 0, 2, "Label");
			atmConnectPanel.add(getPasswordConfirmLabel(), constraints);
			labelFieldConstraints(constraints, 1, 2, "Field");
			atmConnectPanel.add(getPasswordConfirmField(), constraints);

			labelFieldConstraints(constraints, 0, 3, "Label");
			atmConnectPanel.add(getPortLabel(), constraints);
			labelFieldConstraints(constraints, 1, 3, "Field");
			atmConnectPanel.add(getPortField(), constraints);
		}

		return atmConnectPanel;
	}

	/**
	 * Get the panel for the allowable IP ranges
	 * @return
	 */
	private JPanel getPermittedIpPanel() {

	    GridBagConstraints constraints = new GridBagConstraints();
		if (permittedIpsPanel == null) {
			permittedIpsPanel = new JPanel();
			permittedIpsPanel.setName("PermittedRangesPanel");
			permittedIpsPanel.setLayout(new GridBagLayout());
			permittedIpsPanel.setBorder(getCommonBorder(getResource("ATM_PERMIT_IP_BORDER")));

			labelFieldConstraints(constraints, 0, 0, "Label");
			permittedIpsPanel.add(getAtmIpComboLabel() , constraints);
			labelFieldConstraints(constraints, 1, 0, "Field");
			permittedIpsPanel.add(getAtmComboBox()  , constraints);

			buttonConstraints(constraints, 3 ,0);
			permittedIpsPanel.add(getDeleteButton(), constraints);

			// Empty filler component
			noEntryConstraints(constraints, 4 ,0);
			// The filler is an anonymous subclass because JComponent is abstract and cannot be
			// instantiated directly.
			permittedIpsPanel.add(
					new JComponent() { },
					horizontalFill(constraints, 5, 6.0));
		}

		return permittedIpsPanel;
	}

	/**
	 * Get the panel for adding a new IP range
	 * @return
	 */
	private JPanel getAddIpPanel() {

	    GridBagConstraints constraints = new GridBagConstraints();
		if (addIpPanel == null) {
			addIpPanel = new JPanel();
			addIpPanel.setName("AddRangesPanel");
			addIpPanel.setLayout(new GridBagLayout());
			addIpPanel.setBorder(getCommonBorder(getResource("ATM_NEW_IP_BORDER")));
			labelFieldConstraints(constraints, 0, 0, "Label");
			addIpPanel.add(getAtmIpAddLabel() , constraints);
			labelFieldConstraints(constraints, 1, 0, "Field");
			addIpPanel.add(getIpAddressField()  , constraints);

			buttonConstraints(constraints, 3, 0);
	    	addIpPanel.add(getAddButton()  , constraints);

			// Empty filler component
			noEntryConstraints(constraints, 4 ,0);
			addIpPanel.add(
					new JComponent() { },
					horizontalFill(constraints, 5, 6.0));

		}

		return addIpPanel;
	}

//****************************************************************************
//****************************************************************************
//****************************************************************************

	/**
	 * Set the initial values in each component
	 */
	void setPanelData() {

		// The fatal error panel needs to be displayed if the file cannot be read
		AtmExtensionInfo atmInfo = null;
		try {
			// The constructor reads the stored settings. Any exception is logged and handed to
			// fatalError, together with a message naming the properties file.
			atmInfo = new AtmExtensionInfo();

		} catch (Exception e) {

			String msg = getResource("BAD_FILE")
						 + " "
						 + "AtmExtensionInfo.properties";
			logger.severe(msg + SaConstants.NL + e);
			fatalError(msg);
		}

		getAtmUserIdField().setText(filterData(atmInfo.getUserName()));

		// Both password fields get the same stored value. That way checkPasswords in
		// isPanelDataValid matches until the user edits one of them.
		getPasswordField().setText(filterData(atmInfo.getPassword()));
		getPasswordConfirmField().setText(filterData(atmInfo.getPassword()));

		// The numeric port is turned into text for the numeric field, for example 8080 becomes
		// "8080".
		getPortField().setText(String.valueOf(atmInfo.getPortNumber()));

        AtmCombo atmCombo = new AtmCombo();
		getAtmComboBox().add(atmCombo);

		return;
	}

	/**
	 * Save the data on the panel to memory and disk
	 */
	void setStoredData() {

		AtmExtensionInfo atmInfo = null;
		try {
			atmInfo = new AtmExtensionInfo();
			// getPassword returns a char array, which is converted to a String because
			// setAccessControl takes the user ID and password as strings.
			String pwd = new String(getPasswordField().getPassword());
			atmInfo.setAccessControl(getAtmUserIdField().getText(), pwd);
	
			// The port text is parsed before anything else uses it. Empty or non-numeric text
			// throws NumberFormatException into the catch below, so nothing is written to the
			// file.
			int port = Integer.parseInt(getPortField().getText());
			// The comparison is on the text, not the parsed number. If the user answers yes, port
			// 21 is stored. Any other answer clears the field and leaves the port unset on
			// atmInfo, but the write below still goes ahead with the other values.
			if (getPortField().getText().equals("21")) {
				String msg = getResource("INVALID_PORT_MESSAGE");
				int answer = getManagerFrame().showYesNoDialog(msg);
				if (answer == JOptionPane.YES_OPTION) {
					atmInfo.setPortNumber(port);
				} else {
					getPortField().setText("");
				}
			} else {
				atmInfo.setPortNumber(port);
			}
//		----------------------------------------
			String allowableIps[] = 
				new String[getAtmComboBox().ipAddresses.size()];
			// The permitted-address list is copied into an array sized to its current length, for
			// example three entries give a three-element array for setAllowableIPs.
			getAtmComboBox().ipAddresses.copyInto(allowableIps);
			atmInfo.setAllowableIPs(allowableIps);
	
			atmInfo.writeFile();

		} catch (Exception e) {
			// Every failure, whether a parse, a setter or writeFile, ends here. The early return
			// skips clearing panelDataChanged, so the panel still counts as changed after a failed
			// save.
			showStatusMessage("AtmExtensionInfo.properties");
			logger.severe("Error updating: AtmExtensionInfo.properties" + SaConstants.NL + e);
			return;
		}

		// The flag is cleared only after writeFile returns without an exception.
		panelDataChanged = false;
		return;
	}

	/**
	 * Set the focus for the first entry field on the panel.
	 *
	 */
	void setPanelFocus() {

		getAtmUserIdField().requestFocus();
		return;
	}

//****************************************************************************
//****************************************************************************

	/**
	 * Add all of the action listeners to the components on this panel.
	 */
	private void setListeners() {

		// The combo gets an action listener, so choosing an entry marks the panel changed through
		// actionPerformed.
		getAtmComboBox().addActionListener(this);

        // Document listeners of text components
		getAtmUserIdField().getDocument().addDocumentListener(this);		
		// All five text components feed the inherited document-listener handling, which marks the
		// panel changed when their text changes.
		getIpAddressField().getDocument().addDocumentListener(this);		
		getPasswordConfirmField().getDocument().addDocumentListener(this);		
		getPasswordField().getDocument().addDocumentListener(this);		
		getPortField().getDocument().addDocumentListener(this);		

		// The combo and the same five text fields report focus changes to focusGained and
		// focusLost.
		getAtmComboBox().addFocusListener(this);
		getAtmUserIdField().addFocusListener(this);
		getIpAddressField().addFocusListener(this);		
		getPasswordConfirmField().addFocusListener(this);		
		getPasswordField().addFocusListener(this);		
		getPortField().addFocusListener(this);		

		// The panel registers itself with the frame's Apply button.
		getManagerFrame().addApplyButtonListener(this);

		return;
	}

	/**
	 * All focus gained are mapped here.
	 */
	public void focusGained(FocusEvent e) {

		// Gaining and losing focus do the same thing: both pass the current change flag to
		// focusChange.
		focusChange(panelDataChanged);
	}

	/**
	 * All focus lost are mapped here.
	 */
	public void focusLost(FocusEvent e) {

		focusChange(panelDataChanged);
	}

	/**
	 * Keyboard data changed: handle in document listener.
	 */
	void changeInPanelData() {

		// Once set, the flag stays true until setStoredData completes without an exception.
		this.panelDataChanged = true;
	}

	/** 
	 * Apply button pushed: send data back to disk
	 */
	public void onApply() {

        setStoredData();

		//If any errors, they will appear on status line
		//Otherwise, data is restored to disk
		return;
	}

	/**
	 * Action listener: the IP address combo is managed here.
	 */
	public void actionPerformed(ActionEvent e) {

		// Click an IP address in the combo
		if (e.getSource() == atmComboBox) {

			// Only events from the combo are handled; events from any other source fall through
			// with no effect. The selected entry is re-applied as the selection, the panel is
			// marked changed, and OK/Apply are enabled.
			String ipAddress = getAtmComboBox().getSelectedIpAddress();
			getAtmComboBox().setSelectedItem(ipAddress);
			
            changeInPanelData();
			updateOkApplyButtonState(true);
            return;
		} 
	}

	/**
	 * Validate the current state of the panel data.
	 * Set the error message if invalid data exists.
	 * 
	 * @return
	 */
	public boolean isPanelDataValid() {

		// fields stays null until a check fails, and each failure appends that field's display
		// name. For example, an empty user ID and port text "abc" give the INVALID_FIELDS text
		// followed by the USERNAME and PORT names.
		String fields = null;

		if (isEmpty(getAtmUserIdField().getText())) {
			fields = append(fields, getResource("USERNAME"));
		}

		if (!GuiUtils.checkPasswords(getPasswordField(), getPasswordConfirmField())) {
			fields = append(fields, getResource("PASSWORD"));
		}

		if (!GuiUtils.isValidPortNumber(getPortField().getText())) {
			fields = append(fields,	getResource("PORT"));
		}

		// An empty combo fails validation, so at least one permitted address is required. The
		// asterisk on the list's label marks this.
		if (getAtmComboBox().getItemCount() == 0) {
			fields = append(fields,	getResource("ATM_IP_ADDRESS"));
		}

		// Display error message and exit
		if (fields != null) {
			setValidationErrorMesssage(getResource("INVALID_FIELDS") + fields);
			return false;
		}

		// No errors found, erase prior message
		setValidationErrorMesssage(null);
		return true;
	}

//********************************************************************************************************************************************
//********************************************************************************************************************************************
//********************************************************************************************************************************************
// Access to components
//********************************************************************************************************************************************
//********************************************************************************************************************************************
//********************************************************************************************************************************************
//********************************************************************************************************************************************

	// Fixed column definition 
	//----------------------------------------------------------------------------

	/**
	 * Get the ATM User ID label 
	 * @return
	 */
	private JLabel getAtmUserIdLabel() {
		if (atmUserIdLabel == null) {
			atmUserIdLabel = new JLabel();
			atmUserIdLabel.setName("AtmUserIdLabel");
			atmUserIdLabel.setText(getResource("USERNAME"));
			atmUserIdLabel.setForeground(Color.black);
		}
		return atmUserIdLabel;
	}

	//----------------------------------------------------------------------------

	/**
	 * Get the ATM User ID field 
	 * @return
	 */
	private LimitLengthTextField getAtmUserIdField() {
		if (atmUserIdField == null) {
			// The user ID field's limit comes from ATM_ID_PW_LEN, which is inherited.
			atmUserIdField = new LimitLengthTextField(ATM_ID_PW_LEN);
			atmUserIdField.setName("AtmUserIdField");
		}
		return atmUserIdField;
	}

	//----------------------------------------------------------------------------

	/**
	 * Get the Password label 
	 * @return
	 */
	private JLabel getPasswordLabel() {
		if (passwordLabel == null) {
			passwordLabel = new JLabel();
			passwordLabel.setName("PasswordLabel");
			passwordLabel.setText(getResource("PASSWORD"));
			passwordLabel.setForeground(Color.black);
		}
		return passwordLabel;
	}

	//----------------------------------------------------------------------------

	/**
	 * Get the Password field 
	 * @return
	 */
	private JPasswordField getPasswordField() {
		if (passwordField == null) {
			// The JPasswordField constructor argument sets the visible width in columns. It does
			// not cap how many characters can be entered.
			passwordField = new JPasswordField(20);
			passwordField.setName("PasswordField");
		}
		return passwordField;
	}

	//----------------------------------------------------------------------------

	/**
	 * Get the Confirmation password label 
	 * @return
	 */
	private JLabel getPasswordConfirmLabel() {
		if (passwordConfirmLabel == null) {
			passwordConfirmLabel = new JLabel();
			passwordConfirmLabel.setName("ConfirmPasswordLabel");
			passwordConfirmLabel.setText(getResource("PASSWORD_CONFIRM"));
			passwordConfirmLabel.setForeground(Color.black);
		}
		return passwordConfirmLabel;
	}

	/**
	 * Get the Confirmation password field 
	 * @return
	 */
	private JPasswordField getPasswordConfirmField() {
		if (passwordFieldConfirm == null) {
			passwordFieldConfirm = new JPasswordField(20);
			passwordFieldConfirm.setName("ConfirmPasswordField");
		}
		return passwordFieldConfirm;
	}

	//----------------------------------------------------------------------------

	/**
	 * Get the Port label 
	 * @return
	 */
	private JLabel getPortLabel() {
		if (portLabel == null) {
			portLabel = new JLabel();
			portLabel.setName("PortLabel");
			portLabel.setText(getResource("PORT"));
			portLabel.setForeground(Color.black);
		}
		return portLabel;
	}

	//----------------------------------------------------------------------------

	/** 
	 * Get the Port field 
	 * @return
	 */
	private LimitLengthNumericField getPortField() {
		if (portField == null) {
			// The port field uses the numeric field type with the inherited PORT_LEN limit.
			portField = new LimitLengthNumericField(PORT_LEN);
			portField.setName("PortField");
		}
		return portField;
	}

	// Ip addresses panel

	//----------------------------------------------------------------------------

	/**
	 * Get the IP address label 
	 * @return
	 */
	private JLabel getAtmIpComboLabel() {
		if (ipComboLabel == null) {
			ipComboLabel = new JLabel();
			ipComboLabel.setName("IpAddressCombo");
			// The asterisk marks the permitted list as required; isPanelDataValid rejects an empty
			// combo.
			ipComboLabel.setText(getResource("ATM_IP_ADDRESS") + "*");
			ipComboLabel.setForeground(Color.black);
		}
		return ipComboLabel;
	}

	//----------------------------------------------------------------------------

	/** 
	 * Get the IP address Combo box (existing list)
	 * @return
	 */
	private AtmCombo getAtmComboBox() {
		if (atmComboBox == null) {
			// This single instance is the source that actionPerformed compares events against.
			atmComboBox = new AtmCombo();
			atmComboBox.setName("AtmComboBox");
			atmComboBox.setForeground(Color.black);
		}
		return atmComboBox;
	}

	//----------------------------------------------------------------------------

	/**
	 * Get the Delete button
	 * @return
	 */
	JButton getDeleteButton() {
		if (deleteButton == null) {
			deleteButton = new JButton();
			deleteButton.setName("DeleteButton");
			deleteButton.setText(getResource("DELETE_BUTTON"));
			deleteButton.setForeground(Color.black);
		
			// Deletion asks for confirmation first and reports the outcome on the status line.
			// Removing an item does not itself call changeInPanelData here.
			deleteButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					String ipAddress = null;

					// Get the name from the IP address list box
					ipAddress = getAtmComboBox().getSelectedIpAddress();
					// With no selection there is nothing to remove, so an error dialog is shown
					// and the list is left untouched.
					if (ipAddress == null) {
						getManagerFrame().showErrorDialog(getResource("DELETE_ERROR"));
						return;
					}

					String msg = getResource("DELETE_IP_CONFIRM");
					int answer = getManagerFrame().showYesNoDialog(msg);

					if (answer == JOptionPane.YES_OPTION) {

						// The item is removed by its value, which is the same string the combo
						// reported as selected.
						getAtmComboBox().removeItem(ipAddress);
						showStatusMessage(getResource("DELETE_IP_MESSAGE"));
					} else {
						showStatusMessage(getResource("NO_DELETE_IP_MESSAGE"));
					}
				}
			});
		}
		return deleteButton;
	}

	//****************************************************************************
	//****************************************************************************
	//****************************************************************************
	//****************************************************************************

	//----------------------------------------------------------------------------

	/**
	 * Get the IP address label 
	 * @return
	 */
	private JLabel getAtmIpAddLabel() {
		if (ipAddLabel == null) {
			ipAddLabel = new JLabel();
			ipAddLabel.setName("IpAddressAdd");
			ipAddLabel.setText(getResource("ATM_IP_ADDRESS"));
			ipAddLabel.setForeground(Color.black);
		}
		return ipAddLabel;
	}

	//----------------------------------------------------------------------------

	/** 
	 * Get the IP address entry field
	 * @return
	 */
	private LimitLengthTextField getIpAddressField() {
		if (ipAddressField == null) {
			ipAddressField = new LimitLengthTextField(IP_ADDR_LEN);
			ipAddressField.setName("IpAddressAddField");
		}
		return ipAddressField;
	}

	//----------------------------------------------------------------------------

	/**
	 * Get the Add button
	 * @return
	 */
	JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton();
			addButton.setName("AddButton");
			addButton.setText(getResource("ADD_BUTTON"));
			addButton.setForeground(Color.black);

			// The checks run in a fixed order: empty text, duplicate, syntax, and then the resolve
			// result. Each failing check except the last shows its own dialog and returns before
			// anything is added.
			addButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {

					String newIpAddress = null;

					// Get the a numeric-only IP address or alphanumeric hostname from the  field
					newIpAddress = getIpAddressField().getText();
					
					// Check whether hostname or numeric IP address is valid 
					boolean addressOk = GuiUtils.checkInetAddress(getIpAddressField().getText());
					
					if (isEmpty(newIpAddress)) {
						String msg = getResource("ADD_ERROR");
						getManagerFrame().showErrorDialog(msg);
						getIpAddressField().requestFocus();
						return;
					}
					
					// The duplicate test is an exact string match against the combo's stored list,
					// so "hostA" and "HOSTA" count as different entries.
					if (getAtmComboBox().ipAddresses.indexOf(newIpAddress) != -1) {
						String msg = getResource("DUPLICATE_ATM_IP");  // Duplicate IP address 
						getManagerFrame().showErrorDialog(msg);
						getIpAddressField().setText("");
						getIpAddressField().requestFocus();
						return;
					}
					
					if (!GuiUtils.basicInetAddressSyntaxCheck(newIpAddress)) {
						String msg = getResource("INVALID_ATM_IP");
						getManagerFrame().showErrorDialog(msg);
						getIpAddressField().setText("");
						getIpAddressField().requestFocus();
						return;
					}
					
					// When the address fails the resolve check, the field is cleared and refocused
					// without a dialog from this listener.
					if (!addressOk) {
						getIpAddressField().setText("");
						getIpAddressField().requestFocus();
					}
					
					// Only an address that passes every check is added. The entry field is then
					// cleared for the next address.
					if (addressOk) {
						getAtmComboBox().addItem(newIpAddress);
						showStatusMessage(getResource("ADD_IP_MESSAGE"));
						getIpAddressField().setText("");	
					}
				}
			});
		}
		return addButton;
	}

//*********************************************************************************************************************************************************
//*********************************************************************************************************************************************************
//*********************************************************************************************************************************************************

	private static String panelName = "AtmPanel";
	private static Logger logger = Logger.getLogger(panelName);

}
