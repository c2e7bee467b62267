package com.ibm.serviceagent.ei.connectors.ftp;

import com.ibm.serviceagent.connection.Connection;
import com.ibm.serviceagent.connection.ConnectionServer;
import com.ibm.serviceagent.connection.FtpServerConnection;
import com.ibm.serviceagent.connection.SaConnection;
import com.ibm.serviceagent.connection.StreamConnection;
import com.ibm.serviceagent.ei.Message;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.NoEndPointException;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.core.ServerConnectorBase;
import com.ibm.serviceagent.ei.transports.ftp.FtpConstants;
import com.ibm.serviceagent.utils.AbstractPath;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.IOException;
import java.security.Principal;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * Rudimentary server-side connector for FTP.
 */
public class FtpServerConnector extends ServerConnectorBase
{
  private final static String COPYRIGHT =
    "(C) Copyright IBM Corp. 2004.";


  public FtpServerConnector()
  {
    logger.fine("Creating FtpServerConnector!");

    setTransportName(FtpConstants.TRANSPORT_NAME);
  }


  protected void process(Connection connection)
  {
    FtpServerConnection ftpsc = (FtpServerConnection)connection;

    String cwd = "/";
    String userName = null;
    Principal userPrincipal = null;
    String transferType = "application/octet-stream";

    try
    {
      for (boolean ok = true; ok;)
      {
        String verb = ftpsc.readCommand();
        if (verb == null)
          break;

        String param = ftpsc.getParameter();

        logger.fine("Processing " +
          "verb=\"" + verb + "\" " +
          "param=\"" + (FtpConstants.PASS_VERB.equals(verb) ? "****" : param) + "\"!");

        MessageContext mctx = new MessageContext();
        mctx.setTransportName(getTransportName());
        mctx.setUserName(userName);
        mctx.setUserPrincipal(userPrincipal);
        mctx.setProperty(MessageContext.MC_REQUEST_PATH, cwd);
        mctx.setProperty(FtpConstants.MC_REQUEST_VERB, verb);
        mctx.setProperty(FtpConstants.MC_REQUEST_PARAM, param);
        mctx.setProperty(FtpConstants.MC_CWD, cwd);
        mctx.setProperty(FtpConstants.MC_TRANSFER_TYPE, transferType);

        if (FtpConstants.USER_VERB.equals(verb))
        {
          userName = param;
          userPrincipal = null;
          mctx.setUserName(userName);
          mctx.setUserPrincipal(userPrincipal);
          sendReply(ftpsc, 331);
        }
        else if (FtpConstants.PASS_VERB.equals(verb))
        {
          // Enforce protocol sequencing...

          if (mctx.getUserName() == null)
          {
            sendReply(ftpsc, 503);
            break;
          }

          mctx.setUserCredentials(param);

          logger.fine(
            "userName=\"" + mctx.getUserName() + "\"");

          invokeEngine(mctx);

          userPrincipal = mctx.getUserPrincipal();
          if (userPrincipal == null)
            throw new SecurityException("User not authorized!");

          ok = sendReply(ftpsc, mctx, 230, 230);
        }
        else if ((verb == null) ||
          FtpConstants.QUIT_VERB.equals(verb) ||
          (verb.indexOf(FtpConstants.ABOR_VERB) > -1))
        {
          mctx.setProperty(FtpConstants.MC_REQUEST_VERB, FtpConstants.QUIT_VERB);
          invokeEngine(mctx);
          sendReply(ftpsc, mctx, 221, 221);
          break;
        }
        else
        {
          // Enforce user credentials...

          if (mctx.getUserPrincipal() == null)
            throw new SecurityException("User not authorized!");

          // Process supported commands...

          if (FtpConstants.TYPE_VERB.equals(verb))
          {
            // Determine and validate the transfer type...

            char tt = ' ';
            try { tt = param.charAt(0); } catch (Exception exc) {}
            if ((tt != 'A') && (tt != 'I'))
            {
              ok = sendReply(ftpsc, 500);
            }
            else
            {
              transferType = (tt == 'A') ? "text/plain" : "application/octet-stream";
              mctx.setProperty(FtpConstants.MC_TRANSFER_TYPE, transferType);
              invokeEngine(mctx);
              sendReply(ftpsc, mctx, 250, 250);
            }
          }
          else if (FtpConstants.CWD_VERB.equals(verb))
          {
            String newCwd = ((param != null) && param.trim().startsWith("/")) ?
              resolve(param) : resolve(cwd, param);
            mctx.setProperty(FtpConstants.MC_CWD, newCwd);
            mctx.setProperty(MessageContext.MC_REQUEST_PATH, newCwd);

            // Determine whether the path represents a service.

            int def = invokeEngine(mctx) ? 250 : 550;
            int sc = mctx.getIntProperty(FtpConstants.MC_STATUS_CODE, def);
            if ((sc == 200) || (sc == 250))
              cwd = newCwd;
            ok = sendReply(ftpsc, mctx, 250, def);
          }
          else if (FtpConstants.PWD_VERB.equals(verb))
          {
            ok = sendReply(ftpsc, 257,
              "\"" + mctx.getProperty(FtpConstants.MC_CWD) + "\"");
          }
          else if (FtpConstants.SYST_VERB.equals(verb))
          {
            ok = sendReply(ftpsc, 215, "UNIX Type: L8");
          }
          else if (FtpConstants.DELE_VERB.equals(verb))
          {
            String path = resolve(cwd, param);

            logger.fine(verb + " path=\"" + path + "\"");

            // Delete the file/message represented by this path.

            mctx.setProperty(MessageContext.MC_REQUEST_PATH, path);
            invokeEngine(mctx);
            ok = sendReply(ftpsc, mctx, 250, 550);
          }
          else if (FtpConstants.LIST_VERB.equals(verb) ||
            FtpConstants.RETR_VERB.equals(verb))
          {
            String path = resolve(cwd, param);

            logger.fine(verb + " path=\"" + path + "\"");

            // Send the file/message represented by this path.

            mctx.setProperty(MessageContext.MC_REQUEST_PATH, path);
            invokeEngine(mctx);

            // Open the outputStream on the data connection.

            StreamConnection data = ftpsc.openDataConnection();
            try
            {
              // Send 150-status on control connection.

              if (sendReply(ftpsc, 150))
              {
                // Send data to client.

                Message resp = mctx.getResponseMessage();
                if (resp == null)
                {
                  ok = sendReply(ftpsc, 451);
                }
                else
                {
                  try
                  {
                    resp.writeTo(data.openOutputStream());
                  }
                  catch (IOException exc)
                  {
                    sendReply(ftpsc, 451);
                    break;
                  }

                  // Send 226-status on control connection.

                  ok = sendReply(ftpsc, mctx, 226, 226);
                }
              }
              else
              {
                // Control connection failed; end the session.
                break;
              }
            }
            finally
            {
              try { data.close(); } catch (Exception exc) {}
            }
          }
          else if (FtpConstants.STOR_VERB.equals(verb))
          {
            String path = resolve(cwd, param);

            logger.fine(verb + " path=\"" + path + "\"");

            // Store the file/message at this path.

            mctx.setProperty(MessageContext.MC_REQUEST_PATH, path);

            // Open the inputStream on the data connection.

            StreamConnection data = ftpsc.openDataConnection();
            try
            {
              // Send 150-status on control connection.

              if (sendReply(ftpsc, 150))
              {
                // Receive data from client.

                mctx.setRequestMessage(new Message(data.openInputStream(), transferType));

                // Process the data...

                int def = invokeEngine(mctx) ? 226 : 451;
                ok = sendReply(ftpsc, mctx, 226, def);
              }
              else
              {
                // Control connection failed; end the session.
                break;
              }
            }
            finally
            {
              try { data.close(); } catch (Exception exc) {}
            }
          }
          else if (FtpConstants.PASV_VERB.equals(verb))
          {
            ftpsc.preparePassiveDataConnection();
          }
          else if (FtpConstants.PORT_VERB.equals(verb))
          {
            // Parse and validate the IP address on this verb.

            StringTokenizer st = new StringTokenizer(param, ",");
            if (st.countTokens() != 6)
              throw new IllegalArgumentException("Improperly formed IP.");

            StringBuffer sb = new StringBuffer();
            sb.append(st.nextToken()).append('.');
            sb.append(st.nextToken()).append('.');
            sb.append(st.nextToken()).append('.');
            sb.append(st.nextToken());

            // Pass the IP and port to the connection.

            ftpsc.prepareDataConnection(sb.toString(), parsePort(param));
            ok = sendReply(ftpsc, 200);
          }
          else if (FtpConstants.SIZE_VERB.equals(verb))
          {
            String path = resolve(cwd, param);

            logger.fine(verb + " path=\"" + path + "\"");

            // Determine the file/message size represented by this path.

            mctx.setProperty(MessageContext.MC_REQUEST_PATH, path);
            invokeEngine(mctx);

            Message resp = mctx.getResponseMessage();
            if (resp != null)
            {
              try
              {
                ok = sendReply(ftpsc, 200, resp.getContentString());
              }
              catch (IOException exc)
              {
                ok = sendReply(ftpsc, 200, "0");
              }
            }
            else
            {
              ok = sendReply(ftpsc, 500);
            }
          }
          else if (
            "".equals(verb) ||
            FtpConstants.OPTS_VERB.equals(verb) ||
            FtpConstants.SITE_VERB.equals(verb) ||
            FtpConstants.NOOP_VERB.equals(verb))
          {
            ok = sendReply(ftpsc, 200);
          }
          else if (FtpConstants.EPSV_VERB.equals(verb))
          {
            if ((param != null) && !"all".equalsIgnoreCase(param))
            {
              // Do we support other protocols and what do we need to return
              // End Passive mode for?
            }

            // No extended passive listener is prepared, so the command is refused and the
            // client falls back to PASV.
            ok = sendReply(ftpsc, 502, "Not implemented.");
          }
          else if (FtpConstants.EPRT_VERB.equals(verb))
          {
            StringTokenizer st = new StringTokenizer(param, "|");
            if (st.countTokens() != 3)
              throw new IllegalArgumentException("Improperly formed IP.");

            if ("1".equals(st.nextToken()))
            {
              // Pass the IP and port to the connection.

              try
              {
                ftpsc.prepareDataConnection(st.nextToken(),
                  Integer.parseInt(st.nextToken()));
              }
              catch (NumberFormatException nfe)
              {
                throw new IllegalArgumentException("Improperly formed port.");
              }
              ok = sendReply(ftpsc, 200);
            }
            else
            {
              ok = sendReply(ftpsc, 522);
            }
          }
          else
          {
            logger.fine("Unsupported FTP command! " +
              "verb=\"" + verb + "\" " +
              "param=\"" + param + "\"!");
            ok = sendReply(ftpsc, 500);
          }
        }
      }
    }
    catch (SecurityException sexc)
    {
      logger.fine("Security exception caught! " + sexc);
      sendReply(ftpsc, 530);
    }
    catch (Throwable exc)
    {
      // Consolidate all errors to 550 status.

      logger.fine("Error processing FTP command!" + SaConstants.NL +
        SaLog.getStackTrace(exc));
      sendReply(ftpsc, 550);
    }

    // Close connection to terminate the session.

    try
    {
      ftpsc.close();
    }
    catch (IOException exc)
    {
      logger.fine("Error closing FTP server connection!" +
        SaConstants.NL + SaLog.getStackTrace(exc));
    }
  }


