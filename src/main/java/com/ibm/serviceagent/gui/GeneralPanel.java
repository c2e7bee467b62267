/*
 * Builds the read-only "about" panel: a splash image at left, and at right a block with the short
 * application name, version and build rows, and a Java compatibility image, with a separator and
 * legal text spanning the bottom. Each sub-panel and label comes from a lazy getter that creates
 * it once and returns the same instance afterward. The constructor lays everything out first, then
 * setPanelData fills the version and build labels from DataMiner. Images load from the library
 * directory, and label texts come from resource keys. No input is taken, so the validation, apply
 * and stored-data hooks do nothing.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

/**
 * Panel for showing general data about the application.
 */
public class GeneralPanel extends BasePanel {

	/**
	 * Constructor for the master panel.
	 * 
	 * @param manager
	 *            - Parent frame.
	 * @see BasePanel
	 */
	public GeneralPanel(BaseFrame manager) {
		super(manager);
		setName(panelName);
		setLayout(new GridBagLayout());
		// One constraints object is reused for every add in the constructor; each add is preceded
		// by a helper call that sets it for that component.
		GridBagConstraints constraints = new GridBagConstraints();

		// Build the ibm label
		String ibmImage = SaLocation.getLibDir() + SaConstants.FS
				+ "esa-splash.png"; //$NON-NLS-1$
		// ImageIcon built from a file path does not throw if the file is absent; the label just
		// shows no image.
		ImageIcon ibmIcon = new ImageIcon(ibmImage);
		noEntryConstraints(constraints, 0, 0);
		getIbmLabel().setIcon(ibmIcon);
		add(getIbmLabel(), constraints);

		panelConstraints(constraints, 1, 0);
		add(getDetailPanel(), constraints);

		noEntryConstraints(constraints, 0, 2);
		// Set after the helper call so the legal panel spans two grid cells, under both the image
		// and the detail block.
		constraints.gridwidth = 2;
		add(getLegalDescPanel(), constraints);

		// Must come after the layout calls above, since those create the version and build data
		// labels this fills.
		setPanelData();
	}

	/**
	 * Application name, Version/Build info and Java compatibility panel
	 */
	private JPanel getDetailPanel() {
		// The constraints are only used on the first call, when the panel is built; later calls
		// return the cached panel.
		GridBagConstraints constraints = new GridBagConstraints();
		if (detailPanel == null) {
			detailPanel = new JPanel();
			detailPanel.setName("DetailPanel");
			detailPanel.setLayout(new GridBagLayout());

			noEntryConstraints(constraints, 0, 0);
			detailPanel.add(getMpsaLabel(), constraints);

			noEntryConstraints(constraints, 0, 1);
			detailPanel.add(getEsaInfoPanel(), constraints);

			noEntryConstraints(constraints, 0, 2);
			// Assigned after the helper call so it replaces whatever insets the helper left,
			// giving the compatibility image no padding.
			constraints.insets = new Insets(0, 0, 0, 0);
			detailPanel.add(getJavaCompatPanel(), constraints);

		}
		return detailPanel;
	}

	/**
	 * Panel to hold all the MPSA details
	 */
	private JPanel getEsaInfoPanel() {
		GridBagConstraints constraints = new GridBagConstraints();
		if (esaInfoPanel == null) {
			esaInfoPanel = new JPanel();
			esaInfoPanel.setName("EsaInfoPanel");
			esaInfoPanel.setLayout(new GridBagLayout());

			noEntryConstraints(constraints, 0, 0);
			// Five-pixel top and bottom insets are reapplied after every helper call in this
			// panel, as each helper call may change them.
			constraints.insets = new Insets(5, 0, 5, 0);
			esaInfoPanel.add(getVersionLabel(), constraints);
			noEntryConstraints(constraints, 1, 0);
			constraints.insets = new Insets(5, 0, 5, 0);
			esaInfoPanel.add(getVersionDataLabel(), constraints);
			// The third cell of the first row holds an empty anonymous component placed with
			// horizontalFill; it shows nothing and only takes layout space.
			noEntryConstraints(constraints, 2, 0);
			// Empty filler component
			esaInfoPanel.add(new JComponent() {
			}, horizontalFill(constraints, 5, 6.0));

			// Second row repeats the first row's label-and-value pattern for the build number.
			noEntryConstraints(constraints, 0, 1);
			constraints.insets = new Insets(5, 0, 5, 0);
			esaInfoPanel.add(getBuildLabel(), constraints);
			noEntryConstraints(constraints, 1, 1);
			constraints.insets = new Insets(5, 0, 5, 0);
			esaInfoPanel.add(getBuildDataLabel(), constraints);
		}
		return esaInfoPanel;
	}

	// Java Compatibility panel
	private JPanel getJavaCompatPanel() {
		GridBagConstraints constraints = new GridBagConstraints();
		if (javaCompatPanel == null) {
			javaCompatPanel = new JPanel();
			javaCompatPanel.setLayout(new GridBagLayout());

			// Build the Java Compatible image
			String javaImage = SaLocation.getLibDir() + SaConstants.FS
					+ "java.compat.100.png"; //$NON-NLS-1$
			ImageIcon ji = new ImageIcon(javaImage);
			noEntryConstraints(constraints, 1, 0);
			getJavaCompatLabel().setIcon(ji);
			javaCompatPanel.add(getJavaCompatLabel(), constraints);
		}
		return javaCompatPanel;
	}

