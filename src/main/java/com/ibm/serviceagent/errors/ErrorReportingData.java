package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.exceptions.ThresholdMissingException;
import com.ibm.serviceagent.provider.Symptom;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/** <p>Holds symptom error data for any symptom for a da.</p>
  * <br>
  * Description:
  * <ul>
  *  <li>Maintains the history and errorReporting state of a 
  *  particular MPSA platform.
  *  
  *  <li> Handles the processing of setting DA Error Reporting Suppression.
  *  <li>We suppress the reporting of errors once an error has been reported
  *  and until the suppression time has expired, unless a symptom of a
  *  higher severity arrives.
  * </ul>
  */
public class ErrorReportingData extends CommonSerialization {

    /**
     * Constant string kept in the class file; nothing in this class reads it.
     */
    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";

    //REPORTING:

    /** valid values are "yes" (enabled) or "no" (suppressed) 
      * */
    private String reporting;

    /** The date reporting was (re)enabled.
      * */
    private Date reportingStartDate;
    
    //Error Reporting Data
    /** The name of the DA (identical to saSystemId) 
      * */
    private String saSystemId;
    /** The date of the initial daSuppression
      * */
    private Date daSuppressionStart;
    /** The severity of the suppressed reporting
      *  */
    private int daSuppressionSeverity;
    /** Contains a map of the collected symptom data. Each symptom that occurs on this platform
      * will have a set of symptom data that is stored using the symptomId as a key.
      * This will enable you to determine the number of times a symptom has 
      * occurred on a specific platform.  Also, check if the threshold for the 
      * symptom has been exceeded.  and you can enable the error reporting suppression.
      * */
    private HashMap collectedSymptoms;
    
    private static Logger logger = Logger.getLogger("ErrorReportingData");
    
    //The constructor
    public ErrorReportingData(String saSystemId) {
        // New instances start with reporting enabled from now. Suppression severity is 1 until a
        // report sets it.
        this.saSystemId = saSystemId;
        if (this.reporting == null)
            this.reporting = "yes";
        if (this.reportingStartDate == null)
        	this.reportingStartDate = new Date();         
        this.daSuppressionSeverity = 1;
        //You cannot create a common CollectedSymptoms, 
        //you must add symptoms (with valid symptomIds)
        collectedSymptoms = new HashMap();
    }
    /**
     * There is one CollectedSymptoms per symptomId. The first occurrence creates the entry, and
     * later occurrences add to it.
     */
    public void addSymptom(Symptom sym) throws ThresholdMissingException {
        CollectedSymptoms cs = 
             (CollectedSymptoms)collectedSymptoms.get(sym.getSymptomId());
        if (cs == null) {
            collectedSymptoms.put(sym.getSymptomId(), new CollectedSymptoms(sym));
        } else {
            cs.addSymptom(sym);
        }
    }
    
    public void enableDaSuppression(Symptom sym, Date suppressDate, int sev) 
         throws ThresholdMissingException {
    	
        // Suppression covers the whole da, not one symptom. Later symptoms are compared with this
        // start time and severity.
        this.daSuppressionStart = suppressDate;
        this.daSuppressionSeverity = sev;
        this.reporting = "no";
    	logger.finest("(DF) " + sym.getSymptomId() 
            + " RESET suppress/sev: " + suppressDate + "/" + sev);
            
        // When no entry exists for this symptomId, a new CollectedSymptoms is marked suppressed
        // but is not put into collectedSymptoms.
        CollectedSymptoms cs = 
             (CollectedSymptoms)collectedSymptoms.get(sym.getSymptomId());
        if (cs == null)
            cs = new CollectedSymptoms(sym);
        cs.enableSymptomSuppression(suppressDate);

    }
    
    
    /**
     * Returns true while the da-wide window or the symptom's own window is open. The da-wide
     * window is checked first and wins.
     */
    public boolean isReportingSuppressed(Symptom sym, Date checkDate, long globalExpiration) 
         throws ThresholdMissingException {
        
        boolean daSuppressInEffect = false;
    	
        logger.finest("(DF) isReportingSuppressed(ERD) " + checkDate
                + "<" + daSuppressionStart 
                + " + " + globalExpiration);

        // daSuppressionStart is not yet set and the symptom has no history
        if (daSuppressionStart == null
                && collectedSymptoms.get(sym.getSymptomId()) == null)
            return false;
        
        // Throws ThresholdMissingException when no threshold is defined for the symptomId. This
        // happens only once da suppression has started or the symptom has history.
        ThresholdManager tm = ThresholdManager.getInstance();
        int symSeverity = tm.getThreshold(sym.getSymptomId()).getSeverity();
        long symExpiration = tm.getThreshold(sym.getSymptomId()).getExpiration();
        
        if (daSuppressionStart != null) {
            // The da window is [daSuppressionStart, daSuppressionStart + globalExpiration). For
            // example, start 10:00 and globalExpiration 1,800,000 ms (30 m): a check at 10:20 is
            // suppressed, and a check at 10:30 or later clears suppression.
            if (checkDate.getTime() < daSuppressionStart.getTime() 
                 + globalExpiration) {
	            daSuppressInEffect = true;
	            //Do we need to override suppression
	            if (symSeverity > this.daSuppressionSeverity) {
                    logger.finest("(DF) " + sym.getSymptomId() 
                        + "Sev: " + symSeverity  
                        + " Previous Sev: " + this.daSuppressionSeverity
                        + " SEVERITY OVERRIDE");
	            	// The override skips the per-symptom check. Suppression state is not changed
	            	// here; it is reset only when the caller reports again.
	            	return false;
	            } 
            } else
            	disableDaSuppression();
        }
        
        // Reached only when the da window is open and there is no override.
        if (daSuppressInEffect) 
            return true;
            
        CollectedSymptoms cs = 
            (CollectedSymptoms)collectedSymptoms.get(sym.getSymptomId());
        if (cs == null)
            return false;
            
        // With the da window expired, the symptom can still be held back by its own expiration.
        return cs.isSymptomSuppressed(checkDate, symExpiration);
    }
    