  /**
   * Invokes the engine to process the message context.
   * 
   * @param mctx The message context.
   * @return Whether the path represents a service.
   * @exception ServiceFault Engine error processing message.
   */
  protected boolean invokeEngine(MessageContext mctx)
    throws ServiceFault
  {
    try
    {
      engine.process(mctx);
      return true;
    }
    catch (NoEndPointException nepe)
    {
      return false;
    }
  }


  /**
   *  Resolves the path.
   * 
   * @param path The request path.
   * @return The absolute request path.
   */
  protected static String resolve(String path)
  {
    if (path == null)
      return "/";
    return new AbstractPath(path).getAbsolutePath();
  }


  /**
   * Resolves the path relative to the cwd.
   * 
   * @param path The request path.
   * @return The absolute resource path.
   */
  protected static String resolve(String cwd, String path)
  {
    if (path == null)
      return cwd;
    return new AbstractPath(cwd, path).getAbsolutePath();
  }


  /**
   * Called to send a reply which may have participated in flow-through
   * container.  If the container issued the reply, the <code>def</code>
   * value must be supplied.
   * 
   * @param mctx The message context.
   * @param ok The status code for success replies.
   * @param def The status code for error/denied replies.
   * @return Whether the reply was successfully sent.
   */
  protected static boolean sendReply(
    FtpServerConnection ftpsc, MessageContext mctx, int ok, int def)
  {
    // Determine the status code...

    int sc = mctx.getIntProperty(FtpConstants.MC_STATUS_CODE, def);
    if (sc  == 200)
      sc = ok;

    // Determine the status message...

    String smsg = mctx.getStringProperty(FtpConstants.MC_STATUS_MSG, null);

    return sendReply(ftpsc, sc, smsg);
  }


