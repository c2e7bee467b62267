package com.ibm.serviceagent.ei.transports.http;

/**
 * This class contains all of the HTTP constants
 */
public class HttpConstants {

  /**
   * Constant string kept in the class file; nothing in this class reads it. The public fields
   * below are not final, so every use reads the field at run time.
   */
  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  /** Transport name */
  public static String TRANSPORT_NAME = "http";

  //
  // Method constants
  //

  /** get */
  public static String GET_METHOD = "GET";

  /** post */
  public static String POST_METHOD = "POST";

  //
  // MessageContext constants
  //

  /** status code  */
  public static String MC_STATUS_CODE = "http.statusCode";

  /** status msg */
  public static String MC_STATUS_MSG = "http.statusMsg";

  /** request method */
  public static String MC_REQUEST_METHOD = "http.requestMethod";

  /** request query string */
  public static String MC_REQUEST_QUERY = "http.requestQuery";

  /** request URI */
  public static String MC_REQUEST_URI = "http.requestUri";

  /** server protocol */
  public static String MC_SERVER_PROTOCOL = "http.serverProtocol";

  /** request parameters (a ParameterMap) */
  public static String MC_REQUEST_PARAMS = "http.requestParams";
}
