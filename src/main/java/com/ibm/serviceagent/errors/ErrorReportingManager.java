package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.ibm.serviceagent.enrollment.IbmSystemInfo;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.exceptions.ThresholdMissingException;
import com.ibm.serviceagent.msg.AlertMessageData;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.provider.Symptom;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/**
  * <p/>
  * Holds symptom error data for multiple platform (da).
  * This is the code that manages the Error Reporting for a set of symptoms
  * As each symptom is passed first determines if it should be reported
  * and if so it is reported.  
  * <br><br> 
  * The processSymptom is the main routine that handles the symptoms.
  * <br>Description:
  * <p>This routine has three main actions:
  * <ol>
  * <li>Adds the symptom to event history.  If the symptom is not local.
  * (Local to the pMPSA, the pMPSA never alerts itself and if this is a symptom
  * from itself the symptom is not recorded in event history)
  * <li>Adds the symptom to symptom history.  Each symptom is added if it
  * is created as the counts are used for tracking the error thresholds for remote errors.
  * <li>Reports the symptom to the SDR if necessary.  
  * </ol>
  */
public class ErrorReportingManager extends CommonSerialization implements SaConstants {

    // Cached saSystemId of this system, used by isSymptomLocal()
    private String currentSysId = null;  
    
    /** Time in milliseconds to suppress ALL errors of
      * ANY symptom on a da after an error has been reported.
      */

    private long globalSuppressionTime;
	
    /** Maps each saSystemId (da) to its ErrorReportingData.
      */
    private HashMap daReportingHash;
    /**
     * Single shared instance. getInstance sets it either from the state file or from a new
     * construction.
     */
    private static ErrorReportingManager instance;
    
    private String reportingStateFile;
	private String reportingControlFile;
	private static final String COPYRIGHT =
		"(C) Copyright Example Corp. 2004.";
    
    /** ErrorReportingManager constructor takes the global reporting
      * control file, the reporting control file and the state file.
      */
     private ErrorReportingManager(String dfGlobalReportingControlFile, 
            String reportingControlFile, String reportingStateFile) {
    	
    	// The constructor runs only when no state file exists. An unserialized instance keeps its
    	// saved globalSuppressionTime and da map.
    	DfGlobalReporting dgp = null;
    	String wrkTime;
    	
    	this.reportingControlFile = reportingControlFile;
    	this.reportingStateFile = reportingStateFile;
    	daReportingHash = new HashMap();
        // Loads the da map from the reporting control file before the global time is read. A
        // missing or corrupt control file leaves the map empty.
        init();
        
                
       try {
    	   dgp = new DfGlobalReporting(dfGlobalReportingControlFile, true);
    	   wrkTime = dgp.getGlobalSuppressionTime();
       } catch (Exception e) {
    	   logger.warning(
    		    "Invalid entry in " + dfGlobalReportingControlFile 
    		    + " is being replaced with default value of " + "30 m");
    	   // The default interval is used when the global control file cannot be read.
    	   wrkTime = "30 m";
       }
            
       try {
           globalSuppressionTime = SaDateTime.interpretTimeIntervalString(wrkTime);
       } catch (Exception e) {
    	   // Fall back to the default; shut down if even the default is invalid.
      	   if ("30 m".equals(wrkTime)) {
               logger.severe("Could not set a global suppression time for " 
                   + wrkTime + e);
               Mpsa.instance().shutdownAll();
      	   }
      	   
    	   wrkTime = "30 m";
           try {
               globalSuppressionTime = SaDateTime.interpretTimeIntervalString(wrkTime);
           } catch (Exception e2) {
               logger.severe("Could not set a global suppression time for " 
                       + wrkTime + e2);
               Mpsa.instance().shutdownAll();
           }

       }
    }
    
    /**
     * Synchronized, so concurrent first calls cannot build two instances. File arguments are
     * ignored once an instance exists.
     */
    public static synchronized ErrorReportingManager getInstance(
        String dfGlobalRptControlFile, String rptControlFile, String rptStateFile) {
        if (instance == null) {
            File stateFile = new File(rptStateFile);
            if (stateFile.exists()) {
        		try{
        			// A failed unserialize shuts down all of Mpsa, and instance stays null.
        			setInstance((ErrorReportingManager)CommonSerialization.unserialize(rptStateFile));
        			logger.finest("Unserializing " + rptStateFile);
        		} catch (Exception e) {
        			logger.severe("Cannot unserialize " + rptStateFile + 
        					"MPSA cannot continue" + NL  + e);
        			Mpsa.instance().shutdownAll();
        		}
            } else {
                setInstance(new ErrorReportingManager(dfGlobalRptControlFile, 
                    rptControlFile, rptStateFile));
            	logger.finest("State file: " + rptStateFile +  " does not exist");
            }
        }
        return instance;
    }
    
