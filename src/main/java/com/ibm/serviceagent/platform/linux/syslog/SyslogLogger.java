package com.ibm.serviceagent.platform.linux.syslog;

import com.ibm.serviceagent.syslog.SystemLogMessage;
import com.ibm.serviceagent.syslog.SystemLogger;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * The class provides a lightweight means for an inventory collector to annunciate
 * information about the status of the collection effort.  All system log messages are
 * also written to the local logger.
 */

public class SyslogLogger implements SystemLogger {

  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  /**
   * The logger for SyslogLogger
   */
  private static Logger logger = Logger.getLogger("SyslogLogger");

  static final long serialVersionUID = 10000;

  /**
   * The system log message generator
   */
  private static final String syslogPath = SaLocation.getBinDir() + File.separator + "sysevent";

  /**
   * Log the message to the system log.
   *
   * @param message message to log
   */
  public void logMessage(SystemLogMessage message) {
    String loggerMessage = "Logging message \"" + message.getMessage() + "\" of type \"" + message.getType() + "\" to system log!";
    String messageType = null;
    // Severity 1 maps to "warning" and 2 to "error"; any other value is logged at info level
    // locally but still sent to the system log as "warning".
    switch (message.getSeverity()) {
    case 1:
      logger.warning(loggerMessage);
      messageType = "warning";
      break;
    case 2:
      logger.severe(loggerMessage);
      messageType = "error";
      break;
    default:
      logger.info(loggerMessage);
      messageType = "warning";
    }

    // Create the command
    String[] systemLogCommand = new String[4];
    systemLogCommand[0] = syslogPath;
    systemLogCommand[1] = "-t";
    systemLogCommand[2] = messageType;
    systemLogCommand[3] = checkMessage( message.getMessage() );
    // This string is used only in log messages and is not run.
    String cmd = syslogPath + " -t " + messageType + " " + checkMessage( message.getMessage() );
    
    Process p = null;
    try {
      p = Runtime.getRuntime().exec(systemLogCommand);
      // This blocks until the sysevent tool exits, so a hung tool stalls the caller.
      int returnCode = p.waitFor();
      // Failures are logged at fine level only and never thrown, so the caller is not told when
      // system logging fails.
      if (returnCode != 0)
        logger.fine("Command \"" + cmd + "\" returned non-zero status " + returnCode);
    } catch (IOException e) {
      logger.fine("Command \"" + cmd + "\" could not be executed! " + e);
    } catch (InterruptedException e) {
      logger.fine("Command \"" + cmd + "\" was interrupted! " + e);
    }

  }

   /**
    * Do all that is necessary to keep this string from being parsed into separate arguments 
    * or command line output.
    */
   private String checkMessage(String msg) {
   	 // A null message is sent as an empty quoted string.
   	 if ( msg == null ) msg = "";
   	 StringBuffer sb = new StringBuffer("\"");
   	 for ( int i = 0; i < msg.length(); i++ ) {
   	   char c = msg.charAt(i);
   	   // Double quotes are escaped with a backslash and '!' is replaced with '.', so a message
   	   // such as a"b! is sent as "a\"b.".
   	   if ( c == '"' )
   	   	 sb.append("\\\"");
   	   else if ( c == '!' )
   	  	 sb.append(".");
   	   else
   	   	 sb.append(c);
   	 }

   	 sb.append("\"");

  	 return sb.toString();
   }


}
