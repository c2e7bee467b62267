package com.ibm.serviceagent.platform.linux.dialer;

import com.ibm.serviceagent.dialer.Dialer;
import com.ibm.serviceagent.dialer.DialerException;
import com.ibm.serviceagent.drcomm.dialer.ConnectionData;
import com.ibm.serviceagent.drcomm.dialer.SaDialerConnectionManager;
import com.ibm.serviceagent.utils.ExecNative;
import com.ibm.serviceagent.utils.NativeProcessThread;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.IOException;
import java.util.logging.Logger;

public class WvDialer  implements Dialer 
{
  private static WvDialer dialer = null;

    private static final long MAX_WAIT_TO_CONNECT = 90000L;
    
    private static final long CONNECT_PROBE_PAUSE = 10000L; //millisec
    
    private int status = WVDIALER_STATUS_READY;
    
  // dialer status codes
  /** Code to indicate that the dialer is ready and waiting to be used. */
  public static final int WVDIALER_STATUS_READY = 5100;
	/** Code to indicate that the dialer is in the process of dialing. */
	public static final int WVDIALER_STATUS_DIALING = 5200;
  /** Code to indicate that the dialer is connected. */
  public static final int WVDIALER_STATUS_CONNECTED = 5600;
  /**	Code to indicate that the dialer is in the process of disconnecting. */
  public static final int WVDIALER_STATUS_DISCONNECTING = 5700;
  /** Code to indicate that the dialer has successfully disconnected. */
  public static final int WVDIALER_STATUS_DISCONNECTED = 5800;
  /** Code to indicate that an error has occured. */
  public static final int WVDIALER_STATUS_ERROR = 5999;
  /** Code to indicate that an unknown error has occured. */
  public static final int WDIALER_STATUS_UKNOWN_ERROR = 6000;
  
  private NativeProcessThread wvdial;
  
  private static final String[] CHECK_PPP0_CMD = {"/sbin/ifconfig", "ppp0"};
  
  private static final String[] DISCONNECT_CMD = 
  { SaLocation.getBinDir() + SaConstants.FS + "wvdman",
    "kill"};
  private static final String[] IS_WVDIAL_RUNNING_CMD = 
  { SaLocation.getBinDir() + SaConstants.FS + "wvdman",
    "isactive"};
  
  
  private static final String WVDIAL_CMD = WvDialConfigurator.WVDIAL;
  
  // wvdial default config section
  private static final String WVDIAL_DEFAULT_CONFIG = "esa";
 
  // wvdial test config section
  private static final String WVDIAL_TEST_CONFIG = "esatest";
   
  /**
   * Lazily created under the class lock so only one instance ever exists.
   */
  public static synchronized WvDialer getInstance() {
        if
        (dialer == null)
        {
            dialer = new WvDialer();
        }
        return dialer;
    }
    
    private WvDialer() {
    
    }
 
    /**
     * Connects to the default number set in the ESA dialer configuration.
     * 
     * @throws DialerException
     */
 public void connect() throws DialerException
  {
      // Waits up to 90000 ms, probing every 10000 ms.
      connect(WVDIAL_DEFAULT_CONFIG, MAX_WAIT_TO_CONNECT);
  }
 
 public void connect(ConnectionData conData) throws DialerException
 {
      try{
      // Test data goes to the "Dialer esatest" section, which wvdial then uses as "esatest".
      WvDialConfigurator.saveWvDialConf(conData, WvDialConfigurator.ESA_WVDIAL_TEST);
      } catch (IOException ioe) 
      {
          throw new DialerException("Cannot save test configuration: " + ioe);
      }
      connect(WVDIAL_TEST_CONFIG, MAX_WAIT_TO_CONNECT);
     
 }
 
