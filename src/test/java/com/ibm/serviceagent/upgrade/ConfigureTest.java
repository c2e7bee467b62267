/*
 * Each test lays out a current root's data/properties folder and an older folder of property files
 * in a temporary folder, runs Configure.main through upgrade, and reads the result back with load.
 * Old identity values replace the current UninitializedAndRequired ones while the current
 * mpsaVersion stays. A plain old drPassword comes back encoded so that PasswordUtility.decode
 * returns it. An already encoded proxy password is copied unchanged. When the identity merge
 * fails, the old files are left in place.
 */
package com.ibm.serviceagent.upgrade;

import static com.ibm.serviceagent.TempRoots.restore;
import static com.ibm.serviceagent.TempRoots.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.serviceagent.utils.PasswordUtility;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Upgrade from an older root's properties folder into the current root's.
 */
public class ConfigureTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void oldIdentityIsMergedWithPasswordEncoded() throws Exception {
		File props = tmp.newFolder("root", "data", "properties");
		write(new File(props, "MpsaSystemInfo.properties"), "saSystemId=UninitializedAndRequired\nmpsaVersion=2.0\n"
			+ "drSystemId=UninitializedAndRequired\ndrPassword=UninitializedAndRequired\n");
		write(new File(props, "ConnectionData.properties"), "connectionType=lan\n");
		File old = tmp.newFolder("old");
		write(new File(old, "MpsaSystemInfo.properties"), "saSystemId=SA1\nmpsaVersion=1.0\n"
			+ "drSystemId=DR1\ndrPassword=secret\n");
		write(new File(old, "ConnectionData.properties"), "connectionType=lan\n");
		upgrade(old);

		Properties merged = load(new File(props, "MpsaSystemInfo.properties"));
		assertEquals("SA1", merged.getProperty("saSystemId"));
		assertEquals("DR1", merged.getProperty("drSystemId"));
		// The current root's 2.0 wins over the old folder's 1.0.
		assertEquals("2.0", merged.getProperty("mpsaVersion"));
		assertEquals("secret", PasswordUtility.decode(merged.getProperty("drPassword")));
	}

	@Test
	public void oldEncodedProxyPasswordIsKept() throws Exception {
		File props = tmp.newFolder("root", "data", "properties");
		write(new File(props, "ConnectionData.properties"), "connectionType=lan\n");
		File old = tmp.newFolder("old");
		String encoded = PasswordUtility.encode("proxysecret");
		write(new File(old, "ConnectionData.properties"), "connectionType=lan\nhttpsProxyUse=true\nhttpsProxyHost=proxy\n"
			+ "httpsProxyPort=3128\nhttpsProxyAuthentication=true\nhttpsProxyUserName=pat\n"
			+ "httpsProxyPassword=" + encoded + "\n");
		upgrade(old);

		Properties merged = load(new File(props, "ConnectionData.properties"));
		// Equal to the old encoded text, so the value was not encoded a second time.
		assertEquals(encoded, merged.getProperty("httpsProxyPassword"));
	}

	@Test
	public void oldFilesAreKeptWhenTheMergeFails() throws Exception {
		File props = tmp.newFolder("root", "data", "properties");
		write(new File(props, "MpsaSystemInfo.properties"), "saSystemId=UninitializedAndRequired\n");
		write(new File(props, "ConnectionData.properties"), "connectionType=lan\n");
		File old = tmp.newFolder("old");
		// no drSystemId: the identity merge fails
		write(new File(old, "MpsaSystemInfo.properties"), "saSystemId=SA1\ndrPassword=secret\n");
		write(new File(old, "ConnectionData.properties"), "connectionType=lan\n");
		// With the extra "yes" argument, the old MpsaSystemInfo.properties must still exist after
		// the failed merge.
		upgrade(old, "yes");

		assertTrue(new File(old, "MpsaSystemInfo.properties").exists());
	}

	/** Runs Configure from the old folder into the temp root's properties. */
	private void upgrade(File old, String... clean) {
		// The previous mpsa.root is saved so that the finally block restores it even if
		// Configure.main throws.
		String oldRoot = System.getProperty("mpsa.root");
		System.setProperty("mpsa.root", new File(tmp.getRoot(), "root").getPath());
		try {
			// The old folder's path comes first, followed by any extra values; for example,
			// upgrade(old, "yes") passes {old path, "yes"}.
			String[] args = new String[1 + clean.length];
			args[0] = old.getPath();
			System.arraycopy(clean, 0, args, 1, clean.length);
			Configure.main(args);
		} finally {
			restore("mpsa.root", oldRoot);
		}
	}

	private static Properties load(File f) throws Exception {
		Properties p = new Properties();
		// try-with-resources closes the stream even when load fails.
		try (FileInputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		return p;
	}
}
