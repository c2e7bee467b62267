/*
 * Extends OemObject with request keys for the owning system's id, a numeric status with a separate
 * change time per status, and error, alert and abstract text, all kept in the inherited Properties
 * table. store and remove pass the request to SaOem. store picks add or update depending on
 * whether a request with the same object id already exists there.
 */
package com.ibm.serviceagent.oem;

import com.ibm.serviceagent.utils.PropertyHelper;

/**
 * This class is the "agent" state for an instance of
 * customer problem.
 *
 * The state of this object is cached in the OEM extension layer.
 *
 */

public class OemRequest extends OemObject 
{
	private static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 2004.";


	/**
	 * The system id is kept as its SA string form and parsed back into an OemObjectId by
	 * getSystemId.
	 */
	public static final String SYSTEM_ID = "OemSystemId";
	public static final String STATUS = "RequestStatus";
	/**
	 * Used as a prefix with the status code appended, giving one key per status.
	 */
	public static final String STATUS_CHANGED_TIME = "StausChangedTime";
	public static final String ERROR_CODE = "ErrorCode";
	public static final String ALERT_TEXT = "AlertText";
	public static final String ABSTRACT_TEXT = "AbstractText";


	/**
	 * Values for setStatus; getStatus returns -1 when no status has been set.
	 */
	public static final int REQUEST_QUEUED = 0;
	public static final int REQUEST_SUBMITTED = 1;
	public static final int REQUEST_COMPLETED = 2;


	public OemRequest() {
	}

    /**
     * Creates a request identified by the given object id.
     */

    public OemRequest( OemObjectId id ){
        setObjectId( id );
    }


	//
	//-- properties
	//

	public OemObjectId getSystemId() 
	{
		OemObjectId answer = null;

		String id = getProperty( SYSTEM_ID );
		if (id != null) {
			// The stored string came from getSaSystemId, so it has host:application-object form;
			// for example "h1:app-obj" parses to host "h1", application "app" and object "obj",
			// and an "unknown" part becomes null.
			answer = new OemObjectId( id );
		}

		return answer;
	}
	
	
	//-----------------------------------------------------------------------


	public void setSystemId( OemObjectId systemId ) 
	{
		// Stores the resolved SA form, so a null host id is replaced here by the current mpsa id
		// or "unknown"; a null systemId throws before anything is stored.
		setProperty( SYSTEM_ID, systemId.getSaSystemId() );
	}


	//-----------------------------------------------------------------------


	public int getStatus() 
	{
		return PropertyHelper.getInt( getProperties(), STATUS, -1 );
	}


	//-----------------------------------------------------------------------


	public void setStatus( int statusCode ) 
	{
		// Recording the time under a key that includes the status code keeps the times of earlier
		// statuses. For example, setStatus(REQUEST_SUBMITTED) writes "StausChangedTime1" and
		// leaves "StausChangedTime0" as it was.
		PropertyHelper.setInt( getProperties(), STATUS, statusCode );

		// we set an individual time for this status
		setStatusChangedTime( statusCode, System.currentTimeMillis() );
	}
	
	
	//-----------------------------------------------------------------------
	

	public void setStatusChangedTime( int statusCode, long whatTime ) 
	{
		PropertyHelper.setLong( getProperties(),
								(STATUS_CHANGED_TIME + statusCode), whatTime );
	}


	//-----------------------------------------------------------------------


	public long getStatusChangeTime( int statusCode ) 
	{
		// Returns -1 for a status this request has never been set to.
		return PropertyHelper.getLong( getProperties(),
									   (STATUS_CHANGED_TIME + statusCode),
									   -1L );
	}


	//-----------------------------------------------------------------------


	public void setAlertText( String text )
	{ 
		setProperty( ALERT_TEXT, text );
	}

	
	//-----------------------------------------------------------------------


	public String getAlertText()
	{
		return getProperty( ALERT_TEXT, UNKNOWN_VALUE );
	}
	
	
	//-----------------------------------------------------------------------


	public void setAbstractText( String text )
	{
		setProperty( ABSTRACT_TEXT, text );
	}

	
	//-----------------------------------------------------------------------


	public String getAbstractText()
	{
		// Falls back to the alert text, which in turn falls back to "unknown", so this never
		// returns null.
		return getProperty( ABSTRACT_TEXT, getAlertText() );
	}
	
	
	//-----------------------------------------------------------------------


	public void setErrorCode( String text )
	{
		setProperty( ERROR_CODE, text );
	}

	
	//-----------------------------------------------------------------------


	public String getErrorCode()
	{
		return getProperty( ERROR_CODE, UNKNOWN_VALUE );
	}
	
	
	//-----------------------------------------------------------------------
	
	
	public synchronized void store() throws Exception
	{
		// An object id already known to SaOem is updated through storeRequest; otherwise the
		// request is added as new.
		if (SaOem.requestExists( getObjectId() )) {
			SaOem.storeRequest( this );
		}
		else {
			SaOem.addRequest( this );
		}
	}
	
	
	//-----------------------------------------------------------------------


	public synchronized void remove() throws Exception
	{
		// Removes by object id only, so this request's own properties are left untouched.
		SaOem.removeRequest( getObjectId() );
	}


    static final long serialVersionUID = 10000L;
}
