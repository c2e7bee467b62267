/*
 * Builds an in-memory index from a dialer XML list and reads it back. SAX callbacks fill a map
 * from each country ISO code to a map of region names, where each region holds a list of "phone
 * city" strings; getRegionList and getCityList read from that map. parseDialerXml must run before
 * these lookups, and a parse failure clears parseStatus so that later lookups return empty lists.
 * updatePhoneNumber strips brackets and dashes from a prefix and a number, joins them, and writes
 * the result to ConnectionData.properties.
 */
package com.ibm.serviceagent.drcomm.dialer;

import com.ibm.serviceagent.exceptions.PhoneNumberException;
import com.ibm.serviceagent.gui.BasePanel;
import com.ibm.serviceagent.utils.MpsaErrorHandler;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * PhoneNumber Class -- This class determines what regions, and cities corresponds to
 * the country ISO code.
 */
public class PhoneNumber extends DefaultHandler implements SaConstants {
    
    /**
     * Regions already seen for the current country; it is reset at each Country element, so the
     * first Number of a region creates that region's list.
     */
    Hashtable regionNames;
    Hashtable countries ;
    /**
     * ISO code of the Country element being parsed; each following Number element is filed under
     * it.
     */
    String countryCode ;

    public PhoneNumber() {
        countries = new Hashtable();
    }

    public void parseDialerXml (String file) throws PhoneNumberException {
        MpsaErrorHandler errorHandler = new MpsaErrorHandler();
        try {
            XMLReader reader = new SAXParser();
            // do not resolve external entities
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // This object receives the SAX callbacks, so startElement fills countries while parse
            // runs.
            reader.setContentHandler(this);
            reader.setErrorHandler(errorHandler);
            reader.parse(file);
        } catch (Exception e) {
            // With parseStatus false, getRegionList and getCityList return empty lists from then
            // on.
            parseStatus = false;

            throw new PhoneNumberException (
                    "PhoneNumber"    
                    +e
                    );

        }
    }

    public void parseDialerXml()  throws PhoneNumberException{
        // The file name is resolved from the base name DialerList in the properties directory with
        // the extension .xml.
        String fileName = BasePanel.locateTranslatedFile(
                SaLocation.getPropertiesDir()+FS+"DialerList", ".xml");
        parseDialerXml(fileName);

    }


    /**
     *
     * @param a2Code
     * @return ArrayList of regions.
     */
    public ArrayList getRegionList (String a2Code)
    {
        ArrayList regionArray = new ArrayList() ;

        // An empty list, never null, is returned when parsing failed or the code is null or
        // unknown.
        if ((parseStatus != false) && (a2Code != null)) {
            Hashtable regionList = (Hashtable)countries.get( a2Code );
            if (regionList != null) {
                // Region order follows Hashtable key enumeration, not document order, so callers
                // get no particular sorting.
                Enumeration enumeration = regionList.keys();

                while(enumeration.hasMoreElements()) {
                    String regionalName = (String)enumeration.nextElement();

                    logger.fine(NL + "The region Name is " + regionalName + 
                            NL);
                    regionArray.add( regionalName );
                }
                return regionArray;
            }
        }
        return regionArray;
    }

    /**
     * @param String a2Code
     * @param String regionName
     * 
     * @return ArrayList of cities in a Region.
     */
	public ArrayList getCityList(String a2Code, String regionName)
	{  
		ArrayList cityArray = new ArrayList() ;
		
		if(( parseStatus != false ) && (a2Code != null) && (regionName != null)) 
		{
			Hashtable regionList = (Hashtable)countries.get( a2Code ) ;
			if (regionList != null) {
				// Cities keep document order because startElement appends them to a Vector; each
				// entry has the form "phone city".
				Vector cityList = (Vector)regionList.get(regionName) ;
				if(cityList != null) {
					for(Enumeration enumeration=cityList.elements(); enumeration.hasMoreElements(); ) {
						String phoneCity = (String)enumeration.nextElement() ;
						logger.fine(phoneCity);
						cityArray.add(phoneCity) ;
					}
					return cityArray ;
				}
			}
		}
		return cityArray ;
		
	}
	
	/**
	 * @param cityPhone - Contains "phone city"
	 * @return String that contains phone number without spaces.
	 */
	public String extractPhoneNumber(String cityPhone)
	{
        int index = 0;
                
        if(cityPhone != null)
        {
            // Only the text before the first space is returned, so "5551234 Springfield" gives
            // "5551234"; null input or input with no space gives null.
            index = cityPhone.indexOf(BLANKSPACE);
            if (index != -1) {
                String phoneNumber = cityPhone.substring(0, index); /* extract phone number */
                return phoneNumber;
            }
        }
        return null;
	}
	