    private static ErrorReportingManager setInstance(ErrorReportingManager erm) {
    	instance = erm;
		return instance;
	}


    /**
     * This field is static and so is not part of the serialized state. Every process run performs
     * the startup tasks again on its first addSymptom.
     */
    private static boolean startTaskDone = false;

	private static Logger logger = Logger.getLogger("ErrorReportingManager");
	
	
    /**
      * Populates daReportingHash from the reporting control file.
      */
    private synchronized void init() {

    	ErrorReportingData erd = null;
        
    	String msgStart = "File: " + reportingControlFile + " ";
    	String sectionMsg = null;
        // msg grows only when a section is rejected. Comparing it with msgStart afterwards tells
        // whether anything was dropped.
        StringBuffer msg = new StringBuffer(msgStart);        
        
        SectionedControlFile scf = openSectionedControlFile(reportingControlFile);
        if (scf == null)
        	return;
        ArrayList sectionNames = scf.getSectionNames();
        
        Iterator sectionIter = sectionNames.iterator();

        while (sectionIter.hasNext()) {
            Section sec = scf.getSection((String)sectionIter.next());
            String saSystemId = sec.getSectionName();
            
            sectionMsg = NL + "SaSystemId: " + saSystemId;
            erd = loadErrorReportingData(saSystemId, sec);

            if (erd == null) {
                msg.append(sectionMsg + " invalid section, skipping" + NL + sec);
                continue;
            } else {
            	daReportingHash.put(saSystemId, erd);
            }
        }
        
        if (!msgStart.equals(msg.toString())) {
            logger.warning("Invalid entires in " + reportingControlFile + 
                " have been deleted" + msg.toString());
        }        
    }

    

    
    /**
     * Runs lazily on the first addSymptom, not at construction. This covers instances created by
     * unserialize, which never run the constructor.
     */
    private void doStartupTasks() {
        // Reconcile the data against the control file.
        reconcile();
        
        // use a shutdown hook to save state.
        Runtime.getRuntime().addShutdownHook(
            new Thread() {
                public void run() {
                    // State is saved on JVM exit: the control file first, then the serialized
                    // state file.
                    saveCurrentState();
                }
        });
        // saveErrorReportingState sets this back to false. An addSymptom after a save therefore
        // reconciles again and registers another shutdown hook.
        startTaskDone = true;
    }
    
    public void processSymptom(SaSymptom sym)
    	throws ThresholdMissingException {

        
        String msg = "(DF) Processing sym: " + sym.getSymptomId();        
        logger.finest(msg + " Symptom Received for processing");
        if (isSymptomAnError(sym)) {
            
            // A symptom raised by this system about itself is alerted but not recorded in the
            // event log.
            if (!isSymptomLocal(sym)) {    
                EventLog.getInstance().addEvent(sym);
            }        
            sendError(sym);
            logger.finest(msg + " Symptom triggered error report");
        }
    }

    public void addSymptom(String da, Symptom sym) 
    	throws ThresholdMissingException {
    	
    	// Startup tasks must run before any da data is touched, so that reconcile can overwrite
    	// values from the state file.
    	if (!startTaskDone) {
    	    doStartupTasks();
    	}

    	ErrorReportingData erd = getDaReportingData(da);
        erd.addSymptom(sym);
    }
    
    /**
     * Never returns null. An unknown da gets a new enabled entry, which is stored.
     */
    public ErrorReportingData getDaReportingData(String da) {
        ErrorReportingData erd = (ErrorReportingData)daReportingHash.get(da);
        if (erd == null) {
            return addErrorReportingData(da);
        } 
        return erd;
    }
    
    private ErrorReportingData addErrorReportingData(String da) {

        ErrorReportingData erd = new ErrorReportingData(da);
        erd.setReporting("yes");
        erd.setReportingStartDate(new Date());
        daReportingHash.put(da, erd);
        return erd;
    }

    
    
