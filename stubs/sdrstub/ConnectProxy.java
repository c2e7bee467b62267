// Stand-in for the HTTPS proxy of the user's network (ConnectionData httpsProxyHost/httpsProxyPort,
// gui/ProxyTester), written from this project's callers: utils/PingCheck tunnels its HTTPS
// request through the proxy with CONNECT. It takes CONNECT only, on a loopback port, asks for no
// proxy login, and prints each tunnel it opens.
//
//   java -cp 'target/classes:target/lib/*' sdrstub.ConnectProxy <port>
package sdrstub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ConnectProxy {

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("CONNECT proxy listening on " + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
		while (true) {
			Socket client = server.accept();
			new Thread(() -> tunnel(client)).start();
		}
	}

	private static void tunnel(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			OutputStream out = c.getOutputStream();
			// the request line and headers, up to the empty line
			StringBuilder head = new StringBuilder();
			int b;
			while (head.indexOf("\r\n\r\n") < 0 && (b = in.read()) >= 0) {
				head.append((char) b);
			}
			String[] request = head.toString().split("\r\n")[0].split(" ");
			if (request.length < 2 || !"CONNECT".equals(request[0])) {
				out.write("HTTP/1.0 405 Only CONNECT\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			int colon = request[1].lastIndexOf(':');
			Socket target;
			try {
				target = new Socket(request[1].substring(0, colon), Integer.parseInt(request[1].substring(colon + 1)));
			} catch (IOException e) {
				System.out.println("CONNECT " + request[1] + ": " + e);
				out.write("HTTP/1.0 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			System.out.println("CONNECT " + request[1]);
			try (Socket t = target) {
				out.write("HTTP/1.0 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				Thread up = new Thread(() -> copy(in, t));
				up.start();
				copy(t.getInputStream(), out);
				c.shutdownOutput();
				up.join();
			}
		} catch (Exception e) {
			System.out.println("tunnel ended: " + e);
		}
	}

	private static void copy(InputStream from, Socket to) {
		try {
			copy(from, to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed
		}
	}

	private static void copy(InputStream from, OutputStream to) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = from.read(buf)) >= 0;) {
			to.write(buf, 0, n);
			to.flush();
		}
	}
}
