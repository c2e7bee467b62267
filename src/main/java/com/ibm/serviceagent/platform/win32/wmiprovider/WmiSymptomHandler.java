package com.ibm.serviceagent.platform.win32.wmiprovider;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents the handler for symptom data
 * registered with WMI using the Microsoft COM API.
 * It defines the WMI class and a list of events
 * or properties that should be listened for
 * and processed into description messages, symptom IDs,
 * FRUs, and other fields.
 */
public class WmiSymptomHandler implements SaConstants
{
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2004.";

	/**
	 * Holds the native event handler pointer. It is public because WmiProvider hands it to the
	 * native start and stop calls.
	 */
	public long peer;

	private long wbemHandle;

	private static final String FRU_TOKEN = "%FRU:";
	
	private static final String FRU_TOKEN2 = "FRU part #";
	
	private static final String FRU_NA = "Not Available";

	/**
     * Constructs a new instance of WmiSymptomHandler that gets its settings from <code>section</code>.
     * @param sectionName name of the section, used as the symptom ID
     * @param section representing the settings for this handler 
     * @param callBack callback object
     */
    public WmiSymptomHandler(String sectionName, Section section, Callback callBack) 
    { 
	    this.sectionName = sectionName;	
		this.section = section;
		
		if (callBack != null)
			this.callBack = callBack;
			        
		Object[] propertyNames = section.getValues(WmiConstants.PROPERTY).toArray();
        
		// The native handler is created with the raw property entries from the section.
		this.peer = createEventHandlerNative(propertyNames);
    }

	/**
	 * Creates the native event handler and returns its peer value.
	 */
	private native long createEventHandlerNative(Object[] properties);

	/** 
	 * This method returns the query for the section
	 * @return String Query for the section
	 */
	public String getQuery()
	{
	   return section.firstValue(WmiConstants.QUERY);
	}

	/**
    * Retrieves the names of the properties that this handler is
    * supposed to listen for.  These are used as keys
    * to find the correct fields in the Vector of SymptomProperty objects
    * that gets passed to indicate()
     */
    public String[] getPropertyNames()
    {
        return (String [])section.getValues(WmiConstants.PROPERTY).toArray(new String[0]);
    }

    /**
     * Retrieves the section object that this object was 
     * created with.
     */
    public Section getSection()
    {
        return section;
    }

    public void setWbemHandle(long h)
    {
        this.wbemHandle = h;
    }

    public long getWbemHandle()
    {
        return this.wbemHandle;
    }

    public void indicate(Vector properties) 
    {
        int counter = 0;
        String descriptionFormat ="";
        String descriptionValue = null;
        String fruValue = null;
        String providerIDValue = null;
        String symptomIDValue = null;
        Date dateDetectedValue = null;
	
	symptomIDValue = this.sectionName;
        
         
        providerIDValue = WmiConstants.PROVIDER_ID;

        // Iterate through the list of properties to set the date detected
     	Enumeration enumeration = properties.elements();
        while (enumeration.hasMoreElements()) 
        {
            SymptomProperty propObject = (SymptomProperty) enumeration.nextElement();

            String propertyName = propObject.getProperty();
            // WMI datetimes look like "20040102030405.000000+000". The part before "." is turned
            // into "2004-01-02 03:04:05" and parsed.
            if(propertyName.equalsIgnoreCase(WmiConstants.TIME_STAMP) || propertyName.equalsIgnoreCase(WmiConstants.CREATION_DATE))
            {
                try
                {
                    int index = propObject.getValue().indexOf(".");
            		if (index > 0)
            		{
                       String dateString = propObject.getValue().substring(0,index);
					   dateDetectedValue = SaDateTime.parseDate(formatDate(dateString));
						   
        
            		}   
                }
                catch (Exception e) 
                {
                    // If parsing fails, the current time is used. A value with no "." leaves the
                    // date null here, and it is set to now further down.
                    dateDetectedValue = new Date();
                } 
                
                // Set the time stamp format to a more suitable one
                if (dateDetectedValue != null) 
                {
                    propObject.setValue(dateDetectedValue.toString());
                    // The rewritten value is put back at the same position, so description
                    // placeholders such as {0} get the readable date.
                    properties.setElementAt(propObject , counter);
                }
            }
            else if (propertyName.equalsIgnoreCase(WmiConstants.DESCRIPTION)) 
            {
            	descriptionValue = propObject.getValue();
            }
            else if (propertyName.equalsIgnoreCase(WmiConstants.FRU)) 
            {
            	fruValue = propObject.getValue();
            }

            counter ++;
        }
		

        // A description that comes from WMI wins. Only when there is none is the section's
        // "description" MessageFormat template filled, with arguments in the order of the
        // properties.
        if (descriptionValue == null)
        {
            // In case of description string not coming from WMI
			// format the string and get FRU string from it
			descriptionFormat = section.firstValue(WmiConstants.DESCRIPTION_FORMAT);

			// Set the description value to the formatted string
	 		String[] valueArgs = createValuesArray(properties);
	 	
			descriptionValue = MessageFormat.format(descriptionFormat , valueArgs);

			if (!isFruValueAvailable(fruValue))
			{
				fruValue = FRU_NA;
			}
        }
        else if (!isFruValueAvailable(fruValue))
        {
			String fruFromDesc = getFruFromDescription(descriptionValue);

			if (isFruValueAvailable(fruFromDesc))
			{
				fruValue = fruFromDesc;	
			}
			else
			{
				fruValue = FRU_NA;
			}
        }

        if(dateDetectedValue == null)
            dateDetectedValue = new Date();
        
        WmiSymptom event = new WmiSymptom(descriptionValue,fruValue, providerIDValue,symptomIDValue, dateDetectedValue);

        
        // If no callback was given, the symptom is built and then dropped.
        if(this.callBack != null)
            this.callBack.notifyListeners(event);
    }

