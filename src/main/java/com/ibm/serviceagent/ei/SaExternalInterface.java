package com.ibm.serviceagent.ei;

import com.ibm.serviceagent.service.SaServices;
import com.ibm.serviceagent.services.ei.ExternalInterfaceService;

/**
 * The SaExternalInterface class provides a facade to the ExternalInterface
 * services available in this service provider. 
 *
 */
public final class SaExternalInterface {

  /**************************************************************************
   * VARIABLES                                                              *
   **************************************************************************/
  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  static final long serialVersionUID = 10000L;

  static Class externalInterfaceServiceClass;


  /**************************************************************************
   * INTERFACE METHODS                                                      *
   **************************************************************************/
  /**
   * Return the default external interface service for this service agent.
   *
   * @return the default service instance for the external interface
   *         registered in this service agent.
   */
  public static ExternalInterfaceService getService() {
    // The service class is resolved lazily and cached in a static field. Concurrent first calls
    // may each resolve it, and that is harmless because every call yields the same class.
    Class clazz =externalInterfaceServiceClass != null
       ? externalInterfaceServiceClass 
       : (externalInterfaceServiceClass = classForName( "com.ibm.serviceagent.services.ei.ExternalInterfaceService" ));
    // Each call asks SaServices for the instance; only the Class lookup is cached here.
    return (ExternalInterfaceService)SaServices.getServiceInstance( clazz );
  }


  /**
   * Return the array of external interface server names currently available
   * in this od this service agent service.
   *
   * @return The arry of server names or an empty arry if there is not any
   *         server available.
   */
  public static String[] getServerNames() {
     return getService().getServerNames();
  }


  /**
   * Return the external interface server instance matching the name specified by
   * the argument if this name is registered to the ExternalInterfaceService
   * running in this service agent.
   *
   * @param name The name of the external interface server to be returned.
   *
   * @return The Server instance matching the specified name or null if there 
   *         is not any server instance matching the argument.
   */
  public static Server getServer( String name ) {
     return getService().getServer( name );
  }


  /**
   * Loads the named class, turning a ClassNotFoundException into a
   * NoClassDefFoundError.
   */
  static Class classForName( String name ) {
    try {
       // Turning a ClassNotFoundException into an Error means callers of getService cannot catch a
       // missing service class as a checked exception.
       return Class.forName( name );
    } catch( ClassNotFoundException cnfex ) {
       throw new NoClassDefFoundError( cnfex.getMessage());
    }
  }
}
