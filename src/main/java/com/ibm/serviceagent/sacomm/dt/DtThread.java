/*
 * Runs the Data Tunnel. The constructor creates the dt directories (in, msg, out, dr), builds this
 * subsystem's info and a single DF entry in dfInfo, queues what loadMessageInfo finds in the in
 * directory, and resubmits what it finds in msg. run binds the RMI object, opens a channel for
 * each DF entry, and then loops: it takes message paths from the queue and routes each to matching
 * DFs, to local processing or to all DFs. shutdownRequest sets the flag that ends the loop. dfInfo
 * is shared with the RMI object, and routing and key checks both lock it.
 */
package com.ibm.serviceagent.sacomm.dt;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.msg.MessageProcessorTask;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.msg.SaMessageDestination;
import com.ibm.serviceagent.sacomm.net.MessageQueue;
import com.ibm.serviceagent.sacomm.net.MpsaSubSystemInfo;
import com.ibm.serviceagent.sacomm.net.SaCommKey;
import com.ibm.serviceagent.sacomm.net.SaSubSystemData;
import com.ibm.serviceagent.sacomm.net.SaThread;
import com.ibm.serviceagent.sacomm.net.SubSystemUrl;
import com.ibm.serviceagent.sacomm.sender.Destination;
import com.ibm.serviceagent.sacomm.sender.MsgChannelId;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.WaitForSchedulerCommand;

import java.io.File;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

/** Service Agent Data Tunnel communication thread.
 */

public class DtThread extends SaThread {
	
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	public DtThread(DtSettings settings) throws Exception {
		// The same literal 3 is also passed to addMsgChannel, MsgChannelId and addTaskForExecution
		// below.
		super (3);
		
		 /* Parse settings and remember in instance variables */
		 dtSettings = settings;
		 notifyAvailability = settings.getNotifyAvail();
		 subSysRootDir = new File (SaLocation.getCommDir(), "dt");
		 // If checkPath returns false for any directory, construction aborts with an Exception
		 // naming that path, so later steps may assume all five directories exist.
		 if (SaFile.checkPath(subSysRootDir)==false) {
			throw new Exception("DT dir ("+subSysRootDir.getAbsolutePath()+") can't be created");
		 } 
				
		 msgInDir = new File (subSysRootDir, "in");
		 if (SaFile.checkPath(msgInDir)==false) {
	        throw new Exception("DT msg in dir "+msgInDir.getAbsolutePath()+") can't be created");
		 }
		 msgProcessDir = new File (subSysRootDir, "msg");
		 if (SaFile.checkPath(msgProcessDir)==false) {
			throw new Exception("DT msg proc. dir ("+msgProcessDir.getAbsolutePath()+") can't be created");
		 }
		 msgOutputDir = new File (subSysRootDir, "out");
		 if (SaFile.checkPath(msgOutputDir)==false) {
			 throw new Exception("DT msg out dir ("+msgOutputDir.getAbsolutePath()+") can't be created");
		 }	
		 
		 drDir = new File (subSysRootDir, "dr");
		 if (SaFile.checkPath(drDir)==false) {
		    throw new Exception("DR dir ("+drDir.getAbsolutePath()+") can't be created");
		 }	
		 
		 
		 
			
		 /* Build this subsystem's info and its URL for RMI binding */
		 initSubSystemInfo();
		 
		 
		 // This must follow initSubSystemInfo, because the DF entry copies its OS, version and
		 // system id from mpsaSubSystemInfo.
		 initDfSubSystemsInfo();
		 
		 /* Message queue holds the paths of incoming messages */
		 messageQueue = new MessageQueue(); 
		 
		 // Paths queued here before run starts are routed as soon as the loop begins.
		 messageQueue.put(loadMessageInfo(msgInDir));
		 
		 
		 Mpsa.instance().getTaskProcessor().addDtTask(new WaitForSchedulerCommand(20000L, "SDR_COMMUNICATION"), true);
		 
		 /* Process messages left over from a previous run */
		 ArrayList msgToProcess = loadMessageInfo(msgProcessDir);
		 // Leftovers in the msg directory go to processMessage directly rather than onto the
		 // queue, so routeMessage never sees them.
		 for (int i = 0; i<msgToProcess.size(); i++) {
			processMessage((String)msgToProcess.get(i));
		 }
		 
		 logMessage("DT initialization OK");
	}
	
		
	public String getRmiUrl() { return rmiUrl; }
	
