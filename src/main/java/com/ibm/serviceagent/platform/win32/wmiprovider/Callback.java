package com.ibm.serviceagent.platform.win32.wmiprovider;

import com.ibm.serviceagent.provider.Symptom;

	/**
 * This interface defines the callback function to be utilized by the
 * WmiSymptomHandler object to return the results from a symptom
 * event handler back to the parent object.
 */
	public interface Callback 
	{
		/**
		 * This method is intended to be used to notify all listeners
		 * of a symptom.
		 * @param s Symptom
		 */
		public void notifyListeners(Symptom s);
	}
