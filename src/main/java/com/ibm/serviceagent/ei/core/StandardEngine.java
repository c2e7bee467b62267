/*
 * Concrete engine that adds nothing to EngineBase beyond its serial version.
 */
package com.ibm.serviceagent.ei.core;

public class StandardEngine extends EngineBase {

  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  static final long serialVersionUID = 10000L;
}
