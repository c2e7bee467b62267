package com.ibm.serviceagent.services.connection.http;

import com.ibm.serviceagent.connection.HttpServerConnection;
import com.ibm.serviceagent.connection.StreamConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

/** HTTP Server Connection.
  */
public class HttpServerConnectionImpl implements HttpServerConnection
{
	static final long serialVersionUID = 10000L;

	/**
	 * The request line and headers are read here, so an instance only exists for a parsed request.
	 * On any read or parse failure the stream connection is closed before the exception
	 * propagates.
	 */
	public HttpServerConnectionImpl(StreamConnection c) throws IOException
	{
		connection = c;
		try {
			in = new BufferedInputStream(c.openInputStream());
			out = new ByteArrayOutputStream(); //Buffer output
			parseRequest();
		}
		catch (IOException e) {
			try { c.close(); }
			catch (IOException ignore) { }
			throw e;
		}
		// Nothing is committed yet, so this only empties the output buffer and response headers
		// and cannot throw.
		reset();
	}//HttpServerConnectionImpl

	public String getMethod()
	{
		return method;
	}//getMethod

	public Properties getRequestHeaders()
	{
		return reqHeaders;
	}//getRequestHeaders

	public String getRequestURI()
	{
		return uri;
	}//getRequestURI

	public Properties getResponseHeaders()
	{
		return resHeaders;
	}//getResponseHeaders

	public String getVersion()
	{
		return version;
	}//getVersion

	public InputStream openInputStream() throws IOException
	{
		return in;
	}//openInputStream

	public OutputStream openOutputStream() throws IOException
	{
		return out;
	}//openOutputStream

	public void close() throws IOException
	{
		connection.close();
	}//close

	public String getQueryString()
	{
		return query;
	}//getQueryString

	/**
	 * Allowed only before sendReply. After the reply is committed it throws IllegalStateException.
	 */
	public void reset()
	{
		if (committed)
			throw new IllegalStateException("Response has already been committed!");
		out.reset();
		resHeaders.clear();
	}//reset

	public boolean isCommitted()
	{
		return committed;
	}//isCommitted

	/**
	 * The reply can be sent once. The status line, headers and everything buffered in the output
	 * stream go out together, and a null reason text becomes "Unknown".
	 */
	public void sendReply(int code, String line) throws IOException
	{
		if (committed)
			throw new IllegalStateException("Response has already been committed!");
		if (line == null)
			line = "Unknown";
		write(connection.openOutputStream(), code, line);
	}//sendReply

	protected void parseRequest() throws IOException
	{
		//Read request line
		String reql = readLine(in);
		logger.finer("Read HTTP request line: " + reql);
		try {
			// The line needs two spaces. "get /a?b=1 HTTP/1.1" gives method GET, uri /a, query
			// b=1, version HTTP/1.1. A missing space, or a null line at end of stream, throws here
			// and becomes an IOException. Query stays null when there is no '?'.
			int p = reql.indexOf(' ');
			method = reql.substring(0, p).toUpperCase();
			int q = reql.indexOf(' ', p + 1);
			String id = reql.substring(p + 1, q);
			version = reql.substring(q + 1);
			//Now extract uri and query string
			p = id.indexOf('?');
			if (p > -1) {
				uri = id.substring(0, p);
				query = id.substring(p + 1);
			}
			else
				uri = id;
		}
		catch (RuntimeException e) {
			throw new IOException("Request line could not be parsed!");
		}
		//Parse header lines
		while (true) {
			//Read header line
			String l = readLine(in);
			logger.finer("Read HTTP request header: " + l);
			//Break on end of stream or blank line separating headers from body
			if (l == null || l.length() == 0)
				break;
			int c = l.indexOf(':');
			//Skip a line that is not a header (e.g. a folded continuation line)
			if (c < 0)
				continue;
			// Names keep their case as sent and values are trimmed. A repeated header keeps only
			// its last value.
			reqHeaders.put(l.substring(0, c).trim(), l.substring(c + 1).trim());
		}
	}//parseRequest

	protected void write(OutputStream output, int code, String msg) throws IOException
	{
		//Output the response line
		String resl = "HTTP/1.1 " + code + " " + msg;
		// getBytes uses the platform default charset.
		output.write(resl.getBytes());
		output.write(CRLF);
		logger.finer("Writing HTTP response line: " + resl);
		//Get output bytes
		byte[] body = out.toByteArray();
		//Output common headers
		//Set the content length
		resHeaders.setProperty("Content-length", String.valueOf(body.length));
		//Set the connection
		resHeaders.setProperty("Connection", "close");
		// Content-length and Connection were just set, replacing any caller value under the same
		// key. Header order follows Properties iteration, not insertion.
		Iterator names = resHeaders.keySet().iterator();
		while (names.hasNext()) {
			String name = (String)names.next();
			String header = name + ": " + resHeaders.get(name);
			logger.finer("Writing HTTP response header: " + header);
			output.write(header.getBytes());
			output.write(CRLF);
		}
		//Output blank line that separates header from body
        output.write(CRLF);
		//Set the response as committed
		committed = true;
		// committed is already true, so a failure while writing the body still blocks a second
		// reply.
		logger.finer("Writing " + body.length + " bytes of HTTP response body!");
		//Write the body
		output.write(body);
		output.flush();
	}//write

	/** Read a line of the request terminated by <code>LF</code>.
	  */
	public static String readLine(InputStream in) throws IOException
	{
		// CR bytes are dropped wherever they occur, so CRLF and bare LF both end a line. Each byte
		// becomes one char.
		StringBuffer buf = new StringBuffer();
		while (true) {
			//Read next char
			int i = in.read();
			//End of stream
			if (i == -1) {
				// A final unterminated line is returned. Null means the stream ended with nothing
				// read, while a blank line returns an empty string.
				if (buf.length() > 0)
					break;
				//Nothing read
				return null;
			}
			//Line terminator
			if (i == LF)
				break;
			if (i != CR)
				buf.append((char)i);
		}
		return buf.toString();
	}//readLine
	protected Properties reqHeaders = new Properties();
	protected String method;
	protected String uri;
	protected String version;
	protected String query;

	protected Properties resHeaders = new Properties();
	protected boolean committed = false;
	protected StreamConnection connection;
	protected InputStream in;
	protected ByteArrayOutputStream out;
	private static final byte CR = 0x0D;
	private static final byte LF = 0x0A;
	private static final byte[] CRLF = { CR, LF };
	private static Logger logger = Logger.getLogger("HttpServerConnectionImpl");
}//HttpServerConnectionImpl