	/**
	 * This method formats the date coming from WMI.
	 * @param date DATE String
	 * @return String formatted date string
	 */
    private String formatDate(String date)
    {
        // Append dashes in between in the time stamp string yyyyMMddHHmmss  
        StringBuffer buffer = new StringBuffer("");
                
        // The input needs at least 12 characters, or substring throws; indicate catches that and
        // falls back to now.
        buffer = buffer.append(date.substring(0,4));
        buffer = buffer.append("-");
        buffer = buffer.append(date.substring(4,6));
        buffer = buffer.append("-");
        buffer = buffer.append(date.substring(6,8));
        buffer = buffer.append(" ");
        buffer = buffer.append(date.substring(8,10));
        buffer = buffer.append(":");
        buffer = buffer.append(date.substring(10,12));
        buffer = buffer.append(":");
        buffer = buffer.append(date.substring(12));
                              
        return buffer.toString(); 
    }

	/**
	 * This method returns the String value for each properties
	 * @param properties vector of properties
	 * @return String array with property values
	 */
    private String[] createValuesArray(Vector properties)
    {
 		String[] valueArgs = new String[properties.size()];

 		Enumeration enumeration = properties.elements();
		int i = 0;
        while (enumeration.hasMoreElements()) 
        {
           SymptomProperty propObject = (SymptomProperty)enumeration.nextElement();
		   valueArgs[i++] = propObject.getValue();
		}
		
		return valueArgs;
    }

	/**
	 * This method returns true if the fru value is available
	 * @param fru value of the fru property
	 * @return boolean
	 */
    private boolean isFruValueAvailable(String fru)
    {
		if (fru == null)
		{
			return false;	
		}
		// Null, blank and the literal "NULL" in any letter case all count as no FRU.
		if ("NULL".equalsIgnoreCase(fru.trim()) || ("".equals(fru.trim())))
		{
			return false;
		}
		
    	return true;
    }

	/**
	 * This method parses the description string and returns the FRU number from it
	 * @param description text 
	 * @return String FRU value
	 */
	private static String getFruFromDescription(String description) 
	{

		try {
			if (description == null)
			{
				return null;
			}
	
			String fru = null;
	
			int fruInd = description.indexOf(FRU_TOKEN);
	
			int fruEnd;
	
			// FRU description with %FRU: token.
			if (fruInd != -1)
			{
				// After "%FRU:", the part number ends at "!", then at "%", or else at the end of
				// the text. For example, "x %FRU: 12A34!" gives "12A34".
				fruEnd = description.indexOf("!", fruInd + FRU_TOKEN.length());
				if (fruEnd == -1)
				{
					fruEnd = description.indexOf("%", fruInd + FRU_TOKEN.length());
				}
	
				// end of description is reached.
				if (fruEnd == -1)
				{
					fru = description.substring(fruInd + FRU_TOKEN.length()).trim();
				}
				else
					fru = description.substring(fruInd + FRU_TOKEN.length(), fruEnd).trim();
			}
			else
			{
				// FRU description without %FRU: token.
				fruInd = description.indexOf(FRU_TOKEN2);
	
				if (fruInd == -1)
				{
					return null;
				}
	
				// After "FRU part #", the part number ends at whichever of ")" or a space comes
				// first, or else at the end of the text.
				fruEnd = description.indexOf(")", fruInd + FRU_TOKEN2.length());
				int spaceEnd = description.indexOf(" ", fruInd + FRU_TOKEN2.length());
	
				if (fruEnd == -1 || (spaceEnd != -1 && spaceEnd < fruEnd))
					fruEnd = spaceEnd;
	
				if (fruEnd == -1)
					fru = description.substring(fruInd + FRU_TOKEN2.length()).trim();
				else
					fru = description.substring(fruInd + FRU_TOKEN2.length(), fruEnd).trim();
			}
	
			if (fru == null || fru.length() <= 0)
			{
				return null;
			}
	
			return fru;
		} catch (Exception ex) {

		}
		return null;
	}
	
	private Callback callBack = null;

	private Section section;
	
	private String sectionName = "";
}
