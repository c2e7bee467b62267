package com.ibm.serviceagent.sacomm.net.actions;

import com.ibm.serviceagent.Mpsa;

/**
 * Default Commander action handler that stops the MPSA 
 * where the Commander subsystem is running.
 * 
 */
public class StopMpsaActionHandler 
	implements ActionHandler 
{
	/**
	 * Handles STOP_MPSA by shutting down all subsystems of the local Mpsa.
	 */
	private static final String COPYRIGHT = 
		"(C) Copyright Example Corp. 2004.";

	/**
	 * Unused by the handler itself, since ActionHandler is not Serializable.
	 */
	static final long serialVersionUID = 10000;
	
	// Public methods.
	
	/** 
	 * @see ActionHandler#performAction(ActionContext)
	 */
	public void performAction (ActionContext ctx) throws ActionException
	{
		// Shutdown ALL subsystems.
		Mpsa.instance().shutdownAll();
		
		// Return trivial success...
		ctx.setResponse(new ActionResponse());
	}
}
