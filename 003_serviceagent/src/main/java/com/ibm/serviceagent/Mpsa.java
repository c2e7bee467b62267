package com.ibm.serviceagent;

import com.ibm.crypto.provider.IBMJCE;
import com.ibm.jsse.IBMJSSEProvider;
import com.ibm.serviceagent.enrollment.MpsaInitialization;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.errors.DaSymptomProviderStartup;
import com.ibm.serviceagent.exceptions.MessageChannelCreationException;
import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.lifecycle.SaLifecycle;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.sacomm.da.DaThread;
import com.ibm.serviceagent.sacomm.df.DfThread;
import com.ibm.serviceagent.sacomm.dt.DtThread;
import com.ibm.serviceagent.sacomm.net.MpsaSecurityManager;
import com.ibm.serviceagent.sacomm.net.MpsaSocketFacory;
import com.ibm.serviceagent.sacomm.net.SaCommSettingsReader;
import com.ibm.serviceagent.sacomm.net.SaThread;
import com.ibm.serviceagent.sacomm.net.SubSystemCommanderImpl;
import com.ibm.serviceagent.sacomm.pool.TaskProcessor;
import com.ibm.serviceagent.sacomm.sender.Destination;
import com.ibm.serviceagent.sacomm.sender.MessageSender;
import com.ibm.serviceagent.sacomm.sender.MsgChannelId;
import com.ibm.serviceagent.scheduler.SaScheduler;
import com.ibm.serviceagent.scheduler.Scheduler;
import com.ibm.serviceagent.syslog.SystemLogMessage;
import com.ibm.serviceagent.utils.Dns;
import com.ibm.serviceagent.utils.MpsaRole;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.nio.channels.FileLock;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMISocketFactory;
import java.security.Security;
import java.util.Collection;
import java.util.Date;
import java.util.logging.Logger;

/**
 * This is the root class for the IBM Electronic Service Agent. It controls
 * the creation of the DF, DA and DT subsystems, it is the central point
 * to exchange information between the subsystems and the entry point for 
 * other ESA components.
 */ 
public final class Mpsa implements SaConstants
{
    private boolean shutdownExecuted=false;
    private Date esaStartTime;
    //
    // The following entries control the communication between
    // the subsystems
    //
    private TaskProcessor taskProcessor;
    private MessageSender messageSender;

    private static Mpsa mpsa;

    private final static String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
    private FileLock mpsaLock = null;
    private DaThread daThread;
    private DfThread dfThread;
    private DtThread dtThread;
    private Scheduler scheduler;
    private SaCommSettingsReader saCommSettings;
    private MpsaSystemInfo sysInfo;

    private final static int COMPLETE_STOP=0;
    private final static int COMPLETE_START=1;
    private static Logger logger=Logger.getLogger("Mpsa");



    //
    // Application entry for the whole program
    //
    public static void main(String[] args)
    {
        // The instance is stored before init runs so that instance() already returns it to any
        // code reached during startup.
        mpsa=new Mpsa();

        try
        {
            // The RMI hostname must be settled before init and start, because the registry, the
            // commander binding name and the info report all read this property afterwards. A
            // blank or whitespace-only value is treated the same as an unset one.
            String rmiServerHostname = System.getProperty("java.rmi.server.hostname");
            if(rmiServerHostname == null || "".equals(rmiServerHostname.trim()))
                     System.setProperty("java.rmi.server.hostname",
                                        Dns.getFullyQualifiedLocalHostName());

            mpsa.init();
            mpsa.start();
        }
        catch(Throwable th)
        {
            System.out.println("Can't start ESA: "+SaLog.getStackTrace(th));
            logger.warning("Can't start ESA: "+SaLog.getStackTrace(th));
            // Startup failures end the VM with status 0, the same status as a normal shutdown, so
            // callers cannot tell the two apart by exit code alone.
            java.lang.System.exit(0);
        }
    }

    private void init() throws Exception
    {
          SaLocation.checkEnvironment();
          // A null lock means the control file is held by another process, so only one agent can
          // run per installation. The lock is kept until shutDownMpsa releases it.
          mpsaLock=SaFile.lockControlFile("MpsaControl.properties");

          if(mpsaLock==null)
              throw new Exception("Another ESA instance is running!");

          SaLog.install();
    }


