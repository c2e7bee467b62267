package com.ibm.serviceagent.scheduler.extensions;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.scheduler.CommandSchedule;

import java.util.Collection;

/**
 * Service for accessing locally configured extensions
 * to the scheduler configuration defined within the
 * SaExtensionBroker.
 */

public class SchedulerExtensions {

    /**
     * Extension point identifier for CommandSchedule instances
     */
    public static final String COMMAND_SCHEDULES_XPID = "scheduler.CommandSchedules";

    /**
     * Retrieves array of all of the defined direct, static
     * command schedules.
     * 
     * @return Array of CommandSchedule definitions
     */
    public static CommandSchedule[] getCommandSchedules()
    {
        
        // Every instance registered under the command schedule extension point is returned, so
        // each element must be a CommandSchedule.
        Collection c = SaExtensionBroker.getExtensionInstances(COMMAND_SCHEDULES_XPID);
        // Sizing the typed array to the collection makes toArray fill it directly; an empty
        // collection gives an empty array, not null.
        return (CommandSchedule[]) c.toArray(new CommandSchedule[c.size()]);
    }

    static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";
}
