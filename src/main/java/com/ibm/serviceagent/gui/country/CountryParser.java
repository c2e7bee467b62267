/*
 * Reads a country list XML file with a SAX parser and appends a CountryData for each enabled
 * country to a caller-supplied Vector. parseCountryXml stores that Vector and starts the parse,
 * and the inner CountryContentHandler then receives the events. The handler writes into the outer
 * parser's fields, which hold the country and state currently being read. startElement picks which
 * field the next text goes to, and characters passes the trimmed text to setData. endElement
 * builds a StateData when a State closes and a CountryData when a country closes.
 */
package com.ibm.serviceagent.gui.country;

import com.ibm.serviceagent.exceptions.CountryException;
import com.ibm.serviceagent.gui.GuiConstants;
import com.ibm.serviceagent.utils.MpsaErrorHandler;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.Vector;
import java.util.logging.Logger;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CountryParser implements SaConstants, GuiConstants{

    private final static String COPYRIGHT = "(C) Copyright Sample Software 2004.";

    // XML Elements for the country list and each country respectively.
    private static final String XML_COUNTRY_LIST = "countryList";
    private static final String XML_COUNTRY      = "country";

    // XML Elements for country.
    private static final String XML_NAME            = "Name";
    private static final String XML_A2CODE          = "a2code";
    private static final String XML_A3CODE          = "a3code";
    private static final String XML_SERVER          = "Server";
    private static final String XML_ENABLED         = "Enabled";
    private static final String XML_STATE           = "State";
    private static final String XML_ID              = "id";
    private static final String XML_DISPLAY_NAME    = "DisplayName";
    private static final String XML_CODE            = "Code";
    private static final String XML_PHONE_NUMBER_LEN = "PhoneNumberLength";
    private static final String XML_PHONE_EXT_LEN    = "PhoneExtensionLength";
    private static final String XML_DEFAULT_LANGUAGE = "DefaultLanguage";

    // Field Id for each field.

    private static final int FIELD_ID_ID           = 1;
    private static final int FIELD_ID_NAME         = 2;
    private static final int FIELD_ID_A2CODE       = 3;
    private static final int FIELD_ID_A3CODE       = 4;
    private static final int FIELD_ID_SERVER       = 5;
    private static final int FIELD_ID_ENABLED      = 6;
    private static final int FIELD_ID_STATE        = 7;
    private static final int FIELD_ID_STATEID      = 8;
    private static final int FIELD_ID_DISPLAY      = 9;
    private static final int FIELD_ID_CODE         = 10;
    private static final int FIELD_ID_PHONENUMLEN  = 11;
    private static final int FIELD_ID_PHONEEXTLEN  = 12;
    private static final int FIELD_ID_DEFAULTLANG  = 13;
    private static final int FIELD_ID_OTHER        = 17;

    /**
     * Values for the country and state being parsed, filled by setData and read in endElement.
     */
    private String   Name;
    private String   a2code;
    private String   a3code;
    private String   State;
    private int      nServer;
    private boolean  bEnabled;
    private int      idnum;
    private int      stateid;
    private String   DisplayName;
    private String   Code;
    private int      phNumLen;
    private int      phExtLen;
    private String   DefLang;

    private int currentFieldId;

    /**
     * countryVector is the caller's container, appended to directly and never cleared, so a second
     * parse adds to earlier results; stateVector is replaced with a new Vector for each country.
     */
    private Vector countryVector;
    private Vector stateVector;

    /**
     * Parses the country XML file
     * @param   file
     * @param   countries   The container to put countries
     */
    public void parseCountryXml(String file, Vector countries) throws CountryException
    {
        // The handler is an inner class, so the initFields call in its constructor resets this
        // parser's fields before parsing starts.
        CountryContentHandler ch = new CountryContentHandler();
        MpsaErrorHandler meh = new MpsaErrorHandler();

        // Must be set before parse, since endElement appends enabled countries to it.
        countryVector = countries;

        try
        {
            XMLReader reader = new SAXParser();
            // do not resolve external entities
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // With both external entity features off, the reader does not load outside resources
            // referenced by entities in the file.
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(ch);
            reader.setErrorHandler(meh);
            reader.parse(file);
        }
        catch (Exception e)
        {
            // Any failure, from setting features to reading or parsing the file, is wrapped with
            // the file name so callers handle only CountryException.
            throw new CountryException("Error in parsing: "+file+ NL + e );
        }
    }

    /**
     * Receives SAX events in document order; it has no state of its own and works entirely on the
     * enclosing parser's fields.
     */
    public class CountryContentHandler implements ContentHandler
    {
        public void setDocumentLocator(Locator locator)
        {}

        public void startDocument() throws SAXException
        {}

        public void endDocument() throws SAXException
        {}

        public CountryContentHandler()
        {
            // initialize fields.
            initFields();
        }

        public void startElement(String namespace, String name, String qName, Attributes atts) throws SAXException
        {
            String value = null;

            // The list element carries no data, so its text is ignored.
            if (name.equals(XML_COUNTRY_LIST))
            {
                currentFieldId = FIELD_ID_OTHER;
            }
            else if (name.equals(XML_COUNTRY))
            {
                // re-initialize container for each new country.
                stateVector = new Vector();
                // Each country starts from the defaults in initFields, so a missing
                // PhoneNumberLength yields 30 and a missing Enabled yields false.
                initFields();

                if (atts != null)
                {
                    // Every attribute of the country element is tried as an integer id;
                    // non-numeric ones are skipped, and when several are numeric the last one
                    // wins, so an id attribute of 7 sets idnum to 7.
                    for (int i = 0; i < atts.getLength(); i++)
                    {
                        value = atts.getValue(i);
                        if (value != null)
                        {
                            try
                            {
                                idnum = Integer.parseInt(value);
                            }
                            catch (NumberFormatException nfe)
                            {}
                        }
                    }
                }
            }
            else
                setCurrentField(name);
        }

        public void endElement(String namespace, String name, String qName) throws SAXException
        {
            // A state is built from the stateid, DisplayName and Code values read since its start;
            // StateData keeps only the first two characters of Code.
            if (name.equals(XML_STATE))
            {
                // this state is a new state.  We need to add to stateVector.
                StateData state = new StateData(stateid, DisplayName, Code);
                stateVector.addElement(state);
            }
            else if (name.equals(XML_COUNTRY))
            {
                // add country to country list
                CountryData country = new CountryData(idnum, a2code, a3code,
                                                        nServer, bEnabled, stateVector,
                                                        phNumLen, phExtLen, DefLang);

                // Name is applied through the setter because the constructor takes no name.
                if (Name != null) country.setName(Name);

                // add to countryVector only if it is enabled
                if (country.getEnabled())
                    countryVector.addElement(country);
            }

              // Resetting after every closing tag sends text found between elements, such as after
              // a closing Name, nowhere.
              currentFieldId = FIELD_ID_OTHER;
        }

        public void characters(char[] ch, int start, int length) throws SAXException
        {
            // SAX may deliver one element's text in several calls; each trimmed, non-empty piece
            // replaces the current field's value rather than adding to it, and whitespace-only
            // pieces such as indentation are dropped.
            String s1 = new String(ch, start, length);
            s1.trim();
            String s2 = s1.trim();
            if (s2 == null || s2.length() == 0) return;
            setData(s2);
        } // characters(char[], int, int)

        public void processingInstruction(String target, String data) throws SAXException
        {
            logger.finest("PI: Target:"+target+" and Data:"+data);
        }

        public void startPrefixMapping(String prefix, String uri)
        {
            logger.finest("Mapping starts for prefix "+prefix+" mapped to URI "+uri);
        }

        public void endPrefixMapping(String prefix)
        {
            logger.finest("Mapping ends for prefix "+prefix );
        }

        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
        {
            String s = new String(ch, start, length);
            logger.finest("ignorableWhitespace: ["+s+"]");
        }

        public void skippedEntity(String name) throws SAXException
        {
            logger.finest("Skipping entity "+ name);
        }

        /**
         * Defaults for each new country: codes and state text null, language en_US, disabled, ids
         * -1, phone length 30 and no extension.
         */
        private void initFields()
        {
            a2code = a3code = State = DisplayName = Code = null;
            DefLang = "en_US";
            bEnabled = false;
            idnum = stateid =-1;
            phNumLen = 30;
            phExtLen = 0;
        }

        private void setCurrentField(String name)
        {
            // Name is matched ignoring case, so name or NAME also select it; every other element
            // name must match exactly, and unknown ones select FIELD_ID_OTHER.
            if (name.equalsIgnoreCase(XML_NAME))
            {
                currentFieldId = FIELD_ID_NAME;
            }
            else if (name.equals(XML_A2CODE))
            {
                currentFieldId = FIELD_ID_A2CODE;
            }
            else if (name.equals(XML_A3CODE))
            {
                currentFieldId = FIELD_ID_A3CODE;
            }
            else if (name.equals(XML_SERVER))
            {
                currentFieldId = FIELD_ID_SERVER;
            }
            else if (name.equals(XML_ENABLED))
            {
                currentFieldId = FIELD_ID_ENABLED;
            }
            else if (name.equals(XML_STATE))
            {
                // State only marks the start of a state; setData has no case for it, so text
                // directly inside State is dropped.
                currentFieldId = FIELD_ID_STATE;
            }
            else if (name.equals(XML_ID))
            {
                currentFieldId = FIELD_ID_STATEID;
            }
            else if (name.equals(XML_DISPLAY_NAME))
            {
                currentFieldId = FIELD_ID_DISPLAY;
            }
            else if (name.equals(XML_CODE))
            {
                currentFieldId = FIELD_ID_CODE;
            }
            else if (name.equals(XML_PHONE_NUMBER_LEN))
            {
                currentFieldId = FIELD_ID_PHONENUMLEN;
            }
            else if (name.equals(XML_PHONE_EXT_LEN))
            {
                currentFieldId = FIELD_ID_PHONEEXTLEN;
            }
            else if (name.equals(XML_DEFAULT_LANGUAGE))
            {
                currentFieldId = FIELD_ID_DEFAULTLANG;
            }
            else // anything not defined above, ignore
            {
                currentFieldId = FIELD_ID_OTHER;
            }
        }

        //setting data
        public void setData(String s)
        {
            // Dispatches text by currentFieldId: text fields are stored as given and numeric ones
            // parsed, and an unparsable number leaves the previous value, so Server text abc keeps
            // nServer as it was.
            if (currentFieldId == FIELD_ID_NAME)
                Name = s;
            else if (currentFieldId == FIELD_ID_A2CODE)
                a2code = s;
            else if (currentFieldId == FIELD_ID_A3CODE)
                a3code = s;
            else if (currentFieldId == FIELD_ID_SERVER)
            {
                try
                {
                    nServer = Integer.parseInt(s);
                }
                catch (NumberFormatException nfe)
                {}
            }
            else if (currentFieldId == FIELD_ID_ENABLED)
            {
                // Only 1 enables the country and 0 leaves it disabled; any other number such as 2,
                // or text like yes, logs a warning and leaves the flag as it was, which is false
                // after initFields.
                int tempInt;
                try
                {
                    tempInt = Integer.parseInt(s);
                    if (tempInt == 1)
                        bEnabled = true;
                    else if (tempInt != 0)
                        logger.warning("Unknown country enablement " + s);
                } catch (NumberFormatException nfe)
                    {
                      logger.warning("Unknown country enablement " + s);
                    }
            }
            else if (currentFieldId == FIELD_ID_STATEID)
            {
                try
                {
                    stateid = Integer.parseInt(s);
                }
                catch (NumberFormatException nfe)
                {}
            }
            else if (currentFieldId == FIELD_ID_DISPLAY)
                DisplayName = s;
            else if (currentFieldId == FIELD_ID_CODE)
                Code = s;
            else if (currentFieldId == FIELD_ID_PHONENUMLEN)
            {
                try
                {
                    phNumLen = Integer.parseInt(s);
                }
                catch (NumberFormatException nfe)
                {}
            }
            else if (currentFieldId == FIELD_ID_PHONEEXTLEN)
            {
                // A positive extension length later makes CountryData report hasExt; 0, the
                // initFields default, means no extension.
                try
                {
                    phExtLen = Integer.parseInt(s);
                }
                catch (NumberFormatException nfe)
                {}
            }
            else if (currentFieldId == FIELD_ID_DEFAULTLANG)
                DefLang = s;
        }
    }

    // CLASS DATA -----------------------------------------------------------

    private static Logger logger = Logger.getLogger("CountryParser");
}
