package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.msg.AlertMessageData;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class SaLog 
{
    private static final String  COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
	 * Installs the logging configuration file for this virtual machine.
	 */
	public static void install() throws IOException
	{
    	install(new File(SaLocation.getPropertiesDir(), "Logging.properties"));
    }
    
    /**
     * Installs the logging configuration file for this virtual machine.
     * @param loggingProperties
     * @throws IOException
     */
	public static void install(File loggingProperties) throws IOException
	{
    	// The configuration is read only once per JVM: if the system property is already set, by a
    	// command line option or an earlier call, the given file is ignored.
    	if(System.getProperty("java.util.logging.config.file")==null)
    	{ // Only install the log file location if it hasn't been done already.
            System.setProperty("java.util.logging.config.file", 
            	loggingProperties.getAbsolutePath());
            // Must follow setting the property, since readConfiguration() re-reads the file named
            // by java.util.logging.config.file.
            LogManager.getLogManager().readConfiguration();
    	}
    }
    
    /**
     * Returns a String of configuration details.
     */
    public static String getConfigurationDetails()
    {
        StringWriter  sw = new StringWriter();
        PrintWriter   pw = new PrintWriter(sw);
        
        // Sections are separated by blank lines; flush before reading so nothing stays buffered in
        // the PrintWriter.
        SaRoot.printOn(pw);
        pw.println();
        SaLocation.printOn(pw);
        pw.println();
        SaExtensionBroker.printOn(pw);
        pw.println();
        pw.flush();
        
        return sw.toString();
    }
    
    /**
     * Returns a stack trace for the specified Throwable as a String.
     * @param th
     * @return String
     */
    public static String getStackTrace(Throwable th)
    {
    	StringWriter  sw = new StringWriter();
        PrintWriter   pw = new PrintWriter(sw);
        
        th.printStackTrace(pw);
        
        return sw.toString();
    }
    
    /**
     * Prints the specified stack trace into a string.
     * @param stack
     * @return String containing the stack trace information of the source 
     * code where the exception occurred.
     */
    public static String printStackTrace(StackTraceElement[] stack)
    { 
        // A null array yields an empty string rather than an exception; each element ends with a
        // newline.
        if (stack == null) return "";
        
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<stack.length; i++) {
        	StackTraceElement ste = stack[i];
        	sb.append(ste.toString()+"\n");
        }
        return sb.toString();
    }
    
    public static StackTraceElement[] getStackTrace()
    {
    	// A fresh Throwable captures the caller's stack, including this method's own frames.
    	return getStackTrace(null, Integer.MAX_VALUE);
    }
    
    /**
     * Returns at most depth frames, topmost first; a depth above the stack length is clamped, e.g.
     * depth 3 on a 10-frame stack copies frames 0 to 2.
     */
    public static StackTraceElement[] getStackTrace(Throwable th, int depth)
    {
    	StackTraceElement[] allStack = null;
    	if(th==null) {
    		th = new Throwable();
    	}
    	allStack = th.getStackTrace();
    	
    	StackTraceElement[] stackTrace = null;
    	if (allStack != null) {
	        int level = Math.min(depth, allStack.length);
	        stackTrace = new StackTraceElement[level];
	        for (int i = 0; i < level; i++) {
	        	stackTrace[i] = allStack[i];
	        }
    	}
    	return stackTrace;
    }
    
    /**
     * Retrieves the logging level set for this logger.
     * @param logger the logger whose logging level is to be retrieved.
     * @return the logging level set for this logger
     */
    public static Level getLevel(Logger logger) 
    {
        Level level = logger.getLevel();
        
        // Walks up to ancestors until one has an explicit level; returns null only if no logger up
        // to the root has one.
        while (level == null && logger.getParent() != null) 
        {
            logger = logger.getParent();
            level  = logger.getLevel();
        }
        
        return level;
    }
    
    public static String createAlertResponse(AlertMessageData ad) {
    	StringBuffer msg = new StringBuffer("** Returned Error data **"+SaConstants.NL);
    	String wrkStr = null;
    	
    	// Alert type 1 is reported as a Netfinity alert; every other value is reported as OEM.
    	if(ad.getAlertType() == SaConstants.MPSA_TRANSACTION) {
    		msg.append("Alert Type: "+"NetfinityAlert"+SaConstants.NL);
    	} else {
    		msg.append("Alert Type: "+"OemAlert"+SaConstants.NL);
    	}
    	// check if saSystemId
    	wrkStr = ad.getSaSystemId();
    	// Each optional field is written only when present, so the output has no lines for missing
    	// data.
    	if(wrkStr!=null) {
    		msg.append("SaSystemId: "+wrkStr+SaConstants.NL);
    	}
    	// check if pmr num
    	wrkStr = ad.getPmrNum();
    	if(wrkStr!=null) {
    		msg.append("pmr-num: "+wrkStr+SaConstants.NL);
    	}
    	// check if sdr prob num
    	wrkStr = ad.getSdrProblemNumber();
    	if(wrkStr!=null) {
    		msg.append("sdr-problem-number: "+wrkStr+SaConstants.NL);
    	}
    	// check if com prob num
    	wrkStr = ad.getCommonProblemNumber();
    	if(wrkStr!=null) {
    		msg.append("common-problem-number: "+wrkStr+SaConstants.NL);
    	}
    	// check if country-code
    	wrkStr = ad.getCountryCode();
    	if(wrkStr!=null) {
    		msg.append("country-code: "+wrkStr+SaConstants.NL);
    	}
    	// check if branch-num
    	wrkStr = ad.getBranchNum();
    	if(wrkStr!=null) {
    		msg.append("branch-num: "+wrkStr+SaConstants.NL);
    	}
		// The alert's own log string always comes last.
		msg.append( ad.logString() );
		
		return msg.toString();
    }
}
