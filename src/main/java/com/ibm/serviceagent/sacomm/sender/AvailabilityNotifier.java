/*
 * Tells a destination subsystem over RMI that this host is available, by sending it lifecycle
 * event 0. It uses the destination's cached proxy, or looks one up by URL if none was given. On a
 * remote exception it looks the proxy up again and retries once; other failures are dropped
 * without logging.
 */
package com.ibm.serviceagent.sacomm.sender;

import com.ibm.serviceagent.sacomm.net.SaCommKey;
import com.ibm.serviceagent.sacomm.net.SaSubSystem;

import java.rmi.Naming;
import java.rmi.RemoteException;

class AvailabilityNotifier implements Runnable {
	 SaCommKey key;
	 SaSubSystem saSubSystem = null;
	 String rmiUrl;

	 AvailabilityNotifier(Destination dest) {
		saSubSystem = dest.getProxy();
		rmiUrl = dest.getRmiUrl();
		key = dest.getCommKey();
	}
	
	AvailabilityNotifier(SaSubSystem saSubSystem, SaCommKey key,String rmiUrl) {
			this.saSubSystem=saSubSystem;
			this.rmiUrl=rmiUrl;
			this.key=key;
	}
	
	
	public void run() {
		
		if(saSubSystem==null) {
			try {
				saSubSystem=(SaSubSystem) Naming.lookup(rmiUrl);
			} catch (Exception e) {
			}
		}
		try {
			saSubSystem.lifecycleEvent(key,0);
		} catch (RemoteException ex) {
			// the cached proxy is stale: look it up again and retry once
			try {
				// The fresh proxy is kept only in this notifier and is never written back to the
				// Destination's cache.
				saSubSystem=(SaSubSystem) Naming.lookup(rmiUrl);
				saSubSystem.lifecycleEvent(key,0);
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
	}
	
	 public String toString() {
			return "availability notifier -> "+rmiUrl;
	 }
}
