package com.ibm.serviceagent.pm;

import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.msg.BinaryDataMessage;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.platform.win32.utils.WindowsRegistry;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.GZip;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.StreamCollectorThread;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Command responsible for uploading Performance data files.
 * Keeps track of the last remote transmission in a statefile in the state directory
 *  
 */
public class PerformanceManagementManager {
    
    private static PerformanceManagementManager instance = null; 

    private static Logger logger = Logger.getLogger("PerformanceManagementCommand");
   

    public static final String ENTITY_NAME_PM_DATA = "PMData";

    
    private static final String PM_STATE = "PerformanceManagement.state";

    private static final String HOST_TOKEN = "{host}";

    private static final String SRM_WIN_REG_KEY =
            "SYSTEM\\CurrentControlSet\\Services\\srmservice";

    private static final String IMAGE_PATH = "ImagePath";

    private static final String REPORTS_DIR = "reports";

    private static final int LIN_DATA_TYPE = 10;

    private static final int WIN_DATA_TYPE = 11;

    
    /** File where recorded state is stored. */
    private File stateFile = new File(SaLocation.getStateDir(), PM_STATE);

    /** State information that is read from persistent file. */
    private HashMap stateInfo = getStateInfo();

    private static final String DATE_OF_LATEST_FILE_SENT = "DateOfLatestFileSent";

    private static final String LATEST_TRANSMISSION_TIME = "LatestTransmissionTime";

    private SimpleDateFormat sdf;

    private String dailyDir;

    private String prefix;

    private String saSystemId;

    private int dataType;

    
    public static synchronized PerformanceManagementManager getInstance()
    {
    	// Lazy creation inside a synchronized method, so concurrent callers share one instance.
    	if (instance == null) 
    		instance = new PerformanceManagementManager();
    	return instance;
    }
    
    private PerformanceManagementManager()
    {
    	// The OS test fixes the data type once per instance; the same substring test picks the
    	// host command and the install check.
    	if (SaConstants.OS_NAME.toUpperCase().indexOf("WINDOWS") != -1) {
    	    dataType = WIN_DATA_TYPE;
    	} else {
    	    dataType = LIN_DATA_TYPE;
    	}
    }
    
    /**
     * Checks for data and uploads it
     * 
     * @return int the number of files sent
     * @throws Exception in case of any exceptional condition
     */
    public synchronized int checkData() throws Exception {
        // The system id is looked up once and reused by every later send.
        if (saSystemId == null) {
            saSystemId = new MpsaSystemInfo().getSaSystemId();
        }

        // Settings are reread on each check, so a changed directory, prefix or date format takes
        // effect without a restart.
        PMSettings pm = new PMSettings();

        dailyDir = pm.getInstallDir().trim();
        prefix = pm.getPrefix().trim();

        sdf = new SimpleDateFormat(pm.getDateFormat().trim());
        
        // On Windows this check may replace dailyDir with the SRM reports directory and persist
        // it, so it must run before the data directory is resolved.
        if (!isPMInstalled()) {
            logger.finest(dailyDir + " not found. PM is not installed");
            return 0;
        }
        

        logger.info("Checking latest perfmgr data files");
        // Both entries are absent on first run, so null means no file has been sent yet and every
        // matching file qualifies.
        Date lastSent = (Date) stateInfo.get(DATE_OF_LATEST_FILE_SENT);
        Date transDate = (Date) stateInfo.get(LATEST_TRANSMISSION_TIME);
        
        logger.finest("Latest file sent = " + (lastSent == null ? "N/A" : prefix + sdf.format(lastSent)));
        logger.finest("Latest Transmission = " + (transDate == null ? "N/A" : transDate.toString()));

        
        
        ArrayList latestPmFiles = getLatestPerfmgrFiles(prefix, lastSent);
        
        // Do we have data files to send?
        if (latestPmFiles == null) 
            return 0;
        int filesSent = 0;
        if (latestPmFiles.size() != 0) {
            logger.finest("latestPmFiles=" + latestPmFiles);
            Date lastestDate = null;
            for (int i = 0; i < latestPmFiles.size(); i++) {
                File pmFile = (File)(latestPmFiles.get(i));
                // The filter accepts only names with a parseable date, so this parse succeeds.
                Date date = getDateStamp(pmFile.getName());
                // A failed send throws before the state is saved, so every file in this batch is
                // offered again on the next check.
                send(pmFile);
                filesSent++;
                // listFiles gives no order, so the newest date is tracked explicitly rather than
                // taken from the last file.
                if (lastestDate == null || date.after(lastestDate))
                    lastestDate = date;    
            }
            // The state records only the newest file date; later files must carry a strictly later
            // date to be picked up.
            stateInfo.put(DATE_OF_LATEST_FILE_SENT, lastestDate); 
            stateInfo.put(LATEST_TRANSMISSION_TIME, new Date());
            saveStateInfo(); 
        } else {
            logger.info("No new perfmgr files found");
        }
        return filesSent;
    }       
    
