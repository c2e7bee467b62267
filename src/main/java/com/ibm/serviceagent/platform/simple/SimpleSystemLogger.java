/*
 * Routes system log messages to a java.util.logging logger instead of an operating system log,
 * picking the level from the message severity.
 */
package com.ibm.serviceagent.platform.simple;

import com.ibm.serviceagent.syslog.SystemLogMessage;
import com.ibm.serviceagent.syslog.SystemLogger;

import java.util.logging.Logger;

public class SimpleSystemLogger implements SystemLogger {

	public void logMessage(SystemLogMessage message) {
		String s = "Logging message \"" + message.getMessage() + "\" of type \"" + message.getType() + "\" to system log!";
		// Severity 1 logs as warning, 2 as severe, and any other value, such as 0 or 5, as info.
		switch (message.getSeverity()) {
			case 1 : 
				logger.warning(s);
				break;
			case 2 : 
				logger.severe(s);
				break;
			default : 
				logger.info(s);
				break;
		}
	}

	private static Logger logger = Logger.getLogger("SimpleSystemLogger");
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	static final long serialVersionUID = 10000l;
}
