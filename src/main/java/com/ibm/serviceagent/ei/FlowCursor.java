package com.ibm.serviceagent.ei;

/**
 * Flowcursors are interfaces used to represent the flow stack used 
 * to process all request messages through the internal flow.
 *
 */
public interface FlowCursor {

  /**
   * Invoke the next component in this flow.
   *
   * @param ctx The message context to be processed by this Flow.
   *
   * @exception ServiceFault Thrown if errors occur while processing the request 
   */
  public void invokeNext(MessageContext ctx) throws ServiceFault;


}