    /**
     * Reads data from Statefile
     * 
     * @return HashMap containing state data
     */
    private HashMap getStateInfo() {
        HashMap data = null;
        
        try {
            // A missing or unreadable state file is treated as empty state rather than an error.
            data = (HashMap)CommonSerialization.unserialize(stateFile);
        }
        catch (Exception ioe) {
        }
       
        if (data == null)
            data = new HashMap();
        
        return data;
    }
    

    /**
     * Saves state data to statefile
     * 
     */
    private void saveStateInfo() {
        try
        {
            CommonSerialization.serialize(stateInfo, stateFile.getAbsolutePath());
        }
        catch (Exception e)
        {
            logger.severe("Can't save state data" );
        }
    }

    /**
     * Searches for New Perfmgr files in the default perfmgr directory and returns 
     * them as an ArrayList of File instances
     *
     * @param prefix  the prefix on the file names
     * @param lastSent the Date of the last file sent
     *
     * @return Arraylist of new PerfData Files, or null if the dataDir is not found
     *         or no new files exist
     */
    private ArrayList getLatestPerfmgrFiles(String prefix, Date lastSent) {
        File perfmgrDir = getPerfmgrDataDir();
        if (perfmgrDir == null)
            return null;
        
        // listFiles returns null when the directory can't be read, which is handled like an empty
        // listing.
        File[] perfmgrFileList = perfmgrDir.listFiles(new PerfmgrFileFilter(prefix, lastSent));
        if (perfmgrFileList == null || perfmgrFileList.length == 0)
            return null;
        ArrayList latestFiles = new ArrayList();
        
        for (int i = 0; i < perfmgrFileList.length; i++) 
            latestFiles.add(perfmgrFileList[i]);            
        
        return latestFiles;
    }

    /**
     * Returns the default data directory for perfmgr data
     * 
     * @return File the default directory to check for new perfdata files
     */
    private File getPerfmgrDataDir() {
        // Without the host token the configured path is returned unchecked; with it, the path must
        // exist as a directory.
        if (dailyDir.indexOf(HOST_TOKEN) == -1)
            return new File(dailyDir);
        File perfmgrDir;
        try {
            String[] command = getHostNameCmd();        
            String host = getCommandOutput(command);
            
            // Example: "/perf/{host}/daily" on host "node1" becomes "/perf/node1/daily".
            String dataDir = replace(dailyDir, HOST_TOKEN, host.trim());
            
            perfmgrDir = new File(dataDir.trim());
            if (!perfmgrDir.exists() || !perfmgrDir.isDirectory())
                return null;
            else
                return perfmgrDir;
        } catch (Exception e) {
            logger.severe("Cannot determine PM installation directory: " + e);
            return null;
        }
    }
    
    /**
     * Returns the Arguments (command and arguments) needed to get the name 
     * of the host
     *  
     * @return String[] of command and arguments.
     */
    private String[] getHostNameCmd() {
        if (SaConstants.OS_NAME.toUpperCase().indexOf("WINDOWS") != -1) {
            return new String[] { "hostname" }; 
        } else { // UNIX like OS
            return new String[] {"/bin/uname", "-n"};
        }
    }
    
    
    
