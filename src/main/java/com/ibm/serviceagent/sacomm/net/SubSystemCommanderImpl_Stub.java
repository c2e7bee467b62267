/*
 * Client-side RMI proxy for SubSystemCommander: each of its three methods forwards the call
 * through the inherited RemoteRef to the remote object and casts whatever comes back. The static
 * initializer looks up the three interface Method objects once, when the class loads, and every
 * call reuses them. RuntimeException and RemoteException pass through unchanged, and that includes
 * ActionException, which is a RemoteException. Any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.ibm.serviceagent.sacomm.net;

import com.ibm.serviceagent.sacomm.net.actions.ActionException;
import com.ibm.serviceagent.sacomm.net.actions.ActionRequest;
import com.ibm.serviceagent.sacomm.net.actions.ActionResponse;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class SubSystemCommanderImpl_Stub
    extends RemoteStub
    implements SubSystemCommander, Remote
{
    private static final long serialVersionUID = 2;
    
    /**
     * Shared by all stub instances and set only in the static block; each is passed to ref.invoke
     * to name the remote method being called.
     */
    private static Method $method_doAction_0;
    private static Method $method_getInfo_1;
    private static Method $method_stopSystem_2;
    
    /**
     * Cached Class objects: the ternaries in the static block call loadClass only while a field is
     * still null, so each class is resolved at most once.
     */
    static Class subSystemCommanderClass;
    static Class actionRequestClass;

    static {
        try {
            // doAction is looked up with ActionRequest as its single parameter type, so the
            // signature must match the interface exactly or the lookup fails.
            $method_doAction_0 = (subSystemCommanderClass != null ? subSystemCommanderClass : 
            	(subSystemCommanderClass = loadClass("com.ibm.serviceagent.sacomm.net.SubSystemCommander"))).getMethod("doAction", new Class[] {(actionRequestClass != null) ? actionRequestClass : (actionRequestClass = loadClass("com.ibm.serviceagent.sacomm.net.actions.ActionRequest"))});
            
            $method_getInfo_1 = (subSystemCommanderClass != null ? subSystemCommanderClass : 
        		(subSystemCommanderClass = loadClass("com.ibm.serviceagent.sacomm.net.SubSystemCommander"))).getMethod("getInfo", new Class[] {});
            
            $method_stopSystem_2 = (subSystemCommanderClass != null ? subSystemCommanderClass : 
        		(subSystemCommanderClass = loadClass("com.ibm.serviceagent.sacomm.net.SubSystemCommander"))).getMethod("stopSystem", new Class[] {});
        } catch(NoSuchMethodException e) {
            // Turning the checked exception into an Error makes class initialization fail
            // outright, so a stub with unresolved methods can never be used.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
    
    /**
     * Creates an object reference for use with this class
     */
    
    public SubSystemCommanderImpl_Stub(RemoteRef ref) {
        // RemoteStub keeps this reference, and every remote call below goes through it as ref.
        super(ref);
    }

    /**
     * Performs a <code>Class.forName</code> for the given name, throwing
     * <code>NoClassDefFoundError</code> if that class cannot be found.
     */
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            // The static initializer cannot throw checked exceptions, so a missing class is
            // reported as an Error instead.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Implementation of the remote itfc method
     * com.ibm.serviceagent.sacomm.net.SubSystemCommander.doAction.
     */
    
    public ActionResponse doAction(ActionRequest request)
        throws ActionException, RemoteException
    {
        try {
            // The arguments array follows the remote method's parameter order, here just the
            // request; the long is the method hash RemoteRef.invoke takes alongside the Method.
            Object result =
                ref.invoke(
                    this,
                    $method_doAction_0,
                    new Object[] { request },
                    -2091411771385778209L);
            // A result of any other type causes a ClassCastException, which the RuntimeException
            // branch rethrows.
            return (ActionResponse) result;
            
        } catch (RuntimeException e) { 
            throw e;
        	
        } catch (RemoteException e) {
            // ActionException from the remote handler also arrives here, as a RemoteException
            // subclass, and reaches the caller unchanged.
            throw e;
        }
        catch (Exception e) {
            // Reached only for checked exceptions the interface does not declare.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Implementation of the remote itfc method
     * com.ibm.serviceagent.sacomm.net.SubSystemCommander.getInfo.
     */
    
    public String getInfo() throws RemoteException
    { 
        try {
            // getInfo takes no arguments, so null is passed in place of an argument array.
            Object result =
                ref.invoke(this, $method_getInfo_1, null, -992675412292576092L);
            return (String) result;
            
        } catch (RuntimeException e) {
            throw e;
        	
        } catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Implementation of the remote itfc method
     * com.ibm.serviceagent.sacomm.net.SubSystemCommander.stopSystem.
     */
    
    public void stopSystem() throws RemoteException
    {
        try {
            // stopSystem is void, so whatever invoke returns is discarded.
            ref.invoke(this, $method_stopSystem_2, null, -1209555126021582534L);
            
        } catch (RuntimeException e) { 
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
}
