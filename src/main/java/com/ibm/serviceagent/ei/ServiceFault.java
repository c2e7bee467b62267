package com.ibm.serviceagent.ei;

/**
 * This is the standard service fault exception thrown when calling any
 * remotely accessible service method.
 */
public class ServiceFault extends Exception {

  /**************************************************************************
   * VARIABLE DEFINITIONS                                                   * 
   **************************************************************************/
  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  static final long serialVersionUID = 10000L;



  /**************************************************************************
   *                                                                        *
   * PUBLIC METHOD IMPLEMENTATION                                           *
   *                                                                        *
   **************************************************************************/
  /**
   * Construct a basic ServiceFault object with a <code>null</code>
   * message.
   */
  public ServiceFault() {
     super();
  }

  /**
   * Construct a ServiceFault object with the specified detail
   * message explaining this exception.
   *
   * @param msg The detail message for this exception.
   */
  public ServiceFault(String msg) {

     // Default operation
     super(msg);
  }

  /**
   * Construct a ServiceFault object with the specified detail
   * message explaining this exception and the given Exception that 
   * caused this exception
   *
   * @param message The detail message for this exception.
   * @param cause The Throwable cause of this exception.
   */
  public ServiceFault(String message, Throwable cause) {
     // Keeps the cause so that remote callers can see the underlying failure in the exception
     // chain.
     super( message, cause );
  }


  /**
   * Construct a ServiceFault object with the given Throwable that
   * caused this exception.
   *
   * @param cause The Throwable cause of this exception.
   */
  public ServiceFault(Throwable cause ) {
     // Default operation
     super(cause);
  }
  
}
