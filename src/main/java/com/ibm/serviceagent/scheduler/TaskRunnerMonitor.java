package com.ibm.serviceagent.scheduler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimerTask;

/**
 * Periodically checks worker threads for hanging tasks and saves command
 * execution state.
 */
public class TaskRunnerMonitor extends TimerTask {
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	HashMap killCount = new HashMap();
	private HashMap workers;
	private TaskRunnerEngine engine;

	/**
	 * Since TaskRunnerMonitor is itself a TimerTask, this constructor is very
	 * simple. Just gets the handle of worker threads to access them.
	 */
	TaskRunnerMonitor(TaskRunnerEngine engine) {
		this.engine = engine;
		workers = engine.getWorkers();
	}

	/**
	 * Task reading is blocked while the workers are checked, so a worker cannot pick up a new task
	 * in the middle of the inspection.
	 */
	public void run() {
		TaskRunnerWorker.blockTaskReading();
		checkWorkers();
		TaskRunnerWorker.unblockTaskReading();
		// drop up-to-date info about command execution (in command context)
		// to execution state map and save it to the file
		engine.checkWaitingCommands();
	}

	/**
	 * Detects and fixes hanging tasks per scheduling info. Checks all worker
	 * threads and does the scheduling
	 */
	private void checkWorkers() {
		int action = DO_NOTHING;
		boolean actionSuccess = false;

		Collection workerThreads = workers.values();
		Iterator iterator = workerThreads.iterator();
		TaskRunnerWorker worker;
		WorkerCheckResult checkResult = null;

		TaskRunnerEngine.getLogger().fine("Task monitor started");

		while (iterator.hasNext()) {
			worker = (TaskRunnerWorker) iterator.next();
			try {
				checkResult = checkWorker(worker);
				action = checkResult.getAction();

				TaskRunnerEngine.getLogger().fine(
						new StringBuffer().append("checking worker ").append(
								worker.getWorkerId()).append(
								(worker.isAlive()) ? " - alive" : "dead!!!!")
								.toString());
				if (action == RESTART_TASK) {
					TaskRunnerEngine.getLogger().fine("restart task");
					// false restarts the task and true cancels it, as the cancel branch shows.
					actionSuccess = worker.interruptTaskExec(false);
				} else if (action == CANCEL_TASK) {
					TaskRunnerEngine.getLogger().fine("cancel task");
					actionSuccess = worker.interruptTaskExec(true);
				}
			} catch (Exception e) {
				// On an exception the kill counter is left unchanged, and the remaining workers
				// are still checked.
				actionSuccess = false;
			}

			// if error occured for this worker, continue with another one
			// because these are two independent threads
			if ((action != DO_NOTHING) && actionSuccess) {
				// update kill counter
				checkResult.updateKillCounter();
			}

		}

	}

	/**
	 * Decides whether the task of the given worker should be restarted or
	 * cancelled, based on its maximum run time and hang limit.
	 */
	private WorkerCheckResult checkWorker(TaskRunnerWorker worker) {

		WorkerCheckResult resultAction = new WorkerCheckResult();

		if (!worker.isInProgress()) {
			return resultAction;
		}
		String name = worker.getCurrentTaskName();
		if (name == null) {
			return resultAction;
		}

		// get kill counter
		TaskExecData cntr = (TaskExecData) killCount.get(name);
		// A clone is used, so killCount changes only after the interrupt actually succeeds.
		TaskExecData killCounter = (cntr == null) ? null
				: (TaskExecData) cntr.clone();

		if (worker.maxRunTimeExceeded()) {
			TaskRunnerEngine.getLogger().fine(
					new StringBuffer().append(
							"maximum run time exceeded for ").append(name)
							.toString());
			int hangLimit = worker.getCurrentTaskSchedule().getHangLimit();
			// A hang limit of 0 means restart forever, and no counter is kept.
			if (hangLimit == 0) {
				resultAction.setActionCode(RESTART_TASK);
			} else {
				if (killCounter == null) {
					killCounter = new TaskExecData();
				}

				// A new counter starts at 1. With a hang limit of 3, the task is restarted on
				// hangs 1, 2 and 3, and cancelled on the next hang, when its entry is also
				// removed.
				if (killCounter.killCount > hangLimit) {
					// remove command data
					resultAction.setUpdateData(name, CANCEL_TASK,
							WorkerCheckResult.REMOVE, null);
				} else {
					killCounter.lastExecTime = worker.getLastExecTime();
					killCounter.killCount++;
					resultAction.setUpdateData(name, RESTART_TASK,
							WorkerCheckResult.PUT, killCounter);
				}
			}
		} else {
			// task is not hanging and has been executed again since it was
			// last interrupted - reset its kill counter
			if ((killCounter != null) && (worker.getLastExecTime() != 0)
					&& (killCounter.lastExecTime != worker.getLastExecTime())) {
				TaskRunnerEngine.getLogger().fine(
						new StringBuffer().append("reset kill counter for ")
								.append(name).toString());
				killCount.remove(name);
			}
		}
		return resultAction;
	}

	private class WorkerCheckResult {
		private TaskExecData data;
		private int dataUpdateType;
		private String taskName;
		private int actionCode;
		final static int PUT = 0;
		final static int REMOVE = 1;

		WorkerCheckResult() {
			this.actionCode = DO_NOTHING;
		}

		WorkerCheckResult(int actionCode) {
			this.actionCode = actionCode;
		}

		public void setActionCode(int code) {
			actionCode = code;
		}

		public void setUpdateData(String taskName, int actionCode,
				int dataUpdateType, TaskExecData data) {
			this.actionCode = actionCode;
			this.dataUpdateType = dataUpdateType;
			this.data = data;
			this.taskName = taskName;
		}

		public int getAction() {
			return actionCode;
		}

		public void updateKillCounter() {
			if (dataUpdateType == PUT) {
				if ((data != null) && (taskName != null)) {
					killCount.put(taskName, data);
				}
			} else if (dataUpdateType == REMOVE) {
				if (taskName != null) {
					killCount.remove(taskName);
				}
			}
		}

	}

	private class TaskExecData implements Cloneable {
		public TaskExecData() {
		}

		public TaskExecData(long time) {
			lastExecTime = time;
		}

		/**
		 * Starts at 1 and is raised on each restart, so it is one more than the restarts so far.
		 */
		public int killCount = 1;
		public long lastExecTime;

		public Object clone() {
			try {
				TaskExecData copy = (TaskExecData) super.clone();
				return copy;
			} catch (CloneNotSupportedException e) {
				throw new InternalError();
			}
		}
	}

	private static final int DO_NOTHING = 0;
	private static final int CANCEL_TASK = 1;
	private static final int RESTART_TASK = 2;

}