    private void start() throws Exception
    {
          logger.info("********************************************");

          String startingMsg = "Starting IBM Electronic Service Agent...";
          logger.info(startingMsg);
          logger.info("System root is"+"\""+SaLocation.getRootDir()+"\"");

          SaExtensionBroker.install(new File(SaLocation.getPluginsDir()));

          SystemLogMessage.logEsaGenericMessage(startingMsg);

          //
          // set Mpsa.policy as security policy
          //
          java.lang.System.setProperty("java.security.policy",
                         (new File(SaLocation.getLibDir(),
                                           "Mpsa.policy")).toString());
          try
          {
              saCommSettings=new SaCommSettingsReader();
          }
          catch(Exception ex)
          {
              throw new Exception("Can't read communication settings.");
          }

          logger.info("System port is"+" \""+saCommSettings.getSystemPort()+"\"");

          //
          // Add IBM JSSE and JCE Service Providers to the 
          // Security architecture
          //
          Security.addProvider(new IBMJSSEProvider() );
          // addProvider appends after the providers already registered, so earlier providers keep
          // priority for the same algorithms.
          Security.addProvider(new IBMJCE());
          //
          // Register Shutdown Hook
          //
          java.lang.Runtime.
              getRuntime(   ).
                  addShutdownHook(
                      new MpsaShutdownHook(
                          this,
                          mpsaLock,
                          10000L));
          //
          // Register Socket Factories for all
          // purposes
          //
          logger.fine("setSocketFactory ");
          // The RMI socket factory can be set only once per VM, so it has to be set here, before
          // the registry is created and the commander is exported.
          RMISocketFactory.setSocketFactory
              (new MpsaSocketFacory());
          //
          // Register Security Manager
          //
          logger.fine( "setSecurityManager");
          // The security manager is installed after the policy property is set, so the policy file
          // is in place when it takes effect, and after the providers are added.
          java.lang.System.setSecurityManager
              (new MpsaSecurityManager());
          logger.fine("Configure details"+NL+(SaLog.getConfigurationDetails()));

          //
          // Create the RMI registry for service agent
          //
          esaStartTime=new Date();

          logger.fine("createRegistry ");

          // The registry must exist before startCommander binds into it. A failure here aborts
          // startup.
          createRegistry(saCommSettings.getSystemPort());


          //
          // create the threadpool for processing of messages from
          // subsystems
          //
          int threadPoolSize=saCommSettings.getMsgProcessingThreadpoolSize();
          // Valid pool sizes are 1 to 20. Anything else, for example 0 or 25, is replaced by 3.
          if (threadPoolSize<1 || threadPoolSize>20) {
              logger.warning("Thread pool size was out of range, set to 3");
              threadPoolSize=3;
          }
          taskProcessor = new TaskProcessor(threadPoolSize);
          taskProcessor.start();

          threadPoolSize=saCommSettings.getMsgSenderThreadpoolSize();

          // This uses the same 1 to 20 range and fallback of 3 for the sender pool.
          if (threadPoolSize<1 || threadPoolSize>20) {
              logger.warning("Thread pool size was out of range, set to 3");
              threadPoolSize=3;
          }
          
          messageSender=new MessageSender(threadPoolSize);
          //
          // Start command interface on RMI Registry
          //
          startCommander(saCommSettings.getSystemPort());
           //
          // Create the subsystems DA, DF and DT
          //
          if(MpsaRole.isDa())
          {
              //
              // create DA system
              //
              logger.info("Starting DA subsystem...");
              daThread=new DaThread(saCommSettings.getDaSettings());
              daThread.start();
          }
          if(MpsaRole.isDf())
          {
              logger.info("Starting DF subsystem...");
              //
              // create DF system
              //
              dfThread=new DfThread(saCommSettings.getDfSettings());
              dfThread.start();
          }
          if(MpsaRole.isDt())
          {
              logger.info("Starting DT subsystem...");
              //
              // create DT system
              //
              dtThread=new DtThread(saCommSettings.getDtSettings());
              dtThread.start();
          }
          // Version information is only logged. A failure to read it is ignored and must not stop
          // startup.
          try
          {
              MpsaSystemInfo sysInfo = new MpsaSystemInfo();
              logger.info("IBM Electronic Service Agent version: "+
                  sysInfo.getMpsaVersion()+" build: "+sysInfo.getMpsaBuild());
          }
          catch(Exception e)
          {
          }

          //
          // Wait until all started systems are ready. The system will wait
          // maximum 5 minutes.
          //
          waitUntilSystemsAreUp(30*10*1000);

          logger.info("subsystems running: "+subsystemInfo());


          //
          // Schedule regular operations. When enrolled, a DT schedules all
          // commands, other roles only the data collectors. When not enrolled,
          // a DT schedules only the transaction processor.
          //
          if(MpsaInitialization.isEnrolled())
          {
              if(MpsaRole.isDt())
              {
                  scheduleAllCommands();
              }
              else
              {
                  scheduleDataCollectors();
              }
          }
          else
          {
              if(MpsaRole.isDt())
                  scheduleDtTransactionProcessor();
          }
          logger.info("Scheduling extensions...");
          SaScheduler.scheduleExtensions();
          logger.info("Starting lifecycles...");
          SaLifecycle.startAll();
          logger.info("IBM Electronic Service Agent started!");
          SystemLogMessage.logEsaStarted();
    }

