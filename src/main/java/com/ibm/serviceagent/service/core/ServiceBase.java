package com.ibm.serviceagent.service.core;

import com.ibm.serviceagent.service.Service;
import com.ibm.serviceagent.service.ServiceBroker;

/**
 * Basic service implementation.
 * <br>
 * All service instances must properly identify and manage themselves.
 * ie. name, started, broker.
 */

public abstract class ServiceBase implements Service {

    protected boolean started = false;
    protected String name;
    protected ServiceBroker broker;
    protected Object instance;

    /**
     * The early start does nothing by default, so a subclass that needs a tagged start must
     * override this method and set started itself.
     */
    public void start( Object startTag ) throws Exception {
    }

    /**
     * Default start method implementation simply
     * sets the started flag for the service.
     * @see com.ibm.serviceagent.service.Service#start()
     */
    public void start() throws Exception {
        // Only the started flag is set; a subclass must call setInstance before getInstance
        // returns anything other than null.
        setStarted(true);
    }

    /**
     * Becomes available for use after the start method 
     * @see com.ibm.serviceagent.service.Service#getInstance()
     */
    public Object getInstance() {
        // Asking for the instance before start is treated as an error rather than returning null.
        if (started) return instance;
        else throw new RuntimeException("Service \"" + name + "\" not started!");
    }

    /**
     * @return name we're known by
     */
    public String getName() {
        return name;
    }

    /**
     * @see com.ibm.serviceagent.service.Service#isStarted()
     */
    public boolean isStarted() {
        return started;
    }
    /**
     * @see com.ibm.serviceagent.service.Service#getServiceBroker()
     */
    public ServiceBroker getServiceBroker() {
        return broker;
    }
    /**
     * @see com.ibm.serviceagent.service.Service#setServiceBroker(com.ibm.serviceagent.service.ServiceBroker)
     */
    public void setServiceBroker( ServiceBroker sb ) {
        broker = sb;
    }

    /**
     * Default stop method sets the started flag to false.
     * @see com.ibm.serviceagent.service.Service#stop()
     */
    public void stop() throws Exception {
        // Clearing the flag makes getInstance throw again until the service is restarted.
        setStarted(false);
    }

    /**
     * Sets the name this service is known by.
     */
    public void setName( String sn ) {
        name = sn;
    }
    protected void setInstance( Object so ) {
        instance = so;
    }

    protected void setStarted( boolean b ) {
        started = b;
    }

    static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

}
