/*
 * Static client-side helpers for reaching the Commander over RMI. The port comes from
 * SaCommSettingsReader, with -1 meaning it could not be read, and the host comes from the
 * java.rmi.server.hostname system property. Together they form a name that is looked up in the RMI
 * registry. doAction and setAtmExtensionEnabled build on that lookup, and isMpsaRunning treats a
 * successful lookup as a sign that the agent is up. Failures are logged and turned into null or
 * false results rather than thrown.
 */
package com.ibm.serviceagent.sacomm.net.actions;

import com.ibm.serviceagent.sacomm.net.SaCommSettingsReader;
import com.ibm.serviceagent.sacomm.net.SubSystemCommander;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.logging.Logger;

/**
 * Encapsulates the underlying Commander subsystem. Allows
 * easy access to the Commander subsystem's fucntionality.
 * 
 */
public class ActionsHelper 
{
    private static Logger logger = Logger.getLogger("ActionsHelper");
    // Static constants.
    static final long serialVersionUID = 10000;
    public static boolean isMpsaRunning ( )
    {
        // Uses the quiet lookup, so an absent agent only yields false and leaves no log entry.
        return (getCommanderProxy(true) != null);
    }
    
    public static int getPort()
    {
        try
        {
            SaCommSettingsReader csr = new SaCommSettingsReader();
            return csr.getSystemPort();            
        }
        catch (Exception e)
        {
            logger.warning("SubSystemCommander port could not be obtained due to error!" + 
                    SaConstants.NL +
                    SaLog.getStackTrace(e));
            // -1 is the sentinel that getCommanderProxy(boolean) checks before attempting a
            // lookup.
            return -1;
        }
    }
    public static SubSystemCommander getCommanderProxy ( )
    {   
        return getCommanderProxy(false);
    }    
    /**
     * Returns the Commander subsystem's proxy, or null if the
     * port or the proxy could not be obtained.
     * 
     * @param ignoreError if true, lookup failures are not logged
     * @return
     */
    public static SubSystemCommander getCommanderProxy (boolean ignoreError)
    {
        int port = getPort();
        if (port == -1)
        {
            logger.fine("Invalid SubSystemCommander port \"" + port + "\" was returned!");
            return null;
        }
        return getCommanderProxy(port, ignoreError);
        
    }
    public static SubSystemCommander getCommanderProxy(int port)
    {
        return getCommanderProxy(port, false);
    }
    public static SubSystemCommander getCommanderProxy(int port, boolean ignoreError)
    {            
        SubSystemCommander proxy = null;
        String rmiHostName = System.getProperty("java.rmi.server.hostname");
        // For example, host myhost and port 1099 give "//myhost:1099/COMMANDER".
        String name = "//"  + rmiHostName + ":" + port + 
                                    "/" + "COMMANDER";
        

        try
        {
            // Look up the commander in the RMI registry
            proxy =	(SubSystemCommander) Naming.lookup(name);                
        }
        catch (Exception e)
        {
            // When ignoreError is true, the failure is neither logged nor returned early, but
            // proxy is still null, so either way the caller gets null.
            if(!ignoreError )
            {
                logger.fine("SubSystemCommander \"" + name + "\" was not found! " + e);
                return null;
            }
        }
        return proxy;
    }
    
    public static boolean setAtmExtensionEnabled (boolean enable)
        throws ActionException
    {
        String action = enable 
                            ? Actions.ATM_EXTENSION_ENABLE
                            : Actions.ATM_EXTENSION_DISABLE;
        ActionResponse response = doAction(new ActionRequest(action));
        // A null response, from no proxy or a failed call, counts as failure.
        return response != null ? response.isSuccess() : false;
    }
    
    public static ActionResponse doAction (ActionRequest action)
        throws ActionException 
    {
        ActionResponse response = null;
        
        SubSystemCommander commander = getCommanderProxy();
        if (commander != null)
        {
            try
            {
                // ActionException is a RemoteException, so it is also caught below and logged, and
                // the caller then gets null.
                response = commander.doAction(action);
            }
            catch (RemoteException e)
            {
                logger.warning("Action could not be performed due to error!" + 
                        SaConstants.NL +
                        SaLog.getStackTrace(e));
            }
        }
        else
            logger.fine("Commander could not be otained!");        
        // Null when the commander could not be found or the remote call failed.
        return response;
    }
}
