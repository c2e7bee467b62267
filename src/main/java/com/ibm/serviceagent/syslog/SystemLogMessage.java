/*
 * Builds a system log message from one of three type keys and hands it to every registered system
 * logger through SyslogExtensions. The constructor fixes the text for the start and stop types,
 * takes caller text only for the generic type, and sets severity to INFORMATION for each of them.
 */
package com.ibm.serviceagent.syslog;

import com.ibm.serviceagent.syslog.extensions.SyslogExtensions;

/**
 * A message handed to the registered system loggers.
 */
public class SystemLogMessage {

    public static final int INFORMATION = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;

    public static final String ESA_STARTED = "esa.started";
    public static final String ESA_STOPPED = "esa.stopped";
    public static final String ESA_GENERIC_MSG = "esa.generic.msg";

    protected String message;
    protected String type;
    protected int severity;

    public SystemLogMessage(String type){
        this(type,null);
    }
    
    /**
     * Any other type, including null, throws IllegalArgumentException, so a constructed message
     * always carries one of the three type constants.
     */
    public SystemLogMessage(String type, String msg){

        this.type = type;  
        this.severity = INFORMATION;

        if (ESA_STARTED.equals(type)){

            this.message = "ESA Started!";            
        
        } else if (ESA_STOPPED.equals(type)){

            this.message = "ESA Stopped!";
        
        } else if (ESA_GENERIC_MSG.equals(type)){

            // A null generic text becomes an empty string, so getMessage never returns null for
            // any constructed message.
            this.message = (msg != null) ? msg : "";

        } else {

            throw new IllegalArgumentException("Unsupported event message type \""+type+"\"!");
        }

    }

    public String getMessage(){
        return this.message;
    }

    public String getType(){
        return this.type;
    }

    public int getSeverity(){
        return this.severity;
    }

    /**
     * Each helper builds a new message and delivers it at once; nothing is kept or returned.
     */
    public static void logEsaStarted(){
        SyslogExtensions.logMessage( new SystemLogMessage(ESA_STARTED) );
    }

    public static void logEsaStopped(){
        SyslogExtensions.logMessage( new SystemLogMessage(ESA_STOPPED) );
    }

    public static void logEsaGenericMessage(String msg){
        SyslogExtensions.logMessage( new SystemLogMessage(ESA_GENERIC_MSG, msg) );
    }

}