	public File getDrDir() {return drDir;}

	/**
	 * Builds exactly one DF entry, keyed by its subsystem id. Its URL comes from the configured DF
	 * port, its key from the configured comm key and its id, and its OS and version fields are
	 * copied from this DT's info. A localhost URL whose port differs from this thread's port is
	 * rewritten: configured port 1100 with port 1099 gives //localhost:1099/DF. If check() fails,
	 * construction fails.
	 */
	private void initDfSubSystemsInfo() throws Exception {
		dfInfo = new HashMap();
		int currentPort = port;
		String dfUrl = "//localhost:"+dtSettings.getDfSystem().getPort()+"/"+"DF";
		MpsaSubSystemInfo dfSubSysInfo = new MpsaSubSystemInfo("DF", mpsaSubSystemInfo.getOs(), mpsaSubSystemInfo.getSaVersion(),
															mpsaSubSystemInfo.getOsVersion(), saSystemId, dfUrl);
		String dfSubSysId = dfSubSysInfo.getSubSysId();
		SaCommKey dfKey = new SaCommKey(dtSettings.getDfSystem().getCommKey(), dfSubSysId);

		if (needChange(dfSubSysInfo.getRmiUrl())) {
		    	dfSubSysInfo.setRmiUrl("//localhost:"+currentPort+"/"+"DF");
		}

		if (dfSubSysInfo.check() && (dfKey != null))
			dfInfo.put(dfSubSysId, new SaSubSystemData(dfSubSysInfo, dfKey));
		else 
			throw new Exception ("invalid DF data ");
	}

	/**
	 * Returns true only for a parseable URL whose host is localhost, in any case, and whose port
	 * differs from this thread's port. A malformed URL or another host gives false, so the URL is
	 * left as it is.
	 */
	private boolean needChange(String urlStr) {
		int currentPort = port;
		try {
			SubSystemUrl url = new SubSystemUrl(urlStr);
			if ("localhost".equalsIgnoreCase(url.getHost())) {
				if (url.getPort() != currentPort)
					return true;
                	} 
        	} catch (MalformedURLException e) {
        	}
		return false;
	}

	/**
	 * Called from run after the listener is bound. It creates dfMsgChannels and fills it with the
	 * channel id returned for each DF, keyed by DF id, so the map exists before the routing loop
	 * first calls deliverToDFSender.
	 */
	private void addMsgChannels() throws Exception {
		dfMsgChannels = new HashMap();
		
		ArrayList dfList = new ArrayList(dfInfo.values());
		for (int i=0; i<dfList.size();i++) {
			SaSubSystemData data = (SaSubSystemData)dfList.get(i);
			MpsaSubSystemInfo dfSubSysInfo = data.getMpsaSubSystemInfo();
			SaCommKey dfKey = data.getKey();
			String dfSubSysId = dfSubSysInfo.getSubSysId();
				
			
										
			Destination dest = new Destination (msgOutputDir, dfSubSysId, dfSubSysInfo.getRmiUrl(), dfKey);
			MsgChannelId channel = Mpsa.instance().addMsgChannel(dest, 3);
			dfMsgChannels.put(dfSubSysId, channel);
			logMessage(channel.toString());
		}
	}
	

	private String listDFs() {
		StringBuffer buffer = new StringBuffer("Registered DF systems:"+SaConstants.NL);
		synchronized(dfInfo) {
		    ArrayList dfList = new ArrayList(dfInfo.values());
		    for (int i=0; i<dfList.size();i++) {
			SaSubSystemData data = (SaSubSystemData)dfList.get(i);
			MpsaSubSystemInfo dfSubSysInfo = data.getMpsaSubSystemInfo();
			buffer.append(dfSubSysInfo.toString()).append(SaConstants.NL);
		    }
		}
		return buffer.toString();
	}
	
