/*
 * Base for valves that need their stage, which the owner supplies through setStage; subclasses
 * supply only invoke.
 */
package com.ibm.serviceagent.ei.valves;

import com.ibm.serviceagent.ei.FlowCursor;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.Stage;
import com.ibm.serviceagent.ei.Staged;
import com.ibm.serviceagent.ei.Valve;

/**
 * General convinient base implemetation of valve interface. 
 */
public abstract class ValveBase implements Valve, Staged
{
	static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";
	
	/**
	 * Stays null until setStage is called; RequestPathMapper checks for null, while
	 * SimpleAuthenticator expects it set.
	 */
	protected Stage stage;
	
	public abstract void invoke(MessageContext ctx, FlowCursor cursor) throws ServiceFault;
	
	public void setStage(Stage stage)
	{
		this.stage = stage;
	}
	
	public Stage getStage()
	{
		return stage;
	}
	
}