    //
    // Enqueue a task for processing in the appropriate message processing
    // pool (1 = DA, 2 = DF, 3 = DT).
    //
    public void addTaskForExecution(Runnable task, int dest, boolean syncMode)
    {
        // Any dest other than 1, 2 or 3 is silently dropped.
        if (dest == 1)
            taskProcessor.addDaTask(task,syncMode);
        else if(dest == 2)
            taskProcessor.addDfTask(task,syncMode);
        else if (dest == 3)
            taskProcessor.addDtTask(task,syncMode);
    }
    //
    // Adds a message channel for routing and serialization purposes to
    // 'destination'. 'notify' tells whether eSA is notified if the
    // connection to the destination is lost.
    //
    public MsgChannelId addMsgChannel(Destination destination,
                                      int source,boolean notify)
        throws MessageChannelCreationException
    {
        return messageSender.addMsgChannel(destination, source, notify);
    }
    //
    // Adds a message channel for routing and serialization purposes to
    // 'destination'.
    //
    public MsgChannelId addMsgChannel(Destination destination, int source)
        throws MessageChannelCreationException
    {
        return messageSender.addMsgChannel(destination, source);
    }
    //
    // Enqueue 'message' in the message channel designated by 'msgChannelId'
    //
    public void sendMessage(SaMessage message, MsgChannelId msgChannelId)
        throws Exception
    {
        messageSender.addMessage(message, msgChannelId);
    }
    //
    // Informs eSA that the system with msgChannelId is alive
    //
    public void systemHeartbeat(MsgChannelId msgChannelId)
    {
        messageSender.systemHeartbeat(msgChannelId);
    }
    //
    // Hands 'message' to the first running subsystem (DT, DF, then DA).
    //
    public void sendMessage(SaMessage message) throws Exception
    {
        // The message goes to exactly one subsystem, chosen by fixed preference: DT first, then
        // DF, then DA.
        if(dtThread != null)
            dtThread.sendMessage(message);
        else if(dfThread != null)
            dfThread.sendMessage(message);
        else if(daThread != null)
            daThread.sendMessage(message);
        else
            throw new Exception("Can't send a message: No subsystem running");
    }
    //
    // Enqueue 'messages' in the corresponding subsystem
    // (1 = DA, 2 = DF, 3 = DT).
    //
    public void sendLocally(Collection messages, int sys) throws Exception
    {
        // The sys value selects the receiving subsystem's thread. Any value other than 1, 2 or 3
        // throws.
        if(sys == 1)
            daThread.receive(messages);
        else if(sys == 2)
            dfThread.receive(messages);
        else if(sys == 3)
            dtThread.receive(messages);
        else
            throw new Exception("Can't deliver ");
    }
    //
    // Return information about the eSA and running subsystems
    //
    public String getInfo() 
    {
        StringBuffer info = new StringBuffer();
        //
        // Print out the mpsa system info
        //
        try 
        {
            // If the version cannot be read, the version line is left out of the report.
            MpsaSystemInfo sysInfo=new MpsaSystemInfo();
            info.append("IBM Electronic Service Agent version: "+
                        sysInfo.getMpsaVersion()+" build: "+
                        sysInfo.getMpsaBuild() + SaConstants.NL);
        } catch (Exception e) {}
        //
        // Print eSA data
        //
        info.append("subsystems running: "+subsystemInfo());
        info.append(SaConstants.NL);
        info.append("host: "+System.getProperty("java.rmi.server.hostname")+NL);
        info.append("port: "+saCommSettings.getSystemPort()+NL);
        info.append("root dir: "+SaLocation.getRootDir()+NL);
        info.append("eSA start time: "+SaDateTime.formatDate(esaStartTime)+NL);
        //
        // Print DF specific info
        //
        if (isAlive(dfThread))
            info.append(dfThread.getAdditionalInfo());
        else
            info.append("None");
        info.append(SaConstants.NL);
        info.append("JVM: "+
                    System.getProperty("java.vm.name")+" "+
                    System.getProperty("java.vm.vendor")+" "+
                    System.getProperty("java.vm.version")+" "+
                    System.getProperty("java.vm.info"));
        
        return info.toString();
    }

