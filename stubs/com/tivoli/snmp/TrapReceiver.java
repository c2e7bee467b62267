// Stand-in for the SNMP toolkit's trap receiver, written from its caller in this project
// (snmp/TivoliSnmpSymptomProvider); the SNMP work is done by snmp4j.
package com.tivoli.snmp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Vector;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Receives SNMP v1 and v2c traps on a UDP port of all local addresses and hands each one to the
 * subscribers whose filter accepts it. The port is bound when the receiver is built; running it
 * starts the listening (snmp4j's own daemon thread then receives) and, like a receiving loop,
 * returns only when terminate() has closed it, so the running thread keeps a JVM alive.
 */
public class TrapReceiver implements Runnable {

	private final Snmp snmp;
	/** Subscribers, each {TrapListener, TrapFilter}, in subscription order. */
	private final Vector subscribers = new Vector();
	private boolean terminated;

	public TrapReceiver(int port) throws IOException {
		snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("0.0.0.0/" + port)));
		snmp.addCommandResponder(new CommandResponder() {
			public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
				PDU pdu = event.getPDU();
				if (pdu.getType() == PDU.V1TRAP || pdu.getType() == PDU.TRAP) {
					event.setProcessed(true);
					deliver(new SnmpTrap(pdu, ((IpAddress) event.getPeerAddress()).getInetAddress()));
				}
			}
		});
	}

	public void run() {
		try {
			snmp.listen();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		synchronized (this) {
			while (!terminated) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * The listener gets every trap for which filter.filter() returns true; a null filter lets
	 * all traps through. Both are called on the receiving thread, one trap at a time.
	 */
	public void subscribe(TrapListener listener, TrapFilter filter) {
		subscribers.add(new Object[] { listener, filter });
	}

	public void terminate() throws IOException {
		snmp.close();
		synchronized (this) {
			terminated = true;
			notifyAll();
		}
	}

	private synchronized void deliver(SnmpTrap trap) {
		for (int i = 0; i < subscribers.size(); i++) {
			Object[] subscriber = (Object[]) subscribers.get(i);
			TrapFilter filter = (TrapFilter) subscriber[1];
			if (filter == null || filter.filter(trap)) {
				((TrapListener) subscriber[0]).handle(trap);
			}
		}
	}
}
