package com.ibm.serviceagent.scheduler;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *
 *    Holds various data of a command scheduled to execute
 *
 */

public class CommandExecutionData {
	private static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 2004.";

	// schedule contains all parameters for this Command
	private CommandSchedule schedule;
	// command provides init, destroy, pause/resume and execute methods
	private Executable executable;

	private TaskRunnerEngine engine;

	// 10 - paused, 20 - executing, 30 - scheduled, 40 - finished
	protected int state;

	// is command active - that is command is not paused
	private boolean active;

	// last execution time of Executable
	private long lastExecTime;
	// time when execution of Executable started
	private long executingSince;

	// within day frequency schedule - set of ScheduledTimerTask
	private ArrayList tasks;

	/**
	 * CommandExecutionData constructor
	 */
	CommandExecutionData(
		TaskRunnerEngine engine,
		CommandSchedule schedule,
		Executable executable) {

		this.schedule = schedule;
		this.executable = executable;
		this.engine = engine;

		tasks = new ArrayList();

		executingSince = 0L;
		lastExecTime = 0L;

		active = true;
		// A new command starts scheduled (30) and active.
		state = SchedulerConstants.STATE_ACTIVE_SCHEDULED;
	}


	/**
	 * Adds task to execute Executable relatively to this CommandExecutionData
	 */
	void addTask(ScheduledTimerTask task) {
		tasks.add(task);
	}

	/*
	 * Returns scheduled execution time for n-th scheduled task.
	 */
	long scheduledExecutionTime(int taskNumber) {
		return ((ScheduledTimerTask)tasks.get(taskNumber)).scheduledExecutionTime();
	}
	
	
	/**
	 * Returns number of tasks scheduled to execute Executable relatively to this CommandExecutionData
	 */
	int getNumberOfTasks() {
		return tasks.size();
	}

	/**
	 * Cancel all tasks related to this CommandExecutionData
	 */
	void cancelTasks() {
		Iterator iterator = tasks.iterator();
		while (iterator.hasNext()) {
			((ScheduledTimerTask)iterator.next()).cancel();
		}
	}

	/**
	 * Destroy this CommandExecutionData
	 * Final phasis of life of this object
	 */
	void destroy(boolean cancelFutureExec) {
		if (cancelFutureExec) {
			cancelTasks();
			engine.removeCommandContext(schedule.getName());
			// Only the first task is handed to the engine for removal, so this fails with
			// IndexOutOfBoundsException when no task was ever added.
			engine.removeTask((ScheduledTimerTask)tasks.get(0));
		}
		// Exceptions thrown by the Executable or the logger are swallowed, so destroy always
		// completes.
		try {
			TaskRunnerEngine.getLogger().fine("destroy " + schedule.getName());
			executable.destroy();
		} catch(Exception e) {}
	}


	/**
	 * Transition from scheduled to running state. Has to be synchronized,
	 * because multiple threads can try to change state or inspect it.
	 */
	synchronized boolean execBegin() {
		TaskRunnerEngine.getLogger().fine("Starting " + schedule.getName());
		// A second caller while the command is executing gets false and must not run it again; the
		// state check and the update happen under one lock.
		if (state == SchedulerConstants.STATE_ACTIVE_EXECUTING) {
			return false;
		}
		state = SchedulerConstants.STATE_ACTIVE_EXECUTING;
		executingSince = System.currentTimeMillis();
		// The last execution time records the start of a run, not its end.
		lastExecTime = executingSince;
		return true;
	}

   /**
    * Transition from running to finished or scheduled state. Has to be
    * synchronized, because multiple threads can try to change state or
    * inspect it.
    */
	synchronized void execEnd() {
		TaskRunnerEngine.getLogger().fine("Execution of " + schedule.getName()
			+ " has been completed");
		if (schedule.getExecutionMode() == 0) {
			// a startup-only command runs once, so it ends in finished state
			state = SchedulerConstants.STATE_FINISHED;
		} else {
			state = SchedulerConstants.STATE_ACTIVE_SCHEDULED;
		}
		// Zero marks "not running" for isInProgress and maxRunTimeExceeded.
		executingSince = 0L;
	}

	/**
	 * Is this command in progress.
	 * (inspector is synchronized)
	 */
	synchronized boolean isInProgress() {
		return executingSince != 0L;
	}


	/**
	 * Pause this command
	 */
	void pause() {
		// The flag is set before the Executable is told, so getState reports paused even if
		// pause() is slow or throws.
		active = false;
		executable.pause();
	}

	/**
	 * Resume execution of this command
	 */
	void resume() {
		active = true;
		executable.resume();
	}

	/**
	 * has command exceeded it's runtime
	 */
	synchronized boolean maxRunTimeExceeded() {
		long maxExecTime = schedule.getMaxRunTime();
		// A maxRunTime of zero means no limit, and an idle command (executingSince zero) never
		// exceeds it. For example, with a limit of 60000 ms and a start at 1000 ms, this becomes
		// true after 61000 ms.
		if ((maxExecTime !=0 && executingSince != 0) &&
			(System.currentTimeMillis() - executingSince > maxExecTime)) {
				return true;
		}
		return false;
	}

	/**
	 * Gets CommandStatus with a copy of the schedule and the current state.
	 */
	CommandStatus getCommandStatus() {
		// The schedule is cloned so callers cannot change the live schedule through the status.
		return new CommandStatus(
			(CommandSchedule)schedule.clone(),
			getState());
	}


	/**
	 * Add Executable for execution.
	 */
	void addForExecution(ScheduledTimerTask task) {
		engine.addTask(task);
	}


	/**
	 * Get Executable from this command
	 */
	Executable getExecutable() {
		return executable;
	}

	/**
	 * Get schedule from this command
	 */
	CommandSchedule getCommandSchedule() {
		return schedule;
	}

	/**
	 * Return summarized state of this command
	 */
	synchronized int getState() {
		// A paused command reports 10 whatever its underlying state, so the scheduled or finished
		// state is restored on resume.
		if (!active) {
			return SchedulerConstants.STATE_ACTIVE_PAUSED;
		}
		return state;
	}

	/**
	 * Return <code>true</code> if command is active
	 * (that is it's not paused)
	 */
	boolean isActive() {
		return active;
	}


	/**
	 * Return time when was this command last executed
	 */
	synchronized long getLastExecTime() {
		return lastExecTime;
	}

}