	/**
	 * Legal description panel for the master panel.
	 * 
	 * @return JPanel - panel of the legal information.
	 */
	private JPanel getLegalDescPanel() {
		GridBagConstraints constraints = new GridBagConstraints();
		if (legalDescPanel == null) {
			legalDescPanel = new JPanel();
			legalDescPanel.setName("legalDescPanel");
			legalDescPanel.setLayout(new GridBagLayout());

			JSeparator sep = new JSeparator();
			// Set directly rather than by helper: the separator sits at the top, stretches across
			// the panel width and leaves a five-pixel gap below.
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(0, 0, 5, 0);
			legalDescPanel.add(sep, constraints);

			noEntryConstraints(constraints, 0, 1);
			legalDescPanel.add(getLegalTextArea(), constraints);
		}
		return legalDescPanel;
	}

	/**
	 * Retrieve the data to be displayed in the panel.
	 */
	void setPanelData() {
		// Version and build strings come from the shared DataMiner instance; calling this again
		// refreshes the labels from it.
		DataMiner dm = DataMiner.getInstance();
		getVersionDataLabel().setText(dm.getEsaVersion());
		getBuildDataLabel().setText(dm.getEsaBuild());
	}

	// Nothing stored
	void setStoredData() {
	}

	/** Set the focus to something in this panel. */
	void setPanelFocus() {
		// Focus goes to a button on the manager frame, as this panel holds only labels and a
		// non-editable text area.
		getManagerFrame().setFocusToButton();
	}

	@Override
	public void onApply() {
	}

	public void focusGained(java.awt.event.FocusEvent e) {
	}

	public void focusLost(java.awt.event.FocusEvent e) {
	}

	// Nothing to change here
	void changeInPanelData() {
	}

	/**
	 * Validate the data in this panel.
	 * 
	 * return boolean - true if the panel data are valid.
	 */
	public boolean isPanelDataValid() {
		// Always true, since the panel has no fields to fill in.
		return true;
	}

	// Accessor methods
	private JLabel getIbmLabel() {
		// Each accessor below follows the same pattern: build and name the component on first use,
		// then return the cached instance.
		if (ibmLabel == null) {
			ibmLabel = new JLabel();
			ibmLabel.setName("IbmLabel");
		}
		return ibmLabel;
	}

	private JLabel getJavaCompatLabel() {
		if (javaCompatLabel == null) {
			javaCompatLabel = new JLabel();
			javaCompatLabel.setName("JavaCompatLabel");
		}
		return javaCompatLabel;
	}

	private JLabel getMpsaLabel() {
		if (mpsaLabel == null) {
			mpsaLabel = new JLabel();
			mpsaLabel.setName("mpsaLabel");
			mpsaLabel.setText(getResource("APP_NAME_SHORT"));//$NON-NLS-1$
			mpsaLabel.setForeground(Color.black);
		}
		return mpsaLabel;
	}

	private JLabel getVersionLabel() {
		if (versionLabel == null) {
			versionLabel = new JLabel();
			versionLabel.setName("VersionLabel");
			versionLabel.setText(getResource("GEN_VERSION"));//$NON-NLS-1$
			versionLabel.setForeground(Color.black);
		}
		return versionLabel;
	}

	private JLabel getVersionDataLabel() {
		if (versionDataLabel == null) {
			versionDataLabel = new JLabel();
			versionDataLabel.setName("VersionData");
		}
		return versionDataLabel;
	}

	private JLabel getBuildLabel() {
		if (buildLabel == null) {
			buildLabel = new JLabel();
			buildLabel.setName("BuildLabel");
			buildLabel.setText(getResource("GEN_BUILD"));//$NON-NLS-1$
			buildLabel.setForeground(Color.black);
		}
		return buildLabel;
	}

	private JLabel getBuildDataLabel() {
		if (buildDataLabel == null) {
			buildDataLabel = new JLabel();
			buildDataLabel.setName("Build");
		}
		return buildDataLabel;
	}

	private JTextArea getLegalTextArea() {
		if (legalDetails == null) {
			legalDetails = new JTextArea();
			legalDetails.setWrapStyleWord(true);
			legalDetails.setLineWrap(true);
			legalDetails.setFont(new Font("Dialog", Font.PLAIN, 10));
			// Uses the panel's own background and no editing, so the legal text looks like plain
			// small print rather than an input box.
			legalDetails.setBackground(getBackground());
			legalDetails.setName("LegalTextArea");
			legalDetails.setEditable(false);
			legalDetails.setText(getResource("GEN_AUTHTEXTAREA3"));
		}
		return legalDetails;
	}

	// Fields
	private JPanel detailPanel;
	private JPanel esaInfoPanel;
	private JPanel legalDescPanel;
	private JPanel javaCompatPanel;

	private JLabel ibmLabel;
	private JLabel javaCompatLabel;
	private JLabel mpsaLabel;
	private JLabel versionLabel;
	private JLabel versionDataLabel;
	private JLabel buildLabel;
	private JLabel buildDataLabel;
	private JTextArea legalDetails;

	/**
	 * Also used as the logger name below; it is declared first so it is already set when the
	 * logger field is initialized.
	 */
	private static String panelName = "GeneralPanel"; //$NON-NLS-1$
	private static Logger logger = Logger.getLogger(GeneralPanel.panelName);
}
