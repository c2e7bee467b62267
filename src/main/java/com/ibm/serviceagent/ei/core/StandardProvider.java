/*
 * A leaf stage whose termination valve hands each message to its endpoint rather than to a child
 * stage. The inherited pipeline valves run first; at the end, InvokerValve calls the endpoint, or
 * cursor.invokeNext when none is set. The endpoint is started after the inherited parts and
 * stopped after them. setEndPoint swaps it through replace, so a running provider starts the new
 * endpoint before stopping the old one.
 */
package com.ibm.serviceagent.ei.core;

import com.ibm.serviceagent.ei.EndPoint;
import com.ibm.serviceagent.ei.FlowCursor;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.Valve;
import com.ibm.serviceagent.utils.LifecycleHelper;

public class StandardProvider extends StageBase {

  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  /**
   * Constructor
   */
  public StandardProvider() {
    setTerminationValve(new InvokerValve());
  }
  
  /**
   * @return endPoint
   */
  public EndPoint getEndPoint() {
    return endPoint;
  }

  /**
   * @param endpt 
   */
  synchronized public void setEndPoint(EndPoint endpt) {
    // If the provider is running and the new endpoint fails to start, replace returns the old one,
    // so it is kept.
    endPoint = (EndPoint)replace(endPoint, endpt);
  }

  /**
   * @param endpt
   */
  public void setEndpoint(EndPoint endpt) {
    // Alternate spelling of the setter; it delegates, so both go through replace.
    setEndPoint(endpt);
  }
    
  protected void internalStart()
    throws Exception 
  {
    super.internalStart();
    LifecycleHelper.start(endPoint);
  }

  protected void internalStop() {

    super.internalStop();
    LifecycleHelper.stop(endPoint);
  } 

  /**
   * Termination valve that invokes the end point
   */
  class InvokerValve implements Valve {

    public void invoke(MessageContext ctx, FlowCursor cursor)
      throws ServiceFault
    {
      // The getter is read on every message, so a swapped endpoint takes effect from the next
      // call.
      EndPoint endpt = getEndPoint();

      if (endpt != null) { 
        endpt.invoke(ctx);
      }
      else {
        cursor.invokeNext(ctx);
      }
    }
  }
 
  //
  // Internal fields
  // 

  /** endPoint */
  protected EndPoint endPoint;

  /** stage version UID */
  static final long serialVersionUID = 10000L;
}
