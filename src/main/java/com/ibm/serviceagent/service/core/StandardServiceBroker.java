package com.ibm.serviceagent.service.core;

import com.ibm.serviceagent.service.Service;
import com.ibm.serviceagent.service.ServiceBroker;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Logger;

/**
 * Reference service broker maintaining the registered services.
 * <br>
 * Services are started on demand; circular start dependencies are
 * detected and services are stopped in reverse startup order.
 */

public class StandardServiceBroker implements ServiceBroker {

    protected ArrayList startupOrder = new ArrayList();
    protected Map services = new HashMap();
    protected Stack startStack = new Stack();

    /**
     * {@inheritDoc}
     * @see com.ibm.serviceagent.service.ServiceBroker#getServiceNames()
     */
    public String[] getServiceNames() {
        Set names = services.keySet();
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * {@inheritDoc}
     * @see com.ibm.serviceagent.service.ServiceBroker#isServiceRegistered(java.lang.String)
     */
    public boolean isServiceRegistered( String name ) {
        return services.containsKey(name);
    }

    /**
     * {@inheritDoc}
     * @see com.ibm.serviceagent.service.ServiceBroker#getService(java.lang.String)
     */
    synchronized public Service getService( String name ) throws Exception {
        Service service = getServiceInstance(name);
        // A service that is not yet started is started late, with a null tag, on first request;
        // synchronized, since a second thread asking meanwhile would meet it on the start stack.
        if (!service.isStarted()) startService(service, null);
        // An early start that leaves started false reaches this check, since
        // ServiceBase.start(Object) never sets the flag.
        if (!service.isStarted()) throw new Exception("Service \"" + name + "\" failed to start!");
        return service;
    }
    /**
     * @see com.ibm.serviceagent.service.ServiceBroker#startService(java.lang.String, java.lang.Object)
     */
    public void startService( String name, Object startTag ) throws Exception {
        Service service = getServiceInstance(name);
        // A service that is already running is skipped, so repeated startServices calls do not
        // restart it.
        if (!service.isStarted()) startService(service, startTag);
    }

    /**
     * {@inheritDoc}
     * @see com.ibm.serviceagent.service.ServiceBroker#startServices(java.lang.Object)
     */
    public boolean startServices( Object startTag ) {
        boolean aok = true;
        String[] names = getServiceNames();
        // The iteration follows HashMap key order rather than registration order; dependencies are
        // handled because getService starts services on demand.
        for (int i=0; i<names.length; i++)
        {
            try
            {
                // Each failure is logged and the loop continues, so one bad service does not block
                // the others.
                startService(names[i], startTag);
            }
            catch (Exception ex)
            {
                logger.severe("Error starting service! " + names[i] + SaConstants.NL + SaLog.getStackTrace(ex));
                aok = false;
            }
        }
        return aok;
    }

    /**
     * @see com.ibm.serviceagent.service.ServiceBroker#stopService(java.lang.String)
     */
    public void stopService( String name ) {

        try
        {
            Service service = getServiceInstance(name);
            // A service that is not started is skipped; an unknown name causes a
            // NullPointerException that is only logged at fine level.
            if (service.isStarted()) stopService(service);
        }
        catch (Exception ex)
        {
            logger.fine("Error stopping service! " + name + SaConstants.NL + SaLog.getStackTrace(ex));
        }
    }

    /**
     * {@inheritDoc}
     * @see com.ibm.serviceagent.service.ServiceBroker#stopServices()
     */
    public boolean stopServices() {
        boolean aok = true;
        // A copy is reversed so that services stop in the reverse of their start order, and
        // startupOrder can be changed while the copy is iterated.
        List names = new ArrayList(startupOrder);
        Collections.reverse(names);
        Iterator i = names.iterator();
        while (i.hasNext())
        {
            String name = (String) i.next();
            try
            {
                stopService(name);
            }
            catch (Exception ex)
            {
                logger.fine("Error stopping service! " + name + SaConstants.NL + SaLog.getStackTrace(ex));
                aok = false;
            }
            
            // The name is removed even when stopping fails, so a later stopServices call will not
            // try it again.
            startupOrder.remove(name);
        }
        return aok;
    }

    /**
     * Supports extended configuration of a named service
     * @param name the service name
     * @return Properties for this service
     */
    public Properties getProperties( String name ) {
        return new Properties();
    }

    /**
     * Registers a new service with this broker
     * @param sv the service to register
     */
    synchronized public void addService( Service sv ) {

        if (sv == null) throw new IllegalArgumentException("Service must be specified!");
        String sn = sv.getName();
        if (sn == null) throw new IllegalArgumentException("Service name must be specified!");
        // Names must be unique; a duplicate registration is rejected rather than replacing the
        // existing service.
        if (isServiceRegistered(sn))
        throw new IllegalArgumentException("Service name \"" + sn + "\" already in use!");
        // The broker is attached before the service is stored, so the service can reach the broker
        // as soon as it becomes reachable.
        sv.setServiceBroker(this);
        services.put(sn, sv);
    }
    /**
     * Prepares a Service using its respective startup routine.
     * <br> 
     * @param service the service to start
     * @param startTag flag which identifies services ready for the early start
     * @throws Exception
     */
    protected void startService( Service service, Object startTag ) throws Exception {
        // A service already on the stack means it is being started further up the call chain, so
        // starting it again would loop.
        int pos = startStack.search(service);
        if (pos != -1) throw new Exception("Service \"" + service.getName() + "\" could not be initialized due to a circular dependency chain!");
        startStack.push(service);
        try
        {
                if (startTag == null)
                {
                    logger.fine("Starting service \"" + service.getName() + "\" late!");
                    service.start();
                }
                else
                {
                    logger.fine("Starting service \"" + service.getName() + "\" early!");
                    service.start(startTag);
                }
                // The name is recorded only after start returns without throwing, so stopServices
                // stops only services whose start succeeded.
                startupOrder.add(service.getName());
        }
        finally
        {
            // The pop runs in finally, so a failed start never leaves the service on the stack to
            // raise a false circular-dependency error later.
            startStack.pop();
        }
    }
    /**
     * @param service the service to stop
     * @throws Exception
     */
    protected void stopService( Service service ) throws Exception {
        service.stop();
    }
    /**
     * Obtain an instance of the selected service
     * @param name of service
     * @return the service instance
     */
    protected Service getServiceInstance( String name ) {

        // Returns null for an unregistered name; callers dereference the result without checking.
        return (Service) services.get(name);
    }

    static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";
    private static Logger logger = Logger.getLogger("StandardServiceBroker");

}
