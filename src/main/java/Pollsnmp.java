import com.tivoli.snmp.PollingInterval;
import com.tivoli.snmp.SnmpAPI;
import com.tivoli.snmp.SnmpPoller;
import com.tivoli.snmp.SnmpSession;
import com.tivoli.snmp.SnmpV1API;
import com.tivoli.snmp.SomeChanged;

/**
 * This example uses an SnmpPoller to poll 2 OIDs.
 */
public class Pollsnmp
{
  private static final String COPYRIGHT =
"\nLicensed Materials - Property of IBM\n" +
"\n" +
"5698-TKS\n" +
"\n" +
"Copyright IBM Corp. 1999, 2001 All Rights Reserved\n" +
"\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  /**
   * Here is the main method.  It takes the hostname to the agent as a command
   * line parameter.
   */
  public static void main(String args[]) {
    // Exactly one argument, the agent hostname, is accepted; any other count prints usage and
    // exits without opening a session.
    if (args.length != 1) {
      System.err.println("Usage: java Pollsnmp <hostname>");
      return;
    }

    //initialize SNMP api.  Look at the API for any customizations.
    //Initialize must be called before any calls to the SNMP API
    SnmpSession s=null;
    try {
      // Initialization comes before the session is opened, because the SNMP API must be
      // initialized before any other call to it.
      SnmpAPI.initialize();
      // On failure the session stays null and main returns, so the pollers below are never created
      // with a missing session.
      s=SnmpSession.open(args[0]);
    } catch (Exception e) {
      System.out.println("Exception caught: " + e.toString());
      return;
    }

    // The two OID arrays are polled by separate pollers so each can run on its own interval.
    String[] oids = { "1.3.6.1.2.1.1.3.0" };
    String[] oids2 = { "1.3.6.1.2.1.2.2.1.10.1" };
    new SomeChanged();
    MyAction action = new MyAction();
    // Polls every 1000 ms; the second poller uses 4000 ms, so over the 12 s sleep it fires about a
    // quarter as often.
    PollingInterval i = new PollingInterval(1000);
    SnmpPoller poller = new SnmpPoller(i, oids, true, action, null, null);

    //Here is a second SnmpPoller that will set a different call-back interval.
    PollingInterval i2 = new PollingInterval(4000);
    SnmpPoller poller2 = new SnmpPoller(i2, oids2, true, action, null, null);

    //Add the pollers to the session
    s.add(poller, "poller number 1");
    s.add(poller2, "poller number 2");

    // The main thread sleeps 12000 ms while the pollers call MyAction.handle; an interruption just
    // ends the wait early.
    try {
      Thread.sleep(12000);
    } catch (InterruptedException ignore) {
    }

    System.out.println("\n\nStopping pollers");
    // Pollers are removed before the session is closed and the API terminated, so no callback runs
    // against a closed session.
    s.remove(poller);
    s.remove(poller2);

    //clean up connections
    s.close();
    SnmpV1API.terminate();
    System.out.println("Done");
  }

}
