/*
 * Swing panel for editing the email alert settings held by EmailAlerts and the alert message text,
 * which is kept in a separate file. The constructor lays out three nested grid-bag sections, loads
 * the stored values into the fields, and only then attaches listeners, so the loading writes never
 * reach this panel's handlers. Edits, checkbox toggles and focus changes set the inherited
 * panelDataChanged flag and rerun isPanelDataValid, which decides whether the test button is
 * enabled; onApply writes everything back through setStoredData. The subject field and message
 * pane remember their caret when they lose focus, so the placeholder button can insert a token
 * there after it has taken the focus. getSelectedSMTPData copies the current SMTP field values
 * into a new EmailAlerts without saving them.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.smtp.EmailAlerts;
import com.ibm.serviceagent.utils.DataValidator;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaFile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Acts as the action listener for the placeholder button, the placeholder combo box, the test
 * button and the manager frame's apply button, and as the focus listener for every text field. All
 * of these route into the same validation and change-tracking methods.
 */
public class EmailAlertsPanel extends BasePanel implements ActionListener
{
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * Construct a new instance of the email alerts configuration GUI panel.
     *
     * @param bf - BaseFrame object containing configuration information
     */
    public EmailAlertsPanel(BaseFrame bf)
    {
        super(bf);

        // panelName is also the logger name, so the component name and the log source stay the
        // same.
        setName(panelName);
        setLayout (new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        panelConstraints(constraints, 0, 0);
        add(getEmailAlertsPanel(), constraints);
        // Loading happens before setListeners, so setText and setSelected during the load do not
        // trigger the item, focus or document handlers registered below.
        setPanelData();
        setListeners();
        setErrorSuppressionFlag();
        int status = getManagerFrame().getMpsaStatus();

        // While the agent reports one of these two statuses, every control except the enable
        // checkbox is disabled, even if alerts are enabled in the stored settings.
        if ((status == MPSA_RUNNING) || (status == MPSA_NOT_REPORTING))
        {
            setPanelsState(false);
        }
    }

    /**
     * This method initializes emailAlertsPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getEmailAlertsPanel()
    {
        // Built once and cached. Rows 0 to 3 hold the enable checkbox, the SMTP section, the
        // message section and the test button. setPanelsState walks this panel's component tree,
        // so any control that must follow the enabled state has to be added somewhere under it.
        if (emailAlertsPanel == null)
        {
            emailAlertsPanel = new JPanel();
            emailAlertsPanel.setName("EmailAlertsPanel");
            emailAlertsPanel.setLayout(new GridBagLayout());
            GridBagConstraints constraints = new GridBagConstraints();
            panelConstraints(constraints, 0, 0);
            constraints.anchor = GridBagConstraints.NORTHWEST;
            emailAlertsPanel.add(getEnableChkBox(), constraints);
            // panelConstraints is called again for each row to reset the shared constraints
            // object, because fill, ipady and insets set for the previous row would otherwise
            // carry over.
            panelConstraints(constraints, 0, 1);
            constraints.fill = GridBagConstraints.BOTH;
            constraints.ipady = 20;
            emailAlertsPanel.add(getSMTPPanel(), constraints);
            panelConstraints(constraints, 0, 2);
            constraints.ipady = 45;
            constraints.fill = GridBagConstraints.BOTH;
            emailAlertsPanel.add(getMessagePanel(), constraints);
            basicConstraints(constraints, 0, 3);
            constraints.ipadx = 50;
            constraints.insets.left = 17;
            emailAlertsPanel.add(getTestBttn(), constraints);
        }

        return emailAlertsPanel;
    }

    /**
     * This method initializes smtpDataPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getSMTPPanel()
    {
        // Grid layout: row 0 holds the server label and field plus the port label and field; row 1
        // holds the authentication checkbox across two columns, with the password label and field
        // in columns 2 and 3; row 2 holds the user label and field plus the confirm label and
        // field.
        if (smtpDataPanel == null)
        {
            smtpDataPanel = new JPanel();
            smtpDataPanel.setLayout(new GridBagLayout());
            smtpDataPanel.setBorder(getCommonBorder(BasePanel.getResource("EAP_SMTP_BORDER")));
            GridBagConstraints constraints = new GridBagConstraints();
            basicConstraints(constraints, 0, 0);
            constraints.insets.right = 15;
            constraints.anchor = GridBagConstraints.EAST;
            smtpDataPanel.add(getSMTPIPAddressLabel(), constraints);
            basicConstraints(constraints, 1, 0);
            constraints.ipadx = 150;
            smtpDataPanel.add(getSMTPIPAddressField(), constraints);
            basicConstraints(constraints, 2, 0);
            constraints.anchor = GridBagConstraints.EAST;
            smtpDataPanel.add(getPortLabel(), constraints);
            basicConstraints(constraints, 3, 0);
            constraints.ipadx = 69;
            // The large right inset keeps the short port field from stretching across the space
            // left in column 3.
            constraints.insets.right = 185;
            constraints.insets.left = 17;
            smtpDataPanel.add(getPortField(), constraints);
            basicConstraints(constraints, 0, 1);
            constraints.gridwidth = 2;
            smtpDataPanel.add(getAuthenticationChkBox(), constraints);
            basicConstraints(constraints, 0, 2);
            constraints.anchor = GridBagConstraints.EAST;
            constraints.insets.right = 15;
            smtpDataPanel.add(getUserLabel(), constraints);
            basicConstraints(constraints, 1, 2);
            constraints.ipadx = 150;
            smtpDataPanel.add(getUserField(), constraints);
            // The password pair sits on row 1, beside the authentication checkbox, while the user
            // pair is on row 2. Tab order is forced to run user, password, confirm by the key
            // listeners in setListeners rather than by this layout.
            basicConstraints(constraints, 2, 1);
            constraints.anchor = GridBagConstraints.EAST;
            smtpDataPanel.add(getPassLabel(), constraints);
            basicConstraints(constraints, 3, 1);
            constraints.ipadx = 150;
            constraints.insets.left = 17;
            smtpDataPanel.add(getPassField(), constraints);
            basicConstraints(constraints, 2, 2);
            constraints.anchor = GridBagConstraints.EAST;
            constraints.insets.right = 3;
            smtpDataPanel.add(getPassConfLabel(), constraints);
            basicConstraints(constraints, 3, 2);
            constraints.ipadx = 150;
            constraints.insets.left = 17;
            smtpDataPanel.add(getPassConfField(), constraints);
        }

        return smtpDataPanel;
    }

    /**
     * This method initializes the message panel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getMessagePanel()
    {
        if (msgPanel == null)
        {
            msgPanel = new JPanel();
            msgPanel.setLayout(new GridBagLayout());
            msgPanel.setBorder(getCommonBorder(BasePanel.getResource("EAP_EMSG_BORDER")));
            GridBagConstraints constraints = new GridBagConstraints();
            
            // auxPanel1 holds sender and receiver on row 0, and subject and the placeholder
            // controls on row 1. It is placed above the message label and the scroll pane in
            // msgPanel.
            JPanel auxPanel1 = new JPanel();
            auxPanel1.setLayout(new GridBagLayout());
            basicConstraints(constraints, 0, 0);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets.right = 10;
            auxPanel1.add(getSenderLabel(), constraints);
            basicConstraints(constraints, 1, 0);
            constraints.ipadx = 200;
            auxPanel1.add(getSenderField(), constraints);
            basicConstraints(constraints, 2, 0);
            constraints.anchor = GridBagConstraints.EAST;
            constraints.insets.right = 10;
            auxPanel1.add(getReceiverLabel(), constraints);
            basicConstraints(constraints, 3, 0);
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets.right = 17;
            auxPanel1.add(getReceiverField(), constraints);
            basicConstraints(constraints, 0, 1);
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets.right = 10;
            auxPanel1.add(getSubjectLabel(), constraints);
            basicConstraints(constraints, 1, 1);
            constraints.ipadx = 200;
            auxPanel1.add(getSubjectField(), constraints);
            basicConstraints(constraints, 2, 1);
            constraints.anchor = GridBagConstraints.EAST;
            constraints.insets.right = 10;
            auxPanel1.add(getPlaceholdersLabel(), constraints);
            JPanel placehldsPanel = new JPanel();
            placehldsPanel.setLayout(new GridBagLayout());
            // The reset of the constraints is for the nested placeholder panel's own grid, where
            // the combo box and button share its single row.
            basicConstraints(constraints, 0, 0);
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.ipadx = 80;
            placehldsPanel.add(getPlaceHldsComboBox(), constraints);
            basicConstraints(constraints, 1, 0);
            constraints.anchor = GridBagConstraints.CENTER;
            placehldsPanel.add(getPlaceholdersBttn(), constraints);
            // Column 3 of row 1 in auxPanel1 receives the combo box and button as one nested
            // panel, which sits under the receiver field.
            basicConstraints(constraints, 3, 1);
            constraints.ipadx = 80;
            auxPanel1.add(placehldsPanel, constraints);
            
            basicConstraints(constraints, 0, 0);
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets.left = 17;
            constraints.ipady = 7;
            msgPanel.add(auxPanel1, constraints);

            // Add the text area panel
            JScrollPane msgScrollPane = new JScrollPane(getMessageTxtArea());
            // Enables the scroll pane and its direct children and makes the message pane enabled
            // and opaque. The final state is set later by setPanelData through setPanelsState.
            Border loweredbevel = BorderFactory.createLoweredBevelBorder();
            msgScrollPane.setBorder(loweredbevel);
            setEmailPanelsState(msgScrollPane, true);
            basicConstraints(constraints, 0, 2);
            constraints.insets.left = 17;
            constraints.weighty = 0.0;
            constraints.weightx = 0.0;
            msgPanel.add(getMSGLabel(), constraints);
            basicConstraints(constraints, 0, 3);
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.ipady = 60;
            constraints.insets.left = 17;
            constraints.insets.right = 17;
            msgPanel.add(msgScrollPane, constraints);
        }
        
        return msgPanel;
    }

    /**
     * Settings loaded by setPanelData. The enable checkbox listener reads the port from it again,
     * so it must be loaded before that listener can fire.
     */
    EmailAlerts emailAlertsData = null;
    /**
     * A fresh instance is created on every setStoredData call, so a save starts from what
     * EmailAlerts loads rather than from emailAlertsData.
     */
    EmailAlerts emailAlert;
    
    // Defining the fields in this panel
    private JCheckBox enableChkBox;
    private JLabel msgLabel;
    private JLabel smtpIPAddressLabel;
    private LimitLengthTextField smtpIPAddressField;
    private JLabel portLabel;
    private LimitLengthNumericField portField;
    private JCheckBox authenticationChkBox;
    private JLabel userLabel;
    private LimitLengthTextField userField;
    private JLabel passLabel;
    private JPasswordField passField;
    private JLabel passConfLabel;
    private JPasswordField passConfField;
    private JLabel senderLabel;
    private LimitLengthTextField senderField;
    private JLabel receiverLabel;
    private JTextField receiverField;
    private JLabel subjectLabel;
    private LimitLengthTextField subjectField;
    private JLabel placehdsLabel;
    private JComboBox placehldsCBox;
    private JButton placehldsBttn;
    private JTextPane msgTextArea;
    private JButton testBttn;
    private JPanel emailAlertsPanel;
    private JPanel smtpDataPanel;
    private JPanel msgPanel;

    /**
     * currentComp is whichever of the subject field or message pane last lost focus, and dot is
     * its caret position at that moment. The placeholder button inserts at this position. Both
     * stay unset until one of those two fields has lost focus once.
     */
    private JTextComponent currentComp;
    private int dot;
    
    /**
     * Load the panel fields from the stored email alerts settings.
     */
    void setPanelData()
    {
       String message = null;


       try
       {
          // Constructing EmailAlerts and reading the message file can each throw. Either failure
          // is logged and passed to fatalError.
          emailAlertsData = new EmailAlerts();

          // getMessage supplies the path of the message file, whose whole contents become the
          // message pane text.
          message = SaFile.getFileAsString(emailAlertsData.getMessage()); 
       }
       catch (Exception e)
       {
          String msg = new StringBuffer().append(BasePanel.getResource("BAD_FILE")).append(" ").append("EmailAlerts.properties").toString();
          logger.severe(new StringBuffer().append(msg).append(SaConstants.NL).append(e).toString());
          fatalError(msg);
       }

       getSMTPIPAddressField().setText(filterData(emailAlertsData.getSMTPServerAddress()));
       getPortField().setText(filterData(emailAlertsData.getSMTPServerPort()));
       getSenderField().setText(filterData(emailAlertsData.getFromEMail()));
       getReceiverField().setText(filterData(emailAlertsData.getToEMail()));
       getSubjectField().setText(filterData(emailAlertsData.getSubject()));
       getMessageTxtArea().setText(message);

       // When this runs from the constructor, no listeners are attached yet, so setSelected here
       // does not run the enable checkbox's item listener.
       if (emailAlertsData.getEnableEMailAlerts())
       {
          // Enable the email alerts panel
          setPanelsState(true);
          getEnableChkBox().setSelected(true);

          
          if (emailAlertsData.getRequiresAuthentication())
          {
             setAuthenticationFieldsEnabled(true);
             getAuthenticationChkBox().setSelected(true);
             getUserField().setText(filterData(emailAlertsData.getSMTPUser()));
             // When authentication was not required, the stored password is the sentinel
             // "UninitializedNotRequired", which setStoredData writes. It is not copied into the
             // password fields, so they stay empty instead of showing the sentinel.
             String pswd = filterData(emailAlertsData.getSMTPPassword());

             if (!pswd.equals("UninitializedNotRequired"))
             {
                // The same value goes into both fields so that the password and its confirmation
                // match when the panel is first validated.
                getPassField().setText(pswd);
                getPassConfField().setText(pswd);
             }
          }
          else
          {
             setAuthenticationFieldsEnabled(false);
          }
          
          getMessageTxtArea().setText(message);
       }
       else
       {
          // Disables every control except the enable checkbox. The field values loaded above
          // remain in place while disabled.
          setPanelsState(false);
       }
    }
    
    /**
     * Store the panel data in the email alerts settings and message file.
     */
    void setStoredData()
    {
       try
       {
          // The message text is saved to its file before any settings are changed. If the save
          // fails, the method returns early: nothing is written to the properties and
          // panelDataChanged stays true, so the data still counts as unsaved.
          emailAlert = new EmailAlerts();
          SaFile.save2file(getMessageTxtArea().getText(), emailAlert.getMessage());
       }
       catch(Exception e)
       {
          showStatusMessage("EmailAlerts.properties");
          logger.severe(new StringBuffer().append("Error updating: EmailAlerts.properties").append(SaConstants.NL).append(e).toString());
          return;
       }

       if (getEnableChkBox().isSelected()) // Alerts enabled ?
       {
          emailAlert.setEnableEMailAlerts(true);
          emailAlert.setSMTPServerAddress(getSMTPIPAddressField().getText());
          emailAlert.setSMTPServerPort(getPortField().getText());
          
          if (getAuthenticationChkBox().isSelected())
          {
             // Only the first password field is stored. The confirmation field is used only in
             // validation.
             emailAlert.setRequiresAuthentication(true);
             emailAlert.setSMTPUser(getUserField().getText());
             String pswd = new String(getPassField().getPassword());
             emailAlert.setSMTPPassword(pswd);
          }
          else // No autentication required
          {
             // With authentication off, both the user and the password get the sentinel
             // "UninitializedNotRequired", which setPanelData recognises and does not show.
             emailAlert.setRequiresAuthentication(false);
             emailAlert.setSMTPUser("UninitializedNotRequired");
             emailAlert.setSMTPPassword("UninitializedNotRequired");
          }
          
          emailAlert.setFromEMail(getSenderField().getText());
          emailAlert.setToEMail(getReceiverField().getText());
          emailAlert.setSubject(getSubjectField().getText());
       }
       else // Alerts disabled
       {
          emailAlert.setEnableEMailAlerts(false);
          emailAlert.setSMTPServerAddress(getSMTPIPAddressField().getText());
          
          // If the port was empty, store the default value
          if (getPortField().getText().trim().equals(""))
          {
             emailAlert.setSMTPServerPort(String.valueOf(DEF_SMTP_PORT));
          }
          else
          {
             emailAlert.setSMTPServerPort(getPortField().getText());
          }
          
          // Disabling alerts always drops authentication and replaces the stored credentials with
          // the sentinel, whatever the authentication checkbox shows.
          emailAlert.setRequiresAuthentication(false);
          emailAlert.setSMTPUser("UninitializedNotRequired");
          emailAlert.setSMTPPassword("UninitializedNotRequired");
          emailAlert.setFromEMail(getSenderField().getText());
          emailAlert.setToEMail(getReceiverField().getText());
          emailAlert.setSubject(getSubjectField().getText());
       }

       try
       {
          emailAlert.writeFile();
          // panelDataChanged is cleared only after a successful write, so a failed write leaves
          // the panel marked as changed.
          panelDataChanged = false;
       }
       catch(Exception e)
       {
          showStatusMessage("EmailAlerts.properties");
          logger.severe(new StringBuffer().append("Error updating: EmailAlerts.properties").append(SaConstants.NL).append(e).toString());
       }
    }

    /**
     * Set the focus to the correct field when the panel becomes visible.
     */
    void setPanelFocus()
    {
        getEnableChkBox().requestFocus();
    }

    /**
     * Set up the listeners on fields in the panel.
     */
    private void setListeners()
    {
       // The test button also has its own listener, added in getTestBttn, that starts the server
       // test. Both run on a click, and actionPerformed skips change tracking when the source is
       // the test button.
       getTestBttn().addActionListener(this);
       getPlaceholdersBttn().addActionListener(this);
       // Every editable text field reports document changes to this panel.
       getSMTPIPAddressField().getDocument().addDocumentListener(this);
       getPortField().getDocument().addDocumentListener(this);
       getUserField().getDocument().addDocumentListener(this);
       getPassField().getDocument().addDocumentListener(this);
       getPassConfField().getDocument().addDocumentListener(this);
       getSenderField().getDocument().addDocumentListener(this);
       getReceiverField().getDocument().addDocumentListener(this);
       getSubjectField().getDocument().addDocumentListener(this);
       getMessageTxtArea().getDocument().addDocumentListener(this);
       // Registers this panel with the manager frame's apply button so apply events reach
       // actionPerformed.
       getManagerFrame().addApplyButtonListener(this);
       // Picking an item in the combo box fires actionPerformed, so a new selection alone marks
       // the panel as changed.
       getPlaceHldsComboBox().addActionListener(this);
       // focusLost relies on these registrations to record the caret of the subject field and
       // message pane.
       getSMTPIPAddressField().addFocusListener(this);
       getPortField().addFocusListener(this);
       getUserField().addFocusListener(this);
       getPassField().addFocusListener(this);
       getPassConfField().addFocusListener(this);
       getSenderField().addFocusListener(this);
       getReceiverField().addFocusListener(this);
       getSubjectField().addFocusListener(this);
       getMessageTxtArea().addFocusListener(this);
       getEnableChkBox().addItemListener(new ItemListener()
       {
           public void itemStateChanged(ItemEvent e)
           {
             // On selection, the port is reset from the loaded settings, which overwrites any port
             // typed while the panel was disabled. Focus then moves to the server field. Either
             // way the toggle counts as a change and the test button state is refreshed.
             JCheckBox cb = (JCheckBox)e.getItem();
             if (cb.isSelected())
             {
                 setPanelsState(true);
                 getPortField().setText(emailAlertsData.getSMTPServerPort());
                 getSMTPIPAddressField().requestFocus();
              }
              else
              {
                 setPanelsState(false);
              }

              changeInPanelData();
              focusChange(panelDataChanged);
           }
       });
       getAuthenticationChkBox().addItemListener(new ItemListener()
       {
           public void itemStateChanged(ItemEvent e)
           {
             JCheckBox cb = (JCheckBox)e.getItem();
             // Clearing this box also empties the user and both password fields through
             // setAuthenticationFieldsEnabled.
             if (cb.isSelected())
             {
                 setAuthenticationFieldsEnabled(true);
                 getUserField().requestFocus();
              }
              else
              {
                 setAuthenticationFieldsEnabled(false);
              }
              
             changeInPanelData();
             focusChange(panelDataChanged);
           }
       });
       getUserField().addKeyListener( new KeyListener()
       {
           public void keyPressed(KeyEvent e)
           {                                    
              // getUserField removed both focus traversal key sets, so Tab arrives here as a key
              // press. Tab, with or without Shift, always moves focus to the password field.
              if ((e.getKeyCode() == KeyEvent.VK_TAB) ||
                  (e.getKeyChar() == '\t'))
              {
                 getPassField().requestFocus();
              }
           }

           public void keyReleased(KeyEvent e)
           {
           }

           public void keyTyped(KeyEvent e)
           {
           }
       });
       getPassField().addKeyListener( new KeyListener()
       {
           public void keyPressed(KeyEvent e)
           {                                    
              // The password field has the same override, so Tab moves on to the confirm field,
              // which keeps the default traversal keys.
              if ((e.getKeyCode() == KeyEvent.VK_TAB) ||
                  (e.getKeyChar() == '\t'))
              {
                 getPassConfField().requestFocus();
              }
           }

           public void keyReleased(KeyEvent e)
           {
           }

           public void keyTyped(KeyEvent e)
           {
           }
       });
    }

    /**
     * Marks the panel as changed and enables the OK and Apply buttons. The test button is enabled
     * only when the data is valid and alerts are enabled. When the data is valid but alerts are
     * disabled, the test button keeps whatever state it had.
     */
    void changeInPanelData()
    {
       panelDataChanged = true;
       updateOkApplyButtonState(true);
       
       if (isPanelDataValid())
       {
          if (getEnableChkBox().isSelected())
          {
             getTestBttn().setEnabled(true);
          }
       }
       else
       {
          getTestBttn().setEnabled(false);
       }
    }
    
    /**
     * Runs the full save, message file first and then the settings properties.
     */
    public void onApply()
    {
       setStoredData();
    }

    public void focusGained(FocusEvent e)
    {
        focusChange(panelDataChanged);
    }
    
    /**
     * The caret is recorded here because clicking the placeholder button moves focus away from the
     * text component before actionPerformed runs. Without this, the insertion point would be lost.
     */
    public void focusLost(FocusEvent e)
    {
       if ((e.getSource() == getMessageTxtArea()) ||
           (e.getSource() == getSubjectField()))
       {
          currentComp = (JTextComponent)e.getSource();
          dot = currentComp.getCaretPosition();
       }
       
       focusChange(panelDataChanged);
    }

    /**
     * Runs the base focus handling and then applies the same test-button rule as
     * changeInPanelData.
     */
    protected void focusChange(boolean panelDataChanged)
    {
       super.focusChange(panelDataChanged);
       
       if (isPanelDataValid())
       {
          if (getEnableChkBox().isSelected())
          {
             getTestBttn().setEnabled(true);
          }
       }
       else
       {
          getTestBttn().setEnabled(false);
       }
    }
    
    // Event handler that is invoked when a button on the panel is pushed.
    public void actionPerformed(ActionEvent e)
    {
       // Place holders button
       if (e.getSource() == getPlaceholdersBttn())
       {
          // If neither the subject nor the message has lost focus yet, there is no target, and the
          // method returns before any validation or change tracking.
          if (currentComp == null)
          {
             return;           
          }
          
          // Can't put descriptions in the subject line
          if (currentComp.getName().equals("SubjectField") &&
              getPlaceHldsComboBox().getSelectedItem().equals("<DESCRIPTION>"))
          {
             showStatusMessage(BasePanel.getResource("EAP_ERR_DESC"));
             return;
          }

          // Inserts the selected token at the remembered caret. Example: with message text "Alert
          // on " and dot 9, choosing "<SYSTEM_NAME>" gives "Alert on <SYSTEM_NAME>". If dot is
          // past the current end of the text, insertString throws BadLocationException, which is
          // caught, and nothing is inserted.
          Document doc = currentComp.getDocument();
          try
          {
             doc.insertString(dot,
                           getPlaceHldsComboBox().getSelectedItem().toString(),
                           null);
          }
          catch (BadLocationException ex)
          {
          }
       }
  
       // isPanelDataValid returns true when alerts are disabled, so this step enables the test
       // button in that case too, before changeInPanelData runs.
       if (isPanelDataValid())
       {
          getTestBttn().setEnabled(true);
       }
       else
       {
          getTestBttn().setEnabled(false);
       }

       // Test button clicks are not treated as edits. Every other source, including the apply
       // button and combo selections, marks the data as changed.
       if (e.getSource() != getTestBttn()) 
       {
          changeInPanelData();
          updateOkApplyButtonState(true);
       }
    }

    /**
     * With alerts disabled, everything counts as valid. Otherwise each failing check appends that
     * field's display label to one list, in check order. Example: a bad port and an empty subject
     * yield the INVALID_FIELDS text followed by the port label and then the subject label. Any
     * entry in the list makes the result false.
     */
    boolean isPanelDataValid()
    {
       String fields = null;

       if (!getEnableChkBox().isSelected()) // Panel disabled?
       {
          return true;
       }
       
       // The server address must be non-empty and accepted by DataValidator as a host name.
       if (isEmpty(getSMTPIPAddressField().getText()) ||
          !DataValidator.isValidHostName(getSMTPIPAddressField().getText()))
       {
          fields = append(fields, BasePanel.getResource("EAP_SMTP"));
       }
       
       if (!GuiUtils.isValidPortNumber(getPortField().getText()))
       {
          fields = append(fields, BasePanel.getResource("PORT"));
       }
       
       // User and password are checked only when authentication is selected. checkPasswords
       // compares the password field with its confirmation.
       if (getAuthenticationChkBox().isSelected())
       {
          if (isEmpty(getUserField().getText()))
          {
             fields = append(fields, BasePanel.getResource("EAP_USR"));
          }           
       
          if (!GuiUtils.checkPasswords(getPassField(), getPassConfField(), true))
          {
            fields = append(fields, BasePanel.getResource("EAP_PASS"));
          }
       }
          
       // The sender must be a single address and is trimmed first. The receiver field goes through
       // areValidEMails, so it is checked as one or more addresses.
       if (!DataValidator.isValidEMail(getSenderField().getText().trim()))
       {
          fields = append(fields, BasePanel.getResource("EAP_SDR"));
       }
       
       if (!DataValidator.areValidEMails(getReceiverField().getText()))
       {
          fields = append(fields, BasePanel.getResource("EAP_RCV"));
       }
       
       if (isEmpty(getSubjectField().getText()))
       {
          fields = append(fields, BasePanel.getResource("EAP_SBJ"));
       }

       if (isEmpty(getMessageTxtArea().getText()))
       {
          fields = append(fields, BasePanel.getResource("EAP_MSG_TITLE"));
       }

       if (fields != null)
       {
          // Found invalid fields
          setValidationErrorMesssage(new StringBuffer().append(BasePanel.getResource("INVALID_FIELDS")).append(fields).toString());
          return false;
       }      
    
       // All of the data is valid
       setValidationErrorMesssage(null);
       return true;
    }

    /**
     * Disabling grays out the whole alerts tree and then re-enables only the enable checkbox, so
     * the user can turn alerts back on. Enabling turns the whole tree on and then resets the user
     * and password controls to follow the authentication checkbox. When that box is clear, this
     * also empties those fields.
     */
    private void setPanelsState(boolean pstate)
    {
       if (!pstate)
       {
          setEmailPanelsState(getEmailAlertsPanel(), false);
          // Keep the chk box enabled
          getEnableChkBox().setEnabled(true);
       }
       else
       {
          setEmailPanelsState(getEmailAlertsPanel(), true);

          if (getAuthenticationChkBox().isSelected())
          {
             setAuthenticationFieldsEnabled(true);
          }
          else
          {
             setAuthenticationFieldsEnabled(false);
          }
          
          getAuthenticationChkBox().setEnabled(true);
       }
    }

   /**
     * Set the state of all panel fields.
     */
    private void setEmailPanelsState(JComponent panel, boolean state)
    {
        // Recursive walk: the container itself is always set enabled, nested JPanels are walked,
        // and each direct child gets the requested state. Text components also get opacity equal
        // to the state, so disabled fields show the background behind them.
        panel.setEnabled(true);
        Component[] comp = panel.getComponents();
        
        for (int i = 0, size=comp.length; i < size; i++)
        {
           if (comp[i] instanceof JPanel)
           {
              setEmailPanelsState((JComponent)comp[i], state);
           }
           
           if (comp[i] instanceof JTextComponent)
           {
              ((JTextComponent)comp[i]).setOpaque(state);
           }
           
           // The message pane sits inside a JScrollPane, which this JPanel-only recursion does not
           // enter, so it is set directly. It is set once per child, which also means it is
           // untouched when the container has no children.
           getMessageTxtArea().setEnabled(state);
           getMessageTxtArea().setOpaque(state);
           comp[i].setEnabled(state);
        }
    }

    private void setAuthenticationFieldsEnabled(boolean state)
    {
       getUserLabel().setEnabled(state);
       getUserField().setEnabled(state);
       getPassLabel().setEnabled(state);
       getPassField().setEnabled(state);
       getPassConfLabel().setEnabled(state);
       getPassConfField().setEnabled(state);
             
       // Disabling always clears the user and both password fields, so switching authentication
       // off and on again does not bring back the earlier credentials.
       if (!state) // If authentication is not selected clear the fields
       {
          getUserField().setText("");
          getPassField().setText("");
          getPassConfField().setText("");
       }
    }

    /**
     * Return from the Email Alert panel the SMTP settings
     * data entered by the user
     *
     * @return EmailAlerts - EmailAlerts object containing the email alerts data
     */
    EmailAlerts getSelectedSMTPData()
    {
       // Builds a snapshot of the current, unsaved field values for callers outside this panel,
       // without writing anything. It returns null if EmailAlerts cannot be constructed. The
       // subject and message are not copied.
       EmailAlerts smtpData;
       
       try
       {
          smtpData = new EmailAlerts();
       }
       catch (Exception e)
       {
          return null;
       }
       
       smtpData.setSMTPServerAddress(getSMTPIPAddressField().getText());
       smtpData.setSMTPServerPort(getPortField().getText());
       smtpData.setEnableEMailAlerts(getEnableChkBox().isSelected());
       
       if (getAuthenticationChkBox().isSelected())
       {
          smtpData.setRequiresAuthentication(true);
          smtpData.setSMTPUser(getUserField().getText());
          smtpData.setSMTPPassword(new String(getPassField().getPassword()));
       }
       else // No authentication required
       {
          smtpData.setRequiresAuthentication(false);
          // Uses the same sentinel for unused credentials as setStoredData.
          smtpData.setSMTPUser("UninitializedNotRequired");
          smtpData.setSMTPPassword("UninitializedNotRequired");
       }
         
       smtpData.setFromEMail(getSenderField().getText());
       smtpData.setToEMail(getReceiverField().getText());

       return smtpData;
    }

    /**
     * This method initializes enableChkBox
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getEnableChkBox()
    {
       if (enableChkBox == null)
       {
          enableChkBox = new JCheckBox();
          enableChkBox.setName("EnableChkBox");
          enableChkBox.setText(BasePanel.getResource("EAP_ENABLE"));
       }
       
       return enableChkBox;
    }

    /**
     * This method initializes MSGLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getMSGLabel()
    {
        if (msgLabel == null)
        {
            msgLabel = new JLabel();
            msgLabel.setName("MessageLabel");
            msgLabel.setText(BasePanel.getResource("EAP_MSG_TITLE"));
        }
        
        return msgLabel;
    }

    /**
     * This method initializes SMTPIPAddressLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getSMTPIPAddressLabel()
    {
        if (smtpIPAddressLabel == null)
        {
            smtpIPAddressLabel = new JLabel();
            smtpIPAddressLabel.setName("SMTPIPAddressLabel");
            smtpIPAddressLabel.setText(BasePanel.getResource("EAP_SMTP"));
        }
        
        return smtpIPAddressLabel;
    }

    /**
     * This method initializes SMTPIPAddressField
     *
     * @return LimitLengthTextField
     */
    private LimitLengthTextField getSMTPIPAddressField()
    {
        if (smtpIPAddressField == null)
        {
            // IP_ADDR_LEN caps how many characters the server field accepts.
            smtpIPAddressField = new LimitLengthTextField(IP_ADDR_LEN);
            smtpIPAddressField.setName("SMTPIPAddressField");
            smtpIPAddressField.setText("");
            smtpIPAddressField.setPreferredSize(new java.awt.Dimension(70, 20));
        }
        
        return smtpIPAddressField;
    }

    /**
     * This method initializes PortLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getPortLabel()
    {
        if (portLabel == null)
        {
            portLabel = new JLabel();
            portLabel.setName("PortLabel");
            portLabel.setText(BasePanel.getResource("PORT"));
        }
        
        return portLabel;
    }

    /**
     * This method initializes portField
     *
     * @return LimitLengthNumericField
     */
    private LimitLengthNumericField getPortField()
    {
       if (portField == null)
       {
          // Numeric-only field limited to PORT_LEN characters. The range itself is checked later
          // by GuiUtils.isValidPortNumber.
          portField = new LimitLengthNumericField(PORT_LEN);
          portField.setName("PortField");
          portField.setText("");
          portField.setPreferredSize(new java.awt.Dimension(40, 20));
       }

       return portField;
    }

    /**
     * This method initializes AuthenticationChkBox
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getAuthenticationChkBox()
    {
        if (authenticationChkBox == null)
        {
            authenticationChkBox = new JCheckBox();
            authenticationChkBox.setName("AuthenticationChkBox");
            authenticationChkBox.setText(BasePanel.getResource("EAP_ATH"));
        }
        
        return authenticationChkBox;
    }

    /**
     * This method initializes UserLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getUserLabel()
    {
        if (userLabel == null)
        {
            userLabel = new JLabel();
            userLabel.setName("UserLabel");
            userLabel.setText(BasePanel.getResource("EAP_USR"));
        }
        
        return userLabel;
    }

    /**
     * This method initializes UserField
     *
     * @return LimitLengthTextField
     */
    private LimitLengthTextField getUserField()
    {
       if (userField == null)
       {
          userField = new LimitLengthTextField(30);
          // Emptying both traversal key sets lets Tab reach the key listener in setListeners
          // instead of being consumed by the focus manager.
          userField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
          userField.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
          userField.setName("UserField");
          userField.setText("");
          userField.setPreferredSize(new java.awt.Dimension(70, 20));
       }
       
       return userField;
    }
    
    /**
     * This method initializes PasswordLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getPassLabel()
    {
        if (passLabel == null)
        {
            passLabel = new JLabel();
            passLabel.setName("PassLabel");
            passLabel.setText(BasePanel.getResource("EAP_PASS"));
        }
        
        return passLabel;
    }

    /**
     * This method initializes PasswordField
     *
     * @return javax.swing.JPasswordField
     */
    private JPasswordField getPassField()
    {
        if (passField == null)
        {
            passField = new JPasswordField();
            passField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
            passField.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
            passField.setName("PassField");
            passField.setText("");
            passField.setPreferredSize(new java.awt.Dimension(70, 20));
        }
        
        return passField;
    }

    /**
     * This method initializes PasswordConfirmLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getPassConfLabel()
    {
        if (passConfLabel == null)
        {
            passConfLabel = new JLabel();
            passConfLabel.setName("PassConfLabel");
            passConfLabel.setText(BasePanel.getResource("EAP_PASS_CNF"));
        }
        
        return passConfLabel;
    }

    /**
     * This method initializes PasswordConfirmField
     *
     * @return javax.swing.JPasswordField
     */
    private JPasswordField getPassConfField()
    {
        if (passConfField == null)
        {
            passConfField = new JPasswordField();
            passConfField.setName("PassConfField");
            passConfField.setText("");
            passConfField.setPreferredSize(new java.awt.Dimension(70, 20));
        }
        
        return passConfField;
    }

    /**
     * This method initializes SenderLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getSenderLabel()
    {
        if (senderLabel == null)
        {
            senderLabel = new JLabel();
            senderLabel.setName("SenderLabel");
            senderLabel.setText(BasePanel.getResource("EAP_SDR"));
        }
        
        return senderLabel;
    }

    /**
     * This method initializes SenderField
     *
     * @return LimitLengthTextField
     */
    private LimitLengthTextField getSenderField()
    {
        if (senderField == null)
        {
            senderField = new LimitLengthTextField(EMAIL_LEN);
            senderField.setName("SenderField");
            senderField.setText("");
            senderField.setPreferredSize(new java.awt.Dimension(70, 20));
        }
        
        return senderField;
    }

    /**
     * This method initializes ReceiverLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getReceiverLabel()
    {
        if (receiverLabel == null)
        {
            receiverLabel = new JLabel();
            receiverLabel.setName("ReceiverLabel");
            receiverLabel.setText(BasePanel.getResource("EAP_RCV"));
        }
        
        return receiverLabel;
    }

    /**
     * This method initializes ReceiverField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getReceiverField()
    {
       if (receiverField == null)
       {
          // A plain JTextField with no length limit. isPanelDataValid checks its contents as a set
          // of addresses.
          receiverField = new JTextField();
          receiverField.setName("ReceiverField");
          receiverField.setText("");
       }
       
       return receiverField;
    }

    /**
     * This method initializes SubjectLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getSubjectLabel()
    {
        if (subjectLabel == null)
        {
            subjectLabel = new JLabel();
            subjectLabel.setName("SubjectLabel");
            subjectLabel.setText(BasePanel.getResource("EAP_SBJ"));
        }
        
        return subjectLabel;
    }

    /**
     * This method initializes SubjectField
     *
     * @return LimitLengthTextField
     */
    private LimitLengthTextField getSubjectField()
    {
        if (subjectField == null)
        {
            subjectField = new LimitLengthTextField(SUBJECT_LENGHT);
            // actionPerformed matches this name to refuse the description placeholder in the
            // subject.
            subjectField.setName("SubjectField");
            subjectField.setText("");
            subjectField.setPreferredSize(new java.awt.Dimension(70, 20));
        }
        
        return subjectField;
    }

    /**
     * This method initializes PlaceholdersLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getPlaceholdersLabel()
    {
        if (placehdsLabel == null)
        {
            placehdsLabel = new JLabel();
            placehdsLabel.setName("PlaceholdersLabel");
            placehdsLabel.setText(BasePanel.getResource("EAP_PLB"));
        }
        
        return placehdsLabel;
    }

    /**
     * This method initializes PlaceholdersComboBox
     *
     * @return javax.swing.JComboBox
     */
    private JComboBox getPlaceHldsComboBox()
    {
        if (placehldsCBox == null)
        {
            placehldsCBox = new JComboBox();
            placehldsCBox.setName("PlaceholdersComboBox");
            // Each item is inserted literally as the placeholder token. actionPerformed compares
            // the exact string "<DESCRIPTION>".
            placehldsCBox.addItem("<ALERT_TYPE>");
            placehldsCBox.addItem("<DESCRIPTION>");
            placehldsCBox.addItem("<SYSTEM_NAME>");
            placehldsCBox.addItem("<ALERT_TIME>");
            placehldsCBox.addItem("<PMR_NUMBER>");
            placehldsCBox.addItem("<SEVERITY>");
            placehldsCBox.setPreferredSize(new java.awt.Dimension(30, 20));
        }
        
        return placehldsCBox;
    }

    /**
     * This method initializes PlaceholdersButton
     *
     * @return javax.swing.JButton
     */
    private JButton getPlaceholdersBttn()
    {
        if (placehldsBttn == null)
        {
            placehldsBttn = new JButton();
            placehldsBttn.setName("PlaceHoldersButton");
            placehldsBttn.setText(BasePanel.getResource("EAP_PBTN"));
        }
        
        return placehldsBttn;
    }

    /**
     * This method initializes MessageTextArea
     *
     * @return javax.swing.JTextPane
     */
    private JTextPane getMessageTxtArea()
    {
        if (msgTextArea == null)
        {
            // MessageTextPane keeps a reference to this panel and reports itself as a validate
            // root.
            msgTextArea = new MessageTextPane (this);
            msgTextArea.setName("MessageTxtArea");
        }
        
        return msgTextArea;
    }


    /**
     * This method initializes TestButton
     *
     * @return javax.swing.JButton
     */
    JButton getTestBttn()
    {
       if (testBttn == null)
       {
          testBttn = new JButton();
          testBttn.setName("TestButton");
          testBttn.setText(BasePanel.getResource("EAP_T_BUTTON"));
          // Each click creates a new SMTPServerTester bound to this panel and starts it.
          testBttn.addActionListener(new java.awt.event.ActionListener()
          {
              public void actionPerformed(ActionEvent e)
              {
                 SMTPServerTester worker = new SMTPServerTester(EmailAlertsPanel.this);
                 worker.start();
              }
          });
       }
       
       return testBttn;
    }

    // Used to generate messages.
    private static String panelName = "EmailAlertsPanel";
    private static Logger logger = Logger.getLogger(panelName);
}
