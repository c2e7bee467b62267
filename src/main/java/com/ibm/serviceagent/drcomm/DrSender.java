package com.ibm.serviceagent.drcomm;

import com.ibm.serviceagent.drcomm.dialer.ConnectionData;
import com.ibm.serviceagent.exceptions.DrTransactionException;
import com.ibm.serviceagent.utils.PingCheck;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Sends sessionless-sdr-request-v2 transactions to the SDR (the data
 * receiver) over HTTPS and returns its reply. The primary server
 * (hostName1, portNumber1 of ConnectionData.properties) is tried first, then
 * the secondary one; proxy and trust store are those of ConnectionData, as
 * for the connection test (PingCheck).
 */
public class DrSender implements SaConstants {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	private static DrSender sender = null;

	/**
	 * Read again by every getSender call, so changes a download menu wrote to
	 * ConnectionData.properties are used for the next transaction.
	 */
	private ConnectionData connectionData;

	private DrSender() {
	}

	/**
	 * @return the sender, or null if ConnectionData.properties cannot be loaded
	 */
	public static synchronized DrSender getSender() {
		try {
			// The file is loaded before the singleton is touched, so a load failure returns null
			// and leaves any earlier sender and its data unchanged.
			ConnectionData cd = new ConnectionData(SaLocation.getPropertiesDir() + FS + "ConnectionData.properties");
			if (sender == null) {
				sender = new DrSender();
			}
			// Every call replaces the shared sender's data, so every holder of the sender uses the
			// latest file on its next send.
			sender.connectionData = cd;
			return sender;
		} catch (Exception e) {
			logger.severe("Problem loading ConnectionData.properties" + NL + e);
			return null;
		}
	}

	/**
	 * Posts the transaction XML to the SDR. Appended data (the binary data of a
	 * generic data transaction, whose XML declares it external with its length)
	 * follows the XML directly in the request body.
	 *
	 * @param xml the transaction XML
	 * @param appendedData data sent after the XML, or null
	 * @return the reply XML, or null if no SDR server could be reached
	 * @throws DrTransactionException if a server was reached but did not accept the request
	 */
	public String send(byte[] xml, byte[] appendedData) throws DrTransactionException {
		// Copied once so that one send uses a single configuration throughout, even if getSender
		// replaces the field meanwhile.
		ConnectionData cd = connectionData;

		byte[] body = xml;
		// The appended bytes follow the XML with no separator: 200 XML bytes and 50 data bytes
		// make a 250-byte body. Without appended data the XML array is sent as is.
		if (appendedData != null) {
			body = new byte[xml.length + appendedData.length];
			System.arraycopy(xml, 0, body, 0, xml.length);
			System.arraycopy(appendedData, 0, body, xml.length, appendedData.length);
		}

		// The trust store file is resolved inside the library directory.
		String trustStoreFile = SaLocation.getLibDir() + FS + cd.getKeyDatabaseFileName();

		String[] hosts = { cd.getHostName1(), cd.getHostName2() };
		Integer[] ports = { cd.getPortNumber1(), cd.getPortNumber2() };

		// The primary server is tried first, then the secondary. Only an IOException moves on to
		// the next server; any other exception stops at once with DrTransactionException.
		for (int i = 0; i < hosts.length; i++) {
			try {
				return PingCheck.sendToSdr(body, cd.getHttpsProxyUse().booleanValue(),
						cd.getHttpsProxyHost(), cd.getHttpsProxyPort(), "https", hosts[i],
						ports[i].intValue(), cd.getServletName(), true, trustStoreFile,
						cd.getHttpsProxyAuthentication().booleanValue(),
						cd.getHttpsProxyUserName(), cd.getHttpsProxyPassword());
			} catch (IOException e) {
				// not reachable: try the next server
				logger.warning("Cannot reach SDR " + hosts[i] + ":" + ports[i] + NL + e);
			} catch (Exception e) {
				throw new DrTransactionException("SDR " + hosts[i] + ":" + ports[i]
						+ " did not accept the request" + NL + e);
			}
		}
		// Reached only when every server failed with IOException.
		return null;
	}

	private static Logger logger = Logger.getLogger("DrSender");
}
