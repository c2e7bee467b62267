package com.ibm.serviceagent.sacomm.net.actions.extensions;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.sacomm.net.actions.ActionHandler;

/**
 * 
 * A registry for action handler extensions.
 * 
 */
public class ActionExtensions
{  
   private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

   static final long serialVersionUID = 10000;
   //-------------------------------------------------------------
   /**
    * Looks up the highest ranked extension registered for the given action id.
    * @param actionId the action id
    * @return instance of the action handler
    */
   public static ActionHandler getActionHandlerFor(String actionId)
   {
      // The cast fails with ClassCastException if the registered extension is not an
      // ActionHandler; the broker decides which extension ranks highest.
      return (ActionHandler) SaExtensionBroker.getHighestRankedExtensionInstance (actionId);
   }
   //-------------------------------------------------------------
}
