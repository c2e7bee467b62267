package com.ibm.serviceagent.scheduler;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.scheduler.extensions.SchedulerExtensions;
import com.ibm.serviceagent.utils.MpsaRole;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Generic scheduler. Provides basic task scheduler functionality: 
 * schedule periodic tasks, list scheduled tasks and their status, pause, resume,
 * activate and deactivate commands. Active commands are handled by a 
 * {@linkplain TaskRunnerEngine TaskRunnerEngine}, inactive ones are kept 
 * in a separate list.
 */
public class Scheduler implements SchedulerConstants {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * Initializes various scheduler configuration parameters.
     */
    public void start() throws Exception {
        if (engine != null) {
            throw new IllegalStateException ("Scheduler already started!");
        }
        
        logger.fine ("Starting scheduler...");
        
        String threadPoolSizeStr = null;
        // These defaults are overwritten by the settings below, and any missing or bad setting
        // aborts start, so they are never used as fallbacks.
        int threadPoolSize = 4;
        long monitorTimeout = SaConstants.ONE_MINUTE;
        // Seven days in milliseconds: 7*24*60*60*1000 = 604800000, which still fits in an int.
        long stateHistory = 7 * 24 * 60 * 60 * 1000;
        
        // Load basic configurations
        HashMap engineSettings = null;
        String dataFile = new File (SaLocation.getPropertiesDir(), 
                "Scheduler.sections").getAbsolutePath();
                
        try {
            DataReader reader = new DataReader (dataFile);
            engineSettings = reader.getSettings();
        }
        catch (IOException e) {
            logger.severe ("Can't read Scheduler configuration file: " + e);
            // The original exception is logged but not chained into the new IOException.
            throw new IOException ("Can't read scheduler " +
                                      "configuration file!");            
        }
        
        try {
            // A missing setting gives null, and trim() then fails; that case is reported as an
            // invalid size too.
            threadPoolSizeStr = (String)engineSettings.get (THREADPOOL_SIZE);
            threadPoolSize = Integer.parseInt (threadPoolSizeStr.trim());
            // Pool size must be between 1 and 10 inclusive.
            if ((threadPoolSize < 1) || (threadPoolSize > 10)) {
                throw new Exception ("the value is out of range");
            }
        }
        catch (Exception e) {
            logger.severe ("Scheduler thread pool size \"" + threadPoolSizeStr + 
                                 "\" is invalid:" + e);
            throw new IllegalArgumentException ("Scheduler thread pool size \"" +
                                              threadPoolSizeStr + "\" is " +
                                              "invalid!"); 
        }
        
        String monitoring = (String)engineSettings.get (TASK_MONITORING);
        try {
            monitorTimeout = SaDateTime.interpretTimeIntervalString (monitoring);
            // Monitor timeout must be at least 10000 ms, that is 10 seconds.
            if (monitorTimeout < 10000) {
                throw new Exception ("the value is out of range");
            }
        }
        catch (Exception e) {
            logger.severe ("Scheduler monitor timeout \"" + monitoring +
                                "\"" + " is invalid:" + e);
            throw new IllegalArgumentException ("Scheduler monitor " +
                        "timeout \"" + monitoring + "\" is invalid!");
        }
        
        String stateHistoryStr = (String)engineSettings.get (STATE_HISTORY);
        try {
            // State history has no range check; any interval the parser accepts is used.
            stateHistory = SaDateTime.interpretTimeIntervalString (stateHistoryStr);
        }
        catch (Exception e) {
            logger.severe ("Scheduler state history \"" + stateHistoryStr +
                                "\"" + " is invalid:" + e);
            throw new IllegalArgumentException ("Scheduler state history \"" +
                                              stateHistoryStr + "\"" +
                                              " is invalid!");
        }

        // The engine is assigned only after all settings are valid, so a failed start leaves
        // engine null and start can be retried.
        engine = new TaskRunnerEngine (threadPoolSize, monitorTimeout,
                                       stateHistory);
        logger.fine ("Scheduler started!");
    }

