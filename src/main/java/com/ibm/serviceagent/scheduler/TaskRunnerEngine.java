/*
 * Keeps named commands as contexts in a map, puts their timer tasks on one daemon Timer, and
 * passes ready tasks through a blocking queue to a fixed pool of worker threads. Tasks enter the
 * queue through addTask and leave it through getNextTask. At construction a per-command state map
 * is read from the state file and pruned by age. scheduleCommand uses it to shorten the first
 * delay of interval commands, and checkWaitingCommands rebuilds it from the live contexts and
 * writes it back. The monitor timer task calls checkWaitingCommands periodically, and shutdown
 * calls it once. Every change to the command map happens while holding a lock on that map.
 */
package com.ibm.serviceagent.scheduler;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.logging.Logger;

/**
 * The purpose of this class is to provide a set of methods for managing
 * command execution.
 */
public class TaskRunnerEngine {
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	/**
	 * A thread count outside 1..10 falls back to 4, so 0 or 12 both give four workers. The monitor
	 * is scheduled last, after all fields and workers exist, with monitorTime used as both its
	 * first delay and its period.
	 */
	TaskRunnerEngine(int threads, long monitorTime, long stateHistory) {
		// create interval timer for all service agent tasks
		this.stateHistory = stateHistory;
		// Passing true makes the timer thread a daemon, so pending schedules do not keep the JVM
		// running.
		taskTimer = new Timer(true);

		// verify thread number
		if ((threads < 1) || (threads > 10)) {
			threads = 4;
		}

		stateFile = new File(SaLocation.getStateDir(),
				"Scheduler.state").getAbsolutePath();

		commandContexts = new HashMap();
		workers = new HashMap(threads);
		taskQueue = new TaskQueue();
		// This read must come after stateHistory is assigned above, because readExecutionState
		// uses it to drop entries that are too old.
		executionState = readExecutionState();

		// create worker processes
		for (int i = 0; i < threads; i++) {
			addNewWorker();
		}

		taskTimer.schedule(new TaskRunnerMonitor(this), monitorTime,
				monitorTime);
	}

	/**
	 * This method stops all tasks runners
	 */
	void shutdown() {
		// cancel all command timers
		taskTimer.cancel();

		// Every worker is first asked to stop, then gets a 250 ms grace period before it is
		// checked.
		Iterator iterator = workers.values().iterator();
		TaskRunnerWorker worker;
		int allWorkers = 0;
		while (iterator.hasNext()) {
			worker = (TaskRunnerWorker) iterator.next();
			worker.shutdownRequest();
			allWorkers++;
		}

		try {
			Thread.sleep(250);
		} catch (InterruptedException x) {
		}

		int hangedWorkers = 0;
		iterator = workers.values().iterator();
		while (iterator.hasNext()) {
			worker = (TaskRunnerWorker) iterator.next();
			if (worker.isAlive()) {
				// A worker still alive after the grace period has its current task interrupted
				// with true, the same argument the monitor uses to cancel a task. A worker is
				// counted as hung only if it is alive even after that.
				worker.interruptTaskExec(true);
				if (worker.isAlive()) {
					hangedWorkers++;
				}
			}
		}
		// The warning is logged only when some, but not all, workers stay alive. With 2 of 4 hung
		// it logs "2 out of 4 ...", but with 4 of 4 nothing is logged.
		if ((hangedWorkers > 0) && (hangedWorkers != allWorkers)) {
			logger.warning(new StringBuffer().append(hangedWorkers).append(" out of ").append(allWorkers).append(
					" TaskRunnerWorkers can't be interrupted").toString());
		}
		// The final state snapshot is written after the timer has been cancelled, so the saved
		// wait times reflect the moment of shutdown.
		checkWaitingCommands();
	}

	private void addNewWorker() {
		TaskRunnerWorker taskengineworker = new TaskRunnerWorker(this);
		// Workers are keyed by their id, so two workers reporting the same id would leave only the
		// later one in the map.
		workers.put(new Integer(taskengineworker.getWorkerId()),
				taskengineworker);
	}

