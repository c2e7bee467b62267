/*
 * Writes system log messages to the Windows event log through a native method whose library is
 * loaded in the static initializer. Each message's type selects an event id and its severity
 * selects an event log type before the native call, and native failures are logged rather than
 * thrown.
 */
package com.ibm.serviceagent.platform.win32.syslog;

import com.ibm.serviceagent.syslog.SystemLogMessage;
import com.ibm.serviceagent.syslog.SystemLogger;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.util.logging.Logger;

public class WindowsEventLogger implements SystemLogger {

	public static final int ERROR_SEV = 1;
	public static final int WARNING_SEV = 2;
	public static final int INFORMATION_SEV = 4;
	public static final int ESA_STARTED_ID = 110;
	public static final int ESA_STOPPED_ID = 111;
	public static final int ESA_GENERIC_ID = 112;

	public void logMessage(SystemLogMessage msg) {
		// Any other type or severity keeps these defaults: id 112 and information type 4.
		int id = ESA_GENERIC_ID,
			sev = INFORMATION_SEV;
		int s = msg.getSeverity();
		String t = msg.getType();
		
		if ("esa.started".equals(t)) {
			id = ESA_STARTED_ID;
		} else if ("esa.stopped".equals(t)) {
			id = ESA_STOPPED_ID;
		}

		// map message severity (2 = error, 1 = warning) to event log type
		if (s == 2) {
			sev = ERROR_SEV;
		} else if (s == 1) {
			sev = WARNING_SEV;
		}

		logger.finer("Logging message \"" + msg.getMessage()
				+ "\" with id \"" + id + "\" and serverity \"" + sev
				+ "\" to windows event log!");
	
		try {
			// If the library did not load, this call throws UnsatisfiedLinkError, which the
			// Throwable catch logs.
			logMessage(msg.getMessage(), id, sev, 0);
		} catch (Throwable th) {
			logger.severe("Cannnot write to Windows Event Log, due to exception!"
							+ SaConstants.NL
							+ SaLog.getStackTrace(th));
		}
	}

	private static native void logMessage(String msg, int id, int severity, int category);

	private static Logger logger = Logger.getLogger("WindowsEventLogger");
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	static {
		// A load failure is only logged, so the class still initializes.
		try {
			System.loadLibrary("JNIEventLog");
		} catch (Throwable th) {
			logger.severe("Cannnot load JNIEventLog.dll!" 
							+ SaConstants.NL
							+ SaLog.getStackTrace(th));
		}
	}
}
