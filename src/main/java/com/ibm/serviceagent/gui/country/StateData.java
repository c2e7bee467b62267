/*
 * Holds one state or province of a country: an index, a display name and a code of at most two
 * characters. CountryParser builds it, and a CountryData's state vector keeps it. Equality
 * compares the index alone.
 */
package com.ibm.serviceagent.gui.country;

public class StateData
{
    private final static String COPYRIGHT =
        "(C) Copyright Sample Software 2004.";

    public StateData(int number, String name, String a2code)
    {
        nIndex = number;

        staName = name;

        // a2code must not be null; it is cut to its first two characters, so ONT gives ON, and a
        // shorter code leaves staA2Code null.
        if (a2code.length() >= 2)
            staA2Code = new String(a2code.substring(0,2));
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if ((obj == null) || !(obj instanceof StateData))
            return false;

        StateData other = (StateData) obj;

        return (getIndex() == other.getIndex());
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        buf.append("State[");

        buf.append("nIndex=" + nIndex + ", ");
        buf.append("staName=" + staName + ", ");
        buf.append("staA2Code=" + staA2Code + "]");

        return buf.toString();
    }

    public int    getIndex()
    {
        return nIndex;
    }

    public void   setIndex(int nIdx)
    {
        nIndex = nIdx;
    }

    public String getName()
    {
        return staName;
    }

    public void setName(String name)
    {
        staName = new String(name);
    }

    public String getA2Code()
    {
        return staA2Code;
    }

    public void setA2Code(String a2code)
    {
        // Only an exactly two-character code replaces the current one.
        if (a2code.length() != 2)
            return;

        staA2Code = new String(a2code);
    }

    private int nIndex;
    private String staName;
    private String staA2Code;
}
