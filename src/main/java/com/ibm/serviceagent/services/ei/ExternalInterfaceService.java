/*
 * Declares how callers register, remove, list and look up external interface servers by their
 * name.
 */
package com.ibm.serviceagent.services.ei;

import com.ibm.serviceagent.ei.Server;

public interface 
ExternalInterfaceService 
{
  public abstract void
    addServer(Server server);

  public abstract void
    removeServer(String serverName);

  public abstract String[]
    getServerNames();

  public abstract Server
    getServer(String serverName);
}
