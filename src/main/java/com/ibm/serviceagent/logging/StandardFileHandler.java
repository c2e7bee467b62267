package com.ibm.serviceagent.logging;

import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;

public class StandardFileHandler extends FileHandler {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	
    /** Serial version ID for this class */
    static final long serialVersionUID = 10000;
    
	public StandardFileHandler() throws IOException, SecurityException {
		super( getPattern() );
	}
	
	/**
	 * Uses the configured FileHandler pattern, or falls back to a file in the log directory.
	 */
	private static final String getPattern() {
		// A configured FileHandler pattern takes precedence, so a logging configuration can
		// redirect output without code changes.
		LogManager mgr = LogManager.getLogManager();
		String cname = FileHandler.class.getName();
		String pattern = mgr.getProperty( cname + ".pattern" );
		if ( pattern == null ) {
			// The log directory is checked before the handler opens the file, which fails if the
			// directory is unusable.
			SaFile.checkPath( SaLocation.getLogDir() );
			// %u and %g are FileHandler's unique-number and generation placeholders, giving names
			// such as mpsa0.0.log.
			pattern = new File( SaLocation.getLogDir(), "mpsa%u.%g.log" ).getAbsolutePath();
		}
		return pattern;
	}
	

}
