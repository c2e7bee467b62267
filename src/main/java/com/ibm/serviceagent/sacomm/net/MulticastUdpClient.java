package com.ibm.serviceagent.sacomm.net;

import com.ibm.serviceagent.sacomm.da.DaThread;
import com.ibm.serviceagent.sacomm.df.DfThread;
import com.ibm.serviceagent.sacomm.dt.DtThread;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.logging.Logger;

/**
 *  Class MulticastClient does a UDP multicasting lookup request with it's
 *  lookup() method.  It expects either a Datagram response or a time out
 *  in case no Df or Dt is running.
 *  <p>
 * 
 */
public class MulticastUdpClient implements MulticastUdp
{
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	
	private static Logger logger = Logger.getLogger("MulticastUdpClient");
	
	/**
     *  constructor
     * 
     *  @param group internet address of calling group
     *  @param port for UDP to use in communication
     *  @param ttl for UDP to use in multicasting 
     *  @param request UDP multicast request
     */
	public MulticastUdpClient(InetAddress group, int port, int ttl, SaUdpProtocol request)
	{
		init(group, port, ttl, request);
	}
	
	/**
     *  constructor
     * 
     *  @param group address of calling group
     *  @param port for UDP to use in communication
     *  @param ttl for UDP to use in multicasting 
     *  @param request UDP multicast request
     */
	public MulticastUdpClient(String group, int port, int ttl, SaUdpProtocol request) throws UnknownHostException
	{
		init(InetAddress.getByName(group), port, ttl, request);
	}
	
	/**
     *  constructor
     *  this constructor defaults ttl = 1
     * 
     *  @param group internet address of calling group
     *  @param port for UDP to use in communication
     *  @param request UDP multicast request
     */
	public MulticastUdpClient(InetAddress group, int port, SaUdpProtocol request)
	{
		// TTL 1 keeps the multicast on the local subnet, matching MulticastUdp.TTL.
		init(group, port, 1, request);
	}
	
	/**
     *  constructor
     *  this constructor defaults ttl = 1
     * 
     *  @param group address of calling group
     *  @param port for UDP to use in communication
     *  @param request UDP multicast request
     */
	public MulticastUdpClient(String group, int port, SaUdpProtocol request) throws UnknownHostException
	{
		init(InetAddress.getByName(group), port, 1, request);
	}

	/**
     *  constructor
     * 
     *  @param saThread a DaThread object that will be using the discovery protocol.
     */
	public MulticastUdpClient(SaThread saThread) throws UnknownHostException
	{
		// only a DA looks up the DF by UDP Multicasting
		if (saThread instanceof DaThread)
		{
			// The DF group, port and TTL 1 are used regardless of any setters called later.
			init(InetAddress.getByName(MulticastUdp.DF_MULTICAST_GROUP), MulticastUdp.DF_MULTICAST_PORT, 1,
					 MulticastUdp.DF_LOOKUP_REQ);
		}
		else if ((saThread instanceof DfThread) || (saThread instanceof DtThread))
		{
			throw new IllegalArgumentException("DF and DT are not Discovery Clients");
		}
		else
		{
				// A null saThread fails both instanceof tests, so getClass() throws
				// NullPointerException here.
				throw new IllegalArgumentException("Uknown SaThread type: " + saThread.getClass());
		}

	}

	/**
     *  used by constructors to initialize data members
     * 
     *  @param group address of our calling group
     *  @param port for UDP to use in communication
     *  @param ttl for UDP to use in multicasting 
     *  @param request UDP multicast request
     */
	private void init(InetAddress group, int port, int ttl, SaUdpProtocol request)
	{
		this.groupInetAddress = group;
		this.port = port;
		this.ttl = ttl;
		this.request = request;
	}
	
	/**
	 * calls MultiCastUpdClient.lookup(times out after:MulticastUdp.LOOKUP_TIMEOUT)
	 * 
	 * @return SaUdpProtocol that contains a Df or Dt RMI url
	 * @throws IOException
	 */
	public SaUdpProtocol lookup() throws IOException
	{
		// The default is 35000 ms.
		return lookup(MulticastUdp.LOOKUP_TIMEOUT);
	}

