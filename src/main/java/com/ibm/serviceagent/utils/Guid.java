package com.ibm.serviceagent.utils;

import java.util.Date;

/**
*
*  Guid -  provides a class to create a GUID
*/
public class Guid {

	private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

	String saGuid;
	/**
	  * Generic class constructor
	  */
    public Guid() {

        // create a random double number
    	Double ranDbl = new Double(Math.random()* Integer.MAX_VALUE);

        // hash the random double number into a non-negative int
        int bigRandomInt = Math.abs(ranDbl.hashCode());

        // convert the int into a hex string
        String randomNumber = Integer.toHexString(bigRandomInt);

        // get the current date and convert it into hex string
        long nowLong = (new Date()).getTime();
        // Milliseconds since the epoch in hex, so names made later sort later only while the hex
        // length stays the same.
        String currentDate = Long.toHexString(nowLong);

        // combine the date and the random number into one
        // string so that the GUID is unique
        // the currentDate is placed first because there is more uniqueness
        // in the first few characters than in the last few characters
        String theString = new String(currentDate.toString() + "-" + randomNumber);

        // setup the GUID
        setSaGuid(theString);

    }

    /**
     * <pre>
     * Returns the value of this <code>Guid</code> object as a 
     * <code>String</code>.
     * </pre>
     * 
     * @return  the <code>Guid</code> value as a <code>String</code>.
     */
    public String toString() {
            return( getSaGuid() );
    }

	private String getSaGuid() {
		return saGuid;
	}

	private void setSaGuid(String saGuid) {
		this.saGuid = saGuid;
	}
}
