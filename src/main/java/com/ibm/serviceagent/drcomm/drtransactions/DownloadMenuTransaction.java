/*
 * Builds a download-menu request and applies the server's download-menu reply to the local
 * connection settings. The constructor writes the whole request body: the empty download-menu
 * element followed by the XML footer. parseReply runs a SAX parse in which the inner handler turns
 * download-item attributes into DownloadItem objects in downloadItems. actionAfterReply then walks
 * that list and copies account, user, password, primary and secondary host:port and servlet path
 * into ConnectionData.properties. parseReply must run before actionAfterReply, which reads
 * downloadItems directly.
 */
package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.drcomm.dialer.ConnectionData;
import com.ibm.serviceagent.exceptions.DrTransactionException;
import com.ibm.serviceagent.utils.MpsaErrorHandler;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * <p>
 * 
 * Title: Create the Download Menu transaction <br>
 * Description: Build the user/password/ipaddress/url for signon Resources can also be
 * downloaded
 * </p>
 */

public class DownloadMenuTransaction extends DrTransaction {

    private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
    /**
     * Filled only by the inner content handler, one DownloadItem per download-item whose fields
     * are complete. It stays null until the handler's first setValues call, and actionAfterReply
     * iterates it without a null check.
     */
    private ArrayList downloadItems;

    public DownloadMenuTransaction(String saSystemId) throws DrTransactionException {

        super(saSystemId, DOWNLOAD_MENU, null);
        // The request is complete once the constructor returns; nothing else appends to the buffer
        // in this class.
        getTransactionBuffer().append(XML_DOWNLOAD);
        getTransactionBuffer().append(DrTransactionConstants.XML_FOOT);
        logger.fine("Created DownloadMenuTransaction.");
        logger.finest(SaConstants.NL + getTransactionBuffer().toString());
    }
    
    public void parseReply(String reply) throws DrTransactionException {

        XMLReader parser = null;
        logger.fine("Parsing Download Menu reply...");
        try {
            // A new handler is created for each parse, so a half-built item never carries over
            // between replies, but every parse appends to this transaction's single downloadItems
            // list.
            parser = getParser(new DownLoadMenuContentHandler(), new MpsaErrorHandler());
            if (parser == null)
                throw new DrTransactionException("Could not get parser (null) for Download Menu reply.");

            InputSource is = new InputSource(new ByteArrayInputStream(reply.getBytes()));
            parser.parse(is);

        } catch (Exception e) {
            // Every failure in the block is rethrown as a DrTransactionException carrying the
            // original exception's text, including the null-parser case and SAX parse errors.
            throw new DrTransactionException("Problem with parsing Download Menu" + SaConstants.NL + e);
        }
    }
    

    /**
     * All processing happens on a successful download
     */
    public boolean actionAfterReply(int  returnCode) throws DrTransactionException{
        DownloadItem di =null;
        String resourceName=null;
        boolean writeFile=false;
        ConnectionData cd = null;
        String data = null;
        // On a non-success code, returns false without loading or writing the properties file.
        if(returnCode != DR_RETURN_CODE_SUCCESS) return false;
        try {
             // Loads the current settings so each item can be compared against them; all changes
             // stay in this object until the single writeFile call after the loop.
             cd = new ConnectionData(SaLocation.getPropertiesDir() +SaConstants.FS +"ConnectionData.properties");
        }catch(Exception e) {
            throw new DrTransactionException( "Cannot create ConnectionData object in actionAfterReply"+SaConstants.NL+e);
        }
        Iterator i = downloadItems.iterator();
        while(i.hasNext()) {
            di = (DownloadItem) i.next();
            resourceName=di.getClientResourceName();
            data = di.getRequestData();
            // Each recognised name sets a field only when the new value differs, and only then
            // sets writeFile. A reply that repeats the stored settings therefore leaves the file
            // untouched.
            if(IGN_ACCOUNT.equals(resourceName)) {
                if(!data.equals(cd.getAccountName())) {
                    cd.setAccountName(data);
                    writeFile = true;
                }
                continue;
            } 
            if(IGN_USERID.equals(resourceName)) {
                if(!data.equals(cd.getUserId())) {
                    cd.setUserId(data);
                    writeFile = true;
                }
                continue;
            } 
            if(IGN_PASSWORD.equals(resourceName)) {
                if(!data.equals(cd.getPassword())) {
                    cd.setPassword(data);
                    writeFile = true;
                }               
                continue;
            }
            if(SDR_TCPIP_PRIMARY.equals(resourceName)) {
                // The data is a host:port pair. For "hostA:8080", host "hostA" and port 8080 are
                // compared separately, so a change to the port alone still triggers a write. A
                // malformed value throws from the helper and ends the method before anything is
                // written.
                String hostName = getHostName(data);
                Integer portNumber = getPort(data);
                if(!hostName.equals(cd.getHostName1())){
                    cd.setHostName1(hostName);
                    writeFile = true;
                }                
                if(!portNumber.equals(cd.getPortNumber1())){
                    cd.setPortNumber1(portNumber);
                    writeFile = true;
                }                
                continue;
            } 
            if(SDR_TCPIP_SECONDARY.equals(resourceName)) {
                String hostName = getHostName(data);
                Integer portNumber = getPort(data);
                if(!hostName.equals(cd.getHostName2())){
                    cd.setHostName2(hostName);
                    writeFile = true;
                }                
                if(!portNumber.equals(cd.getPortNumber2())){
                    cd.setPortNumber2(portNumber);
                    writeFile = true;
                }                
                continue;
            } 
            if(SDR_SERVLET_PATHNAME.equals(resourceName)) {
                if(!data.equals(cd.getServletName())) {
                    cd.setServletName(data);
                    writeFile = true;
                }
                continue;
            }
            //  All else is ignored as we only care about the above.
        }
        
        // The file is written once, after every item has been applied.
        if(writeFile) {
            try {
                cd.writeFile();
                logger.finest("***Write the file ConnectionData.properties");
            }catch(Exception e) {
                throw new DrTransactionException( "Cannot store changes to ConnectionData.properties in actionAfterReply"+SaConstants.NL+e);
            }
        }
        
        return true;
    }
    
