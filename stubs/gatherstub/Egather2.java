// Stand-in for the maker's hardware gatherer "egather2" (the root's bin/egather2 runs it), written
// from its callers: egatherer/GathererExec runs "bin/egather2 -mpsa <command>" and reads only what
// it prints (UTF-8; the exit code is not looked at):
//   list_probes                    the ids of the probes this machine can answer, one a line
//   <probe id>                     that probe's inventory: an <InventoryTable name="MPSA_<id>"> of
//                                  <InventoryTableRow>s whose columns are <CHAR|INTEGER name="...">
//                                  elements, as egatherer/GathererContentEngine parses them and
//                                  platform/linux/egatherer/GathererInventoryMapper remaps them
//   install_driver, remove_driver  nothing to do: this gatherer reads /proc and /sys, no driver
// It gathers this machine's data each time it runs:
//   SYSTEM_SUMMARY (read by GathererProvider.collectSystemInfo for IbmSystemInfo) the DMI vendor,
//     model (an IBM "-[TTTTMMM]-" in the product name gives type and model), serial number and
//     BIOS from /sys/class/dmi/id where readable, host name, OS name and kernel version;
//   PROCESSORS, MEMORY_STATISTICS, DISK_DRIVES, MOUNTED_FILESYSTEMS, NETWORK_ADDRESSES from
//     /proc, /sys and the JDK; RPM_PACKAGES from rpm or else dpkg's status file; KERNEL_MODULES
//     and SYSTEM_CONFIGURATION_OPTIONS (kernel command line) where /proc has them.
// Unknown commands: a message on stderr and exit code 2.
package gatherstub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Egather2 {

	static final String[] PROBES = { "SYSTEM_SUMMARY", "PROCESSORS", "MEMORY_STATISTICS",
			"DISK_DRIVES", "MOUNTED_FILESYSTEMS", "NETWORK_ADDRESSES", "RPM_PACKAGES",
			"KERNEL_MODULES", "SYSTEM_CONFIGURATION_OPTIONS" };

	private static final String DMI = "/sys/class/dmi/id/";

	private final PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);

	/** Rows of the table gathered: column name -> {type (CHAR or INTEGER), value}, in column order. */
	final List<Map<String, String[]>> rows = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		if (args.length != 2 || !"-mpsa".equals(args[0])) {
			System.err.println("Usage: egather2 -mpsa list_probes|install_driver|remove_driver|<probe>");
			System.exit(2);
		}
		String cmd = args[1];
		Egather2 g = new Egather2();
		if ("list_probes".equals(cmd)) {
			for (String p : PROBES)
				if (g.available(p))
					g.out.println(p);
		} else if ("install_driver".equals(cmd) || "remove_driver".equals(cmd)) {
			// no driver
		} else if (List.of(PROBES).contains(cmd) && g.available(cmd)) {
			g.gather(cmd);
			g.print("MPSA_" + cmd);
		} else {
			System.err.println("egather2: probe \"" + cmd + "\" unknown or not available here");
			System.exit(2);
		}
	}

	boolean available(String probe) {
		switch (probe) {
		case "RPM_PACKAGES":
			return rpm() != null || new File("/var/lib/dpkg/status").canRead();
		case "KERNEL_MODULES":
			return new File("/proc/modules").canRead();
		case "SYSTEM_CONFIGURATION_OPTIONS":
			return new File("/proc/cmdline").canRead();
		default:
			return true;
		}
	}

	void gather(String probe) throws Exception {
		switch (probe) {
		case "SYSTEM_SUMMARY": systemSummary(); break;
		case "PROCESSORS": processors(); break;
		case "MEMORY_STATISTICS": memory(); break;
		case "DISK_DRIVES": disks(); break;
		case "MOUNTED_FILESYSTEMS": filesystems(); break;
		case "NETWORK_ADDRESSES": network(); break;
		case "RPM_PACKAGES": packages(); break;
		case "KERNEL_MODULES": modules(); break;
		case "SYSTEM_CONFIGURATION_OPTIONS": options(); break;
		}
	}

	private void systemSummary() {
		String product = read(DMI + "product_name");
		Matcher m = Pattern.compile("\\[\\s*(\\w{7}|\\w{4})\\s*\\]").matcher(product);
		String os = osRelease("PRETTY_NAME");
		row();
		col("SYSTEM_VENDOR", read(DMI + "sys_vendor"));
		col("SYSTEM_MODEL", m.find() ? m.group(1) : product);
		col("SYSTEM_PRODUCT_NAME", product);
		col("SYSTEM_SERIAL_NUMBER", read(DMI + "product_serial"));
		col("BIOS_VENDOR", read(DMI + "bios_vendor"));
		col("BIOS_VERSION", read(DMI + "bios_version"));
		col("BIOS_DATE", read(DMI + "bios_date"));
		col("COMPUTER_NAME", read("/proc/sys/kernel/hostname"));
		col("OS_TYPE", os.isEmpty() ? read("/proc/sys/kernel/ostype") : os);
		col("OS_VERSION", read("/proc/sys/kernel/osrelease"));
		col("ARCHITECTURE", System.getProperty("os.arch"));
	}

	private void processors() {
		// x86 names first, then the ARM ones; the current clock speed is left out as it varies
		String[][] keys = { { "VENDOR", "vendor_id", "CPU implementer" },
				{ "MODEL", "model name", "CPU part" }, { "FAMILY", "cpu family", "CPU architecture" },
				{ "STEPPING", "stepping", "CPU revision" }, { "CACHE_SIZE", "cache size", null } };
		for (String block : read("/proc/cpuinfo").split("\n\\s*\n")) {
			Map<String, String> kv = new LinkedHashMap<>();
			for (String line : block.split("\n")) {
				int c = line.indexOf(':');
				if (c > 0)
					kv.put(line.substring(0, c).trim(), line.substring(c + 1).trim());
			}
			if (!kv.containsKey("processor"))
				continue;
			row();
			col("INTEGER", "PROCESSOR", kv.get("processor"));
			for (String[] k : keys) {
				String v = kv.containsKey(k[1]) ? kv.get(k[1]) : kv.get(k[2]);
				if (v != null)
					col(k[0], v);
			}
		}
	}

	private void memory() {
		Map<String, Long> mi = new TreeMap<>();
		for (String line : read("/proc/meminfo").split("\n")) {
			String[] f = line.split("[:\\s]+");
			if (f.length >= 2)
				mi.put(f[0], Long.parseLong(f[1]) * ("kB".equals(f.length > 2 ? f[2] : "") ? 1024 : 1));
		}
		long total = mi.getOrDefault("MemTotal", 0L);
		long free = mi.getOrDefault("MemAvailable", mi.getOrDefault("MemFree", 0L));
		memoryRow("Memory", total, free);
		memoryRow("Swap", mi.getOrDefault("SwapTotal", 0L), mi.getOrDefault("SwapFree", 0L));
	}

	private void memoryRow(String type, long total, long free) {
		row();
		col("TYPE", type);
		col("LOAD", (total == 0 ? 0 : Math.round(100.0 * (total - free) / total)) + "%");
		col("INTEGER", "TOTAL__BYTES", String.valueOf(total));
		col("INTEGER", "FREE__BYTES", String.valueOf(free));
	}

	private void disks() {
		String[] names = new File("/sys/block").list();
		if (names == null)
			return;
		java.util.Arrays.sort(names);
		for (String n : names) {
			if (n.matches("(loop|ram|zram|dm-|md).*"))
				continue;
			String d = "/sys/block/" + n + "/";
			row();
			col("DEVICE", "/dev/" + n);
			col("VENDOR", read(d + "device/vendor"));
			col("MODEL", read(d + "device/model"));
			col("INTEGER", "SIZE__BYTES", String.valueOf(Long.parseLong("0" + read(d + "size")) * 512));
			col("REMOVABLE", "1".equals(read(d + "removable")) ? "yes" : "no");
		}
	}

	private void filesystems() {
		List<String> blockFs = new ArrayList<>();
		for (String line : read("/proc/filesystems").split("\n"))
			if (!line.startsWith("nodev"))
				blockFs.add(line.trim());
		Map<String, String[]> mounts = new TreeMap<>();
		for (String line : read("/proc/mounts").split("\n")) {
			String[] f = line.split(" ");
			if (f.length >= 3 && (blockFs.contains(f[2]) || "/".equals(f[1])))
				mounts.put(unescape(f[1]), new String[] { unescape(f[0]), f[2] });
		}
		for (Map.Entry<String, String[]> e : mounts.entrySet()) {
			File mp = new File(e.getKey());
			row();
			col("MOUNT_POINT", e.getKey());
			col("DEVICE", e.getValue()[0]);
			col("CAPACITY", mp.getTotalSpace() + " bytes");
			col("FREE_SPACE", mp.getUsableSpace() + " bytes");
			col("FILE_SYSTEM", e.getValue()[1]);
		}
	}

	private void network() throws Exception {
		Map<String, NetworkInterface> ifs = new TreeMap<>();
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			ifs.put(ni.getName(), ni);
		for (NetworkInterface ni : ifs.values()) {
			byte[] mac = ni.getHardwareAddress();
			if (mac != null && mac.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (byte b : mac)
					sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
				addressRow(ni, "link", sb.toString(), null);
			}
			for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
				InetAddress a = ia.getAddress();
				String host = a.getHostAddress().replaceAll("%.*", "");
				addressRow(ni, a.getAddress().length == 4 ? "inet" : "inet6", host,
						String.valueOf(ia.getNetworkPrefixLength()));
			}
		}
	}

	private void addressRow(NetworkInterface ni, String family, String address, String prefix) {
		row();
		col("INTERFACE", ni.getName());
		col("FAMILY", family);
		col("ADDRESS", address);
		if (prefix != null)
			col("INTEGER", "PREFIX_LENGTH", prefix);
	}

	private void packages() throws Exception {
		Map<String, String> pk = new TreeMap<>();
		String rpm = rpm();
		if (rpm != null) {
			for (String line : run(rpm, "-qa", "--queryformat", "%{NAME}\\t%{VERSION}-%{RELEASE}\\n").split("\n"))
				if (line.indexOf('\t') > 0)
					pk.put(line.substring(0, line.indexOf('\t')), line.substring(line.indexOf('\t') + 1));
		}
		if (pk.isEmpty()) {
			for (String para : read("/var/lib/dpkg/status").split("\n\n")) {
				Matcher n = Pattern.compile("(?m)^Package: (.*)$").matcher(para);
				Matcher v = Pattern.compile("(?m)^Version: (.*)$").matcher(para);
				if (para.contains("Status: install ok installed") && n.find() && v.find())
					pk.put(n.group(1), v.group(1));
			}
		}
		for (Map.Entry<String, String> e : pk.entrySet()) {
			row();
			col("NAME", e.getKey());
			col("VERSION", e.getValue());
		}
	}

	private void modules() {
		// modules.dep names each module's file below /lib/modules/<kernel>
		String base = "/lib/modules/" + read("/proc/sys/kernel/osrelease") + "/";
		Map<String, String> files = new TreeMap<>();
		for (String line : read(base + "modules.dep").split("\n")) {
			int c = line.indexOf(':');
			if (c > 0) {
				String f = line.substring(0, c);
				String n = new File(f).getName().replaceAll("\\.ko.*", "").replace('-', '_');
				files.put(n, base + f);
			}
		}
		for (String line : read("/proc/modules").split("\n")) {
			String[] f = line.split(" ");
			if (f[0].isEmpty())
				continue;
			String file = files.get(f[0]);
			String version = read("/sys/module/" + f[0] + "/version");
			row();
			col("NAME", f[0]);
			col("PATH", file == null ? "unknown" : new File(file).getParent());
			col("VERSION", version.isEmpty() ? read("/sys/module/" + f[0] + "/srcversion") : version);
			if (f.length > 1)
				col("INTEGER", "SIZE", f[1]);
		}
	}

	private void options() {
		for (String opt : read("/proc/cmdline").split("\\s+")) {
			if (opt.isEmpty())
				continue;
			row();
			col("TEXT", opt);
		}
	}

	// --- helpers ---

	private void row() {
		rows.add(new LinkedHashMap<>());
	}

	private void col(String name, String value) {
		col("CHAR", name, value);
	}

	private void col(String type, String name, String value) {
		rows.get(rows.size() - 1).put(name, new String[] { type, value == null ? "" : value });
	}

	private void print(String table) {
		// the rows start on a line of their own: the engine's cursor skips a row that is the
		// table's very first child node
		out.println("<InventoryTable name=\"" + table + "\">");
		for (Map<String, String[]> r : rows) {
			out.println(" <InventoryTableRow>");
			for (Map.Entry<String, String[]> c : r.entrySet()) {
				String t = c.getValue()[0];
				out.println("  <" + t + " name=\"" + c.getKey() + "\">" + escape(c.getValue()[1]) + "</" + t + ">");
			}
			out.println(" </InventoryTableRow>");
		}
		out.println("</InventoryTable>");
	}

	static String escape(String s) {
		return s.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]", "").replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The file's text, trimmed; "" if it is missing or unreadable. */
	static String read(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
		} catch (Exception e) {
			return "";
		}
	}

	private static String osRelease(String key) {
		Matcher m = Pattern.compile("(?m)^" + key + "=\"?([^\"\n]*)\"?$").matcher(read("/etc/os-release"));
		return m.find() ? m.group(1) : "";
	}

	/** /proc/mounts writes blanks and the like in octal ("\040"). */
	private static String unescape(String s) {
		Matcher m = Pattern.compile("\\\\([0-7]{3})").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 8))));
		return m.appendTail(sb).toString();
	}

	private static String rpm() {
		for (String p : new String[] { "/bin/rpm", "/usr/bin/rpm" })
			if (new File(p).canExecute())
				return p;
		return null;
	}

	private static String run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		StringBuilder sb = new StringBuilder();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;)
				sb.append(line).append('\n');
		}
		p.waitFor();
		return sb.toString();
	}
}
