package com.ibm.serviceagent;

import static com.ibm.serviceagent.TempRoots.*;
import static org.junit.Assert.*;

import com.ibm.serviceagent.sacomm.commander.SaCommander;
import com.ibm.serviceagent.utils.SaFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sdrstub.SdrServer;

/**
 * Starts the daemon from copies of the shipped root (mpsa-root) the way a user does:
 * SaCommander start runs the root's bin/mpsa, which starts Mpsa in a JVM of its own.
 */
public class MpsaDaemonTest {

	static Path dir;
	static File root;
	static File dfRoot;
	static File daRoot;
	static SdrServer sdr;

	@BeforeClass
	public static void layOut() throws Exception {
		dir = daemonDir("mpsa");
	}

	@AfterClass
	public static void stop() throws Exception {
		// A null root is one a test never reached; every other root is stopped with sacommander.
		for (File r : new File[] { root, daRoot, dfRoot })
			if (r != null)
				sacommander(r, "-a", "stop");
		if (sdr != null)
			sdr.stop();
	}

	@Test
	public void startInfoStopAndSingleInstance() throws Exception {
		int port = freePort();
		// The own port and the DF port are the same, so this DADFDT root serves as its own DF.
		root = copyRoot("one", "DADFDT", port, port);
		// a root left stopped forever: the install step clears that as well
		setKeys(root, "MpsaControl.properties", "stopForever=yes");
		// the install step, as the README runs it: the fresh root gets its identity before its first start
		String out = jdk("java", "-Dmpsa.root=" + root, "-cp", "target/classes:target/lib/*", "ServiceAgentInit");
		assertTrue(out, out.contains("Service Agent initialization complete"));
		assertNotEquals("UninitializedAndRequired", value(root, "MpsaSystemInfo.properties", "saSystemId"));
		assertEquals(hostName(), value(root, "IbmSystemInfo.properties", "systemName"));
		assertNotEquals("UninitializedAndRequired", value(root, "IbmSystemInfo.properties", "osName"));
		assertEquals("no", value(root, "MpsaControl.properties", "stopForever"));

		commandLine(root);
		// Before start, info must report that the daemon is not running.
		assertEquals(SaCommander.ERROR_MPSA_NOT_RUNNING, SaCommander.run(new String[] { "-a", "info" }));
		assertEquals(SaCommander.SUCCESS, SaCommander.run(new String[] { "-a", "start" }));
		// The daemon runs in a JVM of its own, so info is polled until it reports SUCCESS.
		waitForInfo(SaCommander.SUCCESS);
		assertEquals(SaCommander.ERROR_MPSA_IS_RUNNING, SaCommander.run(new String[] { "-a", "start" }));
		// the running daemon holds the root's lock: a second one can't take it
		assertNull(SaFile.lockControlFile("MpsaControl.properties"));

		assertEquals(SaCommander.SUCCESS, SaCommander.run(new String[] { "-a", "stop" }));
		waitForInfo(SaCommander.ERROR_MPSA_NOT_RUNNING);
	}

	/**
	 * A DA-only root registers with the DF of a DADFDT root (both started by their bin/sacommander)
	 * and is enrolled through it: the receiver's answer comes back to the DA.
	 */
	@Test
	public void daOnlyBoxIsEnrolledThroughItsDf() throws Exception {
		int dfPort = freePort();
		dfRoot = copyRoot("df", "DADFDT", dfPort, dfPort);
		daRoot = copyRoot("da", "DA", freePort(), dfPort);
		// the DA names its DF by the host name, as a DA on another box does
		replace(daRoot, "SaComm.sections", "dfSystem=localhost:", "dfSystem=" + hostName() + ":");
		configure(dfRoot);
		configure(daRoot);
		// the DA's own machine, else the receiver takes it for the DF's
		setKeys(daRoot, "IbmSystemInfo.properties", "ibmMachineModel=1AB", "ibmMachineType=8840",
				"ibmSerialNumber=DA0001", "ibmSysIdentTimestamp=20240101120000", "systemName=da1", "osName=Linux",
				"osVersion=6");
		sdr = receiverFor(dfRoot, dir.toFile());

		assertEquals(SaCommander.SUCCESS, sacommander(dfRoot, "-a", "start"));
		assertEquals(SaCommander.SUCCESS, sacommander(daRoot, "-a", "start"));
		// Retries drSystemId until it reads S followed by digits; the last value read is asserted
		// below.
		String daId = poll(180000, 500, () -> drSystemId(daRoot), id -> id.matches("S\\d+"));
		assertTrue("DA enrolled: " + daId, daId.matches("S\\d+"));
		// The DA must get an id of its own, not its DF's.
		assertNotEquals(drSystemId(dfRoot), daId);
	}

	static String drSystemId(File root) throws Exception {
		return value(root, "MpsaSystemInfo.properties", "drSystemId");
	}

	/** The key's value in data/properties/&lt;name&gt; ("" if it has none). */
	static String value(File root, String name, String key) throws Exception {
		// The key goes into the pattern unquoted, and (?m) anchors ^ and $ at each line; only the
		// first matching line is read.
		Matcher m = Pattern.compile("(?m)^" + key + "=(.*)$")
				.matcher(Files.readString(new File(root, "data/properties/" + name).toPath()));
		return m.find() ? m.group(1).trim() : "";
	}

	static void waitForInfo(int expected) throws Exception {
		assertEquals(expected, (int) poll(60000, 500, () -> SaCommander.run(new String[] { "-a", "info" }),
			rc -> rc == expected));
	}

	static File copyRoot(String name, String role, int port, int dfPort) throws Exception {
		// Each root is a separate copy under dir, so the roots in one run share no files.
		File root = copy(shipped(), dir.resolve(name).toFile());
		setComm(root, port, dfPort);
		replaceAll(root, "SaComm.sections", "regRetryAttemptDelay=.*", "regRetryAttemptDelay=2 s");
		// a transaction queued while the startup send still runs goes out on the next SDR_COMMUNICATION run
		replace(root, "Scheduler.sections", "runInterval=6h", "runInterval=20 s");
		replace(root, "MpsaRole.properties", "subsystems=DADFDT", "subsystems=" + role);
		return root;
	}
}
