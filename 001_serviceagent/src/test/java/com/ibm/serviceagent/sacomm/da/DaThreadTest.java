package com.ibm.serviceagent.sacomm.da;

import static com.ibm.serviceagent.TempRoots.await;
import static com.ibm.serviceagent.TempRoots.freePort;
import static com.ibm.serviceagent.TempRoots.restore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.MpsaTest;
import com.ibm.serviceagent.TempRoots;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.msg.SaMessageDataExe;
import com.ibm.serviceagent.sacomm.net.SaSubSystemData;
import com.ibm.serviceagent.utils.CommonSerialization;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A DA and a DF in one agent (role DADF): the DA registers with the DF
 * configured as 127.0.0.1:port, so registration and messages go over RMI.
 */
public class DaThreadTest {

	private static final String SA_ID = "TESTSA1";

	private static final CountDownLatch arrived = new CountDownLatch(1);
	private static String[] dfMsgFiles;
	private static File root;

	/** Executed where the message is processed; notes the DF's msg dir. */
	public static class Arrival extends SaMessageDataExe {
		static final long serialVersionUID = 1L;
		public void execute() {
			dfMsgFiles = new File(root, "data/comm/df/msg").list();
			arrived.countDown();
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void daRegistersWithDfAndItsMessageReachesTheDf() throws Exception {
		root = tmp.newFolder("mpsaroot");
		String oldRoot = System.getProperty("mpsa.root");
		int port = freePort();
		writeRoot(port);
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// a failing start ends the JVM (Mpsa.main calls System.exit)
		MpsaTest.init(root.getPath());
		try {
			// the DA keeps its registration after the DF has stored it
			File daRegInfoFile = new File(root, "data/comm/dareginfo.ser");
			await(30000, 500, daRegInfoFile::exists);
			// DF side: the DA is registered under its subsystem id
			HashMap daInfo = (HashMap) CommonSerialization.unserialize(
				new File(root, "data/comm/dainfo.ser"));
			SaSubSystemData da = (SaSubSystemData) daInfo.get("DA" + SA_ID);
			assertEquals("//127.0.0.1:" + port + "/DA", da.getRmiUrl());
			// DA side: the DF it registered with
			SaSubSystemData df = (SaSubSystemData) CommonSerialization.unserialize(
				new File(root, "data/comm/dfinfo.ser"));
			assertEquals("//127.0.0.1:" + port + "/DF", df.getRmiUrl());

			// a message for the DF handed to the DA crosses to the DF and is processed there
			SaMessage msg = new SaMessage("DF");
			msg.setData(new Arrival());
			Mpsa.instance().sendLocally(Collections.singletonList(msg), 1);
			assertTrue(arrived.await(60, TimeUnit.SECONDS));
			assertEquals(1, dfMsgFiles.length);
		} finally {
			Mpsa.instance().shutDownMpsa(10000);
			restore("mpsa.root", oldRoot);
		}
	}

	private static void writeRoot(int port) throws Exception {
		write("data/properties/MpsaRole.properties", "subsystems=DADF\n");
		write("data/properties/MpsaSystemInfo.properties",
			"saSystemId=" + SA_ID + "\nmpsaVersion=1\nmpsaBuild=1\nsaEligibilityId=Eligible\n"
			+ "drSystemId=UninitializedAndRequired\ndrPassword=UninitializedNotRequired\n");
		write("data/properties/Custodian.properties",
			"fileExpiration=1d\nreportingExpiration=1d\nmessageExpiration=1d\nmessageCheckInterval=1h\n");
		write("data/properties/Logging.properties", ".level=WARNING\nhandlers=java.util.logging.ConsoleHandler\n");
		write("data/properties/SaComm.sections",
			"[SYSTEM]\nport=" + port + "\n"
			+ "[DA]\ndfSystem=127.0.0.1:" + port + ",a2V5MQ==\n"
			+ "initialRegAttemptDelay=1s\nregRetryAttemptDelay=1s\n"
			+ "[DF]\ndtSystem=localhost:" + port + ",a2V5Mg==\n");
		write("data/properties/Scheduler.sections",
			"[settings]\nthreadpoolSize=1\ntaskmonitorTimeout=1m\nstateHistory=1d\n");
		write("lib/Mpsa.policy", "grant { permission java.security.AllPermission; };\n");
		new File(root, "data/plugins").mkdirs();
	}

	private static void write(String path, String text) throws Exception {
		TempRoots.write(new File(root, path), text);
	}
}
