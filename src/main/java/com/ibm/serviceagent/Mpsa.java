/*
 * Starts and stops the service agent as a single process-wide instance. main creates the instance
 * and makes sure an RMI hostname is set. init then takes an exclusive control-file lock and
 * installs logging. start brings up extensions, services, security, an RMI registry and commander,
 * the task and sender pools, and whichever DA, DF and DT subsystem threads the role allows, then
 * schedules work and starts lifecycles. Other code reaches the instance through instance() to
 * queue tasks, open channels and send messages. shutDownMpsa stops all of this, waits for the
 * subsystems and releases the lock; the shutdown hook added in start also calls it.
 */
package com.ibm.serviceagent;

import com.ibm.crypto.provider.IBMJCE;
import com.ibm.jsse.IBMJSSEProvider;
import com.ibm.serviceagent.enrollment.IbmSystemInfo;
import com.ibm.serviceagent.enrollment.MpsaInitialization;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.errors.DaSymptomProviderStartup;
import com.ibm.serviceagent.exceptions.MessageChannelCreationException;
import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.lifecycle.SaLifecycle;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.sacomm.da.DaThread;
import com.ibm.serviceagent.sacomm.df.DfThread;
import com.ibm.serviceagent.sacomm.dt.DtThread;
import com.ibm.serviceagent.sacomm.net.MpsaSecurityManager;
import com.ibm.serviceagent.sacomm.net.MpsaSocketFacory;
import com.ibm.serviceagent.sacomm.net.SaCommSettingsReader;
import com.ibm.serviceagent.sacomm.net.SaThread;
import com.ibm.serviceagent.sacomm.net.SubSystemCommanderImpl;
import com.ibm.serviceagent.sacomm.pool.TaskProcessor;
import com.ibm.serviceagent.sacomm.sender.Destination;
import com.ibm.serviceagent.sacomm.sender.MessageSender;
import com.ibm.serviceagent.sacomm.sender.MsgChannelId;
import com.ibm.serviceagent.scheduler.SaScheduler;
import com.ibm.serviceagent.scheduler.Scheduler;
import com.ibm.serviceagent.service.SaServices;
import com.ibm.serviceagent.service.XmlServiceBrokerConfiguration;
import com.ibm.serviceagent.syslog.SystemLogMessage;
import com.ibm.serviceagent.utils.MpsaRole;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.nio.channels.FileLock;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMISocketFactory;
import java.security.Security;
import java.util.Collection;
import java.util.Date;
import java.util.logging.Logger;

/**
 * This is he main ESA class.
 */
public final class Mpsa implements SaConstants {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/** Start of ESA. */
	public static void main(final String[] args) {
		// The singleton is assigned before init and start run, so instance() returns it during
		// startup, and it stays set if startup fails.
		mpsa = new Mpsa();

		// Any startup failure ends here, including a lock held by another instance: the trace goes
		// to the console and the logger, and the process exits with status 0.
		try {
			// Sets the hostname needed for the RMI sub system.
			final String qualifyingRMIHostname = System.getProperty("java.rmi.server.hostname");
			// A value that is unset, empty or only whitespace is replaced, so a value given on the
			// command line wins; startCommander and stopCommander build the RMI binding name from
			// this property.
			if (qualifyingRMIHostname == null || "".equals(qualifyingRMIHostname.trim())) {
				System.setProperty("java.rmi.server.hostname", getHostnameFromIbmSysInfo());
			}
			// This is where the real work of starting ESA is done. If an
			// exception is thrown an information message is written to the log
			// (if it is available) and then ESA ends.
			mpsa.init();
			mpsa.start();
		} catch (Throwable th) {

			// Display the error to the console.
			System.out.println("Can't start ESA: " + SaLog.getStackTrace(th));
			// Display the error to the log even if it is not yet
			// initialize and configured. This way the error is not
			// lost.
			logger.warning("Can't start ESA: " + SaLog.getStackTrace(th));
			System.exit(0);
		}

	}

