/*
 * A Provider that takes a SymptomListener and reports its published symptom ids.
 */
package com.ibm.serviceagent.provider;

public interface SymptomProvider extends Provider {
    void setSymptomListener(SymptomListener listener);

    String[] getPublishedSymptomIds();
}
