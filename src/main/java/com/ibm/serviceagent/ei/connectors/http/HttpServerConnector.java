package com.ibm.serviceagent.ei.connectors.http;

import com.ibm.serviceagent.connection.Connection;
import com.ibm.serviceagent.connection.ConnectionServer;
import com.ibm.serviceagent.connection.HttpServerConnection;
import com.ibm.serviceagent.connection.SaConnection;
import com.ibm.serviceagent.connection.StreamConnection;
import com.ibm.serviceagent.ei.Message;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.NoEndPointException;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.core.ServerConnectorBase;
import com.ibm.serviceagent.ei.transports.http.HttpConstants;
import com.ibm.serviceagent.ei.transports.http.ParameterMap;
import com.ibm.serviceagent.utils.AbstractPath;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Handles an incoming HTTP connection.
 */
public class HttpServerConnector extends ServerConnectorBase {
	
	public static final int DEFAULT_PORT = 8080;
	
	/**
	 * Logging.
	 */	
	private static Logger logger = Logger.getLogger("HttpServerConnector");

	public HttpServerConnector() {
		logger.fine("Creating HttpServerConnector!");
		setTransportName(HttpConstants.TRANSPORT_NAME);
		setPort(DEFAULT_PORT);
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.core.ServerConnectorBase#process(com.ibm.serviceagent.connection.Connection)
	 */
	@Override
	protected void process(Connection c) {
		// The cast assumes openServer produced an httpserver connection; any other Connection type
		// fails here with ClassCastException.
		HttpServerConnection httpsc = (HttpServerConnection) c;

		try {
			// get the message context and process the message
			MessageContext mctx = getMessageContext(httpsc);
			// Exceptions thrown by the engine decide the status below: a missing end point gives
			// 404, a SecurityException 401, anything else 500.
			engine.process(mctx);

			// set the reply
			sendReply(httpsc, mctx, httpsc, 200, 404);
		} catch (NoEndPointException nee) {
			logger.fine("No end point found! " + nee);
			sendReply(httpsc, 404);
		} catch (SecurityException se) {
			logger.fine("Security exception caught! " + se);
			sendReply(httpsc, 401);
		} catch (Throwable t) {
			logger.fine("Error processing HTTP command!"+SaConstants.NL+SaLog.getStackTrace(t));
			sendReply(httpsc, 500);
		}

		// Closing here happens even when a reply could not be sent; the Worker closes the
		// connection again in its finally block.
		try {
			c.close();
		} catch (Exception e) {
			logger.fine("Error closing HTTP server connection!"+SaConstants.NL+SaLog.getStackTrace(e));
		}
	}
	
	/**
	 * Writes the response body first, then the status line; without a response message the error
	 * status is sent instead. Returns false only when the status reply itself fails.
	 */
	protected static boolean sendReply(HttpServerConnection httpsc, MessageContext mctx,
		StreamConnection scon, int statusOK, int statusError) {
		
		Message resp = mctx.getResponseMessage();
		if (resp != null) {
			try {
				resp.writeTo(scon.openOutputStream());
			} catch (IOException ioe) {
				logger.fine("Error sending data!"+SaConstants.NL+SaLog.getStackTrace(ioe));
				return sendReply(httpsc, statusError);
			}
			// Passing statusOK for both codes means a missing MC_STATUS_CODE property still yields
			// the success status once a body was written.
			return sendReply(httpsc, mctx, statusOK, statusOK);
		}
		// there was no response from the service so return the error status
		return sendReply(httpsc, statusError);
		
	}
	
	protected static boolean sendReply(HttpServerConnection httpsc, MessageContext mctx,
		int statusOK, int statusError) {

		// get the return code
		int sc = mctx.getIntProperty(HttpConstants.MC_STATUS_CODE, statusError);
		// A service status of 200 is replaced by the caller's success code, so 200 can be mapped
		// to another code while any non-200 status from the service is kept.
		if (sc == 200) sc = statusOK;
		
		// get the message
		String smsg = mctx.getStringProperty(HttpConstants.MC_STATUS_MSG, null);
		
		return sendReply(httpsc, sc, smsg);

	}
		
	/**
	 * Builds the context from headers, path, method and query. Only GET and POST get request
	 * parameters or a body; other methods carry headers and path only.
	 */
	protected MessageContext getMessageContext(HttpServerConnection httpsc) throws ServiceFault {
		// generate the message context
		MessageContext mctx = new MessageContext();
		mctx.setTransportName(getTransportName());

		// Add all the HTTP request headers as properties of the message context
		Properties p = httpsc.getRequestHeaders();
		Enumeration e = p.keys();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			// Header names are copied as property keys, so a header may overwrite a property of
			// the same name set earlier.
			mctx.setProperty(name, p.get(name));
		}

		// set the path
		String path = httpsc.getRequestURI();
		// A missing URI becomes "/" so the request path property is never null.
		path = (path == null) ? "/" : new AbstractPath(path).getAbsolutePath();
		mctx.setProperty(MessageContext.MC_REQUEST_PATH, path);
		
		String method = httpsc.getMethod();
		String query = httpsc.getQueryString();
		mctx.setProperty(HttpConstants.MC_REQUEST_METHOD, method);
		mctx.setProperty(HttpConstants.MC_REQUEST_QUERY, query);
		mctx.setProperty(HttpConstants.MC_REQUEST_URI, httpsc.getRequestURI());
		mctx.setProperty(HttpConstants.MC_SERVER_PROTOCOL, httpsc.getVersion());					
		
		// get the content type - but default to octet-stream if it was not set
		String ctype = mctx.getStringProperty("Content-Type", "application/octet-stream");
		
		// GET
		if (HttpConstants.GET_METHOD.equals(method)) {
			// append query params to the parameter map
			// remember that the query may be null ... but this is OK
			mctx.setProperty(HttpConstants.MC_REQUEST_PARAMS, new ParameterMap(query));
		}
		
		// POST
		else
		if (HttpConstants.POST_METHOD.equals(method)) {
			Message message = null;
			
			try {
				message = new Message(httpsc.openInputStream(), ctype);
			} catch (IOException ioe) {
				// can't continue ...
				throw new ServiceFault("Input stream could not be opened!", ioe);
			}

			// set the service parameters by possibly reading them from the
			// POST message if they are URL encoded
			if ("application/x-www-form-urlencoded".equals(ctype)) {
				try {
					// Form bodies are consumed into the parameter map and no request message is
					// set.
					mctx.setProperty(HttpConstants.MC_REQUEST_PARAMS, new ParameterMap(message.getContentBytes()));
				} catch (IOException ioe) {
					// can't continue ...
					throw new ServiceFault("Message body could not be read!", ioe);
				}
			} else {
				// other content, so set is as the request message
				mctx.setRequestMessage(message);
			}
		}

		// done
		return mctx;
	}
	
