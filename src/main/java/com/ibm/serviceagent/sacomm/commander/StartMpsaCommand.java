package com.ibm.serviceagent.sacomm.commander;

import com.ibm.serviceagent.MpsaControl;
import com.ibm.serviceagent.sacomm.commander.extensions.CommanderExtensions;
import com.ibm.serviceagent.sacomm.net.actions.ActionsHelper;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.util.logging.Logger;

/**
 * A Command Runnable that is executed when the system is to be started. It checks whether
 * MPSA is running, and if so, it does not do anything more. Otherwise it tries
 * to start MPSA
 */
public class StartMpsaCommand implements CommanderRunnable {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	 
	/**
	 * Executes first the operation to test if MPSA is running already, and if not, starts it
	 * @param args They are ignored
	 * @return An Integer with the value that indicates if command succeeded or not
	 * @throws Exception  
	 */ 
	public Object run(String[] args) throws Exception {
		int result = SaCommander.SUCCESS;
	    if (isMpsaRunning()) {
			// Running already is reported as an error code, not as success.
			result = SaCommander.ERROR_MPSA_IS_RUNNING;
        } else {
			MpsaControl mc = new MpsaControl();
			// Start only if MPSA is neither stopped forever nor restricted to boot time
			if (mc.getStopForever().equalsIgnoreCase("no") && mc.getOnlyStartAtBoot().equalsIgnoreCase("no")) {
                result = invokeMpsa();
			}
		}
		return new Integer(result);
	}

	/**
	 * Simple command to check if mpsa is active or not 
	 * @return true if mpsa is running
	 */
	public boolean isMpsaRunning() throws Exception {
       // Exceptions propagate; AlwaysStartMpsaCommand wraps this call to swallow them.
       return ActionsHelper.isMpsaRunning();
	}	
	
	
	/**
	 * Starts MPSA
	 * @return Zero if start command was registered properly (no guaranties that MPSA really started),
	 * SaCommander.ERROR_CANNOT_START_MPSA otherwise 
	 */
	public int invokeMpsa() {
	    Object result = null;
		CommanderRunnable cmd = CommanderExtensions.getInvokeMpsaCommand();
		if (cmd == null) {
			logger.severe("Command to invoke MPSA was not found!");
		} else {
			logger.fine("Executing command \"" + cmd + "\" to invoked MPSA!");
			try {
				// Launcher failures are only logged, at fine level; the caller sees only
				// ERROR_CANNOT_START_MPSA.
				result = cmd.run(new String[0]);
		    } catch (Exception e) {
				logger.fine("Command \"" + cmd + "\" could not be executed due to error!" + SaConstants.NL + SaLog.getStackTrace(e));
			} 
		}
		// Any non-null result counts as started, even a nonzero exit code from ExecCommand.
		return (result == null) ? SaCommander.ERROR_CANNOT_START_MPSA : SaCommander.SUCCESS;			
	}
	
	private static Logger logger = Logger.getLogger("StartMpsaCommand");
    static final long serialVersionUID = 10000L; 

}
