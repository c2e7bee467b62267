package com.ibm.serviceagent.ei;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A MessageContext is an object containing all required information for an 
 * exchange of the message between an incoming connector and an engine.
 *
 */
public class MessageContext {

  /**************************************************************************
   *                                                                        *
   * VARIABLE DEFINITIONS                                                   * 
   *                                                                        *
   **************************************************************************/
  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  // Variables
  public static String MC_REQUEST_PATH = "mc.requestPath";

  /**************************************************************************
   *                                                                        *
   * VARIABLE DEFINITIONS                                                   * 
   *                                                                        *
   **************************************************************************/
  protected String         transportName; 
  protected String         serviceName; 
  protected Principal      principal; 
  protected String         userName; 
  protected String         credentials; 
  protected Engine         engine; 
  protected Message        requestMsg; 
  protected Message        responseMsg; 
  protected Map            properties   = new HashMap();

  static final long serialVersionUID = 10000L;
  
  /***************************************************************************
   *                                                                         *
   *                                                                         *
   * PUBLIC SPEC IMPLEMENTATION                                              *
   *                                                                         *
   *                                                                         *
   ***************************************************************************/
  
  /**
   * Get the transport method name used by the external connector to dispatch
   * this request.
   *
   * @return The transport name used to dispatch this request.
   */
  public String getTransportName() {
     return transportName;
  }


  /**
   * Set the transport name used to access this flow. 
   *
   * @param The name of the transport node in the engine.
   */
  public void setTransportName( String name ) {
     this.transportName = name;
  }


  /**
   * Get the name of the service used to process the incoming request in
   * this message context.
   *
   * @return The name of the service available in the external interface.
   */
  public  String getServiceName() {
     return serviceName;
  }


  /**
   * Set the name of the service used to process the incoming request in
   * this message context. 
   *
   * @param The name of the service available in the external interface.
   */
  public void setServiceName( String name ) {
     this.serviceName = name;
  }


  /**
   * Get the engine component to be used to process the current invoke.
   *
   * @return the engine object to be used to process this message invocation.
   */
  public Engine getEngine() {
     return engine;
  }


  /**
   * Set the engine component to be used to process the current invoke. This 
   * method is invoked by internal processes so usually it's not invoked by
   * application code.
   *
   * @param engine Engine object to be associated to this request.
   */
  public void setEngine( Engine engine ) {
     this.engine = engine;
  }


  /**
   * Get the principal instance associated to this context for authenticated 
   * requests.
   *
   * @return The user principal associated to this request or null if the
   *         request is not authenticated. 
   */
  public Principal getUserPrincipal() {
     return principal;
  }


  /**
   * Sets the principal instance associated to this context for authenticated 
   * requests.
   *
   * @param principal Principal object associated to this context or null if
   *                  the context is being anonymouslly invoked.
   */
  public void setUserPrincipal( Principal principal ) {
     this.principal = principal;
  }


  /**
   * Get the user name associated o this context for authenticated requests.
   *
   * @return The user name associated to this request or null if the context
   *         is being anonymouslly invoked.
   */
  public String getUserName() {
     return userName;
  }


  /**
   * Sets the user name associated o this context for authenticated requests.
   *
   * @param name The user name associated to this request or null if the 
   *             context is being anonymouslly invoked.
   */
  public void setUserName( String name ) {
     this.userName = name;
  }


  /**
   * Get the user credentials associated o this context for authenticated 
   * requests.
   *
   * @return The user credentials as a string for this authenticated request
   *         or null if the context is being anonymouslly invoked.
   */
  public String getUserCredentials() {
     return credentials;
  }


  /**
   * Set the user credentials associated o this context for authenticated 
   * requests.
   *
   * @param creds The user credentials as a string associated to this request 
   *              or null if the context is being anonymouslly invoked.
   */
  public void setUserCredentials( String creds ) {
     this.credentials = creds;
  }


  /**
   * Get the request message that is being handled by this context.
   *
   * @return The request Message object to be handled by this context.
   */
  public Message getRequestMessage() {
     return requestMsg;
  }


  /**
   * Get the response message processed by this context.
   *
   * @return The response Message object generated by this context.
   */
  public Message getResponseMessage() {
     return responseMsg;
  }


  /**
   * Set the request message that is processed by this context.
   *
   * @param The request message to be processed by this context.
   */
  public void setRequestMessage( Message messageRequest ) {
     this.requestMsg = messageRequest;
  }


  /**
   * Set the response message that is processed by this context.
   *
   * @param The response message processed by this context. 
   */
  public void setResponseMessage( Message messageResponse ) {
     this.responseMsg = messageResponse;
  }


  /**
   * Set a property value stored in this object that can be used to process
   * this context.
   *
   * @param name The string name of the property in this context.
   * @param value The value of the property within this context.
   */
  public void setProperty( String name, Object value ) {
    // Keys and values may be null because the backing map is a HashMap. No synchronisation is
    // done, so a context should be used by one thread at a time.
    properties.put( name, value );
  }


