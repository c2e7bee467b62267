/*
 * Runs the DT send pass, DtTransactionProcessor.ProcessMessages, against an SdrServer on a
 * loopback port inside a temporary root that setUpRoot builds once from the shipped files and the
 * user's settings. Each test queues transaction files in the DT comm directory, either directly
 * with serialize or through MessageProcessorTask, then runs a pass. It then checks the return
 * code, the retry folder, the stored credentials, or the per-system records and requests the
 * receiver keeps under sdr-data. All tests share one root and one receiver, so enroll sends an
 * enrollment only the first time and later calls read back the stored credentials.
 */
package com.ibm.serviceagent.dt;

import static com.ibm.serviceagent.TempRoots.configure;
import static com.ibm.serviceagent.TempRoots.copy;
import static com.ibm.serviceagent.TempRoots.receiverFor;
import static com.ibm.serviceagent.TempRoots.setKeys;
import static com.ibm.serviceagent.TempRoots.shipped;
import static com.ibm.serviceagent.TempRoots.startSdr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.serviceagent.drcomm.drtransactions.DrAuthenticationData;
import com.ibm.serviceagent.drcomm.drtransactions.EnrollmentTransaction;
import com.ibm.serviceagent.drcomm.drtransactions.GenericDataTransaction;
import com.ibm.serviceagent.msg.EnrollmentMessageData;
import com.ibm.serviceagent.msg.GenericMessageData;
import com.ibm.serviceagent.msg.MessageProcessorTask;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.PingCheck;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sdrstub.SdrServer;

/**
 * The DT's send pass (DtTransactionProcessor) against the data receiver stand-in
 * (stubs/sdrstub/SdrServer) on a free loopback port, in a temp root laid out from mpsa-root with
 * the user's files filled in.
 */
public class DtTransactionProcessorTest {

	/**
	 * Used as the SA system id in every message and transaction here, and as the key
	 * storedCredentials reads the credentials under.
	 */
	private static final String SA_ID = "0123456789abcdef0123456789abcdef";
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static File root;
	/**
	 * The receiver's data folder in the root: systems/<drSystemId>.properties holds one record per
	 * enrolled system, and received/ holds the requests it took.
	 */
	private static File sdrData;
	/**
	 * Key store handed to startSdr when the receiver is restarted on its old port.
	 */
	private static File serverKeys;
	/**
	 * Replaced by a new server in the retry test, so stopServer stops whichever instance is
	 * current at the end.
	 */
	private static SdrServer sdr;

	@BeforeClass
	public static void setUpRoot() throws Exception {
		File shipped = shipped();
		root = tmp.getRoot();
		// Set before configure and receiverFor run, so code that resolves paths from mpsa.root
		// sees the temp root.
		System.setProperty("mpsa.root", root.getPath());
		new File(root, "lib").mkdirs();
		// The retry folder must exist, since File.list returns null for a missing directory and
		// the retry test reads its length.
		new File(root, "data/comm/dt/dr/retry").mkdirs();
		Files.copy(new File(shipped, "lib/sessionless-sdr-return-v2.dtd").toPath(),
				new File(root, "lib/sessionless-sdr-return-v2.dtd").toPath());
		copy(new File(shipped, "data/properties"), new File(root, "data/properties"));
		// the user's entries, as the GUI writes them
		configure(root);
		// System facts written as key=value entries; saSystemId matches SA_ID, so the credentials
		// later stored for this system are found under that key.
		setKeys(root, "IbmSystemInfo.properties", "ibmMachineModel=1AB", "ibmMachineType=8677", "ibmSerialNumber=SN1",
				"ibmSysIdentTimestamp=20240101120000", "systemName=box1", "osName=Linux", "osVersion=6");
		setKeys(root, "MpsaSystemInfo.properties", "saSystemId=" + SA_ID, "saEligibilityId=Eligible");

		// The two fields below name the data folder and key store in the same root, which the
		// tests read back and reuse on restart.
		sdr = receiverFor(root, root);
		sdrData = new File(root, "sdr-data");
		serverKeys = new File(root, "sdr.p12");
	}

	@AfterClass
	public static void stopServer() {
		sdr.stop();
	}