    public boolean isAlive()
    {
        return isAlive(daThread)||isAlive(dfThread)||isAlive(dtThread);
    }
    //
    // Return the logger for the eSA 'Mpsa'
    //
    public Logger getLogger()
    {
        return logger;
    }
    //
    // Schedule only the DtTransactionProcessor
    //
    private void scheduleDtTransactionProcessor()
    {
        String schedulerFile=new File(SaLocation.getPropertiesDir(),
                                      "Scheduler.sections").getAbsolutePath();
        try
        {
            logger.fine("Starting DtTransactionProcessor command...");
            // The scheduler file is loaded with only the SDR_COMMUNICATION category. A failure is
            // logged, and startup still continues.
            SaScheduler.loadData(schedulerFile,"SDR_COMMUNICATION");
            logger.info("DtTransactionProcessor started...");
        }
        catch(Exception e)
        {
            logger.severe("Can't start DtTransactionProcessor: "+SaLog.getStackTrace(e));
        }
    }
    //
    // Schedule all entries except those of category 'SDR_COMMUNICATION'
    //
    public void scheduleDataCollectors() throws Exception
    {
        try
        {
            logger.fine("Starting Data Collectors ...");
            String schedulerFile=new File(SaLocation.getPropertiesDir(),
                                          "Scheduler.sections").getAbsolutePath();
            // Everything in the file except the SDR_COMMUNICATION category is scheduled. Errors
            // are logged, not thrown.
            SaScheduler.loadDataIgnoreCategory(schedulerFile,"SDR_COMMUNICATION");
            logger.info("Data Collectors started...");
        }
        catch(Exception e)
        {
            logger.warning("Can't load scheduler data: "+e);
        }
    }
    //
    // Schedule all commands
    //
    private void scheduleAllCommands() throws Exception
    {
        try
        {
            logger.fine("Starting scheduler ...");
            String schedulerFile=new File(SaLocation.getPropertiesDir(),
                                          "Scheduler.sections").getAbsolutePath();
            // The file is loaded with a null category. Load errors are logged, not thrown.
            SaScheduler.loadData(schedulerFile,null);
            logger.info("Scheduler started...");
        }
        catch(Exception e)
        {
            logger.warning("Can't load scheduler data: "+e);
        }
    }

    //
    // Returns true if the thread exists and is ready
    //
    private boolean isReady(SaThread t)
    {
        return t !=null && t.isReady();
    }

    //
    // Returns true if the thread exists and is alive
    //
    private boolean isAlive(SaThread t)
    {
        return t!=null && t.isAlive();
    }

    private void startCommander(int serverPort) throws Exception
    {
        String rmiName;
        String rmiHostName = System.getProperty("java.rmi.server.hostname");
        //
        // only a single slash may precede the name
        //
        rmiName = "//" + rmiHostName + ":" + serverPort + "/"+
                  "COMMANDER";
        logger.fine("Trying to bind system commander interface to \"" +
                    rmiName + "\"!");
        //
        // Bind the interface to RMI registry
        //
        try
        {
            SubSystemCommanderImpl commanderImpl = new 
                            SubSystemCommanderImpl(serverPort);
            // rebind replaces any existing COMMANDER binding, so a stale entry in the registry
            // does not block startup.
            Naming.rebind(rmiName, commanderImpl);
        }
        catch (Exception e)
        {
            logger.severe("Could not bind system commander interface to \"" +
                                     rmiName+"\" due to exception!"+
                                     NL+SaLog.getStackTrace(e));
            throw e;
        }
        logger.fine("System commander interface bound to \"" + rmiName + "\"!");
    }
    private void stopCommander(int serverPort)
    {
        //
        // Unbind the Commander interface
        //
        String rmiName;
        String rmiHostName = System.getProperty("java.rmi.server.hostname");
        rmiName = "//" + rmiHostName + ":" + serverPort + "/"+
                  "COMMANDER";
    
        try
        {
            // An unbind failure is only logged, so the rest of the shutdown still proceeds.
            Naming.unbind(rmiName);
        }
        catch (Exception e)
        {
            logger.severe("System commander interface at \"" +
                                 rmiName+"\" can't be unbound! "+
                                 NL+SaLog.getStackTrace(e));
        }
    }

