package com.ibm.serviceagent.sacomm.commander;

import com.ibm.serviceagent.extension.Extended;
import com.ibm.serviceagent.extension.Extension;
import com.ibm.serviceagent.sacomm.net.actions.ActionRequest;
import com.ibm.serviceagent.sacomm.net.actions.ActionResponse;
import com.ibm.serviceagent.sacomm.net.actions.ActionsHelper;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * A Commander that attempts to invoke some remote action on MPSA server
 */
public class DoActionCommand implements Extended, CommanderRunnable {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.sacomm.commander.CommanderRunnable#run(java.lang.String[])
	 */
	public Object run(String[] args) throws Exception {
		// Every path that does not return the remote data ends in FAILURE, except when MPSA is not
		// running.
		int result = SaCommander.FAILURE;
		ActionRequest req = getActionRequest(args); 
		if (req == null) {
			// error
			logger.fine("Action request is not created!");
		} else 	if (!ActionsHelper.isMpsaRunning()) {
			result = SaCommander.ERROR_MPSA_NOT_RUNNING;
		} else {
			ActionResponse resp = ActionsHelper.doAction(req);
			if (resp == null) {
				logger.fine("Action request for \"" + req.getActionId() + "\" was not returned!");
			} else if (resp.getActionStatus() == ActionResponse.ACTION_FAILED) {
				// status 2 means the remote action failed
				logger.fine("Remote action for \"" + req.getActionId() + "\" failed!");
			} else {
				// The remote data is returned as-is; SaCommander uses it as the exit code only if
				// it is an Integer, otherwise it reports SUCCESS.
				return resp.getData();
			}
		}
		return new Integer(result);
	}


	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.extension.Extended#init(com.ibm.serviceagent.extension.Extension)
	 */
	public void init(Extension info) throws Exception {
		Properties p = info.getProperties();
		// Missing property leaves actionId null, which makes every run fail with FAILURE.
		this.actionId = p.getProperty(ACTIONID_PROP);
	}
	
	/**
	 * Returns null when no action id was configured; the caller's args become the action
	 * arguments, and no args give a request without data (as handlers such as RunInventoryNow
	 * take it).
	 */
	protected ActionRequest getActionRequest(String[] args) {
		if (actionId == null) {
			logger.fine("Action id is not specified!");
			return null;
		}
		return (args.length == 0) ? new ActionRequest(actionId) : new ActionRequest(actionId, args);
	}

	public static final String ACTIONID_PROP = "actionId";

	protected String actionId;

    private static Logger logger = Logger.getLogger("DoActionCommand");
    static final long serialVersionUID = 10000L; 
    
}