	/**
	 * Resolves the local system name through IbmSystemInfo; any exception during construction or
	 * lookup yields the fixed name "DataCollector" instead.
	 */
	private static String getHostnameFromIbmSysInfo() {
		try {
			IbmSystemInfo sysInfo = new IbmSystemInfo();
			return sysInfo.getSystemName();

		} catch (Exception e) {
			return "DataCollector";
		}

	}

	/**
	 * ESA start time is stored here to be displayed later on by getInfo().
	 */
	private Date esaStartTime;
	private TaskProcessor taskProcessor;
	private MessageSender messageSender;
	private static Mpsa mpsa;

	/**
	 * Must run before start: it checks the environment, then takes the control-file lock; a null
	 * lock means another instance holds it, and the exception aborts startup through main.
	 */
	private void init() throws Exception {
		SaLocation.checkEnvironment();
		mpsaLock = SaFile.lockControlFile("MpsaControl.properties");
		if (mpsaLock == null) {

			throw new Exception("Another ESA instance is running!");
		}

		// Reached only once the lock is held, so a second instance that fails the lock check never
		// gets to the log installation.
		SaLog.install(); // installation of the
		// logger
	}

	/**
	 * Order matters here: the hook is added once the lock is held, the socket factory is set
	 * before the registry exists, the registry exists before the commander binds to it, and both
	 * pools exist before any subsystem or scheduling starts. Any exception goes up to main, which
	 * exits.
	 */
	private void start() throws Exception {

		logger.info("********************************************");
		String startingMsg = "Starting IBM Electronic Service Agent...";
		logger.info(startingMsg);

		logger.info("System root is\"" + SaLocation.getRootDir() + "\"");

		// Initialize eSA API
		SaExtensionBroker.install(new File(SaLocation.getPluginsDir()));
		// The services (ATM extension, external interface, connections, OEM) come from Services.xml;
		// without it the agent runs without them.
		try {
			// Builds the service broker from the services file in the properties directory and
			// passes this instance; a failure is only logged, and startup goes on without those
			// services.
			SaServices.getBroker(new XmlServiceBrokerConfiguration(new File(SaLocation.getPropertiesDir(), SERVICES_XML).getPath()), this);
		} catch (Exception e) {
			logger.warning("Services are not available: " + e);
		}

		SystemLogMessage.logEsaGenericMessage(startingMsg);

		// The policy path is set before the security manager is installed below.
		System.setProperty("java.security.policy", new File(SaLocation.getLibDir(), "Mpsa.policy").toString());

		try {
			// Ports, pool sizes and subsystem settings all come from this reader, so failing to
			// read it aborts startup.
			saCommSettings = new SaCommSettingsReader();
		} catch (Exception e) {
			throw new Exception("Can't read communication settings.");
		}

		logger.info("System port is" + " \"" + saCommSettings.getSystemPort() + "\"");

		Security.addProvider(new IBMJSSEProvider());
		Security.addProvider(new IBMJCE());

		// The hook gets the lock and a 10000 ms wait, so an ordinary JVM exit still runs
		// shutDownMpsa and releases the lock.
		Runtime.getRuntime().addShutdownHook(new MpsaShutdownHook(this, mpsaLock, 10000));

		// Establish the socket factory and the security manager.
		logger.fine("setSocketFactory ");
		// RMISocketFactory.setSocketFactory can be set only once per JVM, and it must come before
		// createRegistry so that the registry's sockets come from this factory.
		RMISocketFactory.setSocketFactory(new MpsaSocketFacory());
		logger.fine("setSecurityManager");

		System.setSecurityManager(new MpsaSecurityManager());

		logger.fine("Configure details" + NL + SaLog.getConfigurationDetails());

		// Kept for getInfo, which prints it as the start time.
		esaStartTime = new Date();

		logger.fine("createRegistry ");

		// The registry on the system port must exist before startCommander binds there; if it
		// cannot be created, startup aborts.
		createRegistry(saCommSettings.getSystemPort());

		int threadPoolSize = saCommSettings.getMsgProcessingThreadpoolSize();
		// Pool sizes outside 1 to 20 fall back to 3: 0 or 25 becomes 3, while 8 is kept.
		if (threadPoolSize < 1 || threadPoolSize > 20) {
			logger.warning("Thread pool size was out of range, set to 3");
			threadPoolSize = 3; // default if range is not valid
		}
		// Started at once; addTaskForExecution calls into it without a null check.
		taskProcessor = new TaskProcessor(threadPoolSize);
		taskProcessor.start();

		threadPoolSize = saCommSettings.getMsgSenderThreadpoolSize();
		if (threadPoolSize < 1 || threadPoolSize > 20) {
			logger.warning("Thread pool size was out of range, set to 3");
			threadPoolSize = 3; // default if range is not valid
		}
		// Gets its own range check with the same fallback; unlike the task processor, nothing here
		// starts it explicitly.
		messageSender = new MessageSender(threadPoolSize);
		// Binds the remote commander before any subsystem starts; a bind failure is rethrown and
		// aborts startup.
		startCommander(saCommSettings.getSystemPort());
		// A subsystem thread is created only when the role allows it, so the other thread fields
		// stay null; later methods treat null as "not part of this process".
		if (MpsaRole.isDa()) {
			logger.info("Starting DA subsystem...");
			daThread = new DaThread(saCommSettings.getDaSettings());
			daThread.start();
		}

		if (MpsaRole.isDf()) {
			logger.info("Starting DF subsystem...");
			dfThread = new DfThread(saCommSettings.getDfSettings());
			dfThread.start();
		}

		if (MpsaRole.isDt()) {
			logger.info("Starting DT subsystem...");
			dtThread = new DtThread(saCommSettings.getDtSettings());
			dtThread.start();
		}

		// The version lookup is only for the log, so any exception is swallowed.
		try {
			MpsaSystemInfo sysInfo = new MpsaSystemInfo();
			logger.info("IBM Electronic Service Agent version: " + sysInfo.getMpsaVersion() + " build: " + sysInfo.getMpsaBuild());
		} catch (Exception e) {
		}

		// Blocks for up to five minutes until every started subsystem is ready; on timeout,
		// startup goes on anyway.
		waitUntilSystemsAreUp(300000); // 300000 ms = 5 min

		logger.info("subsystems running: " + subsystemInfo());

		// An enrolled DT loads every command section, an enrolled non-DT loads only data
		// collectors, and an unenrolled system loads only the DT transaction processor, and only
		// if it has the DT role.
		if (MpsaInitialization.isEnrolled()) {
			if (MpsaRole.isDt()) {

				scheduleAllCommands();
			} else {
				scheduleDataCollectors();
			}
		} else {
			if (MpsaRole.isDt()) {
				scheduleDtTransactionProcessor();
			}
		}

		// Schedule ESA commands
		logger.info("Scheduling extensions...");

		// Extensions and lifecycles start last, after subsystems and scheduling, whether or not
		// the system is enrolled.
		SaScheduler.scheduleExtensions();

		// Start the lifecycles
		logger.info("Starting lifecycles...");
		SaLifecycle.startAll();
		logger.info("IBM Electronic Service Agent started!");
		SystemLogMessage.logEsaStarted();

	}