        private String subsystemInfo()
    {
        boolean any = false;
        StringBuffer sb = new StringBuffer();
        // Every listed name is followed by a trailing space, for example "DA DT ". "None" is
        // returned when nothing is alive.
        if (isAlive(daThread))
        {
            sb.append("DA ");
            any = true;
        }
        if (isAlive(dfThread))
        {
            sb.append("DF ");
            any = true;
        }
        if (isAlive(dtThread))
        {
            sb.append("DT ");
            any = true;
        }
        if (!any)
            sb.append("None");
        return sb.toString();
    }
    //
    // Creates the RMI registry on the given port. Throws an exception if
    // the registry can't be created.
    //
    private void createRegistry(int serverPort) throws Exception
    {
        try
        {
            LocateRegistry.createRegistry(serverPort);

            logger.finest("RMI registry created on port \"" +
                             serverPort+"\"!");
        }
        catch (Exception e)
        {
            logger.severe("RMI registry on port \""+serverPort+"\" could not be "+
                                    "created due to error!"+NL+SaLog.getStackTrace(e));
            throw new Exception("Can't create RMI registry on port "+serverPort);
        }
    }
    //
    // Waits until the requested action completed (COMPLETE_START: all
    // subsystems ready, COMPLETE_STOP: no subsystem ready) or until
    // waitTime milliseconds elapsed.
    //
    void waitFor(int whatToDo, long waitTime)
    {
        long startWaiting=System.currentTimeMillis();
        boolean waitTimeExceeded=false;
        boolean done=false;

        // wait until
        while(!waitTimeExceeded && !done)
        {
            // The timeout is tested before the state is checked, so one last check still runs
            // after the time is exceeded, before the loop exits.
            waitTimeExceeded=(System.currentTimeMillis()-startWaiting)>waitTime;


            // Under COMPLETE_START, a subsystem that was never created counts as not ready, so a
            // role without all three subsystems always waits the full time.
            if(whatToDo == COMPLETE_START)
            {
                done  =   isReady(daThread)
                              &&
                          isReady(dfThread)
                              &&
                          isReady(dtThread);
            }
            else
            {
                // Under COMPLETE_STOP, a subsystem that was never created counts as already
                // stopped.
                done  =  !isReady(daThread)
                              &&
                         !isReady(dfThread)
                              &&
                         !isReady(dtThread);
            }
            try
            {
                // The loop polls every 500 ms. An interrupt is swallowed and does not end the wait
                // early.
                Thread.sleep(500);
            }
            catch(java.lang.InterruptedException ie)
            {
            }
        }
    }
    //
    // Waits until all created subsystems are ready or until waitTime
    // milliseconds elapsed. Subsystems that were not created are ignored.
    //
    private void waitUntilSystemsAreUp(long waitTime)
    {
        long startWaiting=System.currentTimeMillis();
        boolean waitTimeExceeded=false;
        boolean systemsReady=false;

        // wait until
        while(!waitTimeExceeded && !systemsReady)
        {
            waitTimeExceeded=(System.currentTimeMillis()-startWaiting)>waitTime;

            boolean waitForDA=false;
            boolean waitForDF=false;
            boolean waitForDT=false;

            // Only subsystems that were created are waited for. With none created, the loop ends
            // after its first pass.
            if(daThread != null)
                waitForDA=!isReady(daThread);

            if(dfThread != null)
                waitForDF=!isReady(dfThread);

            if(dtThread != null)
                waitForDT=!isReady(dtThread);

            systemsReady  =   !waitForDA &&
                              !waitForDF &&
                              !waitForDT;
            try
            {
                // The loop polls once per second, so the actual wait can exceed waitTime by up to
                // about a second.
                Thread.sleep(1000);
            }
            catch(java.lang.InterruptedException ie)
            {
            }
        }
    }
    //
    // Shuts down the service agent and exits the VM.
    //
    public void shutdownAll()
    {
        logger.info("System has been requested to shutdown!");

        // System.exit runs the shutdown hook, which calls shutDownMpsa again. That second call
        // returns at once because of the shutdownExecuted flag.
        shutDownMpsa(10000L);
        java.lang.System.exit(0);
    }