    /** isSymptomAnError validates a symptom to see if the symptom
      * should be logged and/or sent to the SDR.
      * @param sym the symptom being processed.
      * @return true if the symptom is to be sent to the SDR.
      * @throws ThresholdMissingException
      * */
    public boolean isSymptomAnError(SaSymptom sym)
        throws ThresholdMissingException {
       
        Date now = new Date();
        String symId = sym.getSymptomId();

        // If symptom does not contain ibmsysteminfo data then
        if (sym.getIbmSystemInfoData() == null) {
            logger.warning("(DF) Symptom: " + symId + " does not contain platform data" + sym);
            return false;
        }

        // We now know that the symptom contains ibmsysteminfo data
        String saSystemId = sym.getMpsaSystemInfoData().getSaSystemId();        

        String msg = "(DF) Processing sym/sys: " + symId + "/" + saSystemId + ": ";
        
        ThresholdManager tm = ThresholdManager.getInstance();
        
        //Is the symptom active
        if (!tm.getThreshold(symId).isActive()) {
            logger.finest(msg + "Symptom is not active");
            return false;
        }
                        
        //Are we in a suppressed error period
        if (isReportingSuppressed(saSystemId, sym, now)) {
            logger.finest(msg + "Global Error Suppression");
            return false;
        }
        
        //The symptom is active and not in a global suppression period.
        // Add the symptom
        addSymptom(saSystemId, sym);
        
        // Counting happens first, so the threshold check includes the current symptom.
        if (isThresholdExceeded(saSystemId, sym)) {
            logger.finest(msg + " Threshold exceeded");
            return true;
        }

        logger.finest(msg + " Threshold has NOT been exceeded");
        return false;
    }

    private boolean isSymptomLocal(SaSymptom symptom ) {
        try {
            // The local saSystemId is looked up once and cached. Both sides are trimmed before
            // comparing.
            if (currentSysId == null) {
                currentSysId = new MpsaSystemInfo().getSaSystemId().trim();
            }            
            String symSaSystemId = symptom.getMpsaSystemInfoData().getSaSystemId();
            return currentSysId.equals(symSaSystemId.trim());
        } catch (Exception e) {
            //In case of an error indicate that symptom is not local
            logger.finest("Cannot compare symptom's saSystemId: " + SaLog.getStackTrace(e));
            // Any failure is treated as not local, so the symptom still goes to the event log.
            return false;
        }
    }

    private boolean isThresholdExceeded(String da, Symptom sym) 
        throws ThresholdMissingException {
        
        ErrorReportingData erd = getDaReportingData(da);

        return erd.isThresholdExceeded(sym);
    }

    private void enableSuppression(String da, Symptom sym, Date now) 
        throws ThresholdMissingException {
        
        ThresholdManager tm = ThresholdManager.getInstance();
        ErrorReportingData erd = getDaReportingData(da);
        erd.enableDaSuppression(sym, now, 
            tm.getThreshold(sym.getSymptomId()).getSeverity());    
    }
    
    private boolean isReportingSuppressed(String da, Symptom sym, Date now) 
        throws ThresholdMissingException {
        
        String msg = "(DF) System: " + da + "/" + sym.getSymptomId() + " ";
                    
        ErrorReportingData erd = getDaReportingData(da);
        // globalSuppressionTime is in milliseconds, as returned by
        // SaDateTime.interpretTimeIntervalString.
        boolean rc = erd.isReportingSuppressed(sym, now, globalSuppressionTime);
        if (rc)
        	logger.info(msg + " temporiry SUPPRESSED " + sym.getDateDetected());

        return rc;
    }
    
    /**
     * Suppression starts only after a successful send, or in test mode. A failed send leaves the
     * da unsuppressed, so the next symptom over threshold can report again.
     */
    public void sendError(SaSymptom sym) 
        throws ThresholdMissingException {
        
        String saSystemId = sym.getMpsaSystemInfoData().getSaSystemId();
        //create ALERT 
        AlertMessageData alertData = new AlertMessageData(MPSA_TRANSACTION);
        
        alertData.setSaSystemId(saSystemId);
        ThresholdManager tm = ThresholdManager.getInstance();

        
        Threshold threshold = tm.getThreshold(sym.getSymptomId());
        
        alertData.setSeverity(threshold.getSeverity());
        alertData.setAbstractText(threshold.getCaption());
        IbmSystemInfo ibmInfo = sym.getIbmSystemInfoData();
        alertData.setMachineName(ibmInfo.getSystemName());
        alertData.setAlertText(sym.getDescription());
        
        alertData.setOptionalField("FruPN", sym.getFru());
        alertData.setOptionalField("SymptomId", sym.getSymptomId());
        alertData.setOptionalField("Operating system", getOsInfo(sym));
       
        // The presence of SaRoot.ini switches to testing mode
        File testModeFile = new File("SaRoot.ini");
        
        // In test mode the alert is only logged. Suppression is still enabled, so the reporting
        // flow behaves as it would after a real send.
        if (testModeFile.exists()) {
            logger.fine("TESTING MODE, do not send error" + NL + alertData);
            enableSuppression(saSystemId, sym, new Date());
        } else {        
	        //Send error
	        try {
	            SaMessage msg = new SaMessage("DR");
	            msg.setData(alertData);        
	            msg.setPriority(SaMessage.HIGH_PRIORITY);
	            SaCommunicator.sendMessage(msg);
	            // Placed after sendMessage, so an exception from sending skips enabling
	            // suppression.
	            enableSuppression(saSystemId, sym, new Date());
	        } catch (Exception e) {
	            logger.severe("Following error could not be sent to SDR: " 
	                + saSystemId + "/" + sym.getSymptomId() + NL + e); 
	        }
        }
    }

    
    /**
     * Returns the operating system name and version of the symptom's
     * platform, or "NA" if neither is known.
     */
    private String getOsInfo(SaSymptom sym) {
        
        IbmSystemInfo ibmInfo = sym.getIbmSystemInfoData();

        String osName = ibmInfo.getOsName();
        String osVer  = ibmInfo.getOsVersion();
        
        // An invalid part becomes an empty string and the two parts are joined with a space. For
        // example, null and "5.1" give " 5.1", which is returned untrimmed. If both parts are
        // invalid the result is " ", which becomes "NA".
        if (!isValid(osName))
            osName = "";

        if (!isValid(osVer))
            osVer = "";

        
        String osInfo = osName + " " + osVer;

        if (!isValid(osInfo))
            return "NA";
            
        return osInfo;
    }

