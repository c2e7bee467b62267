// Stand-in for the SNMP toolkit's session to one agent, written from its caller in this project
// (Pollsnmp); the SNMP work is done by snmp4j.
package com.tivoli.snmp;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.snmp4j.CommunityTarget;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP v1 session, community "public", to the agent on port 161 of a host (or on the port given as
 * "host:port"). It runs the pollers added to it, each at its own interval.
 */
public class SnmpSession {

	private final Snmp snmp;
	private final CommunityTarget target;
	private final Timer timer = new Timer("SnmpSession", true);
	/** SnmpPoller -> its TimerTask. */
	private final HashMap tasks = new HashMap();

	private SnmpSession(Snmp snmp, CommunityTarget target) {
		this.snmp = snmp;
		this.target = target;
	}

	public static SnmpSession open(String host) throws IOException {
		int port = 161;
		int colon = host.indexOf(':');
		if (colon > 0 && colon == host.lastIndexOf(':')) {
			port = Integer.parseInt(host.substring(colon + 1));
			host = host.substring(0, colon);
		}
		CommunityTarget target = new CommunityTarget(
				new UdpAddress(InetAddress.getByName(host), port), new OctetString("public"));
		target.setVersion(SnmpConstants.version1);
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		snmp.listen();
		return new SnmpSession(snmp, target);
	}

	/**
	 * Starts polling at once and then every interval; name is the source the poller's action
	 * gets.
	 */
	public synchronized void add(final SnmpPoller poller, final String name) {
		TimerTask task = new TimerTask() {
			public void run() {
				poller.poll(snmp, target, name);
			}
		};
		tasks.put(poller, task);
		timer.schedule(task, 0, poller.interval.millis);
	}

	public synchronized void remove(SnmpPoller poller) {
		TimerTask task = (TimerTask) tasks.remove(poller);
		if (task != null) {
			task.cancel();
		}
	}

	public synchronized void close() {
		timer.cancel();
		try {
			snmp.close();
		} catch (IOException e) {
			// the socket is dropped either way
		}
	}
}
