/*
 * Builds a ping request for a system and checks the reply. The constructor appends the fixed
 * pingXml text to the inherited transaction buffer with no separate footer, parseReply runs the
 * reply through a SAX handler that passes every keyword to the common handler, and
 * actionAfterReply reports whether the return code was success.
 */
package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.exceptions.DrTransactionException;
import com.ibm.serviceagent.utils.MpsaErrorHandler;
import com.ibm.serviceagent.utils.SaConstants;

import java.io.ByteArrayInputStream;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PingTransaction extends DrTransactionFramework implements SaConstants
{
  public PingTransaction(String saSystemId)
  {
    super(saSystemId, PING);
    getTransactionBuffer().append(pingXml);
  }
  
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.drcomm.drtransactions.DrTransactionFramework#parseReply(java.lang.String)
	 */
	public void parseReply(String reply) throws DrTransactionException 
	{
		XMLReader parser = null;
		logger.fine("Parsing ping reply...");
		
		try
		{
			// Every exception in this block, the null-parser one included, is rethrown by the
			// catch as one DrTransactionException carrying the cause's text.
			parser = getParser(new PingContentHandler(), new MpsaErrorHandler());
			if(parser == null) 
        {
        	throw new DrTransactionException("Could not get parser (null) for Inventory reply.");
        }
			
	    InputSource is = new InputSource(new ByteArrayInputStream(reply.getBytes()));		
      parser.parse(is);
		}
		catch(Exception e)
		{
	    throw new DrTransactionException("Problem with parsing ping" + NL + e);
		}		
	}
	
	public boolean actionAfterReply(int returnCode) throws DrTransactionException 
	{
		if (returnCode != DR_RETURN_CODE_SUCCESS) 
      return false;
		return true;
		
	}
	
	//Inner class for SAX parser call back routines
  private class PingContentHandler extends DrReplyContentHandler
  {
  	public void setValues(String keyword, String value)
    {
  		setCommonValues(keyword, value); //call in parent class		
    }
  }
  
  /**
   * The text opens with a bare '>' ahead of the request element, so it forms well-formed XML only
   * when appended after text that leaves a tag open.
   */
  public static final String pingXml = ">" + NL + "<sessionless-sdr-request-v2>" + NL + 
  																		 "\t<ping/>" + NL + "</sessionless-sdr-request-v2>" + NL;
  		
  private static Logger logger = Logger.getLogger("PingTransaction");
  
  /** For serialization */
  static final long serialVersionUID = 10000L;
}