	/**
	 * @param processQueue
	 *            1 for the DA queue, 2 for the DF queue, 3 for the DT queue
	 */
	public void addTaskForExecution(Runnable task, int processQueue, boolean syncMode) {
		// A queue number other than 1, 2 or 3 is dropped without error.
		if (processQueue == 1) {
			taskProcessor.addDaTask(task, syncMode);
		} else if (processQueue == 2) {
			taskProcessor.addDfTask(task, syncMode);
		} else if (processQueue == 3) {
			taskProcessor.addDtTask(task, syncMode);
		}
	}

	/**
	 * Passes the notify flag through to the sender; the two-argument overload below leaves that
	 * choice to the sender.
	 */
	public MsgChannelId addMsgChannel(final Destination destination, final int sender, final boolean notify)
			throws MessageChannelCreationException {
		return messageSender.addMsgChannel(destination, sender, notify);
	}

	public MsgChannelId addMsgChannel(final Destination destination, final int sender) throws MessageChannelCreationException {
		return messageSender.addMsgChannel(destination, sender);
	}

	/**
	 * Queues the message on the given channel of the sender pool, not through a subsystem thread.
	 */
	public void sendMessage(final SaMessage message, final MsgChannelId channelID) throws Exception {
		messageSender.addMessage(message, channelID);
	}

