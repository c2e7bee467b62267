package com.ibm.serviceagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Predicate;
import java.util.stream.Stream;

import sdrstub.SdrServer;

/**
 * What the tests share to lay out agent roots in temp folders: copies of the shipped root and its
 * control files edited, free loopback ports, the data receiver stand-in with its keys, and waiting
 * for what the agent does in the background.
 */
public class TempRoots {

	/** The password of the key stores keys() makes. */
	public static final String STOREPASS = "changeit";

	/** Something a test asks again and again while it waits. */
	public interface Probe<T> {
		T get() throws Exception;
	}

	/**
	 * The shipped root, as the build names it (mpsa.root); ask before pointing mpsa.root at a
	 * test's own root.
	 */
	public static File shipped() {
		// Without mpsa.root this falls back to "mpsa-root", relative to the working folder. Once a
		// test points mpsa.root at its own root, this returns that root instead, so read it first.
		return new File(System.getProperty("mpsa.root", "mpsa-root"));
	}

	/**
	 * A temp folder for roots the daemon runs from, with target linked to the build's: a root's
	 * bin scripts find it in ../../target.
	 */
	public static Path daemonDir(String prefix) throws Exception {
		Path dir = Files.createTempDirectory(prefix);
		// Links to the absolute build target, so scripts in the temp root run the classes just
		// built. This fails on a file system that cannot make symbolic links.
		Files.createSymbolicLink(dir.resolve("target"), Paths.get("target").toAbsolutePath());
		return dir;
	}

