package com.ibm.serviceagent.scheduler;

import com.ibm.serviceagent.utils.SaLog;

/**
 * The worker objects create a small set of threads for running the scheduled tasks. A worker picks up the task which
 * is scheduled to run next from the engine's task list. Then, it will signal the task it is about to perform its
 * execute() method so that it is not executed more than once by other workers.
 * 
 */
public class TaskRunnerWorker
{
	private static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 2004.";

	private int workerId;

	private TaskRunnerEngine engine ;

	private Thread internalThread;

	private static int nextWorkerId = 0;

	volatile boolean noStopRequested;

	// when work is currently being performed, contains the time when it started
	private long executingSince;

	// time of last scheduled task execution (0 if never executed)
	private long lastExecTime;

	// current task being executed
	private ScheduledTimerTask currentTask;

	// true - do not pick up new tasks until unblocked
	private static boolean blocked = false;

	// lock object for synchronizing blocked option
	private static Object lock = new Object();

	/**
	 * Create a TaskRunnerWorker that will execute Runnable objects used by a TaskRunnerEngine.
	 *
	 * @param engine
	 *		      a reference of the task runner engine who creates and manages workers
	 */
	TaskRunnerWorker(TaskRunnerEngine engine)	{

		this.engine = engine;
		this.executingSince = 0;
		this.lastExecTime = 0;

		workerId = getNextWorkerId();

		this.noStopRequested = true;
		Runnable r = new Runnable()		{
			public void run()		{
				// Loops until shutdownRequest() clears the flag; a task already running is not
				// interrupted by that, so the thread ends only after the current runWork()
				// returns.
				while (noStopRequested)		{
					try	{
						// Any Throwable from runWork() is logged and the loop goes on, so one
						// failing task never ends this worker thread.
						runWork();
					} catch(Throwable x) {
						// in case ANY unexpected Exceptions get thrown, don't let the thread die
						logException(x);
					}
				}
			}
		};

		// One thread per worker, started in the constructor, so creating a worker begins pulling
		// tasks from the engine at once.
		this.internalThread = new Thread(r);
		internalThread.start();
	}

	/**
	 * Get the next worker id to be used for instantiation of a worker object.
	 *
	 * @return the next worker id
	 */
	private static synchronized int getNextWorkerId()	{

		// Synchronized on the class so that workers built at the same time get distinct ids,
		// counting up from 0.
		int id = nextWorkerId;
		nextWorkerId++;
		return id;
	}

	/**
	 * Log an exception which happened during the work of the scheduler.
	 */
	void logException(Throwable th) {

		TaskRunnerEngine.getLogger().warning(
			"TaskRunnerWorker exception: " + th);
	}

	/**
	 * If there is currently a task in progress, signal that task it should do a hard stop NOW.
	 *
	 * @param apiOnly
	 *            passed on to the task's destroy method
	 *
	 * @return false if there is no task in progress or the interruption
	 *         failed, true otherwise
	 */
	boolean interruptTaskExec( boolean apiOnly ) {

		try	{

			if ( currentTask != null ) {
				
				// The task is told to stop before its thread is interrupted, so a task blocked in
				// a wait or sleep wakes up to find itself destroyed.
				currentTask.destroy( apiOnly );
				internalThread.interrupt();
				try	{
					// Gives the worker thread a short pause to react before execEnd() below marks
					// the task as finished.
					Thread.sleep(250);
				} catch (InterruptedException x) {
					// ok, no op
				}
			} else {
				return false;
			}
		} catch ( Exception ex ) {
			// ignore
			return false;
		} finally {
			
			if ( currentTask != null ) {

				try {

					// Runs even when destroy failed, so the task is never left marked as in
					// progress after a hard stop.
					currentTask.execEnd();
				} catch ( Exception ex ) {
					// ignore
				}
			}
		}
		
		return true;
	}

	/**
	 * @return True if current task is in progress and not null
	 */
	boolean isInProgress()	{

		try	{
			// currentTask is null between tasks; the NullPointerException lands in the catch, so
			// an idle worker reports false.
			return currentTask.isInProgress();
		} catch ( Exception ex ) {
			return false;
		}
	}

