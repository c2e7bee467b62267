/*
 * Sends a SystemLogMessage to every extension registered under the syslog.SystemLoggers extension
 * point, as returned by SaExtensionBroker. Loggers are fetched again on each logMessage call and
 * called in collection order.
 */
package com.ibm.serviceagent.syslog.extensions;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.syslog.SystemLogMessage;
import com.ibm.serviceagent.syslog.SystemLogger;
import com.ibm.serviceagent.utils.SaLog;

import java.util.Collection;
import java.util.logging.Logger;

public class SyslogExtensions {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	
    public static final String SYSTEM_LOGGERS_XPID = "syslog.SystemLoggers";

    public static SystemLogger[] getLoggers(){

        Collection c = SaExtensionBroker.getExtensionInstances(SyslogExtensions.SYSTEM_LOGGERS_XPID);
        // The array is sized to the collection, so toArray fills and returns this SystemLogger[];
        // an empty collection gives a zero-length array and logMessage then calls no logger.
        return (SystemLogger[]) c.toArray(new SystemLogger[c.size()]);
    }

    /**
     * Send message out to each logger
     */
    public static void logMessage(SystemLogMessage message){

    	SystemLogger[] sysLoggers = getLoggers();
        for (int i=0; i<sysLoggers.length; i++){
            try {                
                sysLoggers[i].logMessage(message);
            }
            catch(RuntimeException e){
                // A RuntimeException from one logger is logged at FINE and the loop moves on, so
                // one failing logger does not stop the rest; errors are not caught.
                logger.fine("Exception logging system message \""+message.getType()+"\"!"+ SaLog.getStackTrace(e));
            }
        }

    }

	private static Logger logger = Logger.getLogger("SaSystemLogger");

	 /**
     * Serial version UID
     */
    static final long serialVersionUID = 10000L;

	
}
