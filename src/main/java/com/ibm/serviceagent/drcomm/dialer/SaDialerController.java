/*
 * Talks to a local dialer service over a TCP socket using a byte-command protocol. One shared
 * instance opens the socket to the local host on a port that IgnPort takes from a properties file
 * in the properties directory, then exchanges a text HELLO handshake before any command is sent.
 * Each public static operation first calls instance(), which reuses the connection only while a
 * status probe still gets an acknowledged reply, and otherwise reconnects and handshakes again.
 * Commands are a single byte, sometimes followed by string data. Replies start with an acknowledge
 * byte that isAck matches against the command sent, followed by a status byte, two-byte big-endian
 * fields or a length-prefixed payload. makeConnection chains configuration, dialing and status
 * polling until the service reports that it is connected or that the attempt failed.
 */
package com.ibm.serviceagent.drcomm.dialer;

import com.ibm.serviceagent.utils.Dns;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * The socket and both streams are static, so they belong to the class and not to an instance;
 * constructing a new controller replaces them for every caller.
 */
public class SaDialerController implements SaConstants {
	
	/**
	 * Codes compared against the error field of a status reply; makeConnection treats any value
	 * other than NONE as a failed attempt.
	 */
	public interface DialerError {
		// Dialer general API errors  
		public static final int NONE = 0;
		public static final int API_NOT_INITIALIZED = 101;
		public static final int DUN_NOT_INSTALLED = 102;
		public static final int TCPIP_NOT_INSTALLED = 103;
		public static final int API_ALREADY_RUNNING = 104;
		public static final int FAILED_DB_INIT = 105;
		public static final int PROFILE_CREATE = 106;
		public static final int CONNECT_CREATE = 107;
		public static final int NOT_CONNECTED = 108;
		public static final int INVALID_PARAMETER = 109;
		
		public static final int INVALID_PASSWORD 	     = 201;
		public static final int INVALID_NEWPASSWORD 	   = 202;
		public static final int EXPIRED_PASSWORD 	     = 203;
		public static final int NEXT_CARD_CODE 		     = 204;
		public static final int NEW_PIN  			         = 205;
		public static final int INVALID_USERID  		   = 206;
		public static final int CANNOT_AUTHENTICATE 	 = 207;
		public static final int COMM_PORT_ERROR 	     = 208;
		public static final int COMM_PORT_WARNING 	   = 209;
		public static final int FATAL_LOGIN_ERROR 	   = 210;
		public static final int INCORRECT_SERVICE 	   = 211;
		public static final int NO_ISDN_ACCESS 		     = 212;
		public static final int NO_AUTO_BACKUP 		     = 213;
		public static final int NO_ISDN_SURCHAGE 	     = 214;
		public static final int NO_WIRELESS 		 	     = 215;
		public static final int NO_ANALOG_ACCESS 	     = 216;
		public static final int NO_ISDN_AUTOBACKUP       = 217;
		public static final int NO_ANALOG_SURCHARGE      = 218;
		public static final int NO_WIRELESS_SURCHARGE    = 219;
		public static final int NO_ACCESS_ACCOUNT   	   = 220;
		public static final int NO_ACCESS_USERID   	     = 221;
		public static final int PASSWORD_REVOKED   	     = 222;
		public static final int EXCESSIVE_LOGINS  	     = 223;
		public static final int NOT_AUTH_LANDIAL  	     = 224;
		public static final int NO_PRIMARY_TUNNELS  	   = 225;
		public static final int ACCOUNT_NOT_ALLOWED     = 226;
		public static final int NO_DEFAULT_NETWORK  	   = 227;
		public static final int USER_SERVICE_MISMATCH   = 228;
		public static final int CANNOT_CONTACT_SIG      = 229;
		public static final int NO_SIG_FORUSER          = 230;
		public static final int SERVICE_UNAVAILABLE     = 231;
		public static final int NOACCESS_ACCOUNT_USER   = 232;
		public static final int USERID_NOT_AUTH         = 233;
		
		/** Generic RAS error. */
		public static final int GENERIC_RAS          = 600;
		
		/** Internal dialer error. */
		public static final int INTERNAL_ERROR       = 999; 
	}
	

