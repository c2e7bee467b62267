package com.ibm.serviceagent.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.sacomm.commander.SaCommander;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLocation;

import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sdrstub.SdrServer;

/**
 * Generated events through a daemon started from a copy of mpsa-root (as MpsaDaemonTest does),
 * enrolled with the data receiver stand-in, with its e-mail alerts sent to an in-JVM SMTP server:
 * genevent -> symptom -> threshold -> DF error reporting -> alert -> problem number -> history and
 * e-mail. Suppression times are set to 0 in the copy, so each test's events count on their own.
 */
public class ErrorReportingTest {

	static Path dir;
	static File root;
	static SdrServer sdr;
	static GreenMail smtp;

	@BeforeClass
	public static void startDaemon() throws Exception {
		dir = Files.createTempDirectory("mpsaerr");
		Files.createSymbolicLink(dir.resolve("target"), Paths.get("target").toAbsolutePath());
		root = copyRoot();
		sdr = new SdrServer(0, keys(), "changeit", new File(dir.toFile(), "sdr-data"));
		sdr.start();
		smtp = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", "smtp"));
		smtp.start();
		int port = freePort();
		set("SaComm.sections", "port=5580", "port=" + port, "localhost:5580", "localhost:" + port,
				"initialRegAttemptDelay=30 s", "initialRegAttemptDelay=1 s");
		set("ConnectionData.properties", "portNumber1=8443", "portNumber1=" + sdr.getPort(), "portNumber2=8443",
				"portNumber2=" + sdr.getPort());
		set("EmailAlerts.properties", "enableEMailAlerts=false", "enableEMailAlerts=true",
				"smtpServerAddress=UninitializedNotRequired", "smtpServerAddress=127.0.0.1", "smtpServerPort=25",
				"smtpServerPort=" + smtp.getSmtp().getPort(), "fromEMail=UninitializedNotRequired",
				"fromEMail=agent@example.com", "toEMail=UninitializedNotRequired", "toEMail=admin@example.com");
		set("Threshold.sections", "expiration=1d", "expiration=0 s");
		set("DfGlobalReporting.properties", "globalSuppressionTime=30 m", "globalSuppressionTime=0 s");
		// the user's entries, as the GUI writes them
		set("Company.properties", "companyName=UninitializedAndRequired", "companyName=Example Ltd",
				"companyPhoneNumber=UninitializedAndRequired", "companyPhoneNumber=5550100",
				"countryCode=UninitializedAndRequired", "countryCode=US");
		set("SaContactData.properties", "countryCode=UninitializedAndRequired", "countryCode=US",
				"contactName=UninitializedAndRequired", "contactName=Pat Doe", "contactPhone=UninitializedAndRequired",
				"contactPhone=5550101", "contactEmail=UninitializedAndRequired", "contactEmail=pat@example.com");
		set("Location.properties", "countryCode=UninitializedAndRequired", "countryCode=US",
				"cityOrLocality=UninitializedAndRequired", "cityOrLocality=Springfield",
				"streetAddress=UninitializedAndRequired", "streetAddress=1 Main St",
				"streetAddress2=UninitializedAndRequired", "streetAddress2=UninitializedNotRequired");
		set("LicenseAcceptance.properties", "licensingUserId=UninitializedAndRequired", "licensingUserId=pat",
				"licensingTimestamp=UninitializedAndRequired", "licensingTimestamp=20240101120000");
		set("IbmSystemInfo.properties", "ibmMachineModel=UninitializedAndRequired", "ibmMachineModel=1AB",
				"ibmMachineType=UninitializedAndRequired", "ibmMachineType=8840",
				"ibmSerialNumber=UninitializedAndRequired", "ibmSerialNumber=SN1",
				"ibmSysIdentTimestamp=UninitializedAndRequired", "ibmSysIdentTimestamp=20240101120000",
				"systemName=UninitializedAndRequired", "systemName=box1", "osName=UninitializedAndRequired",
				"osName=Linux", "osVersion=UninitializedAndRequired", "osVersion=6");

		System.setProperty("mpsa.root", root.getPath());
		System.setProperty("java.rmi.server.hostname", "localhost");
		SaLocation.checkEnvironment();
		SaExtensionBroker.install();
		assertEquals(SaCommander.SUCCESS, SaCommander.run(new String[] { "-a", "start" }));
		// the symptom providers start once the agent is enrolled; until then no event is taken
		long end = System.currentTimeMillis() + 120000;
		while (genevent("-type", "not.configured") != SaCommander.SUCCESS && System.currentTimeMillis() < end) {
			Thread.sleep(1000);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		SaCommander.run(new String[] { "-a", "stop" });
		sdr.stop();
		smtp.stop();
	}

	@Test
	public void eventIsReportedWithTheThresholdsSeverityAndGetsAProblemNumber() throws Exception {
		assertEquals(SaCommander.SUCCESS, genevent("-file", indication("Power supply 1 failed").getPath()));

		PmrHistoryData pmr = waitForPmr("Power supply 1 failed");
		assertTrue(pmr.getPmrNum(), pmr.getPmrNum().matches("\\d+"));
		assertEquals("SDR" + String.format("%08d", Integer.parseInt(pmr.getPmrNum())), pmr.getSdrNumber());
		// the event's severity is 6; the alert carries the threshold's
		assertEquals("5", pmr.getAlertData().getSeverity());
		assertEquals("Major event", pmr.getAlertData().getAbstractText());
	}

	@Test
	public void symptomIsHeldUnderItsFrequencyAndReportedAtIt() throws Exception {
		String text = "Fan 2 runs slow";
		assertEquals(SaCommander.SUCCESS, genevent("-type", "ibmesa.genevent", "-text", text));
		long end = System.currentTimeMillis() + 30000;
		while (!inEventLog(text) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		Thread.sleep(3000);
		assertNull(pmr(text));

		assertEquals(SaCommander.SUCCESS, genevent("-type", "ibmesa.genevent", "-text", text));
		assertEquals("ibmesa.genevent", waitForPmr(text).getAlertData().getOptionalFieldValue("SymptomId"));
	}

	@Test
	public void eMailIsSentWithTheTemplateFilled() throws Exception {
		assertEquals(SaCommander.SUCCESS, genevent("-file", indication("Power supply 2 failed").getPath()));
		String pmrNum = waitForPmr("Power supply 2 failed").getPmrNum();

		MimeMessage mail = null;
		long end = System.currentTimeMillis() + 60000;
		while (mail == null && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			for (MimeMessage m : smtp.getReceivedMessages()) {
				if (GreenMailUtil.getBody(m).contains("Power supply 2 failed")) {
					mail = m;
				}
			}
		}
		assertEquals("Problem " + pmrNum + " reported for box1: Major event", mail.getSubject());
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body, body.contains("Problem number: " + pmrNum) && body.contains("Severity:       MAJOR"));
		assertEquals("admin@example.com", mail.getAllRecipients()[0].toString());
	}

	@Test
	public void eventIsNotSentWhileReportingIsOff() throws Exception {
		File file = new File(SaLocation.getPropertiesDir(), "Reporting.properties");
		// as the GUI's System tab switches reporting off and on
		Reporting rpt = new Reporting(file.getPath(), true);
		rpt.setReporting("no");
		rpt.setReportingStop(SaDateTime.formatDate(new Date()));
		rpt.writeFile();
		try {
			assertEquals(SaCommander.SUCCESS, genevent("-file", indication("Power supply 3 failed").getPath()));
			Thread.sleep(3000);
			assertFalse(inEventLog("Power supply 3 failed"));
			assertNull(pmr("Power supply 3 failed"));
		} finally {
			rpt.setReporting("yes");
			rpt.setReportingStart(SaDateTime.formatDate(new Date()));
			rpt.writeFile();
		}
	}

	static int genevent(String... args) throws Exception {
		String[] a = new String[args.length + 2];
		a[0] = "-a";
		a[1] = "commander.GenEventCommand";
		System.arraycopy(args, 0, a, 2, args.length);
		return SaCommander.run(a);
	}

	/**
	 * An indication file of a major event, severity 6, with this description.
	 */
	static File indication(String description) throws Exception {
		File f = Files.createTempFile(dir, "event", ".properties").toFile();
		Files.writeString(f.toPath(), "EventID=root/cimv2:IBMESA_Other_MAJOR_EVENT.Id=1\nDescription=" + description
				+ "\nPerceivedSeverity=6\nSystemName=box1\n");
		return f;
	}

	static PmrHistoryData waitForPmr(String alertText) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		PmrHistoryData pmr;
		while ((pmr = pmr(alertText)) == null && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertTrue("problem reported for " + alertText, pmr != null);
		return pmr;
	}

	static PmrHistoryData pmr(String alertText) {
		PmrHistoryData[] all = new PmrHistoryManager().getPmrHistory();
		for (int i = 0; all != null && i < all.length; i++) {
			if (alertText.equals(all[i].getAlertData().getAlertText())) {
				return all[i];
			}
		}
		return null;
	}

	static boolean inEventLog(String text) {
		for (Object o : EventLog.getInstance().getAllEvents()) {
			if (text.equals(((SaSymptom) o).getDescription())) {
				return true;
			}
		}
		return false;
	}

	static File copyRoot() throws Exception {
		Path src = Paths.get("mpsa-root");
		Path dst = dir.resolve("root");
		try (Stream<Path> s = Files.walk(src)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = dst.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t);
			}
		}
		return dst.toFile();
	}

	/**
	 * Replaces each text with the next one in data/properties/&lt;name&gt;.
	 */
	static void set(String name, String... fromTo) throws Exception {
		Path p = new File(root, "data/properties/" + name).toPath();
		String s = Files.readString(p);
		for (int i = 0; i < fromTo.length; i += 2) {
			assertTrue(name + " holds " + fromTo[i], s.contains(fromTo[i]));
			s = s.replace(fromTo[i], fromTo[i + 1]);
		}
		Files.writeString(p, s);
	}

	/**
	 * The data receiver's key, and the agent's trust store (lib/sdr-trust.jks) holding its
	 * certificate.
	 */
	static File keys() throws Exception {
		File p12 = new File(dir.toFile(), "sdr.p12");
		File cer = new File(dir.toFile(), "sdr.cer");
		keytool("-genkeypair", "-alias", "sdr", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", p12.getPath(), "-storepass", "changeit");
		keytool("-exportcert", "-alias", "sdr", "-keystore", p12.getPath(), "-storepass", "changeit", "-file",
				cer.getPath());
		keytool("-importcert", "-noprompt", "-alias", "sdr", "-file", cer.getPath(), "-storetype", "JKS", "-keystore",
				new File(root, "lib/sdr-trust.jks").getPath(), "-storepass", "changeit");
		return p12;
	}

	static void keytool(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
