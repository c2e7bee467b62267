package com.ibm.serviceagent.logging;

import com.ibm.serviceagent.utils.SaConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * The <code>StandardLogFormatter</code> class extends the
 * <code>Formatter</code> class, and formats the log information
 * as a single line string.
 */
public class StandardLogFormatter extends Formatter {
	
	/** Serial version ID for this class */
	static final long serialVersionUID = 10000;

	public StandardLogFormatter() {
		super();
	}
	
	/**
	 * @see java.util.logging.Formatter#format(java.util.logging.LogRecord)
	 */
	public String format(LogRecord rec) {
		StringBuffer msg = new StringBuffer();
		Date d = new Date( rec.getMillis());
		// A new SimpleDateFormat is made per call because instances are not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		msg.append( dateFormat.format(d) + " " );
		msg.append( "[" + rec.getThreadID() + "] " );
		msg.append( rec.getLoggerName() + " " );
		msg.append( rec.getLevel() + " " );
		msg.append( rec.getMessage() + " " );
		// The source method name is printed as "null" when the record does not carry one.
		msg.append( rec.getSourceMethodName() + SaConstants.NL );
		return msg.toString();
	}

}
