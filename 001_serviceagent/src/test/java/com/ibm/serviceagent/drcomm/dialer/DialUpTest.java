package com.ibm.serviceagent.drcomm.dialer;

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
import java.nio.file.StandardCopyOption;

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
		File shipped = new File(System.getProperty("mpsa.root", "mpsa-root"));
		root = tmp.newFolder("root");
		System.setProperty("mpsa.root", root.getPath());
		for (String dir : new String[] { "data/properties", "bin", "lib" }) {
			new File(root, dir).mkdirs();
			for (File f : new File(shipped, dir).listFiles()) {
				Files.copy(f.toPath(), new File(root, dir + "/" + f.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
		new File(root, "data/comm/dt/dr/retry").mkdirs();
		set("ConnectionData", "connectionType=modem");
	}

	@Test
	public void queuedTransactionIsSentOverTheDialedLink() throws Exception {
		File modem = tmp.newFolder("modem");
		Assume.assumeTrue("no private mount namespace (unshare) here", modemNs(modem, "true").waitFor() == 0);
		keytool("-genkeypair", "-alias", "sdr", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", root + "/sdr.p12", "-storepass", "changeit");
		keytool("-exportcert", "-alias", "sdr", "-keystore", root + "/sdr.p12", "-storepass", "changeit", "-file", root + "/sdr.cer");
		keytool("-importcert", "-noprompt", "-alias", "sdr", "-file", root + "/sdr.cer", "-storetype", "JKS",
				"-keystore", root + "/lib/sdr-trust.jks", "-storepass", "changeit");
		File sdrData = new File(root, "sdr-data");
		SdrServer sdr = new SdrServer(0, new File(root, "sdr.p12"), "changeit", sdrData);
		sdr.start();
		set("ConnectionData", "portNumber1=" + sdr.getPort(), "portNumber2=" + sdr.getPort());
		// the enrollment data, as the GUI and the system information detection write them
		set("Company", "companyName=Example Ltd", "companyPhoneNumber=5550100", "countryCode=US");
		set("SaContactData", "countryCode=US", "contactName=Pat Doe", "contactPhone=5550101", "contactEmail=pat@example.com");
		set("Location", "countryCode=US", "cityOrLocality=Springfield", "streetAddress=1 Main St");
		set("IbmSystemInfo", "ibmMachineModel=1AB", "ibmMachineType=8840", "ibmSerialNumber=SN1",
				"ibmSysIdentTimestamp=20240101120000", "systemName=box1", "osName=Linux", "osVersion=6");
		new EnrollmentTransaction(new EnrollmentMessageData("0123456789abcdef", new SaEnrollmentData(1)))
				.serialize(root + "/data/comm/dt/dr/" + SaFile.getTransactionFileName("trs"));
		try {
			// the DT's send pass, as its command line runs it, where the modem stand-ins are
			Process dt = modemNs(modem, System.getProperty("java.home") + "/bin/java", "-Dmpsa.root=" + root,
					"-cp", System.getProperty("java.class.path"), "com.ibm.serviceagent.dt.DtTransactionProcessor");
			String out = new String(dt.getInputStream().readAllBytes());
			assertEquals(out, 0, dt.waitFor());
			assertEquals(out, 1, new File(sdrData, "received").list((d, n) -> n.endsWith("-enrollment.xml")).length);
			String log = Files.readString(new File(modem, "modem.log").toPath());
			assertTrue(log, log.matches("(?s).*CONNECT.*Caught signal, disconnecting\n"));
		} finally {
			sdr.stop();
		}
	}

	@Test
	public void failedDialIsRedialedAndReported() throws Exception {
		DialerService service = new DialerService(0);
		service.setNoCarrier(true);
		service.start();
		set("IgnPort", "portNumber=" + service.getPort());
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

	/**
	 * Sets keys of data/properties/&lt;name&gt;.properties.
	 */
	private static void set(String name, String... entries) throws Exception {
		File f = new File(root, "data/properties/" + name + ".properties");
		String text = Files.readString(f.toPath());
		for (String e : entries) {
			text = text.replaceAll("(?m)^" + e.substring(0, e.indexOf('=') + 1) + ".*$", e);
		}
		Files.writeString(f.toPath(), text);
	}

	private static void keytool(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
	}
}
