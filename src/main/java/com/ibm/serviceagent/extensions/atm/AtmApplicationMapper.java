package com.ibm.serviceagent.extensions.atm;

import com.ibm.serviceagent.ei.FlowCursor;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.valves.ValveBase;

/**
 * Maps ATM application liasions to the server binding in the message context.
 */
public class AtmApplicationMapper extends ValveBase {
    /**
     * Returns the copyright.
     */
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    // ############################################
    // Extension Point Implementation Methods
	public void invoke(MessageContext msgCtx, FlowCursor cursor) throws ServiceFault {
        /*
         * Extract the ATM liaison from the extension and inject into the request context.
         */
        AtmApplicationLiaison[] array = SaAtmExtension.getApplicationLiaisons();

        /* note there may be 0 now, 1 later */

        if(array.length > 0) {
            // Only the first registered liaison is bound, so with several liaisons the rest are
            // never reached through this valve; with none, no property is set.
            msgCtx.setProperty(AtmConstants.MC_ATM_LIAISON, array[0]);
        }

        // The chain always continues, whether or not a liaison was bound.
        cursor.invokeNext(msgCtx);
	}

    // ############################################
    // Attributes
    protected AtmApplicationLiaison liaison;

	static final long serialVersionUID = 10000L;

}
