package com.ibm.serviceagent.inventory;

import static com.ibm.serviceagent.TempRoots.commandLine;
import static com.ibm.serviceagent.TempRoots.configure;
import static com.ibm.serviceagent.TempRoots.copy;
import static com.ibm.serviceagent.TempRoots.daemonDir;
import static com.ibm.serviceagent.TempRoots.freePort;
import static com.ibm.serviceagent.TempRoots.receiverFor;
import static com.ibm.serviceagent.TempRoots.replaceAll;
import static com.ibm.serviceagent.TempRoots.setComm;
import static com.ibm.serviceagent.TempRoots.shipped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.serviceagent.TempRoots;
import com.ibm.serviceagent.sacomm.commander.SaCommander;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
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

	/**
	 * One daemon serves all tests. Each test waits for its own evidence instead of relying on the
	 * order the tests run in.
	 */
	static Path dir;
	static File root;
	static File received;
	static SdrServer sdr;
	static String host;

	@BeforeClass
	public static void startAgent() throws Exception {
		dir = daemonDir("inv");
		root = copy(shipped(), dir.resolve("root").toFile());
		sdr = receiverFor(root, dir.toFile());
		received = new File(dir.toFile(), "sdr-data/received");

		int port = freePort();
		setComm(root, port, port);
		configure(root);
		// The interval becomes 3 s. The regex puts runStartup=yes after the line naming Inventory
		// or PerformanceManagementCommand, so both run when the daemon starts.
		replaceAll(root, "Scheduler.sections", "runInterval=6h", "runInterval=3 s",
				"(Inventory|PerformanceManagementCommand)\n", "$1\nrunStartup=yes\n");
		// the user left the processors, the packages and the addresses out of the inventory
		Files.writeString(new File(root, "data/properties/InventoryToFilter.properties").toPath(),
				"query.0=select[*].from[MPSA_PROCESSORS]\n"
						+ "query.1=select[*].from[MPSA_RPM_PACKAGES]\nquery.2=select[*].from[MPSA_NETWORK_ADDRESSES]\n");
		host = TempRoots.hostName();
		// The {host} in installDir is filled with the host name, which is why the PM folder is
		// made under that name.
		replaceAll(root, "PMSettings.properties", "installDir=.*", "installDir=" + dir + "/pm/daily/{host}");
		Path pm = dir.resolve("pm/daily/" + host);
		Files.createDirectories(pm);
		Files.writeString(pm.resolve("pm.20240101.dat"), "cpu 12\n");
		// a file that has the prefix and no date
		Files.writeString(pm.resolve("pm.log"), "");

		commandLine(root);
		// The start must report SUCCESS before any test runs.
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
		// The second DSA_Data marks the end of the run-now pass. By then the inventory count must
		// not have grown.
		int sent = awaitInventory().size();
		await(() -> generic("DSA_Data").size() == 1);
		assertEquals(SaCommander.SUCCESS, SaCommander.run(new String[] { "-a", "commander.RunInventoryNowCommand" }));
		await(() -> generic("DSA_Data").size() == 2);
		assertEquals(sent, inventory().size());
	}

	@Test
	public void dsaDataIsSent() throws Exception {
		await(() -> generic("DSA_Data").size() > 0);
		String dsa = gunzip(generic("DSA_Data").get(0));
		assertTrue(dsa.contains("<INSTANCE CLASSNAME=\"CIM_ComputerSystem\">"));
		// the packages and addresses the user left out are left out of the DSA data too
		assertFalse(dsa.contains("CIM_SoftwareIdentity"));
		assertFalse(dsa.contains("CIM_IPProtocolEndpoint"));
	}

	@Test
	public void pmDataIsSent() throws Exception {
		await(() -> generic("PMData").size() == 1);
		// The sent data is gzip-compressed. Unpacked, it must equal the PM file byte for byte.
		assertEquals("cpu 12\n", gunzip(generic("PMData").get(0)));
		// the check ended well: it recorded the file sent
		await(() -> new File(root, "data/state/PerformanceManagement.state").exists());
	}

	/** The inventory transactions received, once the start-up run's are all there. */
	static List<String> awaitInventory() throws Exception {
		File history = new File(root, "data/state/InventoryHistory.state");
		// once the history is written whole
		await(() -> read(history).matches("(?s).*probesSent=\\d+\\R.*"));
		int probes = Integer.parseInt(read(history).replaceAll("(?s).*probesSent=(\\d+).*", "$1"));
		// This waits until one inventory file has arrived for each probe the history counts.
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

	/**
	 * A missing or unreadable file reads as "", so the conditions being polled stay false instead
	 * of throwing.
	 */
	static String read(File f) {
		try {
			return Files.readString(f.toPath());
		} catch (Exception e) {
			return "";
		}
	}

	static void await(BooleanSupplier condition) throws Exception {
		// This polls every 300 ms for up to 90 s. The assertion after it fails the test if the
		// condition never became true.
		TempRoots.await(90000, 300, condition::getAsBoolean);
		assertTrue(condition.getAsBoolean());
	}
}
