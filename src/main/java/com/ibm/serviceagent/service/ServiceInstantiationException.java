package com.ibm.serviceagent.service;

/**
 * Unchecked exception thrown when a service cannot be instantiated
 * or the service broker cannot be obtained.
 */
public class ServiceInstantiationException extends RuntimeException {

    public ServiceInstantiationException(String msg)
    {
        super(msg);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is preserved.
     */
    public ServiceInstantiationException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
