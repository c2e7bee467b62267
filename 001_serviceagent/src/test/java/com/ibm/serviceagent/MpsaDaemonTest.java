package com.ibm.serviceagent;

import static com.ibm.serviceagent.TempRoots.*;
import static org.junit.Assert.*;

import com.ibm.serviceagent.sacomm.commander.SaCommander;
import com.ibm.serviceagent.utils.SaFile;

import java.io.File;
import java.nio.file.Path;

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
		dir = daemonDir("mpsa");
		int dfPort = freePort();
		dfRoot = copyRoot("df", "DADFDT", dfPort, dfPort);
		daRoot = copyRoot("da", "DA", freePort(), dfPort);
		// a DF takes other DAs only once it is enrolled
		replace(dfRoot, "MpsaSystemInfo.properties", "drSystemId=UninitializedAndRequired", "drSystemId=TEST0001");
		commandLine(dfRoot);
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
		await(60000, 500, daRegInfo::exists);
		assertTrue("DA registered with the DF", daRegInfo.exists());

		assertEquals(SaCommander.SUCCESS, SaCommander.run(new String[] { "-a", "stop" }));
		waitForInfo(SaCommander.ERROR_MPSA_NOT_RUNNING);
	}

	static void waitForInfo(int expected) throws Exception {
		assertEquals(expected, (int) poll(60000, 500, () -> SaCommander.run(new String[] { "-a", "info" }),
			rc -> rc == expected));
	}

	static File copyRoot(String name, String role, int port, int dfPort) throws Exception {
		File root = copy(shipped(), dir.resolve(name).toFile());
		setComm(root, port, dfPort);
		replaceAll(root, "SaComm.sections", "regRetryAttemptDelay=.*", "regRetryAttemptDelay=2 s");
		replace(root, "MpsaRole.properties", "subsystems=DADFDT", "subsystems=" + role);
		return root;
	}
}
