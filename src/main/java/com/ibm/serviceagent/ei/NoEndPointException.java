package com.ibm.serviceagent.ei;

/**
 * Service fault thrown when no end point is available to process a
 * request.
 *
 */
public class NoEndPointException extends ServiceFault {

  /**************************************************************************
   *                                                                        *
   * VARIABLE DEFINITIONS                                                   * 
   *                                                                        *
   **************************************************************************/
  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  /**
   * This class adds no fields; it exists so callers can catch this fault separately from other
   * ServiceFaults.
   */
  static final long serialVersionUID = 10000L;

  /**************************************************************************
   *                                                                        *
   * Public Interface definition                                            * 
   *                                                                        *
   **************************************************************************/
  /**
   * Construct a basic NoEndpointException object with a 
   * <code>null</code> message.
   */
  public NoEndPointException() {
     // Creates a fault with a null message and no cause.
     super();
  }

  /**
   * Construct a NoEndpointException object with the specified 
   * detail message explaining this exception.
   *
   * @param msg The detail message for this exception.
   */
  public NoEndPointException( String msg ) {

     // Default operation
     super( msg );
  }


}
