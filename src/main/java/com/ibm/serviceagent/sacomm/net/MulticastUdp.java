package com.ibm.serviceagent.sacomm.net;

/**
 * MPSA UDP Communication class for MulticastUdpClient and MulticastUdpServer
 *
 * 
 */
public interface MulticastUdp
{
	// DF and DT use different multicast groups and ports
	public final static int DF_DISCOVERY = 0;
	public final static int DT_DISCOVERY = 1;
	
	/**
	 * DF and DT use separate groups and ports, so each discovery only reaches its own listeners.
	 */
	public final static String DF_MULTICAST_GROUP = "239.1.2.3";
	public final static int DF_MULTICAST_PORT = 5557;
	
	/**
	 * Requests are SaUdpProtocol objects; responses are plain strings.
	 */
	public final static SaUdpProtocol DF_LOOKUP_REQ = new SaUdpProtocol("DF_LOOKUP_REQ");
	public final static String DF_LOOKUP_RES = "DF_LOOKUP_RES";
	
	public final static String DT_MULTICAST_GROUP = "239.1.2.4";
	public final static int DT_MULTICAST_PORT = 5558;
	
	public final static SaUdpProtocol DT_LOOKUP_REQ = new SaUdpProtocol("DT_LOOKUP_REQ");
	public final static String DT_LOOKUP_RES = "DT_LOOKUP_RES";
	
	// TTL of 1 keeps the multicast constrained to only the current subnet.
	public final static int TTL = 1;

	// lookup timeout in milliseconds
	public final static long LOOKUP_TIMEOUT = 35000;
}
