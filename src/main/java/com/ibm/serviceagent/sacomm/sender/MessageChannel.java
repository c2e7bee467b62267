package com.ibm.serviceagent.sacomm.sender;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.exceptions.MessageChannelCreationException;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.sacomm.net.SaCommKey;
import com.ibm.serviceagent.sacomm.net.SaSubSystem;
import com.ibm.serviceagent.sacomm.pool.TaskProcessor;
import com.ibm.serviceagent.utils.Custodian;
import com.ibm.serviceagent.utils.FilenameComparator;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.logging.Logger;

/**
 * 
 * This object is an abstract representation of a location where all the
 * messages that must be sent to a target subsystem are stored.
 * <h2>Identification</h2>
 * Each message source is univocally identified by the couple
 * {@link MessageChannel#destination} and the
 * {@link MessageChannel#senderThread} that this
 * source is assigned to.
 * <h2>Sending messages</h2>
 * Each {@link MessageChannel} contains a {@link Destination} which is necessary
 * for sending all the messages belonging to the sourc instance. A message source
 * can be in three states:
 * <ul>
 * <li> {@link MessageChannel#READY} when no errors are detected while connecting with
 * target and no message transfer is going on</li>
 * <li>{@link MessageChannel#SENDING}: when some message is going to be sent
 * by some source thread </li>
 * <li>{@link MessageChannel#ERROR}: when an exception has
 * occurred after trying to send a sequence of messages to a target.</li>
 * </ul>
 * 
 */
public class MessageChannel {
	// ------------------------------------------------------------------------
	// Message channel status are the followings
	// ------------------------------------------------------------------------
	public static final int READY = 0;

	public static final int SENDING = 1;

	public static final int ERROR = 2;

	public static final int MAX_MSG = 50;

	// ---------------------------------------------------
	// -- sennder status --
	// ---------------------------------------------------

	public static final int SEND_SUCCESS = 5;

	public static final int SEND_FAILURE = 6;

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	private long lastPurge;

	// -------------------------------------------------------------------------
	// --- fields ---
	// ------------------
	
	/** the message channel id */
	private MsgChannelId channelId;
	
	/** see {@link Destination} */
	private Destination destination;

	/** sender thread to which this channel belongs */
	private int senderThread;

	/**
	 * Number of consecutive errors detected while trying to send messages to
	 * the target
	 */
	private int consecutiveErrors = 0;

	/** This is the list of messages that have been enqueued for sending */
	private ArrayList msgToSend = null;

	/** The directory where the messages are stored */
	private File messageDir = null;

	/** Status of the source */
	private int status;

	/** True if the target is running locally */
	private boolean targetIsLocal = false;

	private DestinationFilenameFilter filter = null;

	private FilenameComparator timestampComparator = null;

	private static Logger logger = Logger.getLogger("MessageChannel");

	private long msgPurgingFreq;

	private long msgExpInterval;

	//the reference to the requests maps
	private SendRequestManager sendRequestManager = null;

	private String subSysId;

	// -------------------------------------------------------------------------
	// --- ctor ---
	// ------------------

	/**
	 * A new source instance. If requested, the target is notified
	 * about the availability of this host.
	 */
	MessageChannel(int senderThread, Destination destination, SendRequestManager sendRequestManager, boolean notify)
			throws MessageChannelCreationException {
		
		this.senderThread = senderThread;
		this.destination = destination;
		this.sendRequestManager = sendRequestManager;
		this.subSysId = destination.getSubSysID();
		this.channelId = new MsgChannelId(senderThread,subSysId);
		this.messageDir = new File(destination.getMessageDir());
		this.status = READY;

		// Must run before notifyTarget, which reads targetIsLocal.
		checkTargetHost();
		if (notify) {
			notifyTarget();
		}
		this.filter = new DestinationFilenameFilter(this.subSysId);

		this.timestampComparator = new FilenameComparator(this.subSysId);
		try {
			Custodian custodian = new Custodian();
			this.msgPurgingFreq = SaDateTime.interpretTimeIntervalString(custodian.getMessageCheckInterval());
			this.msgExpInterval = SaDateTime.interpretTimeIntervalString(custodian.getMessageExpiration());
		} catch (Exception e) {
			throw new MessageChannelCreationException("Can't create MessageChannel for " + destination
					+ " Custodian: " + e.getMessage());
		}
		// Expired messages are removed once at creation; purge(true) later throttles to the
		// configured check interval.
		purge();
	}

	MessageChannel(int send, Destination dest, SendRequestManager srm) throws MessageChannelCreationException {
		this(send, dest, srm, true);
	}

