package com.ibm.serviceagent.sacomm.df;

import com.ibm.serviceagent.exceptions.InvalidSaCommKeyException;
import com.ibm.serviceagent.sacomm.net.MpsaSubSystemInfo;
import com.ibm.serviceagent.sacomm.net.SaCommKey;
import com.ibm.serviceagent.sacomm.net.SaSubSystem;

import java.rmi.RemoteException;

/**
 * Service Agent DF subsystem.
 * Besides messages and lifecycle events the DF takes the 
 * registrations of its DA subsystems.
 */

public interface DfSubSystem extends SaSubSystem {

	/**
	 * Register a DA subsystem; the key is used for all later
	 * calls between the DA and the DF.
	 * @param daInfo the DA subsystem info (id, rmi url ...)
	 * @param key the comm key of the DA
	 */
	public void daRegister(MpsaSubSystemInfo daInfo, SaCommKey key)
		throws RemoteException;

	/**
	 * Unregister the DA subsystem the key belongs to.
	 */
	public void daUnregister(SaCommKey key)
		throws RemoteException, InvalidSaCommKeyException;

	/**
	 * Change the registration data (rmi url ...) of the DA subsystem
	 * the key belongs to.
	 */
	public void daChangeRegistration(SaCommKey key, MpsaSubSystemInfo daInfo)
		throws RemoteException, InvalidSaCommKeyException;
}
