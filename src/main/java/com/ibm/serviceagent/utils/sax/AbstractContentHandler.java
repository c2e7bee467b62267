/*
 * Base for SAX handlers that take over an XMLReader for the span of one element. The constructor
 * installs the handler on the reader, any child element start is rejected, and the element's end
 * tag runs finished and then hands the reader back to the parent handler.
 */
package com.ibm.serviceagent.utils.sax;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractContentHandler extends DefaultHandler
{	
	public AbstractContentHandler (ContentHandler parentHandler, XMLReader reader, Locator locator)
	{
		this.parentHandler = parentHandler;
		this.reader = reader;
		this.locator = locator;
		// Events after construction go to this handler until endElement restores parentHandler.
		reader.setContentHandler(this);
	}
	
	public abstract void init (String nsuri, String localname, String qname, Attributes atts) throws SAXParseException;
		
	public void startElement (String nsuri, String localname, String qname, Attributes atts) throws SAXParseException
	{
		// Because nested elements are rejected here, the next endElement this handler sees is the
		// one that closes its own element.
		throw new SAXParseException("Unexpected element \""+qname+"\"", locator);
	}
	
	protected void finished () throws SAXParseException {}
	
	public void endElement (String namespaceURI, String localName, String qName) throws SAXException
	{
		finished();
		// This runs after finished so subclasses can report errors before the parent resumes. If
		// finished throws, the reader keeps this handler.
		reader.setContentHandler(parentHandler);
	}
	
	protected ContentHandler parentHandler = null;
	protected XMLReader	reader = null;
	protected Locator locator = null;
	
	static final long serialVersionUID = 10000L; 

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
}
