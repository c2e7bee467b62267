package com.ibm.serviceagent.sacomm.net;

import com.ibm.serviceagent.exceptions.InvalidSaCommKeyException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Service Agent subsystem (for example DT or DF) interface.
 * Subsystems must implement this interface.
 */
 
 public interface SaSubSystem extends Remote {
    
    /**
     * Values for the eventId argument of lifecycleEvent. Both remote calls carry a SaCommKey, and
     * a key that is refused is reported as InvalidSaCommKeyException.
     */
    public final static int SYSTEM_STARTED_EVENT     = 0;
    public final static int SYSTEM_STOPPED_EVENT     = 1;    
    
    /**
     * Receive one or more messages.
     * @param msg to be transfered
     * @throws RemoteException
     */     
    public void receiveMessages(Collection msg, SaCommKey key) 
        throws RemoteException, InvalidSaCommKeyException;

     /**
      * Lifecycle event occured.
      * @param key
      * @param eventId
      */
     public void lifecycleEvent(SaCommKey key, int eventId) 
         throws RemoteException, InvalidSaCommKeyException;
     
 }
