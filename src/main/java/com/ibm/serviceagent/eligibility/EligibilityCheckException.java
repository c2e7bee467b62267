/*
 * Checked exception for eligibility checks, whose four constructors pass message and cause
 * straight to Exception.
 */
package com.ibm.serviceagent.eligibility;

public class EligibilityCheckException extends Exception {

    public EligibilityCheckException() {
        super();
    }

    public EligibilityCheckException(String message) {
        super(message);
    }

    public EligibilityCheckException(String message, Throwable cause) {
        super(message, cause);
    }

    public EligibilityCheckException(Throwable cause) {
        super(cause);
    }
}