	/**
	 * This method puts specific command on waiting list. Scheduling data is not
	 * removed from task engine but commands are "frozen" and wait for
	 * re-activation.
	 * 
	 * If there is no such scheduled command - IAE is thrown
	 * 
	 * Calling this method for command which is executing has no effect - command
	 * execution is not stopped, new commands will not be run but command
	 * already in progress continue to the end.
	 */
	void pauseCommand(String commandName) {
		// The lookup and the pause happen under the map lock, so a concurrent cancel cannot remove
		// the context between the two steps.
		synchronized (commandContexts) {
			CommandExecutionData comContext = (CommandExecutionData) commandContexts
					.get(commandName);

			if (comContext == null) {
				throw new IllegalArgumentException(new StringBuffer().append(
						"command ").append(commandName).append(
						" is unknown").toString());
			}
			comContext.pause();
		}
	}

	/**
	 * This method pauses all active commands of the given category (of all
	 * categories when catName is null). Method getActiveCommands should be used
	 * to distinguish between 'running' and 'paused' commands
	 */
	void pauseCommands(String catName) {
		boolean catMatches = false;

		synchronized (commandContexts) {
			CommandExecutionData comContext;
			Iterator iterator = commandContexts.entrySet().iterator();
			CommandSchedule schedule;
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				comContext = (CommandExecutionData) entry.getValue();

				schedule = comContext.getCommandSchedule();
				catMatches = ((catName == null) || schedule
						.getCategory().equalsIgnoreCase(catName));
				// Only active contexts are paused; contexts that are already paused are left
				// untouched.
				if (catMatches && comContext.isActive()) {
					comContext.pause();
				}
			}
		}
	}

	/**
	 * This method reactivates specific command. Meaning: restore periodic
	 * command executions by adding necessary timer tasks into task engine.
	 * 
	 * Calling this method for command which is already active is an error
	 */
	void resumeCommand(String commandName) throws IllegalArgumentException {
		synchronized (commandContexts) {
			CommandExecutionData comContext = (CommandExecutionData) commandContexts
					.get(commandName);

			if (comContext == null) {
				throw new IllegalArgumentException(new StringBuffer().append(
						"Can't pause: ").append(commandName).append(
						" - unknown command name").toString());
			}
			// Resuming an active command throws IllegalStateException, while an unknown name
			// throws IllegalArgumentException.
			if (comContext.isActive()) {
				throw new IllegalStateException(new StringBuffer().append(
						"Can't resume ").append(commandName).append(
						" - it is active").toString());
			}
			comContext.resume();
		}
	}

	/**
	 * This method check if given command has been scheduled.
	 */
	boolean isScheduled(String commandName) {
		synchronized (commandContexts) {
			return (commandContexts.get(commandName) != null);
		}
	}

	/**
	 * This method reactivates all paused commands of the given category (of all
	 * categories when catName is null).
	 */
	void resumeCommands(String catName) {
		boolean catMatches = false;
		synchronized (commandContexts) {
			CommandExecutionData comContext;
			Iterator iterator = commandContexts.entrySet().iterator();
			CommandSchedule schedule;
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				comContext = (CommandExecutionData) entry.getValue();

				schedule = comContext.getCommandSchedule();
				catMatches = ((catName == null) || schedule
						.getCategory().equalsIgnoreCase(catName));
				// Unlike resumeCommand, the bulk form skips active commands instead of throwing.
				if (catMatches && !comContext.isActive()) {
					comContext.resume();
				}
			}
		}
	}

	void cancelCommand(String commandName) throws IllegalArgumentException {
		synchronized (commandContexts) {
			CommandExecutionData comContext = (CommandExecutionData) commandContexts
					.get(commandName);

			if (comContext == null) {
				throw new IllegalArgumentException(new StringBuffer().append(
						"Can't cancel: ").append(commandName).append(
						" - unknown command name").toString());
			}
			// The timer tasks are cancelled before removal, so no further runs fire. Removing the
			// entry frees the name for a new scheduleCommand.
			comContext.cancelTasks();
			commandContexts.remove(commandName);
		}
	}

	/**
	 * Removes the command from the context map without cancelling its timers
	 */
	void removeCommandContext(String commandName) {
		synchronized (commandContexts) {
			// Unlike cancelCommand, this leaves the context's timer tasks running.
			commandContexts.remove(commandName);
		}
	}

	void cancelCommands(String catName) {
		boolean catMatches = false;

		synchronized (commandContexts) {
			CommandExecutionData comContext;
			Iterator iterator = commandContexts.entrySet().iterator();
			CommandSchedule schedule;
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				comContext = (CommandExecutionData) entry.getValue();

				schedule = comContext.getCommandSchedule();
				catMatches = ((catName == null) || schedule
						.getCategory().equalsIgnoreCase(catName));
				if (catMatches) {
					comContext.cancelTasks();
					// Removing through the iterator is the only way to delete entries during this
					// loop without a ConcurrentModificationException.
					iterator.remove();
				}
			}
		}
	}

	CommandStatus getCommandStatus(String command)
			throws IllegalArgumentException {
		CommandExecutionData comContext;

		synchronized (commandContexts) {
			comContext = (CommandExecutionData) commandContexts.get(command);
			// An unknown name gives null here rather than an exception.
			if (comContext != null) {
				return comContext.getCommandStatus();
			} else {
				return null;
			}
		}
	}

	void invokeNow(String commandName) throws IllegalArgumentException {
		CommandExecutionData comContext;

		synchronized (commandContexts) {
			comContext = (CommandExecutionData) commandContexts
					.get(commandName);
			if (comContext == null) {
				throw new IllegalArgumentException(new StringBuffer().append(
						"Command ").append(commandName).append(
						" is not scheduled").toString());
			}
			// Queues one extra run directly, bypassing the timer, so the command's periodic
			// schedule is not changed.
			addTask(new ScheduledTimerTask(comContext));
		}
	}

	ArrayList getActiveCommands(String catName, int state) {
		CommandExecutionData comContext;

		ArrayList commands = new ArrayList();
		boolean catMatches = false;
		boolean stateMatches = false;

		synchronized (commandContexts) {
			Iterator iterator = commandContexts.entrySet().iterator();
			CommandSchedule schedule;
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				comContext = (CommandExecutionData) entry.getValue();

				schedule = comContext.getCommandSchedule();
				catMatches = ((catName == null) || schedule
						.getCategory().equalsIgnoreCase(catName));
				// state 0 matches any state
				stateMatches = ((state == SchedulerConstants.STATE_INACTIVE)
						|| (comContext.getState() == state));
				if (catMatches && stateMatches) {
					// The result holds status objects rather than contexts, in the map's iteration
					// order, and is a new list on each call.
					commands.add(comContext.getCommandStatus());
				}
			}

			return commands;
		}
	}

	void rescheduleCommand(String commandName, CommandSchedule schedule)
			throws IllegalArgumentException, IllegalStateException {
		// Cancelling first frees the name, and an unknown name throws before anything is
		// scheduled. If scheduleCommand then fails, the old command has already been removed.
		cancelCommand(commandName);
		scheduleCommand(schedule);
	}

	void scheduleCommand(CommandSchedule schedule) {
		// This form honours the saved wait state, so an interval command may start sooner than its
		// full interval.
		scheduleCommand(schedule, false);
	}

	void scheduleCommand(CommandSchedule schedule, boolean ignoreWaitState)
			throws IllegalArgumentException, IllegalStateException {
		if (schedule == null) {
			throw new IllegalArgumentException("schedule is null");
		}
		// Validation and the null check run before the map lock is taken.
		schedule.checkValidity();
		Executable executable = null;

		String scheduleName = schedule.getName();
		synchronized (commandContexts) {
			// A name can be scheduled only once; it must be cancelled or removed before it can be
			// scheduled again.
			if (commandContexts.get(scheduleName) != null) {
				throw new IllegalStateException(new StringBuffer().append(
						"Command ").append(scheduleName).append(
						" alredy scheduled").toString());
			}
			CommandStateData commandData;
			// Passing true skips the saved state, so an interval command always waits its full
			// interval before the first periodic run.
			if (ignoreWaitState) {
				commandData = null;
			} else {
				commandData = (CommandStateData) executionState
						.get(scheduleName);
			}
			try {
				// Any failure to load, instantiate or init the class becomes an
				// IllegalArgumentException carrying the schedule text and the cause. Nothing is
				// added to the map in that case.
				executable = (Executable) SaExtensionBroker.loadClass(
						schedule.getJavaClass()).newInstance();
				executable.init(schedule.getParameters());
			} catch (Exception e) {
				throw new IllegalArgumentException(new StringBuffer().append(
						"Can't schedule: ").append(schedule.toString()).append(
						": ").append(e).toString());
			}

			int executionMode = schedule.getExecutionMode();
			CommandExecutionData comContext = new CommandExecutionData(this,
					schedule, executable);
			ScheduledTimerTask startupTask, task;

			// The context is put in the map only in cases 0, 1 and 2. For any other mode nothing
			// is scheduled and isScheduled stays false.
			switch (executionMode) {
			// schedule one time run
			case 0: {
				startupTask = new ScheduledTimerTask(comContext);
				taskTimer.schedule(startupTask, schedule.getStartupDelay());
				comContext.addTask(startupTask);
				commandContexts.put(scheduleName, comContext);
				break;
			}
				// schedule task running at given interval
			case 1: {
				if (schedule.getRunAtStartup()) {
					task = new ScheduledTimerTask(comContext);
					taskTimer.schedule(task, schedule.getStartupDelay());
					comContext.addTask(task);

				}
				// Saved wait time shortens the first delay only when the saved schedule had the
				// same interval. Example: interval 60000 and wait 45000 give diff 15000, so the
				// first run comes after 15 s. A wait of 0 gives diff equal to the interval and
				// keeps the full delay, and a wait of 60000 or more gives diff ≤ 0 and also keeps
				// it.
				long runInterval = schedule.getRunInterval();
				long initialDelay = runInterval;
				task = new ScheduledTimerTask(comContext);
				if (commandData != null) {
					CommandSchedule oldSchedule = commandData.getSchedule();

					if ((oldSchedule != null)
							&& (oldSchedule.getRunInterval() == runInterval)) {
						long diff = runInterval - commandData.getWaitTime();
						if ((diff > 0) && (diff < runInterval)) {
							initialDelay = diff;
							logger.fine(new StringBuffer().append(scheduleName)
									.append(" has been waiting for execution ")
									.append(commandData.getWaitTime()).append(
											" ms last time so start it sooner (in ")
									.append(initialDelay).append(
											" ms instead of  ").append(
											runInterval).append(" ms)")
									.toString());
						}
					}
				}

				// Timer.schedule with a period is fixed-delay, so each run is timed from the
				// actual start of the previous run.
				taskTimer.schedule(task, initialDelay, runInterval);

				comContext.addTask(task);
				commandContexts.put(scheduleName, comContext);
				break;
			}
				// schedule task running at given time of day
			case 2: {
				// schedule startup task
				if (schedule.getRunAtStartup()) {
					startupTask = new ScheduledTimerTask(comContext);
					taskTimer.schedule(startupTask, schedule.getStartupDelay());
					comContext.addTask(startupTask);
				}

				// Each time of day gets its own task that repeats every ONE_DAY. A time already
				// before now is moved forward one calendar day before scheduling.
				Iterator iterator = schedule.getRunTimeList().iterator();

				Date now = new Date();
				while (iterator.hasNext()) {
					Date date = (Date) iterator.next();
					if (date.before(now)) {
						date = getTomorrow(date);
					}
					task = new ScheduledTimerTask(comContext);
					taskTimer.schedule(task, date, SaConstants.ONE_DAY);
					comContext.addTask(task);
				}
				commandContexts.put(scheduleName, comContext);
				break;
			}
			}
		}
	}

	private Date getTomorrow(Date date) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		// Adding a DAY_OF_MONTH through the calendar rolls over month and year ends. For example,
		// 23:30 on the last day of a month becomes 23:30 on the first day of the next.
		gc.add(GregorianCalendar.DAY_OF_MONTH, 1);
		return gc.getTime();
	}

	void addTask(ScheduledTimerTask task) {
		// The queue ignores a task that is already waiting in it.
		taskQueue.add(task);
	}

	void removeTask(ScheduledTimerTask task) {
		// When the task was not in the queue, an empty message is logged.
		logger.fine((taskQueue.removeTask(task)) ? new StringBuffer().append(
				"canceled task ").append(task.toString()).append(
				"removed from queue").toString() : "");
	}

	ScheduledTimerTask getNextTask() {
		// Blocks the calling thread until a task is available.
		return taskQueue.getNextTask();
	}

	private HashMap readExecutionState() {
		HashMap data = null;

		// Any failure, such as a missing file, a read error or a wrong type, ends in an empty map
		// and only a fine-level log message.
		try {
			File file = new File(stateFile);
			if (!file.exists() || !file.isFile()) {
				throw new Exception("State file not found");
			}

			data = (HashMap) CommonSerialization.unserialize(file);

			// remove too old entries
			if (data == null) {
				return new HashMap();
			} else {
				// Names are collected first and removed after the loop, because removing during a
				// values() iteration would throw. An entry is dropped when it is older than now
				// minus stateHistory; for example, a stateHistory of 86400000 drops entries older
				// than one day.
				Iterator dataEntries = data.values().iterator();
				ArrayList oldEntries = new ArrayList();
				CommandStateData entry;

				long stateTimeLimit = System.currentTimeMillis() - stateHistory;
				while (dataEntries.hasNext()) {
					entry = (CommandStateData) dataEntries.next();
					if (entry.isOlderThan(stateTimeLimit)) {
						oldEntries.add(entry.getName());
					}
				}

				Iterator iterator = oldEntries.iterator();
				while (iterator.hasNext()) {
					data.remove(iterator.next());
				}
			}

		} catch (Exception e) {
			logger.fine("execution state info not available");
		}
		if (data == null) {
			data = new HashMap();
		}
		return data;
	}

	/**
	 * The queue uses its own monitor, separate from the commandContexts lock. invokeNow calls add
	 * while holding that lock, so the lock order there is map first, then queue.
	 */
	private class TaskQueue {
		TaskQueue() {
			taskList = new LinkedList();
		}

		synchronized void add(ScheduledTimerTask task) {
			// contains compares with equals, so the same task cannot wait in the queue twice.
			if (!taskList.contains(task)) {
				TaskRunnerEngine.getLogger().fine(
						new StringBuffer().append("add ").append(
								task.toString()).append(
								" to the task queue").toString());
				taskList.add(task);
				// notifyAll wakes every worker blocked in getNextTask; those that find the list
				// empty again go back to waiting.
				notifyAll();
			}
		}

		synchronized int size() {
			return taskList.size();
		}

		synchronized boolean removeTask(ScheduledTimerTask task) {
			return taskList.remove(task);
		}

		synchronized ScheduledTimerTask getNextTask() {
			// Interrupts are swallowed and the wait resumes, so only an add can release a waiting
			// worker.
			while (taskList.isEmpty()) {
				try {
					wait();
				} catch (InterruptedException ex) {
				}
			}
			// Tasks leave in arrival order.
			return (ScheduledTimerTask) taskList.removeFirst();
		}

		private LinkedList taskList = null;
	}

	void checkWaitingCommands() {
		String commandName;

		synchronized (commandContexts) {
			// Each live command gets a new state entry that replaces any earlier one. Entries for
			// commands no longer in the map stay in executionState until they are pruned on a
			// later read.
			Iterator iterator = commandContexts.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				CommandExecutionData comContext = (CommandExecutionData) entry
						.getValue();
				CommandSchedule schedule = comContext
						.getCommandSchedule();

				commandName = schedule.getName();
				CommandStateData comStateData = new CommandStateData(
						commandName);
				comStateData.setLastExecutionTime(comContext
						.getLastExecTime());
				if (comContext.getNumberOfTasks() > 0) {
					// Task 0 is the first task added, which is the startup task when runAtStartup
					// is set.
					comStateData.setNextScheduledExecutionTime(comContext
							.scheduledExecutionTime(0));
				}

				// interval run
				if (schedule.getExecutionMode() == 1) {
					long interval = schedule.getRunInterval();
					if ((interval != 0) && comContext.isActive()) {
						// This uses the last task, which in mode 1 is the periodic one. Example:
						// interval 60000, a last scheduled time of 100000 and now 130000 give next
						// 160000, timeLeft 30000 and waitTime 30000.
						long nextExecTime = comContext
								.scheduledExecutionTime(comContext
										.getNumberOfTasks() - 1)
								+ interval;

						long timeLeft = nextExecTime
								- System.currentTimeMillis();
						long waitTime = interval - timeLeft;

						// A negative wait, which happens when timeLeft exceeds the interval, is
						// stored as 0.
						comStateData.setWaitTime(Math.max(0, waitTime));
						comStateData
								.setNextScheduledExecutionTime(nextExecTime);
					}
				}

				executionState.put(commandName, comStateData);
				logger.fine(new StringBuffer().append(commandName).append(
						" waitTime=")
						.append(comStateData.getWaitTime())
						.append(" last exec=").append(
								comStateData.getLastExecutionTime()).append(
								" next=").append(
								comStateData
										.getNextScheduledExecutionTime())
						.toString());
			}
		}
		// The file is written after the map lock is released. Writes from any engine are
		// serialized by the static lock.
		saveExecutionState();
	}

	void saveCommandExecutionData() {
		checkWaitingCommands();
	}

	private void saveExecutionState() {
		synchronized (saveStateFileLock) {
			try {
				CommonSerialization.serialize(executionState, stateFile);
			} catch (Exception e) {
				getLogger().severe("Can't save execution data");
			}
		}
	}

	/**
	 * Because this lock is static, it is shared by every engine instance in the JVM.
	 */
	private static final Object saveStateFileLock = new Object();

	/**
	 * Timer for currently scheduled tasks. Only one instance per instance of
	 * commands task engine should be created.
	 */
	private Timer taskTimer;

	/**
	 * command contexts (CommandExecutionData) keyed by command name
	 */
	private HashMap commandContexts;

	/**
	 * a queue of tasks ready to be run
	 */
	private TaskQueue taskQueue;

	private static Logger logger = Logger
			.getLogger("TaskRunnerEngine");

	private String stateFile;

	/**
	 * TaskRunnerWorker threads keyed by worker id
	 */
	private HashMap workers = null;

	/**
	 * data about last command execution, keyed by command name
	 */
	private HashMap executionState;
	private long stateHistory;

	public static Logger getLogger() {
		return logger;
	}

	String getStateFile() {
		return stateFile;
	}

	HashMap getWorkers() {
		// This returns the live map, which the monitor iterates without taking any lock.
		return workers;
	}

	HashMap getExecutionState() {
		// This returns the live map, so changes made by the caller affect what is saved next.
		return executionState;
	}

}
