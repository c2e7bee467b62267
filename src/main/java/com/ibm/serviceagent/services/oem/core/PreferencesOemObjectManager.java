/*
 * Persists OEM systems and requests as nodes in the Java user preferences tree rooted at the
 * package node of OemService, under systems/<id> and requests/<id>, where id is the object id's
 * getSaSystemId value. Each object's Properties become node keys with URL-encoded UTF-8 values
 * plus a LastModifiedTime long, written by store and read back by load. Every public method is
 * synchronized and reaches the tree through root(), which syncs with the backing store on each
 * call so reads start from current data. Lookups swallow store errors, answering false, null or
 * whatever was collected, while add, store and remove pass them on.
 */
package com.ibm.serviceagent.services.oem.core;

import com.ibm.serviceagent.oem.OemObject;
import com.ibm.serviceagent.oem.OemObjectId;
import com.ibm.serviceagent.oem.OemObjectManager;
import com.ibm.serviceagent.oem.OemRequest;
import com.ibm.serviceagent.oem.OemRequestFilter;
import com.ibm.serviceagent.oem.OemSystem;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class
  PreferencesOemObjectManager
    implements OemObjectManager
{
  public PreferencesOemObjectManager()
  {
  }

  public synchronized boolean
    systemExists(OemObjectId systemId)
  {
    if (systemId != null)
    {
      try
      {
        // A store error is treated as absence, so this answers false; a null id also answers false
        // rather than throwing, unlike getSystem.
        return root().nodeExists(SYSTEMS_PATH + "/" + systemId.getSaSystemId());
      }
      catch (Exception e)
      {
        // don't care
      }
    }

    return false;
  }

  public synchronized void
    addSystem(OemSystem system)
      throws Exception
  {
    // A null system fails here with NullPointerException; the existence check and the write happen
    // under one lock, so two concurrent adds of the same id through this instance cannot both
    // pass.
    OemObjectId systemId = system.getObjectId();
    if (systemId == null)
      throw new IllegalArgumentException("System id must be specified!");
    else if (systemExists(systemId))
      throw new IllegalStateException("System \"" + systemId + "\" already exists!");

    // store system
    storeSystem(system);
  }

  public synchronized OemSystem[]
    getAllSystems()
  {
    List list = new ArrayList();
    try
    {
      // node() creates the systems node if it is missing, so an empty store yields an empty array;
      // each child name becomes the id string of a new OemObjectId. If loading one child fails,
      // the systems loaded before it are still returned.
      Preferences node = root().node(SYSTEMS_PATH);
      String[] systems = node.childrenNames();
      for (int i = 0; i < systems.length; i++)
      {
        // load system
        OemSystem system = new OemSystem(new OemObjectId(systems[i]));
        load(system, node.node(systems[i]));
        list.add(system);
      }
    }
    catch (Exception e)
    {
      // don't care
      logger.fine("Error acquiring all systems! " + e);
    }

    // return array
    return (OemSystem[])list.toArray(new OemSystem[list.size()]);
  }

  public synchronized OemSystem
    getSystem(OemObjectId systemId)
  {
    if (systemId == null)
      throw new IllegalArgumentException("System id must be specified!");

    String path = SYSTEMS_PATH + "/" + systemId.getSaSystemId();

    try
    {
      Preferences root = root();
      // Checked before node(), because node() would create an empty node for an unknown id and
      // this method would then return a blank system.
      if (root.nodeExists(path) == false)
        return null;

      OemSystem system = new OemSystem(systemId);
      load(system, root.node(path));
      return system;
    }
    catch (Exception e)
    {
      // don't care
      logger.fine("System \"" + systemId + "\" could not be acquired! " + e);
    }

    // something went wrong
    return null;
  }

  public synchronized boolean
    requestExists(OemObjectId requestId)
  {
    if (requestId != null)
    {
      try
      {
        // Requests are keyed by the same getSaSystemId value as systems, but under the requests
        // node, so a system and a request may share an id.
        return root().nodeExists(REQUESTS_PATH + "/" + requestId.getSaSystemId());
      }
      catch (Exception e)
      {
        // don't care
      }
    }

    return false;
  }

  public synchronized void
    addRequest(OemRequest request)
      throws Exception
  {
    OemObjectId requestId = request.getObjectId();
    if (requestId == null)
      throw new IllegalArgumentException("Request id must be specified!");
    else if (requestExists(requestId))
      throw new IllegalStateException("Request \"" + requestId + "\" already exists!");

    // store request
    storeRequest(request);
  }

  public synchronized OemRequest
    getRequest(OemObjectId requestId)
  {
    if (requestId == null)
      throw new IllegalArgumentException("Request id must be specified!");

    String path = REQUESTS_PATH + "/" + requestId.getSaSystemId();

    try
    {
      Preferences root = root();
      if (root.nodeExists(path) == false)
        return null;

      OemRequest request = new OemRequest(requestId);
      load(request, root.node(path));
      return request;
    }
    catch (Exception e)
    {
      // don't care
      logger.fine("Request \"" + requestId + "\" could not be acquired! " + e);
    }

    // something went wrong
    return null;
  }

  public synchronized OemRequest[]
    getAllRequests()
  {
    List list = new ArrayList();
    try
    {
      Preferences node = root().node(REQUESTS_PATH);
      String[] requests = node.childrenNames();
      for (int i = 0; i < requests.length; i++)
      {
        // load request
        OemRequest request = new OemRequest(new OemObjectId(requests[i]));
        load(request, node.node(requests[i]));
        list.add(request);
      }
    }
    catch (Exception e)
    {
      // don't care
      logger.fine("Error acquiring all requests! " + e);
    }

    // return array
    return (OemRequest[])list.toArray(new OemRequest[list.size()]);
  }

  public synchronized OemRequest[]
    getRequests(OemRequestFilter filter)
  {
    List list = new ArrayList();
    try
    {
      Preferences node = root().node(REQUESTS_PATH);
      String[] requests = node.childrenNames();
      // A null filter throws inside the try on the first request and is logged like a store error,
      // giving an empty array.
      for (int i = 0; i < requests.length; i++)
      {
        // load request
        OemRequest request = new OemRequest(new OemObjectId(requests[i]));
        load(request, node.node(requests[i]));

        // add to list if accepted
        if (filter.accept(request))
          list.add(request);
      }
    }
    catch (Exception e)
    {
      // don't care
      logger.fine("Error acquiring all requests! " + e);
    }

    // return array
    return (OemRequest[])list.toArray(new OemRequest[list.size()]);
  }

  public synchronized void
    storeSystem(OemSystem system)
      throws Exception
  {
    OemObjectId systemId = system.getObjectId();
    if (systemId == null)
      throw new IllegalArgumentException("System id must be specified!");

    String name = SYSTEMS_PATH + "/" + systemId.getSaSystemId();
    // node() creates the node when absent, so storing serves as both insert and overwrite;
    // addSystem only adds the duplicate check on top.
    store(system, root().node(name));
  }

  public synchronized void
    storeRequest(OemRequest request)
      throws Exception
  {
    OemObjectId requestId = request.getObjectId();
    if (requestId == null)
      throw new IllegalArgumentException("Request id must be specified!");

    String name = REQUESTS_PATH + "/" + requestId.getSaSystemId();
    store(request, root().node(name));
  }

  public synchronized void
    removeRequest(OemObjectId requestId)
      throws Exception
  {
    if (requestId == null)
      throw new IllegalArgumentException("Request id must be specified!");

    String name = REQUESTS_PATH + "/" + requestId.getSaSystemId();
    try
    {
      Preferences root = root();
      // Removing a missing id is silently ignored; the removal is flushed so it reaches the
      // backing store before returning.
      if (root.nodeExists(name))
      {
        Preferences node = root.node(name);
        node.removeNode();
        node.flush();
      }
    }
    catch (IllegalStateException e)
    {
      // must have already had it removed recursively
    }
  }

  public synchronized void
    removeSystem(OemObjectId systemId)
      throws Exception
  {
    if (systemId == null)
      throw new IllegalArgumentException("System id must be specified!");

    String name = SYSTEMS_PATH + "/" + systemId.getSaSystemId();
    try
    {
      Preferences root = root();
      if (root.nodeExists(name))
      {
        Preferences node = root.node(name);
        node.removeNode();
        node.flush();
      }
    }
    catch (IllegalStateException e)
    {
      // must have already had it removed recursively
    }
  }

  protected void
    load(OemObject object, Preferences node)
      throws BackingStoreException
  {
    // get properties
    Properties properties = object.getProperties();

    // load properties
    String[] keys = node.keys();
    // Every key on the node is read back, including LastModifiedTime, so the loaded Properties
    // also carry that key beside the decoded values; for example a stored "a+b%09c" decodes to a,
    // space, b, tab, c. The timestamp then defaults to 0 when the key is missing or does not parse
    // as a long.
    for (int i = 0; i < keys.length; i++)
      properties.setProperty(keys[i], URLDecoder.decode(node.get(keys[i], null), StandardCharsets.UTF_8));

    // load last modified
    object.setLastModifiedTime(node.getLong(LAST_MODIFIED, 0L));
  }

  /**
   * Clearing the node first means a property dropped from the object also disappears from the node
   * instead of lingering from an earlier store.
   */
  protected void
    store(OemObject object, Preferences node)
      throws BackingStoreException
  {
    // get properties
    Properties properties = object.getProperties();

    // remove all original contents from node
    node.clear();

    // save properties, URL-encoded: the preferences file is XML 1.0, which cannot hold control
    // characters such as the ATM record's field separator (the node would be dropped on reading)
    Enumeration e = properties.keys();
    String name;
    while (e.hasMoreElements())
    {
      name = (String)e.nextElement();
      node.put(name, URLEncoder.encode(properties.getProperty(name), StandardCharsets.UTF_8));
    }

    // update last modified time
    long time = System.currentTimeMillis();
    // The object and node get the same timestamp, and putLong runs after the property loop, so it
    // overrides any LastModifiedTime copied into the properties by an earlier load.
    object.setLastModifiedTime(time);
    node.putLong(LAST_MODIFIED, time);

    // flush data to backing store
    node.flush();
  }

  protected synchronized Preferences
    root()
  {
    // The root node is resolved once and cached, and the OemService class is likewise looked up
    // once and kept in the static oemServiceClass.
    if (root == null)
      root = Preferences.userNodeForPackage(
          oemServiceClass == null ? (oemServiceClass = classForName("com.ibm.serviceagent.services.oem.OemService")) : oemServiceClass);

    // read from the backing store to assure latest data
    try
    {
      root.sync();
    }
    catch (Exception e)
    {
      // don't care
      logger.fine("Sync failed! " + e);
    }

    return root;
  }

  /**
   * Turns a ClassNotFoundException into the unchecked NoClassDefFoundError, so root() needs no
   * checked-exception handling for the lookup.
   */
  static Class
    classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Cached preferences node for OemService's package, set lazily by root().
   */
  protected Preferences			root;

  protected static final String	SYSTEMS_PATH = "systems";
  protected static final String	REQUESTS_PATH = "requests";
  /**
   * Node key for the last-modified time, kept in the same node as the property keys, so a property
   * of that name is overwritten on store.
   */
  public static final String	LAST_MODIFIED = "LastModifiedTime";

  private static Logger		logger = Logger.getLogger("PreferencesOemObjectManager");

  static final long			serialVersionUID = 10000L;
  private static final String	COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
  static Class					oemServiceClass;
}
