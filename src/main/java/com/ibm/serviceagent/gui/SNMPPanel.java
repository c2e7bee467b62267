/*
 * Edits the SNMP listener settings through an enable check box and a port field. The values are
 * loaded from SnmpSettings at construction and written back when onApply runs. Checking the box
 * enables the port row and restores the stored port. Unchecking it disables the row while leaving
 * the box itself usable. Any edit marks panelDataChanged and enables the OK and Apply buttons.
 * isPanelDataValid accepts any state while the box is unchecked and otherwise requires a valid
 * port. When the manager frame reports MPSA_RUNNING or MPSA_NOT_REPORTING, the row starts
 * disabled.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.snmp.SnmpSettings;
import com.ibm.serviceagent.utils.SaConstants;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class SNMPPanel extends BasePanel implements ActionListener
{
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	/**
	 * This method initializes 
	 *  @param baseFrame
	 */
    public SNMPPanel(BaseFrame baseFrame) 
    {
        super(baseFrame);
        
        setName(panelName);
        setLayout(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        panelConstraints(gbc, 0, 0);
        // Extra vertical padding of 80 pixels gives the bordered SNMP box more height.
        gbc.ipady = 80;
        add(getSNMPPanel(), gbc);
        
        // Data is loaded before the listeners are attached, so ticking the box during setup does
        // not run the item listener.
        setPanelData();   
        setListeners();    
        setErrorSuppressionFlag();
       	int status = getManagerFrame().getMpsaStatus();
    	// This runs after setPanelData, so it overrides an enabled state read from the file; the
    	// check box itself stays usable.
    	if(status == MPSA_RUNNING || status == MPSA_NOT_REPORTING){
    		setPanelsState(false);
    	}
    }
    
	private void setPanelsState(boolean pstate){
		// false disables every direct child of the SNMP box and then re-enables only the check
		// box, so the user can switch SNMP back on; true enables them all.
		if(!pstate){
			setSNMPPanelsState(getSNMPPanel(), false);
			getEnableChkBox().setEnabled(true);
		}else{
			setSNMPPanelsState(getSNMPPanel(), true);
		}
	}
	
	/**
	 * Touches only direct children, not nested containers. Text components lose opacity when
	 * disabled, which makes them look inactive.
	 */
	private void setSNMPPanelsState(JComponent panel, boolean enabled){
		panel.setEnabled(enabled);
		Component[] comp = panel.getComponents();
		int size = comp.length;
		for(int i=0; i< size; i++){
			comp[i].setEnabled(enabled);
			if(comp[i] instanceof JTextComponent){
				((JTextComponent)comp[i]).setOpaque(enabled);
			}
		}
	}
    
    /***********************************************************
     * This method initializes getSNMPPanel() 
     * 
     * @return javax.swing.JPanel 
     ***********************************************************/
    private JPanel getSNMPPanel() 
    {
        GridBagConstraints gbc = null;
        
		if (snmpPanel == null) 
		{
            snmpPanel = new JPanel();
			snmpPanel.setName("SNMPPanel");
			snmpPanel.setLayout(new GridBagLayout());	        
	        
	        snmpPanel.setBorder(getCommonBorder(getResource("SNMP_BORDER")));
		    gbc = new GridBagConstraints();
		    
		    
		    // row 0
		    panelConstraints(gbc, 0, 0);
		    gbc.weightx = 0;
		    gbc.weighty = 0.1;
		    // Spanning two columns places the check box above both the port label and the port
		    // field.
		    gbc.gridwidth = 2;
		    snmpPanel.add(getEnableChkBox(), gbc);
		    
			// row 1
			panelConstraints(gbc, 0, 1);
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 0;
			gbc.weighty = 0.15;
			// Indents the port label beneath the check box.
			gbc.insets.left = 20;
		    snmpPanel.add(getSNMPPortLabel(), gbc);
		  
			panelConstraints(gbc, 1, 1);
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weighty = 0.15;
			// Adds 50 pixels of internal width to the otherwise narrow numeric field.
			gbc.ipadx = 50;
			snmpPanel.add(getSNMPPortField(), gbc);


		}
  
        return snmpPanel;
    }
	
    /*************************************************************
	 * This method initializes EnableChkBox 
     **************************************************************/
    private JCheckBox getEnableChkBox()
    {
        if (enableChkBox == null)
        {
        	enableChkBox = new JCheckBox();
        	enableChkBox.setName("EnableChkBox");
        	enableChkBox.setText(getResource("SNMPP_ENABLE"));
        }
        
        return enableChkBox;
    }
    
    /*************************************************************
     * This method initializes SNMPPortLabel      
     **************************************************************/
    private JLabel getSNMPPortLabel()
    {
        if (snmpPortLabel == null)
        {
        	snmpPortLabel = new JLabel();
        	snmpPortLabel.setName("SNMPPortLabel");
        	snmpPortLabel.setText(getResource("SNMPP_PORT"));
        }
        
        return snmpPortLabel;
    }
    
    /*************************************************************
     * This method initializes SNMPPortField
     **************************************************************/
    private LimitLengthNumericField getSNMPPortField()
    {
        if (snmpPortField == null)
        {
        	// PORT_LEN only caps how many digits can be typed; whether the number is a valid port
        	// is checked later in isPanelDataValid.
        	snmpPortField = new LimitLengthNumericField(PORT_LEN);// the highest port, 65535, has 5 digits
        	snmpPortField.setName("PortField");
        	snmpPortField.setText("");
        }
        
        return snmpPortField;
    }
    
    /*************************************************************
     * This method initializes SocketTypeLabel      
     **************************************************************/
    private JLabel getSocketTypeLabel()
    {
        if (socketTypeLabel == null)
        {
        	socketTypeLabel = new JLabel();
        	socketTypeLabel.setName("SocketTypeLabel");
        	socketTypeLabel.setText(getResource("SNMPP_SOCKETTYPE"));
        }
        
        return socketTypeLabel;
    }
    
    /*************************************************************
     * This method initializes SocketTypeField
     **************************************************************/
    private JComboBox getSocketTypeField()
    {
        if (socketTypeCBox == null)
        {
        	socketTypeCBox = new JComboBox();
			socketTypeCBox.setName("SocketTypeComboBox");
			socketTypeCBox.addItem("UDP");
			socketTypeCBox.addItem("TCP");
        }
        
        return socketTypeCBox;
    }
    
        
    private void setListeners() 
    { 
        getSNMPPortField().getDocument().addDocumentListener(this);
        
        getSocketTypeField().addActionListener(this);
        
        getEnableChkBox().addItemListener(new ItemListener() 
                {
                	public void itemStateChanged(ItemEvent e) 
                	{    
                		// The item in the event is the check box itself.
                		JCheckBox cb = (JCheckBox) e.getItem();
                        
                		if (cb.isSelected())
                		{
                			setPanelsState(true);
                			// Restores the port last read from the file in setPanelData, passed
                			// through filterData, rather than what was typed before.
                			getSNMPPortField().setText(filterData(snmpSettings.getListenPort()));
                        	getSNMPPortField().requestFocus();
                		}
                		else
                		{
                			if(!isPanelDataValid())
                				getSNMPPortField().setText("");
                			setPanelsState(false);
                		}
                		
                        // Every toggle counts as a change and enables OK and Apply; focusChange
                        // then receives the updated flag.
                        changeInPanelData();       
                        focusChange(panelDataChanged);
                	}
                }
        );
        
	    // Registers this panel with the frame's Apply button; onApply is the Apply handler.
	    getManagerFrame().addApplyButtonListener(this);
	    getSNMPPortField().addFocusListener(this);
    }
    
    
    /***********************************************************
     * ActionPerformed method for JComboBoxes etc.
     * 
     * @param e
     ***********************************************************/
	public void actionPerformed(ActionEvent e)
	{
		// Only the socket type combo box is handled; events from other sources are ignored.
		if(e.getSource() == getSocketTypeField())
		{
			changeInPanelData();
			
			// enable the buttons
			updateOkApplyButtonState(true);			
		}
		
	}
	

    void changeInPanelData()
    { 
        // This flag is cleared only by a successful write in setStoredData.
        panelDataChanged = true;        
        
        // enable the buttons
        updateOkApplyButtonState(true);
    }

	
	boolean isPanelDataValid()
	{
		// Collects the labels of invalid fields; null means none were found.
		String fields = null;
		
		// Enable Chk box not selected so return true
		if(!getEnableChkBox().isSelected())
			return true;
		
		// An empty port fails; otherwise GuiUtils decides whether the text is a valid SNMP port
		// number.
		if (isEmpty(getSNMPPortField().getText())|| !GuiUtils.isValidSNMPPortNumber(getSNMPPortField().getText()))
		{
			fields = append(fields, getResource("SNMPP_PORT"));
		}
		
		if (fields != null)
		{
			// The message is the invalid-fields prefix followed by the collected labels, which
			// here can only be the port label.
			setValidationErrorMesssage( new StringBuffer().append(getResource("INVALID_FIELDS")).append(fields).toString());
			return false;
		}
		
		setValidationErrorMesssage(null);		
		return true;
	}
	
	
	// Data member to be filled
	SnmpSettings snmpSettings = null;
	
	
	void setPanelData()
	{	
		// read the settings from the file and show them on the panel
		try
		{
			// Reads the stored settings; a read failure is logged and reported through fatalError.
			snmpSettings = new SnmpSettings();
		}
		catch (Exception e)
		{
			String msg = new StringBuffer().append(getResource("BAD_FILE")).append(" ").append("SnmpSettings.properties").toString();
			logger.severe(new StringBuffer().append(msg).append(SaConstants.NL).append(e).toString());
			fatalError(msg);
		}
		
		// The field is filled even when SNMP is disabled, so the stored port is already there if
		// the user turns SNMP on.
		getSNMPPortField().setText(filterData(snmpSettings.getListenPort()));
		
		// Only the enabled case ticks the box; otherwise it keeps its default unchecked state.
		if(snmpSettings.getEnabled())
		{
			setPanelsState(true);
			getEnableChkBox().setSelected(true);
		}
		else
		{
			setPanelsState(false);
		}
		
	} //setPanelData()
	
	
	/**
	 * Reads the file again instead of reusing the loaded settings, then changes only the enabled
	 * flag and the port before writing. If the read fails, nothing is written and panelDataChanged
	 * stays set.
	 */
	void setStoredData()
	{
		SnmpSettings snmpSettings;
		
		// read the current settings from the file
		try
		{
			snmpSettings = new SnmpSettings();
		}
		catch (Exception e)
		{
			// error so return
			showStatusMessage("SnmpSettings.properties");
	        logger.severe(new StringBuffer().append("Error updating: ").append("SnmpSettings.properties").append(SaConstants.NL).append(e).toString());
			return;
		}

		if(getEnableChkBox().isSelected())
		{
			snmpSettings.setEnabled(true);
			snmpSettings.setListenPort(getSNMPPortField().getText());
		}
		else
		{	
		
			snmpSettings.setEnabled(false);
			// A blank port with SNMP disabled is stored as DEF_SNMP_PORT, so a disabled panel
			// never saves an empty port.
			if (getSNMPPortField().getText().trim().equals(""))
			{
				snmpSettings.setListenPort(String.valueOf(DEF_SNMP_PORT));
			}
			else
			{
				snmpSettings.setListenPort(getSNMPPortField().getText());
			}
		}
		
		try 
		{
			snmpSettings.writeFile();

			// Cleared only after a successful write, so a failed save leaves the panel marked as
			// changed.
			panelDataChanged = false;
		}
		catch(Exception e)
		{
			// error so return
			showStatusMessage("SnmpSettings.properties");
	        logger.severe(new StringBuffer().append("Error updating: ").append("SnmpSettings.properties").append(SaConstants.NL).append(e).toString());
		}
	}
	
	void setPanelFocus()
	{

	}
	
	/**
	 * Maps the combo box text to lower case: "TCP" gives "tcp", and any other selection, including
	 * "UDP", gives "udp".
	 */
	public String getSocketTypeValue()
	{
		String dataValue = "";
		if (getSocketTypeField().getSelectedItem().equals("TCP"))
		{
			dataValue = "tcp";
		}
		else
		{
			dataValue = "udp";
		}
		System.out.println(dataValue);
		return dataValue;
	}
	
	/**************************************************************************
	 *  Apply button listener for the SNMP panel 
	 * 
	 ***************************************************************************/
	public void onApply()
	{				
		setStoredData();	
	}
	
	/**************************************************************************
	 * Focus methods 
	 * 
	 **************************************************************************/
	public void focusGained(FocusEvent e)
	{
		// Both focus events just pass the current changed flag on to focusChange.
		focusChange(panelDataChanged);	
	}
	
	public void focusLost(FocusEvent e)
	{
		focusChange(panelDataChanged);
	}
	
	/***********************************************************
	 * 
	 *  
	 * Members  
	 * 
	 ***********************************************************/
	private static String panelName = "SNMPPanel";
    JPanel snmpPanel;
	private JCheckBox enableChkBox;
	private JLabel snmpPortLabel;
	private LimitLengthNumericField snmpPortField;
	private JLabel socketTypeLabel;
	private JComboBox socketTypeCBox;
	
	/***********************************************************
	 * 
	 *  Logging
	 * 
	 ***********************************************************/
	private static Logger logger = Logger.getLogger(panelName);
}
