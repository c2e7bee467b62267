package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.MpsaControl;
import com.ibm.serviceagent.enrollment.IbmSystemInfo;
import com.ibm.serviceagent.enrollment.MpsaInitialization;
import com.ibm.serviceagent.errors.Reporting;
import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.gui.extensions.GuiExtensions;
import com.ibm.serviceagent.gui.extensions.TabbedPanel;
import com.ibm.serviceagent.sacomm.commander.SaCommander;
import com.ibm.serviceagent.utils.MpsaRole;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Native ESA Manager GUI.
 */
public class BaseFrame extends javax.swing.JFrame implements GuiConstants {

	/**
	 * Constant used in test framework
	 */
	public static final String TESTING_ARG = "-test";

	private javax.swing.JButton bOk;

	private javax.swing.JButton bCancel;

	private javax.swing.JButton bApply;

	private javax.swing.JButton bHelp;

	private javax.swing.JButton bBack;

	private javax.swing.JButton bNext;

	private javax.swing.JLabel message;

	private javax.swing.JLabel systemNameField;

	private javax.swing.JLabel systemNameLabel;

	private javax.swing.JLabel machineTypeModelLabel;

	private javax.swing.JLabel machineTypeModelField;

	private javax.swing.JLabel serialNumberLabel;

	private javax.swing.JLabel serialNumberField;

	private javax.swing.JLabel systemRoleLabel;

	private javax.swing.JLabel systemRoleField;

	private javax.swing.JPanel systemInfoPanel;

	private javax.swing.JPanel buttonPanel;

	private javax.swing.JPanel mainPanel;

	private javax.swing.JTabbedPane tabbedPane;

	private GeneralPanel generalPanel;

	private SystemPanel systemPanel;

	private CompanyPanel companyPanel;

	private EmailAlertsPanel emailAlertsPanel;

	private SNMPPanel snmpPanel;

	private LocationPanel locationPanel;

	private ContactPanel contactPanel;

	private DtCommsPanel dtCommsPanel;

	private DaCommsPanel daCommsPanel;

	private AdvancedPanel advancedPanel;

	private HistoryPanel historyPanel;

	private javax.swing.JPanel messagePanel;

	private javax.swing.JPanel logoPanel;

	private InventoryPanel inventoryPanel;

	private static Logger logger = Logger.getLogger("BaseFrame");

	private IbmSystemInfo systemInfo;

	private Vector buttonListener;

	/**
	 * Country combobox listener used to pass the country and province pressed in the location panel
	 * available combo box to the CompanyPanel country and province drop downs
	 */
	private Vector countryComboListener;

	// Holds a String of invalid panels that needs to be corrected.
	private String invalidPanels;

	protected static boolean testing;

	protected static boolean testWizardMode;

	protected static int testCondition;

	protected static Locale appLocale;

	public static void main(String[] args) {

		// GUI test support
		boolean testMode = false;
		int testCon = 0;

		// Simple check for testing
		for (int i = 0; i < args.length; i++) {
			// The test flag is matched without regard to case. testCon is always 0 from the
			// command line.
			if (TESTING_ARG.equalsIgnoreCase(args[i]))
				testMode = true;
		}

		// Set the width and the height of the ESA GUI.
		Dimension prefFrameSize = getPreferredFrameSize();
		int width = (int) prefFrameSize.getWidth();
		int height = (int) prefFrameSize.getHeight();

		try {
			SaCommander.initRmi();
			BaseFrame fw = new BaseFrame(width, height, testMode, testCon, false, null);
			fw.showMessage("");
		}
		catch (Exception e) {
			logger.severe(SaLog.getStackTrace(e));
			String msg = e.getMessage();
			// An exception with no message still shows its type, followed by the fatal error text.
			if (null == msg || "".equals(msg))
				msg = e.toString() + "\n\n" + BasePanel.getResource("FATAL_ERROR");
			JOptionPane.showMessageDialog(null, msg, BasePanel.getResource("APP_NAME"), JOptionPane.ERROR_MESSAGE);
			// Any startup failure ends the process with status 1 after the dialog.
			System.exit(1);
		}
	}