    /**
     * Shuts down the scheduler engine.
     */
    public void stop() {
        if (engine != null) {
            engine.shutdown();
        }
    }
    
    /**
     * Cancel a scheduled command. If it is not known to the engine, 
     * it is removed from the inactive list.
     * @param commandName Name of the effected command.
     * @throws IllegalArgumentException If the named command is 
     * neither scheduled nor inactive.
     */
    public void cancelCommand (String commandName) 
        throws IllegalArgumentException {
            
        // The engine signals an unknown command with IllegalArgumentException; only then is the
        // inactive list tried.
        try {
            engine.cancelCommand(commandName);
        } 
        catch (IllegalArgumentException iae) {
            synchronized(inactiveCommands) {
                if (inactiveCommands.containsKey(commandName) == false) {
                    throw new IllegalArgumentException ("Command " + commandName +
                                                        " not found");
                }
                else {
                    inactiveCommands.remove (commandName);
                }
            }
        }
    }
    
    public void cancelCommands(String catName) {
        engine.cancelCommands(catName);
    }
            
    
    /**
     * Pause a scheduled command.
     * @param commandName Name of the effected command.
     * @throws IllegalArgumentException If the named command is not 
     * scheduled.
     */
    public void pauseCommand(String commandName) throws IllegalArgumentException {
        engine.pauseCommand(commandName);
    }
    
    public void pauseCommands(String catName) {
        engine.pauseCommands(catName);
    }
    
    /**
     * Resume the execution of a scheduled command.
     * @param commandName Name of the effected command.
     * @throws IllegalArgumentException If the named command is not paused.
     * @throws IllegalStateException If the command can't be resumed.
     */
    public void resumeCommand(String commandName) 
        throws IllegalArgumentException, IllegalStateException {
            
        engine.resumeCommand(commandName);
    }
    
    public void resumeCommands(String catName) throws IllegalArgumentException {
         engine.resumeCommands(catName);
    }
    
    /**
     * Schedules a command for background execution.
     * @param newCommand Command to be scheduled.
     * @throws IllegalArgumentException If the named command is already 
     * scheduled.
     */ 
    public void scheduleCommand (CommandSchedule newCommand) throws IllegalArgumentException {
        engine.scheduleCommand (newCommand, false);
    }
        
     /**
     * Schedules a command for background execution.
     * @param newCommand Command to be scheduled.
     * @param ignoreWaitState Whether the engine should ignore the 
     * saved wait state of the command.
     * @throws IllegalArgumentException If the named command is already 
     * scheduled or can't be scheduled.
     */ 
    public void scheduleCommand( CommandSchedule newCommand, 
            boolean ignoreWaitState ) 
            throws IllegalArgumentException {
 
        engine.scheduleCommand (newCommand, ignoreWaitState);
    }
        
    /**
     * Reschedules a command for background execution. The
     * new schedule overrides the previous one.
     * @param newCommandSchedule Command to be rescheduled.
     * @throws Exception If the engine throws exception or command 
     * could not be rescheduled.
     */
    public void rescheduleCommand(CommandSchedule newCommandSchedule) 
    throws Exception {
        String commandName = newCommandSchedule.getName();
           
        cancelCommand( commandName );
        scheduleCommand( newCommandSchedule, true );
    }
    
    /**
     * Each entry is rescheduled on its own; a failure is logged and the loop continues. Elements
     * must be CommandSchedule.
     */
    public void rescheduleCommands(ArrayList list) {
        Iterator i = list.iterator();
        while (i.hasNext()) {
            try {
                rescheduleCommand((CommandSchedule)i.next());
            }
            catch(Exception e) {
                logger.warning ("can't reschedule: " + e.toString());
            }
        }
    }
	
