package com.ibm.serviceagent.sacomm.df;

import com.ibm.serviceagent.exceptions.InvalidSaCommKeyException;
import com.ibm.serviceagent.sacomm.net.MpsaSubSystemInfo;
import com.ibm.serviceagent.sacomm.net.SaCommKey;
import com.ibm.serviceagent.sacomm.net.SaSubSystemData;
import com.ibm.serviceagent.utils.Dns;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Logger;

/** Service Agent DF subsystem implementation.
 *  Calls are taken from the local host and from the accepted DA
 *  addresses only; messages and lifecycle events need the key of
 *  a registered DA or the DT key.
 */
public class DfSubSystemImpl extends UnicastRemoteObject 
	implements DfSubSystem {
	
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	private DfThread dfThread = null;
	private HashMap daInfo = null;
	//addresses accepted beyond localhost, null: no restriction
	private ArrayList acceptedIps = null;
	private static Logger logger = Logger.getLogger("DfSubSystemImpl");

	public DfSubSystemImpl(DfThread df, ArrayList acceptedIps, int rmiPort) 
		throws RemoteException {
		// The object is exported on the configured RMI port, the same port DfThread binds the name
		// on.
		super(rmiPort);
		dfThread = df;
		this.acceptedIps = acceptedIps;
		initData();
	}
	
	private void initData() {
		// This is the map held by DfThread, not a copy, so registrations made there are seen here
		// at once.
		daInfo = dfThread.getDaInfo();
	}
	
	public void receiveMessages(Collection msgs, SaCommKey key) throws RemoteException, InvalidSaCommKeyException {
		logger.fine("receiveMessages from "+key);
		checkCaller(key);
		try {
			dfThread.receive(msgs);
		} catch (IOException e) {
			// Only the message text of the IOException reaches the remote caller.
			throw new RemoteException(e.getMessage());
		}
	}

	/**
	 * Handles events of DA and DT subsystems.
	 */
	public void lifecycleEvent(SaCommKey key, int eventType) throws RemoteException, InvalidSaCommKeyException {
		logger.fine("lifecycleEvent from "+key);
		checkCaller(key);
		dfThread.lifecycleEvent(eventType, key);
	}

	/**
	 * Registers a DA; only the caller's address is checked, the key
	 * becomes the key of this DA.
	 */
	public void daRegister(MpsaSubSystemInfo info, SaCommKey key) throws RemoteException {
		logger.fine("daRegister "+info);
		// Only the address is checked, because a new DA has no known key yet. A registration under
		// an existing id replaces that DA's key.
		if (!isAcceptedHost()) {
			throw new RemoteException("DA not accepted: "+info);
		}
		try {
			dfThread.daRegister(info, key);
		} catch (Exception e) {
			// e.g. the gateway has not been enrolled yet: the DA tries again later
			throw new RemoteException(e.getMessage());
		}
	}

	public void daUnregister(SaCommKey key) throws RemoteException, InvalidSaCommKeyException {
		logger.fine("daUnregister "+key);
		checkCaller(key);
		// The subsystem id comes from the key that checkCaller has just matched.
		dfThread.daUnregister(key.getSaSubSysId());
	}

	public void daChangeRegistration(SaCommKey key, MpsaSubSystemInfo info) throws RemoteException, InvalidSaCommKeyException {
		logger.fine("daChangeRegistration "+info);
		checkCaller(key);
		dfThread.daChangeRegistration(key.getSaSubSysId(), info);
	}

	private void checkCaller(SaCommKey key) throws RemoteException, InvalidSaCommKeyException {
		// The host is checked before the key. A bad key raises InvalidSaCommKeyException, which
		// DaThread answers by registering again.
		if (!isAcceptedHost()) {
			throw new RemoteException("Host not accepted "+key);
		}
		if (!isValidCaller(key)) {
			throw new InvalidSaCommKeyException("Invalid key "+key);
		}
	}

	/**
	 * The DT key, or the key a DA registered with under its subsystem id.
	 */
	private boolean isValidCaller(SaCommKey key) {
		// The DT key passes for every call, including unregistering or changing any DA.
		if (key.equals(dfThread.getDtKey())) {
			return true;
		}
		SaSubSystemData daData = null;
		// Locks the same map that DfThread locks.
		synchronized (daInfo) {
			daData = (SaSubSystemData)daInfo.get(key.getSaSubSysId());
			if (daData == null) return false;
			return daData.getKey().equals(key);
		}
	}

	/**
	 * Local callers are always accepted, others only if their address
	 * is in the accepted list; without a list every caller is accepted.
	 */
	private boolean isAcceptedHost() throws RemoteException {
		if (acceptedIps == null) {
			return true;
		}
		try {
			// The caller's address text is compared as an exact string with the configured
			// entries. Localhost is always accepted.
			String clientHost = RemoteServer.getClientHost();
			return Dns.isLocalHost(clientHost) || acceptedIps.contains(clientHost);
		} catch (Exception e) {
			throw new RemoteException(e.toString());
		}
	}

	static final long serialVersionUID = 10000L;
}
