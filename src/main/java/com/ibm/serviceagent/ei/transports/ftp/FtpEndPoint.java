/*
 * Base endpoint for the FTP transport that routes each message by the verb stored under
 * MC_REQUEST_VERB to one of five handlers. Every handler here is empty, so a verb does nothing
 * unless a subclass overrides its method. A missing or unknown verb matches no branch and returns
 * without a fault. show logs bytes at fine level.
 */
package com.ibm.serviceagent.ei.transports.ftp;

import com.ibm.serviceagent.ei.EndPoint;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;

import java.util.logging.Logger;

/**
 * Base class for FTP endpoint 
 */
public abstract class FtpEndPoint implements EndPoint {

  private static final String COPYRIGHT =
    "(C) Copyright IBM Corp. 2004.";

  //
  // EndPoint interface 
  // 

  /**
   * Dispatches to the handler for the request verb
   */
  public void invoke(MessageContext mctx)
    throws ServiceFault
  {
    // A missing verb comes back as null; the comparisons call equals on the constants, so null
    // matches no branch.
    String op =
      mctx.getStringProperty(FtpConstants.MC_REQUEST_VERB,null);

    // Matching is exact and case-sensitive, so "retr" runs no handler.
    if ( FtpConstants.RETR_VERB.equals(op) ) {
      doRetreive(mctx);
    }
    else if ( FtpConstants.LIST_VERB.equals(op) ) {
      doList(mctx);
    }
    else if ( FtpConstants.DELE_VERB.equals(op) ) {
      doDelete(mctx);
    }
    else if ( FtpConstants.STOR_VERB.equals(op) ) {
      doStore(mctx);
    }
    else if ( FtpConstants.SIZE_VERB.equals(op) ) {
      doSize(mctx);
    }
  }

  /**
   * Default handlers are empty, so a verb whose method is not overridden is accepted silently.
   */
  public void doList(MessageContext ctx)
    throws ServiceFault
  { }

  public void doRetreive(MessageContext ctx)
    throws ServiceFault
  { }

  public void doDelete(MessageContext ctx)
    throws ServiceFault
  { }

  public void doStore(MessageContext ctx)
    throws ServiceFault
  { }

  public void doSize(MessageContext ctx)
    throws ServiceFault
  { }

  //
  // Test methods
  // 

  public static void show(byte[] bytes) {
  
    for(int i=0;i < bytes.length; i++) {
      logger.fine( Character.toString( (char)bytes[i]) +
        "["+ Byte.toString(bytes[i]) + "] ");
    }
  }

  //
  // Internal fields
  //

  /** Logger reference */
  private static Logger logger = Logger.getLogger("FtpEndPoint");

  /** package version UID */
  static final long serialVersionUID = 10000L;
}
