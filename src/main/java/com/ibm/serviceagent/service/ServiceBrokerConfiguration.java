package com.ibm.serviceagent.service;

import com.ibm.serviceagent.exceptions.ConfigurationException;

/**
 * Utility interface for performing service broker
 * configuration requests.
 */

public interface ServiceBrokerConfiguration {
 
    /**
     * Performs all activities necessary to adjust the configuration of
     * a service broker to represent a final customized version.
     * @param sb the service broker
     * @throws ConfigurationException when this process fails
     */
    void configureBroker( ServiceBroker sb ) throws ConfigurationException;
}
