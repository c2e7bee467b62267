package com.ibm.serviceagent.sacomm.commander;

import com.ibm.serviceagent.MpsaControl;

import java.util.logging.Logger;

/**
 * A Command Runnable responsible for orderly shutting down MPSA and restarting at the next reboot
 */
public class StopMpsaUntilRebootCommand extends StopMpsaCommand {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.sacomm.commander.StopMpsaCommand#run(java.lang.String[])
	 */
	public Object run(String[] args) throws Exception {
		// Record in the control file that from now on MPSA should start again
		// but just at boot time
        MpsaControl mc = new MpsaControl();
        mc.setStopForever("no");
        // Blocks manual start but not BootMpsaCommand, which checks only the stop-forever flag.
        mc.setOnlyStartAtBoot("yes");
        // Persisted before the shutdown, so it takes effect even when MPSA is not running.
        mc.writeFile();
		return new Integer(shutdownMpsa());
	}
	
	private static Logger logger = Logger.getLogger("StopMpsaUntilRebootCommand");
    static final long serialVersionUID = 10000L; 

}
