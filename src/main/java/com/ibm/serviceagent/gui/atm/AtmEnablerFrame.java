/*
 * Window that shows the stored ATM extension state as two linked radio buttons and applies the
 * chosen state when the set button is pressed. The button's adapter calls
 * setStateButton_actionPerformed, which either saves the state directly or, when the agent is
 * running, hands the change to AtmEnablerSwingWorker. Afterwards setRadioButtonsState reloads the
 * selection from the stored state. Closing the window ends the whole process.
 */
package com.ibm.serviceagent.gui.atm;

import com.ibm.serviceagent.extensions.atm.SaAtmExtension;
import com.ibm.serviceagent.gui.GuiConstants;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.UserAgent;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class AtmEnablerFrame extends JFrame implements AtmEnablerConstants {
  
  JPanel contentPane;
  JPanel atmPanel = new JPanel();
  TitledBorder titledBorder;
  JRadioButton enableButton = new JRadioButton();
  JRadioButton disableButton = new JRadioButton();
  JButton setStateButton = new JButton();
  
  //Construct the frame
  public AtmEnablerFrame() {
    // Without this mask processWindowEvent would receive no window events, so closing the window
    // would never reach System.exit.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try  {
      guiInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  //Component initialization
  private void guiInit() throws Exception  {
    // Both the content pane and atmPanel use a null layout, so every component relies on the
    // absolute bounds set below, which must fit inside the fixed 400x135 frame.
    contentPane = (JPanel) this.getContentPane();
    titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
		    AtmEnabler.getLocalizedString(ATM_EXTENSIONS));
    contentPane.setLayout(null);
    this.setSize(new Dimension(400, 135));
    this.setTitle(AtmEnabler.getLocalizedString("APP_NAME_SHORT"));
    this.setResizable(false);
    atmPanel.setBorder(titledBorder);
    atmPanel.setBounds(new Rectangle(10, 10, 379, 90));
    atmPanel.setLayout(null);
    enableButton.setText(AtmEnabler.getLocalizedString(ATM_ENABLE));
    enableButton.setBounds(new Rectangle(21, 35, 91, 23));
    disableButton.setText(AtmEnabler.getLocalizedString(ATM_DISABLE));
    disableButton.setBounds(new Rectangle(133, 33, 105, 27));
    setStateButton.setBounds(new Rectangle(275, 31, 71, 31));
    setStateButton.setText(AtmEnabler.getLocalizedString(ATM_SET));
    setStateButton.addActionListener(new AtmEnablerFrame_setStateButton_actionAdapter(this));
    contentPane.add(atmPanel, null);
    atmPanel.add(enableButton, null);
    atmPanel.add(disableButton, null);
    atmPanel.add(setStateButton, null);
    // The group makes the two radio buttons exclusive, so selecting one clears the other.
    ButtonGroup stateRadioButtonsGroup = new ButtonGroup();
    stateRadioButtonsGroup.add(enableButton);
    stateRadioButtonsGroup.add(disableButton);
    // Selects the button that matches the stored extension state before the frame is shown.
    setRadioButtonsState();
    try {
      // These defaults reach only components whose UI is installed after this point, such as
      // dialogs opened later; any failure here, including loading the icon, is ignored and the
      // defaults stay.
      UIManager.put("Label.font", GuiConstants.MSG_FONT);
      UIManager.put("CheckBox.font", GuiConstants.MSG_FONT);
      UIManager.put("TextArea.font", GuiConstants.MSG_FONT);
      UIManager.put("Button.font", GuiConstants.MSG_FONT);
      UIManager.put("TabbedPane.font", GuiConstants.MSG_FONT);
      UIManager.put("RadioButton.font", GuiConstants.MSG_FONT);

      String imageIcon = SaLocation.getLibDir() + SaConstants.FS + "eServiceS.gif";
      this.setIconImage(new ImageIcon(imageIcon).getImage());
    }
    catch (Exception uex) {
    }
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      System.exit(0);
    }
  }

  /**
   * isEsaRunning has three outcomes: null (unknown) and false both save the state directly and
   * refresh the buttons at once, while true hands the change to a worker that refreshes them when
   * it finishes.
   */
  void setStateButton_actionPerformed() {
    Boolean esaIsRunning = UserAgent.isEsaRunning();
    if( esaIsRunning == null ) { // unknown
       saveAtmState(enableButton.isSelected());
       setRadioButtonsState();
    }
    else if( esaIsRunning.booleanValue() ) {
       AtmEnablerSwingWorker worker;
       if(enableButton.isSelected()) {
          worker = new AtmEnablerSwingWorker(this, true);
       }
       else { // disable
          worker = new AtmEnablerSwingWorker(this, false);
       }
       worker.start();
    }
    else { // esa is not running
       saveAtmState(enableButton.isSelected());
       setRadioButtonsState();
    }
  }
  
  private void saveAtmState(boolean enable) {
    try {
      // If saving throws, the error dialog is shown instead, and the following
      // setRadioButtonsState moves the selection back to the stored state.
      SaAtmExtension.saveAtmExtensionState(new Boolean(enable));
      AtmEnabler.showStateChanged(this, enable);
    }
    catch(Exception ex) {
      AtmEnabler.showCannotSaveError(this, ex);
    }
  }
  
  public void setRadioButtonsEnable(boolean enable) {
    enableButton.setEnabled(enable);
    disableButton.setEnabled(enable);
  }
  
  /**
   * Reads SaAtmExtension.isExtensionEnabled rather than the last click, so the selection reflects
   * the stored state and not the user's choice.
   */
  public void setRadioButtonsState() {
    if(SaAtmExtension.isExtensionEnabled()) {
      enableButton.setSelected(true);
    }
    else {
      disableButton.setSelected(true);
    }
  }
}
