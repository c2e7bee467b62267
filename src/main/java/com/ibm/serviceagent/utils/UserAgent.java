package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.extensions.atm.SaAtmExtension;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.StringTokenizer;

/**
 *  This class formats the user agent string for the currently running version of ESA.  It also runs
 *  a version comparison to validate that the version is at some minimum level.
 */
public class UserAgent 
{
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * Returns the user-agent string of the eSA code.
     * @return
     */
    public static String getUserAgent()
    {
    	return getUserAgent(false);
    }

    /**
     * Returns the user-agent string of the eSA code.
     * If useCachedValue flag is set to true, then cached value of the string is returned.
     * @return String
     */
    public static String getUserAgent(boolean useCachedValue)
    {
        // The value is rebuilt on every call unless caching is requested and a value already
        // exists.
        if (userAgent != null) {
        	if(!useCachedValue) {
        		userAgent = constructUserAgentString();
        	}
        } else {
        	userAgent = constructUserAgentString();
        }
        
        return userAgent;
    }
    
    /**
     * Constructs an ESA user-agent string.
     * The following format is being used: "eSA Standalone/VERSION (PLATFORM)"
     * @return
     */
    private static String constructUserAgentString() {
    	String version = getEsaVersion();
    	boolean atmExt = SaAtmExtension.isExtensionEnabled();
    	
    	return constructUserAgentString(version, atmExt);
    }
    
    /**
     * Constructs the user-agent string with a given version number and ATM info.
     * @param version
     * @param atmExt
     */
    private static String constructUserAgentString(String version, boolean atmExt) {
    	
    	// Example: version "3.2" with ATM enabled gives "eSA Standalone/3.2 (xseries; ATM)".
    	return "eSA Standalone" + "/" + version +
        " " + (atmExt?"(xseries; ATM)":"(xseries)");                         
    }    
    
    /**
     * Retrieves ESA version value. 
     * @return
     */
    public static String getEsaVersion() {
    	return getEsaVersion(true);
    }
    
    private static String eSaVersion = null;
    
    /**
     * Retrieves ESA version value.
     * If useCachedValue flag is set to true, then cached value of the version is returned. 
     * @return
     */
    public static String getEsaVersion(boolean useCachedValue) {
    	if (eSaVersion != null) {
    		if(!useCachedValue) {
    			eSaVersion = readEsaVersion();
    		}
    	} else {
    		eSaVersion = readEsaVersion();
    	}
        
        return eSaVersion;
    }
    
    private static String readEsaVersion() {
    	String version = null;
    	
    	try {
            MpsaSystemInfo msi = new MpsaSystemInfo();
            version = msi.getMpsaVersion(); 
        } catch (Exception ex) {
            version = UNKNOWN;
        }
        // Any failure or null version yields "Unknown", which getVersionInteger maps to -1 so
        // compareWithVersion throws.
        return (version!=null)?(version.trim()):UNKNOWN;
    }
    
    /**
     * Retrieves extended ESA code version value.
     * 
     * @return
     */
    public static String getEsaBuild() {
    	return getEsaBuild(true);
    }
    
    /** ESA build version */
    private static String eSaBuild = null;
    
    /**
     * Retrieves extended ESA code version value.
     * If useCachedValue flag is set to true, then cached value of the build version is returned. 
     * @return
     */
    public static String getEsaBuild(boolean useCachedValue) {
    	if (eSaBuild != null) {
    		if(!useCachedValue) {
    			eSaBuild = readEsaBuild();
    		}
    	} else {
    		eSaBuild = readEsaBuild();
    	}
        
        return eSaBuild;
    }
    
    private static String readEsaBuild() {
    	String build = null;

        try {
            MpsaSystemInfo msi = new MpsaSystemInfo();
            build = msi.getMpsaBuild(); 
        } catch (Exception ex) {
        	build = UNKNOWN;
        }
        return (build!=null)?(build.trim()):UNKNOWN;
    }
    
    
    /** Equal */
    public static final int EQ = 1;

