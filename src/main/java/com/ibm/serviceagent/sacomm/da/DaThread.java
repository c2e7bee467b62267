package com.ibm.serviceagent.sacomm.da;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.enrollment.MpsaInitialization;
import com.ibm.serviceagent.exceptions.InvalidSaCommKeyException;
import com.ibm.serviceagent.msg.EnrollmentUpdate;
import com.ibm.serviceagent.msg.MessageProcessorTask;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.msg.SaMessageDestination;
import com.ibm.serviceagent.sacomm.crypto.SaKeyGenerator;
import com.ibm.serviceagent.sacomm.df.DfSubSystem;
import com.ibm.serviceagent.sacomm.net.MessageQueue;
import com.ibm.serviceagent.sacomm.net.MpsaSubSystemInfo;
import com.ibm.serviceagent.sacomm.net.MulticastUdp;
import com.ibm.serviceagent.sacomm.net.MulticastUdpClient;
import com.ibm.serviceagent.sacomm.net.SaCommKey;
import com.ibm.serviceagent.sacomm.net.SaSubSystemData;
import com.ibm.serviceagent.sacomm.net.SaThread;
import com.ibm.serviceagent.sacomm.net.SaUdpProtocol;
import com.ibm.serviceagent.sacomm.sender.Destination;
import com.ibm.serviceagent.sacomm.sender.MsgChannelId;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.WaitForSubSystem;

import java.io.File;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.logging.Logger;

/** Service Agent DA communication thread.
 *  The DA registers with its DF (configured in SaComm.sections or
 *  discovered by multicast), sends everything not addressed to itself
 *  to the DF and processes the messages addressed to itself.
 */

public class DaThread extends SaThread {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	/**
	 * The constructor creates the directories, the key and the message queue, and it processes
	 * leftover messages. Registration with the DF happens later, in run.
	 */
	public DaThread(DaSettings settings) throws Exception {
		// The value 1 is also passed to addMsgChannel and addTaskForExecution in this class;
		// DfThread uses 2 in the same three places.
		super (1);

		/* Parse settings and remember in instance variables */
		daSettings = settings;
		notifyAvailability = settings.getNotifyAvail();
		subSysRootDir = new File (SaLocation.getCommDir(), "da");
		// Each directory is checked in turn, and the first one that can't be created aborts
		// construction.
		if (SaFile.checkPath(subSysRootDir)==false) {
			throw new Exception("DA dir ("+subSysRootDir.getAbsolutePath()+") can't be created");
		}

		msgInDir = new File (subSysRootDir, "in");
		if (SaFile.checkPath(msgInDir)==false) {
			throw new Exception("DA msg in dir ("+msgInDir.getAbsolutePath()+") can't be created");
		}
		msgProcessDir = new File (subSysRootDir, "msg");
		if (SaFile.checkPath(msgProcessDir)==false) {
			throw new Exception("DA msg proc. dir ("+msgProcessDir.getAbsolutePath()+") can't be created");
		}
		msgOutputDir = new File (subSysRootDir, "out");
		if (SaFile.checkPath(msgOutputDir)==false) {
			throw new Exception("DA msg out dir ("+msgOutputDir.getAbsolutePath()+") can't be created");
		}

		/* Build this subsystem's info and its URL for RMI binding */
		initSubSystemInfo();

		// The DF data saved at the last registration (dfinfo.ser) takes precedence over
		// SaComm.sections; its key is the key this DA registered with.
		dfInfoStoreName = new File(SaLocation.getCommDir(),
			SaConstants.DF_INFO_REPOSITORY).getAbsolutePath();
		daRegInfoStoreName = new File(SaLocation.getCommDir(),
			SaConstants.DA_REG_INFO).getAbsolutePath();
		// dfData must be read before initDaKey, which takes the key from it. initSubSystemInfo has
		// already run because initDaKey needs the subsystem id.
		dfData = readSubSystemData(dfInfoStoreName);
		initDaKey();

		/* Message queue holds the paths of incoming messages */
		messageQueue = new MessageQueue();
		// Files already in the in dir are queued now. They are routed once run reaches its routing
		// loop, after registration.
		messageQueue.put(loadMessageInfo(msgInDir));

		// Message processing waits until this subsystem is ready.
		Mpsa.instance().getTaskProcessor().addDaTask(
			new WaitForSubSystem(20000L, this), true);

		/* Process messages left over from a previous run */
		ArrayList msgToProcess = loadMessageInfo(msgProcessDir);
		// Messages in the msg dir were already routed to this DA, so they go straight to
		// processing without a second routing.
		for (int i = 0; i<msgToProcess.size(); i++) {
			processMessage((String)msgToProcess.get(i));
		}

		logMessage("DA initialization OK");
	}

