/*
 * Gives extension instances a callback that receives their Extension definition before their
 * properties are populated.
 */
package com.ibm.serviceagent.extension;

public interface Extended {
  public void init(Extension extension) throws Exception;
} // Extended
