package com.ibm.serviceagent.sacomm.net;

import com.ibm.serviceagent.sacomm.net.actions.ActionException;
import com.ibm.serviceagent.sacomm.net.actions.ActionRequest;
import com.ibm.serviceagent.sacomm.net.actions.ActionResponse;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Provides basic control ops for the given Service Agent subsystem (DA, DT).
 * Clients that want to issue one of the basic commands must use an implementation
 * class specific to the subsystem in question.
 */
 
 public interface SubSystemCommander extends Remote {
    
    
    /**
     * Request that the Service Agent subsystem be stopped.  This is the most
     * generic of commands, used when the client does not care about data loss
     * concerns.  Not meant for Service Agent subsystem implementations, which 
     * must provide commands for more specific tasks.  
     * <pre>
     * Always attempts to stop the runtime and terminate the process.
     * </pre>
     * @throws java.rmi.RemoteException if communication error occurs during call
     */
    public void stopSystem() throws RemoteException;
    
    /**
     * Both methods below are RMI calls, so any call can fail with RemoteException.
     */
    public String getInfo() throws RemoteException;
    
    /**
     * The action id in the request selects the handler. Failures of the request itself arrive as
     * ActionException.
     */
    public ActionResponse doAction(ActionRequest req) 
        throws RemoteException, ActionException;
    
    
     
}
