package com.ibm.serviceagent.ei;

import com.ibm.serviceagent.security.Realm;

/**
 * A Stage is a container of ServiceProvider instances. 
 * This component represents a transport component mapped to an external client
 * communication point. Each incoming message request has to be processed by
 * this component which dispatches all incoming message request into the
 * collectiot of valves and endpoints represented here.
 *
 */
public interface Stage {


  /**
   * Return the name that identifies this stage within an engine.
   *
   * @return The unique name of the stage or null if the stage is used as
   *         an anonymous stage no matter the root of the stage tree.
   */
  public String getName();


  /**
   * Sets the current parent of this stage. 
   *
   * @param The parent of this stage or null if stage is the root.
   */
  public void setParent(Stage parent);


  /**
   * Gets the current parent of this stage. 
   *
   * @return The parent of this stage or null if stage is the root.
   */
  public Stage getParent();


  /**
   * Get the realm reference that authenticates all request coming through this
   * stage. A realm is considered a memory database of all users, roles, and
   * passwords that can be used to authenticate the current request.
   *
   * @return the Realm object used to authenticate all invokes for this stage.
   */
  public Realm getRealm();

 
  /**
   * Return a list of the stage names registered as substages of the current
   * stage. These stages can be mapped by substages to redirect request for a
   * request service.
   *
   * @return an array of strings containing all service names or null if there
   *         is not any service name registered.
   */
  public String [] getStageNames();
  
  
  /**
   * Add a substage to the current stage to provide invoke delegation through
   * request service name matching.
   *
   * @param stage A substage to be used for delegation.
   */
  public void addStage(Stage stage);


  /**
   * Removes the substage with the specified name from the current stage.  
   *
   * @param The name of a substage to be removed from this stage.
   */
  public void removeStage(String name);


  /**
   * Get the stage object identified by the specified name.
   *
   * @param the name of the substage that shall be returned or null.
   *
   * @return the stage object with the specified name or null if the there
   *         is not such stage.
   */
  public Stage getStage(String name);


  /**
   * Maps an existing request message context to a subflow within this flow
   * if exists. When this method is invoked this stage must be able to 
   * detect if request requires redirection to a substage and resolve the
   * stage objectupon other substages available.
   *
   * @param ctx The message context to be processed.
   *
   * @exception ServiceFault Thrown if errors occur during the request map.
   */
  public Stage map(MessageContext ctx) throws ServiceFault;


  /**
   * Return the list of Valves registered to this stage.
   *
   * @return The array of volves registered to this stage or null if there is
   *         not any valve.
   */
  public Valve [] getValves();


  /**
   * registers the specified valve component as a valve for this stage. A valve
   * is an early stage request message processor. At this stage, the valve
   * inspects the incoming message request and may decide if this invocaion
   * must be allowed to reach the final stage endpoint designated as the
   * stage instance ending the request stack. Valves are executed prior any
   * other stage endpoint is invoked.
   *
   * @param valve A valid Valve instance to be registered on this stage.
   */
  public void addValve(Valve valve);


  /**
   * unregisters the specified valve component as a valve for this stage. 
   *
   * @param valve A valid Valve instance to be unregistered on this stage.
   */
  public void removeValve(Valve valve);


  /**
   * Processes the specified message context through this stage using the
   * given flow cursor.
   *
   * @param ctx The message context to be processed.
   * @param cursor The flow cursor used to classify selected substages and 
   *            other endpoint components.
   *
   * @exception ServiceFault Thrown if errors occur while processing the request.
   */
  public void invoke(MessageContext ctx, FlowCursor cursor) throws ServiceFault;


}
