/*
 * Sets a fixed service name on each passing context and then continues the flow; by default the
 * name is only filled in when none is set yet.
 */
package com.ibm.serviceagent.ei.valves;

import com.ibm.serviceagent.ei.FlowCursor;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.Valve;

/**
 * Maps to specific service the current request. 
 */
public class StaticMapper implements Valve
{
	static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";

	protected String serviceName;
	protected boolean blindlyMap = false;
	
		
	public StaticMapper(String serviceName)
	{
		this(serviceName, false);
	}

	/**
	 * With blindlyMap true, the fixed name replaces any service name already set by earlier
	 * valves.
	 */
	public StaticMapper(String serviceName, boolean blindlyMap)
	{
		this.serviceName = serviceName;
		this.blindlyMap = blindlyMap;
	}
	
	public StaticMapper(String serviceName, String operation, boolean blindlyMap)
	{
		this.serviceName = serviceName;
		this.blindlyMap = blindlyMap;
	}
	
	public void invoke(MessageContext ctx, FlowCursor cursor) throws ServiceFault
	{
		if (blindlyMap || ctx.getServiceName() == null)
			ctx.setServiceName(serviceName);
		cursor.invokeNext(ctx);
	}
}