	private String getDfUid(String property) {
		if (property.startsWith("df") == false) return null;
		int firstDot = property.indexOf(".");
		if (firstDot==-1) return null;
		int secDot = property.indexOf(".", firstDot+1);
		if (secDot==-1) return null;
		String id = property.substring(firstDot+1, secDot).trim();
		return id;
	}

	
	
	/**
	 * The host comes from the java.rmi.server.hostname property: host h and port 1099 give
	 * //h:1099/DT. If the property is unset, the host part becomes the text null.
	 */
	private void initSubSystemInfo() throws Exception {
		String host = System.getProperty("java.rmi.server.hostname");
		rmiUrl = "//"+host+":"+port+"/"+"DT";
		mpsaSubSystemInfo = new MpsaSubSystemInfo ("DT", 
													SaConstants.OS_NAME, 
													saVersion, 
													SaConstants.OS_VERSION, 
													saSystemId, 
													rmiUrl);		
	}
	
	/**
	 * The flag is set before the queue is shut down, so a path taken from the queue after this
	 * point is not routed and the loop exits.
	 */
	public void shutdownRequest() {
		shutdownRequested = true;
		stopListener();
        logMessage("stopping DT message senders ... done");
		messageQueue.shutdownRequest();
	}
	
	/**
	 * Every lifecycle event, whatever its type, is reported as a heartbeat for the channel built
	 * from the sender's subsystem id.
	 */
	public void lifecycleEvent(int eventType, String id) {			
		Mpsa.instance().systemHeartbeat(new MsgChannelId(3, id));
	}
	
	protected void stopListener() {
		// A failure to unbind is only logged, so shutdown carries on.
		try {
			Naming.unbind("//:"+port+"/"+"DT");
			logMessage("DT Listener stopped");
		} catch (Exception e) {
            logProblem ("Can't unbind DT listener");
		}
	}
	
	public void run() {
		// If the listener or the channels cannot be set up, the error is logged and the thread
		// ends without setting ready and without routing anything.
		try {
			startListener();
			addMsgChannels();
		} catch (Exception e) {
            logProblem ("Can't start DF System "+e.toString());
			return;
		} 
			
		ready = true;
		String message = null;
 		while (!shutdownRequested) {
			try {
		        message = (String)messageQueue.get();
		        if (!shutdownRequested)
					routeMessage(message);					
			} catch (InterruptedException ie) {
				if (shutdownRequested)
					logMessage ("Shuting down Message Router...");
			} catch (Exception ie) {
					// A message that fails to route is logged and its file is deleted, so it is
					// not retried.
					logProblem("Can't route message "+message+" "+ie.toString());
					if (message != null) {
						try {
							 new File (message).delete();
					    } catch (Exception e1) {}
				    }
			}
		}
			
		logMessage("DT shutdown complete");
		ready = false;
	}
				
		
	/**
	 * Sends the message to each DF whose info matches the delivery address, or to every DF when
	 * canBeForDa is true, and also processes it locally when it is addressed to this DT or to DR.
	 * If no one took it, the TTL is raised once and checked, then raised again before each DF
	 * send: with a TTL of t and two DFs, the check sees t+1 and the sends happen at t+2 and t+3.
	 */
	private void routeMessage(String msg) throws Exception {
				
			
		SaMessage message = readMessage(msg);
		logger.fine("routing msg ... "+message);
			
		// An expired message is deleted before any delivery is tried.
		if (message.ttlExceeded()) {
			logWarning ("TTL exceeded for message "+msg);
			message.getFile().delete();
			return;
		}
		SaMessageDestination deliveryAddress = message.getDeliveryAddress();
			
		boolean delivered = false;
			
		Iterator i = null;
		Collection systemInfos = null;                  // reused below when the message was not delivered
		SaSubSystemData saSystemData = null;
		MpsaSubSystemInfo saSubSysInfo = null;
		String saSubSysId = null;
			
		// Because the dfInfo lock is held through the matching and the sends, key checks in
		// DtSubSystemImpl wait until this part finishes.
		synchronized (dfInfo) {
		    systemInfos = dfInfo.values();
		    i = systemInfos.iterator();
		    while (i.hasNext()) {
			    saSystemData = (SaSubSystemData)i.next();
			    saSubSysInfo = saSystemData.getMpsaSubSystemInfo();
			    saSubSysId = saSubSysInfo.getSubSysId();
			    if (deliveryAddress.matches(saSubSysInfo) || deliveryAddress.canBeForDa()) {
				    deliverToDFSender(saSubSysId, message);
				    delivered = true;
			    }
		    } // while
		    if (deliveryAddress.matches(mpsaSubSystemInfo) || deliveryAddress.isForDr()) {		
			    processMessage(message);
			    delivered = true;
		    }
		}
				
		if (!delivered) {
			message.incrementTtl();
			if (!message.ttlExceeded()) {	
			    logger.fine("send to DFs for delivery...");
				i = systemInfos.iterator();  // reset iterator to beginning of systemInfos collection
				while (i.hasNext()) {
					saSystemData  = (SaSubSystemData)i.next();
					saSubSysInfo = saSystemData.getMpsaSubSystemInfo();
					saSubSysId = saSubSysInfo.getSubSysId();
					message.incrementTtl();
					deliverToDFSender(saSubSysId, message);
				} // while
			} // if !ttlExceeded
		} // if delivered

		// Reaching this line means the message was sent, handed to processing or dropped after the
		// TTL rise, and the incoming file is removed in each case.
		message.getFile().delete();
	}

