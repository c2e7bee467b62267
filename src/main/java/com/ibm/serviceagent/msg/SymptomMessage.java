package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.errors.ErrorReportingManager;
import com.ibm.serviceagent.errors.SaSymptom;
import com.ibm.serviceagent.exceptions.ThresholdMissingException;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.util.logging.Logger;

/**
 * This class is used to provide messages to the composite mpsa for symptoms
 * raised prior to initialization.
 *
 */


public class SymptomMessage extends SaMessageDataExe implements SaConstants {


/**
 * Creates a new message representing a new symptom instance.
 * This symptom will be processed by the error reporting manager
 * and determine if it meets the requirements for an alert or takes
 * some other action.
 */
 public SymptomMessage( SaSymptom sym ){
	 symptomToBeProcessed = sym;
}

/**
 * Processes the symptom for which this message was created,
 * in the global manager by invoking the processSymptom
 * method.
 */

 public void execute() {
	
	// The manager is obtained with the global reporting properties, the sections file and the
	// state file from the configured directories.
	ErrorReportingManager erm = ErrorReportingManager.getInstance(
			SaLocation.getPropertiesDir() + FS + "DfGlobalReporting.properties",
			SaLocation.getPropertiesDir() + FS + "DfReporting.sections",
			SaLocation.getStateDir() + FS + "ErrorManager.state" );
	try {		
		erm.processSymptom( symptomToBeProcessed );
	}
	catch (ThresholdMissingException e){
		// A symptom lacking threshold data is logged and dropped, not rethrown.
		logger.warning("Could not process the following symptom, thresholddata missing!" + NL + symptomToBeProcessed + e + NL);
	}
}

private SaSymptom symptomToBeProcessed;

private static Logger logger = Logger.getLogger("SymptomMessage");
private static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 2004.";

static final long serialVersionUID = 10000L;
}
