package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.ibm.serviceagent.exceptions.SaDataFormatException;
import com.ibm.serviceagent.exceptions.ThresholdMissingException;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Provides a central location for retrieving symptom 
 * Threshold values.
 * 
 * <p>To obtain the instance of this class for symptoms, use:
 * <br>ThresholdManager tm = ThresholdManager.getInstance();
 * <br>or,
 * <br>ThresholdManager tm = ThresholdManager.getInstance("myThresholdFileName");
 * <p>To obtain the Threshold object for a symptom object, use:
 * <br>Threshold t = tm.getThreshold(symptomId);
 * <p> This class follows the Singleton pattern.
 */
public class ThresholdManager extends CommonSerialization implements SaConstants
{
    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";

    private static Logger logger = Logger.getLogger("ThresholdManager");
    static final long serialVersionUID = 10000;

    private HashMap thresholdHash = new HashMap();
    private static ThresholdManager instance;

    /**
     * single ThresholdManager class; private constructor.
     * 
     * Logs the errors and shuts MPSA down if the file can't be
     * processed without errors.
     */
    private ThresholdManager(String thresholdFile)
    {
        // init returns null only when every section loaded cleanly. Any text it returns means at
        // least one problem.
        String errorMsg = init(thresholdFile);
		if(errorMsg != null)
        {
            // Sections that parsed fully are still in the map when this logs, but shutdownAll is
            // requested anyway.
            logger.severe(thresholdFile + " could not be processed, MPSA can" +
    				"not continue" + NL + errorMsg);
            (Mpsa.instance()).shutdownAll();
        }
    }

    /**
    * Provides access to the ThresholdManager singleton.
    */
    public static synchronized ThresholdManager getInstance(
		String thresholdFile)
    {
        // The first call decides which file is loaded. Later calls return the existing instance
        // and ignore their argument, even if it names a different file.
        if (instance == null)
        {
		    setInstance(new ThresholdManager(thresholdFile));
        }
        return instance ;
    }

	/**
	 * uses default threshold file name
	 */
    public static ThresholdManager getInstance()
    {
		// Path is the properties directory plus "Threshold.sections", joined with the platform
		// file separator.
		String thresholdFile = (
			SaLocation.getPropertiesDir() + FS +
				"Threshold.sections");
		// Goes through the synchronized overload, so the file is read at most once.
		return getInstance(thresholdFile);
    }

    /**
     * Hide setInstance method; no need for public access.
     */
    private static ThresholdManager setInstance(ThresholdManager tm)
    {
        // Only getInstance calls this, and only while instance is still null.
        instance = tm;
        return instance;
    }


