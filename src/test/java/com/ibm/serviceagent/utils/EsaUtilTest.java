/*
 * Each test builds a stopped agent root with one subsystem role through root, points mpsa.root at
 * it, serializes SaSubSystemData records into data/comm, runs EsaUtil.main with -quiet, and reads
 * the files back. The oldRoot field captures mpsa.root when the test instance is created, and the
 * @After method puts it back.
 */
package com.ibm.serviceagent.utils;

import static com.ibm.serviceagent.TempRoots.restore;
import static com.ibm.serviceagent.TempRoots.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.serviceagent.sacomm.net.MpsaSubSystemInfo;
import com.ibm.serviceagent.sacomm.net.SaCommKey;
import com.ibm.serviceagent.sacomm.net.SaSubSystemData;

import java.io.File;
import java.util.HashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * EsaUtil on a stopped agent: dfinfo.ser of a DA and dainfo.ser of a DF, laid out
 * as DaThread and DfThread store them, with the DF's queue in data/comm/df/out.
 */
public class EsaUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final String oldRoot = System.getProperty("mpsa.root");

	@After
	public void restoreRoot() {
		restore("mpsa.root", oldRoot);
	}

	@Test
	public void updateGatewayPortRewritesDfInfo() throws Exception {
		File comm = root("DA");
		File dfInfo = new File(comm, "dfinfo.ser");
		// A DA root holds one DF record whose RMI URL uses port 6411; after -updateGatewayPort
		// 6413, only the port in the URL changes.
		CommonSerialization.serialize(data("DF", "SA1", "//localhost:6411/DF"), dfInfo.getPath());

		EsaUtil.main(new String[] {"-updateGatewayPort", "6413", "-quiet"});

		SaSubSystemData df = (SaSubSystemData) CommonSerialization.unserialize(dfInfo.getPath());
		assertEquals("//localhost:6413/DF", df.getRmiUrl());
	}

	@Test
	public void removeDaDropsItsEntryAndQueuedMessages() throws Exception {
		File comm = root("DFDT");
		// A DF root keeps a map from the key ids DASA1 and DASA2 to their DA records.
		HashMap daInfo = new HashMap();
		daInfo.put("DASA1", data("DA", "SA1", "//host1:6412/DA"));
		daInfo.put("DASA2", data("DA", "SA2", "//host2:6412/DA"));
		CommonSerialization.serialize(daInfo, new File(comm, "dainfo.ser").getPath());
		File out = new File(comm, "df/out");
		out.mkdirs();
		// Queue file names come from SaFile.getMsgFileName of each key, so removing DASA1 must
		// delete msg1 and leave msg2.
		File msg1 = new File(out, SaFile.getMsgFileName("DASA1") + ".msg");
		File msg2 = new File(out, SaFile.getMsgFileName("DASA2") + ".msg");
		msg1.createNewFile();
		msg2.createNewFile();

		EsaUtil.main(new String[] {"-removeDA", "-saSystemId", "DASA1", "-quiet"});

		daInfo = (HashMap) CommonSerialization.unserialize(new File(comm, "dainfo.ser").getPath());
		assertEquals(1, daInfo.size());
		assertTrue(daInfo.containsKey("DASA2"));
		assertFalse(msg1.exists());
		assertTrue(msg2.exists());
	}

	/** A stopped agent root with the given role; returns its data/comm. */
	private File root(String role) throws Exception {
		// newFolder fails if the folder already exists, so each test calls root at most once.
		File root = tmp.newFolder("root");
		write(new File(root, "data/properties/MpsaRole.properties"), "subsystems=" + role + "\n");
		System.setProperty("mpsa.root", root.getPath());
		File comm = new File(root, "data/comm");
		comm.mkdirs();
		return comm;
	}

	private static SaSubSystemData data(String type, String saSystemId, String rmiUrl) {
		MpsaSubSystemInfo info = new MpsaSubSystemInfo(type, "Linux", "1.0", "6", saSystemId, rmiUrl);
		// The key id is the type followed by the system id; for example, DA and SA1 give DASA1,
		// which matches the map keys and the -saSystemId argument.
		return new SaSubSystemData(info, new SaCommKey(new byte[] {1, 2, 3}, type + saSystemId));
	}
}
