/*
 * Builds fixed XML reply documents in the sessionless-sdr-return-v2 format, one static method per
 * kind of reply, each returning a complete string that nothing reads from input or from the
 * caller. Every method follows the same path: XML declaration, a DOCTYPE naming the external DTD,
 * a root element with return-code 100, reason-code 0 and a constant request-id, then
 * reason-qualifier UNSPECIFIED and return-text OK, and finally the body that sets the reply kind
 * apart. The only shared state is the set of static strings used by the download menu reply. Each
 * call starts a new buffer, so calls are independent and may come in any order.
 */
package com.ibm.serviceagent.dt;

import java.util.logging.Logger;

/**
 * The class holds only static methods and static strings and no instance state, so every reply can
 * be built without creating an instance.
 */
public class DrReplyGenerator
{
    private static final String COPYRIGHT =
        "(C) Copyright IBM Corp. 2004.";

    /**
     * Returns the default reply, with a return code of 100 and a reason code of 0.
     * @return Returns the defaultReply.
     */
    public static String getDefaultReply()
    {
        // Each method builds into its own local StringBuffer, so concurrent callers never share a
        // buffer, and the same method returns identical text on every call.
        StringBuffer reply = new StringBuffer();
        reply.append("<?xml version=\"1.0\"?>");
        // The DTD is named by a relative system identifier and no internal subset is given, so a
        // validating parser has to resolve the DTD file on its own.
        reply.append("<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"");
        reply.append("sessionless-sdr-return-v2.dtd");
        reply.append("\">");
        
        reply.append("<sessionless-sdr-return-v2 ");
        // The codes are literal attribute text, so 100 and 0 hold for this reply. The space before
        // '>' in the request-id line is legal XML whitespace, so variants with and without it
        // parse the same.
        reply.append("return-code=\"100\" ");
        reply.append("reason-code=\"0\" ");
        reply.append("request-id=\"123456789\" >");
        
        reply.append("<reason-qualifier>");
        reply.append("UNSPECIFIED");
        reply.append("</reason-qualifier>");
        
        reply.append("<return-text>");
        reply.append("OK");
        reply.append("</return-text>");
        
        // The root element closes last. Any new child element has to be appended before this line
        // to keep the document properly nested.
        reply.append("</sessionless-sdr-return-v2>");
        return reply.toString();
    }
 
    
    /**
     * Uses the same header as the default reply, plus an enrollment-output element whose uid and
     * pwd attributes are each assembled from two literal pieces.
     */
    public static String getEnrollmentReplyMpsa()
    {
        StringBuffer reply = new StringBuffer();
        reply.append("<?xml version=\"1.0\"?>");
        reply.append("<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"");
        reply.append("sessionless-sdr-return-v2.dtd");
        reply.append("\">");
        
        reply.append("<sessionless-sdr-return-v2 ");
        reply.append("return-code=\"100\" ");
        reply.append("reason-code=\"0\" ");
        reply.append("request-id=\"123456789\">");
        
        reply.append("<reason-qualifier>");
        reply.append("UNSPECIFIED");
        reply.append("</reason-qualifier>");
        
        reply.append("<return-text>");
        reply.append("OK");
        reply.append("</return-text>");
        
        // The uid value spans two appends: T10010 followed by XX gives the attribute value
        // T10010XX. The closing quote and the separating space come with the second piece.
        reply.append("<enrollment-output ");
        reply.append("uid=\"");
        reply.append("T10010");
        reply.append("XX\" ");
        reply.append("pwd=\"");
        reply.append("VIIAODKDEKJR80");
        // An explicit end tag right after the start tag makes an empty element, which XML treats
        // the same as a self-closing tag.
        reply.append("XX\"></enrollment-output>");
        
        reply.append("</sessionless-sdr-return-v2>");
        return reply.toString();
    }
    
    /**
     * Same structure as the MPSA enrollment reply. Only the two-letter suffix differs, YY instead
     * of XX, so uid becomes T10010YY.
     */
    public static String getEnrollmentOemReply()
    {
        StringBuffer reply = new StringBuffer();
        reply.append("<?xml version=\"1.0\"?>");
        reply.append("<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"");
        reply.append("sessionless-sdr-return-v2.dtd");
        reply.append("\">");
        
        reply.append("<sessionless-sdr-return-v2 ");
        reply.append("return-code=\"100\" ");
        reply.append("reason-code=\"0\" ");
        reply.append("request-id=\"123456789\">");
        
        reply.append("<reason-qualifier>");
        reply.append("UNSPECIFIED");
        reply.append("</reason-qualifier>");
        
        reply.append("<return-text>");
        reply.append("OK");
        reply.append("</return-text>");
        
        reply.append("<enrollment-output ");
        reply.append("uid=\"");
        reply.append("T10010");
        reply.append("YY\" ");
        reply.append("pwd=\"");
        reply.append("VIIAODKDEKJR80");
        reply.append("YY\"></enrollment-output>");
        
        reply.append("</sessionless-sdr-return-v2>");
        return reply.toString();
    }

    
    /**
     * @return Returns a value for the password change transaction
     */
    public static String getPasswordChangeReplyMpsa()
    {
        StringBuffer reply = new StringBuffer();
        reply.append("<?xml version=\"1.0\"?>");
        reply.append("<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"");
        reply.append("sessionless-sdr-return-v2.dtd");
        reply.append("\">");
        
        reply.append("<sessionless-sdr-return-v2 ");
        reply.append("return-code=\"100\" ");
        reply.append("reason-code=\"0\" ");
        reply.append("request-id=\"123456789\" >");
        
        reply.append("<reason-qualifier>");
        reply.append("UNSPECIFIED");
        reply.append("</reason-qualifier>");
        
        reply.append("<return-text>");
        reply.append("OK");
        reply.append("</return-text>");

        // The password change reply carries its credentials in the same enrollment-output element
        // and uid and pwd attributes that the enrollment replies use.
        reply.append("<enrollment-output ");
        reply.append("uid=\"");
        reply.append("T10010");
        reply.append("XX\" ");
        reply.append("pwd=\"");
        // Here pwd is a single literal with no suffix append, while uid still gets its XX suffix
        // from a separate append.
        reply.append("GEHEQTU6XK5FY04Z");
        reply.append("\"></enrollment-output>");
        
        reply.append("</sessionless-sdr-return-v2>");
        return reply.toString();
    }
    
    /**
     * OEM variant of the password change reply: uid ends in YY, and pwd is a literal whose YY
     * comes with the closing append.
     */
    public static String getPasswordChangeReplyOem()
    {
        StringBuffer reply = new StringBuffer();
        reply.append("<?xml version=\"1.0\"?>");
        reply.append("<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"");
        reply.append("sessionless-sdr-return-v2.dtd");
        reply.append("\">");
        
        reply.append("<sessionless-sdr-return-v2 ");
        reply.append("return-code=\"100\" ");
        reply.append("reason-code=\"0\" ");
        reply.append("request-id=\"123456789\" >");
        
        reply.append("<reason-qualifier>");
        reply.append("UNSPECIFIED");
        reply.append("</reason-qualifier>");
        
        reply.append("<return-text>");
        reply.append("OK");
        reply.append("</return-text>");

        reply.append("<enrollment-output ");
        reply.append("uid=\"");
        reply.append("T10010");
        reply.append("YY\" ");
        reply.append("pwd=\"");
        reply.append("GEHEQTU6XK5FY0");
        reply.append("YY\"></enrollment-output>");
        
        reply.append("</sessionless-sdr-return-v2>");
        return reply.toString();
    }
   
    /**
     * 
     * @return Returns a download menu reply with a list of download items.
     */
    public static String getDownloadMenuReply()
    {
        StringBuffer reply = new StringBuffer();
        reply.append("<?xml version=\"1.0\"?>");
        
        reply.append("<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"");
        reply.append("sessionless-sdr-return-v2.dtd");
        reply.append("\">");
        
        reply.append("<sessionless-sdr-return-v2 ");
        reply.append("return-code=\"100\" ");
        reply.append("reason-code=\"0\" ");
        reply.append("request-id=\"123456789\" >");
        
        reply.append("<reason-qualifier>");
        reply.append("UNSPECIFIED");
        reply.append("</reason-qualifier>");
        
        reply.append("<return-text>");
        reply.append("OK");
        reply.append("</return-text>");
        
        // setup download-menu tag
        reply.append("<download-menu>");
        
        // setup requested changes
        reply.append("<download-item");
        // Each attribute append begins with spaces, which keeps it apart from the element name or
        // the previous attribute. Dropping the leading spaces would run the attribute names
        // together.
        reply.append("  client-resource-name=\"MPSA_PROPERTY_CHANGE\"");
        // The version value is copied as plain text. Nothing in this method checks or parses its
        // format.
        reply.append("  version=\"2000-10-16-13.54.50.111111\"");
        reply.append("  server-resource-name=\"MPSAPropertyConfigurator\"");
        // request-data and return-code-id carry the same '::'-separated literal for this item.
        reply.append("  request-data=\"MPSA.properties.with.star::mpsa.name.with.star::robin.property.with.star\"");
        reply.append("  retrieval-type=\"NONE\"");
        reply.append("  return-code-required=\"FALSE\"");
        reply.append("  return-code-id=\"MPSA.properties.with.star::mpsa.name.with.star::robin.property.with.star\"");
        reply.append("/>" );
        
        // setup download item for IGN_ACCOUNT
        reply.append("<download-item");
        reply.append("  client-resource-name=\"IGN_ACCOUNT\"");
        reply.append("  version=\"2001-10-16 13:21:19.395936\"");
        reply.append("  server-resource-name=\"IGNUsageConfigurator\"");
        // The request-data values come from the static fields declared below and are concatenated
        // without XML escaping. Any value stored in those fields must therefore not contain a
        // double quote, '<' or '&', or the attribute breaks.
        reply.append("  request-data=\"" + IGN_ACCOUNT + "\"");
        reply.append("  retrieval-type=\"NONE\"");
        reply.append("  return-code-required=\"FALSE\"");
        reply.append("  return-code-id=\"ACCOUNT\"");
        reply.append("/>" );

        // setup download item for IGN_USERID
        
        reply.append("<download-item");
        reply.append("  client-resource-name=\"IGN_USERID\"");
        reply.append("  version=\"2001-10-16 13:21:19.395936\"");
        reply.append("  server-resource-name=\"IGNUsageConfigurator\"");
        reply.append("  request-data=\"" + IGN_USERID + "\"");
        reply.append("  retrieval-type=\"NONE\"");
        reply.append("  return-code-required=\"FALSE\"");
        reply.append("  return-code-id=\"USERID\"");
        reply.append("/>" );
        
        // setup download item for IGN_PASSWORD
        reply.append("<download-item");
        reply.append("  client-resource-name=\"IGN_PASSWORD\"");
        reply.append("  version=\"2001-10-16 13:21:19.395936\"");
        reply.append("  server-resource-name=\"IGNUsageConfigurator\"");
        reply.append("  request-data=\"" + ORIG_IGN_PASSWORD + "\"");
        reply.append("  retrieval-type=\"NONE\"");
        reply.append("  return-code-required=\"FALSE\"");
        reply.append("  return-code-id=\"ACCOUNT\"");
        reply.append("/>" );

        // setup download item for SDR_TCPIP_PRIMARY
        reply.append("<download-item");
        reply.append("  client-resource-name=\"SDR_TCPIP_PRIMARY\"");
        reply.append("  version=\"2001-10-16 13:23:20.164488\"");
        reply.append("  server-resource-name=\"SDRTCPIPUsageConfigurator\"");
        reply.append("  request-data=\"" + HOST_NAME1 + "\"");
        reply.append("  retrieval-type=\"NONE\"");
        reply.append("  return-code-required=\"FALSE\"");
        reply.append("  return-code-id=\"PRIMARY\"");
        reply.append("/>" );

        // setup download item for SDR_TCPIP_SECONDARY
        reply.append("<download-item");
        reply.append("  client-resource-name=\"SDR_TCPIP_SECONDARY\"");
        reply.append("  version=\"2001-10-16 13:23:27.747288\"");
        reply.append("  server-resource-name=\"SDRTCPIPUsageConfigurator\"");
        reply.append("  request-data=\"" + HOST_NAME2 + "\"");
        reply.append("  retrieval-type=\"NONE\"");
        reply.append("  return-code-required=\"FALSE\"");
        reply.append("  return-code-id=\"SECONDARY\"");
        reply.append("/>" );

        // setup download item for SDR_SERVLET_PATHNAME
        reply.append("<download-item");
        reply.append("  client-resource-name=\"SDR_SERVLET_PATHNAME\"");
        reply.append("  version=\"2001-10-16 13:23:27.747288\"");
        reply.append("  server-resource-name=\"junk\"");
        reply.append("  request-data=\"" + SDR_SERVLET_PATHNAME + "\"");
        reply.append("  retrieval-type=\"NONE\"");
        reply.append("  return-code-required=\"FALSE\"");
        reply.append("  return-code-id=\"SECONDARY\"");
        reply.append("/>" );
        
        // close download-menu 
        reply.append("</download-menu>");

        reply.append("</sessionless-sdr-return-v2>");
        return reply.toString();
    }
    
    /**
     * These static fields are initialized when the class loads, before any static method can run,
     * so declaring them after the method that reads them is fine. They are not final, so
     * reassigning one changes every later download menu reply.
     */
    private static transient String IGN_ACCOUNT  = "new ACCT";
    private static transient String IGN_USERID   = "new USERID";
    private static transient String ORIG_IGN_PASSWORD = "ITENF";
    private static transient String HOST_NAME1 = "5.6.7.8:443";
    private static transient String HOST_NAME2 = "1.2.3.4:443";
    private static transient String SDR_SERVLET_PATHNAME = "new SDR_SERVLET_PATHNAME";
    private static Logger logger = Logger.getLogger("DrReplyGenerator");
    static final long serialVersionUID = 10000L;
    
    /** 
     * Returns a download request reply, with a payload of BinaryData.
     * 
     * @return Returns a download request reply.
     */
    public static String getDownloadRequestReply()
    {
        // Create a string for the transaction data.
        String trsData = "This is the binary data!";
        
        StringBuffer reply = new StringBuffer();
        reply.append("<?xml version=\"1.0\"?>");
        
        reply.append("<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"");
        reply.append("sessionless-sdr-return-v2.dtd");
        // Unlike the other replies, this DOCTYPE opens an internal subset with '[' so an unparsed
        // entity can be declared inline. The subset is closed by the ']>' append further down.
        reply.append("\"[");
        
        // setup the entity
        reply.append("  <!ENTITY binary-data ");
        // binary-data is declared as an external unparsed entity (NDATA) of notation BinaryData,
        // and the notation's system identifier is empty. The generic-data element below refers to
        // this entity by name.
        reply.append("   SYSTEM \"");
        reply.append("binary-data");
        reply.append("\"    NDATA BinaryData");
        reply.append("  >");
        reply.append("  <!NOTATION BinaryData ");
        reply.append("   SYSTEM \"\">");
            
        reply.append("]>");
        
        reply.append("<sessionless-sdr-return-v2 ");
        reply.append("return-code=\"100\" ");
        reply.append("reason-code=\"0\" ");
        reply.append("request-id=\"123456789\" >");
        
        // reason qualifier
        reply.append("<reason-qualifier>");
        reply.append("UNSPECIFIED");
        reply.append("</reason-qualifier>");
        
        // return text
        reply.append("<return-text>");
        reply.append("OK");
        reply.append("</return-text>");
        
        reply.append("<generic-data ");
        // external TRUE together with the name binary-data points at the entity declared above.
        // length is the payload's char count: for "This is the binary data!" trsData.length() is
        // 24, so the attribute reads length="24".
        reply.append("external=\"TRUE\" ");
        reply.append("name=\"" + "binary-data" + "\" ");
        reply.append("length=\"" + trsData.length() + "\">");
        reply.append("</generic-data>");

        reply.append("</sessionless-sdr-return-v2>");
        // The payload is appended after the root end tag. The returned string is therefore the XML
        // document immediately followed by the 24 raw characters that the length attribute
        // announces.
        reply.append( trsData );
        
        return reply.toString();
    }

    /** 
     * Returns an alert reply, with pmr information.
     * 
     * @return Returns an alert reply.
     */
    public static String getAlertReply()
    {
        StringBuffer reply = new StringBuffer();
        reply.append("<?xml version=\"1.0\"?>");
        
        reply.append("<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"");
        reply.append("sessionless-sdr-return-v2.dtd");
        reply.append("\">");
        
        reply.append("<sessionless-sdr-return-v2 ");
        reply.append("return-code=\"100\" ");
        reply.append("reason-code=\"0\" ");
        reply.append("request-id=\"123456789\" >");
        
        // reason qualifier
        reply.append("<reason-qualifier>");
        reply.append("UNSPECIFIED");
        reply.append("</reason-qualifier>");
        
        // return text
        reply.append("<return-text>");
        reply.append("OK");
        reply.append("</return-text>");
        
        // setup pmr data
        reply.append("<pmr");
        // Every pmr attribute is a fixed string. Numeric-looking values such as country-code 000
        // keep their leading zeros because they are written as text.
        reply.append(" pmr-num=\"18372\"");
        reply.append(" branch-num=\"999\"");
        reply.append(" country-code=\"000\"");
        reply.append(" sdr-problem-number=\"sdrnumb\"");
        reply.append(" common-problem-number=\"commonnumb\"");
        reply.append(" status=\"status\"");
        reply.append(" oem-ticket=\"oemtic\"");
        
        // The pmr start tag stays open across the attribute appends and closes only here, so any
        // new attribute must be appended before this line.
        reply.append("></pmr>");                
                        

        reply.append("</sessionless-sdr-return-v2>");
        return reply.toString();
    }
    
    /** 
     * Returns an inventory reply, with no data.
     * 
     * @return Returns an inventory reply.
     */
    public static String getInventoryReply()
    {
        StringBuffer reply = new StringBuffer();
        reply.append("<?xml version=\"1.0\"?>");
        
        reply.append("<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"");
        reply.append("sessionless-sdr-return-v2.dtd");
        reply.append("\">");
        
        reply.append("<sessionless-sdr-return-v2 ");
        reply.append("return-code=\"100\" ");
        reply.append("reason-code=\"0\" ");
        reply.append("request-id=\"123456789\">");
        
        // reason qualifier
        reply.append("<reason-qualifier>");
        reply.append("UNSPECIFIED");
        reply.append("</reason-qualifier>");
        
        // return text
        reply.append("<return-text>");
        reply.append("OK");
        reply.append("</return-text>");
        
        // setup generic-data tag
        reply.append("<generic-data ");
        // external FALSE, name no-data and length 0 describe an inline generic-data element with
        // no content, written as a self-closing tag.
        reply.append("external=\"FALSE\" ");
        reply.append("name=\"no-data\" ");
        reply.append("length=\"0\"/>");

        reply.append("</sessionless-sdr-return-v2>");
        return reply.toString();
    }
    
    /** 
     * Returns a generic data reply, without a payload of BinaryData.
     * 
     * @return Returns a generic data reply.
     */
    public static String getGenericDataReply()
    {
        StringBuffer reply = new StringBuffer();
        reply.append("<?xml version=\"1.0\"?>");
        
        reply.append("<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"");
        reply.append("sessionless-sdr-return-v2.dtd");
        reply.append("\">");
        
        reply.append("<sessionless-sdr-return-v2 ");
        reply.append("return-code=\"100\" ");
        reply.append("reason-code=\"0\" ");
        reply.append("request-id=\"123456789\">");
        
        // reason qualifier
        reply.append("<reason-qualifier>");
        reply.append("UNSPECIFIED");
        reply.append("</reason-qualifier>");
        
        // return text
        reply.append("<return-text>");
        reply.append("OK");
        reply.append("</return-text>");
        
        // setup generic-data tag
        reply.append("<generic-data ");
        reply.append("external=\"FALSE\" ");
        reply.append("name=\"no-data\" ");
        reply.append("length=\"0\" ");
        // Produces the same element as the inventory reply. The only difference is whitespace, a
        // space before the separately appended '/>', which XML parsing ignores.
        reply.append("/>");

        reply.append("</sessionless-sdr-return-v2>");
        return reply.toString();
    }
}