    /** Not equal */
    public static final int NE = 2;

    /** Greater than or equal */
    public static final int GE = 3;

    /** Less than or equal */
    public static final int LE = 4;

    /** Greater than */
    public static final int GT = 5;

    /** Less than */
    public static final int LT = 6;
    
    private static final String UNKNOWN = "Unknown";


    /**
    * Returns esa version value based on comparison type.
    *
    * @param  ver2compare A <code>String</code>.
    * @param  comparisonType An <code>int</code>, one of <code>UserAgent.EQ/NE/GE/LE/GT/LT</code> values.
    * @return true if operator returns true (eg A &gt; B); false otherwise.
    * @exception Exception Invalid version string, or invalid comparison type value.
    *
    */
    public static boolean compareWithVersion(String ver2compare, int comparisonType) throws Exception {

        return compareVersions(getEsaVersion(), ver2compare, comparisonType);
    }
    
    /**
     * Returns data collector's version value based on comparison type.
     *
     * @param daId A <code>String</code>.
     * @param  version2compareWith A <code>String</code>.
     * @param  comparisonType An <code>int</code>, one of <code>UserAgent.EQ/NE/GE/LE/GT/LT</code> values.
     * @return true if operator returns true (eg A &gt; B); false otherwise.
     * @exception Exception Invalid DA version.
     *
     */     
    public static boolean checkDaVersion(String daId, String version2compareWith, int comparisonType) throws Exception{

        // Throws when the collector reports no version rather than comparing against -1.
        String daVersion = DataCollectorSystemInfo.getDaSaVersion(daId);
        
        if (daVersion == null) {
            throw new Exception("Version information not available for DA " + daId);
        }
        
        return compareVersions(daVersion, version2compareWith, comparisonType);
    }
       
    /**
    * Returns true or false based on two esa versions comparison.
    *
    * @param  version1 A <code>String</code>.
    * @param  version2 A <code>String</code>.
    * @param  comparisonType An <code>int</code>, one of <code>UserAgent.EQ/NE/GE/LE/GT/LT</code> values.
    * @return true if operator returns true (eg A &gt; B); false otherwise.
    * @exception Exception Invalid version string, or invalid comparison type value.
    *
    */
    public static boolean compareVersions(String version1, String version2, int comparisonType) throws Exception {
    
        // Both sides are validated before the operator, so an invalid version throws even for NE.
        int version1AsInt = getVersionInteger(version1);
        int version2AsInt = getVersionInteger(version2);

        // Validate versions representation
        if (version1AsInt == -1) {
            throw new Exception("Invalid version string: " + version1);
        }
        if (version2AsInt == -1) {
            throw new Exception("Invalid version string: " + version2);
        }
       
        switch(comparisonType){

            case EQ:
                return (version1AsInt == version2AsInt);
            case NE:
                return (version1AsInt != version2AsInt);
            case GE:
                return (version1AsInt >= version2AsInt);
            case LE:
                return (version1AsInt <= version2AsInt);
            case GT:
                return (version1AsInt > version2AsInt);
            case LT:
                return (version1AsInt < version2AsInt);
            default:
                String errorMsg = "Invalid comparisonType " + comparisonType;
                throw new Exception(errorMsg);
        }
    }
    
    
    /**
    * Returns esa version integer.
    *
    * @return esa version.
    *
    */
    public static int getVersionInteger() {
        return getVersionInteger(getEsaVersion());
    }
    
