package com.ibm.serviceagent.extensions.atm;

import com.ibm.serviceagent.ei.FlowCursor;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.valves.ValveBase;

/**
 * Valve that claims requests under the ATM virtual root for the default service when no service
 * has been chosen yet.
 */
public class AtmPathMapper extends ValveBase {

   // -------------------------------- //
   // static method and class fields 
   // -------------------------------- //

   /**
    * Internal serialversion UID
    */
   final static long serialVersionUID = 10000L;

   /**
    * COPYRIGHT NOTICE
    */
   private final static String COPYRIGHT = "(C) Copyright Sample Works 2004.";
 
   
   // ----------------------- //
   // derived classes fields 
   // ----------------------- // 
   
   protected AtmExtensionInfo atmInfo;
   protected String defaultService;
   
  
   /**
    * Constructor
    */
   public AtmPathMapper() throws Exception {
      
      // create/load the ATM control file
      atmInfo = new AtmExtensionInfo();
   }
   
   // ----------------- //
   // methods (public)
   // ----------------- //

   public String getDefaultService() {
      return defaultService;
   }
   
   public void setDefaultService(String service) {
      defaultService = service;
   }
   
   /**
    * Routes requests under the ATM virtual root to the default service,
    * keeping the remainder of the path as the ATM path info.
    */
   public void invoke(MessageContext ctx, FlowCursor cursor)
      throws ServiceFault
   {
      // An already chosen service name is left alone, so mapping done by earlier valves takes
      // priority.
      if (ctx.getServiceName() == null) {
        String root = atmInfo.getVirtualRoot();
        String path = ctx.getStringProperty(
                 MessageContext.MC_REQUEST_PATH, "/");
        // The trailing-slash test keeps a sibling such as "/atmx" from matching a root of "/atm";
        // "/atm" and "/atm/..." both match.
        if (path.equals(root)
                 || path.startsWith(root + "/")) {
        ctx.setServiceName(defaultService);
        // Example: with root "/atm", the path "/atm/I_1" gives the path info "/I_1", and "/atm"
        // gives "".
        ctx.setProperty(
                 "atm.pathInfo", path.substring(root.length()));
        }
      }
      // The next valve is always invoked, whether or not the path matched.
      cursor.invokeNext(ctx);
   }

}
