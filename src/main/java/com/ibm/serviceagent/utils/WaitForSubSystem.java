/*
 * Wait condition that is met once the given SaThread reports isReady; the maximum wait time is
 * handed unchanged to WaitTask.
 */
package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.sacomm.net.SaThread;

public class WaitForSubSystem extends WaitTask 
{
    private  static final String  COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
    
    private SaThread subSystem;
    
    public WaitForSubSystem(long maxWaitTime, SaThread subSystem)
    {
        super(maxWaitTime);
        this.subSystem = subSystem;
    }
    
    public boolean isConditionMet()
    {
        return subSystem.isReady();
    }

}
