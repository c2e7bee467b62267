/*
 * Keeps a name-keyed map of EI servers and drives their lifecycle along with the service's own. On
 * start, configureService runs ExternalInterface.xml from the properties directory through
 * BeanBuilder onto this service. Every mapped server whose startup type is 1 is then started
 * before the service marks itself started. Servers added or removed later are started or stopped
 * at once only while the started flag is set. stop() stops every mapped server before the base
 * class stops the service.
 */
package com.ibm.serviceagent.services.ei.core;

import com.ibm.serviceagent.ei.Server;
import com.ibm.serviceagent.ei.core.StandardServer;
import com.ibm.serviceagent.service.core.ServiceBase;
import com.ibm.serviceagent.services.ei.ExternalInterfaceService;
import com.ibm.serviceagent.utils.BeanBuilder;
import com.ibm.serviceagent.utils.LifecycleHelper;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

public class
  StandardEiService
    extends ServiceBase
      implements ExternalInterfaceService, SaConstants
{
  public
    StandardEiService()
  {
    super();
    // Hands this object to the inherited setInstance during construction, so that happens before
    // any start call.
    setInstance(this);
  }

  public void
    start(Object data)
        throws Exception
  {
    configureService();

    // start servers whose startup type is 1
    for (Iterator iter = servers.values().iterator(); iter.hasNext();)
    {
      Server server = (Server)iter.next();
      if (server.getStartupType() == 1)
      {
        logger.fine("Starting EI server \"" + server.getName() + "\"!");
        LifecycleHelper.start(server);
      }
    }

    // Set only after the startup-type-1 servers have been started; an exception from
    // configureService or LifecycleHelper.start propagates and leaves the flag unset.
    setStarted(true);
  }

  public void
    stop()
      throws Exception
  {
    LifecycleHelper.stop(servers.values());
    super.stop();
  }

  public synchronized void
    addServer(Server server)
  {
    if (server == null)
      throw new NullPointerException("Server must be specified!");

    String name = server.getName();
    // Null names and names already in the map are rejected before anything is stored, so a
    // duplicate never replaces an existing server.
    if (name == null)
      throw new IllegalArgumentException("Server name is not specified!");
    else if (servers.get(name) != null)
      throw new IllegalArgumentException("Server name \"" + name + "\" is not unique!");

    // add server to map
    servers.put(name, server);

    // start server as necessary
    if (started && server.getStartupType() == 1)
    {
      // A start failure is not rethrown: the server is taken back out of the map and only logged,
      // so the caller learns of it only through getServer returning null.
      try
      {
        LifecycleHelper.start(server);
      }
      catch (Exception e)
      {
        // couldn't start... remove configuration
        servers.remove(name);
        logger.fine("Error starting server! " + server);
      }
    }
  }

  public Server
    getServer(String serverName)
  {
    return (Server)servers.get(serverName);
  }

  public String[]
    getServerNames()
  {
    // get all server names from map
    Set names = servers.keySet();
    return (String[])names.toArray(new String[names.size()]);
  }

  public synchronized void
    removeServer(String serverName)
  {
    // Removal from the map comes first, so a server whose stop fails is still gone; an unknown or
    // null name does nothing.
    Server server = (Server)servers.remove(serverName);
    if (server != null && started)
    {
      // stop server as necessary
      try
      {
        LifecycleHelper.stop(server);
      }
      catch (Exception e)
      {
        logger.fine("Error stopping server! " + server);
      }
    }
  }

  public Server
    createServer()
  {
    return new StandardServer();
  }

  protected void
    configureService()
      throws Exception
  {
    String fileName = SaLocation.getPropertiesDir() + FS + "ExternalInterface.xml";
    try
    {
      BeanBuilder bb = new BeanBuilder();
      bb.setInputSource(new File(fileName));
      bb.buildBean(this);
    }
    catch (Exception e)
    {
      throw new Exception("Parsing external interface configuration file!", e);
    }
  }

  /**
   * Maps each server name to its Server; addServer and removeServer change it while holding this
   * object's lock.
   */
  protected HashMap	servers = new HashMap();

  static final long	serialVersionUID = 10000L;
  private static final String		COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
  private static Logger	logger = Logger.getLogger("StandardEiService");
}
