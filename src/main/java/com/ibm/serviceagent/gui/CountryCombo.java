/*
 * Shows countries by name while callers work in three-letter codes. Two parallel Vectors hold
 * names and codes at matching indexes, filled from CountryManager and sorted together.
 * getSelectedIsoCode maps the selected name back to its code by index. setSelectedIsoCode maps a
 * code to a name through CountryManager, and null or either marker string clears the selection.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.gui.country.CountryData;
import com.ibm.serviceagent.gui.country.CountryManager;
import com.ibm.serviceagent.gui.country.VectorSort;

import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/*============================================================================*/
/**
* The CountryCombo class provides a combo box for selecting a country by name.
*/
/*===========================================================================*/
public class CountryCombo extends JComboBox {

  private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

  private CountryManager countryManager; 

  CountryCombo () {
    super();
    countryManager = CountryManager.getInstance();
    // The blank first entry lets a new combo show no country until one is set.
    fillComboBox (true);
  }
  
  void fillComboBox(boolean firstIsBlank) {
    CountryData country = null;
    Enumeration enumeration = countryManager.getCountries().elements();
    // Both Vectors are cleared first, so filling the combo again does not leave duplicate entries.
    countryNames.clear();
    countryCodes.clear();
    // optional blank first entry
    if (firstIsBlank) {
      // The blank name is paired with an empty code, so the indexes in both Vectors still match.
      countryNames.addElement ("");
      countryCodes.addElement ("");
    }
    while (enumeration.hasMoreElements())
    {
      country = (CountryData)enumeration.nextElement();
      countryNames.addElement(country.getName());
      countryCodes.addElement(country.getA3Code());
    }
    try {
      VectorSort vectorSort = new VectorSort();
      // Both Vectors are handed to the sort together so that each name keeps its code; if sorting
      // throws, a warning is logged and the entries stay in CountryManager's order.
      vectorSort.sort(countryNames, countryCodes);
    }
    catch (Exception e) {
    logger.warning("Exiting VectorCombo:sort: CountrySort problem." + e);
      
    }
    setModel(new DefaultComboBoxModel(countryNames));
  }
  
  
  public Object getSelectedIsoCode() {
    int targetIndex = -1;
    String targetCode = null;
    // return null if nothing is selected
    String strSelection = (String) getSelectedItem();
    if (strSelection == null)
        return null;
    // The name is looked up in the name Vector and its index picks the code, so with duplicate
    // names the first one's code is returned.
    targetIndex = countryNames.indexOf(strSelection);
    if (targetIndex == -1) 
        return null;
    try {
      targetCode = (String)countryCodes.elementAt (targetIndex);
    }
    catch (ArrayIndexOutOfBoundsException e) {
      logger.finest("Exiting CountryCombo:getSelectedIsoCode: Vector mismatch.");
    }
     return targetCode;
  }
 
  public void setSelectedIsoCode(Object key) {
    String targetCountry;
    String targetKey = (String)key;
    // Null and both marker strings clear the selection rather than looking up a country.
    if (targetKey == null || targetKey.equals ("UninitializedAndRequired") ||
      targetKey.equals ("UninitializedNotRequired")) {
          logger.finest("%%Exiting CountryCombo:setSelectedISOCode: No country selected.");
      setSelectedItem (null);
      return;
    }
    targetCountry = countryManager.getCountry (targetKey).getName ();
    setSelectedItem (targetCountry); 
  }

  /**
   * Parallel to countryNames: the code at each index belongs to the name at the same index.
   */
  Vector countryCodes = new Vector();
  Vector countryNames = new Vector();

 private static Logger logger = Logger.getLogger("CountryCombo");
}
