/*
 * Brings up the ATM extension in a temporary root the way the daemon does: first the service
 * broker from the shipped Services.xml, then SaAtmExtension, whose FTP server uses a free port on
 * the local host address. Tests log in over FTP with Apache Commons Net, upload tickets into /atm
 * and check the server's replies. Because mpsa.test.storeipc is set, messages meant for the DT are
 * written as files in the root's temp folder, where the alert test looks for its alert. One test
 * instead opens an HTTP connection server on another free port and feeds it malformed requests.
 */
package com.ibm.serviceagent.extensions.atm;

import static com.ibm.serviceagent.TempRoots.copy;
import static com.ibm.serviceagent.TempRoots.freePort;
import static com.ibm.serviceagent.TempRoots.setKeys;
import static com.ibm.serviceagent.TempRoots.shipped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.serviceagent.connection.ConnectionServer;
import com.ibm.serviceagent.connection.HttpServerConnection;
import com.ibm.serviceagent.connection.SaConnection;
import com.ibm.serviceagent.dt.SaEnrollmentData;
import com.ibm.serviceagent.msg.EnrollmentMessageData;
import com.ibm.serviceagent.msg.EnrollmentMessageEvent;
import com.ibm.serviceagent.msg.MessageEventSupport;
import com.ibm.serviceagent.oem.SaOem;
import com.ibm.serviceagent.service.SaServices;
import com.ibm.serviceagent.service.XmlServiceBrokerConfiguration;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ATM drop box as the daemon joins it: the service broker configured from the shipped
 * Services.xml as Mpsa.start does (the external interface service then reads ExternalInterface.xml),
 * the extension enabled as AtmExtensionStartupCommand does, a remote device on loopback FTP.
 * Messages for the DT land in the root's temp folder (SaCommunicator's mpsa.test.storeipc).
 */
