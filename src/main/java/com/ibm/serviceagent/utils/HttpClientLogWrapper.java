package com.ibm.serviceagent.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.logging.impl.SimpleLog;

public class HttpClientLogWrapper extends SimpleLog {

	private static Logger logger = Logger.getLogger("HttpClientLogWrapper");

	public HttpClientLogWrapper(String name) {
		super(name);
	}

	protected void log(int type, Object message, Throwable t) {

		// A throwable is appended straight after the message with no separator.
		String msg = message + (t != null ? t.toString() : "");
		switch (type) {
		case SimpleLog.LOG_LEVEL_TRACE: //        Log level printing all messages 
			logger.finest(msg);
			break;
		case SimpleLog.LOG_LEVEL_DEBUG: //        Log level printing all messages except trace messages
			logger.fine(msg);
			break;
		case SimpleLog.LOG_LEVEL_INFO: //         Log level printing all messages except trace and debug messages
			logger.info(msg);
			break;
		case SimpleLog.LOG_LEVEL_WARN: //         Log level printing warning, error and fatal error messages
			logger.warning(msg);
			break;
		case SimpleLog.LOG_LEVEL_ERROR: //        Log level printing error and fatal error messages
			logger.severe(msg);
			break;
		// Fatal and error both map to severe, because java.util.logging has no level above SEVERE.
		case SimpleLog.LOG_LEVEL_FATAL: //        Log level printing fatal error messages
			logger.severe(msg);
			break;
		default:
			logger.info(msg);
			break;
		}
	}

	// Maps the level of this wrapper's logger to an HttpClient log level name
	public static String getLogLevel() {

		// A null level means none is set for this logger, and "warn" is used as the default.
		Level logLevel = SaLog.getLevel(logger);
		if (logLevel == null) {
			return "warn";
		}// Default
		int level = logLevel.intValue();
		if (level == Level.SEVERE.intValue()) {
			return "error";
		}
		if (level == Level.WARNING.intValue()) {
			return "warn";
		}
		if (level == Level.INFO.intValue()) {
			return "info";
		}
		if (level == Level.CONFIG.intValue()) {
			return "info";
		}
		if (level == Level.FINE.intValue()) {
			return "debug";
		}
		if (level == Level.FINER.intValue()) {
			return "debug";
		}
		if (level == Level.FINEST.intValue()) {
			return "debug";
		}
		// Levels not listed here, such as ALL, OFF or a custom level, return an empty string.
		return "";
	}

}
