package com.ibm.serviceagent.sacomm.df;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.msg.HostPortUpdateMessage;
import com.ibm.serviceagent.msg.MessageProcessorTask;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.msg.SaMessageDestination;
import com.ibm.serviceagent.sacomm.net.MessageQueue;
import com.ibm.serviceagent.sacomm.net.MpsaSubSystemInfo;
import com.ibm.serviceagent.sacomm.net.MulticastUdp;
import com.ibm.serviceagent.sacomm.net.MulticastUdpClient;
import com.ibm.serviceagent.sacomm.net.MulticastUdpServer;
import com.ibm.serviceagent.sacomm.net.SaCommKey;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;
import com.ibm.serviceagent.sacomm.net.SaSubSystemData;
import com.ibm.serviceagent.sacomm.net.SaThread;
import com.ibm.serviceagent.sacomm.net.SaUdpProtocol;
import com.ibm.serviceagent.sacomm.net.SubSystemUrl;
import com.ibm.serviceagent.sacomm.sender.Destination;
import com.ibm.serviceagent.sacomm.sender.DestinationFilenameFilter;
import com.ibm.serviceagent.sacomm.sender.MsgChannelId;
import com.ibm.serviceagent.utils.Base64;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.MpsaRole;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;
import com.ibm.serviceagent.utils.WaitForSchedulerCommand;
import com.ibm.serviceagent.utils.WaitForSubSystem;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Class representing a separate Dispatcher thread
 */

public class DfThread extends SaThread {

    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";

    //registered DA subsystems, keyed by subsystem id
    private HashMap daInfo;

    private DfSubSystemImpl dfSystem;
    private File dfRootDir;
    private MpsaSubSystemInfo dtInfo;

    //whether the DF broadcasts its availability over multicast
    private boolean broadcast = false;

    //the DT key from SaComm.properties
    //the dt must exist for a DF to be started.
    private SaCommKey dtSaKey;
	private String daInfoStoreName;
	private MsgChannelId dtMsgChannelId;
	private HashMap daMsgChannels;
	private String dtUrl;
	private DfSettings dfSettings;
	private boolean gatewayHasEnrolled = false;

	private static Logger logger = Logger.getLogger("DfThread");
	/**
     * Constructor.
     */
	public DfThread(DfSettings settings)
		throws Exception {
		super(2);
		// Initialize Settings
		dfSettings = settings;
		notifyAvailability = dfSettings.getNotifyAvail();
		subSysRootDir = new File(SaLocation.getCommDir(), "df");
		if (! SaFile.checkPath(subSysRootDir))
			throw new Exception("DF dir (" + 
				subSysRootDir.getAbsolutePath() + ") can't be created");
		
		msgInDir = new File(subSysRootDir, "in");
		if (! SaFile.checkPath(msgInDir))
			throw new Exception("DFmsg input dir (" +
				msgInDir.getAbsolutePath() + ") can't be created");

		msgProcessDir = new File(subSysRootDir, "msg");
		if (! SaFile.checkPath(msgProcessDir))
			throw new Exception("DFmsg input proc dir (" +
				msgProcessDir.getAbsolutePath() + ") can't be created");
	    
		msgOutputDir = new File(subSysRootDir, "out");
		if (! SaFile.checkPath(msgOutputDir))
			throw new Exception("DFmsg out dir (" +
				msgOutputDir.getAbsolutePath() + ") can't be created");

	    initSubSystemInfo();
        initDtSubSystemInfo();
		initDiscovery();
		//check DA registration data
        daInfoStoreName = new File(SaLocation.getCommDir(),
            "dainfo.ser").getAbsolutePath();
		
		daInfo = readDaInfo(daInfoStoreName);
		updateLocalSubSystemInfo();
		
        messageQueue = new MessageQueue();
        //get message files sorted for processing
        messageQueue.put(loadMessageInfo(msgInDir));
        //setup the addresses the DF accepts calls from
        setAcceptedIps();
		//wait for the scheduler
		// Start the Message Processor Task that will allow
		// us to wait until the Local Scheduler/Task Manager starts up.
		if (MpsaRole.isDt()) {
			Mpsa.instance().getTaskProcessor().addDfTask(
				new WaitForSchedulerCommand(20000L,"SDR_COMMUNICATION"), true);
		} else {
			Mpsa.instance().getTaskProcessor().addDfTask(
                new WaitForSubSystem(20000L, this), true);
		}

        //get and process any messages already sorted into msg dir
        ArrayList msgToProcess=loadMessageInfo(msgProcessDir);
        for (int i = 0; i < msgToProcess.size(); i++) {
            processMessage((String)msgToProcess.get(i));
        }
	}