	public void systemHeartbeat(final MsgChannelId channelID) {
		messageSender.systemHeartbeat(channelID);
	}

	/**
	 * Uses the first subsystem that was created, in the order DT, DF, DA; a process with only DA
	 * and DF sends through DF.
	 */
	public void sendMessage(final SaMessage message) throws Exception {
		if (dtThread != null) {
			dtThread.sendMessage(message);
		} else if (dfThread != null) {
			dfThread.sendMessage(message);
		} else if (daThread != null) {
			daThread.sendMessage(message);
		} else {
			throw new Exception("Can't send a message: No subsystem running");

		}
	}

	/**
	 * Delivers straight to one subsystem by number, 1 DA, 2 DF, 3 DT. The caller must pick a
	 * subsystem this role started, and any other number throws.
	 */
	public void sendLocally(final Collection messages, int sys) throws Exception {
		if (sys == 1) {
			daThread.receive(messages);
		} else if (sys == 2) {
			dfThread.receive(messages);
		} else if (sys == 3) {
			dtThread.receive(messages);
		} else {
			throw new Exception("Can't deliver ");
		}
	}

	/**
	 * Returns a string containing dynamic information about ESA.
	 */
	public String getInfo() {
		// Each item goes on its own line; the JVM line comes last, with no trailing newline.
		StringBuffer info = new StringBuffer();
		try {
			MpsaSystemInfo sysInfo = new MpsaSystemInfo();
			info.append("IBM Electronic Service Agent version: " + sysInfo.getMpsaVersion() + " build: " + sysInfo.getMpsaBuild() + NL);
		} catch (Exception e) {
		}
		info.append("subsystems running: " + subsystemInfo());
		info.append(NL);
		info.append("host: " + System.getProperty("java.rmi.server.hostname") + NL);
		info.append("port: " + saCommSettings.getSystemPort() + NL);
		info.append("root dir: " + SaLocation.getRootDir() + NL);
		info.append("eSA start time: " + SaDateTime.formatDate(esaStartTime) + NL);
		// Only DF adds extra detail; when DF is missing or stopped, "None" is written instead.
		if (isAlive(dfThread)) {
			info.append(dfThread.getAdditionalInfo());
		} else
			info.append("None");
		info.append(NL);

		info.append("JVM: " + System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.vendor") + " "
				+ System.getProperty("java.vm.version") + " " + System.getProperty("java.vm.info"));
		return info.toString();
	}

	/**
	 * True while at least one subsystem thread is alive; missing threads count as not alive.
	 */
	public boolean isAlive() {
		if (isAlive(daThread) || isAlive(dfThread) || isAlive(dtThread)) {
			return true;
		}
		return false; // none of the subsystems are alive
	}

	/**
	 * Gets the Mpsa Logger.
	 * 
	 * @return The logger instance for this class.
	 */
	public Logger getLogger() {
		return logger;
	}

	/**
	 * Schedule DtTransactionProcessor.
	 */
	private void scheduleDtTransactionProcessor() {
		// Loads the scheduler sections file with the SDR_COMMUNICATION category; a failure is
		// logged as severe and not rethrown.
		String schedulerFile = new File(SaLocation.getPropertiesDir(), "Scheduler.sections").getAbsolutePath();
		try {
			logger.fine("Starting DtTransactionProcessor command...");
			SaScheduler.loadData(schedulerFile, "SDR_COMMUNICATION");
			logger.info("DtTransactionProcessor started...");
		} catch (Exception e) {
			logger.severe("Can't start DtTransactionProcessor: " + SaLog.getStackTrace(e));
		}
	}