    /**
     * Returns the FileDescriptor for the SRM Reports directory
     * @return File instance for SRM Reports Directory or null, if not found
     */
    private File getSrmReportsDir() {
        try {
            String srmServicePath = WindowsRegistry.getString(
                    3,
                    SRM_WIN_REG_KEY, IMAGE_PATH);
            File srmInstallDir = new File(srmServicePath)
                    .getParentFile().getParentFile();

            return new File(srmInstallDir, REPORTS_DIR);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Launch a command and return the output.
     * 
     * @param command
     *            Array of commandname and parameters.
     * @return The output String
     * @throws Exception
     *             In case the command can't be executed
     */
    private String getCommandOutput(String[] command) throws Exception {
        Process process = Runtime.getRuntime().exec(command);

        // Create stream collector that will be used to keep the
        // command from 'hanging'
        StreamCollectorThread stdErr = new StreamCollectorThread(process
                .getErrorStream());
        StreamCollectorThread stdOut = new StreamCollectorThread(process
                .getInputStream());

        // Make sure both stdout and stderr are collected
        stdErr.start();
        stdOut.start();

        int exitCode = process.waitFor();
        // the output is complete only once the collector has read to the end
        stdOut.join();

        // A non-zero exit becomes an exception, which getPerfmgrDataDir turns into a null
        // directory.
        if (exitCode != 0) {
            throw new Exception("Cannot execute '" + command[0] + "'");
        }

        String output = stdOut.getOutput();

        return (output != null) ? output.trim() : null;
    }

    /**
     * Replaces every occurence of 'pattern' in string 'str' for string
     * 'replace'.
     * 
     * @param str
     *            The string to check
     * @param pattern
     *            The pattern that needs to be changed
     * @param replace
     *            The word that is used as a replacement
     * @return The replaced string
     */
    private String replace(String str, String pattern, String replace) {
        int s = 0;
        int e = 0;
        StringBuffer result = new StringBuffer();

        // An empty pattern would match at every index without advancing past it, so callers pass
        // only the non-empty host token.
        while ((e = str.indexOf(pattern, s)) >= 0) {
            result.append(str.substring(s, e));
            result.append(replace);
            s = e + pattern.length();
        }
        result.append(str.substring(s));
        return result.toString();
    }

    /**
     * Implements a filefilter for performance manager data files
     *  
     */
    private class PerfmgrFileFilter implements FileFilter {
        
        private String prefix;
        private Date lastSent;

        /**
         * PerfmgrFileFilter constructor.
         *
         * @param prefix the prefix of a data filename
         */
        public PerfmgrFileFilter(String prefix) {
            this.prefix = prefix;
        }

        /**
         * PerfmgrFileFilter constructor.
         *
         * @param prefix the prefix of a data filename
         * @param lastSent only files dated after this are accepted; null accepts all dated files
         */
        public PerfmgrFileFilter(String prefix, Date lastSent) {
            this.prefix = prefix;
            this.lastSent = lastSent;
        }

        public boolean accept(File f) {
            boolean fileOK = false;
            Date dateStamp = null;
  
            if (!f.isFile())
                return false;
            String fileName = f.getName();
            if (!fileName.startsWith(prefix))
                return false;

            // Files dated exactly at lastSent are excluded because the date must be strictly after
            // it.
            return fileOK = include(f.getName());
        }

        private boolean include(String fileName) {
            try {
                Date dateStamp = getDateStamp(fileName);
                return lastSent == null || dateStamp.after(lastSent);
            } catch (ParseException pe) {
                return false;
            } catch (StringIndexOutOfBoundsException se) {
                return false;
            }
        }

    }
    
    /**
     * Extracts the date from the perfmgr datafileName
     *
     * The date is the part of the name between the first and the last dot.
     * @param fileName name of the datafile
     * @return a java.util.Date parsed with the configured date format
     * @exception ParseException when the data can't be parsed.
     */
    private Date getDateStamp(String fileName) throws ParseException {
        // Example: "pm.20240101.dat" parses "20240101". A name without a dot gives -1 for both
        // indexes and substring(0, -1) throws.
        int start = fileName.indexOf(".");
        int end = fileName.lastIndexOf(".");
        return sdf.parse(fileName.substring(start+1, end));
    }
    
    /**
     * Checks if the Performance Manager is installed as an Agent to this system.
     * 
     * @return <code>true</code> is the performance manager Agent is installed
     */
    private boolean isPMInstalled() {
        if (SaConstants.OS_NAME.toUpperCase().indexOf("WINDOWS") != -1) {
            return isPMInstalled_Windows();
        } else {
            return isPMInstalled_Linux();
        }
    }
    /**
     * Checks if the Performance Manager is installed.
     * Uses the configured directory if it exists; otherwise detects the SRM
     * Service from the registry key, checks that its reports directory exists
     * and stores that directory in the settings.
     * @return <code>true</code> if the configured directory or the SRM reports
     *         directory exists, <code>false</code> otherwise
     */
    private boolean isPMInstalled_Windows() {
        File pmDir = new File(dailyDir);
        if (pmDir.exists() && pmDir.isDirectory())
                return true;
        try {
            String srmServicePath = WindowsRegistry.getString(
                    3,
                    SRM_WIN_REG_KEY, 
                    IMAGE_PATH);
            File srmInstallDir = new File(srmServicePath)
                    .getParentFile().getParentFile();
            
            File reportsDir = new File(srmInstallDir, REPORTS_DIR);
            if (!reportsDir.exists() || !reportsDir.isDirectory())
                return false;
            // The discovered path is written back to the settings so later checks find it directly
            // as the configured directory.
            dailyDir = reportsDir.getCanonicalPath();
            PMSettings pm = new PMSettings();
            pm.setInstallDir(dailyDir);
            pm.writeFile();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks if the Performance Manager is installed as an Agent to this system.
     * 
     * @return <code>true</code> is the performance manager Agent is installed
     */
    private boolean isPMInstalled_Linux() {
        File pmDir = null;
        if (dailyDir.indexOf(HOST_TOKEN) == -1)
            pmDir = new File(dailyDir);
        else
            pmDir = new File(replace(dailyDir, HOST_TOKEN, ""));
        
        return pmDir.exists() && pmDir.isDirectory();
    }

    private void send(File file) throws Exception {
        boolean compress = need2compress(file);
        logger.info("Sending " + file);

        BinaryDataMessage bdm = new BinaryDataMessage(saSystemId, file
                .getAbsolutePath(), compress, "application/performance-data",
                dataType);

        SaMessage msg = new SaMessage("DR");
        msg.setData(bdm);
        SaCommunicator.sendMessage(msg);
    }

    /**
     * Returns wether the binary data message must be compressed or it has been
     * compressed already;
     * 
     * @param file the data file to check
     * @return <code>true</code> if the file is not gzipped yet
     */
    private boolean need2compress(File file) {
        try {
            return !GZip.isGZipFile(file);
        } catch (IOException ioe) {
            // If the file can't be read to test for gzip, it is sent uncompressed.
            return false;
        }
    }
}
