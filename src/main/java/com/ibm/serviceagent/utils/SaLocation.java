/*
 * Resolves every ESA directory as a fixed relative path under the root named by the mpsa.root
 * system property. The property is read again on every call, so getters follow later changes and
 * throw IllegalArgumentException while it is unset. A static initializer calls SaRoot.install with
 * SaRoot.ini from the user's home directory when the class is first initialized. checkEnvironment
 * validates the root and creates the working directories, and printOn writes out all resolved
 * locations.
 */
package com.ibm.serviceagent.utils;

import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * The SaLocation class provides methods to determine locations of different 
 * directories.
 *
 */
public final class SaLocation {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";    
    
    /**
     * Uses the platform separator, so COMM_DT_DR_DIR, for example, is data/comm/dt/dr on Unix-like
     * systems.
     */
    private static final String FS = File.separator;
    private static final String TEMP_DIR = "temp";
    private static final String BIN_DIR = "bin";
    private static final String LIB_DIR = "lib";
    private static final String DATA_DIR = "data";
    private static final String PLUGINS_DIR = DATA_DIR + FS + "plugins";
    private static final String RESOURCES_DIR = DATA_DIR + FS + "resources";
    private static final String HELP_DIR = RESOURCES_DIR + FS + "help";
    /**
     * Lies directly under the root, not under data.
     */
    private static final String SOURCE_DIR = "com" + FS + "ibm" 
        + FS + "serviceagent";    
    private static final String PROPERTIES_DIR = DATA_DIR + FS + "properties";  
    private static final String STATE_DIR = DATA_DIR + FS + "state";
    private static final String LOG_DIR = DATA_DIR + FS + "log";
    private static final String COMM_DIR = DATA_DIR + FS + "comm";
    private static final String COMM_DT_DR_DIR = COMM_DIR + FS 
        + "dt" + FS + "dr";
    private static final String COMM_DF_OUT_DIR = COMM_DIR + FS 
        + "df" + FS + "out";

    /**
     * Устанавливает SaRoot.ini из домашней директории пользователя.
     */
    static {
        // Runs once during class initialization, so it precedes the first getter or
        // checkEnvironment call.
        SaRoot.install(new File(System.getProperty("user.home"), 
                "SaRoot.ini"));
    }
    
    /**
     * Fails first if the root is missing or not a directory. It then creates temp, state, log and
     * comm in that order, throwing at the first one that cannot be made. Bin, lib, properties,
     * plugins and the other paths are not created here.
     */
    public static void checkEnvironment()
    throws IllegalArgumentException {
        
        File root = new File(getRootDir());  
        
        if (!root.exists()) {
            throw new IllegalArgumentException("ESA root directory \""
                 + root + "\" does not exist!");
        }
        if (!root.isDirectory()) {
            throw new IllegalArgumentException("ESA root directory \""
                 + root + "\" is not a directory!");
        }
        
        checkPath(getTempDir());
        checkPath(getStateDir());
        checkPath(getLogDir());
        checkPath(getCommDir());
    }
    
    /**
     * Returns ESA root directory.
     *
     * @return Полный путь ESA system root dir
     */
    public static String getRootDir()
    throws IllegalArgumentException {
        // Only this system property is consulted, with no default when it is absent.
        String root = System.getProperty("mpsa.root");
        if (root == null) {
            throw new IllegalArgumentException("ESA root has not been set!");
        }
        return root;
    }
    
    /**
     * Returns ESA source home directory.
     */
    public static String getSourceDir() {
        return (getRootPath(SOURCE_DIR));
    }

    /**
     * Returns TEMP directory.
     *
     * @return ESA temporary dir
     */
    public static String getTempDir() {
        return (getRootPath(TEMP_DIR));
    }

    /**
     * Returns properties directory.
     */
    public static String getPropertiesDir() {
        return (getRootPath(PROPERTIES_DIR));
    }

    /**
     * Плагины.
     */
    public static String getPluginsDir() {
        return (getRootPath(PLUGINS_DIR));
    }

    /**
     * Returns state directory.
     */
    public static String getStateDir() {
        return (getRootPath(STATE_DIR));
    }

    /**
     * Returns data directory.
     */
    public static String getDataDir() {
        return (getRootPath(DATA_DIR));
    }

    /**
     * Communication directory.
     */
    public static String getCommDir() {
        return (getRootPath(COMM_DIR));
    }

    /**
     * Binary directory.
     */
    public static String getBinDir() {
        return (getRootPath(BIN_DIR));
    }

    /**
     * Returns library directory.
     */
    public static String getLibDir() {
        return (getRootPath(LIB_DIR));
    }

    /**
     * Returns log directory.
     */
    public static String getLogDir() {
        return (getRootPath(LOG_DIR));
    }
    
    /**
     * Returns the comm dt/dr directory.
     */
    public static String getDtDrCommDir() {
        return (getRootPath(COMM_DT_DR_DIR));
    }
    
    /**
     * Возвращает директорию comm/df/out.
     */
    public static String getDfOutCommDir() {
        return (getRootPath(COMM_DF_OUT_DIR));
    }
    
    /**
     * Returns resources directory.
     */
    public static String getResourcesDir() {
        return (getRootPath(RESOURCES_DIR));
    }

    /**
     * Returns help directory.
     */
    public static String getHelpDir() {
        return (getRootPath(HELP_DIR));
    }
    
    public static void printOn(PrintStream ps) {
        // Autoflush is on, so each println is flushed to the stream.
        printOn(new PrintWriter(ps, true));
    }
    
    /**
     * Each getter resolves the root again, so an unset root throws after the header line has
     * already been written.
     */
    public static void printOn(PrintWriter out) {
        out.println("***\t" + "ESA Locations:");
        out.println("\t" + "Root: \"" + getRootDir() + "\"");
        out.println("\t" + "Temp: \"" +  getTempDir() + "\"");
        out.println("\t" + "Bin: \"" + getBinDir() + "\"");
        out.println("\t" + "Lib: \"" + getLibDir() + "\"");
        
        out.println("\t" + "Data: \"" + getDataDir() + "\"");
        out.println("\t" + "Plugins: \"" + getPluginsDir() + "\"");
        
        out.println("\t" + "Resources: \"" + getResourcesDir() + "\"");
        out.println("\t" + "Help: \"" + getHelpDir() + "\"");
        
        out.println("\t" + "Source: \"" + getSourceDir() + "\"");
        out.println("\t" + "State: \"" + getStateDir() + "\"");
        out.println("\t" + "Log: \"" + getLogDir() + "\"");
        out.println("\t" + "Properties: \"" + getPropertiesDir() + "\"");
        out.println("\t" + "Comm: \"" + getCommDir() + "\"");
        out.println("\t" + "Comm DT-DR: \"" + getDtDrCommDir() + "\"");
        out.println("\t" + "Comm DF-OUT: \"" + getDfOutCommDir() + "\"");
    }
    
    /**
     * Склеивает корневую директорию ESA с путем path и возвращает строку.
     * 
     * @param path
     * @return
     */
    private static String getRootPath(String path) {
        // Joins with the platform separator, e.g. the root plus data/log for getLogDir.
        return (new File(getRootDir(), path).toString());
    }

    /** 
     * Creates the directory if it is missing; throws if that fails.
     */
    private static void checkPath(String path) {
        // SaFile.checkPath also returns true when the path exists as a plain file, so this
        // guarantees only that the path exists.
        if (!SaFile.checkPath(path)) {
            throw new IllegalArgumentException("Path \"" + path 
                + "\" could not be created!");
        }
    }

}
