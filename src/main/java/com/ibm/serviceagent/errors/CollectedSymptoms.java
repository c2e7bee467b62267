package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.exceptions.ThresholdMissingException;
import com.ibm.serviceagent.provider.Symptom;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * CollectedSymptoms contains the list of symptoms received for a specific symptomId 
 */
public class CollectedSymptoms extends CommonSerialization

{

	private static Logger logger = Logger.getLogger("CollectedSymptoms");

	static final long serialVersionUID = 10000L;

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/**
	 * Tracks one symptomId: suppression start, whether the frequency threshold was hit, and the
	 * symptoms kept within the interval window.
	 */
	private Date symptomSuppressionStart = null;                          //start of the suppression period, null if not suppressed

	private boolean thresholdExceeded = false;                           //true indicates we've seen a threshold event & 

	//should not report it, set to true when list is >= 

	//than frequency and within interval

	private ArrayList symptomList = new ArrayList();                      //List of symptoms received

	/**
	 * CollectedSymptoms.
	 * @param sym The first symptom of the collection.
	 * @throws ThresholdMissingException
	 */

	public CollectedSymptoms(Symptom sym) throws ThresholdMissingException

	{

		addSymptom(sym);

	}

	/**
	 * isSymptomSuppressed determines if the symptomID is suppressed
	 * @param checkDate The date that is used to determine if the symptomId is suppressed.
	 * @param symExpiration the length of the suppression period
	 * @return returns a boolean, true if symptomID is suppressed, otherwise false. 
	 */

	public boolean isSymptomSuppressed(Date checkDate, long symExpiration)

	{

		boolean rc = false;

		logger.finest("(DF) isSymptomSuppressed " + checkDate + "<"

				+ symptomSuppressionStart + " + " + symExpiration);

		if (symptomSuppressionStart == null)

		{

			return false;

		}

		// if checkDate < current start time + symExpiration, return true

		rc = (checkDate.getTime() < (symptomSuppressionStart.getTime() + symExpiration));

		if (!rc)

		{

			disableSymptomSuppression();

		}

		return rc;

	}

	/**
	 * addSymptom adds a symptom to this object.
	 * @param sym The symptom to add.
	 * @throws ThresholdMissingException
	 */

	public void addSymptom(Symptom sym) throws ThresholdMissingException

	{

		Symptom wrkSym = null;                           // temp symptom used to process symptom list

		Date oldestDate = null;                           // temp date used to process symptom list

		Date newestDate = null;                           // temp date used to process symptom list

		Date wrkDate = null;                           // temp date used to process symptom list

		// Once the threshold is exceeded, new symptoms are dropped, not stored, until
		// disableSymptomSuppression clears the flag.
		if (isThresholdExceeded() == true)

		{ //no need to process if this flag is already true

			return;

		}

		//put symptom in list

		symptomList.add(sym);

		// The list must stay sorted by detection date because the oldest and newest are read from
		// its two ends.
		Collections.sort(symptomList, new SymptomComparator());

		//get ref to threshold manager to get threshold & interval

		ThresholdManager tm = ThresholdManager.getInstance();

		// Throws ThresholdMissingException when no threshold exists for the id; the symptom has
		// already been added to the list by then.
		int frequency = tm.getThreshold(sym.getSymptomId()).getFrequency();

		long interval = tm.getThreshold(sym.getSymptomId()).getInterval();

		int symptomCount = symptomList.size();

		if (symptomCount >= frequency)

		{

			logger.finest("(DF) "

					+ sym.getSymptomId()

					+ " "

					+ symptomCount

					+ " >= "

					+ frequency);

			oldestDate = ((Symptom)symptomList.get(0)).getDateDetected(); // dates in ascending order

			newestDate = ((Symptom)symptomList.get(symptomCount - 1)).getDateDetected(); // dates in ascending order

			long symptomTimeSpan = newestDate.getTime() - oldestDate.getTime();

			// Example: frequency 3, interval 60000 ms, symptoms at 0 s, 10 s and 20 s give a 20 s
			// span, so the threshold is exceeded. With symptoms at 0 s, 10 s and 90 s, the first
			// two are more than 60 s older than the newest and get trimmed instead. An interval of
			// 0 means reaching the frequency alone exceeds the threshold.
			if (symptomTimeSpan >= interval && interval != 0)

			{

				//process symptom list so that all older than interval are eliminated

				Iterator i = symptomList.iterator();

				while (i.hasNext())

				{

					wrkSym = (Symptom)i.next();

					wrkDate = wrkSym.getDateDetected();

					// Sorted order lets the loop stop at the first symptom inside the window;
					// everything after it is newer.
					if (newestDate == wrkDate || newestDate.getTime() - wrkDate.getTime() <= interval)

						break; // remaining symptoms are within the interval

					i.remove();

				} //end while (i.hasNext())

			}

			else
				// We've Exceeded the threshold!

			{

				logger.finest("(DF) " + sym.getSymptomId() + " threshold exceeded");

				thresholdExceeded = true; // reset when suppression is disabled

				return; // we're done!

			}

		} // end if symptomCount >=frequency ...

	}

	/**
	 * enableSymptomSuppression suppresses the symptom from reporting.
	 * @param suppressDate the start of the suppression period.
	 */

	public void enableSymptomSuppression(Date suppressDate)

	{

		symptomSuppressionStart = suppressDate;

	}

	/**
	 * disableSymptomSuppression enables the symptom to report again.  
	 */

	private void disableSymptomSuppression()

	{

		Symptom sym = (Symptom)symptomList.get(0);

		logger.finest("Symptom " + sym.getSymptomId() + " has been reactivated.");

		symptomList.clear();

		thresholdExceeded = false;

		symptomSuppressionStart = null;

	}

	/**
	 * toString returns a formatted string dumping the internals of the CollectedSymptoms Object
	 * @return a string name value pairs dumping the CollectedSymptoms object.
	 */

	public String toString()

	{

		StringBuffer msg = new StringBuffer();

		int symCount = 1;

		Symptom wrkSym = null;

		msg.append("***Collected Symptoms" + SaConstants.NL);

		msg.append("symptomSuppressionStart: " + symptomSuppressionStart + SaConstants.NL);

		msg.append("thresholdExceeded: " + thresholdExceeded + SaConstants.NL);

		Iterator i = symptomList.iterator();

		while (i.hasNext())

		{

			wrkSym = (Symptom)i.next();

			if (symCount == 1)

			{

				msg.append("***" + wrkSym.getSymptomId());

			}

			msg.append(SaConstants.NL + " Count: " + symCount++

				+" unitId: " + wrkSym.getUnitId()

				+ " dateDetected: " + wrkSym.getDateDetected());

		}

		msg.append(SaConstants.NL);

		return msg.toString();

	}

	/**
	 * isThresholdExceeded indicates if the threshold for a class of symptom has been exceeded.
	 * @return true if threshold was met, otherwise false
	 */

	public boolean isThresholdExceeded()

	{

		return thresholdExceeded;

	}

}
