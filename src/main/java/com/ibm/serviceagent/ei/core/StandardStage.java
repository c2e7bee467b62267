package com.ibm.serviceagent.ei.core;

/**
 * Plain stage whose termination valve dispatches to child stages through map.
 */
public class StandardStage extends StageBase {

  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  /**
   * Constructor
   */
  public StandardStage() {
    // setup the termination valve
    setTerminationValve(new MapperValve());
  }
  
  /** package version UID */
  static final long serialVersionUID = 10000L;
}
