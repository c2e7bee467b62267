package com.ibm.serviceagent.sacomm.commander;

import com.ibm.serviceagent.sacomm.net.SubSystemCommander;
import com.ibm.serviceagent.sacomm.net.actions.ActionsHelper;

import java.rmi.RemoteException;
import java.util.logging.Logger;

/**
 * A Command Runnable responsible for orderly shutting down MPSA. It sends a "stop" request 
 * to local Subsystem Commander
 */
public class StopMpsaCommand implements CommanderRunnable {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	 
	/**
	 * Executes the code that stops the MPSA system
	 * @param args They are ignored
	 * @return An Integer with the value that indicates if command succeeded or not
	 * @throws Exception  
	 */ 
	public Object run(String[] args) throws Exception {
		return new Integer(shutdownMpsa());
	}

	
	/**
	 * Orders the local MPSA to stop.
	 * @return SaCommander.ERROR_MPSA_NOT_RUNNING if the Subsystem Commander could not be
	 *         obtained, SaCommander.SUCCESS otherwise (remote failures are ignored)
	 */
	public int shutdownMpsa() {
        SubSystemCommander commander = ActionsHelper.getCommanderProxy();
        if (commander == null) {
            // A null proxy means no local commander could be reached.
            return SaCommander.ERROR_MPSA_NOT_RUNNING;            
        }
        try {
            // Only requests the stop; SUCCESS does not confirm that MPSA has exited.
            commander.stopSystem();
        } catch (RemoteException e1) {
            // not interested
        }    
		return SaCommander.SUCCESS;
	}
	
	  private static Logger logger = Logger.getLogger("StopMpsaCommand");
      static final long serialVersionUID = 10000L; 

}
