/*
 * Static helpers that store typed values as string entries of a caller's java.util.Properties and
 * read them back. Getters return the caller's default when an entry is missing or cannot be
 * parsed. Byte arrays and passwords go through base64 text using the Base64 class. Lists are read
 * either from numbered keys or from one delimited value, and toCommaDelimString builds such a
 * value. load and store move a whole Properties object to or from a file. The class holds no
 * mutable state, so every call works only on the Properties passed in.
 */
package com.ibm.serviceagent.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Utility class to read and write typed values, lists and files of Properties.
 *
 */
public final class PropertyHelper {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    //
    //  get
    //
    
    public static final String getString(Properties props, String name, String def)
        { return props.getProperty(name, def); }

    //
    //  set
    //
    
    public static final void setString(Properties props, String name, String val)
        { props.setProperty(name, val); }

    /** Sets an obfuscated (base64-encoded) password property. */
    public static final void setPassword(Properties props, String name, String password) {
        // String.getBytes() uses the platform default charset, and getPassword decodes with the
        // same default. Text therefore round-trips only when both calls run under the same
        // charset. A null password throws NullPointerException here.
        setBytes(props, name, password.getBytes());
    }

    /**
     *  Returns an obfuscated (base64-encoded) password property.
     */
    public static final String getPassword(Properties props, String name, String def) {
        // A null default is passed so that a missing entry and an entry the Base64 check rejects
        // both come back as null, and both end in the caller's def.
        byte[] bytes = getBytes(props, name, null);
        return (bytes != null) ? new String(bytes) : def;
    }

    //
    //  get
    //
    
    public static final int getInt(Properties props, String name, int def) {
        // Parsing does not trim, so " 5" or "12abc" throw NumberFormatException, which is
        // swallowed, and def is returned. "9999999999" also returns def because it overflows int.
        String val =  props.getProperty(name);
        if (val != null) {
            try { return Integer.parseInt(val); }
            catch (NumberFormatException nfe) {}
        }
        return def;
    }

    //
    //  set
    //
    
    public static final void setInt(Properties props, String name, int val)
        { props.setProperty(name, String.valueOf(val)); }

    //
    //  get
    //
    
    public static final long getLong(Properties props, String name, long def) {
        // Same rules as getInt but over the long range, so "9999999999" parses here even though
        // getInt rejects it.
        String val =  props.getProperty(name);
        if (val != null) {
            try { return Long.parseLong(val); }
            catch (NumberFormatException nfe) {}
        }
        return def;
    }
    
    //
    //  set
    //
    
    public static final void setLong(Properties props, String name, long val)
        { props.setProperty(name, String.valueOf(val)); }

    //
    //  get
    //
    
    public static final double getDouble(Properties props, String name, double def) {
        // Double.parseDouble ignores leading and trailing whitespace and accepts "NaN" and
        // "Infinity". Any other unparseable text falls back to def.
        String val =  props.getProperty(name);
        if (val != null) {
            try { return Double.parseDouble(val); }
            catch (NumberFormatException nfe) {}
        }
        return def;
    }

    //
    //  set
    //
    
    public static final void setDouble(Properties props, String name, double val)
        { props.setProperty(name, String.valueOf(val)); }

    //
    //  get
    //
    
    public static final boolean getBoolean(Properties props, String name, boolean def) {
        // Accepts "true"/"yes" ignoring case, or exactly "1", as true, and "false"/"no" or "0" as
        // false. Any other text, such as "on" or " true", returns def. setBoolean writes "true" or
        // "false", which this reads back.
        String val =  props.getProperty(name);
        if (val != null) {
            if ("true".equalsIgnoreCase(val) || "1".equals(val) || "yes".equalsIgnoreCase(val))
                return true;
            else if ("false".equalsIgnoreCase(val) || "0".equals(val) || "no".equalsIgnoreCase(val))
                return false;
        }
        return def;
    }

    //
    //  set
    //
    
    public static final void setBoolean(Properties props, String name, boolean val)
        { props.setProperty(name, String.valueOf(val)); }

    //
    //  get
    //
    
    /** Gets a byte[] property that was previously stored as a base64-encoded String. */
    public static final byte[] getBytes(Properties props, String name, byte[] def) {
        // A value the Base64 check rejects returns def instead of raising an error. Missing and
        // malformed entries therefore look the same to the caller.
        String val =  props.getProperty(name);
        if (val != null) {
            if (Base64.isBase64(val)) {
                return Base64.decode(val);
            }
        }
        return def;
    }
    
    //
    //  set
    //
    
    /** Sets a byte[] property by encoding as a base64 string. */
    public static final void setBytes(Properties props, String name, byte[] val)
        { props.setProperty(name, new String(Base64.encode(val))); }

    //
    //  get
    //

    /** Gets a list of values stored in indexed form [prefix].0, [prefix].1, etc.
        Stops at 'missing' value.
        Does not trim!  */
    public static final List getIndexedList(Properties props, String name, boolean keepEmpties) {
        // Reads name.0, name.1 and so on until the first missing index. With keys x.0, x.1 and
        // x.3, only two values come back and x.3 is never read. An empty value is skipped when
        // keepEmpties is false, but it does not end the scan.
        List list = new ArrayList();
        for (int i=0; true; ++i) {
            String val = props.getProperty(name + "." + i);
            if (val != null) {
                if (keepEmpties || !"".equals(val))
                    list.add(val);
            } else {
                break;
            }
        }
        return list;
    }