	/**
	 * Copies a folder and all in it; returns the copy.
	 */
	public static File copy(File from, File to) throws Exception {
		Path src = from.toPath();
		try (Stream<Path> s = Files.walk(src)) {
			// The walk gives a folder before what is in it, so each folder exists before its files
			// are copied. Files.copy throws if a target file exists, so `to` must not already hold
			// them.
			for (Path p : (Iterable<Path>) s::iterator) {
				// Resolving the relative path as a string, not as a Path, lets source and target
				// belong to different file system providers.
				Path t = to.toPath().resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t);
			}
		}
		return to;
	}

	/**
	 * Sets a copy's SaComm.sections to the agent's port and the DF's, and its DA's first
	 * registration attempt to 1 s.
	 */
	public static void setComm(File root, int port, int dfPort) throws Exception {
		// Every text must occur in the shipped file, because replace asserts it. A changed shipped
		// default fails here instead of leaving the copy on port 5580.
		replace(root, "SaComm.sections", "port=5580", "port=" + port, "localhost:5580", "localhost:" + dfPort,
				"initialRegAttemptDelay=30 s", "initialRegAttemptDelay=1 s");
	}

	/**
	 * Fills the user's entries (Company, Contact, Location tabs and the licence) as the GUI writes
	 * them: what an enrollment needs.
	 */
	public static void configure(File root) throws Exception {
		setKeys(root, "Company.properties", "companyName=Example Ltd", "companyPhoneNumber=5550100", "countryCode=US");
		setKeys(root, "SaContactData.properties", "countryCode=US", "contactName=Pat Doe", "contactPhone=5550101",
				"contactEmail=pat@example.com");
		setKeys(root, "Location.properties", "countryCode=US", "cityOrLocality=Springfield", "streetAddress=1 Main St",
				"streetAddress2=UninitializedNotRequired");
		setKeys(root, "LicenseAcceptance.properties", "licensingUserId=pat", "licensingTimestamp=20240101120000");
	}

	/**
	 * Replaces each text with the next one in data/properties/&lt;name&gt;.
	 */
	public static void replace(File root, String name, String... fromTo) throws Exception {
		Path p = new File(root, "data/properties/" + name).toPath();
		String s = Files.readString(p);
		for (int i = 0; i < fromTo.length; i += 2) {
			// Pairs are read two at a time, and an odd count throws on the last one. Each
			// from-text must be present. Every occurrence of it is replaced, not just the first.
			assertTrue(name + " holds " + fromTo[i], s.contains(fromTo[i]));
			s = s.replace(fromTo[i], fromTo[i + 1]);
		}
		Files.writeString(p, s);
	}

	/**
	 * Replaces regex -&gt; replacement pairs in data/properties/&lt;name&gt;.
	 */
	public static void replaceAll(File root, String name, String... pairs) throws Exception {
		Path p = new File(root, "data/properties/" + name).toPath();
		String s = Files.readString(p);
		// Unlike replace, a pattern that matches nothing passes silently. The replacement is a
		// regex replacement, so $ and \ in it count as group references.
		for (int i = 0; i < pairs.length; i += 2)
			s = s.replaceAll(pairs[i], pairs[i + 1]);
		Files.writeString(p, s);
	}

	/**
	 * Sets keys (key=value) of data/properties/&lt;name&gt;.
	 */
	public static void setKeys(File root, String name, String... entries) throws Exception {
		String[] pairs = new String[entries.length * 2];
		for (int i = 0; i < entries.length; i++) {
			// "countryCode=US" becomes the pattern (?m)^countryCode=.*$, which rewrites every line
			// holding that key. A key not in the file is not added. The key is not quoted, so
			// regex characters in it still act as regex. An entry without '=' gives ^.*$, which
			// rewrites every line.
			pairs[2 * i] = "(?m)^" + entries[i].substring(0, entries[i].indexOf('=') + 1) + ".*$";
			pairs[2 * i + 1] = entries[i];
		}
		replaceAll(root, name, pairs);
	}

	/**
	 * Writes the text to the file, making its folder.
	 */
	public static void write(File f, String text) throws Exception {
		// f must have a parent, since getParentFile is null otherwise.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}

	public static int freePort() throws Exception {
		// Port 0 lets the OS choose a port. The socket closes before the port is returned, so
		// another process may take it before the caller binds.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * The data receiver's key (dir/sdr.p12), its certificate imported into the agent's trust store.
	 */
	public static File keys(File dir, File trustStore) throws Exception {
		File p12 = new File(dir, "sdr.p12");
		File cer = new File(dir, "sdr.cer");
		// The key pair is valid for 2 days, and dir/sdr.p12 must not already hold alias sdr. The
		// trust store is created if missing, otherwise the certificate is added to it, so call
		// this once per trust store.
		jdk("keytool", "-genkeypair", "-alias", "sdr", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", p12.getPath(), "-storepass", STOREPASS);
		jdk("keytool", "-exportcert", "-alias", "sdr", "-keystore", p12.getPath(), "-storepass", STOREPASS, "-file",
				cer.getPath());
		jdk("keytool", "-importcert", "-noprompt", "-alias", "sdr", "-file", cer.getPath(), "-storetype", "JKS",
				"-keystore", trustStore.getPath(), "-storepass", STOREPASS);
		return p12;
	}

	/**
	 * Runs the JDK's bin/&lt;name&gt; (java, keytool) with these arguments until it ends; it must exit 0.
	 * Returns its output.
	 */
	public static String jdk(String name, String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + name;
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The whole output is read before waitFor. Waiting first could block once the pipe buffer
		// is full. Error output is merged into it.
		String out = new String(p.getInputStream().readAllBytes());
		// The tool's output becomes the failure message.
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	/**
	 * Starts the data receiver stand-in on the loopback port (0: a free one) with this key.
	 */
	public static SdrServer startSdr(int port, File keys, File dataDir) throws Exception {
		SdrServer sdr = new SdrServer(port, keys, STOREPASS, dataDir);
		sdr.start();
		return sdr;
	}

	/**
	 * Starts the data receiver stand-in on a free loopback port with a new key (dir/sdr.p12) and its
	 * data in dir/sdr-data, and points the root at it: its trust store holds the key's certificate,
	 * its ConnectionData the port.
	 */
	public static SdrServer receiverFor(File root, File dir) throws Exception {
		SdrServer sdr = startSdr(0, keys(dir, new File(root, "lib/sdr-trust.jks")), new File(dir, "sdr-data"));
		setKeys(root, "ConnectionData.properties", "portNumber1=" + sdr.getPort(), "portNumber2=" + sdr.getPort());
		return sdr;
	}

	/**
	 * Asks the probe every stepMillis until done takes its answer or timeoutMillis have passed;
	 * returns the last answer.
	 */
	public static <T> T poll(long timeoutMillis, long stepMillis, Probe<T> probe, Predicate<T> done)
			throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		T value;
		// The probe is asked at least once, even with a timeout of 0. The wait can pass the
		// timeout by one step plus one probe. The last answer is returned even if done rejects it,
		// so callers check it.
		while (!done.test(value = probe.get()) && System.currentTimeMillis() < end) {
			Thread.sleep(stepMillis);
		}
		return value;
	}

	/**
	 * Waits until the condition holds or timeoutMillis have passed; returns its last answer.
	 */
	public static boolean await(long timeoutMillis, long stepMillis, Probe<Boolean> condition) throws Exception {
		return poll(timeoutMillis, stepMillis, condition, Boolean::booleanValue);
	}

	/**
	 * Sets the system property back to what it was before a test set it (null: unset).
	 */
	public static void restore(String key, String old) {
		if (old == null)
			System.clearProperty(key);
		else
			System.setProperty(key, old);
	}

	/**
	 * This machine's host name (uname -n), the name bin/mpsa and bin/sacommander give the agent.
	 */
	public static String hostName() throws Exception {
		// This reads a Linux proc file, so it only works on Linux.
		return Files.readString(Paths.get("/proc/sys/kernel/hostname")).trim();
	}

	/**
	 * Runs the root's bin/sacommander, as a user does; returns its exit code.
	 */
	public static int sacommander(File root, String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = new File(root, "bin/sacommander").getPath();
		System.arraycopy(args, 0, cmd, 1, args.length);
		return new ProcessBuilder(cmd).inheritIO().start().waitFor();
	}

	/**
	 * Points this JVM's command line (SaCommander) at the root, as bin/sacommander does.
	 */
	public static void commandLine(File root) throws Exception {
		System.setProperty("mpsa.root", root.getPath());
		System.setProperty("java.rmi.server.hostname", hostName());
		SaLocation.checkEnvironment();
		SaExtensionBroker.install();
	}
}
