package com.ibm.serviceagent.scheduler;

import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Loads scheduler state data from a file and provides 
 * access to it.
 */
public class SchedulerHistory {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * Loads the scheduler state file from the default state directory
     */
    public SchedulerHistory () {
        // The default path is Scheduler.state in the state directory.
        setStateFilePath( SaLocation.getStateDir() + SaConstants.FS + 
                "Scheduler.state" );
        readSchedulerState();
    }

    /**
     * Loads the given scheduler state file
     * @param stateFilePath Path to the state file of the scheduler
     */
    public SchedulerHistory (String stateFilePath) {
        setStateFilePath( stateFilePath );
        readSchedulerState();
    }



    /**
     * read Scheduler.state and create a hashmap for later 
     * pulling out persisted values
     */
    private void readSchedulerState() {
        try {
            File file = new File( stateFilePath );
            // A missing path, or a path that is a directory, means no history, so getCommand
            // returns null for every name.
            if( !(file.exists() && file.isFile() ) ) {
                schedulerHash = null;
            } else {
                // The file must hold a serialized HashMap from command name to CommandStateData.
                // On any failure the warning is logged and schedulerHash keeps its previous value,
                // which is null on construction.
                schedulerHash = (HashMap)CommonSerialization.unserialize( file );
            }
        } catch( Exception e ) {
            logger.warning( "Problem unserializing " + stateFilePath + SaConstants.NL + e );
        }
    }
    
    /**
     * Returns a command's state, by looking up the persisted state from the
     * disk file
     * @param commandName The name of the command state to get
     * @return The command state data if it's found, or null 
     * if that command has no state
     */
    public CommandStateData getCommand(String commandName){
        // No history loaded means no state for any command.
        if( schedulerHash == null ) return( null );
        return( (CommandStateData)schedulerHash.get( commandName ) );
    }
    
    /**
     * Get the path to the scheduler state file
     * @return The path to the scheduler state file
     */
    public String getStateFilePath() {
        return (stateFilePath);
    }

    /**
     * Sets the location of the scheduler state file.
     * @param stateFilePath Path to the scheduler's state file.
     */
    public void setStateFilePath(String stateFilePath) {
        // Only stores the path; the file is not reread until readSchedulerState runs again.
        this.stateFilePath = stateFilePath;
    }

    /**
     * Returns the scheduled command's state data hash.
     * @return Scheduler command data hash.
     */
    public HashMap getSchedulerHash() {
        // Returns the live map, not a copy; changes made by the caller affect later lookups.
        return (schedulerHash);
    }

    /** Sets the command state data hash to a predefined value */
    public void setSchedulerHash(HashMap schedulerHash) {
        this.schedulerHash = schedulerHash;
    }

    private String stateFilePath;

    private HashMap schedulerHash;
    
    private static Logger logger = Logger.getLogger(
        "SchedulerHistory");    
}