    /**
     * Returns a list of all command currently defined in the scheduler,
     * either active or inactive.
     * @return Scheduled commands (either active or inactive) and their 
     * status. These are represented by <code>CommandStatus</code>
     * objects, and its never <code>null</code>, but it can be empty.
     */
    public ArrayList getAllCommands() {
        return getAllCommands( null );
    }
    
	public String toString(){
        ArrayList commands = getAllCommands();
		StringBuffer info = new StringBuffer("[");
        for (int i=0;i<commands.size();i++) {
			info.append(SaConstants.NL).append((
								(CommandStatus)commands.get(i)).toString());
        }
        info.append("]");
        return info.toString();
	}        
    /**
     * Returns a list of all command currently defined in the scheduler,
     * either active or inactive and having the specified category.
     * @param catName Category name.  
     *                If <code>null</code> specified then treated as wildcard "*" ( 
     *                all categories).
     * @return Scheduled commands (either active or inactive) and their 
     * status. These are represented by <code>CommandStatus</code>
     * objects, and its never <code>null</code>, but it can be empty.
     */
    public ArrayList getAllCommands( String catName ) {
        // Active commands are listed before inactive ones.
        ArrayList allCommands = new ArrayList();
        allCommands.addAll(getActiveCommands( catName ));
        allCommands.addAll(getInactiveCommands( catName ));
        return( allCommands );
    }
    
    /**
     * Returns a list of the active command currently defined in the 
     * scheduler.
     * @return Scheduled (active) commands and their status. These are 
     * represented by <code>CommandStatus</code> objects.
     */
    public ArrayList getActiveCommands() {
        // A state of 0 (STATE_INACTIVE) is passed as the engine's filter for all active states.
        return( getActiveCommands( null , STATE_INACTIVE ) );
    }

    /**
     * Returns a list of the active command currently defined in the 
     * scheduler.
     * @param catName Category name.  
     *                If <code>null</code> specified then treated as wildcard "*" ( 
     *                all categories).
     * @return Scheduled (active) commands and their status. These are 
     * represented by <code>CommandStatus</code> objects.
     */
    public ArrayList getActiveCommands( String catName ) {
        return( getActiveCommands( catName , STATE_INACTIVE ) );
    }

        /**
    * Returns a list of the active command currently defined in the 
    * scheduler.
    * @param catName Category name.  
    *                If <code>null</code> specified then treated as wildcard "*" ( 
    *                all categories).
    * @param state Command state filter, passed to the engine.
    * @return Scheduled (active) commands and their status. These are 
    * represented by <code>CommandStatus</code> objects.
    */
    public ArrayList getActiveCommands( String catName, int state ) {
        return( engine.getActiveCommands( catName, state ) );
    }
    
    /**
    * Returns a list of the inactive command currently defined in the 
    * scheduler.
    * @return Inactive commands and their status. These are represented 
    * by copies of <code>CommandStatus</code> objects, and its never 
    * <code>null</code>, but it can be empty.
    */
    public ArrayList getInactiveCommands() {
        return( getInactiveCommands( null ) );
    }
    
        /**
    * Returns a list of the inactive command currently defined in the 
    * scheduler and having the specified category.
    * @param catName Category name.  
    *                If <code>null</code> specified then treated as wildcard "*" ( 
    *                all categories).
    * @return Inactive commands and their status. These are represented 
    * by copies of <code>CommandStatus</code> objects, and its never 
    * <code>null</code>, but it can be empty.
    */
    public ArrayList getInactiveCommands( String catName ) {
        ArrayList inactive = new ArrayList();
        // Snapshot under the lock; the returned entries are clones, so callers cannot change the
        // stored status.
        synchronized( inactiveCommands ) {
            Iterator iterator = inactiveCommands.entrySet().iterator();
            while( iterator.hasNext() ) {
                Map.Entry entry = (Map.Entry)iterator.next();
                CommandStatus status = (CommandStatus)entry.getValue();
                CommandSchedule schedule = status.getSchedule();
                // A null category means all categories; otherwise the match ignores case but not
                // surrounding whitespace.
                if( ( catName != null && !schedule.getCategory().equalsIgnoreCase( catName ) ) ) {
                    continue;
                }
                inactive.add(status.clone());
            }
            return( inactive );
        }
    }

