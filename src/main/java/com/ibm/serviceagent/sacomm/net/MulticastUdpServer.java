package com.ibm.serviceagent.sacomm.net;

import com.ibm.serviceagent.sacomm.da.DaThread;
import com.ibm.serviceagent.sacomm.df.DfThread;
import com.ibm.serviceagent.sacomm.dt.DtThread;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.logging.Logger;

/**
 * Class MulticastUdpServer starts a new thread and sends a UDP
 * packet upon receiving a lookup request.
 * <p>
 * 
 */

public class MulticastUdpServer extends Thread implements MulticastUdp
{
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	
	private static Logger logger = Logger.getLogger("MulticastUdpServer");

	private InetAddress groupInetAddress;
	private int port;
	private int ttl;

	/**
	 * Volatile so that shutdownRequest, called from another thread, sees the socket that run
	 * created.
	 */
	protected volatile MulticastSocket socket = null;

	// lookup request to answer and the response sent for it
	private SaUdpProtocol request;
	private SaUdpProtocol response;

	/**
	 * Volatile because shutdownRequest writes it on another thread and the receive loop reads it.
	 */
	private volatile boolean shutdownRequested = false;
	
	/**
     *  used by constructors to initialize data members
     * 
     *  @param group address of calling group
     *  @param port for UDP to use in communication
     *  @param ttl for UDP to use in multicasting 
     *  @param request UDP multicast request
     *  @param response UDP multicast response to incoming request
     */
    private void init(InetAddress group, int port, int ttl, SaUdpProtocol request, SaUdpProtocol response)
    {
    	this.groupInetAddress = group;
    	this.port = port;
    	this.ttl = ttl;
    	this.request = request;
    	this.response = response;
    }
    
	/**
     *  constructor
     *  this constructor defaults ttl = 1
     * 
     *  @param group address of calling group
     *  @param port for UDP to use in communication
     *  @param request UDP multicast request
     *  @param response UDP multicast response to incoming request
     */
    public MulticastUdpServer(InetAddress group, int port, SaUdpProtocol request, SaUdpProtocol response)
    {
    	// A TTL of 1 keeps the multicast packets on the local subnet.
    	init(group, port, 1, request, response);
    }
    
	/**
     *  constructor
     *  this constructor defaults ttl = 1
     * 
     *  @param group address of calling group
     *  @param port for UDP to use in communication
     *  @param request UDP multicast request
     *  @param response UDP multicast response to incoming request
     */
    public MulticastUdpServer(String group, int port, SaUdpProtocol request, SaUdpProtocol response) throws UnknownHostException
    {
    	init(InetAddress.getByName(group), port, 1, request, response);
    }
    
    /**
     *  constructor
     * 
     *  @param saThread a DfThread or a DtThread object needing request/response protocol.
     */
	public MulticastUdpServer(SaThread saThread) throws UnknownHostException
	{
		// only DF and DT answer UDP Multicast lookups
		if (saThread instanceof DfThread)
		{
			// The response carries this thread's RMI URL, so a lookup answer tells the requester
			// where to connect.
			init(InetAddress.getByName(MulticastUdp.DF_MULTICAST_GROUP), MulticastUdp.DF_MULTICAST_PORT, 1, 
					MulticastUdp.DF_LOOKUP_REQ, new SaUdpProtocol(MulticastUdp.DF_LOOKUP_RES, saThread.getRmiUrl()));
		}
		else if (saThread instanceof DtThread)
		{
			init(InetAddress.getByName(MulticastUdp.DT_MULTICAST_GROUP), MulticastUdp.DT_MULTICAST_PORT, 1, 
					MulticastUdp.DT_LOOKUP_REQ, new SaUdpProtocol(MulticastUdp.DT_LOOKUP_RES, saThread.getRmiUrl()));
		}
		else if (saThread instanceof DaThread)
		{
			throw new IllegalArgumentException("DA system does not support multicasting"); 
		}
		else
		{
				throw new IllegalArgumentException("Unkown type: " + saThread);
		}

	}

	/**
     *  thread start() calls this method
     */
	public void run()
	{
		try
		{
			// The same port is used to listen for requests and to address replies.
			socket = new MulticastSocket(port);
			socket.setTimeToLive(ttl);

			socket.joinGroup(groupInetAddress);

			while(true)
			{
				// This also covers a shutdown requested before the socket existed. Nothing closed
				// the socket then, but the flag stops the loop before the first receive.
				if(shutdownRequested)
					break;

				try
				{
					DatagramPacket receivedPacket = SaUdpProtocol.getDatagramPacket();
					socket.receive(receivedPacket);

					SaUdpProtocol received = new SaUdpProtocol(receivedPacket);
					logger.fine("UDP received: " + received);

					// Only an exact lookup request is answered. Any other packet is ignored,
					// including the replies this server sends to the group.
					if (request.equals(received))
					{
						// The reply goes to the group address and port, not to the sender, so
						// every member listening there receives it.
						DatagramPacket replyPacket = response.getDatagramPacket(groupInetAddress, port);
						socket.send(replyPacket);
						logger.fine("UDP response sent: " + response.toString());
					}
				}
				catch(Exception e_)
				{
					// A receive cut off by shutdownRequest closing the socket lands here, and the
					// loop then sees the flag and exits. Other errors are logged and the loop
					// keeps serving.
					logger.warning("MulticastUdpServer exception: " + e_.toString());
				}
			}
		}
		catch(Exception e_)
		{
			// Reached when the socket cannot be opened or the group cannot be joined; the thread
			// ends without serving.
			logger.severe("Can't start MulticastUdpServer: " + e_.toString());
		}
		finally
		{
			// leave group and close socket regardless of exceptions.
			try { if (socket != null) socket.leaveGroup(groupInetAddress); } catch (Exception _e_) {}
			try { if (socket != null) socket.close(); } catch (Exception _e_) {}
		}
		
	}

	public void shutdownRequest()
	{
		shutdownRequested = true;
		// closing the socket unblocks a pending receive so the loop can exit
		MulticastSocket s = socket;
		if (s != null)
			s.close();
	}

	public InetAddress getGroupInetAddress() { return groupInetAddress; }

	public int getPort() { return port; }

	public int getTtl() { return ttl; }

}
