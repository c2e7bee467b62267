/*
 * Keeps an object's descriptive attributes as string entries in a Properties table that is created
 * on first use, next to an object id and a last-modified time held in plain fields. Every machine,
 * contact, company, ticket and enterprise accessor goes through getProperty or setProperty with
 * one of the key constants, so subclasses such as OemRequest add their own keys the same way. Most
 * getters fall back to "unknown" when a key is absent. Setting a value to null removes its key, so
 * the matching getter returns its default again.
 */
package com.ibm.serviceagent.oem;

import java.util.Properties;

/**
 * This class is a base class for other non-SA object types. 
 * <p>
 * The OemObject is a general object
 * used to wrap some functional objects related to the Oem extension.
 * Key properties that most objects have are defined here so
 * that the layer does not need to know how to decluster the components.
 * This includes a properties, an object id, and a lastModified time.
 */
abstract public class OemObject 
{
	private static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 2004.";

    /**
     * Default returned by most getters when the key was never set or has been removed; OemObjectId
     * also turns this text back into a null name when parsing.
     */
    public static final String UNKNOWN_VALUE = "unknown";

	/**
	 * These strings are the actual keys in the Properties table, so renaming one leaves any values
	 * already put under the old key unreachable through the accessors.
	 */
	public static final String TICKET_NUMBER = "TicketNumber";
	public static final String ENTERPRISE_NUMBER = "EnterpriseNumber";
	public static final String MACHINE_NAME = "MachineName";
	public static final String MACHINE_ADDRESS = "MachineAddress";
	public static final String MACHINE_CITY = "MachineCity";
	public static final String MACHINE_STATE = "MachineState";
	public static final String MACHINE_ZIP_CODE = "MachineZipCode";
	public static final String MACHINE_TYPE = "MachineType";
	public static final String MACHINE_SERIAL = "MachineSerial";
	public static final String MACHINE_MODEL = "MachineModel";
	public static final String MACHINE_MANUFACTURER = "MachineManufacturer";
	public static final String CONTACT_NAME = "ContactName";
	public static final String CONTACT_PHONE = "ContactPhone";
	public static final String COMPANY_NAME = "CompanyName";
	public static final String COMPANY_PHONE = "CompanyPhone";
	

	/**
	 * Stays null until some property is read or written through getProperties; toString checks
	 * this null to print "(no properties)".
	 */
	protected Properties props;
	/**
	 * Only set through setObjectId or a subclass constructor, so it may be null; OemRequest.store
	 * and remove pass it to SaOem as it is.
	 */
	protected OemObjectId objectId;

	/**
	 * Defaults to 0 and is changed only by setLastModifiedTime; nothing here updates it when a
	 * property changes.
	 */
	protected long lastModified;


	public OemObject()
	{ }


	//
	//-- Properties
	//

	public Properties getProperties() 
    {
        // Accessors always call this method instead of reading props, so none of them has to
        // handle a null table.
        if (props == null) {
		    props = new Properties();
        }
		return props;
	}


	public boolean containsProperty( String name )
    {
		// Reports whether the key is present at all, even when a getter would return "unknown" for
		// it; calling it creates the empty table as a side effect.
		return getProperties().containsKey( name );
	}

	public String getProperty( String name )
    {
		// Returns null for an absent key, unlike the two-argument form used by most getters.
		return getProperties().getProperty( name );
	}

	public String getProperty( String name, String defaultValue )
	{
		return getProperties().getProperty( name, defaultValue );
	}

	public void setProperty( String name, String value )
	{
        // Properties is a Hashtable and rejects null values, so a null value removes the key
        // instead. For example, setMachineName(null) followed by getMachineName() returns
        // "unknown".
        if (value != null) {
            getProperties().setProperty( name, value );
        }
        else {
            getProperties().remove( name );
        }

	}


	//
	//-- Object ID
	//

	public OemObjectId getObjectId() 
    {
		return objectId;
	}


	//---------------------------------------------------------------------------
	

	public void setObjectId( OemObjectId oemObjectId ) 
    {
		objectId = oemObjectId;
	}
	

	//
	//-- Misc
	//

	public long getLastModifiedTime() 
    {	
		return lastModified;
	}
	

	//-----------------------------------------------------------------------
	

	public void setLastModifiedTime( long lastModifiedTime ) 
    {
		lastModified = lastModifiedTime;
	}


	//
	//-- Common System Properties
	//

	/**
	 * returns the machine name for this object.  This method
	 * will always return a value that is not null. 
	 * If this object has not been initialized with a machine
	 * name then the value "unknown" is defaulted for the return value.
	*/

	public String getMachineName()
	{
		// With no MachineName entry this returns "unknown"; after setMachineName("srv1") it
		// returns "srv1".
		return getProperty( MACHINE_NAME, UNKNOWN_VALUE );
 
	}

	public void setMachineName( String machineName )
	{
		setProperty( MACHINE_NAME, machineName );
	}


	//-----------------------------------------------------------------------


	public String getMachineManufacturer()
	{
		return getProperty( MACHINE_MANUFACTURER, UNKNOWN_VALUE );

	}

