// Stand-in for the Windows dialer service ("SaDialerService", DialerService.exe) the agent's
// Windows dialer talks to (drcomm/dialer/SaDialerController over TCP on this host, port
// portNumber of IgnPort.properties; platform/win32/dialer/AttNetDialer), written from that
// client. It answers the hello, acknowledges the settings, and on a dial reports the connection
// up (status 2600) at once: no modem is dialled and the link is this host's own network. With
// noCarrier set every dial ends in status 2999 with error 600 (GENERIC_RAS). A break reports
// 2800.
//
//   java -cp 'target/classes:target/lib/*' modem.DialerService <port> [nocarrier]
package modem;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class DialerService extends Thread {

	private final ServerSocket server;
	private volatile boolean noCarrier;
	private int status = 2100;
	private int error = 0;
	private int dials = 0;

	public static void main(String[] args) throws Exception {
		DialerService service = new DialerService(Integer.parseInt(args[0]));
		service.setNoCarrier(args.length > 1 && "nocarrier".equals(args[1]));
		System.out.println("Dialer service stand-in on " + service.server.getLocalSocketAddress());
		service.run();
	}

	/**
	 * @param port port on the local host's address (the one the client connects to)
	 */
	public DialerService(int port) throws Exception {
		server = new ServerSocket(port, 5, InetAddress.getLocalHost());
		setDaemon(true);
	}

	public void setNoCarrier(boolean noCarrier) {
		this.noCarrier = noCarrier;
	}

	/**
	 * @return the dials asked for so far
	 */
	public synchronized int getDials() {
		return dials;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws Exception {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				serve(s.getInputStream(), s.getOutputStream());
			} catch (Exception e) {
				// the client went away; wait for the next one
			}
		}
	}

	/**
	 * One client: each read is one request (the client waits for the answer before it sends
	 * the next), a command byte and, for a setting, its text.
	 */
	private void serve(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[1024];
		int n = in.read(buf);
		if (n <= 0 || !"SaDialerService: HELLO".equals(new String(buf, 0, n, StandardCharsets.US_ASCII))) {
			return;
		}
		out.write("HELLO: SaDialerService".getBytes(StandardCharsets.US_ASCII));
		out.flush();
		while ((n = in.read(buf)) > 0) {
			byte cmd = buf[0];
			String data = new String(buf, 1, n - 1, StandardCharsets.US_ASCII);
			byte[] reply;
			synchronized (this) {
				switch (cmd) {
				case 2: // dial
					dials++;
					status = noCarrier ? 2999 : 2600;
					error = noCarrier ? 600 : 0;
					System.out.println("dial " + dials + ": " + (noCarrier ? "NO CARRIER" : "connected"));
					reply = new byte[] { 3, 1 };
					break;
				case 4: // break
					status = 2800;
					error = 0;
					System.out.println("line dropped");
					reply = new byte[] { 5, 1 };
					break;
				case 6: // status
					reply = new byte[] { 7, (byte) (status >> 8), (byte) status, (byte) (error >> 8), (byte) error };
					break;
				default: // 12..18: a setting
					if (cmd < 12 || cmd > 18) {
						return;
					}
					System.out.println("setting " + cmd + " = " + (cmd == 14 ? "****" : data));
					reply = new byte[] { 19, 1 };
				}
			}
			out.write(reply);
			out.flush();
		}
	}
}