    /**
     * Returns a list of the paused commands currently defined in 
     * the scheduler.
     * @return Paused commands and their status. These are 
     * represented by <code>CommandStatus</code> objects.
     */
    public ArrayList getPausedCommands() {
        return( getActiveCommands( null , STATE_ACTIVE_PAUSED ) );
    }

    /**
    * Returns a list of the paused commands currently defined in 
    * the scheduler.
    * @param catName Category name.  
    *                If <code>null</code> specified then treated as wildcard "*" ( 
    *                all categories).
    * @return Paused commands and their status. These are 
    * represented by <code>CommandStatus</code> objects.
    */
    public ArrayList getPausedCommands( String catName ) {
        return( getActiveCommands( catName , STATE_ACTIVE_PAUSED ) );
    }
    
    /**
     * Moves an inactive command into active list
     * @param commandName Task belonging to "commandName" will 
     * be activated.
     * @throws IllegalArgumentException No inactive command with 
     * that name exists.
     */
    public void activateCommand( String commandName ) 
            throws IOException, IllegalArgumentException {
        // Holding the lock across scheduling keeps the command from being activated twice. If
        // scheduleCommand throws, the command stays in the inactive list.
        synchronized (inactiveCommands) {
            CommandStatus status = (CommandStatus)inactiveCommands.get (commandName);
            if (status == null) {
                throw new IllegalArgumentException ("No inactive command '" +
                        commandName + "' found");
            }
            
            // Mark the command active and schedule it
            CommandSchedule schedule = status.getSchedule();
            // The stored schedule object itself is changed, not a copy.
            schedule.setActive( true );
            scheduleCommand (schedule);
            inactiveCommands.remove (commandName);
        }
    }
    
    /**
     * Executes a task immediately.
     * @param commandName  Name of the effected command.
     * @throws IllegalArgumentException If the named command can't be invoked.
     */
    public void invokeNow(String commandName)
            throws IllegalArgumentException {
        engine.invokeNow(commandName);
    }    
    
    /**
     * Moves an active command into the inactive list. Does nothing 
     * if the command is already inactive.
     * @param commandName Task belonging to "commandName" will  
     * be deactivated.
     * @throws Exception The command is not found or can't be cancelled.
     */
    public void deactivateCommand( String commandName) throws Exception {
        // Get the command status
        CommandStatus status = getCommandStatus( commandName );
        if (status.isActive()) { 
            
            // Cancel the active command
            cancelCommand( commandName );
            
            // Add command to deactivated (inactive) command set
            CommandSchedule schedule = status.getSchedule();
            schedule.setActive( false );
            CommandStatus newStatus = new CommandStatus (schedule);
            synchronized (inactiveCommands) {
                inactiveCommands.put (commandName, newStatus);
            }
        }
    }
    
    /**
     * Activate all inactive command for the specified category..
     * @param categoryName Category 
     */
    public void activateCommands( String categoryName ) {
        // Works on a copy of the list, so activateCommand can remove entries without disturbing
        // this loop. One failure is logged and does not stop the rest.
        ArrayList inactiveForCategory = getInactiveCommands( categoryName );
        // Kept outside the loop so the warning can name the command; it stays empty if next()
        // itself fails.
        String name = "";
        Iterator iterator = inactiveForCategory.iterator();
        while( iterator.hasNext() ) {
            try {
                name = ((CommandStatus)iterator.next()).getSchedule().getName();
                activateCommand( name );                
            } catch( Exception e ) {
                logger.warning( 
                    "Can't activate " + name + ": " + e.toString() );      
            }
        }
    }
    
