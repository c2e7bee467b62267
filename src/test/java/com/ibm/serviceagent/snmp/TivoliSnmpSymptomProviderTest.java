/*
 * Writes a temporary root with SnmpSettings pointing at a free UDP port and an alerts file of two
 * items that share one enterprise OID and generic trap 6 but have specific IDs 5 and 6, plus an
 * empty OID mapping. After the provider starts, the test sends v1 traps with specific IDs 7, 5 and
 * 6. The listener must receive DiskFailure and then FanFailure, with trap 7 dropped.
 */
package com.ibm.serviceagent.snmp;

import static com.ibm.serviceagent.TempRoots.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.ibm.serviceagent.provider.Symptom;

/**
 * A v1 trap sent to the listen port of SnmpSettings.properties and matching an item of the alerts
 * file reaches the symptom listener as a symptom of that item's type; one matching no item is
 * dropped.
 */
public class TivoliSnmpSymptomProviderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void matchingTrapBecomesSymptom() throws Exception {
		File properties = new File(tmp.getRoot(), "data" + File.separator + "properties");
		properties.mkdirs();
		System.setProperty("mpsa.root", tmp.getRoot().getPath());
		int port;
		// A UDP socket bound to port 0 gets a free port, which is closed again so the provider can
		// bind it.
		DatagramSocket free = new DatagramSocket(0);
		port = free.getLocalPort();
		free.close();
		write(new File(properties, "SnmpSettings.properties"), "enabled=true\nlistenAddress=127.0.0.1\n"
				+ "listenPort=" + port + "\noidMapping=OidMapping.properties\n"
				+ "alerts=SnmpAlerts.sections\nsnmpTimestamp=20240101000000\n");
		write(new File(properties, "SnmpAlerts.sections"), "[DiskFailure]\n"
				+ "EntrepriseOID=1.3.6.1.4.1.2.6.1\nGenericTrapID=6\nSpecificTrapID=5\n"
				+ "description=Disk failed\n[FanFailure]\nEntrepriseOID=1.3.6.1.4.1.2.6.1\nGenericTrapID=6\n"
				+ "SpecificTrapID=6\ndescription=Fan failed\n");
		write(new File(properties, "OidMapping.properties"), "");

		TivoliSnmpSymptomProvider provider = new TivoliSnmpSymptomProvider();
		provider.startProvider();
		// The queue carries symptoms from the provider's thread to the test thread, which waits on
		// poll.
		final BlockingQueue received = new LinkedBlockingQueue();
		// set after the start: initialize() replaces the listener with its own
		provider.setSymptomListener(symptom -> received.add(symptom));
		try {
			CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port),
					new OctetString("public"));
			target.setVersion(SnmpConstants.version1);
			Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
			snmp.send(trap(7), target);
			snmp.send(trap(5), target);
			snmp.send(trap(6), target);
			// The traps are sent over UDP with no reply expected, so the sender is closed right
			// away.
			snmp.close();

			Symptom symptom = (Symptom) received.poll(60, TimeUnit.SECONDS);
			assertNotNull("no symptom", symptom);
			assertEquals("DiskFailure", symptom.getSymptomId());
			assertEquals("Disk failed", symptom.getDescription());
			// The unit id is the agent address set in each trap.
			assertEquals("127.0.0.1", symptom.getUnitId());
			// the traps are taken in turn: the non-matching one left nothing between these two
			symptom = (Symptom) received.poll(60, TimeUnit.SECONDS);
			assertEquals("FanFailure", symptom.getSymptomId());
		} finally {
			// Stops the provider even when an assertion fails, releasing its port.
			provider.stopProvider();
		}
	}

	private static PDUv1 trap(int specific) {
		PDUv1 trap = new PDUv1();
		trap.setType(PDU.V1TRAP);
		trap.setEnterprise(new OID("1.3.6.1.4.1.2.6.1"));
		trap.setGenericTrap(6);
		trap.setSpecificTrap(specific);
		trap.setAgentAddress(new IpAddress("127.0.0.1"));
		return trap;
	}
}
