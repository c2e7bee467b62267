package com.ibm.serviceagent.connection;

import com.ibm.serviceagent.service.SaServices;
import com.ibm.serviceagent.services.connection.ConnectionService;

import java.io.IOException;

/**
 * <p>
 * Shortcuts to the <code>ConnectionService</code>, the basis for any connection e.g. socket, stream, etc.
 * To access the underlying resource of a connection, call the specific methods of the
 * interfaces it implements:  Connection, InputStreamConnection, OutputStreamConnection, and StreamConnection.
 * </p>
 * <p>
 * Example:
 * <pre>
 * Connection c = null;
 * OutputStream o = null;
 * InputStream i = null;
 *
 * String scheme = "serversocket://";
 * String connectionParams = ";port=36001";
 * String uri = scheme + connectionParams;
 *
 * ConnectionService service = SaConnection.getService();
 *
 * if (service != null)
 * {
 *      try
 *      {
 *          c = service.open(uri);
 *
 * 		    if (c != null)
 *          {
 *              o = ((OutputStreamConnection)c).openOutputStream();
 *              i = ((InputStreamConnection)c).openInputStream();
 *
 *              ...for example, transfer data with peer connection:
 *
 *              o.write();
 *              ...
 *              i.read();
 *              ...
 *          }
 *      }
 *      catch (IOException ioe)
 *      {
 *          ...do error handling here...
 *      }
 *      finally
 *      {
 *          if (c != null)
 *          {
 *              c.close();
 *          }
 *      }
 * }
 * </pre>
 * </p>
 */
public final class SaConnection
{
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * This class is not Serializable, so the field has no effect on serialization.
     */
    static final long serialVersionUID = 10000L;

    /******************************************************************************/
    /**************** START SHORTCUT METHODS ON CONNECTION SERVICES ***************/
    /******************************************************************************/


    /**
     * Return the ConnectionService.
     *
     * @return Returns the ConnectionService.
     */
    public static ConnectionService getService()
    {
        // The service is looked up by its interface class, and the class object is cached after
        // the first call. The result is whatever SaServices returns, so callers should check for
        // null as in the example above.
        return (ConnectionService) SaServices.getServiceInstance(
                                         connectionServiceClass == null ? connectionServiceClass = loadClass("com.ibm.serviceagent.services.connection.ConnectionService") : connectionServiceClass);
    }

    /**
     * @see com.ibm.serviceagent.services.connection.ConnectionService#open(String)
     */
    public static Connection open(String uri) throws IOException
    {
        // Calls through getService without a null check, so a missing service surfaces as a
        // NullPointerException here.
        return getService().open(uri);
    }

    /**
     * Lazily filled cache of the ConnectionService class object.
     */
    static Class connectionServiceClass;

    /**
     * Loads the named class, turning a missing class into a NoClassDefFoundError.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // The checked exception is rethrown as an unchecked error, keeping getService free of
            // a throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