    /**
     * Returns the status of a command.
     * @param command Command name to be looked-up.
     * @throws IllegalArgumentException If the named command not found.
     */
    public CommandStatus getCommandStatus( String command)
            throws IllegalArgumentException
    {
    
        // Look for command in active commands first
        CommandStatus status = null;
        // Active commands win over an inactive entry with the same name.
        status = engine.getCommandStatus( command );
        if (status != null) {
            return( status );
        }
        
        
        // Nope, look in inactive comand list        
        synchronized (inactiveCommands) {
            status = (CommandStatus)inactiveCommands.get (command);
            if (status != null) {
                return( (CommandStatus)status.clone() );
            }
        }
        
        throw new IllegalArgumentException("Command '" + command + "' not found");
    }

    /**
    * Schedule all command extensions in the extension manager
    */
    public void scheduleExtensions() {
        scheduleExtensions( null );
    }
    
    /**
     * Schedule command extensions belonging to a category
     * @param category Only schedule commands belonging to 
     * this category
     */
    public void scheduleExtensions(String category) {
        CommandSchedule[] schedules = SchedulerExtensions.getCommandSchedules();
        for (int i = 0; i < schedules.length; i++) {
            addScheduleCommand(schedules[i], category);
        }
    }

    /**
     * Schedule a command extension in the extension manager.
     * @param extensionId Extension id as a string.
     */
    public void scheduleExtension(String extensionId) {
         // The extension must be a CommandSchedule; otherwise a ClassCastException is thrown.
         addScheduleCommand(
                (CommandSchedule) SaExtensionBroker.getExtension(
                extensionId), null);
    }
    
    /**
     * Loads the scheduler with the commands specified.
     * @param file Commands to be scheduled, in the format read by {@linkplain DataReader DataReader}'s 
     * {@linkplain DataReader#DataReader(String) DataReader(String)} constructor.
     * @throws IOException File read error.
     */
    public void loadData (String file) throws IOException {
        loadData (file, null);
    }

    /**
     * Loads the scheduler with the commands specified, if the 
     * category is not <code>null</code>, only those commands with 
     * same category are loaded.
     * @param file Commands to be scheduled, in the format read by 
     * {@linkplain DataReader DataReader}'s 
     * {@linkplain DataReader#DataReader(String)} constructor.
     * @param category Category of commands to be loaded, if 
     * <code>null</code>, then all commands are taken. Match is 
     * case-insensitive.
     * @throws IOException File read error.
     */    
    public void loadData (String file, String category) throws IOException {
        // A null category loads every command. Filtering and inactive handling are done by
        // addScheduleCommand.
        DataReader reader = new DataReader (file);
        List schedules = reader.getCommandSchedules();
        Iterator i = schedules.iterator();
        while (i.hasNext()) {
            addScheduleCommand((CommandSchedule)i.next(), category);
        }
    }
    
