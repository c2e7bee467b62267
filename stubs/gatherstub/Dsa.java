// Stand-in for the maker's system data collector "DSA" (the root's bin/dsa runs it), written from
// its caller: dsa/DsaCimXmlInvenotyCollector runs "bin/dsa -d <output dir> -b" (batch) in the bin
// directory, needs exit code 0 and then sends the one <name>_<yyyyMMdd-HHmmss>.xml.gz file it
// finds in the output dir (the date in the name is the collection time) as "application/dsa-data".
// The file is gzipped CIM-XML (CIM DTD 2.0): one INSTANCE per row of each probe of the gatherer
// stand-in (Egather2), of a CIM class per probe, whose PROPERTYs are the row's columns. As DSA
// does, it leaves out the IP addresses when DSA_EXCLUDEIP is set and the software (packages and
// kernel modules) when DSA_EXCLUDEAPPS is set (the collector sets them from InventoryToFilter.properties).
// Progress goes to stdout; errors to stderr with exit code 1.
package gatherstub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class Dsa {

	private static final String[][] CLASSES = { { "SYSTEM_SUMMARY", "CIM_ComputerSystem" },
			{ "PROCESSORS", "CIM_Processor" }, { "MEMORY_STATISTICS", "CIM_Memory" },
			{ "DISK_DRIVES", "CIM_DiskDrive" }, { "MOUNTED_FILESYSTEMS", "CIM_FileSystem" },
			{ "NETWORK_ADDRESSES", "CIM_IPProtocolEndpoint" }, { "RPM_PACKAGES", "CIM_SoftwareIdentity" },
			{ "KERNEL_MODULES", "CIM_SoftwareIdentity" }, { "SYSTEM_CONFIGURATION_OPTIONS", "CIM_Setting" } };

	public static void main(String[] args) throws Exception {
		File dir = null;
		for (int i = 0; i + 1 < args.length; i++)
			if ("-d".equals(args[i]))
				dir = new File(args[i + 1]);
		if (dir == null) {
			System.err.println("Usage: dsa -d <output directory> [-b]");
			System.exit(1);
		}
		dir.mkdirs();
		String host = Egather2.read("/proc/sys/kernel/hostname").replaceAll("[^0-9A-Za-z-]", "-");
		File out = new File(dir, host + "_" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".xml.gz");
		System.out.println("Collecting system data into " + out);
		try (Writer w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(out)), StandardCharsets.UTF_8)) {
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">\n"
					+ "<DECLARATION>\n<DECLGROUP>\n");
			for (String[] c : CLASSES) {
				Egather2 g = new Egather2();
				if (!g.available(c[0]) || ("NETWORK_ADDRESSES".equals(c[0]) && System.getenv("DSA_EXCLUDEIP") != null)
						|| ("CIM_SoftwareIdentity".equals(c[1]) && System.getenv("DSA_EXCLUDEAPPS") != null))
					continue;
				System.out.println("  " + c[0]);
				g.gather(c[0]);
				for (Map<String, String[]> row : g.rows) {
					w.write("<VALUE.OBJECT>\n<INSTANCE CLASSNAME=\"" + c[1] + "\">\n");
					for (Map.Entry<String, String[]> col : row.entrySet())
						w.write("<PROPERTY NAME=\"" + camel(col.getKey()) + "\" TYPE=\""
								+ ("INTEGER".equals(col.getValue()[0]) ? "uint64" : "string") + "\"><VALUE>"
								+ Egather2.escape(col.getValue()[1]) + "</VALUE></PROPERTY>\n");
					w.write("</INSTANCE>\n</VALUE.OBJECT>\n");
				}
			}
			w.write("</DECLGROUP>\n</DECLARATION>\n</CIM>\n");
		} catch (Exception e) {
			System.err.println("dsa: " + e);
			System.exit(1);
		}
		System.out.println("Done.");
	}

	/** SYSTEM_SERIAL_NUMBER -> SystemSerialNumber */
	private static String camel(String column) {
		StringBuilder sb = new StringBuilder();
		for (String part : column.toLowerCase().split("_+"))
			if (!part.isEmpty())
				sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
		return sb.toString();
	}
}
