package com.ibm.serviceagent.gui;

/**
 *
 * A simple listener for Apply button events.
 * Apply button event is defined as an click event on the Apply button.
 */

public interface ApplyButtonListener {
  // The copyright declaration
  final String COPYRIGHT = "(C) IBM Corp. 2003";
  /**
   * Called when the Apply button is clicked; implementers save their pending changes here.
   */
  void onApply();
}
