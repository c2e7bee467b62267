package com.ibm.serviceagent.ei;

import java.util.Properties;

/**
 * This interface defines a component that processes web service requests.
 * Implementors of this type perform the actual work by processing
 * service requests.
 *
 */
public interface ServiceProvider  {


  /**
   * Initializes the service provider with the specified propertys. At this
   * point, this service provider should set internal variables and configure
   * itself with the specified parameter values.
   * 
   * @param props The list of properties used to initialize this service.
   *
   * @exception IllegalArgumentException Thrown if the specified parameters
   *                                     are inconsistent or invalid.
   */
  public void init(Properties props) throws IllegalArgumentException;


  /**
   * Service provider stop method. At this point, this node uninitalizes 
   * resources and threads required to execute work.
   */
  public void destroy();


  /**
   * Processes a service request and updates the request message associated to
   * the specified message context. When this method is invoked,
   * the service has to process the request message and move update the
   * request message context variables leaving the message context ready
   * to be returned to the caller. When this method finishes, the actual
   * request message contents are expected to be updated.
   *
   * @param ctx The context associated to this invoke.
   *
   * @exception ServiceFault Thrown if errors occur while processing the 
   * service request.
   */
  public void service(MessageContext ctx) throws ServiceFault;


}
