/*
 * Action handler that switches the ATM extension on through SaAtmExtension and replies with an
 * empty ActionResponse.
 */
package com.ibm.serviceagent.extensions.atm;

import com.ibm.serviceagent.sacomm.net.actions.ActionContext;
import com.ibm.serviceagent.sacomm.net.actions.ActionException;
import com.ibm.serviceagent.sacomm.net.actions.ActionHandler;
import com.ibm.serviceagent.sacomm.net.actions.ActionResponse;

/**
 * Action for enabling the ATM Extension.
 */
public class AtmExtensionEnableAction implements ActionHandler {
    /**
     * Returns the copyright.
     */
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /* ---- ActionHandler methods ---- */

    /**
     * Enables the extension.
     */
    public void performAction(ActionContext ctx) throws ActionException {
        // Passes true to enable; the second argument is true, as in the disable action.
        SaAtmExtension.setExtensionEnabled(true, true);
        ctx.setResponse(new ActionResponse());
    }

    static final long serialVersionUID = 10000L;
}
