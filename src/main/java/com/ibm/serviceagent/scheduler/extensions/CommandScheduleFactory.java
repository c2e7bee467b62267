/*
 * Builds command schedules from extension definitions: createInstance names a new CommandSchedule
 * after the extension id and fills it from the extension's properties through DataReader, and
 * checkInstance then validates that object. checkDefinition accepts every definition without
 * checks, so all validation happens on the built instance.
 */
package com.ibm.serviceagent.scheduler.extensions;

import com.ibm.serviceagent.extension.Extension;
import com.ibm.serviceagent.extension.ExtensionFactory;
import com.ibm.serviceagent.extension.ExtensionPoint;
import com.ibm.serviceagent.scheduler.CommandSchedule;
import com.ibm.serviceagent.scheduler.DataReader;

import java.util.logging.Logger;

/**
 * Factory for preparing and validating a direct, static
 * command schedule.
 */

public class CommandScheduleFactory extends ExtensionFactory {
  

    /**
     * @see com.ibm.serviceagent.extension.ExtensionFactory#checkDefinition(com.ibm.serviceagent.extension.ExtensionPoint,com.ibm.serviceagent.extension.Extension)
     */
    public void checkDefinition( ExtensionPoint pt, Extension ext ) throws Exception
    {
    }

    /**
     * @see com.ibm.serviceagent.extension.ExtensionFactory#createInstance(com.ibm.serviceagent.extension.ExtensionPoint,com.ibm.serviceagent.extension.Extension)
     */
    public Object createInstance( ExtensionPoint pt, Extension ext ) throws Exception
    {
        // The schedule is identified by the extension id, and whatever populateSchedule returns
        // becomes the instance.
        return DataReader.populateSchedule(new CommandSchedule(ext.getExtensionId()),ext.getProperties());
    }

    /**
     * @see com.ibm.serviceagent.extension.ExtensionFactory#checkInstance(com.ibm.serviceagent.extension.ExtensionPoint,com.ibm.serviceagent.extension.Extension,java.lang.Object)
     */
    public void checkInstance( ExtensionPoint pt, Extension ext, Object obj ) throws Exception
    {
        // Expects the object that createInstance produced; any other type fails here with
        // ClassCastException before validation runs.
        CommandSchedule cs = (CommandSchedule) obj;
        cs.checkValidity();
    }

    static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";
    private static Logger logger = Logger.getLogger("CommandScheduleFactory");
}
