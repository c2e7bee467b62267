/*
 * RMI remote object through which the DF subsystem calls into the Data Tunnel. Each call is first
 * checked against the DF key table of the owning DtThread, and is passed on to that thread only if
 * the key matches. The constructor exports the object on the given port and keeps the thread's own
 * dfInfo map, so both objects see the same entries. A call whose key fails the check raises
 * InvalidSaCommKeyException.
 */
package com.ibm.serviceagent.sacomm.dt;

import com.ibm.serviceagent.exceptions.InvalidSaCommKeyException;
import com.ibm.serviceagent.sacomm.net.SaCommKey;
import com.ibm.serviceagent.sacomm.net.SaSubSystemData;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Logger;

/** Service Agent Data Tunnel subsystem implementation.
 */
public class DtSubSystemImpl extends UnicastRemoteObject 
	implements DtSubSystem {
	
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	private DtThread dtThread = null;
	private HashMap dfInfo = null;
	private static Logger logger = Logger.getLogger("DtSubSystemImpl");

	public DtSubSystemImpl(DtThread dt, int rmiPort)  throws RemoteException {
		super(rmiPort);
		dtThread = dt;
		initData();
	}
	
	private void initData() {
		dfInfo = dtThread.getDfInfo();
	}
	
	public void receiveMessages (Collection msgs, SaCommKey key) throws RemoteException, InvalidSaCommKeyException {
		logger.fine("receiveMessages from "+key);
		if (!isValidCaller(key)) {
			throw new InvalidSaCommKeyException("Invalid key "+key);
		} else {
			try {
				// An IOException from the thread is rethrown as a RemoteException that carries
				// only its message text.
				dtThread.receive(msgs);
			} catch (IOException e) {
				throw new RemoteException(e.getMessage());
			}
		}
    }
	
	
	/**
	 * A caller is valid only if dfInfo has an entry under the key's subsystem id and that entry's
	 * key equals the presented key; an unknown id gives false. The lock is the same map monitor
	 * DtThread holds while routing, so checks wait for routing to finish.
	 */
	private boolean isValidCaller(SaCommKey key) {
		SaSubSystemData dfData = null;
		SaCommKey dfKey = null;
		synchronized (dfInfo) {
			dfData = (SaSubSystemData)dfInfo.get(key.getSaSubSysId());
			if (dfData == null) return false;
			dfKey = dfData.getKey();
			if (dfKey.equals(key)) {
				return true;
			} else {
				return false;
			}
		}
		
	}

	/**
	 * Handles events for DF subsystem.
	 */
	public void lifecycleEvent(SaCommKey key, int eventType) throws RemoteException,InvalidSaCommKeyException {
		logger.fine("lifecycleEvent from "+key);
		if (!isValidCaller(key)) {
			throw new InvalidSaCommKeyException("Invalid key "+key);
		} else {
			dtThread.lifecycleEvent (eventType, key.getSaSubSysId());
		}
	}

	static final long serialVersionUID = 10000L;
}
