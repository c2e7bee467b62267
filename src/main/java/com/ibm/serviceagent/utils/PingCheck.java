package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.drcomm.dialer.ConnectionData;
import com.ibm.serviceagent.drcomm.dialer.SaDialerController;
import com.ibm.serviceagent.exceptions.DrTransactionException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.Security;
import java.util.logging.Logger;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * This class connects to the sdr website and gets a reply back.
 *
 */
public class PingCheck implements SaConstants
{
	 private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";
	
    
     /**
      * JVM security properties for the DNS cache: how long successful and failed lookups are
      * cached, in seconds.
      */
     public static final String NETWORKADDRESSCACHETTL = "networkaddress.cache.ttl";
     public static final String NETWORKADDRESSCACHENEGATIVETTL = "networkaddress.cache.negative.ttl";
    
     /**
      * Restored in finally when the property had no value before the call; -1 caches successful
      * lookups forever, and failed ones are cached for 10 seconds.
      */
     public static final String DEF_NETWORKADDRESSCACHETTL = "-1";
     public static final String DEF_NETWORKADDRESSCACHENEGATIVETTL = "10";
     
     public static final String HTTPSPROXYHOST = "https.proxyHost";
     public static final String HTTPSPROXYPORT = "https.proxyPort";
     
    /**
     * The ping request sent to the SDR server
     */
    private static final String PING_XML =   "<?xml version=\"1.0\"?>"
                                                   + "<!DOCTYPE sessionless-sdr-request-v2 SYSTEM \"sessionless-sdr-request-v2.dtd\">"
                                                   + "<sessionless-sdr-request-v2>"
                                                   + "<ping/>"
                                                   + "</sessionless-sdr-request-v2>"; 
    
    /**
     * This method sends a ping request to the SDR server over HTTPS without
     * proxy authentication.
     */
    public static void pingSdr(boolean useProxy, String proxyHost, String proxyPort,
    	    			String urlProtocol, String urlHost, int urlPort, String urlFile,
    	    			boolean followRedirects, String trustStoreFile)
    	    		throws DrTransactionException, IOException, IllegalArgumentException, Exception
    {
        // Delegates with proxy authentication off and no username or password.
        pingSdr(useProxy, proxyHost, proxyPort, urlProtocol, urlHost, urlPort, urlFile,
            followRedirects, trustStoreFile, false, null, null);
    }
    
    public static void pingSdr(boolean useProxy, String proxyHost, String proxyPort,
		    			String urlProtocol, String urlHost, int urlPort, String urlFile,
		    			boolean followRedirects, String trustStoreFile,
		    			boolean proxyAuthentication, String proxyUsername, String proxyPassword)
		    		throws DrTransactionException, IOException, IllegalArgumentException, Exception
    {
        // Encoded with the platform default charset.
        sendToSdr(PING_XML.getBytes(), useProxy, proxyHost, proxyPort, urlProtocol, urlHost, urlPort,
            urlFile, followRedirects, trustStoreFile, proxyAuthentication, proxyUsername, proxyPassword);
    }

