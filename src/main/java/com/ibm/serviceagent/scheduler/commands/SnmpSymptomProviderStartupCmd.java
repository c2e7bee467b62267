/*
 * Starts the SNMP symptom provider only when the SNMP settings report it enabled, using the
 * highest ranked extension registered as symptom.SnmpSymptomProvider.
 */
package com.ibm.serviceagent.scheduler.commands;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.provider.SymptomProvider;
import com.ibm.serviceagent.scheduler.ScheduledCommand;
import com.ibm.serviceagent.snmp.SnmpSettings;
import com.ibm.serviceagent.utils.SaLog;

import java.util.logging.Logger;

/**
 * This command will start the SNMP symptom provider if SNMP is enabled.
 */
public class SnmpSymptomProviderStartupCmd extends ScheduledCommand {

	private static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 2004.";

	public void execute() throws Exception {
	
		logger.finest("reading SnmpSettings");
		
		  SnmpSettings snmpSettings = new SnmpSettings();
		  if (snmpSettings.getEnabled()) 
		  	{
		  	logger.finest("Snmp enabled, starting listnener");
		  	// Any exception while finding, casting or starting the provider is logged at finest
		  	// level and not rethrown, so the run ends normally. This includes a
		  	// NullPointerException if the broker returns null.
		  	try {
				SymptomProvider snmpSymptomProvider = (SymptomProvider)SaExtensionBroker.getHighestRankedExtensionInstance("symptom.SnmpSymptomProvider");
		  		snmpSymptomProvider.startProvider();
		  		logger.finest("snmpSymptomProvider started");
		  	} catch (Exception ex) { logger.finest(SaLog.getStackTrace(ex));}
		  } 
		else {
            logger.finest("snmp not enabled");
		}
		
	} // end execute


	private static Logger logger = Logger.getLogger("SnmpSymptomProviderStartupCmd");
} // end class
