package com.ibm.serviceagent.ei;

/**
 * A connector is a component that serves as an interface between an external
 * client and an internal engine to provide communication using a specific
 * protocol. 
 */
public interface Connector {


  /**
   * Get the internal engine instance used to process all the requests 
   * received by this connector.
   *
   * @return the engine servicing all connectors belonging to this server.
   */
  public Engine getEngine();


  /**
   * Set the internal engine reference used to process all the requests 
   * received by this connector.
   *
   * @param engine the engine servicing all connectors belonging 
   * to this server.
   */
  public void setEngine(Engine engine);


   /**
    * Return a short name human readable description of the connector. 
    * The format of this string is <description>/<version>.
    *
    * @return Short description of the connector.
    */
   public String getInfo();


}
