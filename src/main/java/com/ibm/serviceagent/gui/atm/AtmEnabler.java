/*
 * Starts the desktop tool that switches the ATM extension on or off: main picks a look and feel,
 * loads the text bundle into rb, then builds and centers an AtmEnablerFrame. The static helpers
 * give the frame and the worker their localized text and the two result dialogs.
 */
package com.ibm.serviceagent.gui.atm;

import com.ibm.serviceagent.sacomm.net.MpsaSocketFacory;
import com.ibm.serviceagent.utils.I18N;
import com.ibm.serviceagent.utils.SaConstants;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.rmi.server.RMISocketFactory;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * This application will allow you to enable or disable the ATM extension.
 *
 */
public class AtmEnabler implements AtmEnablerConstants {
  
  static {
    // replaces default socket factory with our own one
    try {
      // Runs once when the class loads and installs the custom factory for RMI sockets; if it
      // cannot be set, the IOException is ignored and RMI keeps its current factory.
      RMISocketFactory.setSocketFactory(new MpsaSocketFacory());
    }
    catch (IOException ioe) { /*ignore*/ }
  }
  
  boolean packFrame = false;
  
  public AtmEnabler() {
    AtmEnablerFrame frame = new AtmEnablerFrame();
    if (packFrame)
      frame.pack();
    else
      frame.validate();
    // center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The size is clamped to the screen so the centered location is never negative; a 400x135
    // frame on a 1024x768 screen is placed at (312, 316).
    Dimension frameSize = frame.getSize();
    if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
    if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
    frame.setLocation( (screenSize.width - frameSize.width) / 2,
		    (screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
  }
  
  // main can be used to start the app
  public static void main(String[] args) {
    try {
      String windLookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
      if ( SaConstants.OS_NAME.toLowerCase().indexOf("windows") != -1 ) {
        UIManager.setLookAndFeel(windLookAndFeel);
      }
    }
    catch (Exception e) {}
    
    // Must happen before the AtmEnabler constructor, because building the frame reads all its
    // labels through getLocalizedString and rb.
    rb = I18N.loadPropertyResourceBundle( "mpsaText" );
    
    new AtmEnabler();
  }
  
  // Locale sensitive text code follows
  
  // The following code is intended to simplify getting Locale sensitive text
  public static String getLocalizedString(String key) {
    return I18N.getResource(rb,key);
  }
  
  public static void showStateChanged(JFrame frame, boolean enableAtm) {
    JOptionPane.showMessageDialog(frame, 
	 (enableAtm)?getLocalizedString(ATM_HAS_BEEN_ENABLED):getLocalizedString(ATM_HAS_BEEN_DISABLED),
	 getLocalizedString("APP_NAME_SHORT"),
       JOptionPane.INFORMATION_MESSAGE);
  }
  
  /**
   * The dialog shows the localized error line with the exception's message on the line below it.
   */
  public static void showCannotSaveError(JFrame frame, Exception ae) {
    JOptionPane.showMessageDialog(frame, 
	 getLocalizedString(ATM_CANNOT_CHANGE_STATE_ERR) + "\n" + ae.getMessage(), 
	 getLocalizedString("APP_NAME_SHORT"),
         JOptionPane.ERROR_MESSAGE);
  }
  
  static ResourceBundle rb;
}
