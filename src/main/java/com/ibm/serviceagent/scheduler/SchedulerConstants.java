/*
 * Shared scheduler constants: numeric command states, schedule kinds, the setting keys for command
 * definitions and for the engine settings section, and a few fixed command names.
 */
package com.ibm.serviceagent.scheduler;

/**
 * Some useful constants for the scheduler
 */
public interface SchedulerConstants {
    // Command states
    final int STATE_INACTIVE                = 0;
    /**
     * Scheduler.getPausedCommands passes this value to the engine as the state filter, while the
     * other active-command queries pass STATE_INACTIVE.
     */
    final int STATE_ACTIVE_PAUSED           = 10;
    final int STATE_ACTIVE_EXECUTING        = 20;
    final int STATE_ACTIVE_SCHEDULED        = 30;
    final int STATE_FINISHED                = 40;
    
    // Command Schedule constants
    final int STARTUP_ONLY                  = 0;
    final int FIXED_DELAYS                  = 1;
    final int FIXED_RATE                    = 2;
    
    // Names for scheduler command settings
    final String CMD_JAVA_CLASS             = "javaClass";
    final String CMD_RUN_STARTUP            = "runStartup";
    final String CMD_RUN_INTERVAL           = "runInterval";
    final String CMD_RUN_TIME               = "runTime";
    final String CMD_RUN_MAX                = "runMax";
    final String CMD_CATEGORY               = "category";
    final String CMD_DESCRIPTION            = "description";
    final String CMD_ACTIVE                 = "active";
    final String CMD_KILL_COUNT             = "runKillcount";
    final String CMD_STARTUP_DELAY          = "startupDelay";
    final String CMD_RUN_SUBSYSTEM          = "runOnSubsystem";
    final String CMD_PARAMETER              = "parameter";
    final String DEFAULT_CATEGORY           = "NONE";
    
    // Scheduler engine settings
    final String THREADPOOL_SIZE            = "threadpoolSize";
    /**
     * Scheduler.start requires this timeout to be at least 10000 ms once interpreted, and
     * threadpoolSize must parse to a value from 1 to 10.
     */
    final String TASK_MONITORING            = "taskmonitorTimeout";
    /**
     * Scheduler.start reads this as a time interval, and a value that fails to parse stops startup
     * with IllegalArgumentException.
     */
    final String STATE_HISTORY              = "stateHistory";
    final String CONF_SECTION_NAME          = "settings";
      
    final String SCH_CMD_NAME_DIALER        = "SDR_COMMUNICATION"; 
    final String SCH_CMD_NAME_REDIALER      = "RETRY_SDR_COMMUNICATION";
    final String ATM_EXTENSION              = "ATM_EXTENSION";
}
