/*
 * Connects a timer callback to one command's execution context. Its methods delegate to the
 * CommandExecutionData given to the constructor, which holds the active flag, in-progress and
 * run-time checks, the last execution time and the schedule. When the timer fires, run passes the
 * task back to the context rather than executing it, and execPerform later calls the command's
 * executable.
 */
package com.ibm.serviceagent.scheduler;

import java.util.TimerTask;

/**
 * Glue between Timer and Task, merges TimerTask and 
 * Executable into a single object
 */
class ScheduledTimerTask extends TimerTask {
    public void run() {
        // While the context is inactive, a timer tick does nothing.
        if(context.isActive()) {
            
            // Hand the task over for execution
            context.addForExecution(this);
        }
    }

    boolean execBegin() {
        return context.execBegin();
    }

    void execEnd() {
        context.execEnd();
    }

    void execPerform() throws Exception {
        context.getExecutable().execute();
    }


    boolean isInProgress() {
        return context.isInProgress();
    }

    boolean maxRunTimeExceeded() {
        return context.maxRunTimeExceeded();
    }

    long getLastExecTime() {
        return context.getLastExecTime();
    }

    CommandSchedule getCommandSchedule() {
        return context.getCommandSchedule();
    }

    String getCommandName() {
        return context.getCommandSchedule().getName();
    }
    
    void destroy( boolean cancelFutureExec ) {
        context.destroy( cancelFutureExec );
    }
    
    ScheduledTimerTask( CommandExecutionData context ) {
        super();
        this.context = context;
    }

    /**
     * Equality and hash both use only the command name, so tasks from different contexts with the
     * same schedule name count as equal.
     */
    public boolean equals( Object obj ) {
        String commandName = ((ScheduledTimerTask)obj).getCommandName();
        return( context.getCommandSchedule().getName().equals( commandName ) );
    }
    
    public int hashCode() {
        return( context.getCommandSchedule().getName().hashCode() );
    }

    public String toString() {
        return( getCommandName() );
    }

    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
    private CommandExecutionData context;
}