	/*-----------------------------------------------------------------*/
	/* Update the dt and da data stored in memory when their localhost */
	/* URLs point to a port other than the current one.                */
	/*-----------------------------------------------------------------*/
	private void updateLocalSubSystemInfo() {
	    SaSubSystemData currentDaData = null;
	    MpsaSubSystemInfo localDaInfo = null;
		String changeDaUrl=null;
		boolean needSaveChange = false;
		
		// Only the first stored DA whose localhost URL names a different port is rewritten per
		// call; any further stale DA entries keep their old port.
		int currentPort = port;
		//See if any of the daInfo stored in memory needs to be updated
		Iterator i = daInfo.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			currentDaData = (SaSubSystemData)e.getValue();
			needSaveChange = needChange(currentDaData.getRmiUrl());
			if (needSaveChange) {
				changeDaUrl = (String) e.getKey();
				localDaInfo = currentDaData.getMpsaSubSystemInfo();
				break;
				
			}
		}
		// The rewritten entry replaces the old one under the same key in memory only; dainfo.ser
		// is not written here, so the disk copy keeps the old URL until the next storeDaInfo.
		if (changeDaUrl != null) {
			localDaInfo.setRmiUrl("//localhost:"+currentPort+"/"+
					"DA");
			daInfo.put(changeDaUrl, new SaSubSystemData(localDaInfo, 
					currentDaData.getKey()));
		}
			
