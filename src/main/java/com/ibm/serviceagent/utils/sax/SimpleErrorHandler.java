package com.ibm.serviceagent.utils.sax;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Simple error handler that will report parse exceptions to a PrintWriter 
 * or to a Logger.
 */
public class SimpleErrorHandler implements ErrorHandler 
{

	/**
	 * Create a handler that reports to a PrintWriter.
	 * @param systemId SystemId of document being parsed.
	 * @param out PrintWriter to report to.
	 */
	public SimpleErrorHandler(String systemId, PrintWriter out) {
		this.systemId = systemId;
		this.out      = out;
	}
	
	/**
	 * Create a handler that reports to a Logger.
	 * @param systemId SystemId of document being parsed. 
	 * @param logger Logger to report to.
	 */
	public SimpleErrorHandler(String systemId, Logger logger) {
		this.systemId = systemId;
		log           = logger;
	}
	
	/**
	 * Create a handler that does not report exceptions anywhere.
	 * @param systemId SystemId of document being parsed. 
	 */
	public SimpleErrorHandler(String systemId) {
		this.systemId = systemId;
	}	
	
	/**
	 * Report a recoverable parse exception.
	 * @param exception the parse exception
	 * @throws SAXParseException always rethrows the reported exception
	 */
	public void error(SAXParseException exception) throws SAXParseException {
		reportException("Error",exception);
		// Rethrowing makes recoverable errors stop the parse, the same as fatal ones.
		throw exception;
	}
	
	public void fatalError(SAXParseException exception) throws SAXParseException {
		reportException("Fatal error",exception);
		throw exception;
	}
	
	public void warning(SAXParseException exception) throws SAXParseException {
		// Warnings are only reported; parsing continues.
		reportException("Warning",exception);
	}
	
	protected void reportException(String preText, SAXParseException e) {
		// Both targets are checked, so a handler with neither only rethrows errors and reports
		// nothing.
		if (out != null) {
			printException(out,preText,e);
		}
		if (log != null) {
			StringWriter sw = new StringWriter();
			// The text is built in a buffer first so the logger gets one message with all lines.
			PrintWriter pw  = new PrintWriter(sw,true);
			printException(pw,preText,e);
			// All parse problems, even fatal ones, are logged at WARNING level.
			log.warning(sw.toString());
		}
	}
	
	protected void printException(PrintWriter pw, String preText, SAXParseException e) {
		// systemId is the name given to the constructor; the one from the exception is printed
		// separately below and can differ, for example in an included entity.
		pw.print(preText+" parsing "+systemId+", ");
		pw.println(e.getMessage());
		pw.println(" Line: "+e.getLineNumber());
		pw.println(" Column: "+e.getColumnNumber());
		pw.println(" PublicID: "+e.getPublicId());
		pw.println(" SystemID: "+e.getSystemId());
		pw.flush();
	}
	
	protected String systemId;
	
	protected PrintWriter out;
	
	protected Logger log;
	
	private static Logger logger = Logger.getLogger ("SimpleErrorHandler");

	static final long serialVersionUID = 10000L; 
}
