/*
 * Read-only view of one detected symptom, as passed to SymptomListener.symptomReceived.
 */
package com.ibm.serviceagent.provider;

import java.util.Date;

public interface Symptom {
    String getSymptomId();
   
    Date getDateDetected();
   
    String getUnitId();
   
    String getFru();  
   
    String getDescription();
   
    String getProviderId();
   
    boolean isProxySymptom();
}
