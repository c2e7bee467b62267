package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.exceptions.DrTransactionException;
import com.ibm.serviceagent.utils.MpsaErrorHandler;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.Xml;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Transaction that sends a generic data buffer with its processing
 * parameters to DR.
 */
public class GenericDataTransaction extends DrTransaction {

    private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

    private static final String XML_GENERIC_DATA = 
        "<generic-data" + SaConstants.NL;
    private static final String XML_GENERIC_DATA_END =
        "</generic-data>" + SaConstants.NL + SaConstants.NL;
    private static final String XML_EXTERNAL = 
        "    external='TRUE'" + SaConstants.NL;
    private static final String XML_ENTITY_NAME =  
        "    name='";
    private static final String XML_ENTITY_LENGTH = 
        "    length='";

    private static Logger logger = Logger.getLogger("GenericDataTransaction");

    private byte[] fileBuffer;
     //this value is constant
     static final long serialVersionUID = 10000L;


   /**
    * Creates the transaction without a data type parameter.
    * 
    * @param saSystemId the system id
    * @param trsType the transaction type
    * @param entityName the entity name
    * @param timeOfCollection when the data was collected
    * @param buffer the data
    * @throws DrTransactionException
    */
    public GenericDataTransaction(
        String saSystemId, 
        int trsType, 
        String entityName,
        java.util.Date timeOfCollection, 
        byte[] buffer)
        throws DrTransactionException {
        // A type of -1 means the datatype parameter is omitted from the XML.
        this(saSystemId, trsType, entityName, timeOfCollection, buffer, -1);
    }

    
   /**
    * Creates the transaction; the data type is only sent if it is not negative.
    * 
    * @param saSystemId the system id
    * @param trsType the transaction type
    * @param entityName the entity name
    * @param timeOfCollection when the data was collected
    * @param buffer the data
    * @param dataType the data type
    * @throws DrTransactionException
    */
    public GenericDataTransaction(
        String saSystemId, 
        int trsType, 
        String entityName,
        java.util.Date timeOfCollection, 
        byte[] buffer,
        int dataType)
        throws DrTransactionException {
        super(saSystemId, trsType, entityName);
        // HashMap gives no order, so processing parameters may appear in any order in the XML.
        Map procParam = new HashMap();
        procParam.put("date-collected", timeOfCollection);
        // Zero is a valid type and is sent; only negative values are skipped.
        if (dataType >= 0) {
            procParam.put("datatype", new Integer(dataType));
        }
        // buffer must not be null; its length is written into the XML before the copy is made.
        initTransaction(buffer, procParam);
    }


   /**
    * 
    * @param saSystemId the system id
    * @param trsType the transaction type
    * @param entityName the entity name
    * @param buffer the data
    * @param procParam the processing parameters
    * @throws DrTransactionException
    */
    public GenericDataTransaction(
        String saSystemId,
        int trsType, 
        String entityName,
        byte[] buffer,
        Map procParam)
        throws DrTransactionException {
        super(saSystemId, trsType, entityName);
        initTransaction(buffer, procParam);
    }
    
    /**
     * Builds the transaction XML and keeps a copy of the data.
     * 
     * @param buffer  The data to send
     * @param procParam The processing parameters
     */
    private void initTransaction(
        byte[] buffer,
        Map procParam)
    {
        // add the XML related to this transaction
        getTransactionBuffer().append(
             XML_GENERIC_DATA +
             XML_EXTERNAL +
             XML_ENTITY_NAME + Xml.convertToXmlPredefinedSymbols(getEntityName())  + "'" + SaConstants.NL +
             XML_ENTITY_LENGTH + buffer.length + "'>" + SaConstants.NL + SaConstants.NL
        );


        // Append the processing parameters.
        Iterator it = procParam.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            Object paramName = entry.getKey();
            Object paramValueObj = entry.getValue();
            getTransactionBuffer().append(getProcParamXml((String)paramName, paramValueObj));
        }

        getTransactionBuffer().append(SaConstants.NL).append(XML_GENERIC_DATA_END);  
        getTransactionBuffer().append(DrTransactionConstants.XML_FOOT);

        // set the data
        fileBuffer = new byte[buffer.length];
        for (int i=0; i< buffer.length; i++) {
            fileBuffer[i] = buffer[i];
        }

