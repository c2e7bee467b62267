/*
 * Drives generated events through a daemon started from a copy of mpsa-root and checks each stage:
 * the event log, the DF's threshold decision, the problem number in the PMR history, and the
 * e-mail received by an in-JVM SMTP server. startDaemon edits the copy (receiver keys and ports,
 * e-mail settings, zero suppression, a short send interval, FINEST threshold logging, enrollment
 * data), then starts the daemon through SaCommander in this JVM. It waits until genevent is
 * accepted, which happens only once enrollment is done. The tests share that one daemon, and each
 * uses its own event text so that their problems, alerts and mails can be told apart.
 */
package com.ibm.serviceagent.errors;

import static com.ibm.serviceagent.TempRoots.await;
import static com.ibm.serviceagent.TempRoots.commandLine;
import static com.ibm.serviceagent.TempRoots.configure;
import static com.ibm.serviceagent.TempRoots.copy;
import static com.ibm.serviceagent.TempRoots.daemonDir;
import static com.ibm.serviceagent.TempRoots.freePort;
import static com.ibm.serviceagent.TempRoots.poll;
import static com.ibm.serviceagent.TempRoots.receiverFor;
import static com.ibm.serviceagent.TempRoots.replace;
import static com.ibm.serviceagent.TempRoots.setComm;
import static com.ibm.serviceagent.TempRoots.shipped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.ibm.serviceagent.sacomm.commander.SaCommander;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLocation;

