package com.ibm.serviceagent.oem;

import com.ibm.serviceagent.enrollment.MpsaInitialization;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.utils.SaConstants;

import java.io.Serializable;
import java.util.logging.Logger;

/**
 * This class is the unique identifier of an "OemObject" in the
 * system
 *
 * <p>
 * It encapsulates the MPSA unique identifier format when OEM extension is used.
 * This includes a prefix that belongs to the host that the familiy of objects resides upon.
 * <p>
 * It is of the following format: <<host-system-id>>:<<application-name>>-<object>,
 * where object is defined by the sub-object type.
 * <p>
 * If a host system Id cannot be provided, it will
 * default to the current mpsa GUID: <<mpsa-guid>>.  This system GUID
 * is derived by reading the MpsaSystemInfo object.
 */
public final class OemObjectId implements Serializable {



	private static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 2004.";


	/**
	 * the separator between the application name and the object name.
	 */
	public final static char SEPARATOR_CHAR = '-';
    
    /**
     * The separator between the host system id and the application part.
     */
    public final static char SA_SEPARATOR_CHAR = ':';

	/**
	 *	any spaces in the text are translated to this character
	 */
	public final static char SPACE_CHAR = '_';

	/**
	 * more convenient for string manipulation
	 */
	public final static String SEPARATOR = String.valueOf( SEPARATOR_CHAR );

	/**
	 * The space replacement as a string
	 */
	public final static String SPACE = String.valueOf( SPACE_CHAR );
    
    /**
     * The SA separator string
     */
    public final static String SA_SEPARATOR = String.valueOf( SA_SEPARATOR_CHAR );


	/**
 	 * This is the application name (a group of one mor more object).
	 * This value can also be thought of as the "family".
	 */
	protected String appName;
    
	/**
	 * The real name of the object
	 *  ( which is the part that separates one object from the other in the family.
	 */
	protected String objName;
    
	/**
	 * The host system (node) that this object is hosted on.
	 */
	protected String hostId;

	/**
	 * The objectId in type string but transient so during object serialization we don't
	 * bother to actually look up the host mpsa's guid.
	 */
	protected transient String systemId;


	protected final static String UNKNOWN = OemObject.UNKNOWN_VALUE;


	/**
	 *	@param id expected format: [<host-system-id>:]<application-name>-<object>
	 */
	public OemObjectId( String id )
		throws IllegalArgumentException {

		if (id == null)
			throw new IllegalArgumentException(
					"Id must be specified!");

		// Host id is optional: with no ':', p stays -1 and becomes 0 below, so parsing starts at
		// the beginning.
		int p = id.indexOf(SA_SEPARATOR_CHAR);

		if (p > -1) hostId = id.substring(0, p);

		try {
			p += 1;
			// The '-' is searched only after the ':', so a host id may contain dashes; a missing
			// '-' gives -1 and substring throws, reported as IllegalArgumentException.
			int q = id.indexOf(SEPARATOR_CHAR, p);
			appName = id.substring(p, q);
			objName = id.substring(q + 1);
		}
		catch( Exception e ){
			throw new IllegalArgumentException(
				"ID of <<" + id + ">> is improperly formed!");
		}

		// "unknown" parts are stored as null, reversing normalize, so the parse round-trips with
		// toSaSystemId.
		if( UNKNOWN.equals( appName )) appName = null;
		if( UNKNOWN.equals( objName )) objName = null;

	}

	/**
	 * Use this consructor when you want to expilcilty indicate the
	 * host system Id ( when it is possible to derive this from sources other then
	 * mpsa ).
	 *
	 * @param hostSaSystemId the host sa system id.  if null, then the default will be appended with the objectName
	 *  and applicationName.
	 * @param applicationName the name of the object family.
	 * @param objectName the object name ( in relation to others in the family ).
	 */
	public OemObjectId(String hostSaSystemId, String applicationName, String objectName)
	{
		this.hostId = hostSaSystemId;
		this.appName = applicationName;
		this.objName = objectName;

	}

	/**
	 * Use this consructor when the object id will derive
	 * is host system id from the mpsa that it running in.
	 * @see OemObjectId(String,String,String) for futher info.
	 */
	public OemObjectId(String applicationName, String objectName)
	{
		this( null, applicationName, objectName );
	}

	/**
	 *
	 *	@param objectNameParts	parts are joined with the separator character
	 */
	public OemObjectId( String hostSaSystemId, String applicationName, String[] objectNameParts ){
		this.hostId = hostSaSystemId;
		this.appName = applicationName;
		this.objName = normalize( objectNameParts );
	}