    /**
     * Null, blank, and any case of "NA" count as missing.
     */
    private boolean isValid(String data) {
    	if (data == null)
    		return false;
    	
    	if (data.trim().length() == 0)
    		return false;
    	
    	if ("NA".equalsIgnoreCase(data.trim()))
    		return false;
    	
    	return true;
    	
    }


    /** Updates both the reporting control file and the state file
      */
    public void saveCurrentState() {
        // The control file is written before the state file. Both are written on every save.
        saveDaReportingFile();
        saveErrorReportingState();
    }
    
    private void saveErrorReportingState() {
        startTaskDone = false;
        try {
            serialize(reportingStateFile);
            logger.finest("ErrorReportingManager Serialized File");
        } catch (Exception e) {
            logger.severe("Error in serialization of " + reportingStateFile + 
            		": " + e);
        }
    }
    
    /**
      *Write out the daReportingFile
      */
    private void saveDaReportingFile() {
        // The new control file is built in the temp directory and then moved over the real file,
        // so a failed write leaves the old file in place.
        String tempName = SaLocation.getTempDir() + FS 
            + "DfReporting.sections";
        ErrorReportingData erd = null;
        Section sec;
        HashMap tempHash = new HashMap();
        
        Set keys = daReportingHash.keySet();
        Iterator keyIter = keys.iterator();
        while (keyIter.hasNext()) {
            String da = (String)keyIter.next();
            // Values come from the in-memory map. Suppression state is not written to the control
            // file.
            erd = getDaReportingData(da);
            sec = new Section(da);
            sec.addValue("reporting", erd.getReporting());
            sec.addValue("reportingStart", 
                SaDateTime.formatDate(erd.getReportingStartDate()));
            tempHash.put(da, sec);
        }
        
        try {
            SectionedControlFile scf = new SectionedControlFile(tempName);
            scf.writeFile(tempHash);
        } catch (Exception e) {
            logger.warning("Unable to write: " + reportingControlFile + e);
            return;
        }

        File realFile = new File(reportingControlFile);
        File tempFile = new File(tempName);
        
        if (realFile.exists()) {
            // If the old file cannot be deleted, the temp file is left and the old values stay in
            // effect.
            if (!realFile.delete()) 
                logger.warning("Could not delete the old control file " 
                    + reportingControlFile +  " cannot save new values.");
            else if (!tempFile.renameTo(new File(reportingControlFile))) {
                // A failed rename leaves no control file until the next save.
                logger.warning("Could not rename " + tempName + " to " + reportingControlFile);
            }
        } else if (!tempFile.renameTo(new File(reportingControlFile))) {
            logger.warning("Could not rename " + tempName + " to " + reportingControlFile);
        }            
    }

