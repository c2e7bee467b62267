package com.ibm.serviceagent.sacomm.commander;

import com.ibm.serviceagent.MpsaControl;

import java.util.logging.Logger;

/**
 *	A Command Runnable responsible for starting MPSA at boot time. 
 */
public class BootMpsaCommand extends StartMpsaCommand {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/** 
	 * Performs the boot start of MPSA
	 * @param args They are ignored
	 * @return An Integer with the value that indicates if command succeeded or not
	 * @throws Exception  
	 */ 
	public Object run(String[] args) throws Exception {
			// Stays 0 when MPSA is stopped forever, so a suppressed boot start still reports
			// success.
			int result = 0;
			MpsaControl mc = new MpsaControl();
			// At boot only the stop-forever flag is checked; the only-start-at-boot flag is
			// ignored here, which is what lets stop_until_reboot resume at boot.
			if (mc.getStopForever().equalsIgnoreCase("no")) {
				if (isMpsaRunning()) {
					// The value 1 matches ERROR_MPSA_IS_RUNNING in SaCommander.
					result = 1;
				} else {
                    result = invokeMpsa();
				}
			}
			return new Integer(result);
	}

    private static Logger logger = Logger.getLogger("BootMpsaCommand");
    static final long serialVersionUID = 10000L;
}
