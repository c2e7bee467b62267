/*
 * Builds wvdial configuration files and detects modems by running wvdialconf, which writes its
 * probe result to WVDIALRC_TMP. detectModems and saveWvDialConf both read that file back through
 * parse, which turns a file into a map from section name to Properties. saveWvDialConf merges
 * several sources into one file. The "Dialer esa" template from wvdialrc.def is filled with the
 * modem, phone, user and password. The probed section for that modem, or else the probe's Dialer
 * Defaults, supplies the defaults. Any sections already in the target are kept. The merged map is
 * then written out in full.
 */
package com.ibm.serviceagent.platform.linux.dialer;

import com.ibm.serviceagent.controlfiles.SectionedControlFileParser;
import com.ibm.serviceagent.drcomm.dialer.ConnectionData;
import com.ibm.serviceagent.utils.ExecNative;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

public class WvDialConfigurator {

    /**
     * Run wvdialconf to  create wvdial configuration file.
     * 
     * @throws Exception if wvdailconf did not run or failed to create configuration.
     */
 public static void runWvconfig() throws Exception {
   
     // create wvdialconf command
     logger.finest("executing wvdialconf");
        // wvdialconf gets the canonical path of the temp file as its only argument, so the probe
        // result goes to WVDIALRC_TMP and not to the live WVDIALRC.
        String[] wvdialconfig =
   {
     WVDIALCONF,
     WvDialConfigurator.WVDIALRC_TMP.getCanonicalPath()
   };
     
       // exec wvdialConf
       int exitCode = ExecNative.getCommandExitCode(wvdialconfig);
       // Any nonzero exit is reported as "no modem was detected", whatever the actual cause.
       logger.finest("exit code from wvdialconf is " + exitCode);
       // exit code 0 means all OK
       if (exitCode != 0)
           throw new Exception("wvdialconf: no modem was detected.");
   
 }
    
    /**
     * Run the wvdialconf command to detect system modems.
     * 
     * @return an array list of strings representing system modems names
     */

 public static ArrayList detectModems() throws Exception {

     // runWvconfig throws on a nonzero exit, so the check below only catches a run that exits 0
     // but leaves the file missing or unreadable.
     runWvconfig(); 
        if ( WVDIALRC_TMP.exists() && WVDIALRC_TMP.canRead() )
        {
            logger.finest("parsing wvdail file...");
            HashMap config = parse(WVDIALRC_TMP);

            ArrayList modems = new ArrayList();
            Iterator it = config.keySet().iterator();
           
            // One entry is added for each section that has a Modem key; sections without one are
            // skipped. The order follows HashMap iteration and is unspecified. Two sections naming
            // the same modem give two entries.
            while (it.hasNext())
            {
                String sectionName = (String)it.next();
                Properties prop = (Properties)config.get(sectionName);
                String modem = prop.getProperty(MODEM);
                if (modem == null) continue;
                logger.finest("modem found: " + modem);
                modems.add(modem);
            }
            return modems;
        }
        else  throw new Exception("Modem detection has failed");
    }
    
    /**
     * Always writes into WVDIALRC under confName. WvDialer passes ESA_WVDIAL_TEST here to stage a
     * trial connection without touching the saved "Dialer esa" section.
     */
    public static void saveWvDialConf(ConnectionData conData, String confName) throws IOException
    {
        logger.finest("Saving wvdial config file...");
        String modem = conData.getModemType();
        String phone = conData.getPhoneNumber();
        String username = conData.getUserId();
        String password = conData.getPassword();
        saveWvDialConf(confName, WVDIALRC, modem, phone, username, password);
       
    }
   
    public static void saveWvDialConf(ConnectionData conData) throws IOException
    {
      saveWvDialConf(conData,ESA_WVDIAL_CONFIG);
    }
    
    public static final String WVDIALCONF = "/usr/bin/wvdialconf";
    
    public static final String WVDIAL = "/usr/bin/wvdial";
    
    /** 
     * Java File for wvdial dialer configuration
     */
    public static final File WVDIALRC = new File("/home/esadmin/.wvdialrc");
    
    /**
     * Written by wvdialconf and only ever read here, as the source of probed modem sections and
     * Dialer Defaults.
     */
    private static final File WVDIALRC_TMP = new File("/home/esadmin/.wvdialrc.tmp");
    
    /**
     * The "Dialer esa" section of this template supplies the fixed options that the four
     * connection values are laid over, whichever confName is being saved.
     */
    private static final File WVDIALRC_DEF = new File(SaLocation.getPropertiesDir(), "wvdialrc.def");
 
    private static final String MODEM = "Modem";
    
    private static final String PHONE = "Phone";
     
    private static final String USERNAME = "Username";
    
    private static final String PASSWORD = "Password";

    /**
     * WvDialer selects these sections by passing wvdial the names "esatest" and "esa".
     */
    public static final String ESA_WVDIAL_TEST = "Dialer esatest";
    
    public static final String ESA_WVDIAL_CONFIG = "Dialer esa";
    
    private static final String WVDIAL_DEFAULTS = "Dialer Defaults";
    
    private static Logger logger = Logger.getLogger("WvDialconfigurator");
    
