/*
 * Builds a schedule drop-down from one of two fixed lists and keeps two parallel vectors, one of
 * shown names and one of names written to the ESA control file. fillComboBox fills both, sorts
 * them through VectorSort and installs the shown vector as the model. getEsaSelectedTask then maps
 * the current selection back by position, so both vectors must stay in step.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.gui.country.VectorSort;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ScheduleCombo extends JComboBox implements GuiConstants {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

         ScheduleCombo(String fillType, boolean firstIsBlank){
        super();
        fillComboBox(fillType, firstIsBlank);
    }
    /**
     * May be called again to refill; both vectors are cleared first so entries never pile up.
     */
    void fillComboBox (String fillType, boolean firstIsBlank) {
                Integer wrkInt = null;
                displayTaskNames.clear();
                esaTaskNames.clear();
                // Add a space for heartbeat.
                // Format for display names.
                if(firstIsBlank)
                    displayTaskNames.add(" ");

                // Any fill type other than "HOURS" gives the day counts 1 to 21; "HOURS" gives the
                // four times-a-day choices.
                if (!fillType.equals("HOURS")) {
                    for (int i = 1; i < 22; i++) {
                                    // change to two digits to make sort easier
                        if(i<10){
                                displayTaskNames.add("0" + i );
                        } else {
                            wrkInt=new Integer(i);
                            displayTaskNames.add(wrkInt);
                        }
                        esaTaskNames.add(wrkInt);
                    }
                    } else {
                        // Each shown resource text is followed by its ESA key, keeping the two
                        // vectors at matching positions.
                        displayTaskNames.add(BasePanel.getResource("ONCE_A_DAY"));
                        esaTaskNames.add("ONCE_A_DAY");
                        displayTaskNames.add(BasePanel.getResource("TWICE_A_DAY"));
                        esaTaskNames.add("TWICE_A_DAY");
                        displayTaskNames.add(BasePanel.getResource("THREE_TIMES_A_DAY"));
                        esaTaskNames.add("THREE_TIMES_A_DAY");
                        displayTaskNames.add(BasePanel.getResource("FOUR_TIMES_A_DAY"));
                        esaTaskNames.add("FOUR_TIMES_A_DAY");
                    }
                                // A failed sort is only logged; the model is still set from the
                                // unsorted list.
                                try {
                                   VectorSort vectorSort = new VectorSort();
                                    vectorSort.sort (displayTaskNames, esaTaskNames );
                                } catch ( Exception e ) {
                                     logger.warning( "Task sort problem. Type: " + fillType + SaConstants.NL + e);
                                }
        setModel(new DefaultComboBoxModel(displayTaskNames));
        }
    /*
     * getEsaSelectedTask
     * This returns the selected task or null if it does not match the known values
     *  Input: the value from the displayed name.
     *   Output: value to write to the ESA file.
     */
    public String getEsaSelectedTask(){
        String esaTask = null;
        String strSelection = (String) getSelectedItem();
        if(strSelection==null){
            return null;
        }
        // The position of the shown text in displayTaskNames picks the ESA value at the same
        // position; an unknown selection gives null.
        int targetIndex = displayTaskNames.indexOf(strSelection);
        if ( targetIndex == -1 ) {
            return null;
        }
        try {
            esaTask = (String) esaTaskNames.elementAt(targetIndex);
        } catch (ArrayIndexOutOfBoundsException e) {
           logger.finest("Error getEsaSelectedTask vector mismatch between displayed and 'ESA' values.");
        }
        return esaTask;
    }
     // user interface for tasks
    Vector displayTaskNames=new Vector();
    // for the real values to put into ESA control file
    Vector esaTaskNames=new Vector();
    private static Logger logger=Logger.getLogger("ScheduleCombo");

}