	@Test
	public void enrollmentStoresTheIssuedCredentials() throws Exception {
		DrAuthenticationData dad = enroll();

		// The receiver's record, keyed by the DR system id it issued, must hold the same password
		// the DT stored and the company name that configure wrote.
		Properties system = sdrSystem(dad.getDrSystemId());
		assertEquals(system.getProperty("password"), dad.getDrPassword());
		assertEquals("Example Ltd", system.getProperty("company-identifier.company-name"));
	}

	@Test
	public void oemEnrollmentDeclaresTheOemPlatform() throws Exception {
		// the enrollment of a remote device, as StandardOemService hands it to the DT
		EnrollmentMessageData emd = new EnrollmentMessageData(SA_ID, new SaEnrollmentData(1));
		// Only the transaction buffer is built here and nothing is sent; the OEM type plus a
		// gateway system id must make the XML declare the OEM platform.
		emd.setEnrollmentType(SaConstants.OEM_TRANSACTION);
		emd.setGatewaySystem("S000001");
		assertTrue(new EnrollmentTransaction(emd).getTransactionBuffer().toString().contains("platform='OEM'"));
	}

	@Test
	public void heartbeatIsDelivered() throws Exception {
		DrAuthenticationData dad = enroll();
		// what utils/Heartbeat hands to the DT
		SaMessage msg = new SaMessage("DR");
		msg.setData(new GenericMessageData("MPSA::Heartbeat::01-02-2024", 7, SA_ID, new Date(), "DADFDT=lan".getBytes()));
		File msgDir = new File(root, "data/comm/dt/msg");
		msgDir.mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(msgDir, "hb.msg")))) {
			out.writeObject(msg);
		}
		// MessageProcessorTask turns the serialized .msg file into a queued transaction, which the
		// send pass below then delivers.
		new MessageProcessorTask(new File(msgDir, "hb.msg")).run();

		// TRANSM_OK after the pass, and the receiver records the heartbeat as last.heartbeat in
		// this system's file.
		assertEquals(DtTransactionProcessor.TRANSM_OK, new DtTransactionProcessor().ProcessMessages());
		assertTrue(sdrSystem(dad.getDrSystemId()).containsKey("last.heartbeat"));
	}

	@Test
	public void transactionFailedWhileReceiverIsDownIsSentFromRetry() throws Exception {
		enroll();
		// The port is kept so the restarted receiver listens where the DT's settings still point.
		int port = sdr.getPort();
		sdr.stop();
		queueGenericData();
		// With nothing listening the pass returns TRANSM_FAIL_NOHIGH and leaves the one queued
		// transaction in retry.
		assertEquals(DtTransactionProcessor.TRANSM_FAIL_NOHIGH, new DtTransactionProcessor().ProcessMessages());
		assertEquals(1, new File(SaLocation.getDtDrCommDir(), "retry").list().length);

		sdr = startSdr(port, serverKeys, sdrData);
		// The next pass sends the file from retry and the folder ends empty.
		assertEquals(DtTransactionProcessor.TRANSM_OK, new DtTransactionProcessor().ProcessMessages());
		assertEquals(0, new File(SaLocation.getDtDrCommDir(), "retry").list().length);
	}

	@Test
	public void expiredPasswordIsChanged() throws Exception {
		DrAuthenticationData dad = enroll();
		File systemFile = new File(sdrData, "systems/" + dad.getDrSystemId() + ".properties");
		// Flips the flag in the receiver's record so that its next reply reports the password as
		// expired.
		Files.writeString(systemFile.toPath(), Files.readString(systemFile.toPath())
				.replace("passwordExpired=false", "passwordExpired=true"));
		queueGenericData();
		// The return code of this pass is not checked; the test checks that a new password was
		// issued and stored on both sides.
		new DtTransactionProcessor().ProcessMessages();

		String changed = storedCredentials().getDrPassword();
		assertNotEquals(dad.getDrPassword(), changed);
		assertEquals(sdrSystem(dad.getDrSystemId()).getProperty("password"), changed);
		// A later pass with the changed password succeeds.
		assertEquals(DtTransactionProcessor.TRANSM_OK, new DtTransactionProcessor().ProcessMessages());
	}

	@Test
	public void unreadableTransactionFileIsRetired() throws Exception {
		String name = SaFile.getTransactionFileName("trs");
		// A file with a transaction name but content that cannot be read as a transaction.
		Files.write(new File(SaLocation.getDtDrCommDir(), name).toPath(), "not a transaction".getBytes());
		new DtTransactionProcessor().ProcessMessages();
		// After one pass the file is neither in the comm directory nor moved to retry.
		assertFalse(new File(SaLocation.getDtDrCommDir(), name).exists());
		assertFalse(new File(SaLocation.getDtDrCommDir(), "retry/" + name).exists());
	}

	@Test
	public void processingParameterTextIsSentAsValidXml() throws Exception {
		enroll();
		// The parameter text holds an apostrophe and a surrogate pair; the receiver only names a
		// request ...-generic-data.xml if it parsed it, and the pair must arrive as one numeric
		// character reference.
		new GenericDataTransaction(SA_ID, 7, "data", new byte[] { 1, 2 },
				Collections.singletonMap("contact", "O'Neil \uD83D\uDE00"))
				.serialize(SaLocation.getDtDrCommDir() + File.separator + SaFile.getTransactionFileName("trs"));
		new DtTransactionProcessor().ProcessMessages();
		// the receiver keeps a request that it cannot parse as "unknown"
		boolean parsed = false;
		for (File f : new File(sdrData, "received").listFiles())
			parsed |= f.getName().endsWith("-generic-data.xml") && Files.readString(f.toPath()).contains("&#x1F600;");
		assertTrue(parsed);
	}

	@Test
	public void pingReachesTheReceiver() throws Exception {
		// Passes if pingSdr returns without throwing while reaching the receiver over https with
		// the trust store in the root's lib folder.
		PingCheck.pingSdr(false, null, null, "https", "127.0.0.1", sdr.getPort(), "/sdr/servlet", true,
				new File(root, "lib/sdr-trust.jks").getPath());
	}

	/**
	 * Sends an enrollment of this system, as the DT queues it, unless it is enrolled already (the
	 * DT takes one enrollment per system), and returns the credentials stored.
	 */
	private static DrAuthenticationData enroll() throws Exception {
		// A non-empty storage file means an earlier test already enrolled; File.length is 0 for a
		// missing file, so the first call falls through and enrolls.
		if (new File(SaLocation.getPropertiesDir(), "DrAuthenticationDataStorage.sections").length() > 0) {
			return storedCredentials();
		}
		new EnrollmentTransaction(new EnrollmentMessageData(SA_ID, new SaEnrollmentData(1)))
				.serialize(SaLocation.getDtDrCommDir() + File.separator + SaFile.getTransactionFileName("trs"));
		// The enrollment must go through in one pass before the credentials are read back.
		assertEquals(DtTransactionProcessor.TRANSM_OK, new DtTransactionProcessor().ProcessMessages());
		DrAuthenticationData dad = storedCredentials();
		// the password is stored {xor}-encoded, never in clear
		assertFalse(Files.readString(new File(SaLocation.getPropertiesDir(), "DrAuthenticationDataStorage.sections")
				.toPath()).contains("drPassword=" + dad.getDrPassword()));
		return dad;
	}

	private static DrAuthenticationData storedCredentials() throws Exception {
		// Reads this system's credentials back from the sections file by SA_ID.
		return (DrAuthenticationData) new DrAuthenticationDataStorage(
				SaLocation.getPropertiesDir() + File.separator + "DrAuthenticationDataStorage.sections").getEntry(SA_ID);
	}

	private static void queueGenericData() throws Exception {
		// Queues one generic data transaction under a name from SaFile.getTransactionFileName in
		// the DT comm directory.
		new GenericDataTransaction(SA_ID, 7, "data", new Date(), new byte[] { 1, 2 })
				.serialize(SaLocation.getDtDrCommDir() + File.separator + SaFile.getTransactionFileName("trs"));
	}

	private static Properties sdrSystem(String drSystemId) throws Exception {
		Properties p = new Properties();
		// Throws FileNotFoundException if the receiver has no record for that id, which fails the
		// calling test.
		try (FileInputStream in = new FileInputStream(new File(sdrData, "systems/" + drSystemId + ".properties"))) {
			p.load(in);
		}
		return p;
	}
}