    //
    // Returns the actual execution stack trace, at most maxLength frames
    //
    public String getStackTrace(int maxLength)
    {
      StringBuffer sb=new StringBuffer();
      // Frame 0 is this method itself. A maxLength of zero or less yields an empty string.
      StackTraceElement stack[]=new Exception().getStackTrace();

      if (stack!=null)
      {
        int level=Math.min(maxLength, stack.length);

        for (int i=0;i<level;i++)
          sb.append (stack[i].toString()+"\n");
      }
      return sb.toString();
    }
    //
    // Stops the service agent once. Waits until the subsystems stopped or
    // maxWaitTime reached.
    //
    public void shutDownMpsa(long maxWaitTime)
    {
        //
        // Do this job only once
        //
        if( shutdownExecuted )
            return;

        try
        {
           logger.info("*****************************************");
           logger.info("Stopping IBM Electronic Service Agent...");
           logger.info("++++++++++++++++++++++++++++++++++++++++++");
           logger.info(getStackTrace(30));
           logger.info("++++++++++++++++++++++++++++++++++++++++++");
           // Processes are stopped before lifecycles. A throw in either step skips the wait, but
           // the lock is still released in the finally block.
           stopProcesses();
           stopServices();
           // A maxWaitTime of zero or less requests the stop without waiting for the subsystems to
           // finish.
           if(maxWaitTime>0)
           waitFor(COMPLETE_STOP, maxWaitTime);
           logger.info("IBM Electronic Service Agent stopped!");
        }
        catch( Throwable th )
        {
            logger.warning("shutDownMpsa: "+th);
        }
        finally
        {
           // Release errors are ignored so that the stop is still logged and the flag is still
           // set.
           try {
           if( mpsaLock != null )
           {
               // Releases the lock on the control file
            mpsaLock.release();
                logger.fine("mpsa lock released");
            }

           } catch( Exception e ) {}

           SystemLogMessage.logEsaStopped();

           shutdownExecuted = true;
        }
    }
    //
    // Stops the command interface, the subsystem threads, symptom providers,
    // the message sender and the task processor.
    //
    private void stopProcesses()
    {

        // unbind command interface
        stopCommander(saCommSettings.getSystemPort());
        // Shutdown is only requested here. Completion is awaited afterwards by waitFor in
        // shutDownMpsa.
        if(null != daThread)
        {
            logger.info("stopping DA thread...");
            daThread.shutdownRequest();
        }
        if(null != dfThread)
        {
            logger.info("stopping DF thread...");
            dfThread.shutdownRequest();
        }

        if(null != dtThread)
        {
            logger.info("stopping DT thread...");
            dtThread.shutdownRequest();
        }

        // Symptom providers are stopped only when the agent has the DA role.
        if (MpsaRole.isDa())
        {
          logger.info("stopping symptom providers...");
          // shutdown running symptom providers
          DaSymptomProviderStartup.stopProviders();
        }

        // The sender and task processor are stopped after the subsystem threads have been asked to
        // stop.
        logger.info("stopping messageSender...");
        messageSender.shutdownRequest();
        logger.info("stopping taskProcessor...");
        taskProcessor.shutdownRequest();
    }
    //
    // Stop all lifecycles initiated by the ESA.
    //
    private void stopServices()
    {
      logger.info("Stopping lifecycles...");
      try
      {
        // A lifecycle stop failure is ignored so that shutdown can continue.
        SaLifecycle.stopAll();
      } catch (Exception e)
      {
      }
    }
    //
    // returns reference to the task processor
    //
    public TaskProcessor getTaskProcessor()
    {
        return taskProcessor;
    }

    //
    // returns reference to the message sender
    //
    public MessageSender getMessageSender()
    {
        return messageSender;
    }

    public static Mpsa instance()
    {
        return mpsa;
    }

    //
    // Called on shutdown of the service agent's VM
    //
    static class MpsaShutdownHook extends Thread
    {
         /**
          * The lock is stored in the hook but never read. Release is done by shutDownMpsa through
          * the owner.
          */
         public MpsaShutdownHook (Mpsa mpsa,FileLock mpsaLock,long maxWaitTime)
         {
                this.owner = mpsa;
                this.mpsaLock = mpsaLock;
                this.maxWaitTime = maxWaitTime;
         }

         public void run()
         {
            owner.shutDownMpsa( maxWaitTime );
         }
         private FileLock mpsaLock;
         private long maxWaitTime;
         private final Mpsa owner;
    }

}
