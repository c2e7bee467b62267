package com.ibm.serviceagent.utils;

import java.util.logging.Logger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * <pre>
 * The implementation class of the ErrorHandler interface specific to the Managed Product Service Agent.
 * The functions of the implementation of the ErrorHandler interface are to be called to indicate an error during
 * the parse process for XML document by a parser.
 * This is based on implementations of the org.xml.sax.ErrorHandler interface
 * </pre>
 */

public class MpsaErrorHandler implements ErrorHandler, SaConstants {

    private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

    /**
     * <pre>
     * This method receives notification of a warning.  Warnings can indicate a number of aspects of XML
     * document parsing that did not interfere with the parse however they may, in the future, cause problems.  
     * The warning is written to the logger and a SAXException is thrown.
     * </pre>
     * @param e org.xml.sax.SAXParseException, the warning information encapsulated in SAX parse exception.
     * @throws SAXException
     */
    public void warning(SAXParseException e) throws SAXException {
        String msg = "**Parsing Warning Error Encountered**";
        logError(msg, e);
        // Even warnings are rethrown, so any parse warning stops the parse.
        throw new SAXException(msg);
    }

    /**
     * <pre>
     * This method receives notification of a recoverable error.  This parsing error does not prevent the parse
     * from succeeding but it should be addressed because unpredicted or unusual errors can occur during
     * processing due to the error.
     * The error is written to the logger and a SAXException is thrown.
     * </pre>
     * @param e org.xml.sax.SAXParseException, the error information encapsulated in SAX parse exception.
     * @throws SAXException
     */
    public void error(SAXParseException e) throws SAXException {
        String msg = "**Parsing Error Encountered**";
        logError(msg, e);
        throw new SAXException(msg);
    }

    /**
     * <pre>
     * This method receives notification of a non=recoverable error.  This parsing error is a fatal error and 
     * prohibits the parse from using further processing of the data in the XML document.
     * The error is written to the logger and a SAXException is thrown.
     * </pre>
     * @param e org.xml.sax.SAXParseException, the fatal error information encapsulated in SAX parse exception.
     * @throws SAXException
     */
    public void fatalError(SAXParseException e) throws SAXException {
        String msg = "**Parsing Fatal Error Encountered**";
        logError(msg, e);
        throw new SAXException(msg);
    }

    /**
     * <pre>
     * This is a convenience method used to write the message from the exceptions thrown by this class.  The 
     * SAXParseExeption received via the method caller contains extra information which the SAXParser class
     * does not log on its own.  This method grabs the basic information from the SAXExceptions and logs it 
     * to the MPSA logger. 
     * </pre>
     * @param msg String message to be written
     * @param e  SAXParseException encapsulating the warning, error, or fatal error.
     */
    private void logError(String msg, SAXParseException e) {
        // Log the error
        logger.fine(msg + NL + "  Line:    " + e.getLineNumber() + NL + "  Column:  " + e.getColumnNumber() + NL + "  Name:    "
                + e.getSystemId() + NL + "  Message: " + e.getMessage());

    }

    // Logger instance.
    private static Logger logger = Logger.getLogger("CountryErrorHandler");
}
