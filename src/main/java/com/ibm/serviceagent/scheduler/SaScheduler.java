package com.ibm.serviceagent.scheduler;

import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Delegation class that 'hides' the scheduling package
 */
public class SaScheduler {
   /**
     * Schedules a command for background execution.
     * @param newCommand Command to be scheduled.
     * @throws IllegalArgumentException If the named command is already scheduled.
     */
   public static void scheduleCommand(CommandSchedule newCommand)
            throws IllegalArgumentException {
        // Every static delegate here forces creation and start of the scheduler on first call,
        // which reads the configuration file.
        getInstance().scheduleCommand(newCommand);
    }

    /**
     * Reschedules a command for background execution. The
     * new schedule overrides the previous one.
     * @param newCommandSchedule Command to be rescheduled.
     * @throws Exception If the engine throws exception or command 
     * could not be rescheduled.
     */
    public static void rescheduleCommand(CommandSchedule newCommandSchedule)
    throws Exception {
         getInstance().rescheduleCommand(newCommandSchedule);
    }

    /**
     * Executes a task immediately.
     * @param commandName  Name of the effected command.
     * @throws IllegalArgumentException If the named command can't be invoked.
     */
    public static void invokeNow(String commandName)
            throws IllegalArgumentException {
        getInstance().invokeNow(commandName);
   }

    /**
     * Returns the status of a command.
     * @param command Command name to be looked-up.
     * @throws IllegalArgumentException If the named command not found.
     */
   public static CommandStatus getCommandStatus( String command )
            throws IllegalArgumentException
    {
        return getInstance().getCommandStatus( command );
    }

    /**
     * Schedule all command extensions in the extension manager
     */
    public static void scheduleExtensions() {
        getInstance().scheduleExtensions();
    }

    /**
     * Schedule command extensions belonging to a category
     * @param category Only schedule commands belonging to 
     * this category
     */
    public static void scheduleExtensions(String category) {
        getInstance().scheduleExtensions(category);
    }

    /**
     * Schedule a command extension in the extension manager.
     * @param extensionId Extension id.
     */
    public static void scheduleExtension(String extensionId) {
        getInstance().scheduleExtension(extensionId);
    }

    /**
     * Loads the scheduler with the commands specified.
     * @param file Commands to be scheduled, in the format read by 
     * {@linkplain DataReader DataReader}'s 
     * {@linkplain DataReader#DataReader(String)} constructor.
     * @throws IOException File read error.
     */
    public static void loadData(String file) throws IOException {
        getInstance().loadData(file);
    }

    /**
     * Loads the scheduler with the commands specified, if the 
     * category is not <code>null</code>, only those commands with 
     * same category are loaded.
     * @param file Commands to be scheduled, in the format read by 
     * {@linkplain DataReader DataReader}'s 
     * {@linkplain DataReader#DataReader(String)} constructor.
     * @param category Category of commands to be loaded, can be 
     * <code>null</code>.
     * @throws IOException File read error.
     */
    public static void loadData(String file, String category) 
                throws IOException {
        getInstance().loadData(file, category);
    }
    
    /**
     * Loads the scheduler with the commands specified, if the 
     * category is not <code>null</code>, commands with that 
     * category are skipped.
     * @param file Commands to be scheduled, in the format read by 
     * {@linkplain DataReader DataReader}'s 
     * {@linkplain DataReader#DataReader(String)} constructor.
     * @param category Category of commands to be skipped, can be 
     * <code>null</code>.
     * @throws IOException File read error.
     */
    public static void loadDataIgnoreCategory(String file, String category) 
                throws IOException {
        getInstance().loadDataIgnoreCategory(file, category);
    }

    /**
     * Asks the scheduler to save its command execution data now.
     */
    public static void saveCommandExecutionData() {
        getInstance().saveCommandExecutionData();
    }

    /**
     * Lazily creates and starts the single scheduler on first use. The class name comes from the
     * system property "mpsa.scheduler", falling back to Scheduler itself. The method is
     * synchronized so concurrent first callers cannot create or start two instances.
     */
    public static synchronized Scheduler getInstance() {
        if (instance == null) {
            // The fallback class is resolved once and cached in schedulerClass. The property
            // default is computed even when the property is set.
            String cn = System.getProperty("mpsa.scheduler",
                    (schedulerClass == null ?
                        (schedulerClass = 
                     classForName("com.ibm.serviceagent.scheduler.Scheduler")) :
                     schedulerClass).getName());
            
            try {
                // The named class must have an accessible no-argument constructor and must be a
                // Scheduler subclass, otherwise a ClassCastException escapes here unwrapped.
                instance = (Scheduler)Class.forName(cn).newInstance();
            } catch( ClassNotFoundException e ) {
                throw new RuntimeException( "Scheduler class \"" + cn 
                        + "\" not found!", e );
            } catch( InstantiationException e ) {
                throw new RuntimeException( "Scheduler class \"" + cn 
                        + "\" could not be instantiated!", e );
            } catch( IllegalAccessException e ) {
                throw new RuntimeException( "Scheduler class \"" + cn 
                        + "\" could not be accessed!", e );
            }
            // If start() fails, the instance field is cleared, so later calls retry creation and
            // start instead of returning the unstarted scheduler.
            try {
                instance.start();
            } catch( Exception e ) {
                instance = null;
                logger.severe( "Scheduler class \"" + cn + "\" failed to start " +
                        "due to exception!" + SaConstants.NL + SaLog.getStackTrace(e) );
                throw new RuntimeException( "Scheduler class \"" + cn 
                            + "\" failed to start due to exception!", e );
            }
        }
        return( instance );
    }
    
    /**
     * Turns the checked ClassNotFoundException into an Error so it can be used inside a
     * field-initialising expression.
     */
    static Class classForName( String className ) {
        try {
            return( Class.forName( className ) );
        } catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
    private static Scheduler instance;
    private static Logger logger = Logger.getLogger(
            "SaScheduler");
    
    static final long serialVersionUID = 10000L;
    
    /**
     * Cache for the default scheduler class, filled on the first getInstance call.
     */
    static Class schedulerClass;
}
