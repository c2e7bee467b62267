package com.ibm.serviceagent.snmp;

import com.ibm.serviceagent.controlfiles.SectionedControlFileParser;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * This class is used to read the serviceable alerts descriptors
 * The alerts control file contains the descriptors for 
 * the match() method of all serviceable SNMP Traps.
 *  
 * SnmpAlertsManager (singleton), static getInstance().
 */
public class SnmpAlertsManager{

    public ArrayList descriptors = null;

    private static SnmpAlertsManager instance = null;

    /**
     * Get a singleton instance of the serviceable alerts manager.
     * @return the Serviceable alerts manager instance.
     */
    public static synchronized SnmpAlertsManager getInstance() {
        // If construction throws, instance stays null and null is returned; the next call tries to
        // load again.
        if (instance == null){ 
            try{
                instance = new SnmpAlertsManager();
            }catch(Exception e){
                logger.severe("Cannot load serviceable alerts information: " + e);
            }
        }
        return instance;
    }


    /** The constructor.
     *  Used to load the ServiceableAlertItems from the
     *  alerts control file named in the SNMP settings.
     *  @throws IOException 
     */
    public SnmpAlertsManager() throws IOException {
	SectionHandler sectionHandler = new SectionHandler();

	SectionedControlFileParser snmpAlertsParser = 
	    new SectionedControlFileParser(sectionHandler);

	// Any failure here, including a missing or bad settings file, is only logged. The manager is
	// still built, with whatever descriptors were collected before the failure.
	try{
            SnmpSettings snmpSettings = new SnmpSettings();
	    File alertsFile = new File(SaLocation.getPropertiesDir(),
					 snmpSettings.getAlerts());
	    snmpAlertsParser.parse(alertsFile);
	}catch(Exception ex){
	    logger.severe("Error trying to load SnmpSettings in SnmpAlertsManager(): " + ex);
	}

	// The handler's list is shared, not copied, so later changes to it are visible through
	// descriptors.
	descriptors  = sectionHandler.getDescriptors();
    }
    
    /**
     * inner class used by the properties file parser.
     */
    class SectionHandler implements SectionedControlFileParser.SectionHandler{

        private ArrayList descriptors = new ArrayList();
        private ArrayList comments;

        String sectionName;
        Properties sectionProperties;


        public SectionHandler(){
            
        }

        
        public void comment(String text){
            // Only valid after startSection has created the list; a comment before the first
            // section throws NullPointerException.
            comments.add(text);
        }
        
        public void endSection(String sectionName) {
            
            // The default section holds file-wide values, not an alert, so it yields no
            // descriptor.
            if (sectionName.equalsIgnoreCase("DefaultSection")){
                return;
            }


            String entrepriseOID = sectionProperties.getProperty("EntrepriseOID");
            String genericTrapID = sectionProperties.getProperty("GenericTrapID");
            String specificTrapID = sectionProperties.getProperty("SpecificTrapID");
            String description = sectionProperties.getProperty("description");

            // The section name becomes the alert type. A section with none of the four keys makes
            // the constructor throw, and the parse stops there.
            SnmpAlertItem descriptor = new SnmpAlertItem(sectionName,
					   entrepriseOID, genericTrapID, 
					   specificTrapID, description);
            descriptors.add(descriptor);
        }
        
        public void startSection(String sectionName){
            this.sectionName = sectionName;
            // Properties and comments start fresh for each section, so keys do not carry over from
            // one section to the next.
            sectionProperties = new Properties();
            comments =  new ArrayList();
        }
        
        public void property(String key, String value){
            sectionProperties.put(key, value);
        }


        public ArrayList getDescriptors(){
            return descriptors;
        }
    }

    private static Logger logger = 
	Logger.getLogger("SnmpAlertsManager");

}
