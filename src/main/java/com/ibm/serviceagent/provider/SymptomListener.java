/*
 * Callback that receives a Symptom and may fail with SymptomProcessingException.
 */
package com.ibm.serviceagent.provider;

import com.ibm.serviceagent.exceptions.SymptomProcessingException;

public interface SymptomListener {
    void symptomReceived(Symptom symptom) throws SymptomProcessingException;
}