	/**
	 * @return current task being executed if any
	 */
	CommandSchedule getCurrentTaskSchedule()	{

		try	{
			// Returns null when the worker is idle, because currentTask is null then.
			return currentTask.getCommandSchedule();
		} catch ( Exception ex ) {
			return null;
		}
	}

	/**
	 * @return current task name being executed if any
	 */
	String getCurrentTaskName()	{

		try	{
			return currentTask.getCommandSchedule().getName();
		} catch ( Exception ex ) {
			return null;
		}
	}

	/**
	 * Block task reading. Used to suspend worker threads.
	 */
	static void blockTaskReading() {
		synchronized ( lock ) {
			blocked = true;
		}
	}

	/**
	 * unblocked task reading and notifies all waiting threads to continue with the next TimerTask. Used when waking up
	 * suspended threads.
	 */
	static void unblockTaskReading() {
		synchronized ( lock ) {
			
			blocked = false;
			// Wakes every worker parked in waitWhileTaskReadingIsBlocked(), not just one.
			lock.notifyAll();
		}
	}

	/**
	 * Wait while task reads are blocked. Waits while the blocked flag is set.
	 */
	void waitWhileTaskReadingIsBlocked() {

		synchronized ( lock ) {
			// The flag is checked again after each wakeup, so an interrupt or a spurious wakeup
			// never lets a worker through while reading is still blocked.
			while ( blocked ) {
				try {
					lock.wait();
				} catch ( InterruptedException ex ) {
					// ignore
				}
			}
		}
	}

	/**
	 * Does work by taking the next task from the engine and executing it.
	 */
	void runWork()	{

		boolean execBegan = false;
		try	{
			// Blocking only takes effect here, before a new task is picked up; a task already
			// running finishes normally.
			waitWhileTaskReadingIsBlocked();
			TaskRunnerEngine.getLogger().fine("worker " + workerId + " is idle");

			// Whatever getNextTask() returns is passed straight to execBegin().
			currentTask = this.engine.getNextTask();
			
			// execBegin() returns false when another worker has already claimed this task, so each
			// task is performed only once.
			execBegan = currentTask.execBegin();
			if(execBegan) {

				// ok, the actual work is done here.
				currentTask.execPerform();
			}

		} catch ( Exception e ) {

			// If getNextTask() threw, currentTask may still be null here and this log line throws;
			// runWork's caller catches that.
			TaskRunnerEngine.getLogger().warning("execution of " + currentTask.getCommandName()
				+ " failed: " + SaLog.getStackTrace(e));
		} finally {
			
			try {
				// execEnd() is called only when execBegin() succeeded, so every begin is paired
				// with exactly one end.
				if(execBegan) {

					currentTask.execEnd();
				}
			} catch(Exception ex2) {
				// ignore
			}
			
			// Cleared so that the status getters and interruptTaskExec() see the worker as idle.
			currentTask = null;
			// 
			// make sure to get the threads interrupted state cleared so that if the thread gets reused it doesn't keep
			// the interrupted state.
			// 
			Thread.interrupted();
		}
	}

	/**
	 * If a task is currently being executed and the max run time has been exceeded, then return <code>true</code>;
	 * otherwise, return <code>false</code>.
	 */
	boolean maxRunTimeExceeded()	{

	    try	{
			return currentTask.maxRunTimeExceeded();
		} catch ( Exception ex )	{
			return false;
		}
	}

	/**
	 * Request to stop running threads.
	 */
	void shutdownRequest() {
		noStopRequested = false;

	}

	/**
	 * Returns '<code>true</code>' if the worker thread is running.
	 */
	boolean isAlive() {
		return this.internalThread.isAlive();
	}

	/**
	 * Returns time of last scheduled task execution.
	 */
	long getLastExecTime()	{

		// Throws NullPointerException when no task is running, since currentTask is null then.
		return currentTask.getLastExecTime();
	}

	/**
	 * Get the worker id of this worker.
	 */
	int getWorkerId()	{

		return workerId;
	}
}