	private void initSubSystemInfo() throws Exception {
		String host = System.getProperty("java.rmi.server.hostname");
		// Example: hostname "agent1" with port 1099 gives "//agent1:1099/DA", the same name
		// startListener binds.
		rmiUrl = "//"+host+":"+port+"/"+"DA";
		mpsaSubSystemInfo = new MpsaSubSystemInfo ("DA",
													SaConstants.OS_NAME,
													saVersion,
													SaConstants.OS_VERSION,
													saSystemId,
													rmiUrl);
	}

	/**
	 * The key of this DA: the registered one, the one from SaComm.sections or,
	 * when the DF is discovered or SaComm.sections names none (as the GUI
	 * writes it), a new one.
	 */
	private void initDaKey() throws Exception {
		// The new key is bound to this DA's subsystem id, so the DF can find it by id in
		// isValidCaller.
		String daSubSysId = mpsaSubSystemInfo.getSubSysId();
		// With auto discovery, getDfSystem() is never consulted, because the condition
		// short-circuits.
		if (dfData != null) {
			daKey = dfData.getKey();
		} else if (daSettings.autoDiscovery() || (daSettings.getDfSystem().getCommKeyAsStr() == null)) {
			daKey = new SaCommKey(SaKeyGenerator.getKey(), daSubSysId);
		} else {
			daKey = new SaCommKey(daSettings.getDfSystem().getCommKey(), daSubSysId);
		}
	}

	/**
	 * @return the SaSubSystemData stored in the file, null if not available
	 */
	private SaSubSystemData readSubSystemData(String file) {
		// Any failure, a missing file or an object of another type, yields null. Callers then
		// treat this as "not registered".
		try {
			return (SaSubSystemData)CommonSerialization.unserialize(file);
		} catch (Exception e) {
			logMessage(file+" not available");
			return null;
		}
	}

	/**
	 * Find the DF: discovered by multicast or taken from SaComm.sections.
	 * @return the DF data, null if no DF answered the lookup
	 */
	private SaSubSystemData locateDf() throws Exception {
		String dfUrl;
		if (daSettings.autoDiscovery()) {
			String broadcastGroup = daSettings.getBroadcastGroup();
			// These defaults match DfThread.initDiscovery, so a DA and a DF with no multicast
			// settings use the same group and port.
			if (broadcastGroup == null)
				broadcastGroup = "239.1.2.3";
			int broadcastPort = daSettings.getBroadcastPort();
			if (broadcastPort == 0)
				broadcastPort = 5557;
			MulticastUdpClient dfDiscoverer = new MulticastUdpClient(broadcastGroup,
				broadcastPort, MulticastUdp.DF_LOOKUP_REQ);
			SaUdpProtocol dfDiscovery = dfDiscoverer.lookup();
			if (dfDiscovery == null) {
				logMessage("No DF answered the lookup");
				return null;
			}
			dfUrl = dfDiscovery.getData();
		} else {
			String dfHost = daSettings.getDfSystem().getHost();
			int dfPort = daSettings.getDfSystem().getPort();
			// This exception is caught in register, so a bad entry is logged and retried on every
			// attempt instead of stopping the thread.
			if ((dfHost == null) || (dfPort == 0))
				throw new Exception("DA: DF info not valid in SaComm.sections");
			dfUrl = "//"+dfHost.trim()+":"+dfPort+"/"+"DF";
		}
		MpsaSubSystemInfo dfSubSysInfo = new MpsaSubSystemInfo("DF", mpsaSubSystemInfo.getOs(),
			mpsaSubSystemInfo.getSaVersion(), mpsaSubSystemInfo.getOsVersion(), saSystemId, dfUrl);
		// The DF data carries this DA's own key. Once stored in dfinfo.ser, it is the key
		// initDaKey reads on the next start.
		return new SaSubSystemData(dfSubSysInfo, daKey);
	}

