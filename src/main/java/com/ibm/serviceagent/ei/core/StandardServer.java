package com.ibm.serviceagent.ei.core;

import com.ibm.serviceagent.ei.Connector;
import com.ibm.serviceagent.ei.Engine;
import com.ibm.serviceagent.ei.Server;
import com.ibm.serviceagent.utils.LifecycleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class StandardServer implements Server {

  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004."; 

  //
  // Server interface 
  // 
 
  public String getName() {
    return name;
  }

  public int getStartupType() {
    return startupType;
  }

  public void addConnector(Connector connector) {

    // Duplicate connectors are rejected under the list lock; the engine is set and the connector
    // started outside it.
    synchronized(connectors) {
      if (connectors.contains(connector)) {
        throw new IllegalArgumentException("Connector already added!");  
      }
      connectors.add(connector);
    }

    if (engine != null) {
      connector.setEngine(engine);
    }

    // A connector added to a running server is started at once; if that fails it is removed again
    // and only logged.
    if ( started ) {
      try {
        LifecycleHelper.start(connector); 
      } 
      catch (Exception e) {
        synchronized(connectors) {
          connectors.remove(connector);
        }
        logger.fine("Error starting connector! " + connector);
      }
    }
  }

  public void removeConnector(Connector connector) {

    synchronized(connectors) {
      // Unknown connectors are ignored; only one that was present is stopped.
      if ( ! connectors.remove(connector) ) {
        return;  
      }
    }

    if ( started ) {
      try {
        LifecycleHelper.stop(connector); 
      } 
      catch (Exception e) {
        logger.fine("Error stopping connector! " + connector);
      }
    }
  }

  public Connector[] getConnectors() {
    return (Connector[])connectors.
      toArray(new Connector[connectors.size()]);
  }

  public Engine createEngine() {
    return new StandardEngine();
  }

  public void setEngine(Engine engine) {

    // A null engine is rejected, and passing the current engine again does nothing.
    if (engine == null) {
      throw new IllegalArgumentException();
    }

    if (this.engine == engine) {
      return;
    }

    // set the current engine on the connectors to null
    setEngineOnConnectors(null);  

    // stop the old engine
    if(started) { 
      try {
        LifecycleHelper.stop(this.engine);
      } catch (Exception e) {
        logger.fine("Error stopping engine! " + this.engine);
      }
    }
    // The server is left without an engine between stopping the old one and starting the new one.
    // If the new engine fails to start, the method returns with engine null and the connectors
    // detached.
    this.engine = null;
 
    // try to start the new engine 
    if(started) { 
      try {
        LifecycleHelper.start(engine);
      } catch (Exception e) {
        logger.fine("Error starting engine! " + engine);
        return;
      }
    }
    // If we got here, then we can fully assign the new engine 
    // and set it on the connectors
    this.engine = engine;
    this.setEngineOnConnectors(engine);
  }

  public Engine getEngine() {
    return engine;
  }

  /**
   * @see com.ibm.serviceagent.lifecycle
   */
  public synchronized void start()
    throws Exception
  {
    // Both the engine and the connectors must be set up before start. The engine starts first so
    // connectors never deliver to a stopped engine.
    if ( ! started ) {
      // verify that engine is available
      if (engine == null) {
        throw new Exception("Engine has not been set!");
      }

      // engine must be started first
      engine.start();
        
      // now start all of the connectors
      LifecycleHelper.start(connectors);
        
      // set the flag and return
      started = true;
    }
  }

  /**
   * @see com.ibm.serviceagent.lifecycle
   */
  public synchronized void stop() {

    if ( started ) {
      // stop the connectors 
      LifecycleHelper.stop(connectors);
        
      // shutdown the engine 
      if (engine != null) {
        engine.stop();
      }
        
      // set the flag and return
      started = false;
    }
  }

  //
  // Configuration interface
  //

  public void setName(String name) {
    this.name = name;
  }

  public void setStartupType(int type) {
    startupType = type;
  }

  public void setStartup(String type) {

    // Case is ignored: "Automatic" sets 1 and "MANUAL" sets 0. Any other text, including null,
    // throws.
    if ( AUTOMATIC.equalsIgnoreCase(type) ) {
      startupType = 1;
    }
    else if ( MANUAL.equalsIgnoreCase(type) ) {
      startupType = 0;
    }
    else {
      throw new IllegalArgumentException("Invalid startup type!");
    }
  }

  //
  // Runtime methods 
  // 

  protected void setEngineOnConnectors(Engine engine) {

    // Works on a copy of the list so the connector lock is not held while the connectors are
    // called.
    Connector[] conns = getConnectors();
    for(int i=0; i < conns.length; i++) {
      conns[i].setEngine(engine);
    }
  }

  //
  // Internal fields
  //

  /** Server name */
  protected String name;

  /** Current startup type */
  protected int startupType;

  /** List of installed connectors */
  protected List connectors = new ArrayList();

  /** Engine object */
  protected Engine engine;

  /** Server started flag */
  protected boolean started = false;
  
  /** Start up type manual */
  protected final static String MANUAL = "manual";

  /** Start up type automatic */ 
  protected final static String AUTOMATIC = "automatic" ;

  /** Logger */
  private static Logger logger = 
    Logger.getLogger("StandardServer");

  /** Server version UID */
  static final long serialVersionUID = 10000L;
}