	public void setMachineManufacturer( String manufacturer )
	{
		setProperty( MACHINE_MANUFACTURER, manufacturer );
	}


	//-----------------------------------------------------------------------


	public String getMachineType()
	{
		return getProperty( MACHINE_TYPE, UNKNOWN_VALUE );

	}

	public void setMachineType( String mtype )
	{
		setProperty( MACHINE_TYPE, mtype );
	}
	
		
	//-----------------------------------------------------------------------
	
	
	public String getMachineModel()
	{
		return getProperty( MACHINE_MODEL, UNKNOWN_VALUE );

	}

	public void setMachineModel( String model )
	{
		setProperty( MACHINE_MODEL, model );
	}
	
	
	//-----------------------------------------------------------------------


	public String getMachineSerialNumber()
	{
		// Unlike the other getters this passes no default, so an unset serial number comes back as
		// null rather than "unknown".
		return getProperty( MACHINE_SERIAL );

	}

	public void setMachineSerialNumber( String serialnumber )
	{
		setProperty( MACHINE_SERIAL, serialnumber );
	}

	//-----------------------------------------------------------------------


	public String getMachineState() 
	{
		return getProperty( MACHINE_STATE, UNKNOWN_VALUE );
	}
	

	//-----------------------------------------------------------------------
	

	public void setMachineState( String state )
	{
		setProperty( MACHINE_STATE, state );
	}	

	//-----------------------------------------------------------------------


	public String getMachineAddress() 
	{
		return getProperty( MACHINE_ADDRESS, UNKNOWN_VALUE );
	}
	

	//-----------------------------------------------------------------------
	

	public void setMachineAddress( String address )
	{
		setProperty( MACHINE_ADDRESS, address );
	}	

	//-----------------------------------------------------------------------


	public String getMachineCity() 
	{
		return getProperty( MACHINE_CITY, UNKNOWN_VALUE );
	}
	

	//-----------------------------------------------------------------------
	

	public void setMachineCity( String city )
	{
		setProperty( MACHINE_CITY, city );
	}	


	//-----------------------------------------------------------------------


	public String getMachineZipCode() 
	{
		return getProperty( MACHINE_ZIP_CODE, UNKNOWN_VALUE );
	}


	//---------------------------------------------------------------------------
	

	public void setMachineZipCode( String zipCode )
	{
		setProperty( MACHINE_ZIP_CODE, zipCode );
	}

	//-----------------------------------------------------------------------


	public String getContactPhone() 
	{
		return getProperty( CONTACT_PHONE, UNKNOWN_VALUE );
	}
	

	//-----------------------------------------------------------------------
	

	public void setContactPhone( String contactPhone )
	{
		setProperty( CONTACT_PHONE, contactPhone );
	}	

	//-----------------------------------------------------------------------
	
    public void setContactName(String contactName) {
        // A null contactName removes the ContactName key, and getContactName then returns
        // "unknown".
        setProperty(CONTACT_NAME, contactName); 
    }
    
	//-----------------------------------------------------------------------

	public String getContactName() 
	{
		return getProperty( CONTACT_NAME, UNKNOWN_VALUE );
	}

	//-----------------------------------------------------------------------
	

	public String getCompanyPhone() 
	{
		return getProperty( COMPANY_PHONE, UNKNOWN_VALUE );
	}
	

	//-----------------------------------------------------------------------
	

	public void setCompanyPhone( String companyPhone )
	{
		setProperty( COMPANY_PHONE, companyPhone );
	}	


	//-----------------------------------------------------------------------
	
	public void setCompanyName(String companyName) {
		setProperty(COMPANY_NAME, companyName);
	}
	
	//-----------------------------------------------------------------------
	
	public String getCompanyName() {
		return getProperty( COMPANY_NAME, UNKNOWN_VALUE);
	}
	
	//----------------------------------------------------------------------
	
	public void setTicketNumber( String ticketNumber ) {
		setProperty( TICKET_NUMBER, ticketNumber);
	}
	
	//----------------------------------------------------------------------
	
	public String getTicketNumber() {
		// The ticket number is kept as text under TicketNumber, so any format the caller sets is
		// returned unchanged.
		return getProperty( TICKET_NUMBER, UNKNOWN_VALUE);
	}
	
	//----------------------------------------------------------------------
	
	public void setEnterpriseNumber( String enterpriseNumber ) {
		setProperty(ENTERPRISE_NUMBER, enterpriseNumber);
	}
	
	//----------------------------------------------------------------------
	
	public String getEnterpriseNumber() {
		return getProperty(ENTERPRISE_NUMBER, UNKNOWN_VALUE);
	}
	
	//
	//-- Misc
	//


	public String toString()
	{
		StringBuffer s = new StringBuffer();
		// Object's toString gives the class name and hash code, so two objects with equal
		// properties still print differently.
		s.append( super.toString() );
		s.append( " " );

		// Reads the field directly rather than calling getProperties, so printing an untouched
		// object does not create an empty table.
		if (props == null) {
			s.append( "(no properties)" );
		}
		else {
			// Prints every entry, including any keys added by subclasses.
			s.append( props );
		}

		return s.toString();
	}
    
    static final long serialVersionUID = 10000L;   
}