	/**
	 * Stores the message in the msg directory and queues a MessageProcessorTask for the stored
	 * name, so routeMessage can then delete the incoming file. Failures are only logged, so
	 * routing still counts the message as delivered.
	 */
	protected void processMessage(SaMessage message) {
		try {
			String msg = storeMessage(message, msgProcessDir);
			MessageProcessorTask task = new MessageProcessorTask(msgProcessDir,
			msg);
			Mpsa.instance().addTaskForExecution(task, 3, message.getSyncMode());
		} catch (java.lang.Exception e) {
			logProblem("can't process a message: "+e.toString());
		}
	}
	
	/**
	 * Before each send, the sending system is set to this DT's id. An id with no channel only logs
	 * a warning, and the caller still counts the message as delivered.
	 */
	private void deliverToDFSender(String id, SaMessage message) throws Exception {
		MsgChannelId msgChannel = null; 
		synchronized (dfMsgChannels) {
		    msgChannel = (MsgChannelId)dfMsgChannels.get(id);
		}
		
		if ( msgChannel != null ) {
		    logger.fine("sending to DF....");
			message.setSendingSys(mpsaSubSystemInfo.getSubSysId());
			Mpsa.instance().sendMessage(message, msgChannel);
			logger.fine("...sending ok");
		} else {
			logWarning("DF id "+id+" is uknown");
		}		
			
	}
	
	/**
	 * Returns the live map field itself, which DtSubSystemImpl keeps and locks.
	 */
	public java.util.HashMap getDfInfo() {return dfInfo;}

	/**
	 * Exports the remote object on this thread's port, then binds it under the name DT at the
	 * hostname property, replacing any earlier binding.
	 */
	protected void startListener() throws Exception {
		logMessage("create and export DT remote object");
		dtSystem = new DtSubSystemImpl(this, port);
		String rmiHostName = System.getProperty ("java.rmi.server.hostname");
		Naming.rebind("//" + rmiHostName + ":" + port + "/" + "DT", dtSystem);
		logMessage("DTSystem bound ");
	}
	
	/**
	 * Goes through receive, the same method DtSubSystemImpl uses for collections that arrive over
	 * RMI.
	 */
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
		
	private static Logger logger = Logger.getLogger("DtThread");
	
	/**
	 * Maps a DF subsystem id to the SaSubSystemData that holds that DF's info and comm key.
	 */
	private HashMap dfInfo;
	private File drDir;
	
	/**
	 * Maps a DF subsystem id to the MsgChannelId returned by addMsgChannel; it is filled in run
	 * before routing starts.
	 */
	private HashMap dfMsgChannels;
	
	private DtSubSystemImpl dtSystem;
	
	private DtSettings dtSettings; 
}
