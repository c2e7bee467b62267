package com.ibm.serviceagent.syslog;

/**
 * Implementations are collected from the syslog.SystemLoggers extension point and each receives
 * every message sent through SyslogExtensions.
 */
public interface SystemLogger {

    /**
     * Log a system message.
     *
     * @param message  An object specifying the type and contents of the message.  If the type
     *                 is not supported the System Logger is expected to do nothing.
     */
    public void logMessage(SystemLogMessage message);
}
