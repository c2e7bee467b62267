package com.ibm.serviceagent.scheduler.commands;

import com.ibm.serviceagent.drcomm.dialer.ConnectionData;
import com.ibm.serviceagent.drcomm.dialer.SaDialerConnectionManager;
import com.ibm.serviceagent.dt.DtTransactionProcessor;
import com.ibm.serviceagent.scheduler.CommandSchedule;
import com.ibm.serviceagent.scheduler.CommandStatus;
import com.ibm.serviceagent.scheduler.SaScheduler;
import com.ibm.serviceagent.scheduler.ScheduledCommand;
import com.ibm.serviceagent.scheduler.SchedulerConstants;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;

import java.util.logging.Logger;

/**
 * This class is the job scheduler's task for sending transactions to SDR. This scheduler
 * is responsible for sending necessary transactions to SDR system. It is called by
 * the scheduler and invoked to run continuously and regularly based on the parameters in
 * the config file.
 *
 */
public class DrCommunicator  extends ScheduledCommand implements SaConstants, SchedulerConstants
{
	/**
	 * Contains copyright statement
	 */
	private static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 2004.";


	/**
	 *	Scheduler Handler
	 */
	public void execute() throws Exception {

		CommandStatus cmdStatus = null;
		boolean execDT = true;

		try
		{
			// Throws IllegalArgumentException when no retry command is registered; that case is
			// treated below as "go ahead and send".
			cmdStatus = SaScheduler.getCommandStatus(
											"RETRY_SDR_COMMUNICATION" );

			logger.fine("status of " + "RETRY_SDR_COMMUNICATION" +
						" is " + cmdStatus.getState() );

			// run only if the retry command is in state 40 or 20
			if( cmdStatus.getState() == STATE_FINISHED
				|| cmdStatus.getState() == STATE_ACTIVE_EXECUTING
			)
			{
				execDT = true;
			}
			else
			{
				execDT = false;
			}
		}
		catch( IllegalArgumentException iaex)
		{
			execDT = true;
		}

		if( !execDT )
		{
			logger.fine("DtTransactionProcessor execution is already scheduled");
			return;
		}


		//The invokeDtTransactionProcessor get called from the transferTransaction
		int statusCode = transferTransactions();

		logger.fine("Status code from transferTransactions() " + statusCode);

		if (statusCode == TRANSM_IN_PROGRESS)
		{
			logger.fine("DtTransactionProcessor is already running");
			return;
		}

		// 1: transmission OK
		if (statusCode == DtTransactionProcessor.TRANSM_OK)
		{
			logger.fine("Transmission OK");
			return;
		}

		ConnectionData retryCfgData = SaDialerConnectionManager.getConfig();

		CommandSchedule cmdSchedule = null;

		// 2: failed, no high priority; 3: failed, high priority
		if (statusCode == DtTransactionProcessor.TRANSM_FAIL_NOHIGH)
		{
			logger.fine("status code is DtTransactionProcessor.TRANSM_FAIL_NOHIGH");
			// The retry delay is read from the dialer configuration; normal priority and high
			// priority have separate intervals.
			cmdSchedule = getRetrySchedule(
				SaDateTime.interpretTimeIntervalString(retryCfgData.getRetryNormalPriority()));

		}
		else if(statusCode == DtTransactionProcessor.TRANSM_FAIL_HIGH)
		{
			logger.fine("status code is DtTransactionProcessor.TRANSM_FAIL_HIGH");
			cmdSchedule = getRetrySchedule(
					SaDateTime.interpretTimeIntervalString(retryCfgData.getRetryHighPriority()));
		}
		else
		{
			logger.fine("Nothing to send, status code is" +
							" DtTransactionProcessor.TRANSM_NOTSENT");
			return;
		}

		try
		{
			// Used here only as an existence test: if no retry is registered it throws and the
			// schedule is added instead of replaced.
			cmdStatus = SaScheduler.getCommandStatus(
								"RETRY_SDR_COMMUNICATION");

			SaScheduler.rescheduleCommand( cmdSchedule );
		}
		catch( IllegalArgumentException iaex )
		{
			SaScheduler.scheduleCommand( cmdSchedule );
		}

	}

	/**
	 * The fields and method ensure that DT is only run once at a time.
	 */
	private static final Boolean RUNNING = new Boolean (true);
	private static final Boolean NOT_RUNNING = new Boolean (false);

	private static Boolean execStatus = NOT_RUNNING;
	private static final int TRANSM_IN_PROGRESS = 100;
	private static final int TRANSM_START_FAILED = 200;

	/**
	 * Ensures that DT is only run once at a time.
	 *
	 * @return result
	 */
	private int transferTransactions()
	{
		int resCode;
		// Locks the class while execStatus is tested and set; the == RUNNING check is what
		// marks a transfer as already going.
		synchronized (DrCommunicator.class)
		{
			if (execStatus == RUNNING)
			{
				return TRANSM_IN_PROGRESS;
			}
			execStatus = RUNNING;
		}
		resCode = invokeDtTransactionProcessor();
		// Not in a finally block; this is safe only because invokeDtTransactionProcessor()
		// catches every Throwable.
		synchronized (DrCommunicator.class)
		{
			execStatus = NOT_RUNNING;
		}
		return resCode;
	}

	/**
	 * Starts DtTransactionProcessor and returns the result as an int.
	 *
	 * @return result
	 */
	private int invokeDtTransactionProcessor()
	{
		int statusCode;

		/*
		 * catch Throwable here because serious errors (e.g., class loading failures)
		 * may be thrown back.
		 */
		try
		{
			logger.fine("starting DtTransactionProcessor ...");
			DtTransactionProcessor dt = new DtTransactionProcessor();
			statusCode = dt.ProcessMessages();

			logger.fine("DtTransactionProcessor is done ...");

		} catch (Throwable ex) {

			logger.severe("Can't execute DtTransactionProcessor: " + ex.toString());
			statusCode = TRANSM_START_FAILED;
		}
		return statusCode;
	}

	/**
	 * Generates a command schedule for the retries.
	 *
	 * @param retryTime
	 *            retry time
	 *
	 * @return cmdSchedule generated schedule to be returned
	 */
	private CommandSchedule getRetrySchedule(long retryTime)
	{
		// The retry runs once after startupDelay, through Invoker, which calls SDR_COMMUNICATION
		// by name. It always uses the same name, so a rescheduled retry replaces the earlier one.
		CommandSchedule cmdSchedule =
			new CommandSchedule( "RETRY_SDR_COMMUNICATION");

		cmdSchedule.setJavaClass("com.ibm.serviceagent.scheduler.commands.Invoker");

		cmdSchedule.setCategory( "SCHEDULER_SYS_TASK");

		cmdSchedule.setDescription("retry to send transactions ");

		cmdSchedule.addParameter("command", "SDR_COMMUNICATION");

		cmdSchedule.setRunAtStartup( true );

		cmdSchedule.setStartupDelay( retryTime );

		cmdSchedule.setRunOnSubsystem( "DT" );
		return cmdSchedule;
	}

	private static Logger logger = Logger.getLogger("DrCommunicator");
}