  /**
   * Sends a reply using the default status message.
   * 
   * @param ftpsc The FTP server connection.
   * @param sc The FTP status code.
   */
  protected static boolean sendReply(FtpServerConnection ftpsc, int sc)
  {
    return sendReply(ftpsc, sc, null);
  }


  /**
   *  Sends a reply.
   * 
   * @param ftpsc The FTP server connection.
   * @param sc The FTP status code.
   * @param msg The message text (may be null).
   * @return Whether the reply was successfully sent.
   */
  protected static boolean sendReply(FtpServerConnection ftpsc, int sc, String msg)
  {
    // Determine the message text...

    if (msg == null)
      msg = getStatusMsg(sc);

    // Send the reply...

    try
    {
      ftpsc.sendReply(sc, msg);
      return true;
    }
    catch (IOException exc)
    {
      logger.fine("Error sending FTP reply!" + SaConstants.NL +
        SaLog.getStackTrace(exc));
      return false;
    }
  }


  /**
   * Parses the port from the port specification string.
   * 
   * @param s The port specification string.
   * @return The transport port.
   * @exception IllegalArgumentException Port specification improperly formed.
   */
  public static int parsePort(String s)
    throws IllegalArgumentException
  {
    int port = 0;
    try
    {
      int p = s.lastIndexOf(',');
      int q = s.lastIndexOf(',', p-1);
      port = Integer.parseInt(s.substring(p+1));
      port += 256 * Integer.parseInt(s.substring(q+1, p));
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Invalid port specification.");
    }
    return port;
  }


