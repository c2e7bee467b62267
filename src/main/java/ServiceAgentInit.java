import com.ibm.serviceagent.MpsaControl;
import com.ibm.serviceagent.enrollment.IbmSystemInfo;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.extension.SaExtensionBroker;

/*
 * Creates the Service Agent system info objects and writes the control file
 * with the stop-forever setting turned off.
 */

public class ServiceAgentInit
{
  public static void main(String[] args)
  {
    try {
      // the system info provider (IbmSystemInfo's detection) is a plugin
      SaExtensionBroker.install();
      // Constructed only for their side effects
      new MpsaSystemInfo();
      new IbmSystemInfo();

      // The control file is written only after both info objects are built; an exception from
      // either skips it.
      MpsaControl mpsac = new MpsaControl();
      mpsac.setStopForever("no");
      mpsac.writeFile();

      System.out.println("Service Agent initialization complete");
    } catch (Exception e) {
      System.out.println("Service Agent initialization failed: " + e);
    }
  }
}