	protected static boolean sendReply(HttpServerConnection httpsc, int code) {
		return sendReply(httpsc, code, null);
	}
	
	protected static boolean sendReply(HttpServerConnection httpsc, int code, String msg) {
		// A null message falls back to the fixed text for the code, "Unknown" for codes not
		// listed.
		if (msg == null) msg = getStatusMsg(code);
		try {
			httpsc.sendReply(code, msg);
		} catch (IOException e) {
			logger.fine("Error sending HTTP reply!"+SaConstants.NL+SaLog.getStackTrace(e));
			return false;
		}
		return true;
	}
	
	protected static String getStatusMsg(int code) {
		switch (code) {
			case 200 : return "Ok.";
			case 500 : return "Internal Server Error!";
			case 401 : return "Unauthorized.";
			case 404 : return "Not found!";
			default : return "Unknown";
		}
	}
			
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.core.ServerConnectorBase#openServer()
	 */
	protected ConnectionServer openServer() throws IOException {
		// -1 is the unset value from ServerConnectorBase; the constructor sets 8080, so this only
		// trips after an explicit setPort(-1).
		if (port == -1) {
			throw new IllegalArgumentException("Port must be specified!");
		}
		
		StringBuffer s = new StringBuffer();

		// build HTTP connector
		s.append("httpserver");
		s.append(':');
		// With port 8080 and no allowed IPs the connection string is "httpserver:;port=8080".
		s.append(new StringBuffer().append(";port=").append(port).toString());
		if (allowIPs != null) {
			s.append(new StringBuffer().append(";allow-ips=").append(allowIPs).toString());
		}

		// connection open
		return (ConnectionServer) SaConnection.open(s.toString());
	}		

	static final long serialVersionUID = 10000L;	

}
