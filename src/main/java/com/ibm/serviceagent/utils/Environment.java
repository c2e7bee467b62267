package com.ibm.serviceagent.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class reads the environment variables of the system it is running on.
 * The class runs a shell command that gets a return of all of the environment
 * variables along with values. This data is then put into a HashMap for easy
 * retrieval later using the environment variable as the lookup key.
 */
public class Environment {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    private static HashMap envHashMap;

    private static boolean initializationSucceeded;

    /*
     * This is to run a shell command to get the system's environment variable
     * and store them into a HashMap for later use. This is to be used only
     * during the class initialization phase but may be called later to refresh
     * the environment variable set.
     */
    static {
        // Set before refresh, so that a failed read can clear it.
        initializationSucceeded = true;
        // Runs once when the class loads; afterwards refresh must be called explicitly to see
        // later changes.
        refresh();
    }
    private Environment() {
    }
    public static void refresh() {

        // A new map is built for each refresh and replaces the old one only on this assignment;
        // entries from the last read are lost even if the new read fails.
        envHashMap = new HashMap();

        String iline = new String("");
        String envKey = new String("");
        String envValue = new String("");
        int sType = 0;
        Process theProcess = null;
        BufferedReader stdInput = null;

        sType = getSystemType();

        try {
            if (sType == 0) {
                // Windows has no env command, so the shell built-in set is run through cmd
                // instead.
                theProcess = Runtime.getRuntime().exec("cmd /C set");
            } else {// default to unix
                theProcess = Runtime.getRuntime().exec("env");
            }

            stdInput = new BufferedReader(new InputStreamReader(theProcess
                    .getInputStream()));

            while ((iline = stdInput.readLine()) != null) {
                if (iline == null) { // perhaps not necessary since it not do
                    // readline if iline is null
                    // declared in while anyway but adding an
                    // explicit test here to feel safe that
                    // don't inadvertantly put something in if
                    // iline is set to null
                } else {
                    // split at the first '=' only; values may be empty or
                    // contain '=' themselves
                    int separator = iline.indexOf('=');
                    // Lines without '=' or starting with '=' are skipped, which also drops
                    // continuation lines of multi line values.
                    if (separator > 0) {
                        envKey = iline.substring(0, separator);
                        // Everything after the first '=' is the value, so "A=b=c" stores key "A"
                        // with value "b=c", and "A=" stores an empty value.
                        envValue = iline.substring(separator + 1);
                        envKey.trim();
                        envValue.trim();
                        // A later line with the same key replaces the earlier value.
                        envHashMap.put(envKey, envValue);
                    }
                } // if

            } // while iline
            stdInput.close();
            theProcess.destroy();
        } // try
        catch (IOException e) {
            initializationSucceeded = false;
        }
    }

    /*
     * This method returns a String containing a system environment variable.
     * 
     * @param Name The name of the environment variable.
     * 
     * @return the value of the environment variable.
     */
    public static String getEnvVariable(String Name) throws IOException {
        if (initializationSucceeded == false) {
            throw new IOException(
                    "Initialization of Environment class did not succeed.");
        }
        // Returns null for unset variables; lookup is case sensitive on every platform.
        return (String) envHashMap.get(Name);
    }

    /**
     * This method will take a environment variable name and return an ArrayList
     * of the elements of that environment variable assuming that the variable
     * is delimited by the system delimeter as specified in the "path.separator"
     * system property.
     * 
     * @param Name The name of the environment variable.
     * @return a ArrayList of Strings, one for each element, or null if the
     *         variable is not set.
     */
    public static ArrayList getEnvVariableAsList(String Name)
            throws IOException {

        if (initializationSucceeded == false) {
            throw new IOException(
                    "Initialization of Environment class did not succeed.");
        }

        String envVarValue = getEnvVariable(Name);
        if (envVarValue == null) {
            return null;
        }

        // Empty elements are dropped because StringTokenizer skips consecutive separators, so
        // "a;;b" gives two elements.
        StringTokenizer st = new StringTokenizer(envVarValue, System
                .getProperty("path.separator"));
        ArrayList al = new ArrayList();

        while (st.hasMoreTokens()) {
            al.add(st.nextToken());
        }

        return al;
    }

    /**
     * Get the Os type.
     * 
     * @return 0 for Windows, 1 for any other operating system.
     */
    private static int getSystemType() {
        int osType = 0;

        // Gets the Os type from systems properties
        Properties p = System.getProperties();
        String os = p.getProperty("os.name");
        // Matching is case sensitive on "Win" within os.name; anything else is treated as Unix.
        int i = os.indexOf("Win");
        if (i != -1) {
            osType = 0;
        } else {
            osType = 1;
        }
        return osType;
    }

}
