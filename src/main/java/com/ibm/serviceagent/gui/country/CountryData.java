/*
 * Holds the settings of one country: index, name, two- and three-letter codes, server number,
 * enabled flag, states, phone number and extension lengths, and default language. CountryParser
 * builds each instance through the full constructor when a country element closes, and
 * CountryManager looks countries up by their three-letter code. The constructor derives the
 * hasStates and hasExt flags once from its arguments, and no later setter changes them. Equality
 * compares the index alone.
 */
package com.ibm.serviceagent.gui.country;

import com.ibm.serviceagent.gui.GuiConstants;

import java.util.Vector;

public class CountryData implements GuiConstants
{
    private final static String COPYRIGHT =
                                     "(C) Copyright Sample Software 2004.";

    /**
     * Defaults mark an unplaced entry: index and server -1, phone length 30, language en_US, and
     * no states or extension; the codes, name and states stay null.
     */
    public CountryData()
    {
        nServer = -1;
        nIndex = -1;
        phNumLen = 30;
        defLang = "en_US";
        bEnabled = false;
        bExtensions = false;
        bStates = false;
    }

    public CountryData(int number, String a2code, String a3code, int nSvr, boolean bEna,
                       Vector inStates, int phnumlen, int phextlen, String deflang)
    {
        // Codes are cut to their first two or three characters; for example a2code USA becomes US,
        // while U or null leaves the code null.
        nIndex = number;
        if (a2code != null && a2code.length() >= 2)
            strA2Code = new String(a2code.substring(0, 2));

        if (a3code != null && a3code.length() >= 3)
            strA3Code = new String(a3code.substring(0, 3));

        nServer = nSvr;

        setEnabled(bEna);

        // inStates must not be null here, and it is kept by reference rather than copied; an empty
        // vector makes hasStates false.
        if (!inStates.isEmpty())
            bStates = true;
        else
            bStates = false;


        setStates(inStates);

        setPhoneLen(phnumlen);

        // If the phone extension is > 0, then we need it, otherwise don't bother
        if (phextlen > 0)
            bExtensions = true; 

        setPhoneExtLen(phextlen);

        setDefLang(deflang);
    }

    public void setIndex(int nIdx)
    {
        nIndex = nIdx;
    }
    public int getIndex()
    {
        return nIndex;
    }

    public void setName(String name)
    {
        strName = new String(name);
    }
    public String getName()
    {
        return strName;
    }

    /**
     * Unlike the constructor, this accepts only a code of exactly two characters and otherwise
     * keeps the old value without truncating.
     */
    public void setA2Code(String a2code)
    {
        if (a2code.length() != 2)
            return;

        strA2Code = new String(a2code);
    }
    public String getA2Code()
    {
        return strA2Code;
    }

    public void setA3Code(String a3code)
    {
        if (a3code.length() != 3)
            return;

        strA3Code = new String(a3code);
    }
    public String getA3Code()
    {
        return strA3Code;
    }

    public void setServer(int nSvr)
    {
        nServer = nSvr;
    }
    public int getServer()
    {
        return nServer;
    }

    public void setEnabled(boolean bEna)
    {
        bEnabled = bEna;
    }
    public boolean getEnabled()
    {
        return bEnabled;
    }

    public Vector getStates()
    {
        return states;
    }

    private void setStates(Vector states)
    {
        this.states = states;
    }

    public boolean hasStates()
    {
       return bStates;
    }


    /**
     * Changes only the stored length; hasExt keeps the value derived in the constructor.
     */
    public void setPhoneExtLen(int phextlen)
    {
      phExtLen = phextlen;
    }
    public int getPhoneExtLen()
    {
        return phExtLen;
    }

    public boolean hasExt()
    {
        return bExtensions;
    }

    public void setPhoneLen(int phnumlen)
    {
        phNumLen = phnumlen;
    }
    public int getPhoneLen()
    {
        return phNumLen;
    }

    /**
     * A null language falls back to en_US, matching the default constructor.
     */
    public void setDefLang(String deflang)
    {
        if (deflang == null)
            defLang = "en_US";
        else
            defLang = deflang;
    }

    public String getDefLang()
    {
        return defLang;
    }

    /**
     * Two countries are equal when their indexes match, whatever their codes or names.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if ((obj == null) || !(obj instanceof CountryData))
            return false;

        CountryData other = (CountryData) obj;

        return (getIndex() == other.getIndex());
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        buf.append("Country[");

        buf.append("nIndex=" + nIndex + ", ");
        buf.append("strName=" + strName + ", ");
        buf.append("strA2Code=" + strA2Code + ", ");
        buf.append("strA3Code=" + strA3Code + ", ");
        buf.append("nServer=" + nServer + ", ");
        buf.append("bEnabled=" + bEnabled + ", ");
        buf.append("States=" + states + ", ");
        buf.append("Phone Number Length=" + phNumLen + ", ");
        buf.append("Phone Extension Length=" + phExtLen + ", ");
        buf.append("Default Language=" + defLang + "]");

        return buf.toString();
    }

    private int     nIndex;
    private String  strName;
    private String  strA2Code;
    private String  strA3Code;
    private int     nServer;
    private boolean bEnabled;
    private Vector  states;
    private boolean bStates;
    private int     phExtLen;     // phone extension length
    private boolean bExtensions;  // phone extension existence
    private int     phNumLen;
    private String  defLang;
}
