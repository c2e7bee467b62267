/*
 * Authenticates the context user name and credentials against the stage realm when the context
 * carries no principal yet, then stores the principal and continues the flow. A missing user name,
 * realm or successful login ends the flow with a ServiceFault.
 */
package com.ibm.serviceagent.ei.valves;

import com.ibm.serviceagent.ei.FlowCursor;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.security.Realm;

import java.security.Principal;
import java.util.logging.Logger;

/**
 * Authenticates the context user against the stage realm when no principal is set yet.
 */
public class SimpleAuthenticator extends ValveBase
{
	static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";
	
	public void invoke(MessageContext ctx, FlowCursor cursor) throws ServiceFault
	{
		Principal principal = ctx.getUserPrincipal();
		// A principal set earlier in the flow is reused without a new check.
		if (principal == null)
		{
			String usern = ctx.getUserName();
			if (usern == null || usern.equals(""))
				throw new ServiceFault("User must be specified!");
			String credentials = ctx.getUserCredentials();
			
			// The stage must have been set through setStage before the first invoke.
			Realm realm = stage.getRealm();
			if (realm == null)
				throw new ServiceFault("No realm found!");
			
			logger.fine("Checking user \"" + usern + "\"!");
			principal = realm.authenticate(usern, credentials);
			if (principal == null)
				throw new ServiceFault("User \"" + usern + "\" could not be authenticated!");
			// Later valves, such as GateKeeper, read the principal stored here.
			ctx.setUserPrincipal(principal);
			logger.fine("User \"" + usern + "\" authenticated as " + principal);
		}
		cursor.invokeNext(ctx);
	}

	private static Logger logger = Logger.getLogger("FtpServerConnector");

}
