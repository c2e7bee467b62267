/*
 * Declares the OEM service contract: processing an OemRequest, registering and removing
 * application liaisons, and adding, fetching, listing, storing and removing OEM systems and
 * requests keyed by OemObjectId. Requests can also be selected through an OemRequestFilter. The
 * add, store, remove and processRequest operations may pass checked exceptions to the caller,
 * while the existence checks and getters declare none.
 */
package com.ibm.serviceagent.services.oem;

import com.ibm.serviceagent.oem.OemApplicationLiaison;
import com.ibm.serviceagent.oem.OemObjectId;
import com.ibm.serviceagent.oem.OemRequest;
import com.ibm.serviceagent.oem.OemRequestFilter;
import com.ibm.serviceagent.oem.OemSystem;

public interface
  OemService
{
  public void
    processRequest(OemRequest request)
      throws Exception;

  public void
    addLiaison(OemApplicationLiaison liaison);

  public void
    removeLiaison(OemApplicationLiaison liaison);

  public boolean
    systemExists(OemObjectId id);

  public void
    addSystem(OemSystem system)
      throws Exception;

  public OemSystem[]
    getAllSystems();

  public OemSystem
    getSystem(OemObjectId id);

  public boolean
    requestExists(OemObjectId id);

  public void
    addRequest(OemRequest request)
      throws Exception;

  public OemRequest
    getRequest(OemObjectId id);

  public OemRequest[]
    getAllRequests();

  public OemRequest[]
    getRequests(OemRequestFilter filter);

  public void
    storeSystem(OemSystem system)
      throws Exception;

  public void
    storeRequest(OemRequest request)
      throws Exception;

  public void
    removeRequest(OemObjectId requestId)
      throws Exception;

  public void
    removeSystem(OemObjectId systemId)
      throws Exception;
}
