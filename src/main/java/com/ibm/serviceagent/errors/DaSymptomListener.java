package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.Mpsa;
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
 *  The DaSymptomListener implements a SymptomListener interface and is 
 *  the receiver of all of the symptoms.
 */

public class DaSymptomListener implements SaConstants, SymptomListener

{

	private static Logger logger = Logger.getLogger("DaSymptomListener");

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	private static final String FRU_NA = "Not Available";

	private String rptPropertiesFile;

	public DaSymptomListener()

	{

		// Defaults to Reporting.properties in the agent properties directory.
		rptPropertiesFile = new File(SaLocation.getPropertiesDir(), "Reporting.properties").toString();

	}

	public DaSymptomListener(String rptPropertiesFile)

	{

		this.rptPropertiesFile = rptPropertiesFile;

	}

	/**
	 *  This method is required by the SymptomListener interface and is the
	 *  method that will receive all symptoms from all symptom providers.
	 *  
	 *  @param sym Symptom that represents the event
	 *  
	 * @throws SymptomProcessingException
	 */

	public void symptomReceived(Symptom sym) throws SymptomProcessingException

	{

		logger.fine("Symptom \"" + sym.getSymptomId() + "\" from \"" + sym.getProviderId() + "\" received!");

		// create new SaSymptom

		SaSymptom saSym = new SaSymptom(sym);

		String symId = saSym.getSymptomId();

		String saSystemId = saSym.getMpsaSystemInfoData().getSaSystemId();

		String msgHeader = "DA (" + sym.getProviderId() + ") " + saSystemId + "/" + symId + ":  ";

		logger.finer(msgHeader + "Symptom received!");

		// if FRU is not available, set to FRU_NA

		if (!isFruAvailable(sym.getFru()))

		{

			saSym.setFru(FRU_NA);

		}

		// get reporting properties

		Reporting rptProperties = null;

		try

		{

			// Loaded in strict mode on each symptom, so the settings in effect at that moment
			// apply. A load failure shuts the whole agent down.
			rptProperties = new Reporting(rptPropertiesFile, true);

		}

		catch (Exception e)

		{

			logger.severe("Reporting properties file \"" + rptPropertiesFile + "\" is corrupted."

				+ "  MPSA shutting down!" + SaConstants.NL + e);

			Mpsa.instance().shutdownAll();

		}

		// check if reporting is turned off - if so eject

		if ("no".equals(rptProperties.getReporting()))

		{

			logger.fine(msgHeader + "Symptom ignored, reporting is off at this time!");

			return;

		}

		// check if the reportingStop time value has been initialized.  If not, then

		// this might be the first run of the DA in this installation.  We should not

		// reject a symptom for this reason!  Update the reportingStop

		// time too!

		Date now = new Date();

		// "UninitializedNotRequired" marks a value never set; on the first run both times are set
		// to now instead of rejecting the symptom.
		if (rptProperties.getReportingStop().equals("UninitializedNotRequired"))

		{

			rptProperties.setReportingStop(SaDateTime.formatDate(now));

		}

		// check to see if we need to update the rptProperties.reportingStart time

		if (rptProperties.getReportingStart().equals("UninitializedNotRequired"))

		{

			rptProperties.setReportingStart(SaDateTime.formatDate(now));

		}

		else

		{ // check if symptom should be ignored, if so eject!

			Date rptStart = null;

			try

			{

				rptStart = SaDateTime.parseDate(rptProperties.getReportingStart());

			}

			catch (ParseException e)

			{

				logger.fine(msgHeader

					+ "Cannot determine reporting start time due to error! " + SaConstants.NL

					+ SaLog.getStackTrace(e));

				throw new SymptomProcessingException(msgHeader

					+ "Cannot determine reporting start time!");

			}

			// if the symptom was detected before the reporting start time, it should be ignored!

			Date dateDetected = sym.getDateDetected();

			// A symptom without a detection date is treated as detected now, so it passes the
			// start-time check.
			if (dateDetected == null)

				dateDetected = now;

			if (dateDetected.getTime() < rptStart.getTime())

			{

				logger.fine(msgHeader

					+ "Symptom ignored, it occured before reporting start time of "

					+ rptStart);

				return;

			}

		}

		// check with threshold manager to ensure symptom is currently active
		//  if it is not active, ignore and eject
		//  if it is not found in the theshold mgr, ignore and eject

		ThresholdManager tm = ThresholdManager.getInstance();

		try

		{

			// A missing threshold definition means the symptom id is unsupported, and it is
			// ignored rather than raised as an error.
			if (!tm.getThreshold(symId).isActive())

			{

				logger.fine(msgHeader + "Symptom ignored, symptom is NOT active!");

				return;

			}

		}

		catch (ThresholdMissingException e)

		{

			logger.fine(msgHeader + "Symptom ignored, symptom is NOT supported!");

			return;

		}

		// add it to event log

		EventLog.getInstance().addEvent(saSym);

		//send it to DF

		logger.finer(msgHeader + "sending symptom to " + "DF");

		SaMessageDestination msgDest = new SaMessageDestination();

		msgDest.addSaSubSystem("DF");

		try

		{

			SaMessage msg = new SaMessage(msgDest);

			SymptomMessage execMessage = new SymptomMessage(saSym);

			msg.setData(execMessage);

			// Send the message without waiting for a reply.

			SaCommunicator.sendMessage(msg);

			logger.fine(msgHeader + "Symptom sent to " + "DF");

			return;

		}

		catch (Exception e)

		{

			logger.fine(msgHeader + "Could not be sent to DF due to error! " + SaConstants.NL

				+ SaLog.getStackTrace(e));

			throw new SymptomProcessingException(msgHeader + "Could not be sent to DF!");

		}

	}

	/**
	 *  isFruAvailable helps determines if an FRU was given to the method.
	 *  @param fru The FRU value for the hardware
	 *  @return true if FRU is available, otherwise false.
	 */

	private boolean isFruAvailable(String fru)

	{

		if (fru == null)

		{

			return false;

		}

		String f = fru.trim();

		if ("NULL".equalsIgnoreCase(f) || "".equals(f))

		{

			return false;

		}

		return true;

	}

}