    // send data to wvdial configuration file
    /**
     * Saves connection data to wvdial configuration file.
     * Only Modem, Phone, Username and Password properties are saved.
     * dialer default properties are added.
     * 
     * @param confName : configuration section identifier
     * @param config wvdial configuration file
     * @param modem Modem name
     * @param phone Phone number of remote dialer
     * @param username Dialer user
     * @param password Dialer pswd
     */
    public static void saveWvDialConf(String confName, File config, String modem, String phone, String username, String password) throws IOException
    {
        // The probe runs only when the temp file is missing, so a probe file left by an earlier
        // run is reused as it is. Probe failures are rewrapped as IOException to fit this
        // signature.
        if(!WVDIALRC_TMP.exists())
        {
          logger.finest("wvdial file not found, run wvdialconf...");
          try{
               runWvconfig();
             } catch (Exception e)
              {
                logger.finest("Error while running wvdialconf: " + e);
                throw new IOException("Cannot save wvdial configuration: " + e.getMessage());
                }
        }
           
        logger.finest("Saving wvdial data...");
        HashMap wvdialDefaults = parse(WVDIALRC_TMP);
        // The first probed section whose trimmed Modem equals the trimmed modem name wins, e.g.
        // "/dev/ttyS0 " matches Modem = /dev/ttyS0. Failing that, the probe's Dialer Defaults
        // section is used. If that is also absent, the value stays null and addSection later
        // writes no defaults section.
        Properties defaults = getSectionForModem(wvdialDefaults, modem);
        if (defaults == null) defaults = (Properties)wvdialDefaults.get(WVDIAL_DEFAULTS);
        
        // configs defaults    
        HashMap wvdialConst = parse(WVDIALRC_DEF);
        
        // get dialer esa
        Properties prop = (Properties)wvdialConst.get(ESA_WVDIAL_CONFIG);
        // These four values overwrite whatever the template section held. Each must be non-null,
        // since Properties rejects null values.
        prop.setProperty(MODEM, modem);
        prop.setProperty(PHONE, phone);
        prop.setProperty(USERNAME, username);
        prop.setProperty(PASSWORD, password); 
        
        // Sections already in the target are kept, but confName and Dialer Defaults replace any
        // sections of the same name. Saving "Dialer esatest" therefore leaves a saved "Dialer esa"
        // untouched but resets Dialer Defaults from the probe.
        HashMap wvdialConf1 = new HashMap();
        if (config.exists()) wvdialConf1 = parse(config);
        wvdialConf1.put(confName, prop);  
        wvdialConf1.put(WVDIAL_DEFAULTS, defaults);
        
        writeWvDialConfiguration(wvdialConf1, config);
    }
    
    /**
     * Opening the FileOutputStream truncates the file, so the whole map, not a diff, must be
     * passed in. The writer is closed in finally even when a section fails.
     */
    private static void writeWvDialConfiguration(HashMap config, File file) 
        throws IOException
    {
        PrintWriter pw = null;
        
        try
        {
            pw = new PrintWriter(new FileOutputStream(file));
            Iterator it = config.keySet().iterator();
            while (it.hasNext())
            {
                String sectionName = (String)it.next();
                Properties sectionProp = (Properties)config.get(sectionName);
                addSection(sectionName, sectionProp, pw);
                pw.println();
            }
        } finally
            {
                if(pw != null) pw.close();
            }
    }
    
    /**
     * A null section is dropped without output. Keys follow Properties enumeration order and are
     * written as "key = value" lines under a "[name]" header.
     */
    private static void addSection( String name, Properties prop, PrintWriter pw ) throws IOException		{
        if ( prop == null) return;
        
		pw.println("[" + name + "]");
        Enumeration e = prop.keys();
        while (e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            String value = prop.getProperty(key);
			pw.println( key + " = " + value );
            pw.flush();
        }	
	}
    
    /**
	 * Parse the wvdial configuration file using the SectionedControlFileParser.
	 * @param file The configuration file to parse.
     * @return hashmap
	 * @throws IOException 
	 */
	public static HashMap parse(File file ) throws IOException
    {
        // A fresh handler on each call keeps sections from different files from mixing in one map.
        WvDialConfigSectionHandler wvdialSecHandler = new WvDialConfigSectionHandler();
	    SectionedControlFileParser parser = new SectionedControlFileParser(wvdialSecHandler);

		// Parse the file
		parser.parse(file);
        HashMap sections = wvdialSecHandler.getConfigurations();
        // Drop the parser's implicit default section.
	    sections.remove("DefaultSection");
        return sections;
	}
    
    /**
     * Returns null when mod is null or no section matches. If several sections match, the first in
     * HashMap iteration order is returned.
     */
    private static Properties getSectionForModem(HashMap config, String mod)
    {
        if (mod == null) return null;
        Iterator it = config.keySet().iterator();
        while (it.hasNext())
            {
                String sectionName = (String)it.next();
                Properties prop = (Properties)config.get(sectionName);
                String modem = prop.getProperty(MODEM);
                if (modem == null) continue;
                modem = modem.trim();
                if (modem.equals(mod.trim())) return prop;
            }
        return null;
    }
}
