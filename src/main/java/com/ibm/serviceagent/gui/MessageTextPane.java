/*
 * JTextPane for the alert message that holds its owning EmailAlertsPanel and reports itself as a
 * validate root.
 */
package com.ibm.serviceagent.gui;

import javax.swing.JTextPane;

class MessageTextPane extends JTextPane
{
   private final EmailAlertsPanel panel;
   
   MessageTextPane (EmailAlertsPanel panel)
   {
      this.panel = panel;
   }
   
   public boolean isValidateRoot() { return true; }
}
