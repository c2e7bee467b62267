package com.ibm.serviceagent.service;

/**
 * Utility interface for managing individual services.
 */

public interface ServiceBroker {
 
    /**
     * Retrieve a list of the managed service instances.
     * @return the array of service names
     */
    String[] getServiceNames();

    /**
     * @return <i>true</i> when the service is recognized
     */
    boolean isServiceRegistered( String name );

    /**
     * Registers an instance of a service whose name property
     * must be unique within the scope of the executable which
     * it supports.
     * 
     * @param sv the service to register
     */
    void addService( Service sv );

    /**
     * @param name the service name
     * @return An instance of the specified service  
     * @throws Exception when the operation fails
     */
    Service getService( String name ) throws Exception;
    /**
     * Performs a complete execution of the startup method of every service
     * being managed within this broker. The start tag provided generally provides
     * a means of initializing a service with greater control.
     * 
     * @param startTag flag which identifies services ready for the early start
     * @return <i>true</i> when successful
     */
    boolean startServices( Object startTag );

    /**
     * Startup method to be invoked on the defined service.
     * 
     * @param name service name
     * @param startTag flag which identifies services ready for the early start
     * @throws Exception
     */
    void startService( String name, Object startTag ) throws Exception;

    /**
     * Provides standard termination request for a service.
     * 
     * @param name the service name
     * @throws Exception
     */
    void stopService( String name ) throws Exception;

    /**
     * Programs will attempt to terminate every service cleanly.
     * 
     * @return <i>true</i> when successful
     */
    boolean stopServices();

}
