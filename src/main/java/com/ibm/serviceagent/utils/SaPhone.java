package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.enrollment.Location;
import com.ibm.serviceagent.gui.country.CountryData;
import com.ibm.serviceagent.gui.country.CountryManager;

public class SaPhone 
implements SaConstants 
{
    private  static final String  COPYRIGHT          = "(C) Copyright IBM Corp. 2004.";
    static final long    serialVersionUID   = 10000L;

    public  static String normalize(String phoneNumber) throws Exception
    {
        // Uses the OEM country from the enrollment location as the ISO alpha-3 code.
        return normalize(Location.getOemCountry("ISO3CH"), phoneNumber);
    }
    
    /**
     * 
     * Strips a phone number based on the country code.  For US and Canadian
     * phone numbers, everything that is not a digit is stripped out; otherwise
     * letters and whitespace are stripped out.
     */
    public static String normalize(String countryA3Code, String phoneNumber)
    throws IllegalArgumentException
    {
        CountryManager cm = CountryManager.getInstance();
        CountryData    cd = cm.getCountry(countryA3Code);
        if (cd == null)
        {
        	throw new IllegalArgumentException("Unrecognize country code \""+countryA3Code+"\"!");
        }
        
        int len = cd.getPhoneLen();
        
        // A maximum length of exactly 10 selects digit-only filtering; any other country keeps
        // punctuation such as '+' or '-'.
        boolean isUsCan = (len == 10);

        String npn = filter(phoneNumber, isUsCan);
        
        // The length is checked after filtering, so "(555) 123-4567" counts as 10 digits in strict
        // mode.
        if (npn.length() > len)
        {
        throw new IllegalArgumentException("Phone number exceeds "+(len)+" character limit!");
        }

        return npn;
    }
    
    /**
     * Strict mode keeps digits only; otherwise only letters and whitespace are removed. A null
     * number throws NullPointerException.
     */
    public static String filter(String phoneNumber, boolean strict)
    {
        StringBuffer sb = new StringBuffer();
        if (strict)
        {
            // filter out everything that is not a digit
            // used for US/Canada phone numbers
            for(int i = 0; i < phoneNumber.length(); i++)
            {
                char ch = phoneNumber.charAt(i);
                if (Character.isDigit(ch)) sb.append(ch);
            }
        }
        else
        {
            // filter out any letters or whitespace
            for(int i = 0; i < phoneNumber.length(); i++)
            {
                char ch = phoneNumber.charAt(i);
                if (Character.isLetter(ch) || Character.isWhitespace(ch)) continue;
                sb.append(ch);
            }
        }
        return sb.toString();
    }
    
}
