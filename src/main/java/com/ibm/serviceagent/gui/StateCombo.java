package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.gui.country.CountryData;
import com.ibm.serviceagent.gui.country.StateData;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box listing the states of the selected country.
 */

public class StateCombo extends JComboBox  {

  private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

  // When a new country is selected from the CountryCombo, the states change and we must
  // update the states JComboBox with the current country's states list.
  void onChangeStateSet ( String countryCode, CountryData countryData) {
  
	logger.finest("StateCombo: NewStateSet for country " + countryCode);
    if(null != countryData) {
      fillComboBox(countryCode, countryData);
    }
    // A fresh model is built over the shared Vector on every change, so the combo reads stateNames
    // directly.
    setModel(new DefaultComboBoxModel<Object>(stateNames));
  }

  private void fillComboBox ( String countryCode, CountryData cd) {

	Vector vecStates = cd.getStates();
    logger.finest("The nbr of states for this country is " + vecStates.size());
    Enumeration enumStates = vecStates.elements();
    // Cleared only once the country data is known; the getStates call above comes first.
    stateNames.clear();

	if (enumStates != null) {
      while ( enumStates.hasMoreElements() ) {
         StateData sd = (StateData)enumStates.nextElement();
         stateNames.addElement(sd.getName());
      }
    }

    if (stateNames.size() > 1) {
       // The blank entry is added only when there are two or more states, so a single state stays
       // selected by default.
       stateNames.add(0, "");
    }
    // Sorting after the insert keeps the blank first, since the empty string sorts before every
    // other name.
    Collections.sort(stateNames);

  }

  public Vector stateNames = new Vector<Object>();
  private StateData state;

  private static Logger logger = Logger.getLogger("StateCombo");
}
