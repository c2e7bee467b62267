package com.ibm.serviceagent.sacomm.net.actions;

import java.rmi.RemoteException;

/**
 * Generic exception class used to signal any failures in the
 * performing of a particular action.
 * 
 */
public class ActionException 
	extends RemoteException 
{
	// Static constants.
	static final long serialVersionUID = 10000;
	
	// Public methods.
	public ActionException ( ) { super(); }
	/**
	 * Extends RemoteException so it can be declared on remote methods and returned to callers
	 * through RMI.
	 */
	public ActionException ( String msg ) { super(msg); }
}
