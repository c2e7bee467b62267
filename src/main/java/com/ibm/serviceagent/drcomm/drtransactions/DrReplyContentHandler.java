/*
 * Base SAX handler for DR reply documents that forwards attributes and text of known elements to
 * the abstract setValues. A stack of integer codes tracks the open known elements: the reply root
 * pushes 1, reason-qualifier 2, return-text 3, enrollment-output 4, pmr and download-menu 5, and
 * download-item 6. Text is forwarded only while reason-qualifier or return-text is on top. The
 * root element creates the stack, so it must open before any other tracked element or text
 * arrives.
 */
package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.utils.SaConstants;

import java.util.Stack;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * <p>Title: Reply Content Handler</p>
 * <p>Description: Examine and parse the XML stream class</p>
 */

public abstract class DrReplyContentHandler implements ContentHandler,
        DrTransactionConstants, SaConstants {

    private Locator locator;
    /**
     * Integer codes of the currently open tracked elements; null until the root element starts.
     */
    private Stack elementStack;
    /**
     * Subclasses receive each attribute by its local name, plus element text under the keys
     * RETURN_TEXT and REASON_QUALIFIER.
     */
    abstract void setValues(String keyword, String value);

    public void setDocumentLocator(Locator locator) {
        logger.finest("   * setDocumentLocator() called");
        this.locator = locator;
    }

    public void startDocument()
            throws SAXException {
        logger.finest("Parsing begins...");
    }

    public void endDocument()
            throws SAXException {
        logger.finest("...Parsing ends.");
    }


    public void processingInstruction(String target, String data)
            throws SAXException {
        logger.finest("PI: Target:" + target + " and Data:" + data);
    }

    public void startPrefixMapping(String prefix, String uri) {
        logger.finest("Mapping starts for prefix " + prefix + " mapped to URI " + uri);
    }

    public void endPrefixMapping(String prefix) {
        logger.finest("Mapping ends for prefix " + prefix);
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        String s = new String(ch, start, length);
        logger.finest("ignorableWhitespace: [" + s + "]");
    }

    public void skippedEntity(String name) throws SAXException {
        logger.finest("Skipping entity " + name);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        String s = new String(ch, start, length);
        logger.finest("characters: " + s);
        // Only the top code matters. Text inside an untracked child of return-text is still
        // reported as RETURN_TEXT, because untracked elements push nothing.
        int value = ((Integer) elementStack.peek()).intValue();
        // A SAX parser may deliver one text node in several characters calls, so setValues can be
        // called more than once for the same element.
        if (value == 3) {
            setValues("RETURN_TEXT", s);
        } else if (value == 2) {
            setValues("REASON_QUALIFIER", s);
        }
    }

    public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
        logger.finest("endElement: " + localName + SaConstants.NL);
        // Only end tags named in this list pop; any other end tag leaves the stack unchanged,
        // matching start tags that pushed nothing.
        if (localName.equals("sessionless-sdr-return") ||
                localName.equals("return-text") ||
                localName.equals("reason-qualifier") ||
                localName.equals("enrollment-output") ||
                localName.equals("download-menu") ||
                localName.equals("download-item") ||
                localName.equals("pmr")) {
            elementStack.pop();
        }
    }

    public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
        logger.finest("startElement: " + localName);
        if (!namespaceURI.equals("")) {
            logger.finest(" in namespace " + namespaceURI + " (" + rawName + ")");
        } else {
            logger.finest(" has no associated namespace");
        }
        //  Log all attributes of the element
        for (int i = 0; i < atts.getLength(); i++) {
            logger.finest("  Attributes: " + 
                          atts.getLocalName(i) + "=" + atts.getValue(i));
        }

        if (localName.equals("sessionless-sdr-return-v2")) {
            // Starting the root always replaces the stack, discarding any codes left from an
            // earlier document.
            elementStack = new Stack();
            elementStack.push(new Integer(1));
            for (int i = 0; i < atts.getLength(); i++) {
                setValues(atts.getLocalName(i), atts.getValue(i));
            }
        } else if (localName.equals("return-text")) {
            elementStack.push(new Integer(3));
        } else if (localName.equals("reason-qualifier")) {
            elementStack.push(new Integer(2));
        } else if (localName.equals("pmr")) {
            elementStack.push(new Integer(5));
            for (int i = 0; i < atts.getLength(); i++) {
                setValues(atts.getLocalName(i), atts.getValue(i));
            }
        } else if (localName.equals("enrollment-output")) {
            elementStack.push(new Integer(4));
            for (int i = 0; i < atts.getLength(); i++) {
                setValues(atts.getLocalName(i), atts.getValue(i));
            }
        } else if (localName.equals("download-menu")) {
            // download-menu pushes the same code as pmr but forwards no attributes; since
            // characters acts only on codes 2 and 3, the code matters only for its later pop.
            elementStack.push(new Integer(5));
        } else if (localName.equals("download-item")) {
            elementStack.push(new Integer(6));
            // These download-item attributes are where a download-menu subclass gets each item's
            // fields, such as client-resource-name and request-data.
            for (int i = 0; i < atts.getLength(); i++) {
                setValues(atts.getLocalName(i), atts.getValue(i));
            }
        }
    }

    public Locator getLocator() {
        return locator;
    }

    public void setLocator(Locator locator) {
        this.locator = locator;
    }
    
    private static Logger logger = Logger.getLogger("DrReplyContentHandler");

}
