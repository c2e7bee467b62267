package com.ibm.serviceagent.platform.linux.dialer;

import com.ibm.serviceagent.controlfiles.SectionedControlFileParser;

import java.util.HashMap;
import java.util.Properties;

/**
 * The WvDialConfigSectionHandler object is a helper class that populates
 * a hashmap of wvdial configurations from wvdial configuration file.
 */
public class WvDialConfigSectionHandler 
    implements SectionedControlFileParser.SectionHandler
{
    private HashMap configurations = new HashMap();
    
    String sectionName; // wvdial configuration section
    
    Properties sectionProperties; // wvdial configuration section properties

   
    public void comment(String s) {
        // no-op
    }

    /**
     * The section is stored under its name, so a later section with the same name replaces the
     * earlier one.
     */
    public void endSection(String name) {
        configurations.put(name, sectionProperties);        
    }
    
    /**
     * A null key or a key starting with ";" is treated as a commented-out line and dropped; values
     * are kept untrimmed.
     */
    public void property(String key, String value) {
      //ignore properties starting with ;
        if (key == null || key.startsWith(";")) return;
        sectionProperties.put(key.trim(), value);
    }
    
    /**
     * Each section starts with fresh properties; property calls before any startSection would hit
     * a null map.
     */
    public void startSection(String name) {
        sectionName = name;
        sectionProperties = new Properties();
    }
    
    /**
     * The live map is returned, so callers that remove entries change this handler's state.
     */
    public HashMap getConfigurations() {
        return configurations;
    }
    
    /**
     * Get a printable version of the configurations.
     * 
     * @return A printable string of the configurations.
     */
    public String getString() {
      return configurations.toString();
    }

}
