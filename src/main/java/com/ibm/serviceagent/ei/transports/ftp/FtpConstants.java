package com.ibm.serviceagent.ei.transports.ftp;

/**
 * This class contains all of the FTP constants
 */
public class FtpConstants {

  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  //
  // Verb constants
  // 

  /** Transport name */
  public static String TRANSPORT_NAME = "ftp";

  /** extended port (for IPv6)*/
  public static String EPRT_VERB = "EPRT";

  /** extended passive (for IPv6)*/
  public static String EPSV_VERB = "EPSV";

  /** opts */
  public static String OPTS_VERB = "OPTS";

  /** site cmd */
  public static String SITE_VERB = "SITE";
    
  /** no operation */
  public static String NOOP_VERB = "NOOP";

  /** size */
  public static String SIZE_VERB = "SIZE";
    
  /** port */
  public static String PORT_VERB = "PORT";

  /** passive */
  public static String PASV_VERB = "PASV";

  /** store */
  public static String STOR_VERB = "STOR";

  /** list */
  public static String LIST_VERB = "LIST";

  /** retr */
  public static String RETR_VERB = "RETR";

  /** delete */
  public static String DELE_VERB = "DELE";

  /** system */
  public static String SYST_VERB = "SYST";

  /** pwd */
  public static String PWD_VERB = "PWD";

  /** cwd */
  public static String CWD_VERB = "CWD";

  /** transfer type */
  public static String TYPE_VERB = "TYPE";

  /** file server signoff */
  public static String QUIT_VERB = "QUIT";

  /** file abort */
  public static String ABOR_VERB = "ABOR";

  /** file server pass */
  public static String PASS_VERB = "PASS";

  /** file server user */
  public static String USER_VERB = "USER";

  //
  // MessageContext constants
  //

  /** status code  */
  public static String MC_STATUS_CODE = "ftp.statusCode";

  /** status msg */
  public static String MC_STATUS_MSG = "ftp.statusMsg";
   
  /** request verb */
  public static String MC_REQUEST_VERB = "ftp.requestVerb";

  /** request parameter */
  public static String MC_REQUEST_PARAM = "ftp.requestParameter";

  /** current working directory */
  public static String MC_CWD = "ftp.cwd";

  /** transfer type */
  public static String MC_TRANSFER_TYPE = "ftp.transferType";
   
  //
  // Status codes 
  // 

  /** Status 150 - xfer begin */
  public static final int SC_XFER_BEGIN = 150;

  /** Status 221 - done */
  public static final int SC_DONE = 221;

  /** Status 200 - ok */
  public static final int SC_OK = 200;

  /** Status 215 system name */
  public static final int SC_SYST_NAME = 215;

  /** Status 226 xfer complete */
  public static final int SC_XFER_COMPLETE = 226;

  /** Status 229 EPSV complete */
  public static final int SC_EPSV_COMPLETE = 229;
   
  /** Status 230 authorized */
  public static final int SC_AUTHORIZED = 230;

  /** Status 250 changed */
  public static final int SC_CHANGED = 250;

  /** Status 257 path create */
  public static final int SC_PATH_CREATED = 257;

  /** Status 331 need password */
  public static final int SC_NEED_PASSWORD = 331;

  /** status 451 */
  public static final int SC_ABORTED = 451;

  /** status 500 - bad request */
  public static final int SC_BAD_REQUEST = 500;

  /** status 503 - bad sequence */
  public static final int SC_BAD_SEQUENCE = 503;

  /** status 522 - unsupported */
  public static final int SC_UNSUPPORTED = 522;

  /** status 530 */
  public static final int SC_UNAUTHORIZED = 530;

  /** status 550 */
  public static final int SC_NOT_FOUND = 550;

  static final long serialVersionUID = 10000L;
}
