package com.ibm.serviceagent.dt;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.ibm.serviceagent.drcomm.drtransactions.DrAuthenticationData;
import com.ibm.serviceagent.exceptions.DtDataStorageException;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

public class DrAuthenticationDataStorage extends DtDataStorage
{
    private static final String COPYRIGHT =
        "(C) Copyright IBM Corp. 2004.";

    private static Logger logger = Logger.getLogger("DrAuthenticationDataStorage");
    /**
     * Initializes the data structure with the file specified as the input parameter.
     * @param controlFile The control file to be used for this instance.
     * @throws DtDataStorageException Thrown if the control file is missing keywords or invalid.
     */
    public DrAuthenticationDataStorage(String controlFile) throws DtDataStorageException
    {
        SectionedControlFile sf = null;
        Section sec = null;
        String msgStart = "File: " + controlFile + " ";
        // msg starts equal to msgStart, and each problem is appended to it; a change in its
        // content is the only error signal used in this constructor.
        StringBuffer msg = new StringBuffer(msgStart);
        String msgMiddle = null;
        String sysId = null;
        DrAuthenticationData dad = null;
        long wrkLong = 0;
        
        // get the control file
        try
        {
            // setUpFiles returns false after creating an empty control file, so a first run leaves
            // the map empty and throws nothing.
            if (!setUpFiles(controlFile))
            {
                // if the file didn't exist, then there's nothing to process.
                return;
            } else {
                sf = new SectionedControlFile(controlFile);
            }
        }
        catch (Exception e)
        {
            // Any failure while checking, creating or reading the file is reported as a
            // DtDataStorageException that starts with the file name.
            msg.append( " could not be processed." + SaConstants.NL + e );
            throw new DtDataStorageException(msg.toString());
        }
        
        // iterate through each section to add the authentication data to dad. 
        ArrayList sectionNames = sf.getSectionNames();
        // Sections are processed in the order getSectionNames returns them; each one builds a
        // fresh DrAuthenticationData.
        Iterator i = sectionNames.iterator();
        while (i.hasNext())
        {
            sec = sf.getSection((String) i.next());
            dad = new DrAuthenticationData();
            sysId = sec.getSectionName();
            msgMiddle = SaConstants.NL + "Section: " + sysId + " Keyword: ";
            
            // read each authentication data field from the section.
            // add a message if a field is missing or invalid.
            if (sec.hasKeyword( "drSystemId" ))
            {
                dad.setDrSystemId(sec.firstValue("drSystemId"));
            } else {
                msg.append( msgMiddle + "drSystemId" + " missing.");
            }
            
            if (sec.hasKeyword( "drPassword" ))
            {
                dad.setDrPassword(sec.firstValue("drPassword"));
            } else {
                msg.append( msgMiddle + "drPassword" + " missing.");
            }

            if (sec.hasKeyword( "drPasswordDate" ))
            {
                String value = sec.firstValue("drPasswordDate");
                try
                {
                    java.util.Date wrkDate = SaDateTime.parseDate(value);
                    wrkLong = wrkDate.getTime();
                }
                catch (ParseException e)
                {
                    msg.append( msgMiddle + "drPasswordDate" + "=" +
                                value + " could not be processed." +
                                SaConstants.NL + e );
                }
                // When parsing fails, wrkLong still holds the previous section's date, or 0 for
                // the first section; the entry is not added anyway because msg has grown.
                dad.setDrPasswordDate(wrkLong);
            } else {
                msg.append( msgMiddle + "drPasswordDate" + " missing.");
            }
            
            // if there weren't any problems reading the entry, add it to the hash table
            if (msgStart.equals(msg.toString()))
            {
                // addEntry returns false when a section name repeats; the later entry replaces the
                // earlier one in the map, and the duplicate is still reported.
                if (!this.addEntry( sysId, dad ))
                {
                    msg.append( msgMiddle + " could not be added to " +
                                "authentication data hash");
                } else {
                    logger.finest("Added SaContactData for SaSystemID " +
                                  sysId + " to DataStorage.");
                }
            }
                
            
        }
        // All section errors are collected first and thrown together as one exception, but entries
        // added before the first error stay in the map.
        if (!msgStart.equals(msg.toString()))
        {
            throw new DtDataStorageException(msg.toString());
        }
           
    }
}