	/**
	 * Fills the static socket and stream fields. Any exception is logged and rethrown, and
	 * instance() turns it into a null instance. No handshake happens here; instance() runs it
	 * right after construction succeeds.
	 */
	private SaDialerController() throws Exception {
		IgnPort ip = null;
		
		logger.fine("SaDialerController constructor entered.");
		try {
			ip = new IgnPort(SaLocation.getPropertiesDir() + FS + "IgnPort.properties");
			int port = ip.getPortNumber();
			logger.fine("Got port from property file: " + port);
			
			// Get net address of service host
			InetAddress local = Dns.getLocalHostInetAddress();
			logger.fine("Local host address: " + local);
			socket = new Socket(local, port);
			if(socket == null) {
				logger.fine("Error creating socket.");
				throw (new Exception("Could not create socket."));
			}
			logger.fine("Created socket on port " + port);
			from_server = socket.getInputStream();
			to_server = socket.getOutputStream();

		} catch(Exception e) {
			logger.warning("Exception creating socket:" + NL + e);
			logger.warning("Cannot create socket to dialer service. Check system IP settings and make sure dialer service is running" + NL + e);
			throw e;
		}			
	}
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	/**
	 * Null until instance() has both connected and completed the handshake; it is set back to null
	 * when either step fails.
	 */
	private static SaDialerController instance = null;
	/**
	 * Every request writes and then reads on these shared streams, so a reply matches its request
	 * only when calls do not overlap.
	 */
	private static Socket socket = null;
	private static InputStream from_server = null;
	private static OutputStream to_server = null;

	/**
	 * The handshake succeeds only when the whole first read equals HELLO_ACK exactly.
	 */
	private static final String CLIENT_HELLO = "SaDialerService: HELLO";
	private static final String HELLO_ACK = "HELLO: SaDialerService";
	private static final String ENCODING_US_ASCII = "US-ASCII";
	/**
	 * Charset used to decode the sendRequest payload as little-endian 16-bit Unicode, which takes
	 * two bytes per character.
	 */
	private static final String ENCODING_UNICODE_LITTLE = "UnicodeLittle";
	private static final int BUFFER_LENGTH = 1024;
	
	/**
	 * Command codes sent to the service. Each command's acknowledge code is one higher, except
	 * that all CFG commands share ACK_CFG and CMD_QUIT has none.
	 */
	private static final byte CMD_QUIT = 1;
	private static final byte CMD_FORCE_DIAL = 2;
	private static final byte ACK_FORCE_DIAL = 3;
	private static final byte CMD_FORCE_BREAK = 4;
	private static final byte ACK_FORCE_BREAK = 5;
	private static final byte CMD_REQ_CONNECTEDSTATUS = 6;
	private static final byte ACK_REQ_CONNECTEDSTATUS = 7;
	private static final byte CMD_CONNECTION_INUSE = 8;
	private static final byte ACK_CONNECTION_INUSE = 9;
	private static final byte CMD_CONNECTION_IDLE = 10;
	private static final byte ACK_CONNECTION_IDLE = 11;
	private static final byte CMD_CFG_ACCOUNT = 12;
	private static final byte CMD_CFG_USERID = 13;
	private static final byte CMD_CFG_PASSWD = 14;
	private static final byte CMD_CFG_IPNAME1 = 15;
	private static final byte CMD_CFG_IPNAME2 = 16;
	private static final byte CMD_CFG_PHONENUM = 17;
	private static final byte CMD_CFG_SETMODEM = 18;
	private static final byte ACK_CFG = 19;
	private static final byte CMD_GETMODEM_COUNT = 20;
	private static final byte ACK_GETMODEM_COUNT = 21;
	private static final byte CMD_GETMODEM_LIST = 22;
	private static final byte ACK_GETMODEM_LIST= 23;
	
	private static Logger logger = Logger.getLogger("SaDialerController");
	
	/**
	 * Sends CLIENT_HELLO in the default charset and compares the result of a single read against
	 * HELLO_ACK. Any other text, end of stream or an IOException gives false, and instance() then
	 * discards the new instance.
	 */
	private static boolean goodHandshake() {
		try {
			to_server.write(CLIENT_HELLO.getBytes());
			to_server.flush();
			logger.fine("Sent [" + CLIENT_HELLO + "] to NT service");
	
			byte[] buffer = new byte[1024];
			String strData = null;
			int cBytes = from_server.read(buffer);
	
			if (cBytes != -1) {
				strData = new String(buffer, 0, cBytes);
				logger.fine("Received [" + strData + "] from NT service");
				if(strData.compareTo(HELLO_ACK) == 0) {
					logger.fine("Hello message was ACK'd by NT service.");
					return true;
				}
			}
		} catch (IOException e) {
			logger.severe("Exception during handshake." + NL + e.getMessage());
		} 
		logger.fine("Handshaking with NT service FAILED.");
		return false;
	}

