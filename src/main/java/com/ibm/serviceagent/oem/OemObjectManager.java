/*
 * Declares storage operations for OEM systems and requests keyed by OemObjectId: existence checks,
 * add, single and bulk lookup with an OemRequestFilter for requests, store of an existing entry,
 * and removal, with add, store and remove allowed to throw.
 */
package com.ibm.serviceagent.oem;

/**
 * The OEM Object Management API
 *
 */
public interface OemObjectManager 
{
	public boolean systemExists( OemObjectId id );
	public void addSystem( OemSystem sys ) throws Exception;
	public OemSystem[] getAllSystems();
	public OemSystem getSystem( OemObjectId id );

	public boolean requestExists( OemObjectId id );
	public void addRequest( OemRequest request ) throws Exception;
	public OemRequest getRequest( OemObjectId id );
	public OemRequest[] getAllRequests();
	public OemRequest[] getRequests( OemRequestFilter filter );

	public void storeSystem( OemSystem sys ) throws Exception;
	public void storeRequest( OemRequest request ) throws Exception;

	public void removeRequest( OemObjectId id ) throws Exception;
	public void removeSystem( OemObjectId id )  throws Exception;
}