    /**
     * Read in thresholds to use. Create a Threshold object for each
     * symptom. These Threshold objects will be stored in a HashMap, and 
     * accessed by symptomId.
     * 
     * @return null if processing was successful
     * 		   String specifying all errors
     */
    private synchronized String init(String thresholdFile)
    {
		SectionedControlFile scf = null;
		String msgStart = "File: " + thresholdFile + " ";
		// msg starts with msgStart, so a msg still equal to msgStart means no errors were
		// appended.
		StringBuffer msg = new StringBuffer(msgStart);
		boolean errorFree = true;
		try
		{
			scf = new SectionedControlFile(thresholdFile);
		}
		catch(IOException e)
		{
			msg.append(" could not be processed" + NL + e);
			// Returns before touching thresholdHash, so the map stays empty.
			return msg.toString();		//can't do anything without the file
		}
		ArrayList sectionNames = scf.getSectionNames();

		// Each section name is used as the symptom id and the map key.
		for(Iterator i = sectionNames.iterator(); i.hasNext();)
		{	//process section
			Section sec = scf.getSection((String)i.next());
			Threshold t = new Threshold();
			String symId = sec.getSectionName();
			t.setSymptomId(symId);	//key for thresholdHash
			String msgSection = NL + "Section: " + symId + " Keyword: ";
			String wrkString;

			if(sec.hasKeyword("expiration"))
			{
				wrkString = sec.firstValue("expiration");
				try
				{
					t.setExpiration(
						SaDateTime.interpretTimeIntervalString(wrkString));
				}
				catch(SaDataFormatException e)
				{
					msg.append(msgSection + "expiration=" + wrkString +
						" could not be processed." + NL + e);
					// The error is recorded and the other keywords are still checked, so one
					// message lists every problem in the section.
					errorFree = false;
				}
			}
			else
			{
				msg.append(msgSection + "expiration" + " missing.");
				errorFree = false;
			}

			if(sec.hasKeyword("interval"))
			{
				wrkString = sec.firstValue("interval");
				try
				{
					t.setInterval(SaDateTime.interpretTimeIntervalString(
						wrkString));
				}
				catch(SaDataFormatException e)
				{
					msg.append(msgSection + "interval" + "=" + wrkString +
						" could not be processed." + NL + e);
					errorFree = false;
				}
			}
			else
			{	
				
				msg.append(msgSection + "interval" + " missing.");
				errorFree = false;
			}

			Integer wrkInteger;
			if(sec.hasKeyword("frequency"))
			{
				// The value must parse as a decimal integer, such as "3". Anything else is recorded
				// as an error for this section.
				wrkString = sec.firstValue("frequency");
				try
				{
					wrkInteger = new Integer(wrkString);
					t.setFrequency(wrkInteger);
				}
				catch(NumberFormatException e)
				{
					msg.append(msgSection + "frequency=" + wrkString +
						" could not be processed." + NL + e);
					errorFree = false;
				}
			}
			else
			{
				msg.append(msgSection + "frequency" + " missing.");
				errorFree = false;
			}

			if(sec.hasKeyword("severity"))
			{
				wrkString = sec.firstValue("severity");
				try
				{
					wrkInteger = new Integer(wrkString);
					t.setSeverity(wrkInteger);
				}
				catch(NumberFormatException e)
				{
					msg.append(msgSection + "severity=" + wrkString +
						" could not be processed." + NL + e);
					errorFree = false;
				}
			}
			else
			{
				msg.append(msgSection + "severity" + " missing.");
				errorFree = false;
			}

			if(sec.hasKeyword("caption"))
			{
				t.setCaption(sec.firstValue("caption"));
			}
			else
			{
				msg.append(msgSection + "caption" + " missing.");
				errorFree = false;
			}
			
			//active is optional; default is true
			t.setActive(true);
			if(sec.hasKeyword("active"))
			{
				wrkString = sec.firstValue("active");
				if("no".equals(wrkString))
				{
					t.setActive(false);
				}
			}
			
			// A section with any missing or bad keyword is skipped entirely. A symptom then has
			// either a complete Threshold or none.
			if(errorFree)
			{	//each threshold either added or none at all
				thresholdHash.put(symId, t);
			}
			// The flag must be cleared here so one bad section does not block the sections that
			// follow it.
			errorFree = true;	//reset for next section
		}	//process section	

		// For example, if only one of three sections lacks "caption", the other two are loaded and
		// the message is still returned.
		if(msgStart.equals(msg.toString()))
		{	//nothing added to msg
			return null;
		}
		return msg.toString();
    }


    /**
    * Retrieve a Threshold object for the symptomId.
    *
    * @throws ThresholdMissingException - if the specified threshold
    * does not exist in the HashMap.
    */
    public Threshold getThreshold(String symId)
        throws ThresholdMissingException
    {
        Threshold t = null;

        // Returns the stored object itself, so every caller sees the same Threshold for a symptom.
        t = (Threshold)(thresholdHash.get(symId));
        // Also reached for a symptom whose section was rejected during init.
        if (t == null)
        {
            throw new ThresholdMissingException(
                "A threshold does not exist for symptom: "+symId);
        }
        return t;
    }


    /**
     *  Get a string containing all the thresholdHash data.
     */
    public String toString()
    {
        StringBuffer msg = new StringBuffer("ThresholdManager Data" + NL);

        Set keys = thresholdHash.keySet();
        Iterator keyIter = keys.iterator();
        String symId;

        // HashMap order is unspecified, so the symptoms may print in any order.
        while (keyIter.hasNext())
        {
            //append symptom id
            symId = (String)(keyIter.next());
            msg.append("[" + symId + "]" + NL +
				thresholdHash.get(symId) + NL);
        }

        return msg.toString();
    }
}