        logger.fine("Created Generic Data Transaction." );
        // The full XML is logged only at finest; the data bytes themselves are never logged.
        logger.finest(SaConstants.NL + getTransactionBuffer().toString() );
    }
    
    
    /**
     * Will format an processing parameter
     * @param paramName Name of the parameter
     * @param paramValueObj Value object. Supports Date, Integer and String. 
     * @return Formatted string
     */
    private String getProcParamXml(String paramName, Object paramValueObj) {
        if (paramName == null) {
            throw new IllegalArgumentException("paramName is null");
        }
        if (paramValueObj == null) {
            throw new IllegalArgumentException("paramValueObj is null");
        }

        String paramType;
        String paramValue;

        // figure out if it is a date, int or String
        if (paramValueObj instanceof Date) {
            paramType = "TIMESTAMP";
            paramValue = createTimeStamp((Date)paramValueObj);
        } else if (paramValueObj instanceof Integer) {
            paramType = "INTEGER";
            paramValue = ((Integer)paramValueObj).toString();
        } else if (paramValueObj instanceof String) {
            paramType = "CHAR";
            paramValue = (String)paramValueObj;
        } else {
            throw new IllegalArgumentException("Unsupported type: " + paramValueObj.getClass().getName());            
        }
        
        StringBuffer xmlValue = new StringBuffer();
        xmlValue.append("<processing-parm name='")
                .append(paramName)
                .append("' type='")
                .append(paramType)
                .append("' value='")
                .append(Xml.convertToXmlPredefinedSymbols(paramValue))
                .append("'/>")
                .append(SaConstants.NL);

        return xmlValue.toString();        
    }


    /**
    *   Formats the date as YYYY-MM-DD hh:mm:ss
    */
    private String createTimeStamp(Date date) {
        StringBuffer buffer = new StringBuffer();
        // Uses the default time zone, so the same Date gives different text on hosts in different
        // zones.
        Calendar calendar = new GregorianCalendar(); 
        
        calendar.setTime(date);
        // The year is not padded; for example, 3 March 2004 9:05:07 becomes "2004-03-03 09:05:07".
        buffer.append(calendar.get(Calendar.YEAR)+ "-");
        // Calendar months start at 0, so January (0) is written as 01.
        buffer.append(formatValue( calendar.get(Calendar.MONTH) + 1) + "-");
        buffer.append(formatValue( calendar.get(Calendar.DAY_OF_MONTH)) + " ");      
        buffer.append(formatValue( calendar.get(Calendar.HOUR_OF_DAY)) + ":");        
        buffer.append(formatValue( calendar.get(Calendar.MINUTE)) + ":");        
        buffer.append(formatValue( calendar.get(Calendar.SECOND)) );        
        return buffer.toString();
    }
   
    /**
    *   This method is called by createTimeStamp
    *   to format the date and time values with the required 
    *   leading zero.
    *
    *   if the value has a single digit return it
    *   with a zero on the front of it
    */ 
    private String formatValue(int val){
        StringBuffer buff = new StringBuffer();
        String tmp = Integer.toString(val);
    
        // Pads only to two digits: 7 becomes "07" while 12 stays "12"; a negative single digit
        // would become "0-" plus digit, but calendar fields here are never negative.
        if(tmp.length() == 1) {
            buff.append("0");
        }
            
        buff.append(tmp);

        return buff.toString();
    }

    
    /**
    * Manual: Parses the GenericData reply
    * 
    */
    public void parseReply(String reply) throws DrTransactionException {
        XMLReader parser = null;
        logger.fine("Parsing GenericData reply...");

        try {
            parser = getParser(new GenericDataContentHandler(), new MpsaErrorHandler());
            if (parser == null)
                throw new DrTransactionException("Could not get parser (null) " +
                    "for GenericData reply.");
            InputSource is = new InputSource(new ByteArrayInputStream(reply.getBytes()));
            parser.parse(is);
        } catch (Exception e) {
            throw new DrTransactionException(
                "Problem with parsing GenericData" + SaConstants.NL + e);
        }
    }
    
    
    /**
    * After the return back from our sax parser
    * anything besides a return code of 100 will return false.
    */
    public boolean actionAfterReply(int returnCode) throws DrTransactionException {
        // The reply is parsed only for common values; success depends on the return code alone,
        // and nothing is stored.
        if( returnCode != DR_RETURN_CODE_SUCCESS ) return false;
        return true;
    }    


    /**
    * Manual: SAX parser to extract tags from XML
    */
    private class GenericDataContentHandler extends DrReplyContentHandler {
        public void setValues(String keyword, String value) {
            setCommonValues(keyword, value);
        }
    } 

    /**
     * Returns the internal copy itself, so callers can modify it.
     */
    public byte[] getGenericDataBuffer() {
        return fileBuffer;
    }
        
}