import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
		dir = daemonDir("mpsaerr");
		// The copy sits beside the target link daemonDir makes, where the root's bin scripts look
		// for the build.
		root = copy(shipped(), dir.resolve("root").toFile());
		// Done before start so the trust store and ConnectionData ports are in place when the
		// daemon first reads them.
		sdr = receiverFor(root, dir.toFile());
		smtp = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", "smtp"));
		smtp.start();
		int port = freePort();
		// The agent and its DF are given the same port: this one root plays both roles.
		setComm(root, port, port);
		// replace asserts each old text is in the file, so a change to these shipped defaults
		// fails setup rather than leaving a setting untouched.
		replace(root, "EmailAlerts.properties", "enableEMailAlerts=false", "enableEMailAlerts=true",
				"smtpServerAddress=UninitializedNotRequired", "smtpServerAddress=127.0.0.1", "smtpServerPort=25",
				"smtpServerPort=" + smtp.getSmtp().getPort(), "fromEMail=UninitializedNotRequired",
				"fromEMail=agent@example.com", "toEMail=UninitializedNotRequired", "toEMail=admin@example.com");
		replace(root, "Threshold.sections", "expiration=1d", "expiration=0 s");
		replace(root, "DfGlobalReporting.properties", "globalSuppressionTime=30 m", "globalSuppressionTime=0 s");
		// an alert stored while a send pass runs leaves with the next pass
		replace(root, "Scheduler.sections", "runInterval=6h", "runInterval=2 s");
		// the DF logs each threshold decision
		Files.writeString(new File(root, "data/properties/Logging.properties").toPath(),
				"ErrorReportingManager.level=FINEST\n", StandardOpenOption.APPEND);
		configure(root);
		replace(root, "IbmSystemInfo.properties", "ibmMachineModel=UninitializedAndRequired", "ibmMachineModel=1AB",
				"ibmMachineType=UninitializedAndRequired", "ibmMachineType=8840",
				"ibmSerialNumber=UninitializedAndRequired", "ibmSerialNumber=SN1",
				"ibmSysIdentTimestamp=UninitializedAndRequired", "ibmSysIdentTimestamp=20240101120000",
				"systemName=UninitializedAndRequired", "systemName=box1", "osName=UninitializedAndRequired",
				"osName=Linux", "osVersion=UninitializedAndRequired", "osVersion=6");

		// Points this JVM at the root, so SaCommander.run, PmrHistoryManager, EventLog and
		// SaLocation below read the daemon's files.
		commandLine(root);
		assertEquals(SaCommander.SUCCESS, SaCommander.run(new String[] { "-a", "start" }));
		// the symptom providers start once the agent is enrolled; until then no event is taken
		await(120000, 1000, () -> genevent("-type", "not.configured") == SaCommander.SUCCESS);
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
		// The SDR number is "SDR" plus the problem number padded to eight digits, e.g. 123 gives
		// SDR00000123.
		assertEquals("SDR" + String.format("%08d", Integer.parseInt(pmr.getPmrNum())), pmr.getSdrNumber());
		// the event's severity is 6; the alert carries the threshold's
		assertEquals("5", pmr.getAlertData().getSeverity());
		assertEquals("Major event", pmr.getAlertData().getAbstractText());
	}

	@Test
	public void symptomIsHeldUnderItsFrequencyAndReportedAtIt() throws Exception {
		// One event stays below the symptom's frequency: it is logged, the DF decides the
		// threshold is not exceeded, and no problem is opened; the second event of the same type
		// reaches the frequency and is reported.
		String text = "Fan 2 runs slow";
		assertEquals(SaCommander.SUCCESS, genevent("-type", "ibmesa.genevent", "-text", text));
		assertTrue(inEventLog(text));
		// The DF's decision is read from its log, since a held symptom leaves nothing in the PMR
		// history to wait for.
		String decision = poll(60000, 200, () -> dfDecision("ibmesa.genevent"), d -> d != null);
		assertTrue("DF: " + decision, decision != null && decision.startsWith("Threshold has NOT been exceeded"));
		assertNull(pmr(text));

		assertEquals(SaCommander.SUCCESS, genevent("-type", "ibmesa.genevent", "-text", text));
		assertEquals("ibmesa.genevent", waitForPmr(text).getAlertData().getOptionalFieldValue("SymptomId"));
	}

	@Test
	public void eMailIsSentWithTheTemplateFilled() throws Exception {
		assertEquals(SaCommander.SUCCESS, genevent("-file", indication("Power supply 2 failed").getPath()));
		String pmrNum = waitForPmr("Power supply 2 failed").getPmrNum();

		// Each pass scans every mail received so far and keeps the last one whose body holds the
		// text, or null while none has arrived.
		MimeMessage mail = poll(60000, 200, () -> {
			MimeMessage found = null;
			for (MimeMessage m : smtp.getReceivedMessages()) {
				if (GreenMailUtil.getBody(m).contains("Power supply 2 failed")) {
					found = m;
				}
			}
			return found;
		}, m -> m != null);
		assertEquals("Problem " + pmrNum + " reported for box1: Major event", mail.getSubject());
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body, body.contains("Problem number: " + pmrNum) && body.contains("Severity:       MAJOR"));
		assertEquals("admin@example.com", mail.getAllRecipients()[0].toString());
	}

	@Test
	public void eventIsNotSentWhileReportingIsOff() throws Exception {
		// The file sits in the properties folder of the root that commandLine pointed this JVM at,
		// which the daemon shares.
		File file = new File(SaLocation.getPropertiesDir(), "Reporting.properties");
		// as the GUI's System tab switches reporting off and on
		Reporting rpt = new Reporting(file.getPath(), true);
		rpt.setReporting("no");
		rpt.setReportingStop(SaDateTime.formatDate(new Date()));
		rpt.writeFile();
		// Reporting is switched back on in finally, so a failure here does not stop the tests that
		// run after it from being reported.
		try {
			// the DA takes or drops the event before genevent returns
			assertEquals(SaCommander.SUCCESS, genevent("-file", indication("Power supply 3 failed").getPath()));
			assertFalse(inEventLog("Power supply 3 failed"));
			assertNull(pmr("Power supply 3 failed"));
		} finally {
			rpt.setReporting("yes");
			rpt.setReportingStart(SaDateTime.formatDate(new Date()));
			rpt.writeFile();
		}
	}

	/**
	 * Prefixes the GenEventCommand action, e.g. genevent("-type", "x") runs SaCommander with -a
	 * commander.GenEventCommand -type x; returns its result code.
	 */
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
		// A fresh temp file in the daemon's folder, so each call gets its own name.
		File f = Files.createTempFile(dir, "event", ".properties").toFile();
		Files.writeString(f.toPath(), "EventID=root/cimv2:IBMESA_Other_MAJOR_EVENT.Id=1\nDescription=" + description
				+ "\nPerceivedSeverity=6\nSystemName=box1\n");
		return f;
	}

	static PmrHistoryData waitForPmr(String alertText) throws Exception {
		PmrHistoryData pmr = poll(60000, 200, () -> pmr(alertText), p -> p != null);
		assertTrue("problem reported for " + alertText, pmr != null);
		return pmr;
	}

	/**
	 * Loads the whole history on each call and returns the first entry whose alert text equals the
	 * text exactly; null when there is no such entry or no history.
	 */
	static PmrHistoryData pmr(String alertText) {
		PmrHistoryData[] all = new PmrHistoryManager().getPmrHistory();
		for (int i = 0; all != null && i < all.length; i++) {
			if (alertText.equals(all[i].getAlertData().getAlertText())) {
				return all[i];
			}
		}
		return null;
	}

	/**
	 * The DF's last threshold decision on the symptom, as its log tells it (null: none yet).
	 */
	static String dfDecision(String symptomId) throws Exception {
		// Captures from "Threshold" to the end of each line naming the symptom, e.g.
		// "ibmesa.genevent/x: Threshold has NOT been exceeded" gives "Threshold has NOT been
		// exceeded"; the loop keeps the last match, the most recent decision.
		Matcher m = Pattern.compile(Pattern.quote(symptomId) + "/\\S*: +(Threshold.*)")
				.matcher(Files.readString(new File(root, "data/log/mpsa0.0.log").toPath()));
		String decision = null;
		while (m.find())
			decision = m.group(1);
		return decision;
	}

	static boolean inEventLog(String text) {
		// Compares each event's description with the text exactly; the cast assumes every entry in
		// the log is an SaSymptom.
		for (Object o : EventLog.getInstance().getAllEvents()) {
			if (text.equals(((SaSymptom) o).getDescription())) {
				return true;
			}
		}
		return false;
	}
}
