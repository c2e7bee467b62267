package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.sacomm.da.DaSettings;
import com.ibm.serviceagent.sacomm.net.MpsaSubSystemInfo;
import com.ibm.serviceagent.sacomm.net.SaCommSettingsReader;
import com.ibm.serviceagent.sacomm.net.SaSubSystemData;
import com.ibm.serviceagent.sacomm.net.SubSystemUrl;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * DA Communications panel.
 * 
 */
public class DaCommsPanel extends BasePanel {

    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * Constructor.
     */
    public DaCommsPanel(BaseFrame bf) {
        // Lays the panel out as two bordered groups in a single column, with blank filler
        // components taking up the spare height around them.
        super(bf);
        setName(panelName);
        setLayout(new java.awt.GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        GridBagConstraints padding = new GridBagConstraints();
        //    dtPanel   <sp>   daPanel  <sp>
        panelConstraints(constraints, 0, 0);
        this.add(getDtPanel(), constraints);
        padding.gridx = 0;
        padding.gridy = 0;
        // Both fillers sit in column 0. The 0.4 and 0.6 weights split the leftover height between
        // the gap after the DT group and the gap below the DA group, so the groups stay near the
        // top.
        padding.weighty = 0.4; // soak up empty vertical space
        this.add(new javax.swing.JComponent() {}, padding);
        panelConstraints(constraints, 0,1);
        this.add(getDaPanel(), constraints);
        padding.gridy = 2;
        padding.weighty = 0.6; // soak up empty vertical space
        this.add(new javax.swing.JComponent() {}, padding);

        // Fields are filled before the document listeners are attached. Otherwise the setText
        // calls here would fire changeInPanelData and mark the panel dirty before the user has
        // typed anything.
        setPanelData(); // must go before setListeners()
        setListeners();
        setErrorSuppressionFlag();
        // A status of 3 or 4 from the manager frame means MPSA is running. In that case
        // the fields are shown read-only for the life of this panel.
        int status = getManagerFrame().getMpsaStatus();
        // If mpsa is running, don't let them change the fields      
        if ((status == MPSA_RUNNING) || (status == MPSA_NOT_REPORTING)) {
            setFieldsState(false);
        }
    }

    /**
     * set mpsa field enable state
     * @param enable true or false
     */
    void setFieldsState(boolean enable) {
        this.setEnabled(getDaPanel(), enable);
        this.setEnabled(getDtPanel(), enable);
    }    

    /**
     * Return the dtPanel property value.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getDtPanel() {
        // The constraints object is reused for every add, because labelFieldConstraints resets the
        // grid cell before each component goes in. It is built on every call but only used the
        // first time.
        GridBagConstraints constraints = new GridBagConstraints();
        if (dtPanel == null) {
            dtPanel = new JPanel();
            dtPanel.setName("dtPanel");
            dtPanel.setLayout(new GridBagLayout());
            dtPanel.setBorder(getCommonBorder(getResource("CONNECTION_TO_DT")));
            labelFieldConstraints(constraints, 0, 0, "Label");
            dtPanel.add(getDtPortLabel(), constraints);
            labelFieldConstraints(constraints, 1, 0, "Field");
            dtPanel.add(getDtPortField(), constraints);
            labelFieldConstraints(constraints, 0, 1, "Label");
            dtPanel.add(getIpAddrLabel(), constraints);
            labelFieldConstraints(constraints, 1, 1, "Field");
            dtPanel.add(getIpAddrField(), constraints);
        }
        return dtPanel;
    }

    /**
     * Return the daPanel property value.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getDaPanel() {
        GridBagConstraints constraints = new GridBagConstraints();
        if (daPanel == null) {
            daPanel = new JPanel();
            daPanel.setName("daPanel");
            daPanel.setLayout(new GridBagLayout());
            daPanel.setBorder(getCommonBorder(getResource("CONNECTION_THIS_SYS")));
            labelFieldConstraints(constraints, 0, 0, "Label");
            daPanel.add(getDaPortLabel(), constraints);
            labelFieldConstraints(constraints, 1, 0, "Field");
            daPanel.add(getDaPortField(), constraints);
        }
        return daPanel;
    }

    /**
     * Set panel data.                            (required for BasePanel)
     */
    void setPanelData() {
        // The value -1 marks a port that is unknown, and it is never written to the field.
        int dfPort = -1;
        String dfAddress = "";
        SaCommSettingsReader saCommSettings = null;

        // The DF address/port is taken from dfinfo.ser; if that is not
        // available and auto discovery is off, it is taken from the DaSettings
        // in SA.COMM.sections.
        SaSubSystemData dfSubSystemData = null;
        try {
            saCommSettings = new SaCommSettingsReader();
            // Get MPSA's oem sla registration port
            getDaPortField().setText(String.valueOf(saCommSettings.getSystemPort()));
        }
        catch (Exception e) {
            // When the settings reader fails, saCommSettings stays null. If fatalError returns and
            // dfinfo.ser is missing too, the getDaSettings call below would hit that null.
            String msg = getResource("BAD_FILE") + " " + "SaComm.sections";
            logger.severe(msg + SaConstants.NL + e);
            fatalError(msg);
        }

        // Get port and address of DF, the specialized subsystem.
        dfSubSystemData = readDfData();
        if (dfSubSystemData == null) {      // dfinfo.ser invalid or doesn't exist
            logger.fine("dfinfo not available/auto discovery has not completed");

            // Get the port from DaSettings from SA.COMM.sections. This may or may
            // not exist.
            DaSettings daSettings = saCommSettings.getDaSettings();

            // With auto discovery on, the fields are left empty. Discovery is expected to write
            // dfinfo.ser, which takes precedence on the next load.
            if (!daSettings.autoDiscovery()) {
                // A bad or missing port only skips the port field. The host is still set from the
                // same DF system entry.
                try {
                    getDtPortField().setText(
                        String.valueOf(daSettings.getDfSystem().getPort())); 
                } catch (Exception e) { /* ignore, the port field stays as it is */ }
                getIpAddrField().setText(
                    daSettings.getDfSystem().getHost());
            }
            // Otherwise the communications fields are left blank for the
            // customer to fill in.
            return;
        }

        // At this point, dfinfo.ser is valid.
        String dfUrl = dfSubSystemData.getRmiUrl();     // on dt's system

        try {
            // The DF location is taken from the RMI URL saved in dfinfo.ser. On a parse failure
            // both fields keep whatever they held before, which is normally empty.
            SubSystemUrl subSysUrl = new SubSystemUrl(dfUrl);
            dfPort = subSysUrl.getPort();
            dfAddress = subSysUrl.getHost();
            if (dfPort != -1) {     // don't want to display -1
                getDtPortField().setText(String.valueOf(dfPort));
            }
            getIpAddrField().setText(dfAddress);
        } catch (MalformedURLException e) { /* ignore, the fields stay as they are */ }
    }

    /**
     * Return DF-specific subsystem data from dfinfo.ser. There is only one. If
     * the file doesn't exist or is invalid, null is returned.
     * 
     * @return SaSubSystemData
     */
    private SaSubSystemData readDfData() {
        try {
            // Any failure, such as a missing file, a read error, bad data or the wrong class,
            // comes back as null. Callers take null to mean dfinfo.ser is not available.
            File dfInfoFile = new File(SaLocation.getCommDir(), "dfinfo.ser");
            return (SaSubSystemData)CommonSerialization.unserialize(dfInfoFile);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Save panel data. (required by BasePanel)   Note: may be called by either
     * the Apply button or the Ok button.
     */
    void setStoredData() {
        // update dfinfo
        try {
            // An empty or non-numeric DT port skips the dfinfo update completely, and
            // SA.COMM.sections is not touched for the DF either. The local port below is still
            // saved.
            int port = Integer.parseInt(getDtPortField().getText());
            updateDfInfoFile(getIpAddrField().getText(), port);
        } catch (NumberFormatException nfe) { /* ignore */ }
        catch (Exception e) {
            // if dfinfo.ser exists and we were unable to update it,
            // display error to user and dont initialize SA.COMM.sections.
            File dfInfoFile = new File(SaLocation.getCommDir(), "dfinfo.ser");
            // When dfinfo.ser exists but could not be rewritten, SA.COMM.sections is left alone so
            // that the two do not disagree. The DF URL goes into SA.COMM.sections only when there
            // is no dfinfo.ser at all.
            if (dfInfoFile.exists())
                showStatusMessage("Cannot update dfinfo.ser");
            else {
                // dfinfo.ser is not available, initialize SA.COMM.sections.
                String dtURL = getIpAddrField().getText() + ":" 
                    + getDtPortField().getText();
                updateSaCommKeyword("DA", "dfSystem", dtURL);
            }
        }

        // save our port in SA.COMM.sections
        updateSaCommKeyword("SYSTEM", "port", getDaPortField().getText());

        // Cleared last so that focus changes after an apply do not try to save again.
        panelDataChanged = false;
    }

    /**
     * Update the dfinfo.ser file with the specified new data.
     * 
     * @param host
     * @param port
     */
    private void updateDfInfoFile(String host, int port) throws Exception {
        // Only the RMI URL is replaced. Every other part of the deserialized data is written back
        // unchanged. Any failure to read, cast or write goes up to setStoredData.
        File dfInfoFile = new File(SaLocation.getCommDir(), "dfinfo.ser");
        SaSubSystemData data = (SaSubSystemData)CommonSerialization.unserialize(dfInfoFile);
        MpsaSubSystemInfo oldInfo = data.getMpsaSubSystemInfo();
        SubSystemUrl newUrl = new SubSystemUrl(host, port, "DF");
        oldInfo.setRmiUrl(newUrl.toString());
        CommonSerialization.serialize(data, dfInfoFile.getAbsolutePath());
    }

    /**
     * Add listeners for: 1) changes to fields 2) focus changes to fields 3)
     * apply/ok button by manager frame 
     * required for BasePanel
     */
    private void setListeners() {
        getDaPortField().getDocument().addDocumentListener(this);
        getDaPortField().addFocusListener(this);
        getDtPortField().getDocument().addDocumentListener(this);
        getDtPortField().addFocusListener(this);
        getIpAddrField().getDocument().addDocumentListener(this);
        getIpAddrField().addFocusListener(this);
        getManagerFrame().addApplyButtonListener(this);
    }

    /**
     * Apply button pressed                       (required by BasePanel)
     */
    public void onApply() {
        setStoredData();
    }

    /**
     * Change in the panel data. (required for BasePanel)
     */
    void changeInPanelData() {
        panelDataChanged = true;
        // Any edit to a listened field turns on OK and Apply and marks the panel as needing a
        // save.
        updateOkApplyButtonState(true);
    }

    /**
     * Save data when change in focus of fields        (required for BasePanel)  
     */
    public void focusGained(FocusEvent e) {
        // Focus moving in either direction hands the dirty flag to BasePanel, which decides what
        // to do with it.
        focusChange(panelDataChanged);
    }

    /**
     * Save data when change in focus of fields         (required for BasePanel)  
     */
    public void focusLost(FocusEvent e) {
        focusChange(panelDataChanged);
    }

    /**
     * On panel focus                          (required for BasePanel)   
     */  
    void setPanelFocus() {
        getDtPortField().requestFocus();
    }

    /**
     * Check for valid panel data                (required for BasePanel)
     */
    public boolean isPanelDataValid() {
        int dtPort = -1;
        int localPort = -1;
        String ipAddress = null;
        String fields = null;

        // Protect against java.lang.NumberFormatException
        try {
            // If the DT port does not parse, the lines after it are skipped too. The local port
            // and address keep their defaults, and all three checks below then report an error.
            dtPort = Integer.parseInt(getDtPortField().getText());
            localPort = Integer.parseInt(getDaPortField().getText());
            ipAddress = getIpAddrField().getText();
        }
        catch (Exception e) { /* has to be numeric, but it could be empty */ }
        // Ports have to fall in the range 0 to 65535. A parse failure leaves -1, which fails this
        // check, so an empty field counts as invalid.
        if (dtPort > PORT_MAX || dtPort < PORT_MIN)
            fields = append(fields, getResource("PORT")); 

        if (localPort > PORT_MAX || localPort < PORT_MIN)
            fields = append(fields, getResource("PORT")); 

        if (ipAddress == null || ipAddress.length() == 0)
            fields = append(fields, getResource("DA_COMM_IP"));

        // The message lists each failing field in turn. When both ports fail, "PORT" shows up
        // twice.
        if(null != fields) {
            setValidationErrorMesssage(getResource("INVALID_FIELDS") + fields);
            return false;
        }
        setValidationErrorMesssage(null);
        return true;
    }

    /**
     * Return the dtPortLabel property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getDtPortLabel() {
        if (dtPortLabel == null) {
            dtPortLabel = new JLabel();
            dtPortLabel.setName("DtPortLabel");
            dtPortLabel.setText(getResource("PORT"));
            dtPortLabel.setForeground(Color.black);
        }
        return dtPortLabel;
    }

    /**
     * Return the dtPortField property value.
     * 
     * @return LimitLengthNumericField
     */
    private LimitLengthNumericField getDtPortField() {
        if (dtPortField == null) {
            // The field length is 5 digits, which is enough for 65535. Values up to 99999 can
            // still be typed, so isPanelDataValid enforces the real range.
            dtPortField = new LimitLengthNumericField(PORT_LEN);
            dtPortField.setName("DtPortField");
            dtPortField.setText("");
        }
        return dtPortField;
    }

    /**
     * Return the ipAddrLabel property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getIpAddrLabel() {
        if (ipAddrLabel == null) {
            ipAddrLabel = new JLabel();
            ipAddrLabel.setName("IpAddrLabel");
            ipAddrLabel.setText(getResource("DA_COMM_IP"));
            ipAddrLabel.setForeground(Color.black);
        }
        return ipAddrLabel;
    }

    /**
     * Return the ipAddrField property value.
     * 
     * @return LimitLengthTextField
     */
    private LimitLengthTextField getIpAddrField() {
        if (ipAddrField == null) {
            // The host field accepts up to 256 characters.
            ipAddrField = new LimitLengthTextField(IP_ADDR_LEN);
            ipAddrField.setName("IpAddrField");
            ipAddrField.setText("");
        }
        return ipAddrField;
    }

    /**
     * Return the daPortLabel property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getDaPortLabel() {
        if (daPortLabel == null) {
            daPortLabel = new JLabel();
            daPortLabel.setName("DaPortLabel");
            daPortLabel.setText(getResource("PORT"));
            daPortLabel.setForeground(Color.black);
        }
        return daPortLabel;
    }

    /**
     * Return the daPortField property value.
     * 
     * @return LimitLengthNumericField
     */
    private LimitLengthNumericField getDaPortField() {
        if (daPortField == null) {
            daPortField = new LimitLengthNumericField(PORT_LEN);
            daPortField.setName("DaPortField");
            daPortField.setText("");
        }
        return daPortField;
    }

    // Variables
    private String panelName = "DaCommsPanel";
    static private Logger logger = Logger.getLogger("DaCommsPanel");

    // fields
    private JLabel dtPortLabel;
    private LimitLengthNumericField dtPortField;
    private JLabel ipAddrLabel;
    private LimitLengthTextField ipAddrField;
    private JLabel daPortLabel;
    private LimitLengthNumericField daPortField;

    // Panels
    private javax.swing.JPanel dtPanel;
    private javax.swing.JPanel daPanel;

}
