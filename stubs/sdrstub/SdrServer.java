// Stand-in for the remote service data receiver ("SDR"/"DR"): the HTTPS servlet the agent's DT
// sends its transactions to (drcomm/DrSender, utils/PingCheck), written from this project's
// callers. It takes the sessionless-sdr-request-v2 XML that drcomm/drtransactions/* build and
// answers sessionless-sdr-return-v2 as DrReplyContentHandler reads it (validated against the
// agent's lib/sessionless-sdr-return-v2.dtd).
//
//   java -cp 'target/classes:target/lib/*' sdrstub.SdrServer <port> <keystore> <storepass> [<datadir>]
//
// It listens on the loopback address only, with the key in <keystore> (PKCS12 or JKS), and
// answers a POST on any path. What it keeps is in <datadir> (default sdr-data):
//   received/<request-id>-<transaction>.xml  every request as it arrived; .dat holds the data
//                                            appended to a generic data transaction
//   systems/<drSystemId>.properties          one per enrolled system: its password, the flag
//                                            passwordExpired, the enrollment data, the last
//                                            transaction of each kind (heartbeat, alert, ...)
//   download-menu.properties                 optional items for the download menu,
//                                            client-resource-name=request-data
//   sdr.properties                           counters of request ids, system ids, problem numbers
// Setting passwordExpired=true in a system's file has its next transaction answered 7181 (the
// sending system's password) or 7180 (the owning system's); the password change then clears it.
// Return codes: 100 done; 7180/7181 password expired; 7000 refused, reason code 1 unknown
// system, 2 wrong password; 5000 not understood, reason code 3.
package sdrstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class SdrServer implements HttpHandler {

	private static final String REQUEST_END = "</sessionless-sdr-request-v2>";
	private static final String PASSWORD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private final HttpsServer server;
	private final File dataDir;
	private final Date started = new Date();
	private final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("Arguments: <port> <keystore> <storepass> [<datadir>]");
			System.exit(1);
		}
		SdrServer sdr = new SdrServer(Integer.parseInt(args[0]), new File(args[1]), args[2],
				new File(args.length > 3 ? args[3] : "sdr-data"));
		sdr.start();
		System.out.println("SDR stand-in listening on https://" + sdr.server.getAddress().getHostString()
				+ ":" + sdr.getPort() + "/, data in " + sdr.dataDir.getAbsolutePath());
	}

	/**
	 * @param port loopback port, 0 for a free one
	 */
	public SdrServer(int port, File keyStore, String storePass, File dataDir) throws Exception {
		this.dataDir = dataDir;
		new File(dataDir, "received").mkdirs();
		new File(dataDir, "systems").mkdirs();
		KeyStore ks = KeyStore.getInstance(keyStore, storePass.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, storePass.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			byte[] body = exchange.getRequestBody().readAllBytes();
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = (host == null ? exchange.getLocalAddress().getHostString() : host.replaceFirst(":\\d*$", ""))
					+ ":" + getPort();
			String reply;
			synchronized (this) {
				reply = process(body, host, exchange.getRequestURI().getPath());
			}
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/**
	 * Reads one request, keeps it and does what it asks.
	 *
	 * @param host host:port the request was sent to
	 * @param path the path the request was posted to
	 * @return the reply XML
	 */
	String process(byte[] body, String host, String path) throws Exception {
		long requestId = next("request");
		// The XML ends with its root's end tag; a generic data transaction appends its data after it.
		int end = new String(body, StandardCharsets.ISO_8859_1).indexOf(REQUEST_END);
		Element request = null;
		if (end >= 0) {
			end += REQUEST_END.length();
			try {
				request = parse(Arrays.copyOf(body, end));
			} catch (Exception e) {
				log(requestId, "unreadable request: " + e);
			}
		}
		Element tx = null;
		for (Node n = request == null ? null : request.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && !n.getNodeName().endsWith("-system")) {
				tx = (Element) n;
				break;
			}
		}
		String kind = tx == null ? "unknown" : tx.getTagName();
		String name = requestId + "-" + kind;
		// the data before the request, so that whoever sees the request finds its data
		if ("generic-data".equals(kind)) {
			int length = Integer.parseInt(tx.getAttribute("length"));
			keep(new File(dataDir, "received/" + name + ".dat"), Arrays.copyOfRange(body, body.length - length, body.length));
		}
		keep(new File(dataDir, "received/" + name + ".xml"), Arrays.copyOf(body, end < 0 ? body.length : end));
		if (tx == null) {
			return reply(requestId, 5000, 3, "MALFORMED_REQUEST", "Not a sessionless-sdr-request-v2", "");
		}

		if ("ping".equals(kind)) {
			log(requestId, "ping");
			return reply(requestId, 100, 0, "UNSPECIFIED", "OK", "");
		}
		if ("enrollment".equals(kind)) {
			return enroll(requestId, tx);
		}

		// Every other transaction names its sending and owning system with their passwords.
		Properties[] systems = new Properties[2];
		String[] ids = new String[2];
		int[] expiredCodes = { 7181, 7180 };
		String[] roles = { "sending-system", "owning-system" };
		for (int i = 0; i < 2; i++) {
			Element sys = child(request, roles[i]);
			ids[i] = sys == null ? "" : sys.getAttribute("machine-id");
			systems[i] = loadSystem(ids[i]);
			if (systems[i] == null) {
				log(requestId, kind + " refused: unknown system " + ids[i]);
				return reply(requestId, 7000, 1, "UNKNOWN_SYSTEM", "System " + ids[i] + " is not enrolled", "");
			}
			if (!systems[i].getProperty("password").equals(sys.getAttribute("password"))) {
				log(requestId, kind + " refused: wrong password for " + ids[i]);
				return reply(requestId, 7000, 2, "INVALID_PASSWORD", "Wrong password for " + ids[i], "");
			}
		}
		Properties owner = systems[1];
		if ("password-change".equals(kind)) {
			String pwd = newPassword();
			owner.setProperty("password", pwd);
			owner.setProperty("passwordExpired", "false");
			owner.setProperty("passwordChanged", timestamp(new Date()));
			saveSystem(ids[1], owner);
			log(requestId, "password changed for " + ids[1]);
			return reply(requestId, 100, 0, "UNSPECIFIED", "OK",
					"<enrollment-output uid=\"" + ids[1] + "\" pwd=\"" + pwd + "\"/>");
		}
		for (int i = 0; i < 2; i++) {
			if (Boolean.parseBoolean(systems[i].getProperty("passwordExpired"))) {
				log(requestId, kind + " refused: password of " + ids[i] + " expired");
				return reply(requestId, expiredCodes[i], 0, "PASSWORD_EXPIRED", "Password of " + ids[i] + " expired", "");
			}
		}

		String extra = "";
		String what = kind;
		if ("enrollment-update".equals(kind)) {
			putEnrollment(owner, tx);
		} else if ("netfinity-alert".equals(kind) || "oem-alert".equals(kind)) {
			long problem = next("problem");
			String country = tx.getAttribute("country");
			extra = "<pmr pmr-num=\"" + String.format("%05d", problem) + "\" country-code=\"" + xml(country)
					+ "\" sdr-problem-number=\"" + String.format("SDR%08d", problem) + "\" common-problem-number=\""
					+ String.format("SDR%08d", problem) + "\" status=\"OPEN\"/>";
			what = "alert, problem " + problem + ": " + text(child(tx, "abstract"));
		} else if ("generic-data".equals(kind) || "inventory".equals(kind)) {
			extra = "<generic-data external=\"FALSE\" name=\"no-data\" length=\"0\"/>";
			if (tx.getAttribute("name").startsWith("MPSA::Heartbeat::")) {
				kind = "heartbeat";
			}
			what = kind + " " + tx.getAttribute("name");
		} else if ("download-menu".equals(kind)) {
			extra = downloadMenu(host, path);
		} else {
			log(requestId, "unknown transaction " + kind);
			return reply(requestId, 5000, 3, "UNKNOWN_TRANSACTION", "Unknown transaction " + kind, "");
		}
		owner.setProperty("last." + kind, timestamp(new Date()) + " request " + requestId);
		saveSystem(ids[1], owner);
		log(requestId, what + " from " + ids[1]);
		return reply(requestId, 100, 0, "UNSPECIFIED", "OK", extra);
	}

	/**
	 * Issues credentials: a system already enrolled with the same machine type, model, serial number
	 * and partition keeps its id and gets a new password.
	 */
	private String enroll(long requestId, Element tx) throws Exception {
		Element ident = child(tx, "ibm-system-identifier");
		String machine = ident == null ? "" : ident.getAttribute("ibm-machine-type") + "/"
				+ ident.getAttribute("ibm-machine-model") + "/" + ident.getAttribute("ibm-serial-number") + "/"
				+ ident.getAttribute("ibm-logical-partition");
		String id = null;
		for (String f : new File(dataDir, "systems").list()) {
			Properties p = loadSystem(f.replaceFirst("\\.properties$", ""));
			if (p != null && machine.equals(p.getProperty("machine"))) {
				id = f.replaceFirst("\\.properties$", "");
			}
		}
		if (id == null) {
			id = String.format("S%06d", next("system"));
		}
		Properties p = new Properties();
		String pwd = newPassword();
		p.setProperty("machine", machine);
		p.setProperty("platform", tx.getAttribute("platform"));
		p.setProperty("password", pwd);
		p.setProperty("passwordExpired", "false");
		p.setProperty("enrolled", timestamp(new Date()) + " request " + requestId);
		putEnrollment(p, tx);
		saveSystem(id, p);
		log(requestId, "enrollment of " + machine + " (" + p.getProperty("company-identifier.company-name")
				+ "): system " + id);
		return reply(requestId, 100, 0, "UNSPECIFIED", "OK", "<enrollment-output uid=\"" + id + "\" pwd=\"" + pwd + "\"/>");
	}

	/**
	 * Copies each enrollment section's attributes, as section.attribute=value.
	 */
	private static void putEnrollment(Properties p, Element tx) {
		for (Node n = tx.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				for (Node u = n.getFirstChild(); u != null; u = u.getNextSibling()) {
					if (u instanceof Element) {
						// registered users, one attribute each
						NamedNodeMap a = u.getAttributes();
						for (int i = 0; i < a.getLength(); i++) {
							String key = n.getNodeName() + "." + a.item(i).getNodeName();
							String old = p.getProperty(key);
							p.setProperty(key, old == null ? a.item(i).getNodeValue() : old + "," + a.item(i).getNodeValue());
						}
					}
				}
				NamedNodeMap a = n.getAttributes();
				for (int i = 0; i < a.getLength(); i++) {
					p.setProperty(n.getNodeName() + "." + a.item(i).getNodeName(), a.item(i).getNodeValue());
				}
			}
		}
	}

	/**
	 * The download menu hands out this server's own address and path, and the items of
	 * download-menu.properties, which may replace them (DownloadMenuTransaction writes the
	 * SDR_* and IGN_* items into the agent's ConnectionData).
	 */
	private String downloadMenu(String host, String path) throws IOException {
		Properties items = new Properties();
		items.setProperty("SDR_TCPIP_PRIMARY", host);
		items.setProperty("SDR_SERVLET_PATHNAME", path);
		File f = new File(dataDir, "download-menu.properties");
		String version = timestamp(started);
		if (f.exists()) {
			try (InputStream in = new FileInputStream(f)) {
				items.load(in);
			}
			version = timestamp(new Date(f.lastModified()));
		}
		StringBuilder menu = new StringBuilder("<download-menu>");
		List<String> names = new ArrayList<>(items.stringPropertyNames());
		Collections.sort(names);
		for (String n : names) {
			menu.append("<download-item client-resource-name=\"" + xml(n) + "\" version=\"" + version
					+ "\" server-resource-name=\"SdrServer\" request-data=\"" + xml(items.getProperty(n))
					+ "\" retrieval-type=\"NONE\" return-code-required=\"FALSE\" return-code-id=\"" + xml(n) + "\"/>");
		}
		return menu.append("</download-menu>").toString();
	}

	private static String reply(long requestId, int returnCode, int reasonCode, String qualifier, String text,
			String content) {
		return "<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE sessionless-sdr-return-v2 SYSTEM \"sessionless-sdr-return-v2.dtd\">\n"
				+ "<sessionless-sdr-return-v2 return-code=\"" + returnCode + "\" reason-code=\"" + reasonCode
				+ "\" request-id=\"" + requestId + "\"><reason-qualifier>" + qualifier + "</reason-qualifier>"
				+ "<return-text>" + xml(text) + "</return-text>" + content + "</sessionless-sdr-return-v2>";
	}

	/**
	 * Parses without reading the request's DTD (or the inventory DTD it names).
	 */
	private static Element parse(byte[] xml) throws Exception {
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		Document doc = db.parse(new ByteArrayInputStream(xml));
		return doc.getDocumentElement();
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element e) {
		return e == null ? "" : e.getTextContent().trim();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String timestamp(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	private String newPassword() {
		StringBuilder pwd = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			pwd.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
		}
		return pwd.toString();
	}

	/**
	 * @return the next number of the counter, kept in sdr.properties
	 */
	private long next(String counter) throws IOException {
		File f = new File(dataDir, "sdr.properties");
		Properties p = load(f);
		long n = Long.parseLong(p.getProperty(counter, "0")) + 1;
		p.setProperty(counter, String.valueOf(n));
		store(p, f);
		return n;
	}

	private Properties loadSystem(String id) throws IOException {
		File f = new File(dataDir, "systems/" + id + ".properties");
		return id.matches("[A-Za-z0-9_-]+") && f.exists() ? load(f) : null;
	}

	private void saveSystem(String id, Properties p) throws IOException {
		store(p, new File(dataDir, "systems/" + id + ".properties"));
	}

	private static Properties load(File f) throws IOException {
		Properties p = new Properties();
		if (f.exists()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			}
		}
		return p;
	}

	/**
	 * Writes the keys sorted, so a user can read the file.
	 */
	private static void store(Properties p, File f) throws IOException {
		StringWriter w = new StringWriter();
		p.store(w, null);
		List<String> lines = new ArrayList<>(Arrays.asList(w.toString().split("\\R")));
		lines.removeIf(l -> l.startsWith("#"));
		Collections.sort(lines);
		try (OutputStream out = new FileOutputStream(f)) {
			out.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	/**
	 * Writes the file under another name first and then renames it: it is never seen half written.
	 */
	private static void keep(File f, byte[] data) throws IOException {
		File part = new File(f.getParentFile(), f.getName() + ".part");
		Files.write(part.toPath(), data);
		Files.move(part.toPath(), f.toPath(), StandardCopyOption.ATOMIC_MOVE);
	}

	private static void log(long requestId, String what) {
		System.out.println(timestamp(new Date()) + " request " + requestId + ": " + what);
	}
}
