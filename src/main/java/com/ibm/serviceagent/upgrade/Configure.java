/*
 * Upgrades an old installation by reading its properties directory, named by the first argument,
 * and writing into the current properties directory from SaLocation. main checks the input,
 * mpsa.root and output directories, copies a fixed list of files unchanged, merges chosen keys of
 * the system-info and connection files into the existing new files, and rewrites one sections file
 * with a password key encoded. Every step shares the static upgradeFailed flag: a failing step
 * sets it, and the input files are deleted only if it stayed false and the second argument is true
 * or yes.
 */
package com.ibm.serviceagent.upgrade;

import com.ibm.serviceagent.utils.PasswordUtility;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Convert properties of an old installation (input directory) into the current properties directory.
 */
public class Configure {

    /**
     * Set by main before any helper runs; every helper resolves its file names against these two
     * directories.
     */
    private static File inputDir;
    private static File outputDir;
    private static boolean upgradeFailed = false;

    public static void main(String[] args){

        String from = null;
        // If mpsa.root is not set, new File(null) below throws NullPointerException, which the
        // outer catch reports as Cannot upgrade.
        String mpsaRoot = System.getProperty("mpsa.root");

        outputDir = new File( SaLocation.getPropertiesDir() );
        String cleanDir = "false";
        // Reset so a later main call in the same JVM does not inherit an earlier failure.
        upgradeFailed = false;
        
        try{

            // With no arguments this throws ArrayIndexOutOfBoundsException, reported by the outer
            // catch before anything is written.
            from = args[0];

            inputDir = new File(from);

            if (!inputDir.exists() ||!inputDir.isDirectory()){
                throw new Exception("invalid input directory: "+ from);
            }

            File mpsaRootDir = new File(mpsaRoot);
            if (!mpsaRootDir.exists() || !mpsaRootDir.isDirectory()){
                throw new Exception("invalid mpsa.root directory: "+ mpsaRootDir);
            }
            
            if (!outputDir.exists() ||!outputDir.isDirectory()){
                throw new Exception("invalid output directory: "+ outputDir);
            }

            // The two merge steps load their target files from outputDir, so a target missing
            // there throws FileNotFoundException and sets upgradeFailed.
            copyFiles();

            upgradeMpsaSysInfo();
            upgradeSaConnectionData();

            // A missing input file makes encodeProperty return false without setting
            // upgradeFailed, so the clean step can still run.
            encodeProperty("DrAuthenticationDataStorage.sections", "drPassword");
            
            // Should we delete files from the input directory?
            
            try {
                // If they specify 'true' or 'yes' on the command line, then delete the old files
                // otherwise, leave them there
                cleanDir = args[1];
                // Example: arguments old and YES with every step successful delete the files in
                // old; with only old given, args[1] throws and the inner catch keeps them.
                if( !upgradeFailed && ("true".equalsIgnoreCase(cleanDir) || "yes".equalsIgnoreCase(cleanDir)) ) {
                    cleanDirectory( inputDir, false );
                }
            } catch( Exception e ) {
                // no cleanDir argument given, so don't do anything
            }


        } catch(Exception e){
            e.printStackTrace();
            System.out.println("Cannot upgrade: "+e);
        }

    }

    /**
     * Keeps every key of the current MpsaSystemInfo.properties and overwrites only drSystemId,
     * saSystemId and drPassword with the old values, encoding the password unless couldEncode
     * rejects it.
     */
    private static void upgradeMpsaSysInfo(){

		Properties oldMpsaSysInfo;
        Properties newMpsaSysInfo;
        FileOutputStream fos = null;

		try {			
        
            File newSysInfoFile = new File(outputDir, "MpsaSystemInfo.properties");

			oldMpsaSysInfo = loadProperties( new File(inputDir,  "MpsaSystemInfo.properties") );
            newMpsaSysInfo = loadProperties( newSysInfoFile );
			
			// Properties rejects null values, so a key missing from the old file throws
			// NullPointerException here and the catch sets upgradeFailed.
			newMpsaSysInfo.setProperty("drSystemId", oldMpsaSysInfo.getProperty("drSystemId") );
            newMpsaSysInfo.setProperty("saSystemId", oldMpsaSysInfo.getProperty("saSystemId") );
			
            String drPassword = oldMpsaSysInfo.getProperty("drPassword");
            if( couldEncode(drPassword) ) {
                drPassword = PasswordUtility.encode(drPassword);
            }
            newMpsaSysInfo.setProperty("drPassword", drPassword );

            // The output is opened only after every value is set, so a failure above leaves the
            // new file as it was; store writes a date comment line but no header text.
            fos = new FileOutputStream(newSysInfoFile);
            newMpsaSysInfo.store(fos, null);            
			
		} catch (Exception e) {
            upgradeFailed = true;
            e.printStackTrace();
		} finally {
            try{if (fos != null) fos.close();} catch(Exception ignore){}
        }
    }
    
