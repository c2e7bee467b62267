/*
 * Loads extra settings from a properties file into the live JVM system properties, and dumps all
 * system properties for diagnostics. install reads the file through PropertyHelper and passes it
 * to merge. merge only fills in names that are not yet set, so values already present, for example
 * from the command line, win; java.library.path is extended instead. A read failure is logged as a
 * warning with its stack trace rather than thrown.
 */
package com.ibm.serviceagent.utils;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class SaRoot 
{
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    public  static void install(File file)
    {
    	// A missing file is skipped without logging, so install does nothing when there is nothing
    	// to load.
    	if (file.exists())
        {
    		logger.info("Loading SaRoot from \""+file+"\"!");
            try
            {
                merge(System.getProperties(), PropertyHelper.load(new Properties(), file));
            }
            catch (IOException e)
            {
            	logger.warning("SaRoot could not be loaded from \""+file+"\" "+
            		"due to error!"+SaConstants.NL+SaLog.getStackTrace(e));
            }
        }
    }
    
    public static void printOn(PrintStream ps) 
    {
        // Autoflush is on, so each println reaches the stream at once.
        printOn(new PrintWriter(ps, true)); 
    }
    
    public static void printOn(PrintWriter out)
    {
        out.println("***\tSystem Properties:");
        Properties    props = System.getProperties();
        List          keys  = Collections.list(props.keys());
        // Keys are sorted to give an alphabetical listing; the cast below expects every key to be
        // a String.
        Collections.sort(keys);
        for(Iterator i = keys.iterator(); i.hasNext();)
        {
            String key   = (String)i.next();
            String value = props.getProperty(key);
            out.println("\t"+key+": \""+value+"\"");
        }
    }
    
    private static void merge(Properties target, Properties source)
    {
        for(Enumeration e = source.propertyNames(); e.hasMoreElements();)
        {
            String name = (String)e.nextElement();
            
			if ("java.library.path".equals(name))
			{ // The library path is appended to rather than replaced.
				// The library path is joined with the path separator, and a missing target value
				// takes the source value alone.
				String value = target.getProperty(name);
				target.setProperty(name, value == null ? source.getProperty(name)
					: value+File.pathSeparator+source.getProperty(name));
			}
			else if (target.getProperty(name) == null)
            { // Only if it does not already exist may it be set.
				logger.finest("Adding system property \""+name+"\" from SaRoot!");
                target.setProperty(name, source.getProperty(name));
            }
        }
    }
    
    private static Logger logger = Logger.getLogger(SaRoot.class.getSimpleName());
    
    static final long     serialVersionUID = 10000L;
    
}
