/*
 * Checks that DrSender posts a transaction to the receiver named in ConnectionData.properties and
 * returns its reply, against an HTTPS server in this JVM that records each request's body and
 * Authorization header and answers a fixed reply. startServer lays out a temp root, points
 * mpsa.root at it, makes a key whose certificate goes into lib/sdrtrust.jks, and serves /sdr with
 * that key. Each test first rewrites ConnectionData.properties with the server's port and its own
 * proxy keys, then calls send: one test sends directly, the other through a proxy with a login.
 * tearDown stops the server and puts mpsa.root back.
 */
package com.ibm.serviceagent.drcomm;

import static com.ibm.serviceagent.TempRoots.STOREPASS;
import static com.ibm.serviceagent.TempRoots.await;
import static com.ibm.serviceagent.TempRoots.freePort;
import static com.ibm.serviceagent.TempRoots.keys;
import static com.ibm.serviceagent.TempRoots.restore;
import static com.ibm.serviceagent.TempRoots.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.serviceagent.utils.PasswordUtility;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sdrstub.ConnectProxy;

/**
 * DrSender posts a transaction (XML plus appended data) to the SDR named in
 * ConnectionData.properties, trusting lib/keyDatabaseFileName, and returns the reply.
 */
public class DrSenderTest {

	/**
	 * Both tests compare send's return value with this whole string, so send must hand back the
	 * reply body as text, unchanged.
	 */
	private static final String REPLY = "<?xml version=\"1.0\"?><sessionless-sdr-return-v2>"
			+ "<return-code>100</return-code></sessionless-sdr-return-v2>";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read when the class loads, before startServer overwrites mpsa.root, so tearDown can restore
	 * it; null means the property is cleared again.
	 */
	private static final String oldRoot = System.getProperty("mpsa.root");

	private static HttpsServer server;
	private static int port;
	/**
	 * The handler resets this before each request, so it holds only the latest body; authorization
	 * is volatile because the server's thread writes it and the test's thread reads it.
	 */
	private static final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private static volatile String authorization;

	/**
	 * A server with a self-signed key, its certificate in the agent's trust store (the JVM keeps
	 * the first trust store it reads, so one serves every test).
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		File root = tmp.getRoot();
		new File(root, "lib").mkdirs();
		new File(root, "data/properties").mkdirs();
		System.setProperty("mpsa.root", root.getPath());

		// The trust store's name must match keyDatabaseFileName in writeConnectionData, which
		// DrSender resolves under lib.
		File serverKeys = keys(root, new File(root, "lib/sdrtrust.jks"));

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(serverKeys)) {
			ks.load(in, STOREPASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STOREPASS.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		// Port 0 makes the system pick a free loopback port, which is read back once the server
		// has started.
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/sdr", exchange -> {
			// getFirst returns null when the request carries no such header, which the proxy test
			// relies on.
			authorization = exchange.getRequestHeaders().getFirst("Authorization");
			received.reset();
			exchange.getRequestBody().transferTo(received);
			byte[] reply = REPLY.getBytes("UTF-8");
			// The Content-Length is the exact byte count of the reply.
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		port = server.getAddress().getPort();
	}

	@AfterClass
	public static void tearDown() {
		server.stop(0);
		restore("mpsa.root", oldRoot);
	}

	@Test
	public void sendPostsXmlAndAppendedDataAndReturnsReply() throws Exception {
		writeConnectionData("httpsProxyUse=false\nhttpsProxyHost=\nhttpsProxyPort=\n"
				+ "httpsProxyAuthentication=false\nhttpsProxyUserName=\nhttpsProxyPassword=\n");

		// The XML declares external generic data of length 3, matching the three bytes appended
		// after it.
		byte[] xml = "<sessionless-sdr-request-v2><generic-data external='TRUE' length='3'/></sessionless-sdr-request-v2>\n"
				.getBytes("UTF-8");
		byte[] data = { 1, 0, 2 };

		String reply = DrSender.getSender().send(xml, data);

		assertEquals(REPLY, reply);
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write(xml);
		expected.write(data);
		// The server must receive the XML bytes followed directly by the data bytes, with nothing
		// in between.
		assertArrayEquals(expected.toByteArray(), received.toByteArray());
	}

	@Test
	public void sendGoesThroughAProxyWithLogin() throws Exception {
		int proxyPort = freePort();
		Thread proxy = new Thread(() -> {
			try {
				// ConnectProxy.main keeps serving and does not return, so it runs on its own
				// daemon thread, which does not keep the JVM alive after the tests.
				ConnectProxy.main(new String[] { String.valueOf(proxyPort) });
			} catch (IOException e) {
				// not listening: the wait below fails
			}
		});
		proxy.setDaemon(true);
		proxy.start();
		// Tries a loopback connection every 100 ms for up to 60 s, until the proxy accepts one.
		assertTrue(await(60000, 100, () -> {
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), proxyPort)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		}));
		// The password is stored in the form PasswordUtility.encode gives it, since that is how
		// ConnectionData.properties holds it.
		writeConnectionData("httpsProxyUse=true\nhttpsProxyHost=127.0.0.1\nhttpsProxyPort=" + proxyPort
				+ "\nhttpsProxyAuthentication=true\nhttpsProxyUserName=pat\nhttpsProxyPassword="
				+ PasswordUtility.encode("proxysecret") + "\n");

		// With null appended data, only the XML is sent.
		assertEquals(REPLY, DrSender.getSender().send("<sessionless-sdr-request-v2/>\n".getBytes("UTF-8"), null));
		// the proxy login is not sent on to the receiver
		assertNull(authorization);
	}

	/**
	 * Overwrites the whole file, so whatever a test wrote before is gone; both host/port pairs
	 * point at the one test server.
	 */
	private static void writeConnectionData(String proxyKeys) throws Exception {
		write(new File(tmp.getRoot(), "data/properties/ConnectionData.properties"),
				"connectionType=lan\nmodemType=\nservletName=/sdr\n"
				+ "hostName1=127.0.0.1\nhostName2=127.0.0.1\nipNameServer1=\nipNameServer2=\n"
				+ "portNumber1=" + port + "\nportNumber2=" + port + "\n"
				+ "connectingTimeout=2m\nredialAttempts=1\naccountName=\nuserId=\npassword=\n"
				+ "phoneNumber=\ncountryCode=\nretryNormalPriority=1h\nretryHighPriority=10m\n" + proxyKeys
				+ "keyDatabaseFileName=sdrtrust.jks\nregion=\ncity=\n");
	}
}