	/**
	 * Sends seven values in a fixed order, modem type first and phone number last. Each value is
	 * its own command and must get ACK_CFG with status 1. The first failure returns false, and
	 * values sent before it stay sent.
	 */
	public static boolean setConfig(ConnectionData cd) {
		// verify singleton is available
		SaDialerController ctl = instance();
		if (ctl == null) {
			return false;
		}
		logger.fine("Instance set up OK. Sending config commands.");
		
		if (ctl.sendCommand(CMD_CFG_SETMODEM, cd.getModemType()) == false) {
			return false; 
		}
		if (ctl.sendCommand(CMD_CFG_ACCOUNT, cd.getAccountName()) == false) {
			return false; 
		}
		if (ctl.sendCommand(CMD_CFG_USERID, cd.getUserId()) == false) {
			return false; 
		}
		if (ctl.sendCommand(CMD_CFG_PASSWD, cd.getPassword()) == false) {
			return false; 
		}
		if (ctl.sendCommand(CMD_CFG_IPNAME1, cd.getIpNameServer1()) == false) {
			return false; 
		}
		if (ctl.sendCommand(CMD_CFG_IPNAME2, cd.getIpNameServer2()) == false) {
			return false; 
		}
		if (ctl.sendCommand(CMD_CFG_PHONENUM, cd.getPhoneNumber()) == false) {
			return false; 
		}
		return true;	
	}
	
	/**
	 * Writes the bare command byte and reads one reply. The result is true only when the first
	 * reply byte acknowledges nCmd and the second byte is 1. Example: CMD_FORCE_DIAL (2) answered
	 * by 3 then 1 gives true, while 3 then 0 gives false. End of stream or an IOException leaves
	 * the result false.
	 */
	private boolean sendCommand(byte nCmd) {
		boolean okay = false; // assume the worst!
		logger.fine("Sending: " + byteToCmd(nCmd));
		
		try {
			to_server.write(nCmd);
			to_server.flush();
			logger.fine("Sent [" + nCmd + "] to NT service.");
	
			byte[] buffer = new byte[1024];
			int cBytes = from_server.read(buffer);
	
			if (cBytes != -1) {
				byte nAck = buffer[0];
				byte nStatus = buffer[1];
				logger.fine("Received [" + nAck + "] from NT service with status " + nStatus);
				if(isAck(nCmd, nAck)) {
					if (nStatus == 1) {
						okay = true;
					}
				} else {
					logger.warning("Command was not ACK'd.");
				}				
			}
		} catch (IOException e) {
			logger.severe("Exception sending " + nCmd + " command." + NL + e.getMessage());
		}
		return okay;
	}
	
	/**
	 * Handles the reply exactly like the one-byte form. The request, however, is the command byte
	 * immediately followed by the string's bytes, with no length or terminator, so the service
	 * must take the rest of that write as the value.
	 */
	private boolean sendCommand(byte nCmd, String strData) {
		boolean okay = false; // assume the worst!
		// never write the password to the log
		logger.fine("Sending " + byteToCmd(nCmd) + ", [" + (nCmd == CMD_CFG_PASSWD ? "****" : strData) + "] )");
		
		try {
			// put command and parameter into a command buffer
			ByteArrayOutputStream cmdBuffer = new ByteArrayOutputStream(strData.length() + 1);
			cmdBuffer.write(nCmd);
			cmdBuffer.write(strData.getBytes(), 0, strData.length());
			
			// send through the socket to the gateway
			to_server.write(cmdBuffer.toByteArray());
			to_server.flush();
			logger.fine("Sent [" + nCmd + "] to NT service.");
	
			byte[] buffer = new byte[1024];
			int cBytes = from_server.read(buffer);
	
			if (cBytes != -1) {
				byte nAck = buffer[0];
				byte nStatus = buffer[1];
				logger.fine("Received [" + nAck + "] from NT service with status " + nStatus);
				if(isAck(nCmd, nAck)) {
					if (nStatus == 1) {
						okay = true;
					}
				} else {
					logger.warning("Command was not ACK'd.");
				}				
			}
		} catch (IOException e) {
			logger.severe("Exception sending " + nCmd + " command." + NL + e.getMessage());
		}
		return okay;
	}
	
