package com.ibm.serviceagent.sacomm.commander;

import com.ibm.serviceagent.MpsaControl;

import java.util.logging.Logger;

/**
 * A Command Runnable responsible for orderly shutting down MPSA and never starting again.
 */
public class StopMpsaForeverCommand extends StopMpsaCommand {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.sacomm.commander.StopMpsaCommand#run(java.lang.String[])
	 */
	public Object run(String[] args) throws Exception {
        // Record in the control file that from now on MPSA should never start again
        MpsaControl mc = new MpsaControl();
        // Written before the shutdown, so the flag is kept even when MPSA is not running
        // (ERROR_MPSA_NOT_RUNNING).
        mc.setStopForever("yes");
        mc.writeFile();
		return new Integer(shutdownMpsa());
	}
	
	private static Logger logger = Logger.getLogger("StopMpsaForeverCommand");
    static final long serialVersionUID = 10000L; 

}
