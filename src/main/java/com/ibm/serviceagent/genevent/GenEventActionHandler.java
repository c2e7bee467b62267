package com.ibm.serviceagent.genevent;

import com.ibm.serviceagent.sacomm.net.actions.ActionContext;
import com.ibm.serviceagent.sacomm.net.actions.ActionException;
import com.ibm.serviceagent.sacomm.net.actions.ActionHandler;
import com.ibm.serviceagent.sacomm.net.actions.ActionRequest;
import com.ibm.serviceagent.sacomm.net.actions.ActionResponse;

import java.util.logging.Logger;

/**
 * Action handler that serves generic event requests issued from some outside tool.<br>
 * Instances of this class are registered with SA Communication Library.
 */
public class GenEventActionHandler implements ActionHandler {

	/** copyright message */
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/** debugging logger */
	private static Logger logger = Logger.getLogger("GenEventActionHandler");

	//	====================
	//        CONSTRUCTORS
	//	====================

	/** Creates new action handler. */
	public GenEventActionHandler() {
	}

	//	=====================================
	//        ACTION HANDLER INTERFACE 
	//	=====================================

	/**
	 * Implements <code>ActionHandler</code> interface.<br>
	 * Triggered when a request from external application is received by SA Tool.
	 */
	public void performAction(ActionContext ctx) throws ActionException {
		logger.finer("Action request received: "+ctx.getRequest());
		// The request is logged before it is read, so a null request shows up in the log before
		// the getData call fails.
		ActionRequest req = ctx.getRequest();
		Object data = req.getData();
		// status 2 is kept unless the event gets submitted
		ActionResponse res = new ActionResponse(ActionResponse.ACTION_FAILED);
		// Null data and data of another type both fall through with status 2 still set, so the
		// caller always gets a response.
		if (data == null) {
			logger.finer("Event data not specified!");
		} else if(!(data instanceof GenEventData)) {
			logger.finer("Unexpected event data!");
		} else {
			if (GenEventSymptomProvider.eventReceived((GenEventData)data)) {
				logger.finer("Event submitted!");
				// status 1 marks the event as submitted
				res.setActionStatus(ActionResponse.ACTION_SUCCESSFUL);
			} else {
				logger.finer("Event not submitted!");
			}
		}
		// The response is set on every path, submitted or not.
		ctx.setResponse(res);
	}

	/**
	 * Kept at a fixed value so that serialized forms stay compatible across builds.
	 */
	static final long serialVersionUID = 10000L;

}
