package com.ibm.serviceagent.service;

/**
 * A service is a provider for a specific 
 * set of needs that are exploited in such
 * a way so as to manage system resources or
 * applications.
 */
public interface Service {

    /**
     * Every service instance is able to identify 
     * themselves
     * @return a unique service name
     */
    String getName();
    
    /**
     * Verification of the startup state of the service
     * @return <i>true</i> when the service is started
     */
    boolean isStarted();

    /**
     * Services may need access to the broker if for
     * no other reason than to obtain a different service
     * instance.
     * @param broker The ServiceBroker for this service
     */
    void setServiceBroker(ServiceBroker broker);

    /**
     * @return A reference to the ServiceBroker managing this
     *         service
     */
    ServiceBroker getServiceBroker();

    /**
     * Prepares the service for general use by the executing program.
     * 
     * This start method is invoked early by the service broker
     * when a start tag is supplied.
     * @param startTag flag which identifies services ready for the early start
     * @throws Exception any error in initializing a service
     */
    void start(Object startTag) throws Exception;

    /**
     * Prepares the service for general use by the executing program.
     * 
     * This start method is invoked late by the service broker
     * when no start tag is supplied.
     * @throws Exception any error in initializing a service
     * @see <i>start(Object)</i>
     */
    void start() throws Exception;

    /**
     * Stops the service from functioning.
     * @throws Exception during a failure
     */
    void stop() throws Exception;

    /**
     * Generally the operating class of the service. Note: This object
     * must be ready for use only after the start method.
     * @return The startup service instance
     */
    Object getInstance();

}