 public void connect(String wvdialConf, long maxWaitToConnect ) throws DialerException
 {
      boolean connected = false;
      try
      {
          status = WVDIALER_STATUS_DIALING;
          // An existing ppp0 counts as connected even if it was not started by this dialer, and
          // wvdial is not started.
          if (isConnected()) // if ppp0 is detected, assume we are connected.
          {  
              logger.info("ppp0 interface found, already connected");
              status = WVDIALER_STATUS_CONNECTED;
              connected = true;
              return;
          }
          
          else if (!isRunning()) 
          {
              logger.info("starting wvdial ...");
              startWvDial(wvdialConf);
          }
          else logger.info("wvdial is running.");
          // A wvdial already running is waited on rather than restarted.
          connected = waitToConnect(CONNECT_PROBE_PAUSE , maxWaitToConnect);
          if (!connected)
            {
              logger.severe("cannot connect, will close wvdial");
              throw new Exception("Cannot connect: time has expired");
            }
          status = WVDIALER_STATUS_CONNECTED;  
      }catch (Exception e)
      {
          logger.severe("Error: " + e);  
          status = WVDIALER_STATUS_ERROR;
          throw new DialerException(e.toString());
      }
      finally{
          try{
        // Any failure or timeout stops wvdial, so a half-open dial is not left running; the shared
        // connected flag is always updated.
        if(!connected) stopWvDial();
          } catch (Exception e){ logger.severe("Error while stopping wvdial: " + e);}
        SaDialerConnectionManager.connected = connected;
      }
  }
  
  private boolean waitToConnect()  throws Exception
  {
      return waitToConnect(CONNECT_PROBE_PAUSE, MAX_WAIT_TO_CONNECT);
  }
  
  private boolean waitToConnect(long probePause, long maxWait) throws Exception{
  long start = System.currentTimeMillis();
      // Each probe sleeps first, so the first check comes after probePause; with 10000 and 90000
      // ms that is about ten probes plus a final one.
      while (System.currentTimeMillis() - start <= maxWait)
      {
           Thread.sleep(probePause);
          // check for ppp0 interface up.
          if (isConnected())
             {
              logger.info("ppp0 interface created, connection established");
              return true;
             }
          logger.finest("no ppp0 interface found ...");
      }
      // last try before terminating
    
   return isConnected();
        
      
  }
      
      
 /**
     * Disconnects from the dialer.
     * Kills the wvdial process.
     * 
     * @throws DialerException
     */
  public void disconnect() throws DialerException
  {
       status = WVDIALER_STATUS_DISCONNECTING;
      try
      {
          
          logger.info("Stopping wvdial...");
          // stopWvDial already waits 2 seconds; a still-running wvdial gets 2 more before this
          // reports failure.
          stopWvDial();
           if (!isRunning())
              { 
               status = WVDIALER_STATUS_DISCONNECTED;
              }
          else{
             // give wvdial 2 more seconds to exit
              Thread.sleep(2000L);
              if (isRunning())
                  throw new Exception("Cannot stop wvdial.");
             else status = WVDIALER_STATUS_DISCONNECTED;
          }
      }catch(Exception e)
      {
           logger.severe("Error: " + e);
           status = WVDIALER_STATUS_ERROR;
           throw new DialerException(e.toString()); 
      }
      finally{
            // The shared flag is cleared even when stopping fails.
            SaDialerConnectionManager.connected = false;
        
      }
  }
  
  
  private void stopWvDial() throws Exception {
      if (wvdial != null && wvdial.isAlive())
      { logger.info("stopping wvdial");
         // The own child process is ended first, then wvdman kill handles any wvdial still
         // reported running.
         wvdial.terminate();
      }
      Thread.sleep(2000L);
      if (isRunning())
      {
          logger.info("terminate wvdial process ...");
          //terminate wvdial process
          ExecNative.getCommandExitCode(DISCONNECT_CMD);
      }
  }
  
  /**
     * Gets the dialer status.
     * 
     * @return int indicator of dialer's status.
     * @throws DialerException
     */
  public int getStatus() throws DialerException
  {
      return this.status;
  }
  
  private boolean isConnected() throws Exception
  {
      logger.finest("Checking ppp0 status");
      // Exit code 0 from ifconfig ppp0 means the interface exists; any other code counts as not
      // connected.
      return ( ExecNative.getCommandExitCode(CHECK_PPP0_CMD) == 0 );
  }
  
  private boolean isRunning() throws Exception
  {
      logger.finest("check whether wvdial is running");
      // wvdman isactive reports a running wvdial with exit code 2; every other code counts as not
      // running.
      return (ExecNative.getCommandExitCode(IS_WVDIAL_RUNNING_CMD) == 2);
  }
  
  //start wvdial with default "esa" wvdial configuration.
  private void startWvDial()
  {
      startWvDial(WVDIAL_DEFAULT_CONFIG);
  }
 
 
  private void startWvDial(String wvdialConf)
  {
      // The argument is a wvdial section name without its "Dialer " prefix.
      wvdial = new NativeProcessThread(new String[] {WvDialConfigurator.WVDIAL, wvdialConf});
      wvdial.start();
  }
    
  private static Logger logger = Logger.getLogger("WvDialer");
  
}