    /** Gets a list of values stored in indexed form [prefix].0, [prefix].1, etc.
        Stops at 'missing' value.
        Does not trim!  */
    public static final String[] getIndexedArray(Properties props, String name, boolean keepEmpties) {
        // The result array is sized to the list, so toArray fills it in place rather than
        // allocating another.
        List list = getIndexedList(props, name, keepEmpties);
        return (String[])list.toArray(new String[list.size()]);
    }

    //
    //  get comma-delim list
    //
    
    public static final List getCommaDelimList(Properties props, String name, boolean keepEmpties) {
        return getDelimList(props, name, ",", keepEmpties);
    }

    //
    //  get delim list
    //
    
    public static final List getDelimList(Properties props, String name, String delim, boolean keepEmpties) {
        // StringTokenizer treats each character of delim as a separator and never yields empty
        // tokens. "a,,b" therefore gives [a, b] even with keepEmpties. Only whitespace-only tokens
        // become empty after trim: "a, ,b" with keepEmpties gives [a, "", b]. A missing property
        // gives an empty list, not null.
        ArrayList list = new ArrayList();
        String vals =  props.getProperty(name);
        if (vals != null) {
            StringTokenizer st = new StringTokenizer(vals, delim);
            while (st.hasMoreTokens()) {
                String val = st.nextToken().trim();
                if (keepEmpties || (!"".equals(val)))
                    list.add(val);
            }
        }
        return list;
    }
    
    //
    //  get comma-delim array
    //
    
    public static final String[] getCommaDelimArray(Properties props, String name, boolean keepEmpties) {
        return getDelimArray(props, name, ",", keepEmpties);
    }

    //
    //  get delim array
    //

    public static final String[] getDelimArray(Properties props, String name, String delim, boolean keepEmpties) {
        // The "" default makes a missing property produce an empty array rather than null.
        List list = getDelimList(getString(props, name, ""), delim, keepEmpties);
        if (list != null)
            return (String[])list.toArray(new String[list.size()]);
        return null;
    }
    
    //
    //  get comma-delim list
    //
    
    public static final List getCommaDelimList(String string, boolean keepEmpties) {
        return getDelimList(string, ",", keepEmpties);
    }

    //
    //  get delim list
    //
    
    public static final List getDelimList(String string, String delim, boolean keepEmpties) {
        // Same tokenizing and trimming as the Properties overload. A null string yields an empty
        // list.
        ArrayList list = new ArrayList();
        if (string != null) {
            StringTokenizer st = new StringTokenizer(string, delim);
            while (st.hasMoreTokens()) {
                String val = st.nextToken().trim();
                if (keepEmpties || (!"".equals(val)))
                    list.add(val);
            }
        }
        return list;
    }
    
    //
    //  get comma-delim array
    //
    
    public static final String[] getCommaDelimArray(String string, boolean keepEmpties) {
        return getDelimArray(string, ",", keepEmpties);
    }

    //
    //  get delim array
    //

    public static final String[] getDelimArray(String string, String delim, boolean keepEmpties) {
        List list = getDelimList(string, delim, keepEmpties);
        if (list != null)
            return (String[])list.toArray(new String[list.size()]);
        return null;
    }
    
    //
    //  to comma-delim string
    //

    public static final String toCommaDelimString(Collection list) {
        // The outer loop appends the first element, then the inner loop appends each remaining
        // element after a comma and drains the iterator, so the outer loop runs once. [a, b, c]
        // gives "a,b,c", an empty collection gives "", and a null element is written as "null".
        // Values are not escaped, so reading the result with getCommaDelimList splits any element
        // holding a comma and trims the parts.
        StringBuffer s = new StringBuffer();
        Iterator i;

        i = list.iterator();
        while (i.hasNext()) {
            s.append(i.next());
            while (i.hasNext())
                s.append(',').append(i.next());
        }
        return s.toString();
    }

    //
    //  load
    //

    public static Properties load(Properties props, File file)
        throws IOException
    {
        // Entries from the file are added to the given object and replace keys it already holds.
        // That same object is returned. Open and parse errors propagate; an error on close is
        // ignored.
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            props.load(input);
        } finally {
            if (input != null) {
                try { input.close(); } catch (IOException ioe) {}
            }
        }
        return props;
    }

    //
    //  store
    //

    public static void store(Properties props, File file)
        throws IOException
        { store(props, file, null); }

    /**
     * Replaces the file's contents. Properties.store always writes a timestamp comment line and
     * writes a header comment only when header is not null. Write errors propagate; an error on
     * close is ignored.
     */
    public static void store(Properties props, File file, String header)
        throws IOException
    {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            props.store(output, header);
        } finally {
            if (output != null) {
                try { output.close(); } catch (IOException ioe) {}
            }
        }
    }

}
