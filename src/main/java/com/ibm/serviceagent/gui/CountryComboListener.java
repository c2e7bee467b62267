package com.ibm.serviceagent.gui;

/*============================================================================*/
/**
* The CountryComboListener class provides the interface for synchronizing
* country selection among panels.
*/
/*===========================================================================*/
public interface CountryComboListener {
  
  final static String COPYRIGHT = "(C) Example Corp. 2003";

  //-----------------------------------------------------------------------
  public void onCountrySelectionChanged(String target);
}
