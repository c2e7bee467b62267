package com.ibm.serviceagent.ei;

import com.ibm.serviceagent.lifecycle.Lifecycle;

/**
 * The Engine is a component that processes message contexts. 
 * This object represents the engine component of the External Interface
 * that receives MessageContext objects from its external connectors and
 * processes them internally through mappings, transports, and flows.
 *
 */
public interface Engine extends Lifecycle  {


  /**
   * Return the Stage transport node identified by the specified name.
   *
   * @param name The name of the Stage to be returned.
   *
   * @return the Stage containdet in the special transport node, or 
   * null if no transport with the specified name does not exist.
   */
  public Stage getTransport(String name);


  /**
   * Return the unmodifiable list of the current transport node identifiers.
   *
   * @return The array containing all transport identifiers or null is 
   * there is not any transport assigned to this engine.
   */
  public String[] getTransportNames();


  /**
   * Add a transport flow to the internal engine component. 
   *
   * @param transport The transport flow to be assigned to this engine.
   */
  public void addTransport(Stage transport);


  /**
   * Remove the transport flow with the given name from the internal engine
   * component.
   *
   * @param transport The name of the transort flow to be removed from 
   *                  this engine.
   */
  public void removeTransport(String transport);


  /**
   * Return the global Stage component containing all the transports as
   * peers to all flows assigned to this engine.
   *
   * @return The global Stage containing all engine flows.
   */
  public Stage getGlobal();
  
  
  /**
   * Invoked by the connector when a request message has to be processed
   * as specified by the given MessageContext. When invoked, the internal
   * map algorithm determines what Stage end points have to be invoked and 
   * the engine locates the transport matching the call. Then it executes 
   * the stage nodes and returns the response message when the processing is 
   * over in the same message context instance passed to the method.
   *
   * @param ctx the MessageContext instance containing the request message
   *            and all related processing context information. When 
   *            returning from the method itt should have the response
   *            message with additional context variables used to process
   *            the response message.
   *
   * @exception ServiceFault Thrown if errors occur while mapping or
   *                         processing the request message.
   */
  public void process(MessageContext ctx) throws ServiceFault;


}