	/**
	 * Only asks the service to dial. A true result means the request was acknowledged with status
	 * 1, not that the link is up; makeConnection finds that out by polling dialerStatus.
	 */
	public static boolean connect() {
		SaDialerController ctl = instance();
		if (ctl == null) {
			return false;
		}
		return ctl.sendCommand(CMD_FORCE_DIAL);
	}

	/**
	 * Runs the whole dial sequence: instance, setConfig, connect, then a dialerStatus poll about
	 * once a second. The poll stops when the service reports connected, an error code, or a
	 * disconnecting, disconnected or error status. A null status ends the attempt with false. The
	 * loop ends only on one of these outcomes.
	 */
	public static boolean makeConnection(ConnectionData config) {
	
		
		/*
		 * Try to obtain an instance of the dailer service (socket). 
		 * This will fail if TCP/IP is not installed or there is no dialer service.
		 */
		if (instance() == null) {
			logger.fine("SaDialerController.makeConnection - Failed to connect to Dialer");
			return false;
		}

		/*
		 * Try to set config.
		 */
		if (setConfig(config) == false) {
			logger.fine("SaDialerController.makeConnection - Failed to set configuration");
			return false;
		}
		
		if (connect() == false) {
			logger.fine("SaDialerController.makeConnection - Failed to start connection");
			return false;
		}
			
		/*
		 * Connection started, wait for either an error status or a connected status.
		 */
		boolean bConnected = false;
		boolean bError = false;
		StatusResponse resp;
		do {
			resp = dialerStatus();
			if (resp == null) {
				logger.fine("SaDialerController.makeConnection - Lost connection to Dialer");
				return false;
			}
			// A reply that was not read or not acknowledged keeps the error value -1 from the
			// StatusResponse constructor. That value is not NONE, so such a reply ends the loop as
			// a failure.
			bConnected = (resp.getStatus() == DialerConstants.DIALER_STATUS_CONNECTED);
			bError = (resp.getError() != DialerError.NONE);
			if(!bError) {
				// these connection status codes end the attempt as failed
				bError = (resp.getStatus() == DialerConstants.DIALER_STATUS_DISCONNECTING 
					|| resp.getStatus() == DialerConstants.DIALER_STATUS_DISCONNECTED 
					|| resp.getStatus() == DialerConstants.DIALER_STATUS_ERROR);
			}
				
			if (!bConnected && !bError) {
				// wait() must hold the monitor of the object it is called on, so the lock is taken
				// on the status reply, which only this loop holds (another instance() here could
				// drop or replace the instance). This is a one-second pause between polls; nothing
				// notifies, and an interrupt only shortens the pause.
				synchronized(resp) {
					try {
						resp.wait(1000);
					} catch(InterruptedException e) {}
				}
			}
		} while (!bConnected && !bError);
		if (bConnected) {
			logger.fine("SaDialerController.makeConnection - Connection made");
			dialerStatus(); // flush status
			return true;
		} else {
			// The error field is 0 (NONE) when the failure came from a disconnecting, disconnected
			// or error status and not from an error code.
			String sResult = "Error was " + resp.getError();
			logger.fine("SaDialerController.makeConnection - " + sResult);
			return false;
		}
	}

	/**
	 * Sends CMD_FORCE_BREAK and then closes the shared socket whatever the reply was. The next
	 * instance() call sees the closed socket and opens a new connection with a fresh handshake.
	 */
	public static boolean disconnect() {
		SaDialerController ctl = instance();
		if (ctl == null) {
			return false;
		}
		boolean status = ctl.sendCommand(CMD_FORCE_BREAK);
		// close my end of the stream
		try {
			if(socket != null) {
				socket.close();
			}
		} catch (IOException ioe) {
			logger.fine("Can't close socket to service");
		}
		return status;
	}
	
	/**
	 * Tells the service the connection is in use. The result is true only for ACK_CONNECTION_INUSE
	 * with status 1.
	 */
	public static boolean active() {
		SaDialerController ctl = instance();
		if (ctl == null) {
			return false;
		}
		return ctl.sendCommand(CMD_CONNECTION_INUSE);
	}

	/**
	 * Tells the service the connection is idle. The result is true only for ACK_CONNECTION_IDLE
	 * with status 1.
	 */
	public static boolean inactive() {
		SaDialerController ctl = instance();
		if (ctl == null) {
			return false;
		}
		return ctl.sendCommand(CMD_CONNECTION_IDLE);
	}

