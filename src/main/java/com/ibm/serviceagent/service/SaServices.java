package com.ibm.serviceagent.service;

import com.ibm.serviceagent.exceptions.ConfigurationException;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.util.logging.Logger;

/**
 * Utility for accessing the embedded global service broker responsible for maintaining
 * services.
 */

public final class SaServices {
  
    /**
     * Returns the instance for the specified service class. 
     * The specified class must be supported by a registered 
     * service by the broker.
     *
     * @param sc the service class
     *
     * @return the instance of the service
     *
     * @exception ServiceInstantiationException when the service cannot be instantiated
     */
    public static Object getServiceInstance(Class sc) throws ServiceInstantiationException
    {
        String name = sc.getName();
        try
        {
            // A missing service gives a null from getService, so the resulting
            // NullPointerException is caught and rethrown like any start failure.
            return getBroker().getService(name).getInstance();
        }
        catch (Exception e)
        {
            // The failure is logged with its stack trace before being wrapped, so the cause is
            // recorded even if the caller drops the exception.
            logger.severe("Service \"" + name + "\" could not be instantiated!" + SaConstants.NL + SaLog.getStackTrace(e));
            throw new ServiceInstantiationException("Service \"" + name + "\" could not be instantiated!", e);
        }
    }

    /**
     * Returns the instance for the specified service name. 
     * The specified service must be supported by a registered 
     * service by the broker.
     *
     * @param name the the service name
     *
     * @return the instance of the service
     *
     * @exception ServiceInstantiationException when the service cannot be instantiated
     */

    public static Object getServiceInstance(String name) throws ServiceInstantiationException
    {
        try
        {
            return getBroker().getService(name).getInstance();
        }
        catch (Exception e)
        {
            logger.severe("Service \"" + name + "\" could not be instantiated!" + SaConstants.NL + SaLog.getStackTrace(e));
            throw new ServiceInstantiationException("Service \"" + name + "\" could not be instantiated!", e);
        }
    }


    /**
     * Obtains the global service broker instance, applies the
     * optional configuration and starts all registered services
     * with the start tag provided.
     * 
     * @param config Optional configuration applied to the broker
     * @param startTag Tag passed to the services on startup
     * 
     * @return A globally defined service broker instance
     * 
     * @throws Exception
     * @throws ConfigurationException
     */
    public static ServiceBroker getBroker( ServiceBrokerConfiguration config, Object startTag ) throws Exception, ConfigurationException
    {
 
        // Configuration is applied before startServices so that services added by the
        // configuration are included in the early start.
        ServiceBroker sb = getBroker();
        if (config != null) config.configureBroker(sb);
        // The startServices result is not checked; individual start failures are only logged by
        // the broker.
        sb.startServices(startTag);
        return sb;
    }


    /**
     * The globally defined service broker instance.
     * 
     * @see com.ibm.serviceagent.service.ServiceBrokerConfiguration
     */
    synchronized public static ServiceBroker getBroker()
    {
        // Synchronization ensures only one broker is created even when several threads ask first
        // at the same time.
        if (broker == null) broker = newBroker();
        return broker;
    }

    private static ServiceBroker newBroker() throws ServiceInstantiationException
    {

        // The system property "mpsa.servicebroker" can name another ServiceBroker class; without
        // it, StandardServiceBroker is used.
        String clazzname = System.getProperty("mpsa.servicebroker","com.ibm.serviceagent.service.core.StandardServiceBroker");

        try
        {
            // The class needs a public no-argument constructor; a class that is not a
            // ServiceBroker fails here with ClassCastException.
            broker = (ServiceBroker)Class.forName(clazzname).newInstance();
        }
        catch (ClassNotFoundException ex)
        {
            throw new ServiceInstantiationException("Default service broker could not be obtained!", ex);
        }
        catch (InstantiationException ex)
        {
            throw new ServiceInstantiationException("Default service broker could not be obtained!", ex);
        }
        catch (IllegalAccessException ex)
        {
            throw new ServiceInstantiationException("Default service broker could not be obtained!", ex);
        }
        if (broker == null) throw new ServiceInstantiationException("Default service broker could not be obtained!");
        return broker;

    }

    public static ServiceBroker broker = null;

    static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";
    private static Logger logger = Logger.getLogger("SaServices");

}