  protected static String getStatusMsg(int code)
  {
    String stcode = null;
    switch (code)
    {
      case 200:
        stcode = "OK.";
        break;
      case 221:
        stcode = "Done.";
        break;
      case 215:
        stcode = "UNIX.";
        break;
      case 226:
        stcode = "Complete.";
        break;
      case 250:
        stcode = "Done.";
        break;
      case 257:
        stcode = "Done.";
        break;
      case 530:
        stcode = "Unauthorized.";
        break;
      case 550:
        stcode = "Not found.";
        break;
      case 150:
        stcode = "Transfer begin.";
        break;
      case 230:
        stcode = "Welcome.";
        break;
      case 331:
        stcode = "Need password.";
        break;
      case 451:
        stcode = "Aborted.";
        break;
      case 500:
        stcode = "Syntax error.";
        break;
      case 503:
        stcode = "Bad sequence.";
        break;
      default:
        stcode = "Unknown";
    }
    return stcode;
  }


  protected ConnectionServer openServer()
    throws IOException
  {
    if (port == -1)
      throw new IllegalArgumentException("Port must be specified!");

    StringBuffer s = new StringBuffer();
    s.append("ftpserver");
    s.append(':');
    s.append(( new StringBuffer()).append(";port=").append(port).toString());
    if (allowIPs != null)
      s.append(( new StringBuffer()).append(";allow-ips=").append(allowIPs).toString());

    return (ConnectionServer)SaConnection.open(s.toString());
  }


  private static Logger logger = Logger.getLogger("FtpServerConnector");
  final static long serialVersionUID = 10000L;
}
