import com.tivoli.snmp.PollingAction;

/**
 * This class has a handle method that will be called by the poller.
 */
class MyAction implements PollingAction
{
  /**
   * Pairs newvalues[i] with oldvalues[i], so oldvalues must be at least as long as newvalues or
   * the loop throws.
   */
  public void handle(Object thesource, Object[] newvalues, Object[] oldvalues, long timestamp) {
    System.out.println("Data received for " + thesource);
    for (int i =0; i < newvalues.length; i++) {
      System.out.println("\tnew value = " + newvalues[i] + "\told value = " + oldvalues[i]);
    }
  }
}
