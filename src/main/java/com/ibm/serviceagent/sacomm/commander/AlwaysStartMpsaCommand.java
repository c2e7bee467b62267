package com.ibm.serviceagent.sacomm.commander;

import com.ibm.serviceagent.MpsaControl;

import java.util.logging.Logger;

/**
 * A Command Runnable that starts MPSA and records that it should always be started
 */
public class AlwaysStartMpsaCommand extends StartMpsaCommand {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	
	/**
	 * Records that MPSA should always start and starts it if it is not running
	 * @param args They are ignored
	 * @return An Integer with the value that indicates if command succeeded or not
	 * @throws Exception  
	 */ 
	public Object run(String[] args) throws Exception {
		// Record in the control file that from now on MPSA should always start
		// even at boot time
		MpsaControl mc = new MpsaControl();
		// Both flags are cleared before the file is written, so a previous stop_forever or
		// stop_until_reboot no longer blocks StartMpsaCommand.
		mc.setStopForever("no");
		mc.setOnlyStartAtBoot("no");
		mc.writeFile();
		
		// Start MPSA if it is not running
		int result = 1;
		// As in StartMpsaCommand, a running MPSA gives 1 (ERROR_MPSA_IS_RUNNING); a failed check
		// counts as "not running", so a start is attempted.
		if (!canContactMpsa()) {
			result = invokeMpsa();
		}		
		return new Integer(result);

	}

	/**
	 * Simple command to check if mpsa is active or not 
	 * @return true if mpsa is running, false if it is not or the check failed
	 */
	private boolean canContactMpsa() {
		// Any exception from the running check is treated as "not running", so this command never
		// fails on the check itself.
		try {
			return isMpsaRunning();
		} catch (Exception ex) {
			// ignore
			return false;
		}
	}

	private static Logger logger = Logger.getLogger("AlwaysStartMpsaCommand");
	static final long serialVersionUID = 10000L; 

}
