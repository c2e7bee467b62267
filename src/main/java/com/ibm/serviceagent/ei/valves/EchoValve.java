/*
 * Logs its message at fine level before and after passing the context to the rest of the flow,
 * leaving the context untouched.
 */
package com.ibm.serviceagent.ei.valves;

import com.ibm.serviceagent.ei.FlowCursor;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.Valve;

import java.util.logging.Logger;

/**
 * Useful for testing purposes. Logs the valve message before and after the rest of the flow.
 */
public class EchoValve implements Valve
{
	protected String msg;
	
	static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";
	
	public EchoValve()
	{
		// Empty
	}

	public EchoValve(String msg)
	{
		this.msg = msg;
	}

	public String getMessage()
	{
		return msg;
	}
	
	/**
	 * When msg is still null, string concatenation makes it start with "null".
	 */
	public void addText(String text)
	{
		msg = msg + text;
	}
	
	public void setMessage(String msg)
	{
		this.msg = msg;
	}
	
	public void invoke(MessageContext ctx, FlowCursor cursor) throws ServiceFault
	{
		logger.fine("In EchoValve:" + msg);
		cursor.invokeNext(ctx);
		// Reached only when the downstream valves return without throwing.
		logger.fine("Out EchoValve:" + msg);
	}

	private static Logger logger = Logger.getLogger("EchoValve");
}
