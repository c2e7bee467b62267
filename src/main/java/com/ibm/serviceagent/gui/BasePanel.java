/*
 * Abstract base for the tabbed settings panels of a frame, supplying text lookup, validation
 * feedback, dialog helpers and GridBag layout presets. Subclasses register it as a document and
 * focus listener on their fields, so every edit calls changeInPanelData and focus changes can call
 * focusChange. focusChange checks isPanelDataValid and drives the frame's status line and OK/Apply
 * button. The resource bundle and country manager are static, loaded on first use and shared by
 * all panels. Most instance helpers go through the owning BaseFrame, which must be set.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.ibm.serviceagent.gui.country.CountryData;
import com.ibm.serviceagent.gui.country.CountryManager;
import com.ibm.serviceagent.utils.I18N;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

abstract public class BasePanel extends JPanel implements DocumentListener, ApplyButtonListener, FocusListener, GuiConstants {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	
	/**
	 * Reported by hasPanelDataChanged; only subclasses set it.
	 */
	protected boolean panelDataChanged = false;
	/**
	 * When true, validation errors are kept off the status line and getValidationErrorMesssage
	 * returns null.
	 */
	private boolean suppressPanelErrors;
	private static CountryManager countryManager;
	private BaseFrame managerFrame;
	private String validationErrorMesssage;
	private static ResourceBundle rb;
	
	/**
	 * A null frame leaves managerFrame unset, so any later call that reaches the frame (status
	 * messages, button state, isSelected) would throw.
	 */
	public BasePanel(BaseFrame managerFrame) {

		if (managerFrame != null) {
			this.managerFrame = managerFrame;
		}
		suppressPanelErrors = false;
	}

	static PropertyResourceBundle loadPropertyResourceBundle(String resourceName, Locale locale) {
		return I18N.loadPropertyResourceBundle(resourceName, locale);
	}

	static PropertyResourceBundle loadPropertyResourceBundle(String resourceName) {
		return I18N.loadPropertyResourceBundle(resourceName);
	}

	static PropertyResourceBundle getResourceFile(String fileName) {
		return I18N.getResourceFile(fileName);
	}

	public static String locateTranslatedFile(String baseName, String ext) {
		return I18N.locateTranslatedFile(baseName, ext);
	}

	/**
	 * Called from all three DocumentListener callbacks on each text edit.
	 */
	abstract void changeInPanelData();

	/**
	 * Consulted by focusChange and setErrorSuppressionFlag.
	 */
	abstract boolean isPanelDataValid();

	/**
	 * Fills the widgets from stored data; refreshPanelData calls it.
	 */
	abstract void setPanelData();

	abstract void setStoredData();

	abstract void setPanelFocus();

	static String getResource(String key) {
		return I18N.getResource(getResourceBundle(), key);
	}

	static String getResource(String key, Object[] params) {
		return I18N.getResource(getResourceBundle(), key, params);
	}

	static String getResource(String key, String param) {
		return I18N.getResource(getResourceBundle(), key, param);
	}

	/**
	 * Loads the mpsaText bundle on the first call only, using BaseFrame.appLocale if it is set and
	 * the default lookup otherwise. A locale set after that first call does not change the cached
	 * bundle. Synchronized so concurrent first calls load it once.
	 */
	static synchronized ResourceBundle getResourceBundle() {

		if (rb == null) {
			if (BaseFrame.appLocale == null) {
				rb = loadPropertyResourceBundle("mpsaText");
			} else {
				rb = loadPropertyResourceBundle("mpsaText", BaseFrame.appLocale);
			}
		}
		return rb;
	}

	public void insertUpdate(DocumentEvent e) {

		changeInPanelData();
	}

	public void removeUpdate(DocumentEvent e) {

		changeInPanelData();
	}

	public void changedUpdate(DocumentEvent e) {

		changeInPanelData();
	}

	public void onTabbedPaneSelection() {
		
	}
	
	public void onProgramClose() {
		
	}
	
	public boolean hasPanelDataChanged() {

		return panelDataChanged;
	}

	public void refreshPanelData() {

		setPanelData();
	}

	void showStatusMessage(String msg) {

		managerFrame.showMessage(msg);
	}

	String getStatusMessage() {

		return managerFrame.getStatusMessage();
	}

	void updateOkApplyButtonState(boolean printErrorMsg) {
		
		managerFrame.updateOkApplyButtonState(printErrorMsg);
	}
	
	/**
	 * Applies a country's lengths to the phone and extension widgets; a null country leaves them
	 * unchanged. For example, with a phone limit of 10 and 12 digits typed, only the first 10 are
	 * kept.
	 */
	void processCountry(CountryData targetCountry, TelTextField telField, JLabel extLabel, LimitLengthNumericField extField, String extData) {

		if (targetCountry != null) {
			int countryPhoneLength = targetCountry.getPhoneLen();
			int countryExtensionLength = targetCountry.getPhoneExtLen();

			telField.updateLimit(countryPhoneLength);
			if (telField.getText().length() > countryPhoneLength) {
				telField.setText(telField.getText().substring(0, countryPhoneLength));
			}
			// A zero extension length means the country has no extension, so the field is hidden
			// and its text cleared rather than kept.
			if (countryExtensionLength == 0) {
				extLabel.setVisible(false);
				extField.setVisible(false);
				extField.setText("");
			} else {
				extLabel.setVisible(true);
				extField.setVisible(true);
				extField.setText(extData);
				extField.updateLimit(countryExtensionLength);
			}
		}
	}

	/**
	 * Maps null and any value beginning with "Uninitialized" to an empty string, so "Uninitialized
	 * value" becomes "".
	 */
	static String filterData(String data) {

		if (data == null)
			return "";
		if (data.startsWith("Uninitialized"))
			return "";
		return data;
	}

	/**
	 * Whitespace-only text also counts as empty.
	 */
	static boolean isEmpty(String data) {

		if (data == null)
			return true;
		if (data.trim().length() == 0)
			return true;
		return false;
	}

	/**
	 * Brings this panel's tab forward, then focuses and selects the bad field if one is given,
	 * then shows the message. The parent must be a JTabbedPane or the cast throws.
	 */
	void indicateError(JTextField field, String message) {

		((JTabbedPane) getParent()).setSelectedComponent(this);
		if (field != null) {
			field.requestFocus();
			field.selectAll();
		}
		showStatusMessage(message);
	}

	/**
	 * Rewrites one keyword in a section of SaComm.sections in the properties directory by removing
	 * it and adding it back with the new value, then saving the file. Any exception while loading,
	 * editing or writing makes it return false.
	 */
	static boolean updateSaCommKeyword(String sectionName, String keyword, String value) {

		SectionedControlFile saComm = null;
		try {
			saComm = new SectionedControlFile(SaLocation.getPropertiesDir() + SaConstants.FS + "SaComm.sections");
			Section systemSection = saComm.getSection(sectionName);
			systemSection.removeKeyword(keyword);
			systemSection.addValue(keyword, value);
			saComm.writeFile();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Does nothing unless this panel is the frame's selected one. An invalid panel disables
	 * OK/Apply and shows its error unless errors are suppressed. A valid panel with changed data
	 * clears the status line and enables OK/Apply only when every panel checks out; otherwise it
	 * lists the invalid panels.
	 */
	protected void focusChange(boolean dataChanged) {

		if(!isSelected()) return;
		
		if (!isPanelDataValid()) {
			
			if(!suppressPanelErrors){
				showStatusMessage(getValidationErrorMesssage());
			}
			getManagerFrame().disableOkApplyButton();
		} else {
			if (dataChanged) {
				showStatusMessage("");
				if (managerFrame.checkAllPanels()) {
					managerFrame.enableOkApplyButton();
				} else {
					String invalidPanels = managerFrame.getInvalidPanels();
					if (invalidPanels != null) {
						showStatusMessage(getResource("PANEL_INVALID") + invalidPanels);
					}
				}
			}
		}
	}

	/**
	 * Compared by equals against the frame's selected panel.
	 */
	boolean isSelected() {

		return (equals(managerFrame.getSelectedPanel()));
	}

	/**
	 * there are cases where the program must be terminated when a critical error occurs.
	 */
	void fatalError(String message) {

		JOptionPane.showMessageDialog(managerFrame, message + ". " + SaConstants.NL + getResource("FATAL_ERROR"), getResource("APP_NAME_SHORT"), JOptionPane.ERROR_MESSAGE);
		// Ends the JVM with status 1 once the dialog is dismissed.
		System.exit(1);
	}

	/**
	 * Builds a comma-separated list with asterisks stripped from each item. append("Name",
	 * "*Phone") gives "Name,Phone", append(null, "*Phone") gives "Phone", and a null field adds an
	 * empty item.
	 */
	static String append(String msg, String field) {

		if (field == null) {
			field = "";
		} else {
			field = replace(field, '*', "");
		}

		if (msg == null) {
			return field;
		}
		return msg + "," + field;
	}

	/**
	 * Replaces every occurrence of one char with a string, so an empty replacement deletes it:
	 * replace("a*b*", '*', "") gives "ab". Null text returns null.
	 */
	static String replace(String text, char target, String replacement) {

		if (text == null)
			return null;

		StringBuffer buffer = new StringBuffer();
		String returnValue;
		char c;

		for (int i = 0; i < text.length(); i++) {
			c = text.charAt(i);
			if (c == target) {
				buffer.append(replacement);
			} else {
				buffer.append(c);
			}
		}
		returnValue = buffer.toString();

		return returnValue;
	}

	/* ********************************************************
	 * Graphic User Interface supporting methods
	 * ******************************************************** */

	public TitledBorder getCommonBorder(String label) {

		EtchedBorder border = new EtchedBorder();
		// Etched titled border, with the title at the top in TITLE_FONT and black.
		return BorderFactory.createTitledBorder(border, label, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, TITLE_FONT, new Color(0, 0, 0));
	}

	/**
	 * Sets each of these fields, giving a single left-anchored, unstretched cell with no insets or
	 * padding. Because every field is set, reusing one constraints object carries no earlier
	 * values into them.
	 */
	static void basicConstraints(GridBagConstraints c, int x, int y) {

		c.gridx = x;
		c.gridy = y;

		c.gridheight = 1;
		c.gridwidth = 1;

		c.weightx = 1.0;
		c.weighty = 1.0;

		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;

		c.insets = new Insets(0, 0, 0, 0);
		c.ipadx = 0;
		c.ipady = 0;
	}

	/**
	 * A type of exactly "Label" gets one column with weight 1 and a left margin. Any other value
	 * is treated as a field spanning two columns with weight 6, so fields take six times as much
	 * spare width as labels in the same row.
	 */
	static void labelFieldConstraints(GridBagConstraints c, int x, int y, String type) {

		c.gridx = x;
		c.gridy = y;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.weighty = 1.0;

		if (type.equals("Label")) {
			c.gridwidth = 1;
			c.weightx = 1.0;
			c.insets = new Insets(10, 10, 10, 0);
		} else {
			c.gridwidth = 2;
			c.weightx = 6.0;
			c.insets = new Insets(10, 0, 10, 10);
		}
	}

	static void panelConstraints(GridBagConstraints c, int x, int y) {
		
		c.gridx = x;
		c.gridy = y;

		c.gridwidth = 1;
		c.gridheight = 1;

		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;

		c.weightx = 1.0;
		c.weighty = 1.0;

		c.insets = new Insets(10, 10, 5, 10);
	}

	static void buttonConstraints(GridBagConstraints c, int x, int y) {

		c.gridx = x;
		c.gridy = y;

		c.gridwidth = 1;
		c.gridheight = 1;

		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;

		c.weightx = 1.0;
		c.weighty = 1.0;

		c.insets = new Insets(0, 10, 10, 0);
	}

	/**
	 * Sets only position, fill, weights and insets; gridwidth, gridheight and anchor keep whatever
	 * values the object already holds.
	 */
	public static void noEntryConstraints(GridBagConstraints c, int x, int y) {

		c.gridx = x;
		c.gridy = y;

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 1.0;

		c.insets = new Insets(5, 5, 5, 5);

	}
	
	/**
	 * This method set a column to take up horizontal cell space
	 */
	public static GridBagConstraints horizontalFill(GridBagConstraints c, int width, double weight) {
		
		// The result is a new object with only gridwidth and weightx set; all other values are
		// GridBagConstraints defaults.
		GridBagConstraints padding = new GridBagConstraints();
		padding.gridwidth = width;
		padding.weightx = weight;
		
		return padding;
	}
	public boolean getSuppressPanelErrors()
	{
		return this.suppressPanelErrors;
	}
	public void setSuppressPanelErrors(boolean suppressPanelErrors)
	{
		this.suppressPanelErrors = suppressPanelErrors;
	}
	
	/**
	 * Fetched once and cached for all panels. If CountryManager returns none, an error dialog is
	 * shown and the program exits with status 1.
	 */
	public static synchronized CountryManager getCountryManager() {
		
		if (countryManager == null) {
			
			countryManager = CountryManager.getInstance();
			
			if (countryManager == null) {
				JOptionPane.showMessageDialog(null, getResource("NO_COUNTRY_INFO"), getResource("FATAL_ERROR"),
						JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
			
		}	
		
		return countryManager;
		
	}
	
	public BaseFrame getManagerFrame() {
		return managerFrame;
	}
	
	public String getValidationErrorMesssage() {
		// Returns null while suppression is on, and focusChange passes that value to the status
		// line.
		if(suppressPanelErrors) return null; 
		return this.validationErrorMesssage;
	}
	/**
	 * The flag is set to true ONLY when the panel is currently not valid.
	 * It is reset to false when the panel is valid.
	 */
	protected void setErrorSuppressionFlag(){
		// Re-evaluates validity at the moment of the call, so the flag reflects the data at that
		// point.
		if(!isPanelDataValid()){
			suppressPanelErrors = true;
		}else{
			suppressPanelErrors = false;
		}
	}
	public void setValidationErrorMesssage(String validationErrorMesssage)
	{
		this.validationErrorMesssage = validationErrorMesssage;
	}
	/**
	 * Enables or disables the panel and its direct children only; components inside nested
	 * containers keep their state.
	 */
	void setEnabled(JPanel panel, boolean enabled){
		panel.setEnabled(enabled);
		Component[]comp = panel.getComponents();
		int size=comp.length;
		for(int i=0;i<size;i++){
			comp[i].setEnabled(enabled);
		}
	}
	protected void showProblem(String message) {
		
		// Appends a newline and the FATAL_ERROR text but, unlike fatalError, leaves the program
		// running.
		JOptionPane.showMessageDialog(getManagerFrame(), message + com.ibm.serviceagent.utils.SaConstants.NL + getResource("FATAL_ERROR"),
				getResource("APP_NAME_SHORT"), JOptionPane.ERROR_MESSAGE);
	}
	protected void showStop(String message){
		JOptionPane.showMessageDialog(getManagerFrame(), message, 
				getResource("APP_NAME_SHORT"), JOptionPane.ERROR_MESSAGE);
	}
	protected void showWarning(String message){
		JOptionPane.showMessageDialog(getManagerFrame(), message, 
				getResource("APP_NAME_SHORT"), JOptionPane.WARNING_MESSAGE);
	}
	protected void showSuccess(String message){
		JOptionPane.showMessageDialog(getManagerFrame(), message, 
				getResource("APP_NAME_SHORT"), JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * Returns JOptionPane's result code: YES_OPTION, NO_OPTION, or CLOSED_OPTION if the dialog is
	 * closed.
	 */
	protected int askYesNoQuestion(String message){
		int selected = JOptionPane.showConfirmDialog(getManagerFrame(), message,
				getResource("APP_NAME_SHORT"), JOptionPane.YES_NO_OPTION);
		return  selected;
	}
	private static Logger logger = Logger.getLogger("BasePanel");
	
}
