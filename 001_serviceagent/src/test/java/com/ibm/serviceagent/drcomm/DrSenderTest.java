package com.ibm.serviceagent.drcomm;

import static com.ibm.serviceagent.TempRoots.STOREPASS;
import static com.ibm.serviceagent.TempRoots.keys;
import static com.ibm.serviceagent.TempRoots.restore;
import static com.ibm.serviceagent.TempRoots.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DrSender posts a transaction (XML plus appended data) to the SDR named in
 * ConnectionData.properties, trusting lib/keyDatabaseFileName, and returns the reply.
 */
public class DrSenderTest {

	private static final String REPLY = "<?xml version=\"1.0\"?><sessionless-sdr-return-v2>"
			+ "<return-code>100</return-code></sessionless-sdr-return-v2>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String oldRoot = System.getProperty("mpsa.root");

	private HttpsServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
		restore("mpsa.root", oldRoot);
	}

	@Test
	public void sendPostsXmlAndAppendedDataAndReturnsReply() throws Exception {
		File root = tmp.getRoot();
		new File(root, "lib").mkdirs();
		new File(root, "data/properties").mkdirs();
		System.setProperty("mpsa.root", root.getPath());

		// self-signed server key; its certificate goes into the agent's trust store
		File serverKeys = keys(root, new File(root, "lib/sdrtrust.jks"));

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(serverKeys)) {
			ks.load(in, STOREPASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STOREPASS.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/sdr", exchange -> {
			exchange.getRequestBody().transferTo(received);
			byte[] reply = REPLY.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		int port = server.getAddress().getPort();

		write(new File(root, "data/properties/ConnectionData.properties"),
				"connectionType=lan\nmodemType=\nservletName=/sdr\n"
				+ "hostName1=127.0.0.1\nhostName2=127.0.0.1\nipNameServer1=\nipNameServer2=\n"
				+ "portNumber1=" + port + "\nportNumber2=" + port + "\n"
				+ "connectingTimeout=2m\nredialAttempts=1\naccountName=\nuserId=\npassword=\n"
				+ "phoneNumber=\ncountryCode=\nretryNormalPriority=1h\nretryHighPriority=10m\n"
				+ "httpsProxyUse=false\nhttpsProxyHost=\nhttpsProxyPort=\n"
				+ "httpsProxyAuthentication=false\nhttpsProxyUserName=\nhttpsProxyPassword=\n"
				+ "keyDatabaseFileName=sdrtrust.jks\nregion=\ncity=\n");

		byte[] xml = "<sessionless-sdr-request-v2><generic-data external='TRUE' length='3'/></sessionless-sdr-request-v2>\n"
				.getBytes("UTF-8");
		byte[] data = { 1, 0, 2 };

		String reply = DrSender.getSender().send(xml, data);

		assertEquals(REPLY, reply);
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write(xml);
		expected.write(data);
		assertArrayEquals(expected.toByteArray(), received.toByteArray());
	}
}
