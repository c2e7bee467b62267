package com.ibm.serviceagent.utils;

import static com.ibm.serviceagent.TempRoots.restore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wait of the DT's and the DF's start for a scheduler command (WaitForSchedulerCommand).
 */
public class WaitTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The timeout turns a wait that never ends into a failed test instead of a hung build.
	 */
	@Test(timeout = 60000)
	public void waitEndsWhenTheSchedulerFailsToStart() {
		String oldRoot = System.getProperty("mpsa.root");
		// a root without Scheduler.sections: each probe fails to start the scheduler
		System.setProperty("mpsa.root", tmp.getRoot().getPath());
		try {
			// The test passes only if run() returns on its own.
			new WaitForSchedulerCommand(2000, "SDR_COMMUNICATION").run();
		} finally {
			restore("mpsa.root", oldRoot);
		}
	}
}