    /**
    * Returns the version string in a pre-defined numeric format.
    *
    * @return version integer, or -1 for an invalid version string.
    *
    */
    public static int getVersionInteger(String versionStr) {

        StringTokenizer st = null;
        int version = -1;
        
        try {
            st = new StringTokenizer(versionStr.trim(), ".");
            
            // Tokens are counted before two are consumed, so a one-token string throws in
            // nextToken and maps to -1.
            int tokens = st.countTokens();
            String verMajor = st.nextToken();
            String verMinor = st.nextToken();
            String verFix   = null;
            
            // legal values here are two or three tokens
            switch (tokens) {
            case 2:
                version = createVersionInteger(verMajor, verMinor, null);
                break;

            case 3:
                verFix = st.nextToken();
                version = createVersionInteger(verMajor, verMinor, verFix);
                break;
                
            default:
                // bogus value
                version = -1;
            }            
        } catch (Exception ex) {
            // bogus value
            version = -1;
        }

        return version;
    }
    
    /**
     * Creates the final version integer. If the incoming parameters have invalid values,
     * then this method returns -1.
     * @param major
     * @param minor
     * @param fix
     * @return version integer or -1 for invalid values
     */
    private static int createVersionInteger(String major, String minor, String fix) {
        
        int verMaj = 0;
        int verMin = 0;
        int verFix = 0;
        
        try {
            verMaj = Integer.parseInt(major);
            // Major must be at least 1; minor and fix must be 0 to 99 so they fit their two
            // decimal digits.
            if (verMaj < 1) {
                return -1;
            }
            verMin = Integer.parseInt(minor);
            if (verMin > 99 || verMin < 0) {
                return -1;
            }
            
            if (fix != null) {
                verFix = Integer.parseInt(fix);
            }
            if (verFix > 99 || verFix < 0) {
                return -1;
            }
            
        } catch (Exception e) {
            return -1;
        }
        
        // Example: "4.3.12" gives 4*10000 + 3*100 + 12 = 40312, and "4.3" gives 40300.
        return verMaj * 10000 + verMin * 100 + verFix;
    }
    
    /**
     * Save ATM Extension enabled/disabled state in properties file.
     * @param enableAtm True to enable ATM extension; false to disable; null to toggle
     * @throws Exception
     */
    public final static void saveAtmExtensionState(Boolean enableAtm) throws Exception {
        // Created Scheduler Section Control File
        String schedulerFile = new File(SaLocation.getPropertiesDir(), "Scheduler.sections").getAbsolutePath();
        SectionedControlFile schedFile = new SectionedControlFile(schedulerFile);

        // Get ATM Extension Section
        Section atmExtSection = schedFile.getSection("ATM_EXTENSION");

        // Get value from "active" property
        String currentState = atmExtSection.firstValue("active");
        // Fails with NullPointerException if the ATM_EXTENSION section or its active value is
        // missing.
        String newState = currentState;

        // Remove old value from file
        atmExtSection.removeKeyword("active");

        // Add new value
        if (enableAtm == null) {
        	// Toggle mode treats anything other than "yes", after trimming and case folding, as
        	// off.
        	if (currentState.trim().toLowerCase().equals("yes")) {
        		newState = "no";
        	} else {
                newState = "yes";
        	}
        } else if (enableAtm.booleanValue() == true) {
            newState = "yes";
        } else {
            newState = "no";
        }

        // Add value to section
        atmExtSection.addValue("active", newState);

        // This will overwrite the old file with the modified data
        schedFile.writeFile();
    }    
    
    /**
     * Checks if eSA is running.
     * @return True if running, false if not, null if unable to determine
     */
    public static Boolean isEsaRunning() {
        FileLock mpsaLock = null;
        
        try {
            // Try to get the MPSA lock
            mpsaLock = SaFile.lockControlFile("MpsaControl.properties");
            
            // If mpsaLock is null, then we know MPSA is running
            return (mpsaLock == null)? new Boolean(true): new Boolean(false);
        } catch (Exception e) {
            // Returning null to indicate that we don't know if it's running
            return null;
        } finally {
            try {
                if (mpsaLock != null) {
                    mpsaLock.release();
                }
            } catch (IOException o) { }
        }
    }    
    

    public static String userAgent = null;
}
