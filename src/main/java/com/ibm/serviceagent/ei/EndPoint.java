package com.ibm.serviceagent.ei;

/**
 * Indicates an object that is a node in a flow, mapping, or stage. 
 *
 */
public interface EndPoint {


  /**
   * Process the message being invoked with the request message specified
   * in the message context.
   *
   * @param ctx the message context to be processed by an end point.
   *
   * @exception ServiceFault Thrown if errors occur while processing the 
   * service request.
   */
  public void invoke(MessageContext ctx) throws ServiceFault;


}