	// -------------------------------------------------------------------------
	// ------ standard getters -------
	// -----------------------------
	FilenameFilter getFilenameFilter() {
		return filter;
	}
	/**
	 * Removes the expired messages of this channel from the message directory
	 */	
	void purge() {
		MessageExpirationFilter msgExpFilter = new MessageExpirationFilter(subSysId, msgExpInterval);
		Custodian.purgeMessages(this.messageDir, msgExpFilter);
	}

	void purge(boolean optimize) {
		long now = System.currentTimeMillis();
		// With optimize set, a purge runs at most once per msgPurgingFreq milliseconds; lastPurge
		// starts at 0, so the first call always purges.
		if (optimize && (now - lastPurge) <= msgPurgingFreq) {
			return;
		}
		purge();
		lastPurge = System.currentTimeMillis();
	}
	
	/**
	 * Retrieves the filename comparator to be used for sorting
	 */
	Comparator getFilenameComparator() {
		return timestampComparator;
	}

	/**
	 * @return whether the target is running locally on this host
	 */
	boolean isTargetLocal() {
		return targetIsLocal;
	}

	String getDestSubSysId() {
		return subSysId;
	}

	SaSubSystem getProxy() {
		return destination.getProxy();
	}

	public String getRmiUrl() {
		return destination.getRmiUrl();
	}

	int getSenderThread() {
		return senderThread;
	}

	public SaCommKey getCommKey() {
		return destination.getCommKey();
	}

	public File getMessageDir() {
		return messageDir;
	}


	// -------------------------------------------------------------------------
	// ------ standard setters -------
	// -----------------------------

	void setProxy(SaSubSystem saSubSystem) {
		destination.setProxy(saSubSystem);
	}

	// ---------------------------------------------------------
	// Methods to support status
	// --------------------------------
	synchronized int getStatus() {
		return status;
	}

	synchronized boolean canSend() {
		return status != SENDING && messageAvailable();
	}

	/**
	 * Notifies to the target that heartbeat messages must be sent up to this
	 * host.
	 */
	private void notifyTarget() {
		if (targetIsLocal) {
			return;
		}
		int procQueue = 0;
		// Sender threads 1, 2, 3 map to the DA, DF, DT queues; any other number skips
		// notification.
		if (senderThread == 1) {
			procQueue = TaskProcessor.DA_QUEUE;
		} else if (senderThread == 2) {
			procQueue = TaskProcessor.DF_QUEUE;
		} else if (senderThread == 3) {
			procQueue = TaskProcessor.DT_QUEUE;
		} else {
			return;
		}

		AvailabilityNotifier notifier = new AvailabilityNotifier(destination);
		Mpsa.instance().addTaskForExecution(notifier, procQueue, false);
	}

	/**
	 * A target is local if its host is localhost
	 */
	private void checkTargetHost() {
		String url = destination.getRmiUrl();
		//TODO this is dangerous w.r.t. to the hostname returned by
		// the rmi endpoint
		String targetHost = url.substring(2, url.indexOf(":"));
		if ("localhost".equalsIgnoreCase(targetHost)) {
			targetIsLocal = true;
		} else {
			targetIsLocal = false;
		}
	}

	/** Two channels are equal if sender thread and destination subsystem id are equal */
	public boolean equals(Object obj) {
		int anotherSender = ((MessageChannel) obj).getSenderThread();
		String anotherUID = ((MessageChannel) obj).getDestSubSysId();
		// Throws ClassCastException for non-MessageChannel objects.
		return (senderThread == anotherSender && anotherUID.equals(subSysId));
	}

	public int hashCode() {
		// Consistent with equals since both use the sender thread and subsystem id.
		return (subSysId.hashCode() + (new Integer(senderThread)).hashCode());
	}

	/**
	 * Adds a message to the source directory and if necessary adds this channel
	 * to the send channels of the sender thread. The sender thread works on
	 * these particular channels basically in two ways: a) by sending directly
	 * messages stored in memory as soon as they are added to this channel b) by
	 * cataloging and sending all the messages existing in this channel
	 * directory
	 * 
	 * @param message
	 *            the message to store
	 */
	void addMessage(SaMessage message) throws IOException {
		// The message is on disk before the channel is queued, so a send job always finds it.
		storeMessage(message);
		synchronized (this) {
			// A channel in SENDING or ERROR is not queued again; success() or a heartbeat
			// re-queues it.
			if (status == MessageChannel.READY) {
				sendRequestManager.addPending(this.channelId);
			}
		}
	}

	/**
	 * Binds this channel to a SendJob object. A SendJob instance contains the
	 * necessary resources for the sender thread to perform message transfer
	 * operations. Once the job has been obtained by the sender thread, it
	 * should not be considered for sending by the messagesender thread itself.
	 * The status is set atomically to SENDING
	 */
	synchronized SendJob getJob() {
		if (!canSend()) {
			// Callers must check canSend() first; a channel already SENDING or with no files makes
			// this throw.
			throw new IllegalStateException("MessageSource.getJob ()");
		}
		// notify to the source that a job has been started
		status = SENDING;
		return new SendJob(this);
	}