	/**
	 * use this when current mpsa system id is to be used.
	 */
	public OemObjectId( String applicationName, String[] objectNameParts ) {
		this( null, applicationName, objectNameParts );
	}

	/**
	 *	get the Applicationj name ("family").
	 */
	public String getApplicationName(){
		return appName;
	}

	/**
	 * get the object name
	 */
	public String getObjectName(){
		return objName;
	}

	/**
	 * get the host sa mpsa system id
	 */
	public String getHostSaSystemId(){
		return hostId;
	}

	/**
	 * return the sa system id form (if there is a host, the host id is used,
	 * if none, then the mpsa guid is used).  The value is cached.
	 */
	public String getSaSystemId(){
		// Cached on first use; the field is transient, so a deserialized id recomputes it and may
		// pick up a GUID that was missing before.
		if(systemId  == null) systemId = toSaSystemId();
		return systemId;
	}

	public boolean equals( Object id ){
		if(id != null && id instanceof OemObjectId){

			// Equality uses the full SA form, so two ids without a host compare by the current
			// MPSA GUID at the time of first access.
			return getSaSystemId().equals(((OemObjectId)id).getSaSystemId());
		}
		else
			return false;
	}


	/**
	 * return the hash code for this object.
	 */
	public int hashCode(){
		// Consistent with equals because both use the cached SA form.
		return getSaSystemId().hashCode() ^ 0x0074CCA7;
	}

	/**
	 * returns the OemObjectId as a string in SA form
	 */
	public String toString(){
		return getSaSystemId();
	}

	/**
	 *	identify if an ID is an OEM ID, which will contain a hostname-application-obj.
	 *  The '-' must exist after the first ':' in this case.
	 */
	public static boolean isOemSaSystemId( String id ) {

		// Example: "h:app-obj" gives true; "app-obj" with no ':' gives false. A null id throws.
		int p = id.indexOf( SA_SEPARATOR_CHAR );

		if (p > -1) {
			int q = id.indexOf(SEPARATOR_CHAR, p);
			return q != -1;
		}
	
		return false;
	}

	/**
	 * creates a string representation of the OemObject ID that can be used in
	 * FFDC / DR format.  If a host sa system id is available, it will be used.
	 * If not, the current mpsa guid will be used.	If neither is available,
	 * "unknown" is used in its place.
	 */
	public String toSaSystemId()
	{
		StringBuffer s = new StringBuffer();

		if (hostId == null) {
			String saSystemId = null;
			// Before enrollment there is no GUID, so the prefix becomes "unknown".
			if (MpsaInitialization.isEnrolled()) {
				// we add the guid of this mpsa, because we need to track
				// from whence it came.
				try {
					saSystemId = new MpsaSystemInfo().getSaSystemId();
				}
				catch(Exception e) {
					logger.fine(	"Failed accessing MpsaSystemInfo!" + SaConstants.NL + e );
				}
			}
			s.append( (saSystemId == null ? UNKNOWN : saSystemId) );
		}
		else {
			s.append( hostId );
		}

		// Example: host "h1", app "my app", object null gives "h1:my_app-unknown".
		s.append( SA_SEPARATOR_CHAR );
		s.append( normalize( appName ));
		s.append( SEPARATOR_CHAR );
		s.append( normalize( objName ));
			

		return s.toString();
	}


	/**
	 * Normalizes and concatenates the string array as a dash (-) separated string.
	 *
	 * @see normalize( String )
	 */
	protected static String normalize( String[] impacts )
	{
		if (impacts == null)
			return null;

		StringBuffer s = new StringBuffer();

		// An empty array gives an empty string, not "unknown".
		if (impacts.length > 0) {
			s.append( normalize( impacts[ 0 ]));

			for (int imp = 1; imp < impacts.length; imp++) {
				s.append( SEPARATOR_CHAR );
				s.append( normalize( impacts[ imp ]));
			}
		}

		return s.toString();
	}


	/**
	 *	Trims the string, and replaces any blank (unicode 32) char with '_'
	 */
	protected static String normalize( String s )
	{
		if (s != null) {
			// Only spaces inside are replaced; other whitespace stays, so such names may not
			// round-trip.
			s = s.trim().replace( ' ', SPACE_CHAR );
		}
		else {
			s = UNKNOWN;
		}

		return s;
	}
	//--------------------------------------------------------------------------------

	
	private static Logger logger = Logger.getLogger("OemObjectId");

	static final long serialVersionUID = 10000L;

}
