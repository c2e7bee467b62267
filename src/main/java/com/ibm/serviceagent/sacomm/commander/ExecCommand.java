/*
 * Runs the external command line set in the extension's "cmdline" property, after replacing each
 * "{$mpsa_bin}" with the agent bin directory, and turns how it ends into an Integer result. A
 * waitTime of -1 blocks until the process exits; any other value polls for at most that many
 * milliseconds.
 */
package com.ibm.serviceagent.sacomm.commander;

import com.ibm.serviceagent.extension.Extended;
import com.ibm.serviceagent.extension.Extension;
import com.ibm.serviceagent.utils.SaLocation;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * A facility that gives the possibility to perform arbitrary commands using {@link CommanderRunnable} pattern
 */
public class ExecCommand implements CommanderRunnable, Extended {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/* 
	 * @see com.ibm.serviceagent.sacomm.commander.CommanderRunnable#run(java.lang.String[])
	 */
	public Object run(String[] args) throws Exception {		
		String c = getCommandLine(args);
		logger.fine("Executing command \"" + c + "\" to invoked MPSA!");
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(c);			
		} catch (Exception e) {
			logger.fine("Command \"" + c + "\" could not be executed! " + e);
			// Null rather than an Integer marks that the process never started.
			return null;
		} 
		// Only -1 blocks; with the default of 0 waitToExit skips its loop and returns 0 at once.
		if (waitTime == -1) {
			return new Integer(p.waitFor());
		}
		return new Integer(waitToExit(p, waitTime, pauseTime));
	}
    /**
	 * @return Returns the waitTime.	 
	 */
	public long getWaitTime() {
		return waitTime;
	}
	/**
	 * @param waitTime The waitTime to set.
	 */
	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.extension.Extended#init(com.ibm.serviceagent.extension.Extension)
	 */
	public void init(Extension info) throws Exception {
		this.properties = info.getProperties();				
	}
		
	/**
	 * The caller's args are not used; only the configured line is run.
	 */
	protected String getCommandLine(String[] args) {
		Properties p = getProperties();
		String cmdl = p.getProperty(CMDLINE_PARAM);		
		logger.finest("Raw command line is \"" + cmdl + "\"!");
		if (cmdl == null) {
			throw new IllegalArgumentException("Command line not specified!");
		}
		logger.finest("MPSA bin dir is  \"" + SaLocation.getBinDir() + "\"!");
		// Perform special substitutions
		cmdl = subst(cmdl, BINDIR_SUBST, SaLocation.getBinDir());
		return cmdl;
		
	}

	protected int waitToExit(Process p, long waitTime, long pauseTime) {
		long startWaiting = System.currentTimeMillis();
		// Each pass sleeps pauseTime before checking, so waitTime 2000 with pauseTime 500 gives up
		// to four checks, and the total wait can pass waitTime by one pause.
		while (System.currentTimeMillis() - startWaiting < waitTime) {
			try {
				Thread.sleep(pauseTime);
				// exitValue throws IllegalThreadStateException while the process is alive; the
				// catch swallows it so polling goes on.
				return p.exitValue();
			} catch (Exception e) {}				
		}
		// Reached when time runs out, so a still-running process also yields 0.
		return 0;
			
	}
	
	public Properties getProperties() {
		if (this.properties == null) {
			return new Properties();
		}
		return properties;
	}
	
	
	private String subst(String source, String substr, String repstr) {
		int p = source.indexOf(substr); 
		// The search restarts from the front after each replacement, so "{$mpsa_bin}/a
		// {$mpsa_bin}/b" has both markers replaced.
		while (p > -1) {
			String end = source.substring(p + substr.length());
			if (p == 0) {
				source =  repstr + end;
			} else {
				source =  source.substring(0, p) +  repstr + end;
			}
			p = source.indexOf(substr); 
		}
		return source;		
	}
	
	protected long waitTime = 0;
	protected long pauseTime = 500;
	protected Properties properties = null;
	
	public static final String ARGS_PARAM = "args";
	public static final String CMDLINE_PARAM = "cmdline";
	public static final String BINDIR_SUBST = "{$mpsa_bin}";
    private static Logger logger = Logger.getLogger("ExecCommand");
    static final long serialVersionUID = 10000L;  
}