    /**
      * Reconciles the object to the controlFile.
      */
    private void reconcile() {
        
    	ArrayList deleteList = new ArrayList();

    	ErrorReportingData controlFileErd = null;
    	String saSystemId = null;
        ErrorReportingData currentErd = null;
       
        //If no state file exists then there is nothing to reconcile
        File stateFile = new File(reportingStateFile);
        // With no state file, init already loaded the control file in the constructor, so there is
        // nothing to merge.
        if (!stateFile.exists())
        	return;
        
        File dfRptSectionsFile = new File(reportingControlFile);
               
        
        // Edits are applied only when the control file is newer than the state file. A missing
        // control file has lastModified 0, so the method returns here.
        if (dfRptSectionsFile.lastModified() < stateFile.lastModified())
            return;
        
        //The control file is a global override and the state file is the 
        //current running data.  If the control file was changed
        //the control file overrides the running data.
        
        //Create a list of all of the current da(saSystemId)s
        //as they are found in the control file they will be removed
        //from this list, and any remaining da(saSystemId)s will be
        //removed from the daReportingHash.
        Set keys = daReportingHash.keySet();
        // Every known da starts on the delete list. Those found in the control file are removed
        // from the list below, and the rest are dropped from the map.
        Iterator keyIter = keys.iterator();
        while (keyIter.hasNext()) {
            deleteList.add((String)keyIter.next());
        }
        
        logger.finest("Reconciling " + reportingStateFile 
            + " to " + reportingControlFile + ".");
        
        
        // The control file has been modified later than the state file.
        // You need to bring in the changes.
        // If they are not the same then reset the object to the control file values
        // and add the control file only values.

        
        SectionedControlFile scf = openSectionedControlFile(reportingControlFile);
        if (scf == null)
        	return;
        ArrayList sectionNames = scf.getSectionNames();
        Iterator sectionIter = sectionNames.iterator();
        while (sectionIter.hasNext()) {
            Section sec = scf.getSection((String)sectionIter.next());
            saSystemId = sec.getSectionName();
            controlFileErd = loadErrorReportingData(saSystemId, sec);
            // A da that appears only in the control file is added here by getDaReportingData.
            currentErd = getDaReportingData(saSystemId);


            // if the control file parms are different from the current object's
            // parms.
            if (!controlFileErd.parmsEqual(currentErd)) {
                currentErd.setReporting(controlFileErd.getReporting());
                currentErd.setReportingStartDate(controlFileErd.getReportingStartDate());
            }
                
            // The saSystemId has been found, so remove it from the delete list
            // as it is to be kept.
            deleteList.remove(saSystemId);
        }    
        // Whatever is still in the delete list is no longer defined in the 
        // control file.
        Iterator deleteIter = deleteList.iterator();
        while (deleteIter.hasNext()) {
            saSystemId = (String)deleteIter.next();
            logger.finest("Removing: " + saSystemId +  " from error reporting data");
            // The da's suppression state and symptom history are lost along with the entry.
            daReportingHash.remove(saSystemId);
        }
    }
    
    
    private SectionedControlFile openSectionedControlFile(String file) {
        
        SectionedControlFile scf = null;
        
        try {            
            // An IOException deletes the file and returns null. Callers then continue with
            // whatever data they already hold.
            scf = new SectionedControlFile(file);
        } catch (IOException e) {
            File rcf = new File(file);
            rcf.delete();
            logger.warning(file + " has been corrupted, deleting");
            scf = null;
        }
        return scf;
    }

    /**
     * Never returns null. Missing keys keep the constructor defaults, and an unparseable
     * reportingStart keeps the current time.
     */
    private ErrorReportingData loadErrorReportingData(String da, Section sec) {

        String wrkString = null;
        ErrorReportingData erd = new ErrorReportingData(da);

        if (sec.hasKeyword("reporting"))
            erd.setReporting(sec.firstValue("reporting"));
        
        if (sec.hasKeyword("reportingStart")) {
            wrkString = sec.firstValue("reportingStart");
            try {                
                erd.setReportingStartDate(SaDateTime.parseDate(wrkString));
            } catch (Exception e) {}
        } 
        
        return erd;
    }    
        
    public String toString() {
        StringBuffer msg = new StringBuffer("DaReporting Data" + NL + NL);
        msg.append("globalSuppressionTime: " + globalSuppressionTime 
            + NL + NL);
        String id;
        Set keys = daReportingHash.keySet();
        Iterator keyIter = keys.iterator();
        while (keyIter.hasNext()) {
            id = (String)keyIter.next();
            try {
                // getDaReportingData cannot add keys here, because every id iterated already
                // exists in the map.
                msg.append(id + NL + getDaReportingData(id) + NL);
            } catch (Exception e) {
                msg.append(id + " does not have valid reporting data" + NL);
            }            
        }
        msg.append(NL);
        return msg.toString();
    }
    
    /**
     * The manager is written to and read from the state file by serialization. Changing this value
     * makes existing state files fail to unserialize, which shuts Mpsa down.
     */
    static final long serialVersionUID =  10000L;
}