    /**
     * Resets reporting to enabled and restarts reportingStartDate, so the control file records a
     * new start.
     */
    private void disableDaSuppression() {
    	logger.finest("(DF) Suppression reset for " + saSystemId);
        this.reporting = "yes";
        this.reportingStartDate = new Date();
        this.daSuppressionStart = null;
        this.daSuppressionSeverity = 1;
    }
    
    
    /**
     * Creates and stores an empty history when the symptom has not been seen. The check always
     * runs against a stored entry.
     */
    public boolean isThresholdExceeded(Symptom sym) throws ThresholdMissingException {
        CollectedSymptoms cs = 
             (CollectedSymptoms)collectedSymptoms.get(sym.getSymptomId());
        if (cs == null) {
            cs = new CollectedSymptoms(sym);
            collectedSymptoms.put(sym.getSymptomId(), cs);
        }
        return cs.isThresholdExceeded();
    }
    
    /** Compares the parms (reporting and reportingStartDate);
      */
    public boolean parmsEqual(ErrorReportingData erd) {
    
        // Only the two values written to the control file are compared. Suppression state and
        // symptom history are ignored.
        if (!this.reporting.equals(erd.getReporting()))
            return false;        
        // Compares exact milliseconds. A date that round-trips through the control file text
        // format must match to the millisecond.
        if (this.reportingStartDate.getTime() != erd.getReportingStartDate().getTime())
            return false;
        return true;
    }
    
    public String toString() {
        StringBuffer msg = new StringBuffer();
        String id;
        msg.append("Reporting: " + reporting + SaConstants.NL);
        msg.append("ReportingStart: " + reportingStartDate + SaConstants.NL);
        msg.append("daSuppressionStart: " + daSuppressionStart + SaConstants.NL);
        msg.append("daSuppressionSeverity: " + daSuppressionSeverity + SaConstants.NL);
        Set keys = collectedSymptoms.keySet();
        Iterator keyIter = keys.iterator();
        while (keyIter.hasNext()) {
            id = (String)keyIter.next();
            msg.append("[" + id + "]" + SaConstants.NL + collectedSymptoms.get(id) + SaConstants.NL);
        }
        msg.append(SaConstants.NL);
        return msg.toString();
    }
    
    /**
     * ErrorReportingData is written into the serialized state file together with the manager.
     * Changing this value makes existing state files unreadable.
     */
    static final long serialVersionUID = 10000L;

	/**
	 * Returns the reporting.
	 * @return String
	 */
	public String getReporting() {
		return reporting;
	}

	/**
	 * Sets the reporting.
	 * @param reporting The reporting to set
	 */
	public void setReporting(String reporting) {
		this.reporting = reporting;
	}

	/**
	 * Returns the reportingStartDate.
	 * @return Date
	 */
	public Date getReportingStartDate() {
		return reportingStartDate;
	}

	/**
	 * Sets the reportingStartDate.
	 * @param reportingStartDate The reportingStartDate to set
	 */
	public void setReportingStartDate(Date reportingStartDate) {
		this.reportingStartDate = reportingStartDate;
	}
		
    
}
