/*
 * Builds the XML body of an inventory transaction when constructed and interprets the reply
 * afterwards. The constructor writes the collection date, fixed non-delta and external flags, and
 * the inventory item's content into the transaction buffer inherited from DrTransaction, then
 * closes the document with the shared footer. parseReply feeds the reply through a SAX parser
 * whose handler passes every keyword to the common handler, and actionAfterReply turns the return
 * code into a boolean.
 */
package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.exceptions.DrTransactionException;
import com.ibm.serviceagent.provider.InventoryItem;
import com.ibm.serviceagent.utils.MpsaErrorHandler;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.Xml;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class InventoryTransaction extends DrTransaction implements SaConstants
{
  /**
   * Building happens here, so an instance is ready to send once constructed; invItem must be
   * non-null because its content is read immediately.
   */
  public InventoryTransaction(String saSystemId, Date invDate, InventoryItem invItem) throws DrTransactionException
  {
    super(saSystemId, INVENTORY, null);
    createInventoryXml(invDate, invItem);
  }
  
  private void createInventoryXml(Date invDate, InventoryItem invItem)
  {
    // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; the
    // pattern yields a four-digit year, two-digit month and two-digit day joined by hyphens.
    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
    
    getTransactionBuffer().append(XML_INVENTORY);
    // The date becomes the quoted value of the date-collected attribute, written while the
    // inventory start tag is still open.
    getTransactionBuffer().append(XML_DATE_COLLECTED + "\"" + formatDate.format(invDate) + "\"" + NL);
    getTransactionBuffer().append(XML_IS_DELTA);
    getTransactionBuffer().append(XML_IS_NONDELTA_REASON);
    getTransactionBuffer().append(XML_EXTERNAL);
    getTransactionBuffer().append(XML_INVENTORY_DATABASE);
    // The item content goes through Xml.convertUnprintableCharacters before it is placed between
    // the database tags.
    getTransactionBuffer().append(Xml.convertUnprintableCharacters(invItem.getContent()) + NL);
    getTransactionBuffer().append(XML_INVENTORY_DATABASE_END);
    getTransactionBuffer().append(XML_INVENTORY_END);
   
    /* finish up the XML */
    getTransactionBuffer().append(NL + DrTransactionConstants.XML_FOOT);
  }

  /**
   * parse the document reply specifically for the InventoryTransaction
   * 
   * @param reply
   * @throws DrTransactionException 
   * @see com.ibm.serviceagent.drcomm.drtransactions.DrTransaction#parseReply(java.lang.String)
   */
	public void parseReply(String reply) throws DrTransactionException 
	{
		
		XMLReader parser = null;
		logger.fine("Parsing Inventory reply...");
		
		try
		{
			// Any exception in this block, including the null-parser one thrown just below,
			// reaches the catch at the end and is rethrown as a single DrTransactionException with
			// the cause's text appended.
			parser = getParser(new InventoryContentHandler(), new MpsaErrorHandler());
			if(parser == null) 
        {
        	throw new DrTransactionException("Could not get parser (null) for Inventory reply.");
        }
			
	    InputSource is = new InputSource(new ByteArrayInputStream(reply.getBytes()));		
      parser.parse(is);
		}
		catch(Exception e)
		{
	    throw new DrTransactionException("Problem with parsing Inventory" + NL + e);
		}		
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.drcomm.drtransactions.DrTransaction#actionAfterReply(int)
	 */
	public boolean actionAfterReply(int returnCode) throws DrTransactionException 
	{
		// Has no side effects: the result is true only when the code equals
		// DR_RETURN_CODE_SUCCESS.
		if (returnCode != DR_RETURN_CODE_SUCCESS) 
      return false;
		return true;
		
	}
	
	//Inner class for SAX parser call back routines
  private class InventoryContentHandler extends DrReplyContentHandler
  {
  	public void setValues(String keyword, String value)
    {
  		setCommonValues(keyword, value); //call in parent class		
    }
  }
  
  /**
   * The start tag is left unclosed so the attribute lines can follow it; XML_EXTERNAL supplies the
   * closing '>' and must stay last among them.
   */
  private static final String XML_INVENTORY                   = "<inventory" + NL;
  private static final String XML_INVENTORY_END               = "</inventory>" + NL;
  private static final String XML_INVENTORY_DATABASE          = "<inventory-database>" + NL;
  private static final String XML_INVENTORY_DATABASE_END      = "</inventory-database>" + NL;
  private static final String XML_DATE_COLLECTED              = "date-collected=";
  private static final String XML_IS_DELTA                    = "is-delta=\"FALSE\"" + NL;
  private static final String XML_IS_NONDELTA_REASON          = "nondelta-reason=\"DELTA-PROCESSING-UNAVAILABLE\"" + NL;
  private static final String XML_EXTERNAL                    = "external=\"FALSE\">" + NL;
  
  private static Logger logger = Logger.getLogger("InventoryTransaction");
  
  /** For serialization */
  static final long serialVersionUID = 10000L;
}
