package com.ibm.serviceagent.snmp;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.enrollment.IbmSystemInfo;
import com.ibm.serviceagent.errors.EventLog;
import com.ibm.serviceagent.errors.Reporting;
import com.ibm.serviceagent.errors.SaSymptom;
import com.ibm.serviceagent.errors.ThresholdManager;
import com.ibm.serviceagent.exceptions.SymptomProcessingException;
import com.ibm.serviceagent.exceptions.ThresholdMissingException;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.msg.SaMessageDestination;
import com.ibm.serviceagent.msg.SymptomMessage;
import com.ibm.serviceagent.provider.Symptom;
import com.ibm.serviceagent.provider.SymptomListener;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.text.ParseException;
import java.util.Date;
import java.util.logging.Logger;

/**
 * This Listener is notified everytime a Symptom
 * is received.
 *
 * Serviceable SaSymptoms are sent to the DF for further
 * processing.
 *
 * A Symptom is serviceable if:
 * 1- it is received while reporting is on
 * 2- it occured after the start of reporting.
 * 3- it is for a supported symptom
 * 4- it is active
 */
public class SnmpSymptomListener implements SaConstants, SymptomListener {


    private String rptPropertiesFile =
	(new File(SaLocation.getPropertiesDir(), "Reporting.properties")).toString();
    
    private static final String FRU_NA = "Not Available";

    /**
     * this method is called when a new symptom is received. 
     * Access to the symptom is given through sym.
     * 
     * @param sym the offered Symptom.
     */
    public void symptomReceived(Symptom sym) throws SymptomProcessingException{

	logger.fine("Symptom \"" + sym.getSymptomId() 
		   + "\" from \"" + sym.getProviderId() + "\" received!");

	SaSymptom saSym = new SaSymptom(sym);
	final String symId = saSym.getSymptomId();
	final String saSystemId = saSym.getMpsaSystemInfoData().getSaSystemId();

	final String msgHeader = "DA (" + sym.getProviderId() 
	    + ") " + saSystemId + "/" + symId + ":  ";

	logger.finer(msgHeader + "Symptom received!");

	saSym.setProxySymptom(true);

	if(!isFruAvailable(sym.getFru())){
	    saSym.setFru(FRU_NA);
	}

	saSym.setIbmSystemInfoData(createUpdatedSystemInfo(sym.getUnitId()));

	/*
	 *  Serviceability level 1: is reporting set to "no" ?
	 */
	Reporting rptProperties= null;
	try{
	    // The settings are read again for every symptom, so edits take effect without a restart. A
	    // file that cannot be read stops the whole agent, not just this symptom.
	    rptProperties = new Reporting(rptPropertiesFile, true);
	}catch(Exception e){
	    logger.severe("Reporting properties file \"" 
			   + rptPropertiesFile 
			   + "\" is corrupted.  MPSA shutting down!"
			   + NL + e);
	    Mpsa.instance().shutdownAll();
	    return;
	}

	// Only the exact lowercase "no" turns reporting off; any other value, including null, lets
	// processing go on.
	if("no".equals(rptProperties.getReporting())){
	    logger.fine(msgHeader + "Symptom ignored, reporting is off at this time!");
	    return;
	}


	/*
	 *  Serviceability level 2: was the symptom detected
	 *                          before reporting started ?
	 */
	Date now = new Date();
	// The placeholder times are set only on this in-memory object and are never saved here, so
	// each symptom gets the current time again until the file is updated.
	if(rptProperties.getReportingStop().equals("UninitializedNotRequired")){
	    rptProperties.setReportingStop(SaDateTime.formatDate(now));
	}

	// On first use the start time is set to now, so the time check is skipped and the symptom is
	// kept.
	if(rptProperties.getReportingStart().equals("UninitializedNotRequired")){
	    rptProperties.setReportingStart(SaDateTime.formatDate(now));
	}else{
	    // reporting is on, find out if the symptom
	    // occured before or after reporting started.
	    Date rptStart = null;
	    try{
		rptStart = SaDateTime.parseDate(rptProperties.getReportingStart());
	    }catch(ParseException e){
		logger.fine(msgHeader 
			     + "Cannot determine reporting start time due to error! "
			     + NL + SaLog.getStackTrace(e));
		throw new SymptomProcessingException(msgHeader 
						     + "Cannot determine reporting start time!");
	    }

	    Date dateDetected = sym.getDateDetected();
	    // With no detection time, the symptom is treated as happening now, which is never before
	    // the start.
	    if (dateDetected == null){
		dateDetected = now;
	    }
	    // A symptom detected at the same millisecond as the start is kept; only earlier ones are
	    // dropped.
	    if(dateDetected.getTime() < rptStart.getTime()){
		logger.fine(msgHeader 
			     + "Symptom ignored, it occured before reporting start time of "
			     + rptStart);
		return;
	    }
	}

	
	/*
	 *  Serviceability level 3:  is symptom active
	 */
	ThresholdManager tm = ThresholdManager.getInstance();
	try{
	    // An unknown symptom id makes getThreshold throw, and that is reported as unsupported
	    // rather than inactive.
	    if(!tm.getThreshold(symId).isActive()){
		logger.fine(msgHeader + "Symptom ignored, symptom is NOT active!");
		return;
	    }
	}catch(ThresholdMissingException e){
	    // Threshold generates exception if unknown symptom id
	    logger.fine(msgHeader + "Symptom ignored, symptom is NOT supported!");
	    return;
	}


	// at this point, the symptom can be sent to the DF for
	// further processing and eventual problem reporting.


	// log the event
	EventLog.getInstance().addEvent(saSym);

	logger.finer(msgHeader + "sending symptom to "
			+ "DF");

	SaMessageDestination msgDest = new SaMessageDestination();
	msgDest.addSaSubSystem("DF");
	try {
	    SaMessage msg = new SaMessage(msgDest);
	    SymptomMessage execMessage = new SymptomMessage(saSym);
	    msg.setData(execMessage);
	    SaCommunicator.sendMessage(msg);
	    logger.fine(msgHeader + "Symptom sent to "
			+ "DF");
	} catch (Exception e) {
	    logger.fine(msgHeader 
			   + "Could not be sent to DF due to error! "
			   + NL + SaLog.getStackTrace(e));
	    // The send error is logged at fine level only; callers get a SymptomProcessingException
	    // without the cause.
	    throw new SymptomProcessingException(msgHeader 
						 + "Could not be sent to DF!");
	}
    }


    /*
     * create an IbmSystemInfo object containing added data.
     */
    private IbmSystemInfo createUpdatedSystemInfo(String unitID) 
	throws SymptomProcessingException {

	try {
	    IbmSystemInfo isi = new IbmSystemInfo();
	    // A proxied symptom has no local OS or machine data, so fixed "NA" values are used and the
	    // unit id serves as the system name.
	    isi.setOsName("NA");
	    isi.setOsVersion("NA");	    
	    isi.setIbmMachineModel("NA");
	    isi.setIbmMachineType("NA");
	    isi.setIbmSerialNumber("NA");
	    isi.setSystemName(unitID);

	    return isi;
	} catch (Exception e) {
	    throw new SymptomProcessingException("Cannot obtain IbmSystemInfo.");
	}
    }

    


    private boolean isFruAvailable(String fru){
	if(fru == null){
	    return false;
	}
	String f = fru.trim();
	// Blank or "null" text in any case, such as " Null ", counts as no FRU.
	if("NULL".equalsIgnoreCase(f) || "".equals(f)){
	    return false;
	}
	return true;
    }

    private static Logger logger = 
	Logger.getLogger("SnmpSymptomListener");
}