		// The DT URL is rewritten the same way, e.g. "//localhost:1099/DT" with a current port of
		// 2000 becomes "//localhost:2000/DT".
		if (needChange(dtInfo.getRmiUrl())) {
			dtInfo.setRmiUrl("//localhost:" + currentPort + "/" +
    				"DT");
		}
		
	}

	/*-----------------------------------------------------------------*/
	/* Check whether a URL points to localhost on a port other than    */
	/* the current one.                                                */
	/*-----------------------------------------------------------------*/
    private boolean needChange(String urlStr) {
		// Returns true only for a parsable URL whose host is "localhost" (any case) and whose port
		// differs; a malformed URL or another host never counts as a change.
		int currentPort = port;
		try {
			SubSystemUrl url = new SubSystemUrl(urlStr);
			if (("localhost".equalsIgnoreCase(url.getHost())) &&
					(url.getPort() != currentPort)) {
				return true;
			}
		} catch (MalformedURLException e) {
			return false;
		}
		return false;
    }

	/*-------------------------------------------------------*/    
	/* check if we need to start UDP broadcast and listening */
	/*-------------------------------------------------------*/    
	private void initDiscovery() {
		broadcast = dfSettings.broadcast();
		if (broadcast) {
			//check for broadcast settings
			broadcastGroup = dfSettings.getBroadcastGroup();
			if (broadcastGroup == null)
				broadcastGroup = "239.1.2.3";
            broadcastPort = dfSettings.getBroadcastPort();
			if (broadcastPort == 0)
				broadcastPort = 5557;
		}
	}

    /*-------------------------------------------------------*/
    /* initilize DT sub system data                          */
    /*-------------------------------------------------------*/
    private void initDtSubSystemInfo() throws Exception {

        //get ip address/port of the DT
        String dtHost=dfSettings.getDtSubSystem().getHost();
        int dtPort =dfSettings.getDtSubSystem().getPort();
        // A DF cannot start without a DT address: a null host or port 0 aborts construction.
        if ((dtHost == null) || (dtPort == 0))
            throw new Exception("DF: DT info not valid in SaComm.properties");
            
		dtHost=dtHost.trim();
        // With host "dthost" and port 1099 the URL becomes "//dthost:1099/DT", after trimming the
        // host.
        dtUrl="//"+dtHost+":"+dtPort+
		"/" + "DT";
        
    	//get the key for the dt from SaComm.properties
		String dtKeyAsStr = dfSettings.getDtSubSystem().getCommKeyAsStr();
        if (dtKeyAsStr == null)
            throw new Exception("DF: dt.key is missing in SaComm.properties");

        dtKeyAsStr=dtKeyAsStr.trim();
        //take the OS info from the local subsystem
		String os = mpsaSubSystemInfo.getOs();
		String sav = mpsaSubSystemInfo.getSaVersion();
		String osv = mpsaSubSystemInfo.getOsVersion();
		dtInfo = new MpsaSubSystemInfo("DT", os, sav, osv,
			saSystemId, dtUrl);
		// The key text is Base64 decoded and bound to the DT subsystem id; a null key aborts
		// construction above.
		dtSaKey = new SaCommKey(
			Base64.decode(dtKeyAsStr), dtInfo.getSubSysId());

    }


	/*-------------------------*/
	/* pass some extra info... */
	/*-------------------------*/
	public String getAdditionalInfo() {
		StringBuffer info = new StringBuffer();
		if (broadcast) {
			info.append("DF Broadcaster: group ip " +
				broadcastGroup + " port " + broadcastPort+SaConstants.NL);
		}
		// Null and empty accepted lists both mean no restriction, so neither adds an accepting
		// line.
		if (acceptedIps == null)
			return info.toString();

		if (acceptedIps.isEmpty()) {
			return info.toString();
		}
		info.append("DF is accepting DAs "+
			acceptedIps.toString());
		return info.toString();
	}

    public String getDaInfoStoreName() {
		return daInfoStoreName;
    }

    /*-----------------------------------------*/
	/* set the addresses DAs are accepted from */
	/*-----------------------------------------*/
	private void setAcceptedIps() {
		acceptedIps = dfSettings.getAcceptedDAs();
		// An empty list is stored as null, which is how the rest of this class and the listener
		// see "no extra addresses".
		if (acceptedIps.isEmpty()) {
			acceptedIps = null;	
		} else {
			logMessage("Accept calls from: " + acceptedIps.toString());
		}
		return;
	}
	
    public SaCommKey getDtKey() {
        return dtSaKey;
    }

    public void sendMessage(SaMessage msg) throws Exception {
        // tell sender to send the message
        receive(msg);
    }

    private void initSubSystemInfo() throws Exception {
		String host = System.getProperty("java.rmi.server.hostname");
		rmiUrl = "//" + host + ":" + port + "/" + "DF";
		mpsaSubSystemInfo = new MpsaSubSystemInfo("DF", SaConstants.OS_NAME,
			saVersion, SaConstants.OS_VERSION, saSystemId, rmiUrl);
    }
   
	
	/**
	 * @param file da registration info file
	 */
	private HashMap readDaInfo(String file)
		throws Exception {
	    HashMap data;
		try {
            // A missing or unreadable dainfo.ser is not fatal; the DF starts with no registered
            // DAs.
            data = (HashMap)CommonSerialization.unserialize(file);
		} catch (Exception e) {
		    logMessage("DA registration info not available");
    		data = new HashMap();
        }
		return data;
	}
	
	
	/**
	 * Shutdown command will be invoked through the rmi 
	 */
	public synchronized void shutdownRequest() {
		// stop listening to remote requests
		stopListener();
		//stop sender thread
		logMessage("Stopping message senders ... ");
		//stop broadcaster if present
		if (broadcaster != null) {
			logMessage("Stopping Broadcaster");
			broadcaster.shutdownRequest();
		}
		// The flag is set before the queue is shut down so the router loop, woken from get(), sees
		// it and exits instead of routing.
		shutdownRequested = true;
		notify();
		//stop the router thread waiting on the message queue
		messageQueue.shutdownRequest();
    }

    public void lifecycleEvent(int eventType, SaCommKey key) {
        String saSubSysId = key.getSaSubSysId();
        //register the subsystem for heartbeat
        Mpsa.instance().systemHeartbeat(
            new MsgChannelId(2, saSubSysId));
    }
    
	/**
	 * stop the RMI Listener.
	 */
	protected void stopListener() {
		//unbind and detach the dispatcher
		try {
			// Unbind uses an empty host, while the bind in startListener uses the
			// java.rmi.server.hostname property.
			String name = "//:"+port+"/" + "DF";
			
			Naming.unbind(name);
		} catch (Exception e) {
			logProblem("can't unbind DF listener: " +
				e.toString());
		}
	}

	/**
	 * launch a remote RMI Listener.
	 */
	protected  void startListener()
		throws Exception {
        //create and export Dispatcher listener
		logMessage("create and export DF remote object");
		// The accepted address list is handed to the remote object, so setAcceptedIps must have
		// run, which the constructor ensures before run calls this.
		dfSystem = new DfSubSystemImpl(this, acceptedIps, port);

		// Bind the remote object in the registry -> listener is up 
		String rmiHostName = System.getProperty("java.rmi.server.hostname");
		Naming.rebind("//" + rmiHostName + ":"
						+ port + "/" + "DF", dfSystem);
		logMessage("DFSystem bound ");
	}

	private void addMsgChannels() throws Exception {
		daMsgChannels = new HashMap();
        //create msg channels for registered DA subsystems  
		ArrayList das = new ArrayList(daInfo.values());
        logMessage(das.size() + " DAs registered");
        for (int i = 0; i < das.size(); i++) {
            addDaMsgChannel((SaSubSystemData)das.get(i));
        }
        //create DT message channel
		Destination dest = new Destination(msgOutputDir, dtInfo.getSubSysId(), 
            dtUrl, dtSaKey);
        // The DT channel is created after the DA channels; routing to the DT relies on
        // dtMsgChannelId, so run must finish this before routing starts.
        dtMsgChannelId = Mpsa.instance().addMsgChannel(dest, 2);
        logMessage(dtMsgChannelId.toString());
        logMessage(" DF MessageSender started");
	}

	private void addDaMsgChannel(SaSubSystemData data) {
		addDaMsgChannel(data, true);
	}

	/**
	 * A failure to add a channel is only logged; the DA stays registered in daInfo but has no
	 * entry in daMsgChannels.
	 */
	private void addDaMsgChannel(SaSubSystemData data, boolean notify) {
		MpsaSubSystemInfo daSubSysInfo = data.getMpsaSubSystemInfo();
		SaCommKey daKey = data.getKey();
		String saSubSysId = daSubSysInfo.getSubSysId();
		try {
		    //create message channel for the DA subsystem
			Destination dest = new Destination(msgOutputDir, saSubSysId,
				daSubSysInfo.getRmiUrl(), daKey);
			MsgChannelId channelID = Mpsa.instance().addMsgChannel(dest,
				2, notify);
			//register the channel locally: channel could be updated
			synchronized(daMsgChannels) {
				daMsgChannels.put(saSubSysId, channelID);
				logMessage("added " + channelID.toString());
			}
		} catch (Exception e) {
			logProblem("Can't register msg channel for '" + 
				saSubSysId+ "'");
		}
	}

    /**
     * Add and update the DA subsystem info in dainfo.ser
     */
    public void daRegister(MpsaSubSystemInfo newDAsaInfo, SaCommKey saKey) 
        throws Exception {

		// Make sure that we have an enrolled Gateway before we allow
		// anything but a Gateway Connector to enroll
		if (!newDAsaInfo.getSaSystemId().equalsIgnoreCase(saSystemId) && !gatewayHasEnrolled) {
			MpsaSystemInfo msi = new MpsaSystemInfo();
			String enrollmentId = msi.getDrSystemId();
			if ("UninitializedAndRequired".equals(enrollmentId)) {
				throw new Exception("Gateway has not been enrolled yet.");
			}
			gatewayHasEnrolled = true;
		}
        String saSubSysId = newDAsaInfo.getSubSysId();
        SaSubSystemData daData=null;
        //register the updated subsys info
        synchronized (daInfo) {
            daData = new SaSubSystemData(newDAsaInfo, saKey);
            // A repeated registration with the same subsystem id replaces the earlier data and
            // key.
            daInfo.put(saSubSysId, daData);
        }
        //store updated info on disk
        storeDaInfo();
        //create message channels
        addDaMsgChannel(daData, false);
    }
    
    /*-----------------------------------------------------------------------*/
    /* unregister a DA system                                                */
    /*-----------------------------------------------------------------------*/
    public void daUnregister(String subSysSysId) {
        synchronized (daInfo) {
            daInfo.remove(subSysSysId);
        }
		storeDaInfo();
		synchronized(daMsgChannels) {
			daMsgChannels.remove(subSysSysId);
		}
		// Outgoing files queued for the removed DA are deleted after the channel mapping is
		// dropped, so nothing else is routed to it.
		deleteMsgFiles(subSysSysId);
    }

    /*-----------------------------------------------------------------------*/
    /* change registration data for a DA system                              */
    /*-----------------------------------------------------------------------*/
    public void daChangeRegistration(String subSysSysId, 
		MpsaSubSystemInfo info) {
		SaSubSystemData daData=null;
		synchronized (daInfo) {
		    daData = (SaSubSystemData)daInfo.get(subSysSysId);
		    // Unknown ids are rejected before anything is changed or written to disk.
		    if (daData==null)
			    throw new IllegalArgumentException(subSysSysId+":invalid id");
			String oldRmiUrl = daData.getRmiUrl();
		    daData = new SaSubSystemData(info, daData.getKey());
		    daInfo.put(subSysSysId, daData);
			String newRmiUrl = info.getRmiUrl();
			// The sender's channel is repointed only when the URL text differs ignoring case;
			// other info changes only update the stored data.
			if (!oldRmiUrl.equalsIgnoreCase(newRmiUrl)) {
				//update a message channel for the subsystem
				MsgChannelId chlId = (MsgChannelId)
					daMsgChannels.get(subSysSysId);
				Mpsa.instance().getMessageSender().updateMsgChannel(
					chlId, newRmiUrl);
			}
		}
		//store updated info on disk
        storeDaInfo();
    }

	private void deleteMsgFiles(String subSysId) {
		File[] f = msgOutputDir.listFiles(
			new DestinationFilenameFilter(subSysId));
		// A failed delete is ignored and leaves the file in the output dir.
		for (int i=0; i<f.length; i++) {
			f[i].delete(); //pitty if they won't get deleted :(
		}
	}

	
	/**
	 * store da data on disk   
	 */
    private void storeDaInfo() {
		try {
	        File daInfoFile = new File(SaLocation.getCommDir(),
        	    "dainfo.ser");
			// Called outside the daInfo lock, so a concurrent registration may be saved in this
			// write or the next one.
			CommonSerialization.serialize(daInfo, daInfoFile.getAbsolutePath());

		} catch (Exception e) {
			logProblem("Can't store dainfo");
		}
    }


	/**
	* Thread body: starts the listener and message channels,
	* the broadcaster if configured, and then routes queued
	* messages until shutdown is requested.
	*/
	public void run() {
		String message = null;
		try {
			startListener();
			addMsgChannels();
		} catch (Exception e) {
			logProblem("Can't start DF "+
				e.toString());
			// If the listener or channels fail, the thread ends without setting ready and routes
			// nothing.
			return;
		}
        //signal readiness
        ready = true;
		long timeout=35000L;
		try {
			//start broadcaster
			if (broadcast) {
				// Only one broadcaster per group and port is started; the lookup waits up to 35000
				// ms for an existing one to answer.
				if (detectMulticasting(broadcastGroup, broadcastPort,
					timeout)) {
					logMessage("Another Broadcaster detected:"+
						" multicast group " + broadcastGroup+
						" port "+ broadcastPort);
				} else {
					logMessage("Starting Broadcaster: multicast group "+
						broadcastGroup+
						" port "+ broadcastPort);
					broadcaster = new MulticastUdpServer(
						broadcastGroup, broadcastPort,
						MulticastUdp.DF_LOOKUP_REQ, 
						new SaUdpProtocol("DF_LOOKUP_RES", getRmiUrl()));
					broadcaster.start();
				}
			}
		} catch (Exception e) {
				logProblem("Can't start Broadcaster: "+
					e.toString());
		}


        // Runs after the channels exist so a host/port update can be sent to the DAs.
        checkForSystemChanges();
		while (!shutdownRequested) {
			try {
				message = (String) messageQueue.get();
				// Rechecked after get() so a wakeup caused by shutdown does not route a stale or
				// null message.
				if (shutdownRequested) {
					break;
				}
				routeMessage(message);
			} catch (InterruptedException ie) {
				if (shutdownRequested) {
					logMessage("Shuting down Message Router...");
					break;
				}
			} catch (Exception ie) {
				logProblem("Can't route message "
					+message+" "+ ie);
				// A message that throws while being routed has its file deleted, so it is not
				// retried.
				if (message != null) {
					try {
						// drop the message file that could not be routed
						new File(message).delete();
					} catch (Exception e) {
						// hopeless
					}
				}
			}
		}
		logMessage("DF shutdown complete");
		//signal end
        ready = false;
	}
    
	//find if Broadcaster is already running...
    private boolean detectMulticasting(String broadcastGroup,
			int broadcastPort, long timeout) throws IOException {
        MulticastUdpClient dfDiscoverer = new MulticastUdpClient(broadcastGroup, 
            broadcastPort, MulticastUdp.DF_LOOKUP_REQ);
        SaUdpProtocol dfDiscovery = dfDiscoverer.lookup(timeout);
		return dfDiscovery != null;
    }

    /*-------------------------------------------------------------------*/
    /*  Check for host/port changes and send update messages to the DAs  */
	/*-------------------------------------------------------------------*/
    private void checkForSystemChanges()
    {
		String dfRegInfoFile = new File(SaLocation.getCommDir(),
        	"dfreginfo.ser").getAbsolutePath();
        MpsaSubSystemInfo  oldInfo=null;

		//get previous system info
        try {
            // On first start there is no saved file: the current info is saved and no update is
            // sent.
            oldInfo = (MpsaSubSystemInfo)
                CommonSerialization.unserialize(dfRegInfoFile);
        } catch (Exception e) {
            try {
                CommonSerialization.serialize(mpsaSubSystemInfo, 
                    dfRegInfoFile);
			} catch (IOException ioe) {
                logger.warning("Can't save dfreginfo.ser");
            }
            return;
		}

		SubSystemUrl oldUrl=null;
		SubSystemUrl currentUrl=null;
		
		try {
			oldUrl = new SubSystemUrl(oldInfo.getRmiUrl());
			currentUrl = new SubSystemUrl(mpsaSubSystemInfo.getRmiUrl());
		} catch (Exception e) {
			logger.severe("Can't parse rmi URL "+e);
			return;
		}
		// With no registered DAs there is nobody to notify, and the old saved info is deliberately
		// kept.
		if (daInfo.isEmpty()) {
			return; //nobody to tell
        }
        //df host or port changed
		if ((!oldUrl.getHost().equalsIgnoreCase(currentUrl.getHost())) ||
			(oldUrl.getPort() != currentUrl.getPort())) 
		{
            //build the update data
            HostPortUpdateMessage newInfo = new HostPortUpdateMessage(mpsaSubSystemInfo);
			//send DA update message, then save the new data locally
            try {
                SaMessage sysInfoUpdateMessage = new SaMessage("DA");
                sysInfoUpdateMessage.setData(newInfo);
                // The new info is saved only after the send succeeds, so a failed send is retried
                // on the next start.
                SaCommunicator.sendMessage(sysInfoUpdateMessage);
                CommonSerialization.serialize(mpsaSubSystemInfo, 
                    dfRegInfoFile);
            } catch (IOException e) {
                logger.warning("Can't update: "+dfRegInfoFile);
			} catch (Exception e) {
                logger.warning("Can't send sys. hostname/port update "+
                    "message: "+SaLog.getStackTrace(e));
			}
		}
    }

	/*-------------------------------------------*/
	/* Route a message to a proper DA subsystem  */
	/*-------------------------------------------*/
	private void routeMessage(String msg) throws Exception {
		SaMessage message = readMessage(msg);
		// Expired messages are dropped before any delivery is attempted.
		if (message.ttlExceeded()) {
			logger.fine("TTL exceeded for message "+msg);
			message.getFile().delete();
			return;
		}

        SaMessageDestination deliveryAddress
            = message.getDeliveryAddress();

        boolean delivered = false;
		logger.fine(" Routing message("+
			msg +
			") for "+
			deliveryAddress.toString());
		//check all registered DA sub systems
		synchronized (daInfo) {
			Collection systemInfos= daInfo.values();
			Iterator i = systemInfos.iterator();
			while (i.hasNext()) {
				SaSubSystemData saSystemData=(SaSubSystemData)i.next();
				MpsaSubSystemInfo inf=saSystemData.getMpsaSubSystemInfo();
				String saSubSysId = inf.getSubSysId();
                // A message can go to several DAs, the DT and this DF at once; every match is
                // delivered.
                if (deliveryAddress.matches(inf)) {
                    //send message to this DA system
					deliverToDASender(saSubSysId, message);
					delivered = true;
                }
			}

		}
		if ((deliveryAddress.matches(dtInfo)) || (deliveryAddress
				.isForDr())) {
			//deliver message to DT
			message.setSendingSys(saSystemId);
			Mpsa.instance().sendMessage(message, dtMsgChannelId);
			delivered = true;
		}

		//message addressed to this DF
        if (deliveryAddress.matches(mpsaSubSystemInfo)) {
			//process message at mpsa level
			processMessage(message);
			delivered = true;
		}

		//no matching destination found
		if (!delivered) {
			// Unmatched messages get their TTL raised before being forwarded to the DT, which
			// bounds loops between DF and DT.
			message.incrementTtl();
			if (!message.ttlExceeded()) {
				//forward the message to DT for delivery
				message.setSendingSys(saSystemId);
				logger.info("message " + msg +
					" has not been delivered. "+
					"Send to DT for delivery");
				Mpsa.instance().sendMessage(message, dtMsgChannelId);
			}
		}
		// Need to delete the message
		message.getFile().delete();
	}

	/**
	* Store the message in the process dir and
	* schedule a task to process it.
	**/
	protected void processMessage(SaMessage message) {
		try {
			//store message to the msgprocess dir, add the task to the scheduler
			String msg = storeMessage(message, msgProcessDir);
			MessageProcessorTask task = new MessageProcessorTask(
				msgProcessDir, msg);
			Mpsa.instance().addTaskForExecution(
				task, 2, message.getSyncMode());
		} catch (Exception e) {
			logger.warning("can't process a message: "+
				e.toString());
		}
	}


	/**
	 * deliver message to DA
	 */
	private void deliverToDASender(String sybSysId, SaMessage message) 
		throws Exception {
		message.setSendingSys(saSystemId);
		// A DA whose channel failed to register has no map entry, so a null channel id is passed
		// on.
		Mpsa.instance().sendMessage(message,
			(MsgChannelId)daMsgChannels.get(sybSysId));
	}

    /**
     * list DT system 
     */
	private String listDT() {
		StringBuffer buffer = new StringBuffer("DT system:"+SaConstants.NL);
		//add dt data
		buffer.append(dtInfo.toString());
		return buffer.toString();
	}

    /**
     * List DA systems 
     */
	private String listDAs() {
		StringBuffer buffer = new StringBuffer("Registered DA systems:"+
			SaConstants.NL);
		//add da data
		synchronized (daInfo) {
			ArrayList daList = new ArrayList(daInfo.values());
			for (int i = 0; i < daList.size(); i++) {
				SaSubSystemData subSysData = (SaSubSystemData)daList.get(i);
				MpsaSubSystemInfo subSysInfo=subSysData.getMpsaSubSystemInfo();
				buffer.append(subSysInfo.toString()+SaConstants.NL);
			}
		}
		return buffer.toString();
	}

	protected void logMessage(String message) {
		logger.fine(message);
	}


	/**
	 * log misc problems
	 */
	private void logProblem(String problem) {
		logger.severe(problem);
	}

	/**
	 * return the DF rmi URL
	 */
	public String getRmiUrl() {
		return rmiUrl;
	}

    /**
	 * return HashMap of registered DA info
	 */
	public HashMap getDaInfo() {
        return daInfo;
    }
    
	
    //UDP broadcaster
    private MulticastUdpServer broadcaster;
	private int broadcastPort=0;
	private String broadcastGroup;
	//ip addresses this dispatcher accepts calls from, beyond localhost
    private ArrayList acceptedIps;

}