	/**
	 * @param String prefix - Contains phone prefix number.
	 * @param String phoneNumber -Contains cleaned-up phone number.
	 */
	public void updatePhoneNumber(String prefix, String phoneNumber) {
        // For example, prefix "(1)" and number "555-1234" become "1" + "5551234" = "15551234"; a
        // null part becomes an empty string and adds nothing.
        String newPrefix = cleanStrings(prefix);
        String newPhoneNumber = cleanStrings(phoneNumber);
        String newNumber = newPrefix + newPhoneNumber;
		ConnectionData data;
		
		try
		{
		    // The file is reloaded so that only the phone number changes before writeFile; any
		    // failure is logged at fine level and otherwise ignored.
		    data = new ConnectionData(SaLocation.getPropertiesDir()+FS+"ConnectionData.properties");
			data.setPhoneNumber (newNumber);
			data.writeFile();
		}
		catch (Exception e)
		{
			 logger.fine(e.getMessage());
		}
	}
	
    /**
     * @param String To Be Cleaned
     * @return String Cleaned of - ( )
     */
	private String cleanStrings(String toBeCleaned)
	{
		int index = 0;
		
		if(toBeCleaned != null)
		{
		    StringBuffer modifiedString = new StringBuffer(toBeCleaned.trim());
			
			for (int i = 0; i < UNWANTEDCHARACTERS.length; i++)
			{
			    // Deletes one occurrence per pass until indexOf finds none, so repeated characters
			    // such as "--" are all removed.
			    for (;;) {
			        index = modifiedString.indexOf(UNWANTEDCHARACTERS[i]);	
			        if (index == -1) {
			            break;
			        }
			        
			        modifiedString = modifiedString.deleteCharAt(index);
			    }
			}
			return modifiedString.toString();
		}
		
		return EMPTYSTRING;
	}

 
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {

        // Tag names are matched against qName without regard to case.
        if (qName.equalsIgnoreCase(DIALER_XML_COUNTRY)) {
            regionNames = new Hashtable();
            countryCode = attributes.getValue( DIALER_ATTRIBUTE_ISOCODE );
            if (countryCode != null) {
                countries.put( countryCode, new Hashtable() );
            }
        }
		else {
		    if (qName.equalsIgnoreCase(DIALER_XML_NUMBER)) {
		        String regionName = attributes.getValue(DIALER_ATTRIBUTE_REGION);
		        String phoneValue = attributes.getValue(DIALER_ATTRIBUTE_PHONENUMBER);
		        String cityValue = attributes.getValue(DIALER_ATTRIBUTE_CITY);

		        // Number elements that lack any of the three attributes are skipped.
		        if((regionName != null) && (phoneValue != null) && cityValue != null) {
		            String phoneCity = phoneValue + " " + cityValue;

			    	// Because regionNames is reset for each country, the same region name under
			    	// two countries gets two separate lists.
			    	if(regionNames.containsKey(regionName) == true) {
	                    Hashtable regionList = (Hashtable)countries.get(countryCode) ;
	                    Vector countryList = (Vector) regionList.get(regionName);
	                    countryList.addElement(phoneCity) ;
	                }                        
	                else {
	                    Hashtable regionList = (Hashtable)countries.get(countryCode) ;
	                    regionList.put(regionName, new Vector());
	                    Vector cityList = (Vector)regionList.get(regionName) ;
	                    cityList.addElement(phoneCity);
	                }
                    // Records the region after its list exists, so later Numbers in the same
                    // region append to that list.
                    regionNames.put(regionName, countryCode);
                    
	          }
	        }
		}
    }

    /**
     * Starts true and is set false only when parseDialerXml catches an exception.
     */
    boolean parseStatus = true;
    /**
     * Characters that cleanStrings removes, processed in this order after trimming.
     */
    private static final String UNWANTEDCHARACTERS [] = {"(", ")", "-"};
    private static final String BLANKSPACE = " ";
    private static final String EMPTYSTRING = "";
    private static final String DIALER_XML_COUNTRY = "Country";
    private static final String DIALER_XML_NUMBER = "Number";
    private static final String DIALER_ATTRIBUTE_ISOCODE = "IsoCode";
    private static final String DIALER_ATTRIBUTE_REGION = "RegionName";
    private static final String DIALER_ATTRIBUTE_PHONENUMBER = "PhoneNumber";
    private static final String DIALER_ATTRIBUTE_CITY = "CityName";

    private static Logger logger = Logger.getLogger("PhoneNumber");

}
