package com.ibm.serviceagent.sacomm.da;

import com.ibm.serviceagent.exceptions.InvalidSaCommKeyException;
import com.ibm.serviceagent.sacomm.net.SaCommKey;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.logging.Logger;

/**
 *	Implementation for communications module DaSubSystem, used to
 *	allow local objects to send and receive messages via the SaSubSystem
 *	interface.
 */
public class DaSubSystemImpl extends UnicastRemoteObject implements DaSubSystem
{

    private static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2004.";


	/**
	 * Constructs an exportable DaSubSystemImpl.
	 * 
	 * @param daThread the thread that this subsystem is reporting to
	 * @param key the comm key to be used in all calls on this object
	 * @param port the network port to listen on, or zero to select an anonymous port.
	 * @throws java.rmi.RemoteException inherited from UnicastRemoteObject
	 */
	public DaSubSystemImpl(DaThread daThread, SaCommKey key, int port) throws RemoteException
	{
        // Exports this object on the given port, where 0 picks an anonymous port. If the export
        // fails, the constructor throws RemoteException.
        super(port);
		this.daThread = daThread;
 		this.dfKey = key;
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.sacomm.net.SaSubSystem#receiveMessages(java.util.Collection, com.ibm.serviceagent.sacomm.net.SaCommKey)
	 */
	public void receiveMessages(Collection messages, SaCommKey key) throws RemoteException, InvalidSaCommKeyException
	{
		logger.fine("receiveMessages from "+key);	 //$NON-NLS-1$
		// Messages reach daThread only when the key equals dfKey. Otherwise the caller gets
		// InvalidSaCommKeyException.
		if (!isValidCaller(key)) {
			throw new InvalidSaCommKeyException("Invalid key "+key); //$NON-NLS-1$
		}
		try {
			daThread.receive(messages);
		} catch (IOException e) {
			// Only the message of the IOException is carried over. The original exception is not
			// attached as a cause.
			throw new RemoteException( e.getMessage() );
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.sacomm.net.SaSubSystem#lifecycleEvent(com.ibm.serviceagent.sacomm.net.SaCommKey, int)
	 */
	public void lifecycleEvent(SaCommKey key, int eventType) throws RemoteException 
	{
		logger.fine("lifecycleEvent from "+key);	 //$NON-NLS-1$
		if (!isValidCaller(key)) {
			// Here a bad key is reported as a plain RemoteException, not as
			// InvalidSaCommKeyException as in receiveMessages.
			throw new RemoteException("Invalid key "+key); //$NON-NLS-1$
		}
		daThread.lifecycleEvent(eventType);
	}

	/**
	 * Validates the caller key against the dfKey
	 * @param key the caller saCommKey
	 * @return true if the caller key matches the dfKey
	 */
	private boolean isValidCaller(SaCommKey key)
	{
		// Validity depends entirely on how SaCommKey defines equals.
		if (dfKey.equals(key))
			return true;
		return false;
	}


	private DaThread daThread = null;
	private SaCommKey dfKey = null;
	
	private static Logger logger = Logger.getLogger("DaSubSystemImpl");   //$NON-NLS-1$
	
	static final long serialVersionUID=10000L;
}
