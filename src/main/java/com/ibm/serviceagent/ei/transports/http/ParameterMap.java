/*
 * Decodes a URL-encoded form body (name=value pairs joined by '&', with '+' for space and %XX
 * escapes) into a map from each name to a String, or to a List of Strings once a name repeats.
 * Both constructors run populate, which decodes in place and hands each finished pair to
 * putParameter and its name to putNameValue. Names holding a '|' after the first character are
 * also split into a second map of name to value array, the format built by encNameValue and
 * encNameValues. getParameter and getParameterValues read the first map; getNameValue and
 * getNameValues read the second, which stays null until such a name appears.
 */
package com.ibm.serviceagent.ei.transports.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Helper class used for parsing the request/response body generated/consumed by HTML form.
 */
public class ParameterMap
{
    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";
        
    public ParameterMap(String str)
    {
        if (str != null)
            populate(str.getBytes());
    }

    /**
     * The array is decoded in place, so the caller's bytes are overwritten.
     */
    public ParameterMap(byte[] bytes)
    {
        if (bytes != null)
            populate(bytes);
    }
    

    public String[] getParameterNames()
    {
        Set names = map.keySet();
        return (String[])names.toArray(new String[names.size()]);
    }

    /**
     * Returns the first value of a repeated name and null for an unknown name.
     */
    public String getParameter(String name)
    {
        Object o = map.get(name);
        if (o instanceof List)
            return (String)((List)o).get(0);
        return (String)o;
    }

    public String[] getParameterValues(String name)
    {
        Object o = map.get(name);
        if (o == null)
            return null;
        if (o instanceof List)
        {
            List l = (List)o;
            return (String[])l.toArray(new String[l.size()]);
        }
        String[] ar = new String[1];
        ar[0] = (String)o;
        return ar;
    }
    
    public String getNameValue(String name)
    {
        if (nvMap != null)
        {
            String[] vals = (String[])nvMap.get(name);
            if (vals != null && vals.length > 0)
                return vals[0];
        }
        return null;
    }
    
    /**
     * Returns a copy, so callers cannot change the stored array.
     */
    public String[] getNameValues(String name)
    {
        if (nvMap != null)
        {
            String[] vals = (String[])nvMap.get(name);
            if (vals != null)
            {
                String[] ar = new String[vals.length];
                System.arraycopy(vals, 0, ar, 0, ar.length);
                return ar;
            }
        }
        return null;
    }
    
    public static String encNameValue(String name, String value)
    {
        StringBuffer s = new StringBuffer();
        s.append(name);
        s.append('|');
        if (value != null)
            s.append(value);
        return s.toString();
    }
    
    /**
     * For example, ("color", {"red","blue"}) gives "color|red|blue", which putNameValue later
     * splits back into {"red","blue"}.
     */
    public static String encNameValues(String name, String[] values)
    {
        StringBuffer s = new StringBuffer();
        s.append(name);
        s.append('|');
        if (values != null && values.length > 0)
        {
            s.append(values[0]);
            for (int i = 1; i < values.length; i++)
            {
                s.append('|');
                s.append(values[i]);
            }
        }
        return s.toString();
    }

    
    public String toString()
    {
        StringBuffer s = new StringBuffer();
        s.append(super.toString());
        s.append("[");
        String[] names = getParameterNames();
        for (int i = 0; i < names.length; i++)
        {
            String[] values = getParameterValues(names[i]);
            s.append(names[i]);
            s.append("=");
            // Values are never null here, because every name in the map holds either a String or a
            // List.
            if (values.length > 0)
            {
                s.append(values[0]);
                for (int j = 1; j < values.length; j++)
                {
                    s.append(",");
                    s.append(values[j]);
                }
            }
            s.append(";");
        }
        return s.toString();
    }
    
    /**
     * The write index p never passes the read index q, so decoded bytes can overwrite the input.
     * Example: "a=1&b=x+y&a=%2F" yields b -> "x y" and a -> List ["1", "/"].
     */
    protected void populate(byte[] bytes)
    {
        int p = 0;
        int q = 0;
        String name = null, value = null;
        byte c;
        while (q < bytes.length)
        {
            c = bytes[q++];
            switch ((char)c) {
                case '+' :
                    bytes[p++] = (byte)' ';
                    break;
                case '%' :
                    bytes[p++] = (byte)((convert(bytes[q++]) << 4)
	                                   + convert(bytes[q++]));
                    break;
                case '=' :
                    // Only the first '=' ends the name; later ones stay in the value, so "k=a=b"
                    // maps k to "a=b".
                    if (name == null)
                    {
                        name = new String(bytes, 0, p);
                        p = 0;
                    }
                    else
                        bytes[p++] = c;
                    break;
                case '&' :
                    value = new String(bytes, 0, p);
                    // Text before an '&' that had no '=' is dropped, as in "flag&a=1".
                    if (name != null)
                    {
                        putParameter(name, value);
                        putNameValue(name);
                        name = null;
                    }
                    p = 0;
                    break;
                default :
                    bytes[p++] = c;
            }
        }
        // The last pair has no closing '&', so it is stored here; trailing text without an '=' is
        // dropped.
        if (name != null)
        {
            value = new String(bytes, 0, p);
            putParameter(name, value);
            putNameValue(name);
        }
    }
    
    /**
     * The first value is stored as a bare String and turned into a List only when a second value
     * arrives.
     */
    protected void putParameter(String name, String value)
    {
        Object o = map.get(name);
        if (o == null)
            map.put(name, value);
        else
        {
            if (o instanceof List)
            {
                ((List)o).add(value);
            }
            else
            {
                List l = new ArrayList();
                l.add(o);
                l.add(value);
                map.put(name, l);
            }
        }
    }
    
    protected void putNameValue(String nameValue)
    {
        int p = nameValue.indexOf('|');
        // A '|' at index 0 or no '|' at all adds nothing.
        if (p > 0)
        {
            if (nvMap == null)
                nvMap = new HashMap();
            
            String name = nameValue.substring(0, p);
            // StringTokenizer skips empty tokens, so "n||v" gives {"v"} and "n|" gives an empty
            // array; a later name with the same prefix replaces the earlier array.
            StringTokenizer st = new StringTokenizer(nameValue.substring(p+1), "|");
            int ntoks = st.countTokens();
            String[] vals = new String[ntoks];
            for (int i = 0; i < ntoks; i++)
                vals[i] = st.nextToken();
            nvMap.put(name, vals);
        }
    }
    
    /**
     * Gives the value of one hex digit in either case ('c' gives 12), and 0 for any other byte.
     */
    protected static byte convert(byte b)
    {
        if (b >= '0' && b <= '9')
            return (byte)(b - '0');
        else if (b >= 'a' && b <= 'f')
            return (byte)(b - 'a' + 10);
        else if (b >= 'A' && b <= 'F')
            return (byte)(b - 'A' + 10);
        else
            return (byte)0;
    }
    
    
    protected Map map = new HashMap();
    protected Map nvMap;
    
    static final long serialVersionUID = 10000L;
}
