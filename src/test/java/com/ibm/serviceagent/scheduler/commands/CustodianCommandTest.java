/*
 * Copies the shipped data/properties into a class-wide temporary root, points mpsa.root at it and
 * runs SaLocation.checkEnvironment once. Each test then ages a file, a setting or a transaction
 * past its shipped limit and runs the maintenance step that should clear it.
 */
package com.ibm.serviceagent.scheduler.commands;

import static com.ibm.serviceagent.TempRoots.copy;
import static com.ibm.serviceagent.TempRoots.shipped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.serviceagent.dt.DtTransactionProcessor;
import com.ibm.serviceagent.errors.Reporting;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The maintenance run (CUSTODIAN schedule) and the DT's purge of expired transactions, with the
 * shipped Custodian.properties (files 7 days, reporting 7 days, messages 30 days).
 */
public class CustodianCommandTest {

	/**
	 * Milliseconds in a day, 86,400,000. The long type matters for 31 × DAY = 2,678,400,000, which
	 * is larger than the int maximum of 2,147,483,647.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void layOutRoot() throws Exception {
		copy(new File(shipped(), "data/properties"), new File(tmp.getRoot(), "data/properties"));
		System.setProperty("mpsa.root", tmp.getRoot().getPath());
		SaLocation.checkEnvironment();
	}

	@Test
	public void oldTempFilesAreRemoved() throws Exception {
		File old = new File(SaLocation.getTempDir(), "old.dat");
		File young = new File(SaLocation.getTempDir(), "young.dat");
		old.createNewFile();
		young.createNewFile();
		// Eight days is past the 7-day file limit, while young keeps its creation time.
		old.setLastModified(System.currentTimeMillis() - 8 * DAY);
		new CustodianCommand().execute();
		assertFalse(old.exists());
		assertTrue(young.exists());
	}

	@Test
	public void stoppedReportingIsSwitchedBackOn() throws Exception {
		Reporting r = new Reporting();
		r.setReporting("no");
		// A stop date eight days back is past the 7-day reporting limit.
		r.setReportingStop(SaDateTime.formatDate(new Date(System.currentTimeMillis() - 8 * DAY)));
		r.writeFile();
		new CustodianCommand().execute();
		assertEquals("yes", new Reporting().getReporting());
	}

	@Test
	public void expiredTransactionsAreRemoved() throws Exception {
		File retry = new File(SaLocation.getDtDrCommDir(), "retry");
		retry.mkdirs();
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 31 * DAY));
		// The age comes from the yyyyMMdd date in the name, since the file itself is new; 31 days
		// is past the 30-day message limit.
		File expired = new File(retry, "DR_" + date + "_120000_1.trs");
		expired.createNewFile();
		new DtTransactionProcessor().ProcessMessages();
		assertFalse(expired.exists());
	}
}
