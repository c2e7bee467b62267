package com.ibm.serviceagent.genevent;

import com.ibm.serviceagent.errors.Threshold;
import com.ibm.serviceagent.errors.ThresholdManager;
import com.ibm.serviceagent.exceptions.ThresholdMissingException;

import java.util.logging.Logger;

public class GenEventUtils {

	private static Logger logger = Logger.getLogger("GenEventUtils");
	
	/** 
	 * Returns true if the threshold manager has event type found in list and
	 * it is active.
	 */
	public static boolean isAvailableForReporting(String eventType) {
		// Inactive entries count as not reportable.
		return isAvailableForReporting(eventType, true);
	}
	
	/**
	 * Evaluates if following symptom type is configured for reporting based on
	 * information stored in eventconfig file and optional test for active attribute.
	 */
	public static boolean isAvailableForReporting(String eventType, boolean checkActiveOnly) {
		// When checkActiveOnly is false, any defined entry counts, active or not.
		ThresholdManager tm = ThresholdManager.getInstance();
		try {
			if (tm.getThreshold(eventType).isActive()) {
				return true;
			} else {
				logger.fine(eventType+" is defined but is set as INACTIVE!");
				return !checkActiveOnly;					
			}
		} catch (ThresholdMissingException e) {
			logger.fine(eventType + " is NOT defined in event configuration file!");
			// Only ThresholdMissingException is handled here; other failures reach the caller.
			return false;
		}
	}
	
	/**
	 * Returns severity defined in eventconfig file for given event type.
	 */
	public static int getSeverityForEvent(String eventType) throws ThresholdMissingException {
		ThresholdManager tm = ThresholdManager.getInstance();
		// Throws for an undefined type, so call isAvailableForReporting first.
		Threshold t = tm.getThreshold(eventType);
		return t.getSeverity();
	}

}