	/**
	 * Loads every scheduler section except those of category SDR_COMMUNICATION; although declared
	 * to throw, any load failure is caught and only logged.
	 */
	public void scheduleDataCollectors() throws Exception {
		try {
			logger.fine("Starting Data Collectors ...");
			String schedulerFile = new File(SaLocation.getPropertiesDir(), "Scheduler.sections").getAbsolutePath();

			// Load the scheduler data, using a filter to exclude command
			// sections whose category is SDR_COMMUNICATION - if any
			SaScheduler.loadDataIgnoreCategory(schedulerFile, "SDR_COMMUNICATION");

			logger.info("Data Collectors started...");
		} catch (Exception e) {
			logger.warning("Can't load scheduler data: " + e);
		}
	}

	/**
	 * Loads the scheduler sections file with a null category for an enrolled DT; failures are only
	 * logged.
	 */
	private void scheduleAllCommands() throws Exception {
		try {
			logger.fine("Starting scheduler ...");
			String schedulerFile = new File(SaLocation.getPropertiesDir(), "Scheduler.sections").getAbsolutePath();

			// First-load the scheduler data
			SaScheduler.loadData(schedulerFile, null);

			logger.info("Scheduler started...");
		} catch (Exception e) {
			logger.warning("Can't load scheduler data: " + e);
		}
	}