	/**
	 * Register with the DF, or change the registration when the URL of this
	 * DA differs from the registered one (dareginfo.ser). Nothing is sent when
	 * the registration is still valid.
	 * @return true if this DA is registered
	 */
	private boolean register() {
		// Only a DF loaded from dfinfo.ser reads dareginfo.ser. A freshly located DF always gets a
		// new daRegister.
		SaSubSystemData data = dfData;
		SaSubSystemData regData = null;
		try {
			if (data == null) {
				data = locateDf();
				if (data == null)
					return false;
			} else {
				regData = readSubSystemData(daRegInfoStoreName);
			}
			// Same DF and same URL (ignoring case): nothing is sent, and the stored files are not
			// rewritten.
			if ((regData != null) && regData.getRmiUrl().equalsIgnoreCase(rmiUrl)) {
				dfData = data;
				logMessage("DA registered with "+data.getRmiUrl());
				return true;
			}

			// Naming.lookup or a remote call that fails lands in the outer catch. The attempt then
			// returns false and run retries after retryDelay.
			DfSubSystem df = (DfSubSystem)Naming.lookup(data.getRmiUrl());
			if (regData == null) {
				df.daRegister(mpsaSubSystemInfo, daKey);
			} else {
				try {
					// A changed URL is sent with the existing key. The fallback below registers
					// again under that same key.
					df.daChangeRegistration(daKey, mpsaSubSystemInfo);
				} catch (InvalidSaCommKeyException e) {
					// the DF does not know this DA (any more)
					df.daRegister(mpsaSubSystemInfo, daKey);
				}
			}
			dfData = data;
			logMessage("DA registered with "+data.getRmiUrl());
		} catch (Exception e) {
			logWarning("Can't register with DF: "+e);
			return false;
		}
		// Reached only after a remote registration succeeded. The unchanged path above returns
		// before this.
		storeRegistration();
		return true;
	}

	/**
	 * store DF data (dfinfo.ser) and the registered DA data (dareginfo.ser)
	 */
	private void storeRegistration() {
		try {
			CommonSerialization.serialize(dfData, dfInfoStoreName);
			CommonSerialization.serialize(new SaSubSystemData(mpsaSubSystemInfo, daKey),
				daRegInfoStoreName);
		} catch (Exception e) {
			logProblem("Can't store DA registration info");
		}
	}

	/**
	 * Wait before the next registration attempt; a shutdown request ends the wait.
	 */
	private synchronized void waitForRegistration(long delay) {
		// The method is synchronized so that notify() in shutdownRequest can end the wait early. A
		// delay of 0 or less means the attempt runs at once.
		if (shutdownRequested || (delay <= 0))
			return;
		try {
			wait(delay);
		} catch (InterruptedException ie) {}
	}

	private void addMsgChannel() throws Exception {
		Destination dest = new Destination (msgOutputDir, dfData.getSaSubSystemId(),
			dfData.getRmiUrl(), daKey);
		// Outgoing messages to the DF use the DF's subsystem id, its URL and daKey, so the DF
		// checks them against this DA's registration.
		dfMsgChannelId = Mpsa.instance().addMsgChannel(dest, 1);
		logMessage(dfMsgChannelId.toString());
	}

	public synchronized void shutdownRequest() {
		// Unbinding first stops new remote calls. The flag and notify() end a registration wait,
		// and the queue shutdown wakes the router blocked in get().
		stopListener();
		shutdownRequested = true;
		notify();
		logMessage("stopping DA message senders ... done");
		messageQueue.shutdownRequest();
	}

	/**
	 * Event from the DF: the DF is available again.
	 */
	public void lifecycleEvent(int eventType) {
		// Events arriving before the DF channel exists are ignored.
		if (dfMsgChannelId != null)
			Mpsa.instance().systemHeartbeat(dfMsgChannelId);
	}

	protected void stopListener() {
		try {
			// The unbind uses an empty host, while startListener binds with the
			// java.rmi.server.hostname value.
			Naming.unbind("//:"+port+"/"+"DA");
			logMessage("DA Listener stopped");
		} catch (Exception e) {
			logProblem ("Can't unbind DA listener");
		}
	}

