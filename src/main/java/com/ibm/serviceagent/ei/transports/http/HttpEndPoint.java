package com.ibm.serviceagent.ei.transports.http;

import com.ibm.serviceagent.ei.EndPoint;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;

/**
 * Base HTTP GET/POST oriented end point implementation. 
 */
public abstract class HttpEndPoint implements EndPoint
{
	/**
	 * Both hooks are empty, so a subclass overrides only the methods it serves.
	 */
	static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";

	/**
	 * Dispatches on the request method property; any other method, or a missing one, is silently
	 * ignored and no subclass hook runs.
	 */
	public void invoke(MessageContext mctx) throws ServiceFault
	{
		String op = mctx.getStringProperty(HttpConstants.MC_REQUEST_METHOD, null);
		// The constant is the receiver so a null method never throws here.
		if (HttpConstants.GET_METHOD.equals(op))
		{
			doGet(mctx);
		}
		else if (HttpConstants.POST_METHOD.equals(op))
		{
			doPost(mctx);
		}
	}
	
	/**
	 * Implement custom HTTP Get method end point. The input message context is representation of 
	 *  the original client request message, and the output message is representantion of the response 
	 *  that will eventually be send to client. 
	 * @param ctx - a message context. 
	 * @throws ServiceFault
	 */
	public void doGet(MessageContext ctx) throws ServiceFault
	{
	}
	
	/**
	 * Implement custom HTTP Post method end point. The input message context is representation of 
	 *  the original client request message, and the output message is representantion of the response 
	 *  that will eventually be send to client. 
	 * @param ctx - a message context. 
	 * @throws ServiceFault
	 */
	public void doPost(MessageContext ctx) throws ServiceFault
	{
	}
	
}
