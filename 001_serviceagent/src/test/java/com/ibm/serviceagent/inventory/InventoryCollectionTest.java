package com.ibm.serviceagent.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.sacomm.commander.SaCommander;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sdrstub.SdrServer;

/**
 * The daemon started from a copy of mpsa-root (bin/egather2 and bin/dsa are the gatherer
 * stand-ins), enrolled by itself with the data receiver stand-in: its INVENTORY, DSA and PM runs at
 * start-up and the command line's "run inventory now" reach the receiver, which the DT serves
 * every 3 s.
 */
public class InventoryCollectionTest {

	static Path dir;
	static File root;
	static File received;
	static SdrServer sdr;
	static String host;

	@BeforeClass
	public static void startAgent() throws Exception {
		dir = Files.createTempDirectory("inv");
		Files.createSymbolicLink(dir.resolve("target"), Paths.get("target").toAbsolutePath());
		Path src = Paths.get("mpsa-root");
		try (Stream<Path> s = Files.walk(src)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = dir.resolve("root").resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t);
			}
		}
		root = dir.resolve("root").toFile();
		File keys = new File(dir.toFile(), "sdr.p12");
		keytool("-genkeypair", "-alias", "sdr", "-keyalg", "RSA", "-dname", "CN=localhost", "-storetype", "PKCS12",
				"-keystore", keys.getPath(), "-storepass", "changeit");
		keytool("-exportcert", "-alias", "sdr", "-keystore", keys.getPath(), "-storepass", "changeit", "-file", dir + "/sdr.cer");
		keytool("-importcert", "-noprompt", "-alias", "sdr", "-file", dir + "/sdr.cer", "-storetype", "JKS",
				"-keystore", root + "/lib/sdr-trust.jks", "-storepass", "changeit");
		sdr = new SdrServer(0, keys, "changeit", new File(dir.toFile(), "sdr"));
		sdr.start();
		received = new File(dir.toFile(), "sdr/received");

		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		edit("SaComm.sections", "5580", "" + port, "initialRegAttemptDelay=.*", "initialRegAttemptDelay=1 s");
		edit("ConnectionData.properties", "8443", "" + sdr.getPort());
		edit("Company.properties", "companyName=.*", "companyName=Example Ltd", "companyPhoneNumber=.*", "companyPhoneNumber=5550100",
				"countryCode=.*", "countryCode=US");
		edit("SaContactData.properties", "countryCode=.*", "countryCode=US", "contactName=.*", "contactName=Pat Doe",
				"contactPhone=.*", "contactPhone=5550101", "contactEmail=.*", "contactEmail=pat@example.com");
		edit("Location.properties", "countryCode=.*", "countryCode=US", "cityOrLocality=.*", "cityOrLocality=Springfield",
				"streetAddress=.*", "streetAddress=1 Main St", "streetAddress2=.*", "streetAddress2=UninitializedNotRequired");
		edit("LicenseAcceptance.properties", "licensingUserId=.*", "licensingUserId=pat", "licensingTimestamp=.*",
				"licensingTimestamp=20240101120000");
		edit("Scheduler.sections", "runInterval=6h", "runInterval=3 s", "(Inventory|PerformanceManagementCommand)\n", "$1\nrunStartup=yes\n");
		// the user left the processors out of the inventory
		Files.writeString(new File(root, "data/properties/InventoryToFilter.properties").toPath(),
				"query.0=select[*].from[MPSA_PROCESSORS]\n");
		host = Files.readString(Paths.get("/proc/sys/kernel/hostname")).trim();
		edit("PMSettings.properties", "installDir=.*", "installDir=" + dir + "/pm/daily/{host}");
		Path pm = dir.resolve("pm/daily/" + host);
		Files.createDirectories(pm);
		Files.writeString(pm.resolve("pm.20240101.dat"), "cpu 12\n");

		System.setProperty("mpsa.root", root.getPath());
		System.setProperty("java.rmi.server.hostname", "localhost");
		SaLocation.checkEnvironment();
		SaExtensionBroker.install();
		assertEquals(SaCommander.SUCCESS, SaCommander.run(new String[] { "-a", "start" }));
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		SaCommander.run(new String[] { "-a", "stop" });
		sdr.stop();
	}

	@Test
	public void systemInfoIsGathered() throws Exception {
		await(() -> new File(root, "data/state/InventoryHistory.state").exists());
		String sysInfo = Files.readString(new File(root, "data/properties/IbmSystemInfo.properties").toPath());
		assertTrue(sysInfo.contains("systemName=" + host));
		assertTrue(Files.readString(new File(root, "data/properties/MpsaSystemInfo.properties").toPath())
				.matches("(?s).*saEligibilityId=(Eligible|Ineligible).*"));
	}

	@Test
	public void inventoryIsCollectedMappedFilteredAndSent() throws Exception {
		String all = String.join("", awaitInventory());
		assertTrue(all.contains("<CHAR name=\"COMPUTER_NAME\">" + host + "</CHAR>"));
		// mapped: the memory row as GathererInventoryMapper remakes it
		assertTrue(all.contains("name=\"MEMORY_UTILIZATION\""));
		assertFalse(all.contains("TOTAL__BYTES"));
		// filtered: the omitted table is not sent
		assertFalse(all.contains("MPSA_PROCESSORS"));
	}

	@Test
	public void unchangedInventoryIsNotSentAgain() throws Exception {
		int sent = awaitInventory().size();
		await(() -> generic("DSA_Data").size() == 1);
		assertEquals(SaCommander.SUCCESS, SaCommander.run(new String[] { "-a", "commander.RunInventoryNowCommand" }));
		await(() -> generic("DSA_Data").size() == 2);
		assertEquals(sent, inventory().size());
	}

	@Test
	public void dsaDataIsSent() throws Exception {
		await(() -> generic("DSA_Data").size() > 0);
		assertTrue(gunzip(generic("DSA_Data").get(0)).contains("<INSTANCE CLASSNAME=\"CIM_ComputerSystem\">"));
	}

	@Test
	public void pmDataIsSent() throws Exception {
		await(() -> generic("PMData").size() == 1);
		assertEquals("cpu 12\n", gunzip(generic("PMData").get(0)));
	}

	/** The inventory transactions received, once the start-up run's are all there. */
	static List<String> awaitInventory() throws Exception {
		File history = new File(root, "data/state/InventoryHistory.state");
		await(() -> history.exists());
		int probes = Integer.parseInt(Files.readString(history.toPath()).replaceAll("(?s).*probesSent=(\\d+).*", "$1"));
		await(() -> inventory().size() == probes);
		return inventory();
	}

	static List<String> inventory() {
		List<String> l = new ArrayList<>();
		for (File f : received.listFiles())
			if (f.getName().endsWith("-inventory.xml"))
				l.add(read(f));
		return l;
	}

	/** The data files of the generic data transactions received under this name. */
	static List<File> generic(String name) {
		List<File> l = new ArrayList<>();
		for (File f : received.listFiles())
			if (f.getName().endsWith("-generic-data.xml") && read(f).contains("name='" + name + "'"))
				l.add(new File(received, f.getName().replace(".xml", ".dat")));
		return l;
	}

	static String gunzip(File f) throws Exception {
		try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(f))) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static String read(File f) {
		try {
			return Files.readString(f.toPath());
		} catch (Exception e) {
			return "";
		}
	}

	static void await(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 90000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(300);
		assertTrue(condition.getAsBoolean());
	}

	/** Replaces regex -> replacement pairs in data/properties/&lt;name&gt;. */
	static void edit(String name, String... pairs) throws Exception {
		Path p = new File(root, "data/properties/" + name).toPath();
		String s = Files.readString(p);
		for (int i = 0; i < pairs.length; i += 2)
			s = s.replaceAll(pairs[i], pairs[i + 1]);
		Files.writeString(p, s);
	}

	static void keytool(String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
	}
}
