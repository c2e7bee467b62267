package com.ibm.serviceagent.drcomm;

import static com.ibm.serviceagent.TempRoots.STOREPASS;
import static com.ibm.serviceagent.TempRoots.keys;
import static com.ibm.serviceagent.TempRoots.restore;
import static com.ibm.serviceagent.TempRoots.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.serviceagent.utils.Base64;
import com.ibm.serviceagent.utils.PasswordUtility;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DrSender posts a transaction (XML plus appended data) to the SDR named in
 * ConnectionData.properties, trusting lib/keyDatabaseFileName, and returns the reply.
 */
public class DrSenderTest {

	private static final String REPLY = "<?xml version=\"1.0\"?><sessionless-sdr-return-v2>"
			+ "<return-code>100</return-code></sessionless-sdr-return-v2>";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final String oldRoot = System.getProperty("mpsa.root");

	private static HttpsServer server;
	private static int port;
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

		File serverKeys = keys(root, new File(root, "lib/sdrtrust.jks"));

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(serverKeys)) {
			ks.load(in, STOREPASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STOREPASS.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/sdr", exchange -> {
			authorization = exchange.getRequestHeaders().getFirst("Authorization");
			received.reset();
			exchange.getRequestBody().transferTo(received);
			byte[] reply = REPLY.getBytes("UTF-8");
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

	@Test
	public void sendGoesThroughAnAuthenticatingProxy() throws Exception {
		ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread tunnel = new Thread(() -> tunnel(proxy, port, "Basic " + Base64.encode("pat:proxysecret".getBytes())));
		tunnel.setDaemon(true);
		tunnel.start();
		writeConnectionData("httpsProxyUse=true\nhttpsProxyHost=127.0.0.1\nhttpsProxyPort=" + proxy.getLocalPort()
				+ "\nhttpsProxyAuthentication=true\nhttpsProxyUserName=pat\nhttpsProxyPassword="
				+ PasswordUtility.encode("proxysecret") + "\n");

		assertEquals(REPLY, DrSender.getSender().send("<sessionless-sdr-request-v2/>\n".getBytes("UTF-8"), null));
		// the proxy's credentials went to the proxy alone
		assertNull(authorization);
		proxy.close();
	}

	private static void writeConnectionData(String proxyKeys) throws Exception {
		write(new File(tmp.getRoot(), "data/properties/ConnectionData.properties"),
				"connectionType=lan\nmodemType=\nservletName=/sdr\n"
				+ "hostName1=127.0.0.1\nhostName2=127.0.0.1\nipNameServer1=\nipNameServer2=\n"
				+ "portNumber1=" + port + "\nportNumber2=" + port + "\n"
				+ "connectingTimeout=2m\nredialAttempts=1\naccountName=\nuserId=\npassword=\n"
				+ "phoneNumber=\ncountryCode=\nretryNormalPriority=1h\nretryHighPriority=10m\n" + proxyKeys
				+ "keyDatabaseFileName=sdrtrust.jks\nregion=\ncity=\n");
	}

	/**
	 * A proxy for one CONNECT that carries these credentials: it joins the client to the server's
	 * port until either side closes.
	 */
	private static void tunnel(ServerSocket proxy, int port, String credentials) {
		try (Socket client = proxy.accept(); Socket target = new Socket(InetAddress.getLoopbackAddress(), port)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
			boolean authorized = false;
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
				authorized |= line.equalsIgnoreCase("Proxy-Authorization: " + credentials);
			OutputStream out = client.getOutputStream();
			if (!authorized) {
				out.write("HTTP/1.0 407 Proxy Authentication Required\r\n\r\n".getBytes("ISO-8859-1"));
				return;
			}
			out.write("HTTP/1.0 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
			Thread up = new Thread(() -> {
				try {
					client.getInputStream().transferTo(target.getOutputStream());
				} catch (Exception e) {
					// the other side closed
				}
			});
			up.start();
			target.getInputStream().transferTo(out);
		} catch (Exception e) {
			// the test closes the proxy
		}
	}
}
