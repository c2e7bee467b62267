/*
 * Checked exception raised by getThreshold when no Threshold is stored under the requested symptom
 * id.
 */
package com.ibm.serviceagent.exceptions;

/**
* Exception is thrown by ThresholdManager.
*
*/
public class ThresholdMissingException extends Exception
{
    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";
    public ThresholdMissingException( String msg )
    {
        super( msg );
    }
}
