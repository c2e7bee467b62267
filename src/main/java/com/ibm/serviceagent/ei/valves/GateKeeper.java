package com.ibm.serviceagent.ei.valves;

import com.ibm.serviceagent.ei.FlowCursor;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.Valve;

import java.security.Principal;

/**
 * Controls a message flow. Checks if the currently authenticated user has rights to use proceed
 * with the invocation of the next in line valves.  
 * <p>Can check for the user principal or any principal class.   
 */
public class GateKeeper implements Valve
{
	static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";

	protected Principal checkPrincipal;
	protected Class checkClass;
	
	public GateKeeper()
	{
	}
	
	public GateKeeper(Principal checkPrincipal)
	{
		this.checkPrincipal = checkPrincipal;
	}
	
	public GateKeeper(Class checkClass)
	{
		this.checkClass = checkClass;
	}

	/**
	 * Returns the principal class to be checked by this valve.
	 * @return class of the principal.
	 */
	public Class getCheckClass()
	{
		return checkClass;
	}
	
	/**
	 * Sets the principal class to be checked by this valve.
	 * @param checkClass
	 */
	public void setCheckClass(Class checkClass)
	{
		this.checkClass = checkClass;
	}
	
	/**
	 * Returns the principal to be checked by this valve.
	 * @return principal.
	 */
	public Principal getCheckPrincipal()
	{
		return checkPrincipal;
	}
	
	/**
	 * Sets the principal to be checked by this valve.
	 * @param checkPrincipal
	 */
	public void setCheckPrincipal(Principal checkPrincipal)
	{
		this.checkPrincipal = checkPrincipal;
	}

	/**
	 * Any failed check throws before the next valve, which stops the flow; the thrown
	 * SecurityException is unchecked, not a ServiceFault.
	 */
	public void invoke(MessageContext ctx, FlowCursor cursor) throws ServiceFault
	{
		Principal principal = ctx.getUserPrincipal();
		if (principal == null)
			throw new SecurityException("Unspecified user!");
		
		// Compared with equals, so a principal equal to the configured one passes even when it is
		// a different instance.
		if (checkPrincipal != null && !checkPrincipal.equals(principal))
			throw new SecurityException("Unexpected user!");

		// The class must match exactly; a subclass of the configured class is rejected.
		if (checkClass != null && !checkClass.equals(principal.getClass()))
			throw new SecurityException("Unexpected user!");
		
		cursor.invokeNext(ctx);
	}

	
}