    private String getHostName(String sdr_dest) throws DrTransactionException {
        // StringTokenizer skips empty tokens, so a leading delimiter such as ":8080" makes this
        // return "8080" rather than an empty host.
        StringTokenizer st = new StringTokenizer(sdr_dest, SDR_IPDEST_DELIM);
        if(st.hasMoreTokens()) {
            return st.nextToken();
        } else {
            throw new DrTransactionException("SDR_DEST of \"" + sdr_dest  + "\" failed to tokenize in getHostName()");
        }
    }
    
    /**
     * Returns the second token as an Integer. "hostA:8080" gives 8080; "hostA" throws for the
     * missing second token; "hostA:x1" wraps the NumberFormatException; any later tokens are
     * ignored, so "a:1:2" gives 1.
     */
    private Integer  getPort(String sdr_dest) throws DrTransactionException {
        StringTokenizer st = new StringTokenizer(sdr_dest, SDR_IPDEST_DELIM);
        //  Need thru token to proceed - Dont care what we parsed
        if(st.hasMoreTokens()) {
            st.nextToken();
        } else {
            throw new DrTransactionException("SDR_DEST of \"" + sdr_dest  + "\" failed to get First Token in getHostName()for sdr_dest =\"" + sdr_dest+ "\"");
        }
        if(st.hasMoreTokens()) {
            String portString = st.nextToken();
            Integer port = null;
            try {
                port = new Integer(portString);
                return port;
            }catch (NumberFormatException nfe) {
                throw new DrTransactionException("In getPort got a " + nfe.getClass().getName() +" trying to convert \"" + portString+ "\" into an Integer for sdr_dest =\"" + sdr_dest+ "\"");
            }
        } else {
            throw new DrTransactionException("SDR_DEST of \"" + sdr_dest  + "\" failed to get Second Token in getHostName()for sdr_dest =\"" + sdr_dest+ "\"");
        }
    }

    private class  DownLoadMenuContentHandler extends  DrReplyContentHandler{
        private DownloadItem di = null;
        public void setValues(String keyword, String value) {
            logger.finest("Set VALUES key: " + keyword + " value: " + value);
            if (downloadItems == null) {
                downloadItems = new ArrayList();
            }
            // di persists across setValues calls and collects the attributes of one download-item
            // until areFieldsFilled reports it complete.
            if(di==null)
                di = new DownloadItem();
            if(keyword.equals("client-resource-name")) {
                di.setClientResourceName(value);
            } else if(keyword.equals("server-resource-name")) {
                di.setServerResourceName(value);
            } else if(keyword.equals("request-data")) {
                di.setRequestData(value);
            } else if(keyword.equals("retrieval-type")) {
                // Maps the retrieval type to a code: "GET" gives 1, "STANDARD" gives 2, and any
                // other value, including a differently cased one, gives 3.
                if(value.equals("GET")) 
                    di.setRetrievalType(1);
                else {
                    if(value.equals("STANDARD")) 
                    di.setRetrievalType(2);
                    else
                 di.setRetrievalType(3);
                }

            } else if(keyword.equals("version")) {
                di.setVersion(value);
            } else if(keyword.equals("return-code-id")) {
                di.setReturnCodeId(value);
            } else if(keyword.equals("return-code-required")) {
                // Only the exact string "TRUE" sets true; "true" or any other value sets false.
                if(value.equals("TRUE"))
                    di.setReturnCodeRequired(true);
                else
                    di.setReturnCodeRequired(false);
            }
            //  Need to care about the common fields too
             setCommonValues(keyword,value);
            try {
                // A complete item is added and di is reset, so the next attribute starts a new
                // item. If the check throws, the exception is only logged and the item stays
                // pending.
                if(di.areFieldsFilled() ) {
                    downloadItems.add(di);
                    di = null;
                }
            }catch(Exception e) {
                logger.warning("When checking to see if all downloadItems are filled, an exception was thrown" + e);
            }
        } 
    }

    /**
     * These names are compared with each item's client-resource-name in actionAfterReply; items
     * with any other name are skipped.
     */
    private static transient String IGN_ACCOUNT = "IGN_ACCOUNT";
    private static transient String IGN_USERID = "IGN_USERID";
    private static transient String IGN_PASSWORD = "IGN_PASSWORD";
    private static transient String SDR_TCPIP_PRIMARY = "SDR_TCPIP_PRIMARY";
    private static transient String SDR_TCPIP_SECONDARY = "SDR_TCPIP_SECONDARY";
    private static transient String SDR_SERVLET_PATHNAME = "SDR_SERVLET_PATHNAME";
    
    
    // Separates host name and port in an SDR destination (host:port)

    public static final String SDR_IPDEST_DELIM = ":";

     /**
      * Returns the list itself, not a copy, so callers share it with the parser's handler.
      */
     public ArrayList getDownloadItems() {
        return downloadItems;
    }

    public void setDownloadItems(ArrayList downloadItems) {
        this.downloadItems = downloadItems;
    }

    //  The XML base for the transaction
    private static final String XML_DOWNLOAD = 
        "<download-menu/>" + SaConstants.NL + SaConstants.NL;

    private static Logger logger = Logger.getLogger("DownloadMenuTransaction");
    static final long serialVersionUID = 10000L;
}
