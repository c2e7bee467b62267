package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.provider.Symptom;

import java.util.Comparator;

/**
 * SymptomComparator
 * This class encapsulates the logic necessary to compare the time
 * associated with two different symptom objects. To qualify
 * a symptom object must respond to the getDateDetected() method.
 *
 * Sorting with this comparator orders Symptoms from oldest to newest.
 */
public class SymptomComparator implements Comparator {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
		
	/**
	 * Compares its two arguments for order.  Returns a
	 * negative integer, zero, or a positive integer as the first
	 * argument is less than, equal to, or greater than the second.<p>
	 */
	public int compare(Object o1, Object o2) {
		// Both arguments must be Symptoms with non-null dates, or this throws ClassCastException
		// or NullPointerException.
		long t1 = ((Symptom) o1).getDateDetected().getTime();
		long t2 = ((Symptom) o2).getDateDetected().getTime();
		
		// Longs are compared directly rather than subtracted, because the difference can overflow
		// an int.
		if ( t1 < t2 ) return -1;
		else if ( t1 > t2 ) return 1;
		else return 0;
	}
}