	/**
	 * The sender thread provides a feedback to this source about its sending
	 * activity
	 * 
	 * @param sendStatus
	 *            SEND_SUCCESS or SEND_FAILURE
	 * @param data
	 *            success: the target's proxy; error: an exception
	 */
	synchronized void sendStatusUpdate(int sendStatus, Object data) {
		if (sendStatus == SEND_SUCCESS) {
			// A null proxy keeps the cached one.
			success((SaSubSystem) data);
		} else if (sendStatus == SEND_FAILURE) {
			errorDetected((Exception) data);
		}
	}

	// -------------------------------------------------------------------------
	// ------ local methods --------
	// -----------------------------
	private void errorDetected(Exception exception) {
		// if some error occurred while trying to send message to the target,
		// a waiting is imposed before the next sernding attempt towards the
		// same target
		consecutiveErrors++;
		long waitPeriod;
		// Back-off steps: errors 1-5 wait 1 minute, then 5, 15, 30 minutes, 1 hour, 12 hours, and
		// 24 hours from the eleventh on. 12 hours is 43,200,000 ms and 24 hours is 86,400,000 ms,
		// both within int range.
		if (consecutiveErrors <= 5) {
			waitPeriod = 60 * 1000; // back off for a minute
		} else if (consecutiveErrors == 6) {
			waitPeriod = 5 * 60 * 1000; // back off for five minutes
		} else if (consecutiveErrors == 7) {
			waitPeriod = 15 * 60 * 1000; // back off for 15 minutes
		} else if (consecutiveErrors == 8) {
			waitPeriod = 30 * 60 * 1000; // back off for 30 minutes
		} else if (consecutiveErrors == 9) {
			waitPeriod = 60 * 60 * 1000; // back off for an hour
		} else if (consecutiveErrors == 10) {
			waitPeriod = 12 * 60 * 60 * 1000; // back off for 12 hours
		} else {
			waitPeriod = 24 * 60 * 60 * 1000; // back off for 24 hours
		}
		status = ERROR;
		sendRequestManager.addPostponed(this.channelId, System.currentTimeMillis() + waitPeriod);
	}

	/**
	 * a heartbeat from the target makes a channel in error ready again
	 */
	synchronized void heartbeatReceived() {
		if (status == ERROR) {
			// Clears the postponement so the channel can be sent to again without waiting out the
			// back-off.
			sendRequestManager.heartbeat(this.channelId);
			status = MessageChannel.READY;
		}
		logger.fine("hearbeat from " + destination.getRmiUrl());
	}

	private void success(SaSubSystem proxy) {
		if (proxy != null) {
			destination.setProxy(proxy);
		}
		consecutiveErrors = 0;
		//clean the message cache
		this.msgToSend = null;
		status = READY;
		// Messages added while SENDING were not queued by addMessage, so the channel is re-queued
		// here if files remain.
		if (messageAvailable()) {
			sendRequestManager.addPending(this.channelId);
		}
	}

	boolean messageAvailable() {
		return availableMessages() > 0;
	}

	int availableMessages() {		
		// listFiles returns null if the directory is missing or unreadable, which makes this throw
		// NullPointerException.
		return messageDir.listFiles(filter).length;
	}

	// ---------------------------------------------------------
	// Methods to store messages into the source directory
	// ------------------------------------
	private void storeMessage(SaMessage msg) throws IOException {
		ObjectOutputStream so = null;
		File file = null;
		String msgFileName = null;
		boolean written = false;
		try {
			//create output stream and get file name
			msgFileName = SaFile.getMsgFileName(this.subSysId);
			// Written under a ".tm" name first so the filter never sees a partly written message.
			file = new File(messageDir, msgFileName + ".tm");
			so = new ObjectOutputStream(new FileOutputStream(file));

			//write the serialized object to the file output stream
			so.writeObject(msg);
			so.flush();
			written = true;

		} finally {
			if (so != null) {
				so.close();
			}

			//rename to the message extension so the sender will be able to 
			//pick up the message.
			try {
				// Renamed only after a complete write, so a partial file never becomes visible
				// as ".msg"; renameTo reports failure by return value, which is ignored.
				if (written) {
					file.renameTo(new File(messageDir, msgFileName + ".msg"));
				}
			} catch (Exception e) {
				//nothing shall be done here
			}
		}

	}

	void updateDestination(String rmiUrl) {
		destination.update(rmiUrl);
	}

	long getLastPurge() {
		return this.lastPurge;
	}

}
