/*
 * Runs Pollsnmp against an snmp4j agent that answers GET requests on loopback, and checks its
 * printed output. Each GET returns a value that grows with every request, so each poll sees a
 * change. Standard output is captured while main runs, then searched for the expected change
 * lines.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Pollsnmp against an SNMP agent on loopback (snmp4j answering GETs): both OIDs are polled and
 * each change is printed with the new and the old value.
 */
public class PollsnmpTest {

	/** GETs answered so far, per OID: uptime 1 s per GET, the counter 1000 octets per GET. */
	private int upTimeGets;
	private int octetGets;

	@Test
	public void printsChangedValuesOfBothOids() throws Exception {
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
		Snmp agent = new Snmp(transport);
		agent.addCommandResponder(new CommandResponder() {
			public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
				// Cloning keeps the request id and bindings, so the response matches its request.
				PDU response = (PDU) event.getPDU().clone();
				response.setType(PDU.RESPONSE);
				for (VariableBinding vb : response.getVariableBindings()) {
					if (vb.getOid().equals(new OID("1.3.6.1.2.1.1.3.0"))) {
						// TimeTicks count hundredths of a second, so the first GET gives 100
						// (0:00:01.00) and the second gives 200 (0:00:02.00).
						vb.setVariable(new TimeTicks(100L * ++upTimeGets));
					} else {
						vb.setVariable(new Counter32(1000L * ++octetGets));
					}
				}
				try {
					event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
							event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(),
							response, event.getMaxSizeResponsePDU(), event.getStateReference(),
							new StatusInformation());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		agent.listen();
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Pollsnmp.main(new String[] { "127.0.0.1:" + transport.getListenAddress().getPort() });
		} finally {
			System.setOut(stdout);
			agent.close();
		}
		String text = out.toString();
		assertTrue(text, text.contains("poller number 1\n\tnew value = 0:00:01.00\told value = null"));
		assertTrue(text, text.contains("poller number 1\n\tnew value = 0:00:02.00\told value = 0:00:01.00"));
		assertTrue(text, text.contains("poller number 2\n\tnew value = 2000\told value = 1000"));
	}
}