    /**
     * This method posts a sessionless-sdr-request-v2 request body to the SDR server over HTTPS
     * and returns the reply. Used for the ping and by drcomm.DrSender.
     *
     * @return the reply XML from the SDR server
     * @throws IOException if the server cannot be reached
     * @throws Exception if the server answers with an error response code
     */
    public static String sendToSdr(byte[] requestBody, boolean useProxy, String proxyHost, String proxyPort,
		    			String urlProtocol, String urlHost, int urlPort, String urlFile,
		    			boolean followRedirects, String trustStoreFile,
		    			boolean proxyAuthentication, String proxyUsername, String proxyPassword)
		    		throws DrTransactionException, IOException, IllegalArgumentException, Exception
    {
        HttpURLConnection urlc = null;

        //snapshot the current values in the security properties 
        final String netCache = Security.getProperty(NETWORKADDRESSCACHETTL);
        // Either value is null when unset; finally then restores the DEF_ value instead.
        final String netCacheNegative = Security.getProperty(NETWORKADDRESSCACHENEGATIVETTL);
        
        //set the security properties we want to use here and ONLY here
        Security.setProperty(NETWORKADDRESSCACHETTL,"0");  //every lookup we want to be not from the cache.
        // Security properties are JVM-wide, so lookups in other threads also skip the cache until
        // finally restores them.
        Security.setProperty(NETWORKADDRESSCACHENEGATIVETTL,"0");  //every lookup on bad name we want to be not from the cache.
            
        //set the default logger to SA
        System.setProperty("org.apache.commons.logging.Log","com.ibm.serviceagent.utils.HttpClientLogWrapper");
                
        // set the log level to what caller is using
        System.setProperty("org.apache.commons.logging.simplelog.defaultlog", HttpClientLogWrapper.getLogLevel());

        // A new client per call, so no connection or proxy state is shared between calls.
        final HttpClient httpclient = new HttpClient();

        PostMethod post = null ;
        String sReply=null;

		// Stays null, so the proxy credentials below are registered for any realm and the NT
		// domain is the empty string.
		String proxyRealm = null;

    	  // Validation is inside the try, so a bad argument still restores the security properties
    	  // changed above.
    	  try
    	  {
              //check the the parameter values are valid
              
              if (null == urlProtocol)
              {
                  throw new IllegalArgumentException("urlProtocol cannot be null");
              }
              
              if (null == urlHost)
              {
                  throw new IllegalArgumentException("urlHost cannot be null");
              }
              
              if (null == urlFile)
              {
                  throw new IllegalArgumentException("urlFile cannot be null");
              }
              
              if (null == trustStoreFile)
              {
                  throw new IllegalArgumentException("trustStoreFile cannot be null");
              }
              
              //check that the port values are valid
              if( (useProxy) && !isValidPortNumber(proxyPort)) 
              {
                  // The proxy port is checked only when a proxy is used, and it must parse to a
                  // value from 1 to 65535.
                  throw new IllegalArgumentException("Invalid proxy port: "+proxyPort );
              }
                
              // set the certificate store to be used
              System.setProperty("javax.net.ssl.trustStore", trustStoreFile);
              
              //put the IBM SSL protocol in the list of protocol handler.
              System.setProperty("java.protocol.handler.pkgs","com.ibm.net.ssl.internal.www.protocol");
 
              //construct the url to connect to (always https)
              final String sdrServer = new StringBuffer(50)
                 .append("https").append("://")
                 .append(urlHost).append(":")
                 .append(urlPort).append(urlFile)
                 .toString();
                   
              //set the timeout time to 120 seconds, values inparm in milliseconds
              httpclient.setTimeout(120000);
              // setTimeout is the socket read timeout and setConnectionTimeout the connect
              // timeout; 120000 ms is two minutes for each.
              httpclient.setConnectionTimeout(120000);
                  
              //should we use the proxy
                   if (useProxy)
                   {
                       //we are using a proxy
                       post = new PostMethod(sdrServer);
                   	
                       //set the proxy in the httpclient
                       httpclient.getHostConfiguration().setProxy(proxyHost,parseStrAsInt(proxyPort,8080));
                       
                       //Should we use proxy authentication
					   if (proxyAuthentication) {
						   //send the credentials preemptively
						   httpclient.getState().setAuthenticationPreemptive(true);
						   
                       	   Credentials defaultcreds = new UsernamePasswordCredentials(proxyUsername, proxyPassword);
                       	   // set the username and password for the proxy before we attempt to connect
                       	   httpclient.getState().setProxyCredentials(proxyRealm, proxyHost, defaultcreds);
                       	   
                       	   // auth on the proxy using NT credentials
                       	   httpclient.getState().setProxyCredentials(proxyRealm,proxyHost,new NTCredentials(proxyUsername,proxyPassword,proxyHost,(proxyRealm == null) ? "" : proxyRealm));						   
					   }
                       
                   }
                   else
                   {
                       //we are NOT using a proxy
                       post = new PostMethod(sdrServer);
                   }
                       
                       
               // no redirects: commons-httpclient 3.1 refuses to follow them for a POST
               // (setFollowRedirects(true) throws IllegalArgumentException there)

               // be lenient with malformed responses
               post.setStrictMode(false);
   
               InputStream is = new ByteArrayInputStream(requestBody);
               
               post.setRequestBody(is);
               
               post.setRequestHeader("User-Agent", UserAgent.getUserAgent());

               // setup variables in HTTP header
               post.setRequestHeader("Content-type", "application/octet-stream");
               post.setRequestHeader("X-XML-Character-Encoding", "UTF8");
               post.setRequestHeader("X-XML-Document-Name", "sessionless-sdr-request-v2");

               // execute the SDR request
               int iResponseCode  = -1;
               
                 // An unreachable server throws IOException here; finally still releases the
                 // connection and restores the properties.
                 iResponseCode = httpclient.executeMethod(post);
     
                 switch (iResponseCode) {
                     case HttpURLConnection.HTTP_OK:
                     // 100 is accepted like 200. Every other code, including other 2xx codes,
                     // reaches the default branch and throws.
                     case org.apache.commons.httpclient.HttpStatus.SC_CONTINUE:
                       
                         // SDR response received.  Read it in.
                         sReply = post.getResponseBodyAsString();
                         
                         logger.finest(new StringBuffer().append("Reply from server:")
                             .append(NL).append(sReply).toString());

                       break;

                 default:

                     // any other response code indicates an error.
                     logger.warning(new StringBuffer().append("Response from server: ").append(iResponseCode).append(NL)
                             .append("Message: ").append(post.getResponseBodyAsString()).toString());
                     logger.fine(new StringBuffer().append("Error: ") .append(iResponseCode)
                             .append(" ").append(post.getStatusText()).toString());
                        // A plain Exception with the code and status text, e.g. "Error: 503
                        // Service Unavailable"; the body is only logged.
                        throw new Exception(new StringBuffer().append("Error: ")
                            .append(iResponseCode)
                            .append(" ").append(post.getStatusText()).toString());
               } //end switch
     
    	  } finally {
              //release the connection
              if (post != null) {
                  // Runs on every path, including validation failures, where post is still null.
                  post.releaseConnection();
              }
              //reset the security properties since we ran with them in this method
              if (null == netCache) {
                  Security.setProperty(NETWORKADDRESSCACHETTL,DEF_NETWORKADDRESSCACHETTL);  
              } else {
                  Security.setProperty(NETWORKADDRESSCACHETTL,netCache);  
              }
              if (null == netCacheNegative) {
                  Security.setProperty(NETWORKADDRESSCACHENEGATIVETTL,DEF_NETWORKADDRESSCACHENEGATIVETTL);  
              } else {
                  Security.setProperty(NETWORKADDRESSCACHENEGATIVETTL,netCacheNegative);  
              }
          }

          // Holds the reply body only after a 200 or 100 response.
          return sReply;
    }
    