    /**
     * Copies connectionType, the modem fields only for a MODEM type, and the HTTPS proxy settings
     * only when httpsProxyUse is true into the current ConnectionData.properties; keys not copied
     * keep their new-file values.
     */
    private static void upgradeSaConnectionData(){
        
        Properties oldConnData;
        Properties newConnData;
        FileOutputStream fos = null;
        
        try {
            File newConnDayaFile = new File(outputDir, "ConnectionData.properties");

            oldConnData = loadProperties( new File(inputDir,  "ConnectionData.properties") );
            newConnData = loadProperties( newConnDayaFile );
            
            String connectionType = oldConnData.getProperty("connectionType");
            // A missing connectionType makes setProperty throw NullPointerException, so the whole
            // step fails and sets upgradeFailed.
            newConnData.setProperty("connectionType", connectionType );
            
            // Case is ignored here, so modem or Modem also selects the modem fields.
            if( "MODEM".equalsIgnoreCase(connectionType) ) {
                newConnData.setProperty("accountName", oldConnData.getProperty("accountName"));
                
                String password = oldConnData.getProperty("password");
                if( couldEncode(password) ) {
                    password = PasswordUtility.encode(password);
                }
                newConnData.setProperty("password", password );
                
                newConnData.setProperty("countryCode", oldConnData.getProperty("countryCode"));
                newConnData.setProperty("userId", oldConnData.getProperty("userId"));
                newConnData.setProperty("region", oldConnData.getProperty("region"));
                newConnData.setProperty("phoneNumber", oldConnData.getProperty("phoneNumber"));
                newConnData.setProperty("modemType", oldConnData.getProperty("modemType"));
                newConnData.setProperty("city", oldConnData.getProperty("city"));
            }

            String httpsProxyUse = oldConnData.getProperty("httpsProxyUse");
            // The value is trimmed and compared case-sensitively: " true " matches, TRUE does not,
            // and then no proxy key is written.
            if( httpsProxyUse != null && "true".equals(httpsProxyUse.trim()) ) {
                newConnData.setProperty("httpsProxyUse", "true");
                newConnData.setProperty("httpsProxyHost", oldConnData.getProperty("httpsProxyHost"));
                newConnData.setProperty("httpsProxyPort", oldConnData.getProperty("httpsProxyPort"));
            
                String httpsProxyAuthentication = oldConnData.getProperty("httpsProxyAuthentication");
                if( httpsProxyAuthentication != null && "true".equals(httpsProxyAuthentication.trim()) ) {
                    newConnData.setProperty("httpsProxyAuthentication", "true");
                    newConnData.setProperty("httpsProxyUserName", oldConnData.getProperty("httpsProxyUserName"));
                    
                    String httpsProxyPassword = oldConnData.getProperty("httpsProxyPassword");
                    // An already encoded or marker proxy password is copied unchanged.
                    if (couldEncode(httpsProxyPassword)) {
                        httpsProxyPassword = PasswordUtility.encode(httpsProxyPassword);
                    }
                    newConnData.setProperty("httpsProxyPassword", httpsProxyPassword);
                }
            }

            fos = new FileOutputStream(newConnDayaFile);
            newConnData.store(fos, null);            
            
        } catch (Exception e) {
            upgradeFailed = true;
            e.printStackTrace();
        } finally {
            try{if (fos != null) fos.close();} catch(Exception ignore){}
        }
        
    }
    
    /**
     * Copied byte for byte by copyFiles; the three files that later steps write are not in this
     * list.
     */
    private static final String [] FILES_TO_COPY =
    {
            "Company.properties",
            "Location.properties",
            "SaContactData.properties",        
            "LicenseAcceptance.properties",    
            "RegisteredUsers.properties", 
            "SaEnrollmentDataStorage.sections",            
            "MpsaControl.properties", 
            "InventoryToFilter.properties", 
            "SaComm.sections",
            "MpsaRole.properties",
            "IbmSystemInfo.properties"
    };