	/**
	 * return the UDP lookup response from a Df or Dt, or null if no response
	 * arrives within timeout milliseconds or receiving fails
	 *
	 * @param timeout in milliseconds
	 * @return SaUdpProtocol that contains a Df or Dt RMI url
	 * @throws IOException
	 */
	public SaUdpProtocol lookup(long timeout) throws IOException
	{
		// IOExceptions from socket setup and sends propagate. Receive or parse failures end the
		// lookup with null instead.
		try
		{
			// The socket binds the same port it sends to and joins the group, so it also receives
			// its own request. That is why echoes are filtered below.
			socket = new MulticastSocket(port);
			socket.setTimeToLive(ttl);
			// set an rcv time out
			socket.setSoTimeout(soTimeOut);
			socket.joinGroup (groupInetAddress);

			// build and send lookup request, allow to be sent multiple times.
			DatagramPacket reqPacket = request.getDatagramPacket(groupInetAddress, port);
			logger.fine("sending request: " + request);
			socket.send(reqPacket);
			
			// The deadline is only checked after each pass, so a lookup can overrun timeout by up
			// to one soTimeOut. For example, 35000 ms with the 5000 ms receive timeout ends near
			// 40000 ms.
			boolean timeout_expiried = false;
			SaUdpProtocol response = null;
			// One packet buffer is reused for every receive.
			DatagramPacket receivedPacket = SaUdpProtocol.getDatagramPacket();
			
			// get response to out lookup message
			for (long start = System.currentTimeMillis(); !timeout_expiried; timeout_expiried = ((System.currentTimeMillis() - start) > timeout))
			{
				try
				{
					// Blocks at most soTimeOut ms. SocketTimeoutException is an
					// InterruptedIOException and is caught below.
					socket.receive(receivedPacket);
					// A packet that cannot be parsed falls into the generic catch and ends the
					// lookup.
					response = new SaUdpProtocol(receivedPacket);
					logger.fine("received " + response);

					// if we receive our own broadcast packet request ignore it
					// and try again.
					if (request.equals(response))
						continue;

					// For an echoed request, continue still runs the deadline update in the for
					// header.
					return response;
				}
				catch(InterruptedIOException iioe)
				{
					// send out another datagram to see if multicast works this time
					logger.fine("sending request: " + request);
					// Each receive timeout resends the request, once per soTimeOut.
					socket.send(reqPacket);
					continue;
				}
				catch (Exception ie)
				{
					// any other error ends the lookup
					break;
				}
			}
		}
		finally
		{
			// leave group and close socket regardless of exceptions and/or return
			try { socket.leaveGroup(groupInetAddress); } catch (Exception _e_) {}
			// Exceptions are swallowed, so cleanup never replaces the returned value or an
			// exception thrown by setup.
			try { socket.close(); } catch (Exception _e_) {}
		}
		
		// reached on time out or receive error
		return null;
	}

	/**
	 * Each lookup replaces this field, so one instance must not run lookups concurrently.
	 */
	protected MulticastSocket socket = null;

	// request protocol 
	private SaUdpProtocol request = null;
	private InetAddress groupInetAddress;
	private int port;
	private int ttl;

	// receive() time out in milliseconds; on time out the request is sent again
	private int soTimeOut = 5000;

	public SaUdpProtocol getRequest() { return request;	}
	public void setRequest(SaUdpProtocol request) { this.request = request; }

	public InetAddress getGroupInetAddress() { return this.groupInetAddress; }

	public void setGroupInetAddress(InetAddress group) { this.groupInetAddress = group; }

	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }

	public int getTtl() { return ttl; }
	public void setTtl(int ttl) { this.ttl = ttl; }

	public int getSoTimeOut() { return soTimeOut; }
	/**
	 * Only applied when the next lookup creates its socket, and it also sets the resend interval.
	 */
	public void setSoTimeout(int time_out) { soTimeOut = time_out; }

}