  /**
   * Get the specified property value naned with the given key.
   *
   * @param name The name of the property to be accessed in this context.
   *
   * @return The value of the property as an object or null if there is not
   *         such property.
   */
  public Object getProperty( String name ) {
     return properties.get( name );
  }


  /**
   * Checks if there is an specified property value naned with the given key.
   *
   * @param name The name of the property to be accessed in this context.
   *
   * @return true if the context contains this value or false otherwise.
   */
  public boolean containsProperty( String name ) {
     return properties.containsKey( name );
  }


  /**
   * Removes the specified property stored within this context.
   *
   * @param name The name of the property to be accessed in this context.
   */
  public void removeProperty( String name ) {
     properties.remove( name );
  }


  /**
   * Get the specified property value naned with the given key as a string.
   * This method is convenience facility to return the property associated to
   * this message context as a string value.
   *
   * @param name The name of the property to be accessed in this context.
   * @param def The default value to be returned in case the property in null
   *            or it is in an invalid format. 
   *
   * @return The value of the property as a string.
   */
  public String getStringProperty( String name, String def ) {
     // Gets the property
     Object o =getProperty( name );

     // Checks for null
     if( o instanceof String ) return (String)o;

     // Returns default
     return def;
  }


  /**
   * Set a string value for the specified property stored in this object 
   * that can be used to process this context.
   *
   * @param name The string name of the property in this context.
   * @param value The value of the property within this context as a 
   *              string object.
   */
  public void setStringProperty( String name, String value ) {
     setProperty( name, value ); 
  }
 
 
  /**
   * Get the specified property value naned with the given key as an integer.
   * This method is convenience facility to return the property associated to
   * this message context as an integer value.
   *
   * @param name The name of the property to be accessed in this context.
   * @param def The value returned in case the property is not found or
   *            it is not a valid integer.
   *
   * @return The value of the property as an integer or the default value if
   *         the property is not int or it does not exist.
   */
  public int getIntProperty( String name,int def ) {
     // Integer values are returned directly and strings are parsed. Any other type, or an
     // unparsable string such as "12a", yields def.
     Object o = getProperty( name );
     if( o instanceof Integer ) 
        return ((Integer)o).intValue();

     if( o instanceof String ) {
       try {
          return Integer.parseInt((String)o);
       } catch( NumberFormatException nfex ) {
       }
     }
     return def;
  }


  /**
   * Set an integer value for the specified property stored in this object 
   * that can be used to process this context.
   *
   * @param name The string name of the property in this context.
   * @param value The value of the property within this context as an integer
   *              object.
   */
  public void setIntProperty( String name, int value ) {
     setProperty( name,  new Integer(value) );
  }


  /**
   * Get the specified property value naned with the given key as a boolean.
   * This method is convenience facility to return the property associated to
   * this message context as a boolean value.
   *
   * @param name The name of the property to be accessed in this context.
   * @param def The value returned in case the property not found or if the
   *            property doesn't hold a valid boolean.
   *
   * @return The value of the property as a boolean or the default value if
   *         the property does not exist or it is not of valid type.
   */
  public boolean getBooleanProperty( String name, boolean def ) {

     // Gets the property
     Object o =getProperty( name );

     // Performs various checks
     if( o instanceof Boolean ) 

        // Simple case
        return ((Boolean)o).booleanValue();

     // Only TRUE/YES/1 and FALSE/NO/0 are recognised, case-insensitively. Anything else, for
     // example "on", yields def.
     if( o instanceof String ) {

        // Extended string case 
        String s =(String)o;

        // Performs various checks
        if(  "TRUE".equalsIgnoreCase(s) || 
             "YES" .equalsIgnoreCase(s) || 
             "1"   .equalsIgnoreCase(s)) return true;

        if(  "FALSE".equalsIgnoreCase(s) || 
             "NO"   .equalsIgnoreCase(s) || 
             "0"    .equalsIgnoreCase(s)) return false;

     }

     // Returns default case
     return def;
  }


  /**
   * Set a boolean property value stored in this object that can be used to 
   * process this context.
   *
   * @param name The string name of the property in this context.
   * @param value The value of the property within this context.
   */
  public void setBooleanProperty( String name, boolean value ) {
    setProperty( name, new Boolean( value ));
  }


  /**
   * Return the array of strings containing the names of properties currently 
   * assigned to this context.
   *
   * @return The string array containing all the property names of this 
   *         context.
   */ 
  public String[] getPropertyNames() {
     // The array is a snapshot taken at call time, so later property changes do not alter it.
     Set keys =properties.keySet();
     return (String[]) keys.toArray( new String[keys.size()]);
  }
  

  /**
   * Return a string representation of this object.
   *
   * @return The string representation of this object.
   */
  public String toString() {
     StringBuffer s = new StringBuffer();
     s.append( super.toString());
     s.append( " [ transport=" + getTransportName());
     s.append( ", service="    + getServiceName());
     s.append( ", user="       + getUserName());
     // Credentials are masked so they never end up in logs
     s.append( ", credentials="+ (getUserCredentials() == null ? null : "****"));
     // Property values are printed verbatim, so anything secret stored as a property will appear
     // in this output.
     s.append( ", properties=" + properties);
     return s.toString();
  }


}
