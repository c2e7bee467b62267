/*
 * Loads the communication settings from a sectioned control file, only in the constructor, and
 * keeps them for read-only access through getters. The SYSTEM section supplies two thread pool
 * sizes, the port and the SSL flag. Each optional DA, DF and DT section is passed whole to its own
 * settings class. toString writes the same structure back out, with one bracketed header per
 * section.
 */
package com.ibm.serviceagent.sacomm.net;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.ibm.serviceagent.sacomm.da.DaSettings;
import com.ibm.serviceagent.sacomm.df.DfSettings;
import com.ibm.serviceagent.sacomm.dt.DtSettings;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaString;

import java.io.IOException;

/**
 * Reads property file for the SaComm and returns its objets
 * In SaComm property file we have second level of the property
 * file.
 */
public class SaCommSettingsReader implements SaConstants {
	
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	
    private int msgProcessingThreadpoolSize;
    
    private int msgSenderThreadpoolSize;                
    
    private int systemPort;
    private boolean ssl;    
    
    //sub-system settings, since every sa subsystem has settings of its own,
    //the SACommSettings file has a section for the SAsubsystems DA, DF and DT.
    private DaSettings  daSettings;
    private DfSettings  dfSettings;
    private DtSettings  dtSettings;
    
    //The following are System section properties
    //
    public static final String SYSTEM   = "SYSTEM";
    
    /**
     * These key names are looked up inside the SYSTEM section and reused as labels in toString, so
     * renaming one changes both the keys read from the file and the text printed.
     */
    public static final String MSG_PROCESSING_THREADPOOL_SIZE = 
        "msgProcessingThreadpoolSize";
    public static final String MSG_SENDER_THREADPOOL_SIZE = 
        "msgSenderThreadpoolSize";

    public static final String PORT = "port";
    public static final String SSL = "ssl";
    /**
     * SaCommSettingsReader constructor comment.
     * Uses default properties filename
     * @throws IOException
     */
    public SaCommSettingsReader() throws IOException {
        // The default path is the properties directory, the file separator FS and the fixed name
        // SaComm.sections; the file constructor does the reading.
        this (new StringBuffer(SaLocation.getPropertiesDir())
                .append(FS).append("SaComm.sections").toString());
    }
    
    /**
     * SaCommSettingsReader constructor comment.
     * Uses the given properties filename
     * @throws IOException
     */
    public SaCommSettingsReader(String file) throws IOException {
        // An IOException thrown while loading the file leaves the constructor, so no reader object
        // is returned.
        SectionedControlFile saCommFile = new SectionedControlFile(file);
    
        Section systemSection = saCommFile.getSection(SYSTEM); 
        //extract system section
        //
        String poolSize = systemSection.firstValue(MSG_PROCESSING_THREADPOOL_SIZE);
        // Each numeric key is read as its first value string and passed to
        // SaString.parseIntegerProperty with 0 as the default argument.
        msgProcessingThreadpoolSize = 
            SaString.parseIntegerProperty(poolSize, 0); 
        
        poolSize = systemSection.firstValue(MSG_SENDER_THREADPOOL_SIZE);
        msgSenderThreadpoolSize = 
            SaString.parseIntegerProperty(poolSize, 0);
             
        //port number    
        String port = systemSection.firstValue(PORT);
        systemPort = 
          SaString.parseIntegerProperty(port, 0);
        
        // SSL stays on unless the value is false in any letter case: a missing key, "no" or "0"
        // all leave it true, while "FALSE" turns it off.
        ssl = true;
        if ("false".equalsIgnoreCase(systemSection.firstValue(SSL)))
            ssl = false;
       
        //Extract sub-system section
        //
        Section section;
        //DA Settings
        section = saCommFile.getSection("DA");
        // Each subsystem section is optional; when getSection returns null, the matching field
        // keeps its default of null.
        if (section != null) daSettings = new DaSettings(section);
        
        //DF settings
        section = saCommFile.getSection("DF");
        if (section != null) dfSettings = new DfSettings(section);
         
        //DT settings
        section = saCommFile.getSection("DT");
        if (section != null) dtSettings = new DtSettings(section);
    }
    
    /*
     * Getters
     */
    
    public int getMsgProcessingThreadpoolSize()  {
        return msgProcessingThreadpoolSize;
    }
    
    public int getMsgSenderThreadpoolSize()  {
        return msgSenderThreadpoolSize;
    }
    
    public int getSystemPort()  {
        return systemPort;
    }
    
    public boolean getSsl() {
    	return ssl;
    }
    
    /**
     * Returns null when the file had no DA section; the DF and DT getters below behave the same
     * way.
     */
    public DaSettings getDaSettings() {
        return daSettings;
    }

    public DfSettings getDfSettings() {
        return dfSettings;
    }
    
    public DtSettings getDtSettings() {
        return dtSettings;
    }

    /**
     * Each entry starts with NL: first the SYSTEM header and its four values, then, for each
     * subsystem that was loaded, a header such as [DA] followed by that settings object's own
     * toString.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(NL + " [" + SYSTEM + "]");
        
        buf.append(NL + " " + MSG_PROCESSING_THREADPOOL_SIZE + ": " 
                + msgProcessingThreadpoolSize);
        
        buf.append(NL + " " + MSG_SENDER_THREADPOOL_SIZE + ": " 
                + msgSenderThreadpoolSize);
        
        buf.append(NL + " " + PORT + ": " 
                + systemPort);

        buf.append(NL + " " + SSL + ": " 
                + ssl);
                
        if (daSettings != null)
            buf.append(NL + " [" + "DA" + "]" + daSettings);        
        if (dfSettings != null)
            buf.append(NL + " [" + "DF" + "]" + dfSettings);
        if (dtSettings != null)
            buf.append(NL + " [" + "DT" + "]" + dtSettings);
        
        return buf.toString();
    }
}
