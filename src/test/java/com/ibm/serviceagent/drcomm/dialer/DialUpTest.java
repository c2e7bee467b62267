package com.ibm.serviceagent.drcomm.dialer;

import static com.ibm.serviceagent.TempRoots.configure;
import static com.ibm.serviceagent.TempRoots.copy;
import static com.ibm.serviceagent.TempRoots.poll;
import static com.ibm.serviceagent.TempRoots.receiverFor;
import static com.ibm.serviceagent.TempRoots.setKeys;
import static com.ibm.serviceagent.TempRoots.shipped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.serviceagent.dialer.DialerException;
import com.ibm.serviceagent.drcomm.drtransactions.EnrollmentTransaction;
import com.ibm.serviceagent.dt.SaEnrollmentData;
import com.ibm.serviceagent.msg.EnrollmentMessageData;
import com.ibm.serviceagent.platform.win32.dialer.AttNetDialer;
import com.ibm.serviceagent.utils.SaFile;

import java.io.File;
import java.nio.file.Files;

import modem.DialerService;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sdrstub.SdrServer;

/**
 * The dial-up path with connectionType=modem, in a temp root laid out from mpsa-root: the Linux
 * dialer with the modem stand-ins of stubs/modem, and the Windows dialer's redial against the
 * dialer service stand-in.
 */
public class DialUpTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static File root;

	@BeforeClass
	public static void setUpRoot() throws Exception {
		root = tmp.newFolder("root");
		// Only these three folders of the shipped root are copied.
		for (String dir : new String[] { "data/properties", "bin", "lib" }) {
			copy(new File(shipped(), dir), new File(root, dir));
		}
		// This is set for the whole JVM and not restored. Later classes in the same JVM set their
		// own.
		System.setProperty("mpsa.root", root.getPath());
		new File(root, "data/comm/dt/dr/retry").mkdirs();
		setKeys(root, "ConnectionData.properties", "connectionType=modem");
	}

	@Test
	public void queuedTransactionIsSentOverTheDialedLink() throws Exception {
		File modem = tmp.newFolder("modem");
		// The test is skipped, not failed, where the private namespace cannot be made. Running
		// "true" only checks that the wrapper works.
		Assume.assumeTrue("no private mount namespace (unshare) here", modemNs(modem, "true").waitFor() == 0);
		// The receiver's key and its data folder live in the root itself.
		SdrServer sdr = receiverFor(root, root);
		// the enrollment data, as the GUI and the system information detection write them
		configure(root);
		setKeys(root, "IbmSystemInfo.properties", "ibmMachineModel=1AB", "ibmMachineType=8840", "ibmSerialNumber=SN1",
				"ibmSysIdentTimestamp=20240101120000", "systemName=box1", "osName=Linux", "osVersion=6");
		// This queues the enrollment as a transaction file in the DR folder, where the send pass
		// picks it up.
		new EnrollmentTransaction(new EnrollmentMessageData("0123456789abcdef", new SaEnrollmentData(1)))
				.serialize(root + "/data/comm/dt/dr/" + SaFile.getTransactionFileName("trs"));
		try {
			// the DT's send pass, as its command line runs it, where the modem stand-ins are
			Process dt = modemNs(modem, System.getProperty("java.home") + "/bin/java", "-Dmpsa.root=" + root,
					"-cp", System.getProperty("java.class.path"), "com.ibm.serviceagent.dt.DtTransactionProcessor");
			// Output is read before waitFor, so a full pipe cannot stall the child.
			String out = new String(dt.getInputStream().readAllBytes());
			assertEquals(out, 0, dt.waitFor());
			// Exactly one enrollment must reach the receiver.
			assertEquals(out, 1, new File(root, "sdr-data/received").list((d, n) -> n.endsWith("-enrollment.xml")).length);
			// hung up: the stand-in notes the signal once it gets it
			String hungUp = "(?s).*CONNECT.*Caught signal, disconnecting\n";
			// The hang-up can be logged after the DT process has ended, so the log is polled for
			// up to 60 s.
			String log = poll(60000, 200, () -> Files.readString(new File(modem, "modem.log").toPath()),
					l -> l.matches(hungUp));
			assertTrue(log, log.matches(hungUp));
		} finally {
			sdr.stop();
		}
	}

	@Test
	public void failedDialIsRedialedAndReported() throws Exception {
		DialerService service = new DialerService(0);
		// Every dial is answered with no carrier, so each attempt fails.
		service.setNoCarrier(true);
		service.start();
		setKeys(root, "IgnPort.properties", "portNumber=" + service.getPort());
		try {
			// what SaDialerConnectionManager calls on the dialer the Windows manager hands out
			AttNetDialer.getInstance().connect();
			fail("connected");
		} catch (DialerException e) {
			assertEquals("Timed out making modem connection to DR.", e.getMessage());
			assertEquals(DialerConstants.DIALER_STATUS_ERROR, AttNetDialer.getInstance().getStatus());
		} finally {
			service.close();
		}
		assertEquals(SaDialerConnectionManager.getConfig().getRedialAttempts().intValue(), service.getDials());
	}

	private static Process modemNs(File dir, String... command) throws Exception {
		String[] cmd = new String[command.length + 2];
		cmd[0] = new File("stubs/modem/modem-ns").getAbsolutePath();
		cmd[1] = dir.getPath();
		System.arraycopy(command, 0, cmd, 2, command.length);
		return new ProcessBuilder(cmd).redirectErrorStream(true).start();
	}
}
