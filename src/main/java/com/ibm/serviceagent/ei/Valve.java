package com.ibm.serviceagent.ei;

/**
 * Indicates an object that processes requests prior any other processing
 * on any external node. One of the main cases for valves is the definition of 
 * intial policy evaluation components detecting request concerns and denying 
 * certain request preventing the request from being invoked by other external 
 * nodes. 
 *
 */
public interface Valve {


  /**
   * Performs apropiate valve processing on the specified request message
   * that include this valve on its processing cycle.
   *
   * @param ctx the message context to be processed.
   * @param cursor The flow cursor used to determine if the processing has
   *               finished and the response message has been generated or
   *               it has to continue its processing through other stages.
   *
   * @exception ServiceFault Thrown if errors occur while processing the 
   * service request.
   */
  public void invoke(MessageContext ctx, FlowCursor cursor) throws ServiceFault;


}
