package com.ibm.serviceagent.msg;

import java.util.EventListener;

/**
 * Defines EventListener for the Service Agent
 *
 *
 */
public interface MessageListener extends EventListener
{
   /**
    * Called when enrollment of specific subsystem has occurred.
    * @param evt a <code>EnrollementMessageEvent</code> object.
    */
    public void enrollmentComplete(EnrollmentMessageEvent evt);

   /**
    * Called when an alert has been sent to the Dr for the specified
    * subSystem.
    * @param evt a <code>AlertMessageEvent</code> object.
    */
    public void alertComplete(AlertMessageEvent evt);
}
