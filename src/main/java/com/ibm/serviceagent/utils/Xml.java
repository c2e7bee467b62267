package com.ibm.serviceagent.utils;

import java.util.Locale;

/**
 * This class provides utilities for processing Xml
 *
 */
public class Xml
{
	
    /** Utility method to convert the following predefined Xml symbols *
    * into their equivalent Xml entity reference.
    * 
    *  Character	Xml entity reference
    *  ---------    -------------------
    *      &            &amp;
    *      <            &lt;
    *      >            &gt;
    *      "            &quot;
    *      '            &apos;
    *
    *  Characters of 128 and above are converted to hex entities and
    *  characters below 32 are dropped.
    *
    *  Example usage: String xml=Xml.convertToXmlPredefinedSymbols("&");
    *                         // xml will equal &amp;
    *
    * @param xml The string that requires its predefined Xml symbols converted     
    * @return The converted Xml 
    */
    public static String convertToXmlPredefinedSymbols (String xml)
    {
        // Null input gives an empty string instead of an exception.
        if ( xml == null)
            return ""; 

        Integer intVal=null;
        StringBuffer strVal = new StringBuffer(xml.length());
        //run through this as ascii characters   
        for (int i = 0; i<xml.length(); i++)
        {
            // A surrogate pair is combined into one character reference for its code point.
            if (Character.isHighSurrogate(xml.charAt(i)) && i + 1 < xml.length()
                    && Character.isLowSurrogate(xml.charAt(i + 1)))
            {
                strVal.append(PREHEX + Integer.toHexString(xml.codePointAt(i)).toUpperCase(Locale.ENGLISH) + POST);
                i++;
                continue;
            }
            intVal = new Integer(xml.charAt(i));
            // Only printable ASCII from 32 to 127 goes through the switch; everything else goes to
            // generateEscapeString, which drops chars below 32 and hex-encodes 128 and up.
            if (intVal.intValue()<128 && intVal.intValue()>=32)
            {
                switch ( xml.charAt(i) )
                {
                    case '&' :
                        strVal.append(PRE_AMP);
                        break;
                    case '<' :
                        strVal.append(PRE_LT);
                        break;
                    case '>' :
                        strVal.append(PRE_GT);
                        break;
                    case '\'' :
                        strVal.append(PRE_APOS);
                        break;
                    case '"' :
                        strVal.append(PRE_QUOTE);
                        break;
                    default :
                        // Printable ASCII other than the five symbols is copied unchanged.
                        strVal.append( xml.charAt(i));
                }
            }
            else
                strVal.append(generateEscapeString(xml.charAt(i)));
        }
        return strVal.toString();
    }

    
    /** Utility method to convert non-ascii characters (128 and above) to hex
     * entities. All other characters, including predefined Xml symbols, are
     * left unchanged.
     *
     * @param xml The string that requires its non-ascii characters converted to entilies.
     * @return The converted Xml
     *    
     *  Example usage: 
     *  char zp[] = new char[1]; 
     *  zp[0] = 0xFFFE; //invalid ascii character
     *  String val = new String(zp);
     *  xml = Xml.convertUnprintableCharacters(val);
     *  xml will equal &#xFFFE;
      */

    public static String convertUnprintableCharacters(String xml)
    {
        // Null input gives an empty string instead of an exception.
        if ( xml == null)
            return ""; 
        
        Integer intVal=null;
        StringBuffer  strVal = new StringBuffer(xml.length());

        //run through this as ascii characters   
        for (int i = 0; i < xml.length() ; i++)
        {
            // A surrogate pair is combined into one character reference for its code point.
            if (Character.isHighSurrogate(xml.charAt(i)) && i + 1 < xml.length()
                    && Character.isLowSurrogate(xml.charAt(i + 1)))
            {
                strVal.append(PREHEX + Integer.toHexString(xml.codePointAt(i)).toUpperCase(Locale.ENGLISH) + POST);
                i++;
                continue;
            }
            intVal = new Integer(xml.charAt(i));
            // Control characters below 32 are copied here, not dropped, unlike
            // convertToXmlPredefinedSymbols.
            if (intVal.intValue()<128)
            {
                strVal.append(xml.charAt(i));
            }    
            else
                strVal.append(generateEscapeString(xml.charAt(i)));
        }
        return strVal.toString();
    }

    /**
     * Generate a hexadecimal escape string; characters below 0x20 yield an empty string
     */

     private static String generateEscapeString (char ch)
    {
        //run through this as ascii characters   
        Integer intVal = new Integer(ch);
        // Control characters are dropped, not escaped; this method also gets 127, which passes
        // this test and becomes &#x7F;.
        if (intVal.intValue() < 0x20)
            return "";
        StringBuffer buf = new StringBuffer(PREHEX);
        String str = Integer.toHexString(intVal);          
        // Codes from 0x80 to 0xFF have only two hex digits and are padded to four; longer codes
        // are not padded, so 0xE9 becomes &#x00E9; and 0x100 becomes &#x100;.
        if (str.length()==2)
            buf.append("00");
        // Locale.ENGLISH keeps uppercasing of the hex digits independent of the default locale.
        buf.append(str.toUpperCase(Locale.ENGLISH) + POST);
        return buf.toString();
    }


    //-------------------------------------------------------------------
    // predefined entity references
    //-------------------------------------------------------------------
    private static final String PRE_AMP     =  "&amp;";

    private static final String PRE_LT      =  "&lt;";

    private static final String PRE_GT      =  "&gt;";

    private static final String PRE_QUOTE   =  "&quot;";

    private static final String PRE_APOS    =  "&apos;";

    //-------------------------------------------------------------------
    // character reference start and end
    //-------------------------------------------------------------------
    private static final String PREHEX      =  "&#x";

    private static final String POST        =  ";";

    // -------------------------------------------------------------------
    // Private variables
    // -------------------------------------------------------------------

    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

}
