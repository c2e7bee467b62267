/*
 * Wait condition that holds once the scheduler knows the named command: getCommandStatus returning
 * normally counts as met, and IllegalArgumentException counts as not yet. The limit is handed to
 * WaitTask.
 */
package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.scheduler.SaScheduler;

public class WaitForSchedulerCommand extends WaitTask
{
    private String cmdName;
    
    public WaitForSchedulerCommand(long maxWaitTime, String cmdName)
    {
        super(maxWaitTime);
        this.cmdName = cmdName;
    }
    
    public boolean isConditionMet()
    {
        try
        {
            // throws exception if does not exist in database.
            SaScheduler.getCommandStatus(cmdName); 
            return true;
        }
        catch(IllegalArgumentException iae)
        {
            return false;
        }
    }
}
