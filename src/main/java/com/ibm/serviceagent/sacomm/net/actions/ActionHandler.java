package com.ibm.serviceagent.sacomm.net.actions;

/**
 * Intended for use only within the Commander subsystem.
 * <p>
 * Interface that must be implemented by objects that want
 * to register themselves as handlers for certain actions. 
 * 
 */
public interface ActionHandler 
{
	/**
	 * Performs the necessary action given the calling context. 
	 * The calling context particularly contains all the information
	 * about the request.
	 * <p>
	 * <b>Abstract:</b> This method is expected to populate the 
	 * action response object within the calling context. This
	 * particularly includes setting the status and any result object
	 * as part of the response.
	 * 
	 * @param ctx
	 * @throws ActionException
	 */
	public void performAction ( ActionContext ctx )
		throws ActionException;
}
