package com.ibm.serviceagent.service;

import com.ibm.serviceagent.exceptions.ConfigurationException;
import com.ibm.serviceagent.utils.BeanBuilder;

import java.io.File;

import org.xml.sax.SAXException;

/**
 * Performs service broker configuration obtained from
 * a service broker xml file. 
 */

public class XmlServiceBrokerConfiguration implements ServiceBrokerConfiguration {
 
    protected String fileName;

    public XmlServiceBrokerConfiguration() {}

    /**
     * XML configuration read from the given file
     * @param fn source id (ie. filename)
     */
    public XmlServiceBrokerConfiguration(String fn) {
        fileName = fn;
    }
    public String getFilename() {
        return fileName;
    }
    public void setFilename(String filename) {
        fileName = filename;
    }

    /*
     * Interface Methods ===================================================== |
     */
    /**
     * Method for Bean processing of the service broker services and configuration.
     * <p/>
     * @param sb the service broker to configure
     * @throws ConfigurationException
     * @see ServiceBrokerConfiguration#configureBroker(com.ibm.serviceagent.service.ServiceBroker)
     */
    public void configureBroker( ServiceBroker sb ) throws ConfigurationException {
        // A filename is required; the no-argument constructor leaves it null until setFilename is
        // called.
        if (fileName == null) throw new ConfigurationException("No service broker configuration filename specified!");
        try
        {
            BeanBuilder bb = new BeanBuilder();
            // The file is given as a path relative to the working directory unless it is absolute.
            bb.setInputSource(new File(fileName));
            // The parsed XML is applied as bean properties onto the given broker; only
            // SAXException is wrapped as a ConfigurationException.
            bb.buildBean(sb);
        }
        catch (SAXException e)
        {
            throw new ConfigurationException("Parsing service broker configuration file!", e);
        }
    }

    static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

}