	/**
	 * Returns true if the subsystem is not null and ready.
	 */
	private boolean isReady(final SaThread t) {
		// Null-safe readiness test; a subsystem not created for this role counts as not ready.
		if (t != null && t.isReady()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true if the subsystem is not null and alive.
	 * 
	 */
	private boolean isAlive(final SaThread t) {
		// Null-safe test of the thread's own liveness; a missing subsystem counts as not alive.
		if (t != null && t.isAlive()) {
			return true;
		} else {
			return false;
		}
	}

	private void startCommander(final int port) throws Exception {

		final String rmiHostName = System.getProperty("java.rmi.server.hostname");

		// With hostname host1 and port 1099 the name is //host1:1099/COMMANDER; rebind replaces
		// any earlier binding of that name.
		final String name = "//" + rmiHostName + ":" + port + "/" + "COMMANDER";

		logger.fine("Trying to bind system commander interface to \"" + name + "\"!");

		try {
			SubSystemCommanderImpl commanderImpl = new SubSystemCommanderImpl(port);
			Naming.rebind(name, commanderImpl);
		} catch (Exception e) {
			logger.severe("Could not bind system commander interface to" + " \"" + name + "\" due to exception!" + NL + SaLog.getStackTrace(e));
			throw e;
		}

		logger.fine("System commander interface bound to" + " \"" + name + "\"!");
	}

	/**
	 * Unbinds the same name startCommander built; failures are logged and not thrown, so shutdown
	 * continues.
	 */
	private void stopCommander(final int port) {

		final String rmiHostName = System.getProperty("java.rmi.server.hostname");

		final String name = "//" + rmiHostName + ":" + port + "/" + "COMMANDER";

		try {
			Naming.unbind(name);
		} catch (Exception e) {
			logger.severe("System commander interface at" + " \"" + name + "\" can't be unbound! " + NL + SaLog.getStackTrace(e));
		}
	}

	/**
	 * Lists each alive subsystem followed by a space: with DA and DT alive the result is "DA DT ",
	 * and with none alive it is "None".
	 */
	private String subsystemInfo() {
		boolean any = false;
		StringBuffer sb = new StringBuffer();
		if (isAlive(daThread)) {
			sb.append("DA ");
			any = true;
		}
		if (isAlive(dfThread)) {
			sb.append("DF ");
			any = true;
		}
		if (isAlive(dtThread)) {
			sb.append("DT ");
			any = true;
		}
		if (!any) {
			sb.append("None");
		}
		return sb.toString();
	}

	private void createRegistry(final int port) throws Exception {
		try {
			// Creates a registry in this JVM on the port; the original error is logged with its
			// trace and replaced by one that names the port.
			LocateRegistry.createRegistry(port);
			logger.finest("RMI registry created on port" + " \"" + port + "\"!");
		} catch (Exception e) {
			logger.severe("RMI registry on port" + " \"" + port + "\" could not be created due to error!" + NL + SaLog.getStackTrace(e));
			throw new Exception("Can't create RMI registry on port " + port);
		}

	}

	/**
	 * Wait for DA, DF, and DT to reach the requested state, at most for the given time.
	 * 
	 * @param type
	 *            if set to 1, waits until all subsystems (DA, DF, and DT) are READY. If set to 0, waits until none of the subsystems is
	 *            ready any more.
	 */
	void waitFor(final int type, final long wait) {
		// Polls every 500 ms until the state is reached or the time runs out. COMPLETE_START needs
		// all three subsystems ready, so a missing one leaves only the timeout; COMPLETE_STOP
		// needs none ready, which missing threads meet at once. Time is checked before state, so
		// one more poll and sleep follow once the limit passes.
		long startWaiting = System.currentTimeMillis();
		boolean waitTimeExceeded = false;
		boolean done = false;

		while (!waitTimeExceeded && !done) {
			waitTimeExceeded = System.currentTimeMillis() - startWaiting > wait;
			if (type == COMPLETE_START) {
				done = isReady(daThread) && isReady(dfThread) && isReady(dtThread);
			} else {
				done = !isReady(daThread) && !isReady(dfThread) && !isReady(dtThread);
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException ignore) {
				// whatever
			}

		}

	}

	/**
	 * Wait for DA, DF,or DT to be "ready"; if any of the subsystems are allowed to run this method will wait until these are ready.
	 * 
	 */
	private void waitUntilSystemsAreUp(final long wait) {

		// Unlike waitFor, a missing subsystem never holds this loop up; only created ones must be
		// ready. Each pass sleeps 1000 ms even when all are ready, so startup spends at least one
		// second here.
		long startWaiting = System.currentTimeMillis();
		boolean waitTimeExceeded = false;
		boolean systemsReady = false;
		while (!waitTimeExceeded && !systemsReady) {
			waitTimeExceeded = System.currentTimeMillis() - startWaiting > wait;
			boolean waitForDA = false;
			boolean waitForDF = false;
			boolean waitForDT = false;

			if (daThread != null && !isReady(daThread)) {
				waitForDA = true;
			}

			if (dfThread != null && !isReady(dfThread)) {
				waitForDF = true;
			}

			if (dtThread != null && !isReady(dtThread)) {
				waitForDT = true;
			}
			systemsReady = !waitForDA && !waitForDF && !waitForDT;
			try {

				Thread.sleep(1000);
			} catch (InterruptedException ignore) {
				// whatever
			}

		}
	}

	/**
	 * Shutdown active ESA threads.
	 * 
	 */
	public void shutdownAll() {
		// Shuts down with a 10000 ms wait, then exits; the exit runs the shutdown hook, whose call
		// returns early because the flag is already set.
		logger.info("System has been requested to shutdown!");
		shutDownMpsa(10000);
		System.exit(0);
	}

	public String getStackTrace(final int depth) {
		StringBuffer sb = new StringBuffer();

		// A new exception captures the current call stack, whose first frame is this method; depth
		// caps the frames kept, so depth 30 with 12 frames gives 12 lines.
		StackTraceElement[] stack = new Exception().getStackTrace();
		if (stack != null) {
			int level = Math.min(depth, stack.length);
			for (int i = 0; i < level; i++) {
				sb.append(stack[i].toString() + "\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Set only in the finally of shutDownMpsa, so later calls skip a second shutdown once the
	 * first has finished.
	 */
	private boolean shutdownExecuted = false;

	/**
	 * Logs the caller's stack, stops the commander, subsystems, providers and pools, stops
	 * lifecycles, then waits up to maxWaitTime for no subsystem to be ready; zero or less skips
	 * the wait.
	 */
	public void shutDownMpsa(long maxWaitTime) {
		if (shutdownExecuted) {
			return;
		}
		try {
			logger.info("*****************************************");
			logger.info("Stopping IBM Electronic Service Agent...");
			logger.info("++++++++++++++++++++++++++++++++++++++++++");
			logger.info(getStackTrace(30));
			logger.info("++++++++++++++++++++++++++++++++++++++++++");
			stopProcesses();
			stopServices();
			// Wait until the subsystems are stopped.
			if (maxWaitTime > 0) {
				waitFor(COMPLETE_STOP, maxWaitTime);
			}
			logger.info("IBM Electronic Service Agent stopped!");
		} catch (Throwable th) {

			logger.warning("shutDownMpsa: " + th);

		} finally {
			// Released in finally even when stopping threw, so a new instance can take the lock;
			// release errors are ignored.
			if (mpsaLock != null) {
				try {
					mpsaLock.release();
					logger.fine("mpsa lock released");
				} catch (Exception ignore) {
				}
			}
			SystemLogMessage.logEsaStopped();
			shutdownExecuted = true;
		}
	}

	/**
	 * Only requests shutdown and does not wait; the commander name is unbound before any thread is
	 * asked to stop.
	 */
	private void stopProcesses() {
		stopCommander(saCommSettings.getSystemPort());
		if (daThread != null) {
			logger.info("stopping DA thread...");
			daThread.shutdownRequest();
		}
		if (dfThread != null) {
			logger.info("stopping DF thread...");
			dfThread.shutdownRequest();
		}
		if (dtThread != null) {
			logger.info("stopping DT thread...");
			dtThread.shutdownRequest();
		}
		if (MpsaRole.isDa()) {
			logger.info("stopping symptom providers...");
			DaSymptomProviderStartup.stopProviders();
		}

		logger.info("stopping messageSender...");
		messageSender.shutdownRequest();

		logger.info("stopping taskProcessor...");
		taskProcessor.shutdownRequest();

	}

	/**
	 * Lifecycle stop errors are ignored, so shutDownMpsa still reaches its wait and the lock
	 * release.
	 */
	private void stopServices() {
		logger.info("Stopping lifecycles...");
		try {
			SaLifecycle.stopAll();
		} catch (Exception ignore) {
		}
	}

	public TaskProcessor getTaskProcessor() {
		return taskProcessor;
	}

	public MessageSender getMessageSender() {
		return messageSender;
	}

	/**
	 * Returns the instance main created, or null if main has not run in this JVM.
	 */
	public static Mpsa instance() {
		return mpsa;
	}

	/**
	 * JVM shutdown hook that calls shutDownMpsa with the wait it was given; the lock is released
	 * there through the outer instance's own field.
	 */
	static class MpsaShutdownHook extends Thread {

		private FileLock mpsaLock;
		private long maxWaitTime;

		final Mpsa mpsa;

		public MpsaShutdownHook(Mpsa mpsa, FileLock mpsaLock, long maxWaitTime) {
			this.mpsa = mpsa;
			this.mpsaLock = mpsaLock;
			this.maxWaitTime = maxWaitTime;
		}

		public void run() {
			mpsa.shutDownMpsa(maxWaitTime);
		}

	}

	/**
	 * Held from init until shutDownMpsa releases it; null when init never got the lock.
	 */
	private FileLock mpsaLock = null;
	/**
	 * Each stays null unless start created that subsystem for the role.
	 */
	private DaThread daThread;
	private DfThread dfThread;
	private DtThread dtThread;
	private Scheduler scheduler;
	/**
	 * Set in start; getInfo and stopProcesses read the system port from it afterward.
	 */
	private SaCommSettingsReader saCommSettings;
	private MpsaSystemInfo sysInfo;
	/**
	 * The two values of waitFor's type argument.
	 */
	private static final int COMPLETE_STOP = 0;
	private static final int COMPLETE_START = 1;

	/**
	 * Static, so main's error handler can log even when startup failed before SaLog.install.
	 */
	private static Logger logger = Logger.getLogger("Mpsa");

}