	protected void startListener() throws Exception {
		logMessage("create and export DA remote object");
		// The DF calls with the key this DA registers with.
		daSystem = new DaSubSystemImpl(this, daKey, port);
		String rmiHostName = System.getProperty ("java.rmi.server.hostname");
		// rebind replaces any stale binding left under the same name.
		Naming.rebind("//" + rmiHostName + ":" + port + "/" + "DA", daSystem);
		logMessage("DASystem bound ");
	}

	public void run() {
		try {
			startListener();
		} catch (Exception e) {
			logProblem ("Can't start DA System "+e.toString());
			return;
		}

		// register with the DF: first after the initial delay, then retried
		long delay = daSettings.getInitialRegAttemptDelay();
		long retryDelay = daSettings.getRegRetryAttemptDelay();
		// With no retry delay configured, attempts are repeated every SaConstants.ONE_MINUTE.
		if (retryDelay <= 0)
			retryDelay = SaConstants.ONE_MINUTE;
		while (!shutdownRequested) {
			waitForRegistration(delay);
			if (shutdownRequested || register())
				break;
			delay = retryDelay;
		}

		// addMsgChannel reads dfData, which is non-null here because register() returned true.
		if (!shutdownRequested) {
			try {
				addMsgChannel();
			} catch (Exception e) {
				logProblem ("Can't start DA System "+e.toString());
				return;
			}
			// ready becomes true only after registration and the DF channel exist.
			ready = true;
			// A configured agent that is not enrolled yet sends its enrollment request now.
			if (!MpsaInitialization.isEnrolled())
				new EnrollmentUpdate(new ArrayList()).execute();
		}

		String message = null;
		while (!shutdownRequested) {
			try {
				// get() blocks until a message arrives or shutdown wakes it. The flag is checked
				// again before routing.
				message = (String)messageQueue.get();
				if (!shutdownRequested)
					routeMessage(message);
			} catch (InterruptedException ie) {
				if (shutdownRequested)
					logMessage ("Shuting down Message Router...");
			} catch (Exception ie) {
				logProblem("Can't route message "+message+" "+ie.toString());
				// A message that fails to route has its file deleted, so it is not retried.
				if (message != null) {
					try {
						new File (message).delete();
					} catch (Exception e1) {}
				}
			}
		}

		logMessage("DA shutdown complete");
		ready = false;
	}

	/**
	 * Messages addressed to this DA are processed here, all others go to the DF.
	 */
	private void routeMessage(String msg) throws Exception {
		SaMessage message = readMessage(msg);
		logger.fine("routing msg ... "+message);

		// An expired message is dropped before any delivery or processing.
		if (message.ttlExceeded()) {
			logWarning ("TTL exceeded for message "+msg);
			message.getFile().delete();
			return;
		}
		SaMessageDestination deliveryAddress = message.getDeliveryAddress();

		// A message addressed to this DA is processed locally; any other is sent to the DF marked
		// with this system as sender.
		if (deliveryAddress.matches(mpsaSubSystemInfo)) {
			processMessage(message);
		} else {
			message.setSendingSys(saSystemId);
			Mpsa.instance().sendMessage(message, dfMsgChannelId);
		}
		// The in file is deleted once it has been handed on. If handing on throws, run deletes it
		// instead.
		message.getFile().delete();
	}

	protected void processMessage(SaMessage message) {
		try {
			// Failures are only logged. routeMessage still deletes the in file afterwards.
			String msg = storeMessage(message, msgProcessDir);
			MessageProcessorTask task = new MessageProcessorTask(msgProcessDir,
				msg);
			Mpsa.instance().addTaskForExecution(task, 1, message.getSyncMode());
		} catch (java.lang.Exception e) {
			logProblem("can't process a message: "+e.toString());
		}
	}

	public void sendMessage (SaMessage msg) throws Exception {
		receive(msg);
	}

	protected void logMessage(String message) {
		logger.fine(message);
	}

	private void logProblem(String problem) {
		logger.severe(problem);
	}

	private void logWarning(String problem) {
		logger.warning(problem);
	}

	private static Logger logger = Logger.getLogger("DaThread");

	private DaSettings daSettings;

	private DaSubSystemImpl daSystem;

	//the DF this DA is registered with, and the key for both directions
	private SaSubSystemData dfData;
	private SaCommKey daKey;
	private MsgChannelId dfMsgChannelId;

	private String dfInfoStoreName;
	private String daRegInfoStoreName;
}
