package com.ibm.serviceagent.ei;

import com.ibm.serviceagent.lifecycle.Lifecycle;

/**
 * A Server is a collection of connectors already bound to internal engines.
 * This class provides the basic connector capabilities to other components
 * to be used by external clients to contact external web services. Basically,
 * this component represents an external interface that is able to execute 
 * services within the service agent.
 *
 */
public interface Server extends Lifecycle {


  /**************************************************************************
   * VARIABLE DEFINITIONS                                                   * 
   **************************************************************************/
  /**
   * This flag indicates that this server must be started when the service agent
   * is started. Usually, servers are started during service provider
   * initalization with low priority meanining that they are started when
   * all services are already running. When all services are running, the
   * external interface service will start all external interface servers
   * that are marked with this flag.
   */
  public final static int AUTOMATIC_STARTUP =1;

  
  /**
   * Defines that this server won't be started automatically when the service 
   * agent is started. This flag is usually set for servers that are started
   * and stopped upon certain operation condition.
   */
  public final static int MANUAL_STARTUP =0;


  /**************************************************************************
   * PUBLIC INTERFACE METHODS                                               * 
   **************************************************************************/
  /**
   * Returns the name of this server instance, which must be unique among all
   * other OI servers.
   *
   * @return The server name.
   */
  public String getName();


  /**
   * Return a constant indicating if this server is automatically started or
   * started only manually by internal application code.
   *
   * @return An integer constant indicating automatic or manual startup for 
   *         this service.
   */
  public int getStartupType();


  /**
   * Add a new Connector to this server.
   *
   * @param connector A valid Connector to be added to this server
   */
  public void addConnector(Connector connector);


  /**
   * Remove the specified connector from this server.
   *
   * @param connector A valid Connector to be removed from this server.
   */
  public void removeConnector(Connector connector);


  /**
   * Return all the connectors assigned to this server.
   *
   * @return The array containing all the connectors or null if there is not any
   *         connector currently assigned to this server.
   */
  public Connector[] getConnectors();


  /**
   * Sets the engine associated to this server through its connectors.
   *
   * @param engine The engine to be associated to this server or null to clear
   *               the associated engine. 
   */
  public void setEngine(Engine engine);


  /**
   * Gets the engine associated to this server through its connectors.
   *
   * @return The engine object or null if there is not any engine assigned.
   */
  public Engine getEngine();


}
