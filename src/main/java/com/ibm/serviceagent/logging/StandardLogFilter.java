package com.ibm.serviceagent.logging;

import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The <code>StandardLogFilter</code> class implements the
 * <code>Filter</code> interface.  This class defines three flavors
 * of filters; one to filter Rmi, one to filter JMX and one to filter
 * binary Apache http client wire content.  It also defines the
 * settings for the Rmi and JMX filters, including a "cutoff" level
 * and a "Warn every" integer.
 */
public class StandardLogFilter implements Filter {
	
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	
	static final long serialVersionUID = 10000;

	/**
	 * Decide if a message should be logged.
	 * Returns true for messages which pass the test and false
	 * for messages which should be discarded. 
	 */
	public boolean isLoggable(LogRecord lr) {	
		// A record is kept only if none of the three filters rejects it; evaluation stops at the
		// first rejection.
		return checkRmi( lr ) && checkJmx( lr ) && checkApacheHttpClientBin( lr );
	}
	
	//--- RMI log filter ---
	
	public static int rmiWarnEvery = 250;
	public static Level rmiCutoffLevel = Level.FINE;
	
	/**
	 * checkRmi returns false if RMI filtering is enabled, the log record
	 * comes from an RMI logger and its level does not exceed the cutoff level.
	 */
	protected boolean checkRmi( LogRecord lr ) {
		if ( getFilterRMI() 
		&& lr.getLoggerName().startsWith("sun.rmi") 
		&& exclude(lr.getLevel(), rmiCutoffLevel )) {
			// A notice is logged at counts 0, 250, 500 and so on; warn() makes sure the same
			// record sequence number cannot trigger it twice.
			if ( rmiCount % rmiWarnEvery == 0 && warn( 0, lr.getSequenceNumber() ) ) {
				// This logger is named StandardLogFilter, not sun.rmi, so its own notice is not
				// caught by this filter.
				logger.info( rmiCount + " RMI log messages have been suppressed. Set " 
				    + "mpsa.filter.rmi" + "=false to halt suppression!" );
			}
			rmiCount += 1;
			return false;
		}
		return true;
	}
	

	//--- Apache http client bin filter ---
	int httpclientWireThreadID = -1;
	
    protected boolean checkApacheHttpClientBin( LogRecord lr ) {
		// Only FINE-or-lower wire content lines that contain "[0x" are dropped.
		if ( (lr.getLoggerName().startsWith( "httpclient.wire.content" ) 
		&& (exclude(lr.getLevel(), Level.FINE ) ))
		&& lr.getMessage().indexOf( "[0x" ) != -1 ) {
	        // The notice appears once each time the thread producing wire content changes, not
	        // once per dropped line.
	        if (lr.getThreadID() != httpclientWireThreadID ) {
	            logger.info("<<<<<<<< Binary data display has been suppressed >>>>>>>>");
	            httpclientWireThreadID = lr.getThreadID();
	        }
			return false;
		}
		return true;
    }
	
	//--- JMX log filter ---
	
	public static int jmxWarnEvery = 20;
	public static Level jmxCutoffLevel = Level.FINER;
	protected long rmiCount;
	protected long jmxCount;
	
	/**
	 * checkJmx returns false if the log record comes from a JMX
	 * logger and its level does not exceed the cutoff level.
	 */
	protected boolean checkJmx( LogRecord lr ) {
		if ( getFilterJMX() 
		&& lr.getLoggerName().startsWith( "javax.management" )
		&& exclude( lr.getLevel(), jmxCutoffLevel ) ) {
			// With jmxWarnEvery = 20, notices are logged at counts 0, 20, 40 and so on.
			if ( jmxCount % jmxWarnEvery == 0 && warn( 1, lr.getSequenceNumber() ) ) {
				logger.info( jmxCount + " JMX log messages have been suppressed. Set " 
				        + "mpsa.filter.rmi" + "=false to halt suppression!" );
			}
			jmxCount += 1;
			return false;
		}
		return true;
	}
	
	
	//--- Filter settings and utilities ---
	
	private boolean getFilterRMI() {
		String filterBoolean = System.getProperty("mpsa.filter.rmi");
		if ("false".equalsIgnoreCase(filterBoolean))
	        return false;
		return true;
    }
	
    private boolean getFilterJMX() {
        return true;
    }
	
    private boolean getFilterApacheHttpClientBin() {
        return true;
    }
    
	/**
	 * Index 0 is used by the RMI filter and 1 by the JMX filter; a notice is allowed only for a
	 * sequence number above the last one seen for that index.
	 */
	private static synchronized boolean warn(int idx, long seqno) {
		if ( warnLastSeq[idx] < seqno ) {
			warnLastSeq[idx] = seqno;
			return true;
		}
		return false;
	}
	
	/**
	 * True when the record level is at or below the cutoff, unless the cutoff is OFF, which
	 * disables exclusion. With a FINE cutoff (500), FINER (400) is excluded and INFO (800) is
	 * kept.
	 */
	private static boolean exclude(Level level, Level cutoff) {
		int v = cutoff.intValue();
		int v2 = level.intValue();
		if ( v >= v2 && v != offValue ) {
			return true;
		}
		return false;
	}
    
	private static long[] warnLastSeq = new long[2];
	private static int offValue = Level.OFF.intValue();
	
	
    private static Logger logger = Logger.getLogger("StandardLogFilter");

}