public class AtmExtensionServiceTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Chosen before startup and written as portNumber, so the FTP server and connect use the same
	 * port.
	 */
	private static int port;
	private static InetAddress host;

	@BeforeClass
	public static void enableExtension() throws Exception {
		File props = copy(new File(shipped(), "data/properties"), new File(tmp.getRoot(), "data/properties"));
		port = freePort();
		// the FTP server listens on the address of the host name (ServerSocketConnectionFactory)
		host = InetAddress.getLocalHost();
		// allowableIps lists both loopback and the host's own address, since connect dials host,
		// which need not be 127.0.0.1.
		setKeys(tmp.getRoot(), "AtmExtensionInfo.properties", "userName=atm", "password=c2VjcmV0", "portNumber=" + port,
				"allowableIps=127.0.0.1," + host.getHostAddress());
		setKeys(tmp.getRoot(), "Location.properties", "countryCode=US");
		System.setProperty("mpsa.root", tmp.getRoot().getPath());
		System.setProperty("mpsa.test.storeipc", "true");
		// Points the Java preferences user root into the temp folder as well, along with the root
		// and the IPC store switch.
		System.setProperty("java.util.prefs.userRoot", tmp.newFolder("prefs").getPath());
		SaLocation.checkEnvironment();

		// The broker is set up before the extension is enabled, in the daemon's start order.
		SaServices.getBroker(new XmlServiceBrokerConfiguration(new File(props, "Services.xml").getPath()), "test");
		SaAtmExtension.getExtension();
	}

	@Test
	public void uploadedTicketBecomesAnAlert() throws Exception {
		FTPClient ftp = connect();
		assertTrue(ftp.login("atm", "secret"));
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		String ticket = String.join("\u001c", "T1001", "ATM-0042", "NCR 5886 A1", "SER12345", "77001",
				"John Deployer", "555-0100", "20240101120000", "20240101120500", "E42", "Cash dispenser jammed",
				"Dispenser jam", "1 Main St", "Springfield", "IL", "62701") + "\r\n";
		assertTrue(ftp.storeFile("/atm/I_1001", new ByteArrayInputStream(ticket.getBytes())));
		ftp.disconnect();

		// the receiver accepts the OEM enrollment the ticket started
		EnrollmentMessageData emd = new EnrollmentMessageData(
				SaOem.getAllSystems()[0].getObjectId().getSaSystemId(), new SaEnrollmentData(2));
		emd.setDrSystemId("S000002");
		emd.setDrPassword("PW");
		MessageEventSupport.instance().fireEnrollmentComplete(new EnrollmentMessageEvent(emd));

		boolean alert = false;
		// Each file in the temp folder is a message stored instead of sent; the test passes if any
		// one of them is the alert carrying this ticket's text and number.
		for (File f : new File(SaLocation.getTempDir()).listFiles()) {
			String text = Files.readString(f.toPath());
			alert |= text.contains("AlertMessageData") && text.contains("Cash dispenser jammed")
					&& text.contains("OEMTicket: T1001");
		}
		assertTrue(alert);
	}

	@Test
	public void changeDirectoryFollowsTheFtpRules() throws Exception {
		FTPClient ftp = connect();
		assertTrue(ftp.login("atm", "secret"));
		assertTrue(ftp.changeWorkingDirectory("/atm"));
		// Changing to the current directory again succeeds, and a failed change to an unknown path
		// leaves the working directory at /atm.
		assertTrue(ftp.changeWorkingDirectory("/atm"));
		assertEquals("/atm", ftp.printWorkingDirectory());
		assertFalse(ftp.changeWorkingDirectory("/nowhere"));
		assertEquals("/atm", ftp.printWorkingDirectory());
		ftp.disconnect();
	}

	@Test
	public void clientAskingForExtendedPassiveModeFallsBackToPassive() throws Exception {
		FTPClient ftp = connect();
		assertTrue(ftp.login("atm", "secret"));
		ftp.enterLocalPassiveMode();
		// The client sends EPSV first; a listing that still ends with 226 shows the server's
		// refusal let the client fall back to plain PASV.
		ftp.setUseEPSVwithIPv4(true);
		ftp.listFiles("/atm");
		assertEquals(226, ftp.getReplyCode());
		ftp.disconnect();
	}

	@Test
	public void ticketWithoutTheMachineAddressIsRefused() throws Exception {
		FTPClient ftp = connect();
		assertTrue(ftp.login("atm", "secret"));
		ftp.enterLocalPassiveMode();
		// the last field has no separator after it and the address fields are missing (same machine
		// as above, so getAllSystems()[0] there stays the one system)
		String ticket = String.join("\u001c", "T2002", "ATM-0042", "NCR 5886 A1", "SER12345", "77001",
				"Jane Deployer", "555-0199", "20240101120000", "20240101120500", "E43", "Card reader fault");
		// Eleven fields, no trailing separator and no address fields, so the server refuses the
		// upload.
		assertFalse(ftp.storeFile("/atm/I_2002", new ByteArrayInputStream(ticket.getBytes())));
		ftp.disconnect();
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// Each call opens a new connection; a failed login on one does not stop the next from
		// logging in.
		assertFalse(connect().login("atm", "wrong"));
		assertTrue(connect().login("atm", "secret"));
	}

	@Test
	public void badRequestDoesNotStopTheHttpServer() throws Exception {
		int httpPort = freePort();
		ConnectionServer server = (ConnectionServer) SaConnection.open("httpserver:;port=" + httpPort);
		try {
			// a connection closed before any request
			new Socket(host, httpPort).close();
			// A connection closed before any request makes acceptAndOpen return null rather than
			// throw, and the server keeps accepting.
			assertNull(server.acceptAndOpen());
			// a folded header line
			try (Socket s = new Socket(host, httpPort)) {
				// A header continuation line starting with a space; the request must still parse
				// and give the URI /x.
				s.getOutputStream().write("GET /x HTTP/1.0\r\nHost: a\r\n folded\r\n\r\n".getBytes());
				HttpServerConnection c = (HttpServerConnection) server.acceptAndOpen();
				assertEquals("/x", c.getRequestURI());
				c.close();
			}
		} finally {
			server.close();
		}
	}

	private static FTPClient connect() throws Exception {
		// Only connects; callers log in and set their own transfer modes.
		FTPClient ftp = new FTPClient();
		ftp.connect(host, port);
		return ftp;
	}
}
