package com.ibm.serviceagent.sacomm.net.actions;

import com.ibm.serviceagent.Mpsa;

/**
 * Default Commander action handler that retrieves basic
 * information about this particular MPSA.
 * 
 */
public class GetMpsaInfoActionHandler 
	implements ActionHandler 
{
	/**
	 * Answers GET_MPSA_INFO with the local Mpsa instance's info.
	 */
	private static final String COPYRIGHT = 
		"(C) Copyright Example Corp. 2004.";

	static final long serialVersionUID = 10000;

	// Public methods.
	
	/** 
	 * @see ActionHandler#performAction(ActionContext)
	 */
	public void performAction (ActionContext ctx) throws ActionException
	{
		// Obtain the MPSA info and place into the response.
		ActionResponse resp = new ActionResponse(ActionResponse.ACTION_SUCCESSFUL,
												Mpsa.instance().getInfo());
		// The status is always success; the info value is placed in the response unchecked.
		ctx.setResponse(resp);
	}

}