	/**
	 * This method will return prefered frame size according to the screen height size.
	 */
	public static Dimension getPreferredFrameSize() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Screens taller than 600 pixels get an 800x650 frame, and smaller screens get 800x593.
		if (screenSize.getHeight() > 600.0) {
			return new Dimension(800, 650);
		}
		else {
			return new Dimension(800, 593);
		}
	}

	/**
	 * Constructor
	 * 
	 * @param testMode A boolean value to tell if the application is being tested or not.
	 * @param testState This is a condition to test this gui.
	 * @param wizardMode Set to true if the wizard is to be run.
	 * @throws Exception
	 */
	public BaseFrame(int w, int h, boolean testMode, int testState, boolean wizardMode, Locale configLocale)
		throws Exception {
		SplashScreen ss = null;
		try {
			// Check the environment is sane.
			SaLocation.checkEnvironment();

			// Begin Splash screen processing
			ss = new SplashScreen(SaLocation.getLibDir() + SaConstants.FS + "esa-splash.png");
			// The splash is shown before logging and extensions start, and the finally block
			// closes it even if startup throws.
			ss.splash();

			//
			// from this point onwards all exceptions and messages must be
			// inserted into the catcher ( SaLog.install() )
			//

			// Initialize the logging services
			SaLog.install();

			// Initialize the extension framework
			SaExtensionBroker.install();

			try {
				// The extension framework may replace the system look and feel. Any failure keeps
				// the Swing default.
				UIManager.setLookAndFeel(GuiExtensions.getLookAndFeelClass(UIManager.getSystemLookAndFeelClassName()));
			}
			catch (Exception e) { /* just don't set */
			}

			try {
				// Fonts are set before any panel is created, so every component picks them up.
				UIManager.put("Label.font", GuiConstants.MSG_FONT);
				UIManager.put("CheckBox.font", GuiConstants.MSG_FONT);
				UIManager.put("TextArea.font", GuiConstants.MSG_FONT);
				UIManager.put("Button.font", GuiConstants.MSG_FONT);
				UIManager.put("TabbedPane.font", GuiConstants.MSG_FONT);
				UIManager.put("RadioButton.font", GuiConstants.MSG_FONT);
				String imageIcon = SaLocation.getLibDir() + SaConstants.FS + "eServiceS.gif";
				setIconImage(new ImageIcon(imageIcon).getImage());
			}
			catch (Exception e) { /* just don't set */
			}

			// The test flags are static and are set before getTabbedPane reads testing to choose
			// the tabs.
			testing = testMode;
			testCondition = testState;
			testWizardMode = wizardMode;

			/* Choose locale if command line parametes specified. */
			if (configLocale == null)
				appLocale = Locale.getDefault();
			else
				appLocale = configLocale;

			/* Closing is handled by the window listener below */
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

			/* Listens to see if user presses the close button X. */
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					displayConfirmMessage(0);
				}
			});

			// ESA help
			try {
				/* Ensure the Help broker is set up */
				URL url = new File(SaLocation.getHelpDir(), "esaHelp.hs").toURL();
				// If the help set fails to load, mainHelpBroker stays null and the Help button
				// only shows an unavailable message.
				mainHelpSet = new HelpSet(null, url);
				mainHelpBroker = mainHelpSet.createHelpBroker();
			}
			catch (Exception e) {
				logger.warning("Problem with esaManager help." + SaConstants.NL + e + SaConstants.NL
					+ SaLog.getStackTrace(e));
			}

			/* Setup the GUI layout */
			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraints = new GridBagConstraints();

			BasePanel.noEntryConstraints(constraints, 0, 0);
			constraints.insets = new Insets(2, 5, 0, 5);
			// getSystemInfoPanel also loads the system data, and exits the process if the system
			// info file cannot be read.
			mainPanel.add(getSystemInfoPanel(), constraints);

			BasePanel.noEntryConstraints(constraints, 0, 1);
			constraints.insets = new Insets(0, 5, 0, 5);
			mainPanel.add(getTabbedPane(), constraints);

			BasePanel.noEntryConstraints(constraints, 0, 2);
			constraints.insets = new Insets(0, 5, 0, 5);
			mainPanel.add(getButtonPanel(), constraints);
			// Listeners need the buttons created by getButtonPanel and the help broker set up
			// above, so this order must stay.
			setButtonListeners();
			setButtonPanel();

			BasePanel.noEntryConstraints(constraints, 0, 3);
			constraints.insets = new Insets(0, 5, 2, 5);
			mainPanel.add(getMessagePanel(), constraints);

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension windowSize = new Dimension(w, h);
			// This centres the frame on the screen. On a 1024x768 screen an 800x650 frame goes to
			// x = 512 - 400 = 112 and y = 384 - 325 = 59.
			setBounds(screenSize.width / 2 - windowSize.width / 2, screenSize.height / 2 - windowSize.height / 2, w, h);

			Container cp = getContentPane();
			cp.add(mainPanel);

			// The frame starts with OK and Apply disabled until panel data changes and validates.
			disableOkApplyButton();

			/* Set the title of the JFrame */
			setTitle(BasePanel.getResource("APP_NAME"));
		}
		finally {
			if (ss != null)
				ss.close();
		}

		/* Show the ESA interface */
		setVisible(true);
	}

	public JPanel getSelectedPanel() {
		return (JPanel) tabbedPane.getSelectedComponent();
	}

	/**
	 * @return The country chosen by user in location panel, null if Location Panel wasn't accessed
	 */
	public String getCountryInLocationPanel() {
		return (null != locationPanel) ? locationPanel.getCountryIsoCode() : null;
	}

	/**
	 * @return The province chosen by user in location panel, null if Location Panel wasn't accessed
	 */
	public String getProvinceInLocationPanel() {
		return (null != locationPanel) ? locationPanel.getProvinceName() : null;
	}

	// Add a chgneListener to our tabbed pane so that when it changes, our help
	// will change too!
	private javax.swing.JTabbedPane getTabbedPane() {
		// All panels are built even if their tab is not added, because validation and refresh code
		// later reads those fields.
		tabbedPane = new JTabbedPane();

		generalPanel = new GeneralPanel(BaseFrame.this);
		systemPanel = new SystemPanel(BaseFrame.this);
		companyPanel = new CompanyPanel(BaseFrame.this);
		locationPanel = new LocationPanel(BaseFrame.this);
		contactPanel = new ContactPanel(BaseFrame.this);
		dtCommsPanel = new DtCommsPanel(BaseFrame.this);
		daCommsPanel = new DaCommsPanel(BaseFrame.this);
		advancedPanel = new AdvancedPanel(BaseFrame.this);
		historyPanel = new HistoryPanel(BaseFrame.this);
		emailAlertsPanel = new EmailAlertsPanel(BaseFrame.this);
		snmpPanel = new SNMPPanel(BaseFrame.this);
		inventoryPanel = new InventoryPanel(BaseFrame.this);

		tabbedPane.add(systemPanel, BasePanel.getResource("SYS_TAB"));
		tabbedPane.add(companyPanel, BasePanel.getResource("CMP_TAB"));
		tabbedPane.add(contactPanel, BasePanel.getResource("CP_TAB"));
		tabbedPane.add(locationPanel, BasePanel.getResource("LP_TAB"));

		// Test mode adds both comms panels and the e-mail panel so either role can be exercised.
		// In normal mode the role picks the DT panels or the DA panel.
		if (testing) {
			tabbedPane.add(dtCommsPanel, BasePanel.getResource("COMM_TAB"));
			tabbedPane.add(daCommsPanel, BasePanel.getResource("COMM_TAB"));
			tabbedPane.add(emailAlertsPanel, BasePanel.getResource("EAP_TAB"));
		}
		else if (MpsaRole.isDt()) {
			tabbedPane.add(dtCommsPanel, BasePanel.getResource("COMM_TAB"));
			tabbedPane.add(emailAlertsPanel, BasePanel.getResource("EAP_TAB"));
		}
		else {
			tabbedPane.add(daCommsPanel, BasePanel.getResource("COMM_TAB"));
		}
		tabbedPane.add(snmpPanel, BasePanel.getResource("SNMP_TAB"));

		tabbedPane.add(advancedPanel, BasePanel.getResource("ADV_TAB"));
		tabbedPane.add(historyPanel, BasePanel.getResource("HIST_TAB"));
		tabbedPane.add(inventoryPanel, BasePanel.getResource("INV_TAB"));
		tabbedPane.add(generalPanel, BasePanel.getResource("GEN_TAB"));

		// Add all tabbed panel extensions, if any
		TabbedPanel[] tps = GuiExtensions.getTabbedPanels();

		if (tps.length == 0)
			logger.fine("No tabbed panel extensions to add!");

		for (int i = 0; i < tps.length; i++) {
			TabbedPanel tp = tps[i];

			String label = tp.getLabel(BasePanel.getResourceBundle());
			BasePanel panel = tp.createPanel(this);

			if (panel == null) {
				logger.info("Tabbed panel \"" + label + "\" could not be created!");
				continue;
			}

			logger.info("Adding tabbed panel \"" + label + "\"!");

			tabbedPane.add(panel, label);
		}

		tabbedPane.addChangeListener(new ChangeListener() {

			/* Panel that was selected before the current one */
			private BasePanel previousPanel = null;

			public void stateChanged(ChangeEvent e) {
				int currentTab = tabbedPane.getSelectedIndex();
				Component currentComponent = tabbedPane.getComponentAt(currentTab);
				if (currentComponent instanceof BasePanel)
					((BasePanel) currentComponent).onTabbedPaneSelection();
				if (mainHelpBroker != null)
					CSH.setHelpIDString(bHelp, tabbedPane.getComponentAt(currentTab).getName());

				/*
				 * Stop suppressing errors of the previous panel once its data has changed
				 */
				if (null != previousPanel && previousPanel.getSuppressPanelErrors() && previousPanel.hasPanelDataChanged()) {
					previousPanel.setSuppressPanelErrors(false);
				}

				// checkAllPanels also rebuilds invalidPanels, which the else branch reads.
				if (checkAllPanels()) { /* Will also set 'invalidPanels' */
					showMessage("");
					// Buttons are only enabled on a tab change when data changed; nothing here
					// disables them.
					if (panelDataHasChange())
						enableOkApplyButton();
				}
				else {
					if (null != invalidPanels) {
						showMessage(BasePanel.getResource("PANEL_INVALID") + invalidPanels);
					}
				}

				// The selected tab is cast to BasePanel, so every tab, including extension tabs,
				// must be a BasePanel.
				previousPanel = (BasePanel) ((JTabbedPane) e.getSource()).getSelectedComponent();

				/*
				 * Set the focus on the most recent tab selected by this user.
				 */
				previousPanel.setPanelFocus();
			}
		});
		return tabbedPane;
	}

	private JPanel getSystemInfoPanel() {
		GridBagConstraints constraints = new GridBagConstraints();
		if (systemInfoPanel == null) {
			systemInfoPanel = new JPanel();
			systemInfoPanel.setName("SystemPanel");

			systemInfoPanel.setLayout(new GridBagLayout());
			systemInfoPanel.setBorder(new EtchedBorder());

			/* Add the ESA product components */
			BasePanel.noEntryConstraints(constraints, 0, 0);
			systemInfoPanel.add(getSystemNameLabel(), constraints);

			BasePanel.noEntryConstraints(constraints, 1, 0);
			systemInfoPanel.add(getSystemNameField(), constraints);

			BasePanel.noEntryConstraints(constraints, 0, 1);
			systemInfoPanel.add(getMachineTypeModelLabel(), constraints);

			BasePanel.noEntryConstraints(constraints, 1, 1);
			systemInfoPanel.add(getMachineTypeModelField(), constraints);

			/* Separator column */
			BasePanel.noEntryConstraints(constraints, 4, 0);
			// An empty filler component in column 4 takes the horizontal slack, pushing the serial
			// and role columns to the right.
			systemInfoPanel.add(new JComponent() { /* nothing */}, BasePanel.horizontalFill(constraints, 4, 16.0));

			/* Reset the constraint relative positioning */
			BasePanel.noEntryConstraints(constraints, 2, 0);
			constraints.fill = GridBagConstraints.NORTHEAST;
			constraints.anchor = GridBagConstraints.EAST;
			systemInfoPanel.add(getSerialNumberLabel(), constraints);
			BasePanel.noEntryConstraints(constraints, 3, 0);
			systemInfoPanel.add(getSerialNumberField(), constraints);

			BasePanel.noEntryConstraints(constraints, 2, 1);
			constraints.fill = GridBagConstraints.NORTHEAST;
			constraints.anchor = GridBagConstraints.EAST;
			systemInfoPanel.add(getSystemRoleLabel(), constraints);
			BasePanel.noEntryConstraints(constraints, 3, 1);
			systemInfoPanel.add(getSystemRoleField(), constraints);
		}
		// This runs on every call, not only when the panel is first built, so it also refreshes
		// the system fields.
		setPanelData();
		return systemInfoPanel;
	}

	private JPanel getButtonPanel() {
		GridBagConstraints constraints = new GridBagConstraints();

		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setName("ButtonPanel");
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.add(getBackButton(), constraints);
			buttonPanel.add(getNextButton(), constraints);
			buttonPanel.add(getOkButton(), constraints);
			buttonPanel.add(getApplyButton(), constraints);
			buttonPanel.add(getCancelButton(), constraints);
			buttonPanel.add(getHelpButton(), constraints);
		}
		return buttonPanel;
	}

	private JPanel getMessagePanel() {
		if (messagePanel == null) {
			messagePanel = new JPanel();
			messagePanel.setName("MessagePanel");
			messagePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			messagePanel.setBorder(BorderFactory.createEtchedBorder());
			messagePanel.add(getLogoPanel());
			messagePanel.add(getMessage());
		}
		return messagePanel;
	}

	/* Present the IBMDirector logo image. */
	private JPanel getLogoPanel() {
		if (logoPanel == null) {
			logoPanel = new JPanel();
			logoPanel.setName("LogoPanel");

			String javaImage = SaLocation.getLibDir() + SaConstants.FS + "ibm_director_logo.png";
			ImageIcon ji = new ImageIcon(javaImage);
			JLabel testLabel = new JLabel();
			testLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			testLabel.setIcon(ji);
			logoPanel.add(testLabel);
		}
		return logoPanel;
	}

	/**
	 * Display the message.
	 * 
	 * @param s The message to be displayed.
	 */
	public void showMessage(String s) {
		getMessage().setText(s);
	}

	/**
	 * Get the message.
	 * 
	 * @return message
	 */
	public String getStatusMessage() {
		return getMessage().getText();
	}

	/* Set the button listeners */
	public void setButtonListeners() {

		bBack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				previousTab();
			}
		});

		bNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nextTab();
			}
		});

		bOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				displayConfirmMessage(1);
			}
		});

		bCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				displayConfirmMessage(0);
			}
		});

		bApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int answer = showConfirmDialog(BasePanel.getResource("CONFIRM_APPLY"));
				if (answer == JOptionPane.OK_OPTION) {
					/* fire applyButtonClicked events to update data records */
					fireApplyButtonClicked();
				}
			}
		});

		if (mainHelpBroker != null) {
			CSH.setHelpIDString(bHelp, "SystemStatusPanel");
			ActionListener helpListener = new CSH.DisplayHelpFromSource(mainHelpBroker);
			bHelp.addActionListener(helpListener);
		}
		else {
			bHelp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showMessage(BasePanel.getResource("HELP_NOT_AVAILABLE"));
					showOkDialog(BasePanel.getResource("HELP_NOT_AVAILABLE") + SaConstants.NL
						+ BasePanel.getResource("FATAL_ERROR"));
				}
			});
		}
	}

	/* Swtich to the next tab add 1 to currentTab. */
	void nextTab() {
		int currentTab = tabbedPane.getSelectedIndex();
		if ((currentTab + 1) < tabbedPane.getTabCount())
			tabbedPane.setSelectedIndex(currentTab + 1);
		else
			tabbedPane.setSelectedIndex(0);
	}

	/**
	 * Swtich to the previous tab subtact 1 to currentTab.
	 */
	void previousTab() {
		int tabCount = tabbedPane.getTabCount();
		int currentTab = tabbedPane.getSelectedIndex();
		// From the first tab this goes to the last one, index tabCount - 1.
		if ((currentTab - 1) < 0)
			tabbedPane.setSelectedIndex(tabCount - 1);
		else
			tabbedPane.setSelectedIndex(currentTab - 1);
	}

	/**
	 * Show OK/Cancel window based on mpsa condition.
	 * 
	 * @param confirmType Tells if there was OK (1) or Cancel (0) button that was pressed.
	 */
	void displayConfirmMessage(int confirmType) {

		StringBuffer msg = new StringBuffer();
		int status = 0;

		if (confirmType == 0) {
			msg.append(BasePanel.getResource("CONFIRM_EXIT_SENTENCE1") + SaConstants.NL);
		}
		else {
			msg.append(BasePanel.getResource("CONFIRM_OK_SENTENCE1") + SaConstants.NL);
		}

		// condition passed in during test is one greater than mpsaStatus
		// because condition 0 is reserved for a GUI where MPSA has not
		// started or where MPSA status at startup was UNKNOWN.
		if (testing) {
			status = SystemPanel.lastCondition - 1;
		}
		else {
			status = getMpsaStatus();
		}
		switch (status) {
		case MPSA_OFF_FOREVER: {
			msg.append(BasePanel.getResource("CONFIRM_EXIT_MANUAL2") + SaConstants.NL);
			msg.append(BasePanel.getResource("CONFIRM_EXIT_ANYTIME4"));
			break;
		} // condition 2

		case MPSA_OFF_UNTIL_REBOOT: {
			msg.append(BasePanel.getResource("CONFIRM_EXIT_REBOOT2") + SaConstants.NL);
			msg.append(BasePanel.getResource("CONFIRM_EXIT_ANYTIME4"));
			break;
		} // condition 3

		case MPSA_NOT_REPORTING: {
			msg.append(BasePanel.getResource("CONFIRM_EXIT_NO_RPT2") + SaConstants.NL);
			msg.append(BasePanel.getResource("CONFIRM_EXIT_ANYTIME4"));
			break;
		} // condition 4

		case MPSA_RUNNING: {
			msg.append(BasePanel.getResource("CONFIRM_EXIT_RUNNING2") + SaConstants.NL);
			msg.append(BasePanel.getResource("CONFIRM_EXIT_ANYTIME4"));
			break;
		} // condition 5

		case MPSA_RUNNING_NEEDS_CONFIG: {
			msg.append(BasePanel.getResource("CONFIRM_EXIT_RUN_NO_CONFIG2") + SaConstants.NL);
			msg.append(BasePanel.getResource("CONFIRM_EXIT_RETURN_DATA3") + SaConstants.NL);
			msg.append(BasePanel.getResource("CONFIRM_EXIT_ANYTIME4"));
			break;
		} // condition 6

		case MPSA_NEEDS_CONFIG: {
			msg.append(BasePanel.getResource("CONFIRM_EXIT_NO_CONFIG2") + SaConstants.NL);
			msg.append(BasePanel.getResource("CONFIRM_EXIT_RETURN_DATA3") + SaConstants.NL);
			msg.append(BasePanel.getResource("CONFIRM_EXIT_ANYTIME4"));
			break;
		} // condition 7

		// Status 0 and unknown values add no second sentence, so only the first confirmation line
		// is shown.
		default:
			break;
		}

		int answer = showConfirmDialog(msg.toString());
		if (answer == JOptionPane.OK_OPTION) {
			// OK (type 1) saves through the apply listeners before closing, while Cancel (type 0)
			// closes without saving.
			if (confirmType == 1) {
				fireApplyButtonClicked(); // fire applyButtonClicked events to update data records
			}
			/* Iterate thru all GUI tabs calling onProgramClose() */
			int panels = tabbedPane.getComponentCount();
			for (int i = 0; i < panels; i++) { // iterate thru all panels
				Component currentComponent = tabbedPane.getComponentAt(i);
				if (currentComponent instanceof BasePanel) {
					((BasePanel) currentComponent).onProgramClose();
				}
			}
			// Confirmed exits leave with status 1, whether the user chose OK or Cancel.
			System.exit(1);

		}
	}

	/**
	 * Add a country combo listener to our vector, so that the country following a selection of a country in the
	 * location panel will appear in the company panel.
	 */
	void addCountryComboListener(CountryComboListener listener) {
		if (listener != null) {
			if (null == countryComboListener) {
				countryComboListener = new Vector();
			}
			countryComboListener.addElement(listener);
		}
	}

	void removeCountryComboListeners() {
		countryComboListener.removeAllElements();
	}

	int showOkDialog(String msg) {
		return JOptionPane.showConfirmDialog(BaseFrame.this, msg, BasePanel.getResource("APP_NAME_SHORT"),
			JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Notifies all country combo listeners of the new selection, then removes them.
	 * 
	 * @param target The selected country.
	 */
	void fireCountrySelectionChanged(String target) {

		if (null != countryComboListener) {
			synchronized (countryComboListener) { // Lock the listener only if it
				// has a value

				Enumeration enumPanels = countryComboListener.elements();
				while (enumPanels.hasMoreElements()) { // iterate thru all panels
					CountryComboListener ccl = (CountryComboListener) enumPanels.nextElement();
					ccl.onCountrySelectionChanged(target);
				}
			}
			// Removal happens outside the synchronized block, after all listeners were called.
			removeCountryComboListeners();
		}
	}

	/**
	 * Display a dialog containing the message and OK/Cancel buttons.
	 * 
	 * @param msg Contents of Dialog.
	 * @return Tells if the OK or Cancel button was pressed.
	 */
	int showConfirmDialog(String msg) {
		return JOptionPane.showConfirmDialog(this, msg, BasePanel.getResource("APP_NAME_SHORT"),
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Display a dialog containing the message and yes/no buttons.
	 * 
	 * @param msg Contents of Dialog.
	 * @return Tells if the Yes or No button was pressed.
	 */
	public int showYesNoDialog(String msg) {

		return JOptionPane.showConfirmDialog(this, msg, BasePanel.getResource("APP_NAME_SHORT"),
			JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
	}

	public void showErrorDialog(String msg) {
		JOptionPane
			.showMessageDialog(this, msg, BasePanel.getResource("APP_NAME_SHORT"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Update the state of the OK and Apply buttons according to the panels data
	 * 
	 * @param printErrorMsg Flag indicates whether to print the invalid panel message. This may be false if there is
	 * already a status message visible (e.g. data field contains invalid value)
	 */
	public void updateOkApplyButtonState(boolean printErrorMsg) {

		if (checkAllPanels()) {
			enableOkApplyButton();
		}
		else {
			disableOkApplyButton();
			if (printErrorMsg && null != invalidPanels) {
				// Errors are shown only when the caller asks for it and at least one unsuppressed
				// panel is listed.
				showMessage(BasePanel.getResource("PANEL_INVALID") + getInvalidPanels());
			}
		} // If !checkAllPanels
	} // updateOkApplyButtonState

	/**
	 * This method checks the panels to find out if all panels data has been validated correctly. If it is, 'true'
	 * will be returned, or 'invalidPanels' will contain the message of all the panels with invalid data. This method
	 * will also be called when switching panels and invalidPanels will be re-built each time.
	 * 
	 * @return boolean all panel status
	 */
	boolean checkAllPanels() {
		// invalidPanels is rebuilt from null on every call. A panel with suppressed errors still
		// makes the result false but is left out of the list, so the result can be false while
		// invalidPanels stays null.
		boolean allPanelsValid = true; // assume true before the checks
		boolean validData = true;
		invalidPanels = null;

		/* Don't rely on status method from JComponent, we need to be certain */
		validData = companyPanel.isPanelDataValid();
		if (!validData) {
			allPanelsValid = false;
			if (false == companyPanel.getSuppressPanelErrors())
				invalidPanels = BasePanel.append(invalidPanels, BasePanel.getResource("CMP_TAB"));
		}

		/* Don't rely on status method from JComponent, we need to be certain */
		validData = contactPanel.isPanelDataValid();
		if (!validData) {
			allPanelsValid = false;
			if (false == contactPanel.getSuppressPanelErrors())
				invalidPanels = BasePanel.append(invalidPanels, BasePanel.getResource("CP_TAB"));
		}

		/* Don't rely on status method from JComponent, we need to be certain */
		validData = locationPanel.isPanelDataValid();
		if (!validData) {
			allPanelsValid = false;
			if (false == locationPanel.getSuppressPanelErrors())
				invalidPanels = BasePanel.append(invalidPanels, BasePanel.getResource("LP_TAB"));
		}

		// Only the comms panels for the current role are validated, which matches the tabs added
		// outside test mode.
		if (MpsaRole.isDt()) {
			validData = dtCommsPanel.isPanelDataValid();
			if (!validData) {
				allPanelsValid = false;
				if (false == dtCommsPanel.getSuppressPanelErrors())
					invalidPanels = BasePanel.append(invalidPanels, BasePanel.getResource("COMM_TAB"));
			}

			validData = emailAlertsPanel.isPanelDataValid();
			if (!validData) {
				allPanelsValid = false;
				if (false == emailAlertsPanel.getSuppressPanelErrors())
					invalidPanels = BasePanel.append(invalidPanels, BasePanel.getResource("EAP_TAB"));
			}
		}
		else {
			validData = daCommsPanel.isPanelDataValid();
			if (!validData) {
				allPanelsValid = false;
				if (false == daCommsPanel.getSuppressPanelErrors())
					invalidPanels = BasePanel.append(invalidPanels, BasePanel.getResource("COMM_TAB"));
			}

		}

		validData = snmpPanel.isPanelDataValid();
		if (!validData) {
			allPanelsValid = false;
			if (false == snmpPanel.getSuppressPanelErrors())
				invalidPanels = BasePanel.append(invalidPanels, BasePanel.getResource("SNMP_TAB"));
		}

		validData = advancedPanel.isPanelDataValid();
		if (!validData) {
			allPanelsValid = false;
			if (false == advancedPanel.getSuppressPanelErrors())
				invalidPanels = BasePanel.append(invalidPanels, BasePanel.getResource("ADV_TAB"));
		}

		logger.fine("allPanelsValid =" + allPanelsValid);

		// The invalid-panel message is written only when the status line is empty, so a more
		// specific field error already shown is not overwritten.
		if ( !allPanelsValid
			&& "".equals(getMessage().getText())
			&& null != invalidPanels) {
			showMessage(BasePanel.getResource("PANEL_INVALID") + invalidPanels);
		}

		return allPanelsValid;
	}

	/**
	 * This method checks the panels to find out if any data has been changed. If it is, 'true' will be returned,
	 * otherwise, 'false'
	 * 
	 * @return boolean all panel status
	 */
	boolean panelDataHasChange() {
		// This stops at the first changed panel. Unlike checkAllPanels, it also looks at the
		// inventory panel.
		if (companyPanel.hasPanelDataChanged()) {
			return true;
		}

		if (contactPanel.hasPanelDataChanged()) {
			return true;
		}

		if (locationPanel.hasPanelDataChanged()) {
			return true;
		}

		if (MpsaRole.isDt()) {
			if (dtCommsPanel.hasPanelDataChanged()) {
				return true;
			}

			if (emailAlertsPanel.hasPanelDataChanged()) {
				return true;
			}
		}
		else {
			if (daCommsPanel.hasPanelDataChanged()) {
				return true;
			}
		}

		if (snmpPanel.hasPanelDataChanged()) {
			return true;
		}

		if (inventoryPanel.hasPanelDataChanged()) {
			return true;
		}
		if (advancedPanel.hasPanelDataChanged()) {
			return true;
		}

		return false;
	}

	/**
	 * Based on mpsa status set the buttons correctly.
	 */
	private void setButtonPanel() {
		/* Set mpsa status button */
		if (isMpsaConfigured()) { // mpsa configured
			getOkButton().setVisible(true); // set the ok button to visible
			getBackButton().setVisible(false); // wizard buttons aren't visible
			getNextButton().setVisible(false);
			getApplyButton().setText(BasePanel.getResource("APPLY_BUTTON")); // reset the apply button to apply
		}
		else { // wizard mode executes to configure mpsa
			getOkButton().setVisible(false); // hide the ok button
			getBackButton().setVisible(true); // display wizard buttons
			getNextButton().setVisible(true);
			getApplyButton().setText(BasePanel.getResource("FINISH_BUTTON")); // rename the
			// apply button
			// to "Finish"
		}
	}

	/**
	 * Call the refresh panel data on all panels.
	 */
	public void refreshData() {
		refreshData(false);
	}

	/**
	 * Call the refresh panel data on the panels.
	 * 
	 * @param buttonPanel Specifies if buttons are to be updated.
	 */
	public void refreshData(boolean buttonPanel) {
		// loop thru all the panels refreshing the old data.
		int panels = tabbedPane.getComponentCount();
		for (int i = 0; i < panels; i++) {
			Component currentComponent = tabbedPane.getComponentAt(i);
			if (currentComponent instanceof BasePanel)
				((BasePanel) currentComponent).refreshPanelData();
		}
		// Pass true after an action that may change the MPSA condition, so the wizard or OK
		// buttons match it again.
		if (buttonPanel)
			setButtonPanel(); // also refresh the button panel
	}

	/**
	 * Find out whether the MPSA has ever configured. In testing mode the wizard mode flag decides.
	 * 
	 * @return true if MPSA is configured
	 */
	private boolean isMpsaConfigured() {
		int mpsaStatus;

		/* Check if testing passed a condition. */
		if (testing) {
			// In test mode the wizard flag alone decides, and the test condition is read but not
			// used.
			mpsaStatus = testCondition;
			if (testWizardMode)
				return false;
			else
				return true;
		}

		/* Do a check to see if MPSA is configured. */
		mpsaStatus = getMpsaStatus();
		// Only condition 6 (not configured and not running) puts the GUI in wizard mode. Condition
		// 5, running but unconfigured, is treated as configured here.
		if (mpsaStatus == MPSA_NEEDS_CONFIG)
			return false;
		return true;
	}

	/**
	 * Gets the system information.
	 */
	void setPanelData() {

		try {
			systemInfo = new IbmSystemInfo();
		}
		catch (Exception e) {
			/*Fatal error: EXIT!!! */
			String msg = BasePanel.getResource("BAD_FILE") + SaConstants.NL + "IbmSystemInfo.properties";
			logger.severe(msg + SaConstants.NL + e);
			JOptionPane.showMessageDialog(BaseFrame.this, msg + "." + SaConstants.NL
				+ BasePanel.getResource("FATAL_ERROR"), BasePanel.getResource("APP_NAME_SHORT"),
				JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}

		// Without initialized data the fields stay blank and only a status message is shown.
		if (systemInfo.isInitialized() == false) {
			/* No system info available. */
			showMessage(BasePanel.getResource("SYS_NO_SYS_INFO"));
			logger.warning("GeneralPanel systemInfo not initialized" + SaConstants.NL + systemInfo);
			return;
		}

		getSystemNameField().setText(BasePanel.filterData(systemInfo.getSystemName()));

		// Type and model are joined with "-", for example type 1234 and model 5AB give "1234-5AB".
		String typeModel = BasePanel.filterData(systemInfo.getIbmMachineType()) + "-"
			+ BasePanel.filterData(systemInfo.getIbmMachineModel());
		getMachineTypeModelField().setText(typeModel);

		getSerialNumberField().setText(BasePanel.filterData(systemInfo.getIbmSerialNumber()));

		if (MpsaRole.isDt()) {
			systemRoleField.setText(BasePanel.getResource("SYS_ROLE_DT"));
		}
		else {
			systemRoleField.setText(BasePanel.getResource("SYS_ROLE_DA"));
		}
	}

	/**
	 * Runs the MPSA Commander with the action for the given command and waits for MPSA to start or stop.
	 * 
	 * @param commandIndex An int representing a command to execute.
	 */
	static boolean invokeMpsaCommander(int commandIndex) {
		String action;
		// Command indexes map to these actions: 1 is always_start, 2 is start, 3 is stop_forever
		// and 4 is stop_until_reboot. Any other index does nothing and returns false.
		switch (commandIndex) {

		case STOP_MPSA:
			action = SaConstants.COMMANDER_CMD_STOP_UNTIL_REBOOT;
			break;

		case START_MPSA:
			action = SaConstants.COMMANDER_CMD_START;
			break;

		case STOP_MPSA_FOREVER:
			action = SaConstants.COMMANDER_CMD_STOP_FOREVER;
			break;

		case ALWAYS_START_MPSA:
			action = SaConstants.COMMANDER_CMD_ALWAYS_START;
			break;

		default:
			return false;
		}

		/*
		 * update MpsaControl stopForever *and* OnlyStartAtBoot values prior to calling sacommander
		 */
		try {
			// This compares by reference. It matches because action is always one of the string
			// constants assigned above, which are interned like literals.
			if (action == SaConstants.COMMANDER_CMD_ALWAYS_START) {
				// For always_start, StopForever and OnlyStartAtBoot are both written as "no"
				// before the commander runs, so the control file agrees with the new state.
				MpsaControl mc = new MpsaControl();
				mc.setStopForever("no"); // <StopForever>no</StopForever>
				mc.setOnlyStartAtBoot("no"); // <OnlyStartAtBoot>no</OnlyStartAtBoot>
				mc.writeFile();
			}

			logger.finest(" mpsaCommander.action()=" + action);

			int status = SaCommander.run(new String[] { "-a", action });
			logger.finest(" mpsaCommander.doAction()=" + status);

			// A nonzero commander result returns false without waiting.
			if (status == SaCommander.SUCCESS) {
				if (commandIndex == ALWAYS_START_MPSA || commandIndex == START_MPSA) {
					// The wait is up to 90000 ms, polling every 3000 ms, which is about 30 checks
					// before giving up.
					return waitForMpsaToStart(90000L, 3000L);
				}
				else if (commandIndex == STOP_MPSA || commandIndex == STOP_MPSA_FOREVER) {
					return waitForMpsaToStop(90000L, 3000L);
				}
			}
			else {
				logger.severe("SaCommander returned \"" + status + "\" for action \"" + action + "\"!");
			}
		}
		catch (Exception e) {
			logger.severe("SaCommander failed to perform action \"" + action + "\" due to exception!" + SaConstants.NL
				+ SaLog.getStackTrace(e));
		}
		return false;
	}

	/**
	 * static wait for mpsa to start method. If it times out or an exception occurs report false.
	 */
	static boolean waitForMpsaToStart(long waitTime, long checkPause) {
		try {
			boolean waitTimeExceeded = false;
			boolean mpsaRunning = false;
			long startWaiting = System.currentTimeMillis();

			while (!waitTimeExceeded && !mpsaRunning) {
				// The loop sleeps before each poll, so the first check comes one pause after the
				// call. The elapsed time is tested after the poll, so the total wait can pass
				// waitTime by up to one pause plus one poll.
				Thread.sleep(checkPause);

				logger.finest("check if mpsa is running...");
				int status = SaCommander.run(new String[0]);

				// A commander exit status of 0 with no arguments is read as "MPSA is running".
				if (status == SaCommander.SUCCESS) { // success and mpsa is running
					logger.finest("mpsa is running.");
					mpsaRunning = true;
				}
				else {
					logger.finest("mpsa is not running yet.");
				}
				waitTimeExceeded = (System.currentTimeMillis() - startWaiting) > waitTime;
			}

			if (!mpsaRunning) {
				return false;
			}
		}
		catch (Exception e) {
			// An interrupted sleep or a commander failure is reported as a timeout, with false.
			return false;
		}

		return true;
	}

	/**
	 * static wait for mpsa to stop method. If it times out or an exception occurs report false.
	 */
	static boolean waitForMpsaToStop(long waitTime, long checkPause) {
		try {
			boolean waitTimeExceeded = false;
			boolean mpsaStopped = false;
			long startWaiting = System.currentTimeMillis();

			while (!waitTimeExceeded && !mpsaStopped) {
				Thread.sleep(checkPause);

				logger.finest("check if mpsa is running...");
				int status = SaCommander.run(new String[0]);

				// Here the meaning is reversed from the start wait: any nonzero status counts as
				// stopped.
				if (status == SaCommander.SUCCESS) { // success and mpsa is still running
					logger.finest("mpsa is still running.");
				}
				else {
					mpsaStopped = true;
					logger.finest("mpsa is not running");
				}
				waitTimeExceeded = (System.currentTimeMillis() - startWaiting) > waitTime;
			}

			if (!mpsaStopped) {
				return false;
			}
		}
		catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Determine and return the MPSA condition
	 */
	public int getMpsaStatus() {
		MpsaControl mc = null;
		Reporting rpt = null;
		boolean isMpsaRunning = false;
		java.nio.channels.FileLock mpsaLock = null;

		if (testing) {
			return testCondition;
		}

		/*
		 * if file exists and it is currently locked that is the same as saying MPSA is running. There appears to be one
		 * case when this is not true and that is situation where MPSA is running, then then machine is powered down all
		 * of a sudden and during reboot the esagui is fired. What can happen is that technically the MpsaControl file
		 * won't be locked but the StopForever field will indicate MPSA is running so it really is/was.
		 */
		try {
			// A null lock means another holder has the control file, which is taken to mean MPSA
			// is running. A lock that is obtained is released at once, because it only serves as a
			// probe.
			mpsaLock = SaFile.lockControlFile("MpsaControl.properties");
			if (mpsaLock == null) {
				isMpsaRunning = true;
			}
			else {
				mpsaLock.release();
			}
		}
		catch (Exception e) {
			logger.severe("MPSA file lock could not be acquired. " + e);
			// A failure while probing the lock gives the undetermined condition 0, not a guess at
			// running or stopped.
			return MPSA_STATUS_UNKNOWN;
		}

		try {
			mc = new MpsaControl();
			rpt = new Reporting();
		}
		catch (Exception e) {
			logger.info("MPSA status could not be determined. " + e);
			return MPSA_STATUS_UNKNOWN;
		}

		// Configuration is checked first, so an unconfigured install gives 5 or 6 whatever the
		// reporting and StopForever values are.
		if (!MpsaInitialization.isConfigured()) {
			if (isMpsaRunning) {
				return MPSA_RUNNING_NEEDS_CONFIG;
			}
			else {
				return MPSA_NEEDS_CONFIG;
			}
		}
		else {
			if (isMpsaRunning) {
				if (rpt.getReporting().equals("yes")) {
					return MPSA_RUNNING;
				}
				else {
					return MPSA_NOT_REPORTING;
				}
			}
			else {
				if (mc.getStopForever().equals("yes")) {
					return MPSA_OFF_FOREVER;
				}
				else if (mc.getStopForever().equals("no")) {
					return MPSA_OFF_UNTIL_REBOOT;
				}
			}
		}
		// Reached only when a configured, stopped MPSA has a StopForever value other than "yes" or
		// "no".
		return MPSA_STATUS_UNKNOWN;
	}

	/**
	 * Add an apply button listener to our button.
	 */
	void addApplyButtonListener(ApplyButtonListener listener) {
		if (listener != null) {
			if (null == buttonListener) {
				buttonListener = new Vector();
			}
			buttonListener.addElement(listener);
		}
	}

	/**
	 * remove a apply button listener
	 * 
	 * @param listener The listener to remove
	 */
	void removeApplyButtonListener(ApplyButtonListener listener) {
		// Removing an unknown or null listener, or removing before any was added, does nothing.
		if ((listener != null) && (null != buttonListener)) {
			buttonListener.removeElement(listener);
		}
	}

	/**
	 * @param enabled Locks/unlocks the comms panel fields
	 */
	void setCommsPanels(boolean enabled) {
		// Both fields are always set by getTabbedPane, so both comms panels are locked or unlocked
		// regardless of role.
		if (dtCommsPanel != null) {
			dtCommsPanel.setFieldsState(enabled);
		}
		if (daCommsPanel != null) {
			daCommsPanel.setFieldsState(enabled);
		}
	}

	/**
	 * Fires all the apply button listeners.
	 */
	void fireApplyButtonClicked() {
		StringBuffer writeError = new StringBuffer();
		ApplyButtonListener saveSystemListener = null;
		String wrkStr = null;

		if (null != buttonListener) {
			synchronized (buttonListener) { // Lock the listener only if it has a
				// value

				// We need to accumulate errors but update all BasePanels until
				// we get to
				// SystemPanel so that it can shutdown/restart in a cohesive
				// manner
				Enumeration enumPanels = buttonListener.elements();
				while (enumPanels.hasMoreElements()) { // iterate thru all panels
					// The status line is cleared before each panel applies, so any text left
					// afterwards is taken as that panel's write error.
					showMessage("");
					Object obj = enumPanels.nextElement();
					ApplyButtonListener abl = (ApplyButtonListener) obj;

					// Allow all panel with changed data to update until
					// SystemPanel
					if (abl instanceof SystemPanel) {
						saveSystemListener = abl;
					}
					else {
						// Panels whose data has not changed skip onApply, but their status text is
						// still collected.
						if (((BasePanel) obj).hasPanelDataChanged()) {
							abl.onApply();
						}
						wrkStr = getMessage().getText().trim();
						if (wrkStr.length() != 0) {
							if (writeError.length() != 0) {
								writeError.append(", ");
							}
							writeError.append(wrkStr);
						}
					}
				} // All other BasePanel have been updated
			}

			// SystemPanel applies only when no other panel reported an error. Otherwise the errors
			// are joined with ", " and shown, and the buttons are re-enabled so the user can
			// correct them.
			if (0 == writeError.length()) {
				disableOkApplyButton();
				saveSystemListener.onApply(); // Let the SystemPanel apply last
				// Applying may change the MPSA condition, for example leaving wizard mode, so the
				// button set is recomputed.
				setButtonPanel(); // Reset the buttons (wizard/OK)
				logger.info("Apply button action successful");
			}
			else {
				showMessage(BasePanel.getResource("DATA_WRITE_ERROR") + writeError.toString());
				enableOkApplyButton(); /* Allow user to correct miscellaneous data entry/logic */
			}
		}
	}

	/**
	 * Disables the Ok and Apply buttons
	 */
	void disableOkApplyButton() {
		getApplyButton().setEnabled(false);
		getOkButton().setEnabled(false);
	}

	/**
	 * Enables the Ok and Apply buttons but only if ESA is not running
	 */
	void enableOkApplyButton() {
		int status = getMpsaStatus();
		// Conditions 3 and 4 mean MPSA is running and configured, so edits are blocked and the
		// user is told why.
		if ( (status != MPSA_RUNNING) && (status != MPSA_NOT_REPORTING)) {
			getApplyButton().setEnabled(true);
			getOkButton().setEnabled(true);
		}
		else {
			showMessage(BasePanel.getResource("CANNOT_UPDATE_ESA_RUNNING"));
			disableOkApplyButton();
		}
	}

	/** ******************************************* */
	/* Getters and setters for components */
	/** ******************************************* */
	private javax.swing.JButton getApplyButton() {
		if (bApply == null) {
			bApply = new JButton();
			bApply.setName("ApplyButton");
			bApply.setText(BasePanel.getResource("APPLY_BUTTON"));
		}
		return bApply;
	}

	private javax.swing.JButton getCancelButton() {
		if (bCancel == null) {
			bCancel = new JButton();
			bCancel.setName("CancelButton");
			bCancel.setText(BasePanel.getResource("CANCEL_BUTTON"));
		}
		return bCancel;
	}

	private javax.swing.JButton getOkButton() {
		if (bOk == null) {
			bOk = new JButton();
			bOk.setName("OkButton");
			bOk.setText(BasePanel.getResource("OK_BUTTON"));
		}
		return bOk;
	}

	private javax.swing.JButton getHelpButton() {
		if (bHelp == null) {
			bHelp = new JButton();
			bHelp.setName("HelpButton");
			bHelp.setText(BasePanel.getResource("HELP_BUTTON"));
		}
		return bHelp;
	}

	private javax.swing.JButton getBackButton() {
		if (bBack == null) {
			bBack = new JButton();
			bBack.setName("BackButton");
			bBack.setText(BasePanel.getResource("BACK_BUTTON"));
		}
		return bBack;
	}

	private javax.swing.JButton getNextButton() {
		if (bNext == null) {
			bNext = new JButton();
			bNext.setName("NextButton");
			bNext.setText(BasePanel.getResource("NEXT_BUTTON"));
		}
		return bNext;
	}

	public void setFocusToButton() {
		if (isMpsaConfigured())
			bBack.requestFocus();
		else {
			if (bOk.isEnabled())
				bOk.requestFocus();
			else
				bCancel.requestFocus();
		}
	}

	private javax.swing.JLabel getMessage() {
		if (message == null) {
			message = new JLabel();
			message.setName("Message");
			message.setHorizontalAlignment(SwingConstants.LEFT);
			message.setText("");
		}
		return message;
	}

	private javax.swing.JLabel getSystemNameLabel() {
		if (systemNameLabel == null) {
			systemNameLabel = new JLabel();
			systemNameLabel.setName("NameLabel");
			systemNameLabel.setText(BasePanel.getResource("SYS_NAME"));
			systemNameLabel.setForeground(Color.black);
		}
		return systemNameLabel;
	}

	private javax.swing.JLabel getSystemNameField() {
		if (systemNameField == null) {
			systemNameField = new JLabel();
			systemNameField.setName("SystemName");
		}
		return systemNameField;
	}

	private javax.swing.JLabel getMachineTypeModelLabel() {
		if (machineTypeModelLabel == null) {
			machineTypeModelLabel = new JLabel();
			machineTypeModelLabel.setName("MachineTypeModelLabel");
			machineTypeModelLabel.setText(BasePanel.getResource("SYS_MACHINETYPE_MODEL"));
			machineTypeModelLabel.setForeground(Color.black);
		}
		return machineTypeModelLabel;
	}

	private javax.swing.JLabel getMachineTypeModelField() {
		if (machineTypeModelField == null) {
			machineTypeModelField = new JLabel();
			machineTypeModelField.setName("MachineTypeModel");
		}
		return machineTypeModelField;
	}

	private javax.swing.JLabel getSerialNumberLabel() {
		if (serialNumberLabel == null) {
			serialNumberLabel = new JLabel();
			serialNumberLabel.setName("SerialNumber");
			serialNumberLabel.setText(BasePanel.getResource("SYS_SERIALNUMBER"));
			serialNumberLabel.setForeground(Color.black);
		}
		return serialNumberLabel;
	}

	private javax.swing.JLabel getSerialNumberField() {
		if (serialNumberField == null) {
			serialNumberField = new JLabel();
			serialNumberField.setName("SerialNumber");
		}
		return serialNumberField;
	}

	private javax.swing.JLabel getSystemRoleLabel() {
		if (systemRoleLabel == null) {
			systemRoleLabel = new JLabel();
			systemRoleLabel.setName("SystemRole");
			systemRoleLabel.setText(BasePanel.getResource("SYS_ROLE"));
			systemRoleLabel.setForeground(Color.black);
		}
		return systemRoleLabel;
	}

	private javax.swing.JLabel getSystemRoleField() {
		if (systemRoleField == null) {
			systemRoleField = new JLabel();
			systemRoleField.setName("SystemRole");
		}
		return systemRoleField;
	}

	/**
	 * @return Returns the invalidPanels.
	 */
	String getInvalidPanels() {
		return invalidPanels;
	}

	HelpSet mainHelpSet = null;

	HelpBroker mainHelpBroker;
}
