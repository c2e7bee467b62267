/*
 * Forwards the set button's action events to the frame's handler, ignoring the event itself.
 */
package com.ibm.serviceagent.gui.atm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AtmEnablerFrame_setStateButton_actionAdapter implements ActionListener {
  AtmEnablerFrame adaptee;
  
  AtmEnablerFrame_setStateButton_actionAdapter(AtmEnablerFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.setStateButton_actionPerformed();
  }
}