    /**
     * Loads the scheduler with the commands specified, skipping 
     * the commands whose category matches the given one 
     * (case-insensitive, trimmed).
     * @param file Commands to be scheduled, in the format read by 
     * {@linkplain DataReader DataReader}'s 
     * {@linkplain DataReader#DataReader(String)} constructor.
     * @param category Category of commands to be skipped, can be 
     * <code>null</code>.
     * @throws IOException File read error.
     * @see #loadData(java.lang.String, java.lang.String)
     */
    public void loadDataIgnoreCategory (String file, String category) 
           throws IOException {
        DataReader reader = new DataReader (file);
        ArrayList schedules = reader.getCommandSchedules();
        Iterator iterator = schedules.iterator();
        while(iterator.hasNext()) {
            CommandSchedule schedule = (CommandSchedule)iterator.next();
            String commandName = schedule.getName();
            String cmdCategory = schedule.getCategory().trim();
            logger.finest("Scheduler/loadData commandName/cat: " + commandName
                    + "/" + cmdCategory );
            // Unlike loadData, both sides are trimmed here, and a null category skips nothing.
            if (!((category !=null) && cmdCategory.equalsIgnoreCase(category.trim()))) {
                // verify that SubSystem access is allowed
                if (!MpsaRole.shouldRun (schedule.getRunOnSubsystem())) {
                    continue; // for
                }

                // active commands are scheduled, inactive ones are kept 
                // in the inactive list until they are activated
                if (!schedule.isActive()) {
                    synchronized (inactiveCommands) {
                        // The first registration of a name wins; later duplicates are only logged.
                        if (inactiveCommands.containsKey(commandName) == false) {
                            inactiveCommands.put(commandName, new CommandStatus(schedule));
                        }
                        else {
                            logger.warning ("Command " + commandName + " already " + "registered");
                        }
                    }
                }
                else { 
                    try {
                        // Schedules with the engine's single-argument overload, as
                        // addScheduleCommand also does.
                        engine.scheduleCommand (schedule);
                    }
                    catch (Exception e) {
                        logger.warning ("Can't schedule " + commandName + ": " + e.toString());
                    }                 
                    logger.finest("FINISH loadData: " + commandName + "/" + cmdCategory);
                }
            }            
        }
    }    //loadDataIgnoreCategory
    
    
    /**
     * Asks the scheduler to save its command execution data now.
     */
    public void saveCommandExecutionData() {
        engine.saveCommandExecutionData();
    }

    /**
     *  Adds a new, active command into engine, scheduling it for execution.
     * If the <code>category</code> is non-<code>null</code>, commands of 
     * other categories are not scheduled. Commands not allowed on this 
     * subsystem are skipped. Non-active commands are not scheduled, but 
     * moved to non-active list.
     * @param schedule Schedule definition of the command.
     * @param category Category filter. If <code>null</code> not used, 
     * else used for filter. Match is case-insensitive.
     * @return <code>true</code> if the command added for execution, 
     * <code>false</code> if not (i.e. inactive, not schedulable or 
     * don't match category filter).
     */
    private boolean addScheduleCommand (CommandSchedule schedule,
                                       String category) {

        String cmdName = schedule.getName();
        String cmdCategory = schedule.getCategory();
        
        logger.finest("Scheduling command \"" + cmdName + 
                "\" of category \"" + cmdCategory + "\"!");        
        
        // Skip any commands which have a category which
        // does not match
        if ((category != null) && !category.equalsIgnoreCase (cmdCategory)) {
            logger.finest("Command \"" + cmdName + "\" not scheduled, filtered " +
                    "by category \"" + category + "\"!");
            return (false);
        }

        // verify that SubSystem access is allowed
        if (!MpsaRole.shouldRun (schedule.getRunOnSubsystem())) {
            logger.finest("Command \"" + cmdName + "\" not scheduled, " +
                "improper subsystem!");
            return (false);
        }

        // active commands are scheduled, inactive ones are kept 
        // in the inactive list until they are activated
        if (!schedule.isActive()) {
            synchronized (inactiveCommands) {
                if (! inactiveCommands.containsKey(cmdName)) {
                    inactiveCommands.put(cmdName, new CommandStatus(schedule));
                }
                else {
                    logger.warning("Command \"" + cmdName +
                        "\" not scheduled, already registered!");
                }
            }
            return (false);
        } // if isActive

        try {
            engine.scheduleCommand (schedule);
        }
        catch (Exception e) {
            logger.warning("Command \"" + cmdName + "\" could not be scheduled due " +
               "to engine exception!" + SaConstants.NL + SaLog.getStackTrace(e));
            return (false);
        }
        logger.finest("Command \"" + cmdName + "\" scheduled!");
        return (true);
    }

    // String: command name, CommandStatus: command and its status.
    private HashMap inactiveCommands = new HashMap();

    private TaskRunnerEngine engine;

    private static Logger logger = Logger.getLogger ("Scheduler");
}
