package com.ibm.serviceagent;

import static org.junit.Assert.*;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.sacomm.commander.SaCommander;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the daemon from a copy of the shipped root (mpsa-root) the way a user does:
 * SaCommander start runs the root's bin/mpsa, which starts Mpsa in a JVM of its own.
 */
public class MpsaDaemonTest {

	static Path dir;
	static File dfRoot;
	static File daRoot;

	@BeforeClass
	public static void layOut() throws Exception {
		dir = Files.createTempDirectory("mpsa");
		// bin/mpsa finds the build in ../../target
		Files.createSymbolicLink(dir.resolve("target"), Paths.get("target").toAbsolutePath());
		int dfPort = freePort();
		dfRoot = copyRoot("df", "DADFDT", dfPort, dfPort);
		daRoot = copyRoot("da", "DA", freePort(), dfPort);
		// a DF takes other DAs only once it is enrolled
		replace(new File(dfRoot, "data/properties/MpsaSystemInfo.properties"),
			"drSystemId=UninitializedAndRequired", "drSystemId=TEST0001");
		System.setProperty("mpsa.root", dfRoot.getPath());
		System.setProperty("java.rmi.server.hostname", "localhost");
		SaLocation.checkEnvironment();
		SaExtensionBroker.install();
	}

	@AfterClass
	public static void stop() throws Exception {
		SaCommander.run(new String[] { "-a", "stop" });
		new ProcessBuilder(new File(daRoot, "bin/sacommander").getPath(), "-a", "stop").inheritIO().start().waitFor();
	}

	@Test
	public void startInfoStopAndSingleInstance() throws Exception {
		assertEquals(SaCommander.ERROR_MPSA_NOT_RUNNING, SaCommander.run(new String[] { "-a", "info" }));
		assertEquals(SaCommander.SUCCESS, SaCommander.run(new String[] { "-a", "start" }));
		waitForInfo(SaCommander.SUCCESS);
		assertEquals(SaCommander.ERROR_MPSA_IS_RUNNING, SaCommander.run(new String[] { "-a", "start" }));
		// the running daemon holds the root's lock: a second one can't take it
		assertNull(SaFile.lockControlFile("MpsaControl.properties"));

		// a DA-only root registers with this DF
		new ProcessBuilder(new File(daRoot, "bin/mpsa").getPath()).inheritIO().start().waitFor();
		File daRegInfo = new File(daRoot, "data/comm/dareginfo.ser");
		long end = System.currentTimeMillis() + 60000;
		while (!daRegInfo.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(500);
		}
		assertTrue("DA registered with the DF", daRegInfo.exists());

		assertEquals(SaCommander.SUCCESS, SaCommander.run(new String[] { "-a", "stop" }));
		waitForInfo(SaCommander.ERROR_MPSA_NOT_RUNNING);
	}

	static void waitForInfo(int expected) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		int rc;
		while ((rc = SaCommander.run(new String[] { "-a", "info" })) != expected && System.currentTimeMillis() < end) {
			Thread.sleep(500);
		}
		assertEquals(expected, rc);
	}

	static File copyRoot(String name, String role, int port, int dfPort) throws Exception {
		Path src = Paths.get("mpsa-root");
		Path dst = dir.resolve(name);
		try (Stream<Path> s = Files.walk(src)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = dst.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t);
			}
		}
		File root = dst.toFile();
		File comm = new File(root, "data/properties/SaComm.sections");
		String s = new String(Files.readAllBytes(comm.toPath()), "ISO-8859-1");
		s = s.replace("port=5580", "port=" + port).replace("localhost:5580", "localhost:" + dfPort)
			.replaceAll("initialRegAttemptDelay=.*", "initialRegAttemptDelay=1 s")
			.replaceAll("regRetryAttemptDelay=.*", "regRetryAttemptDelay=2 s");
		Files.write(comm.toPath(), s.getBytes("ISO-8859-1"));
		replace(new File(root, "data/properties/MpsaRole.properties"), "subsystems=DADFDT", "subsystems=" + role);
		return root;
	}

	static void replace(File f, String from, String to) throws Exception {
		String s = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
		assertTrue(f + " holds " + from, s.contains(from));
		Files.write(f.toPath(), s.replace(from, to).getBytes("ISO-8859-1"));
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