    /**
     * Null, non-numeric and out-of-range values give false: "8080" passes, while "0" and "65536"
     * fail.
     */
    private static boolean isValidPortNumber(final String portAsStr) {
    	boolean isOK = false;
    	try {
    		int port = Integer.parseInt(portAsStr);
    		if ((port<1) || (port>65535)) {
    			isOK = false;
    		} else {
    			isOK = true;
    		}
    	} catch (Exception e) {
    		isOK = false;
    	}
    	
    	return isOK;
    }
    
    /**
     * Returns defValue when str is null or not an integer; for example, parseStrAsInt("abc", 8080)
     * returns 8080.
     */
    private static int parseStrAsInt(final String str, final int defValue) {
    	int value = defValue;
    	try {
    		value = Integer.parseInt(str);
    	} catch(Exception e) {
    		value = defValue;
    	}
    	
    	return value;
    }
    
    
    
    
    /**
     * This method connects to the SDR server
     * just like the direct connection version, but uses the dialer instead.
     * This method uses try/finally semantics for disconnection.
     * @param connData the dialer connection configuration data
     * @param phoneNumber the phone number.
     * @throws java.io.IOException
     * @throws com.ibm.serviceagent.exceptions.DrTransactionException
     */
    public static void pingSdrViaModem(final ConnectionData connData, final String phoneNumber,
                                        final boolean useProxy, final String proxyHost, final String proxyPort,
                                        final String urlProtocol, final String urlHost, final int urlPort, 
                                        final String urlFile, final boolean followRedirects,
                                        final String trustStoreFile)
    throws IOException, DrTransactionException, NullPointerException, Exception
    {
        // Stays false if connect throws, so disconnect runs only after a successful connect.
        boolean isConnected = false;
        try {
            //lets get the dailer controller and call connect.
            SaDialerController.instance();
                
            // Changes the caller's connData: its phone number and connection type are overwritten.
            connData.setPhoneNumber(phoneNumber);
            
            //use the modem connection type.
            connData.setConnectionType("modem");
            
            //run the connect logic.
            SaDialerController.setConfig(connData);
            
            isConnected = SaDialerController.connect();
            
            if (false != isConnected) {
                // Uses the overload without proxy authentication.
                pingSdr(useProxy,proxyHost,proxyPort,urlProtocol,urlHost,urlPort,urlFile,
                        followRedirects,trustStoreFile);
            } else {
                throw new IOException("Dailer connect attempt failed");
            }
            
        } finally {
            //disconnect
            if (isConnected) {
                SaDialerController.disconnect();
            }
        }
    }

   /**
    * The logger is named "PingCheck", not the fully qualified class name, so logging configuration
    * must use that name.
    */
   private static Logger logger = Logger.getLogger("PingCheck");

}