    private static void copyFiles(){

		File to;
		File from;

        // Each copy is independent; a missing file is skipped, a failing one keeps the input files.
        for(int i=0; i<FILES_TO_COPY.length; i++) {

			from = new File (inputDir, FILES_TO_COPY[i]);
			to = new File(outputDir, FILES_TO_COPY[i]);

			try {
				SaFile.copyFile(from.getAbsolutePath(), to.getAbsolutePath());
			} catch (Exception e) {
				// A file that is present but was not copied must not be deleted by the clean step.
				if (from.exists()) upgradeFailed = true;
			} 
		}
	}


    /**
     * Deletes each direct entry of dir and, when delDir is true, dir itself; return values are
     * ignored, and File.delete does not remove a subdirectory that still has entries.
     */
    private static void cleanDirectory(File dir, boolean delDir){
        
        File[] files = dir.listFiles();
        
        for(int i=0; i<files.length; i++){
            files[i].delete();
        }
        
        if(delDir){
            dir.delete();
        }
    }    
    
    /**
     * A missing or unreadable file throws IOException to the caller; the stream is closed on both
     * paths.
     */
    private static Properties loadProperties(File in) throws IOException {
    
        FileInputStream fis = null;
        Properties p = new Properties();
        
        try {
            fis = new FileInputStream(in);
            p.load(fis);

        } finally {
            try{if (fis != null) fis.close();} catch(Exception ignore){}
        }
        
        return p;
        
    }
    
    private static boolean encodeProperty(String file, String property){
        return encodeProperty(file, new String[]{property});
    }
    
    
    /**
     * Rewrites the named file from inputDir into outputDir line by line, replacing the value of
     * each listed key with its encoded form, and returns true only when the whole file was
     * written.
     */
    private static boolean encodeProperty(String file, String[] properties){
        
        BufferedReader in = null;
        PrintWriter pw = null;
        

        try{
            File from = new File(inputDir, file);
            
            if (!from.exists()){
                return false;
            }
            
            File to = new File(outputDir, file);
            
            String line = null;
                
            in = new BufferedReader(new InputStreamReader(new FileInputStream(from)));
            pw = new PrintWriter(new FileOutputStream(to));
            
            while((line = in.readLine()) != null){

                // Every line is trimmed before writing, so leading and trailing spaces are lost
                // even on lines left unchanged.
                line = line.trim();

                // Example: "  drPassword = abc " gives key drPassword and value abc, written as
                // drPassword= and the encoded abc; splitting at the first = keeps any = inside the
                // value.
                int eqPos = line.indexOf("=");
                if(eqPos != -1){
                    
                    String key = line.substring(0,eqPos).trim();
                    String value = line.substring(eqPos+1).trim();
                    
                    if( contains(key, properties) && couldEncode(value) ){
                        pw.println(key+"="+(PasswordUtility.encode(value)));
                    } else{
                        // Keys not listed, and values couldEncode rejects, keep the trimmed
                        // original line rather than a rebuilt key=value.
                        pw.println(line);    
                    }

                } else {
                    pw.println(line);
                }

                // Flushing each line means a failure part-way leaves all earlier lines in the
                // output.
                pw.flush();
            }
            
            return true;

        } catch (Exception exp) {
            // Any read or write error returns false; the output may then be left partly written,
            // so the input file is kept.
            upgradeFailed = true;
            return false;
         } finally{
            try{if (in != null) in.close();} catch(Exception ignore){}	    
            try{if (pw != null) pw.close();} catch(Exception ignore){}	                    
         }
            
    }
    
    private static boolean contains(String property, String[] array){
    
        for (int i=0; i<array.length; i++){
            if( array[i].equals(property) ) return true;
        }
        
        return false;

    }
    
    
    /**
     * Returns false for null, for any text containing {xor}, and for the two marker values, so
     * those are written unchanged; any other text is passed to PasswordUtility.encode.
     */
    private static boolean couldEncode(String text){
        if (text == null) return false;
        if ((text.indexOf("{xor}") >= 0)
                || ("UninitializedNotRequired".equals(text))
                || ("UninitializedAndRequired".equals(text)) ){
            return false;
        } else {
            return true;
        }
    }

}
