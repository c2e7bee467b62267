/*
 * Fetches the running agent's info text through the Subsystem Commander proxy and keeps it in a
 * field that SaCommander prints after run when -v is given. The returned status is 2 when no proxy
 * is obtained, 3 on a remote failure, otherwise 0.
 */
package com.ibm.serviceagent.sacomm.commander;

import com.ibm.serviceagent.sacomm.net.SubSystemCommander;
import com.ibm.serviceagent.sacomm.net.actions.ActionsHelper;

import java.rmi.RemoteException;
import java.util.logging.Logger;

/**
 * Retrieves MPSA information if MPSA is running 
 */
public class GetMpsaInfoCommand implements CommanderRunnable {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/* (non-Javadoc)
     * @see com.ibm.serviceagent.sacomm.commander.CommanderRunnable#run(java.lang.String[])
     */
    public Object run(String[] args) throws Exception {
    	logger.fine("Entering!");
        int result = SaCommander.SUCCESS;
		SubSystemCommander commander = ActionsHelper.getCommanderProxy();
		if (commander == null) {
			result = SaCommander.ERROR_MPSA_NOT_RUNNING;
		} else {
			try {
                info = commander.getInfo();
                logger.finer(info);
            } catch (RemoteException e1) {
                result = SaCommander.ERROR_REMOTE_FAILURE;
            }			
		}
		logger.fine("Returning result \"" + result + "\"!");
		return new Integer(result);
    }
    /**
     * @return Returns the info.
     */
    public String getInfo() {
        return this.info;
    }
    
    /**
     * Stays null when no proxy is obtained, when the remote call fails, or before run; SaCommander
     * checks for null before printing.
     */
    private String info = null;
    private static Logger logger = Logger.getLogger("GetMpsaInfoCommand");
    static final long serialVersionUID = 10000L;
}