	/**
	 * Returns null only when no instance can be made. Otherwise it returns the reply even when it
	 * was not acknowledged, so callers must check isOkay or the -1 defaults. On a live connection
	 * instance() has already sent one status probe, so this sends a second request and returns
	 * that reply.
	 */
	public static StatusResponse dialerStatus() {
		SaDialerController ctl = instance();
		if (ctl == null) {
			return null;
		}
		logger.fine("++++ Requesting dialer status");
		StatusResponse resp = ctl.sendStatusRequest();
		if (resp != null && resp.isOkay()) {
			logger.fine("++++ returning result " + resp.toString());
		}
		return resp;
	}
	
	/**
	 * Keeps the current instance only while isValidInstance passes, which costs one status round
	 * trip. Otherwise it constructs a new instance and handshakes. Callers get null instead of an
	 * exception when either step fails.
	 */
	public static SaDialerController instance() {
		// see if I need to create one...
		if (!isValidInstance()) {
			try {
				instance = new SaDialerController();
			} catch(Exception e) {
				instance = null;
			}
			
			// see if I got it and did the handshake...
			if (instance != null) {
				logger.fine("About to do handshake.");
				if (goodHandshake() == false) {
					instance = null;
				}
			}
		}
		return instance;
	}
	
	/**
	 * Checks local state first, so nothing is sent over a missing or closed socket. It then
	 * requires an acknowledged status reply and ignores the status and error values in it.
	 */
	private static boolean isValidInstance() {
		// do we have an instance set up?
		if (instance == null) {
			return false;
		}
		
		// do we have a socket set up?
		if (socket == null) {
			return false;
		}
		
		// is the socket open?
		if (socket.isClosed() == true) {
			return false;
		}
		
		// is the remote end running OK?
		StatusResponse resp = instance.sendStatusRequest();
		if(resp != null && resp.isOkay()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns 0 when there is no connection, no acknowledged reply or no decoded data. Otherwise
	 * the text is parsed as a decimal int, and non-numeric text makes parseInt throw
	 * NumberFormatException. Calling instance() twice can send two status probes before the
	 * request.
	 */
	public static int getModemCount() {
		if (instance() == null) {
			return 0;
		}
		RequestResponse resp = instance().sendRequest(CMD_GETMODEM_COUNT);
		if(resp != null && resp.isOkay() && resp.getData() != null) {
			return Integer.parseInt(resp.getData());
		} else {
			return 0;
		}
	}
	
	/**
	 * Result of sendRequest. okay is set only after the full announced payload has been read and
	 * decoded.
	 */
	class RequestResponse {
		private boolean okay = false;
		private int cbData = 0;
		private String sData = null;
		
		public RequestResponse() {
		}
		
		public void setOkay() {
			okay = true;
		}
		
		public boolean isOkay() {
			return okay;
		}
		
		/**
		 * Joins two bytes into an unsigned big-endian length from 0 to 65535. Example: hi 1 and lo
		 * -12, which becomes 244, give 1*256+244 = 500.
		 */
		public void setDataLen(byte hi, byte lo) {
			// correct if there is a signed/unsigned problem.
			int iLo = lo < 0 ? lo + 256 : (int) lo;
			int iHi = hi < 0 ? hi + 256 : (int) hi;
			cbData = iHi * 256 + iLo;
		}
		
		public int getDataLen() {
			return cbData;
		} 
		
		/**
		 * Decodes the whole buffer as little-endian 16-bit text, so 6 bytes give 3 characters. If
		 * the charset is unavailable the data stays null, and getModemCount then returns 0.
		 */
		public void setData(byte[] buf) {
			try {
				sData = new String(buf, ENCODING_UNICODE_LITTLE);
			} catch (UnsupportedEncodingException e) {
				logger.severe("RequestResponse.setData exception " + NL + e.getMessage());
				sData = null; 
			}
			logger.fine("Result string is [" + sData + "]");
		}
		
		public String getData() {
			return sData;
		}
	}
	
	/**
	 * Sends the bare command and reads a three-byte header holding the acknowledge code and the
	 * big-endian payload length. It then needs a single read to return exactly that many payload
	 * bytes. A short read, a wrong acknowledge code or end of stream leaves okay false. The
	 * returned object is never null.
	 */
	private RequestResponse sendRequest(byte nCmd) {
		RequestResponse resp = new RequestResponse();
		
		try {
			to_server.write(nCmd);
			to_server.flush();
			logger.fine(SaDateTime.utcTimeStamp() + " > Sent     [" + byteToCmd(nCmd) + "] to NT service");
	
			byte[] buffer = new byte[3];
			int cBytes = from_server.read(buffer);
	
			if (cBytes != -1) {
				byte nAck = buffer[0];
				resp.setDataLen(buffer[1], buffer[2]);
				logger.fine(SaDateTime.utcTimeStamp() + " > Received [" + byteToCmd(nAck) + "] from NT service with following data length " + resp.getDataLen() + " bytes");
				if(isAck(nCmd, nAck)) {
					byte[] data = new byte[resp.getDataLen()];
					if (from_server.read(data) == resp.getDataLen()) {
						resp.setData(data);
						resp.setOkay();
					} else {
						logger.fine("Not enough data");
					}
				} else {
					logger.fine("Command was not ACK'd");
				}				
			}
		} catch (IOException e) {
			logger.severe("Exception during sendCommand(" + nCmd + ")" + NL + e.getMessage());
		}
		return resp;
	}
	
	/**
	 * A parsed status reply. Status and error start at -1 and stay at -1 when no reply bytes
	 * arrive.
	 */
	public class StatusResponse {
		private boolean okay = false;
		private int nStatus;
		private int nError; 
		
		StatusResponse() {
			nStatus = -1;
			nError = -1;
		}
		
		public void setOkay() {
			okay = true;
		}
		public boolean isOkay() {
			return okay;
		}
		
		/**
		 * Builds an unsigned big-endian pair in the same way as setDataLen. Example: hi 0 and lo 5
		 * give 5, while hi 1 and lo 0 give 256.
		 */
		public void setStatus(byte hi, byte lo) {
			int iLo = lo < 0 ? lo + 256 : (int) lo;
			int iHi = hi < 0 ? hi + 256 : (int) hi;
			nStatus = iHi * 256 + iLo;

		}
		
		public void setError(byte hi, byte lo) {
			int iLo = lo < 0 ? lo + 256 : (int) lo;
			int iHi = hi < 0 ? hi + 256 : (int) hi;
			nError = iHi * 256 + iLo;
		}
		
		public int getStatus() {
			return nStatus;
		}
		
		public int getError() {
			return nError;
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append("StatusResponse[");
			buf.append("okay=" + okay);
			buf.append(", ");
			buf.append("nStatus=" + nStatus);
			buf.append(", ");
			buf.append("nError=" + nError);
			buf.append("]");
			return buf.toString();
		}
	}
	
	/**
	 * Sends CMD_REQ_CONNECTEDSTATUS and decodes one five-byte reply: the acknowledge code, two
	 * status bytes and two error bytes. Status and error are stored before the acknowledge check,
	 * so a reply with the wrong first byte still carries values while isOkay stays false.
	 */
	private StatusResponse sendStatusRequest() {
		StatusResponse resp = new StatusResponse();
		byte nCmd = CMD_REQ_CONNECTEDSTATUS;
		
		try {
			to_server.write(nCmd);
			to_server.flush();
			logger.fine(SaDateTime.utcTimeStamp() + " > Sent     [" + byteToCmd(nCmd) + "] to NT service");
	
			byte[] buffer = new byte[5];
			int cBytes = from_server.read(buffer);
	
			if (cBytes != -1) {
				byte nAck = buffer[0];
				resp.setStatus(buffer[1], buffer[2]);
				resp.setError(buffer[3], buffer[4]);
				logger.fine(SaDateTime.utcTimeStamp() + " > Received [" + byteToCmd(nAck) + "] from NT service");
				if(isAck(nCmd, nAck)) {
					resp.setOkay();
				} else {
					logger.fine("Command was not ACK'd");
				}				
			}
		} catch (IOException e) {
			logger.severe("Exception during sendCommand(" + nCmd + ")" + NL + e.getMessage());
		}
		return resp;
	}	
	
	/**
	 * Result of sendRequestForList: the payload length announced in the header and the list of
	 * strings parsed from the payload.
	 */
	class VectorResponse {
		private boolean okay = false;
		private int cbData = 0;
		private Vector data = null;
		
		public VectorResponse() {
		}
		
		public void setOkay() {
			okay = true;
		}
		
		public boolean isOkay() {
			return okay;
		}
		
		public void setDataLen(byte hi, byte lo) {
			// correct if there is a signed/unsigned problem.
			int iLo = lo < 0 ? lo + 256 : (int) lo;
			int iHi = hi < 0 ? hi + 256 : (int) hi;
			cbData = iHi * 256 + iLo;
		}
		
		public int getDataLen() {
			return cbData;
		} 
		
		/**
		 * The payload is one count byte, then for each string one length byte followed by that
		 * many ASCII bytes. Example: bytes 2, 3, 'A', 'B', 'C', 1, 'Z' give ["ABC", "Z"], and
		 * offset moves from 1 to 5 to 7.
		 */
		public void setData(byte[] buf) {
			data = new Vector();
			byte cStrings = buf[0]; // number of strings to follow
			int offset = 1;
			int c;
			String sData;
			byte len;
			try {
				for(c = 0; c < cStrings; c++) {
					len = buf[offset++];
					sData = new String(buf, offset, len, ENCODING_US_ASCII);
					if(sData != null) {
						data.addElement(new String(sData));
					}
					offset += len;
				}
			} catch (UnsupportedEncodingException e) {
				logger.severe("RequestResponse.setData exception " + NL + e.getMessage());
				data = null; 
			}
		}
		
		public Vector getData() {
			return data;
		}
	}
	
	/**
	 * Passes null for both parameters; the three-argument form then leaves out the count byte as
	 * well.
	 */
	private VectorResponse sendRequestForList(byte nCmd) {
		return sendRequestForList(nCmd, null, null);
	}
	
	/**
	 * Passes null as the second parameter, which the three-argument form leaves out of the
	 * request.
	 */
	private VectorResponse sendRequestForList(byte nCmd, String first) {
		return sendRequestForList(nCmd, first, null);
	}
	
	/**
	 * The request is the command byte, then, only when at least one parameter is non-null, a count
	 * byte, then for each parameter a length byte and its ASCII bytes. Example: first "COM1" with
	 * no second sends nCmd, 1, 4 and the four characters. The reply header is the same as in
	 * sendRequest.
	 */
	private VectorResponse sendRequestForList(byte nCmd, String first, String second) {
		VectorResponse resp = new VectorResponse();
		
		try {
			byte cParams = 0;
			byte[] buf;
			byte len;
			
			if(first != null) {
				cParams++;
			}
			if(second != null) {
				cParams++;
			}
			
			to_server.write(nCmd);
			if(cParams != 0) {
				to_server.write(cParams);
			}
			if(first != null) {
				buf = first.getBytes(ENCODING_US_ASCII);
				len = (byte) buf.length;
				to_server.write(len);
				to_server.write(buf);
			}
			if(second != null) {
				buf = second.getBytes(ENCODING_US_ASCII);
				len = (byte) buf.length;
				to_server.write(len);
				to_server.write(buf);
			}
			to_server.flush();
			logger.fine(SaDateTime.utcTimeStamp() + " > Sent     [" + byteToCmd(nCmd) + "] to NT service");
	
			byte[] buffer = new byte[3];
			int cBytes = from_server.read(buffer);
	
			if (cBytes != -1) {
				byte nAck = buffer[0];
				resp.setDataLen(buffer[1], buffer[2]);
				logger.fine(SaDateTime.utcTimeStamp() + " > Received [" + byteToCmd(nAck) + "] from NT service with following data length " + resp.getDataLen() + " bytes");
				if(isAck(nCmd, nAck)) {
					// A zero-length reply is logged and leaves okay false, so getModemList returns
					// an empty Vector for it.
					if(resp.getDataLen() > 0) {
						byte[] data = new byte[resp.getDataLen()];
						if (from_server.read(data) == resp.getDataLen()) {
							resp.setData(data);
							resp.setOkay();
						} else {
							logger.fine("Not enough data");
						}
					} else {
						logger.fine("Zero data returned");
					}
				} else {
					logger.fine("Command was not ACK'd");
				}				
			}
		} catch (IOException e) {
			logger.warning("Exception during sendCommand(" + nCmd + ")" + NL + e.getMessage());
		}
		return resp;
	}
	
	/**
	 * Returns null only when no connection can be made. A failed or empty reply gives an empty
	 * Vector, which lets callers tell a missing service apart from a service that lists no modems.
	 */
	public static Vector getModemList() {
		if (instance() == null) {
			return null;
		}
		VectorResponse resp = instance.sendRequestForList(CMD_GETMODEM_LIST);
		if(resp != null && resp.isOkay()) {
			logger.fine("getModemList, CMD_GETMODEM_LIST returned [" + resp.getData() + "]");
			if(resp.getData() != null) {
				return resp.getData();
			}
		}
		return new Vector();
	
	}
	
	/**
	 * Used only for log text. Codes not listed come back as Unknown[n], for example Unknown[42].
	 */
	private String byteToCmd(byte nCmd) {
		switch(nCmd) {
			case CMD_QUIT:					return ("CMD_QUIT");

			case CMD_FORCE_DIAL:		return("CMD_FORCE_DIAL");
			case ACK_FORCE_DIAL:		return("ACK_FORCE_DIAL");

			case CMD_FORCE_BREAK:		return("CMD_FORCE_BREAK");
			case ACK_FORCE_BREAK:		return("ACK_FORCE_BREAK");

			case CMD_REQ_CONNECTEDSTATUS:	return("CMD_REQ_CONNECTEDSTATUS");
			case ACK_REQ_CONNECTEDSTATUS:	return("ACK_REQ_CONNECTEDSTATUS");

			case CMD_CONNECTION_INUSE:	return("CMD_CONNECTION_INUSE");
			case ACK_CONNECTION_INUSE:	return("ACK_CONNECTION_INUSE");

			case CMD_CONNECTION_IDLE:		return("CMD_CONNECTION_IDLE");
			case ACK_CONNECTION_IDLE:		return("ACK_CONNECTION_IDLE");

			case CMD_CFG_ACCOUNT:			return("CMD_CFG_ACCOUNT");
			case CMD_CFG_USERID:			return("CMD_CFG_USERID");
			case CMD_CFG_PASSWD:			return("CMD_CFG_PASSWD");
			case CMD_CFG_IPNAME1:			return("CMD_CFG_IPNAME1");
			case CMD_CFG_IPNAME2:			return("CMD_CFG_IPNAME2");
			case CMD_CFG_PHONENUM:		return("CMD_CFG_PHONENUM");
			case CMD_CFG_SETMODEM:		return("CMD_CFG_SETMODEM");
			case ACK_CFG:							return("ACK_CFG");

			case CMD_GETMODEM_COUNT:	return("CMD_GETMODEM_COUNT");
			case ACK_GETMODEM_COUNT:	return("ACK_GETMODEM_COUNT");

			case CMD_GETMODEM_LIST:		return("CMD_GETMODEM_LIST");
			case ACK_GETMODEM_LIST:		return("ACK_GETMODEM_LIST");
			
			default:
				return("Unknown[" + nCmd + "]");
		}
	}
	
	/**
	 * Maps each command to the acknowledge code that accepts it. CMD_QUIT and any unlisted command
	 * give false, so sendCommand always reports failure for them.
	 */
	private boolean isAck(byte nCmdSent, byte nCmdRx) {
		// assume the worst.
		boolean bAck = false;
		switch(nCmdSent) {
			case CMD_FORCE_DIAL:
				bAck = (nCmdRx == ACK_FORCE_DIAL);
				break;
			case CMD_CONNECTION_IDLE:
				bAck = (nCmdRx == ACK_CONNECTION_IDLE);
				break;
			case CMD_CONNECTION_INUSE:
				bAck = (nCmdRx == ACK_CONNECTION_INUSE);
				break;
			case CMD_FORCE_BREAK:
				bAck = (nCmdRx == ACK_FORCE_BREAK);
				break;
			case CMD_CFG_SETMODEM:
			case CMD_CFG_ACCOUNT:
			case CMD_CFG_IPNAME1:
			case CMD_CFG_IPNAME2:
			case CMD_CFG_PHONENUM:
			case CMD_CFG_USERID:
			case CMD_CFG_PASSWD:
				bAck = (nCmdRx == ACK_CFG);
				break;
			case CMD_QUIT:
				bAck = false; // will never get an ACK
				break;
			case CMD_REQ_CONNECTEDSTATUS:
				// A status request also counts as answered when the reply starts with
				// ACK_FORCE_DIAL.
				bAck = (nCmdRx == ACK_REQ_CONNECTEDSTATUS) || (nCmdRx == ACK_FORCE_DIAL);
				break;
			case CMD_GETMODEM_COUNT:
				bAck = (nCmdRx == ACK_GETMODEM_COUNT);
				break;
			case CMD_GETMODEM_LIST:
				bAck = (nCmdRx == ACK_GETMODEM_LIST);
				break;
		}
		return bAck;
	}
}
