package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Process-wide singleton holding at most EVENT_LOG_SIZE symptoms, persisted to the state directory
 * after every change.
 */
public class EventLog {
	
	// The one instance of this singleton
	private static EventLog instance = null;
	
	/**
	 * The getInstance method returns the unique instance of EventLog.
	 * It creates the instance if one does not exist.
	 * 
	 * @return The unique instance of EventLog
	 */
	public static synchronized EventLog getInstance() {
		// If the constructor throws, instance stays null and the next call tries again; callers
		// can receive null.
		if ( instance == null ) {
			try {
				instance = new EventLog();
			} 
			catch (Exception e) {
				EventLog.logger.severe("Can't create an instance of EventLog:"+e);
			}
		}
		return instance;
	}

	// the actual event log
	private ArrayList events;
	/**
	 * With a size of 50, adding a 51st event removes the one at index 0, so the oldest is dropped
	 * first.
	 */
	private static final int EVENT_LOG_SIZE = 50;
    private static final String EVENT_LOG_NAME = "EventLog.state";
	    
	private EventLog() throws Exception {
		try {
			// A missing file yields an empty list, while an unreadable one is logged and replaced
			// below.
			events = load();
		} catch (Exception e) {
			EventLog.logger.severe("Cannot load EventLog: "+e);
		}
		// contract: cannot return a null collection - always an ArrayList
		if (events == null) {
			events = new ArrayList();
		}
	}
	
	/**
	 * method to return the number of events logged.
	 * 
	 * @return number of events logged
	 */
	public synchronized int getNumRecords() {
		return events.size();
	}
		
	/**
	 * Adds a symptom to the event log, drops the oldest entry when the log
	 * is full and saves the log.
	 * 
	 * @param symptom the symptom to log
	 */
	public synchronized void addEvent(SaSymptom symptom) {
		events.add(symptom);
		// Only one entry can be over the limit per add, so a single removal keeps the size at most
		// 50.
		if (events.size() > EventLog.EVENT_LOG_SIZE) {
			events.remove(0);
		}
		try {
			// Save failures are logged, not thrown, so memory and disk may then differ until the
			// next successful save.
			this.save();
		} catch (Exception e) {
			EventLog.logger.severe("Cannot save EventLog: "+e);
		}
	}

	/**
	 * clear all events from the event log
	 */
	public synchronized void clear() {
		events.clear();
		try {
			this.save();
		} catch (Exception e) {
			EventLog.logger.severe("Cannot save EventLog: "+e);
		}
	}

	/**
	 * get all events from the event log
	 * 
	 * @return the collection of events from the event log
	 */
    public ArrayList getAllEvents() {
    	// This reads the file again instead of returning the in-memory list, so callers get a
    	// separate list and the method needs no lock.
    	ArrayList l = null;
		try {
			l = this.load();
		} catch (Exception e) {
			EventLog.logger.severe("Cannot load EventLog: "+e);
		}
		// contract: cannot return null list.
		if (l == null) {
			l = new ArrayList();
		}
		return l;
    }
        
	/**
	 * Method to save the event log
	 */
	private void save() throws IOException {
        // create our symptom log file context, using the stateDirectory
        File log = new File(SaLocation.getStateDir(), EVENT_LOG_NAME);
        CommonSerialization.serialize(events,log.getAbsolutePath());
    }

    /**
     * Method to restore the event log 
     */
    private ArrayList load() throws Exception {
        // create our Symptom log file context, using the stateDirectory
        File log = new File(SaLocation.getStateDir(), EVENT_LOG_NAME);
    	if ( log.exists() ) {
    		// The file must hold a serialized ArrayList, or the cast fails and callers fall back
    		// to an empty list.
    		return ( ArrayList ) CommonSerialization.unserialize(log);
    	} else {
            // create a new symptomlog
            return new ArrayList(EVENT_LOG_SIZE);
    	}
    }

    /**
     * method to return the last modified date of the event log.
     * 
     * @return long representing the last modified date of the event log file
     */
	public long getLastModified() { 
        // create our symptom log file context, using the stateDirectory
        File log = new File(SaLocation.getStateDir(), EVENT_LOG_NAME);
		// File.lastModified returns 0 when the file does not exist.
		return log.lastModified();
	}

    private static Logger logger = Logger.getLogger("EventLog");
	static final long serialVersionUID = 10000L;

}
