// Stand-in for the maker's system log program "sysevent" (the root's bin/sysevent runs it), written
// from its caller: platform/linux/syslog/SyslogLogger runs
//   bin/sysevent -t warning|error "<message>"
// with the message in double quotes (a quote in it escaped as \"), and looks only at the exit code.
// It hands the message to this machine's system log with "logger" (tag sysevent, priority
// user.warning or user.err); where there is no system log to take it (logger missing or failing),
// it appends "<yyyy-MM-dd HH:mm:ss> <type>: <message>" to <mpsa.root>/data/log/sysevent.log.
// Exit code 0 when the message was written, 1 on wrong arguments or when it could not be.
package sysevent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SysEvent {

	public static void main(String[] args) {
		if (args.length != 3 || !"-t".equals(args[0]) || !("warning".equals(args[1]) || "error".equals(args[1]))) {
			System.err.println("usage: sysevent -t warning|error \"message\"");
			System.exit(1);
		}
		String type = args[1];
		String message = args[2];
		if (message.length() >= 2 && message.startsWith("\"") && message.endsWith("\"")) {
			message = message.substring(1, message.length() - 1).replace("\\\"", "\"");
		}
		if (toSystemLog(type, message)) {
			return;
		}
		File log = new File(System.getProperty("mpsa.root", "."), "data/log/sysevent.log");
		log.getParentFile().mkdirs();
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + type + ": " + message + "\n";
		try (OutputStream out = new FileOutputStream(log, true)) {
			out.write(line.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.err.println("sysevent: cannot write " + log + ": " + e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * @return true if logger took the message
	 */
	private static boolean toSystemLog(String type, String message) {
		String priority = "error".equals(type) ? "user.err" : "user.warning";
		try {
			Process p = new ProcessBuilder("logger", "--socket-errors=on", "-t", "sysevent", "-p", priority, "--", message)
					.redirectErrorStream(true).start();
			p.getInputStream().readAllBytes();
			return p.waitFor() == 0;
		} catch (IOException | InterruptedException e) {
			return false;
		}
	}
}
