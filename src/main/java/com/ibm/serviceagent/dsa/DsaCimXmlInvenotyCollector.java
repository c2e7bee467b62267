package com.ibm.serviceagent.dsa;

import com.ibm.serviceagent.enrollment.IbmSystemInfo;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.exceptions.SaProviderException;
import com.ibm.serviceagent.msg.BinaryDataMessage;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.Environment;
import com.ibm.serviceagent.utils.NativeProcessThread;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * This is a lazily created singleton. collectAndSend is synchronized on it so that runs do not
 * overlap, and the state map persists LATEST_FILE_SENT and LATEST_TRANSMISSION_TIME between runs.
 */
public class DsaCimXmlInvenotyCollector {

	private static DsaCimXmlInvenotyCollector instance = null;
	private HashMap stateInfo;
	private File stateFile;
	private String dsaExe;
	private String dsaVer;
	
	public static synchronized DsaCimXmlInvenotyCollector getInstance() {
		if (instance == null)
			instance = new DsaCimXmlInvenotyCollector();
		return instance;
	}

	private DsaCimXmlInvenotyCollector() {
		if(!isDsaInstalled())
			logger.finest("DSA is not installed");
		File mpsaParent = new File(SaLocation.getRootDir()).getParentFile();
		stateFile = new File(SaLocation.getStateDir(), DSA_STATE);
		stateInfo = getStateInfo();
	}

	/**
	 * Executes DSA to collect latest CIM XML inventory data and sends this to
	 * the MPSA processing server. This method also updates the state data
	 * associated with this activity and persists the data.
	 * 
	 * @throws SaProviderException
	 */
	public synchronized boolean collectAndSend() throws SaProviderException {
		// The constructor only logs this case. Collection itself refuses to proceed without DSA.
		if (!isDsaInstalled()) {
			logger.finest("DSA is not installed");
			throw new SaProviderException("DSA is not installed");
		}

		logger.info("Checking latest CIM data file"
				+ (dsaVer != null ? " (DSA ver )" + dsaVer : ""));

		String lastSent = (String) stateInfo.get(LATEST_FILE_SENT);
		Date transDate = (Date) stateInfo.get(LATEST_TRANSMISSION_TIME);
		logger.finest("Latest file sent = "
				+ (lastSent == null ? "N/A" : lastSent));
		logger.finest("Latest Transmission = "
				+ (transDate == null ? "N/A" : transDate.toString()));

		/*
		 * 1. Invoke DSA to collect inventory data
		 */
		File dsaOutDir = genDsaOutTmpDir();
		invokeDSA(dsaOutDir);

		/*
		 * 2. Send generated CIM/XML to server
		 */
		File outCimXmlFile = getOutFile(dsaOutDir);
		if (outCimXmlFile == null)
			throw new SaProviderException("Output file not found.");
		boolean sent = send(outCimXmlFile);

		// Cleanup runs even if send returned false, because send reports failure by its return
		// value instead of throwing. The state is only updated after a successful send.
		clearOutDir(dsaOutDir);
		if (!sent)
			return false;

		/*
		 * 3. Update state info.
		 */
		stateInfo.put(LATEST_FILE_SENT, outCimXmlFile.getName());
		// This stamps the completion time of this run, not the collection date parsed from the
		// file name.
		stateInfo.put(LATEST_TRANSMISSION_TIME, new Date());
		saveStateInfo();
		return true;
	}

	/**
	 * Executes DSA to collect latest CIM XML inventory data to the specified 
	 * outputDir and returns the output file, or null if none was found.
	 * 
	 * @param outputDir  the location to put the collected data
	 */
	public File collectDsaData(File outputDir) throws SaProviderException {
		invokeDSA(outputDir);
		return getOutFile(outputDir);
	}
	
	/**
	 * Generates the DSA output temporary directory
	 */
	public File genDsaOutTmpDir() {
		// SaFile.getUid gives each run its own directory name under the temp dir.
		File tmpDir = new File(SaLocation.getTempDir(), "dsa" + SaFile.getUid());
		return tmpDir;
	}
	
	/**
	 * See if DSA is installed on this box.
	 * 
	 * @return <code>true</code> if DSA is installed.
	 */
	public boolean isDsaInstalled() {
		// Get exe path based on OS
	  if (SaConstants.OS_NAME.toUpperCase().indexOf("WINDOWS")!=-1)
	  	return isDsaInstalled_Windows();
	  else
	    return isDsaInstalled_Linux();
	}

	/**
	 * This always reports true, because constructing a File does not check existence. It only
	 * records the path of dsa.cmd.
	 */
	private boolean isDsaInstalled_Windows()
	{
		try {
			File dsaInvoker = new File(SaLocation.getBinDir(),"dsa.cmd");
		  dsaExe = dsaInvoker.getAbsolutePath();
			return true;
		} catch (Exception e) {
			return false;	
		}
	}

	private boolean isDsaInstalled_Linux()
	{
		File dsaInvoker = new File(SaLocation.getBinDir(),"dsa");
	  dsaExe = dsaInvoker.getAbsolutePath();
	  // dsaExe points at the bundled "dsa" launcher; DSA counts as installed if DSA_EXE_LINUX
	  // exists or the launcher itself does (the root's bin/dsa stand-in is the whole collector).
	  return (new File(DSA_EXE_LINUX).exists() || dsaInvoker.exists());
	}
	
	private String[] getExecParams(File outputDirectory)
	{
	  // Get params based on OS
	  if (SaConstants.OS_NAME.toUpperCase().indexOf("WINDOWS")!=-1) {
      File dsacollector = new File(SaLocation.getBinDir(),"dsacollector.exe");
		  // On Windows the collector path and the output directory are wrapped in literal quotes
		  // for dsa.cmd. On Linux the output directory is passed unquoted after -d, with -b
		  // appended.
		  return new String[] {dsaExe, "\"" + dsacollector.getAbsolutePath() + "\"", "\"" + outputDirectory.getAbsolutePath() + "\""};
	  }
	  else {
	    return new String[]{ dsaExe, "-d", outputDirectory.getAbsolutePath(), "-b" };
	  }
	}
	
	/*
	 * Read state info
	 */
	private HashMap getStateInfo() {
		HashMap data = null;
		try {
			data = (HashMap) CommonSerialization.unserialize(stateFile);
		} catch (Exception ioe) {
			// Ignored
		}
		// A missing, unreadable or null state file yields an empty map, so a first run shows N/A
		// for both state entries.
		if (data == null)
			data = new HashMap();
		return data;
	}

	/*
	 * Save state info
	 */
	private void saveStateInfo() {
		try {
			// A failed save is only logged, so the next run may report an older last-sent file and
			// time.
			CommonSerialization.serialize(stateInfo, stateFile.getAbsolutePath());
		} catch (Exception e) {
			logger.severe("Can't save state data");
		}
	}

	/**
	 * This holds the most recent process started, so cancelDsa can terminate it from another
	 * thread.
	 */
	private NativeProcessThread dsa = null;
	private static final String DSA_EXCLUDEIP =      "DSA_EXCLUDEIP";
	private static final String DSA_EXCLUDEAPPS =    "DSA_EXCLUDEAPPS";
	private static final String IP_ADDRESSES =       "MPSA_IP_ADDRESSES";
	private static final String SOFTWARE =           "_SOFTWARE";
	private static final String NETWORK_ADDRESSES =  "MPSA_NETWORK_ADDRESSES";
	private static final String RPM_PACKAGES =       "MPSA_RPM_PACKAGES";
	private static final String DSA_STATE =		     "DsaCimXmlCollector.state";
	private static final String DSA_EXE_LINUX =    "/opt/IBM/DSA/collectall";
  private static final String DSA_REG_KEY =          "SOFTWARE\\IBM\\DSA";
	private static final String LATEST_FILE_SENT = "LatestFileSent";
	private static final String LATEST_TRANSMISSION_TIME = "LatestTransmissionTime";

	public void cancelDsa()
	{
	  if (dsa!=null && dsa.isAlive())
	    dsa.terminate();
	}
	
	/**
	 * Invokes DSA to generate the inventory data
	 */
	public void invokeDSA(File outputDirectory) throws SaProviderException {
		int exitCode = -1;
		long outTimeout = 25000L;
		long cmdTimeout = 10*60*1000L;
		try {
			// create the output directory if needed
			if (!outputDirectory.exists())
				outputDirectory.mkdirs();

			// exec DSA
			logger.finest("Invoking: "+dsaExe+" -d "+ outputDirectory+" -b");
			dsa = new NativeProcessThread(getExecParams(outputDirectory), null, true, getDsaEnvVars());
			dsa.setWorkingDir(new File(SaLocation.getBinDir()));
			long start = System.currentTimeMillis();
			dsa.start();
			logger.finest("DSA invenory collection in progress ...");

			//If sudo blocks asking for a password, we really have no chance
			//to capture output.
			dsa.join(outTimeout);
			String out = dsa.getStdOutput();
			
			// After the first wait, a process still running with under 100 characters of stdout is
			// taken as stuck at a sudo password prompt. It fails within about 25 seconds instead
			// of waiting the full ten minutes.
			if (dsa.isAlive() && ((out == null) || (out.length() < 100))) {
				throw new NoDsaOutputException("sudo may be blocked asking for a password.");
			}
			
			dsa.join(cmdTimeout);
			long end = System.currentTimeMillis();

			// check for errors
			exitCode = dsa.getReturnCode();
			long execTime = end - start;
			if (exitCode != 0) {
				// A return code of -1 with elapsed time of at least 600000 ms is read as a
				// timeout. Any other nonzero code rethrows the thread's own exec error when one
				// was recorded.
				if(exitCode == -1 && execTime >= cmdTimeout) {
					throw new Exception("dsa has not complete in the specified timeout (" + SaDateTime.getTimeAsText(cmdTimeout) + ") and it will be terminated");					
				} else {
					Throwable th = dsa.getExecError();
					if(th!=null)
						throw th;
					else
						throw new Exception("Unknown error");					
				}
			}
			logger.finest("DSA invenory collection complete, time = " + SaDateTime.getTimeAsText(execTime));
		} catch (Throwable th) {
			logger.severe("DSA execution failed: " + th);
			if (dsa != null) {
				logger.severe("DSA's stdout=" + dsa.getStdOutput());
				logger.severe("DSA's stderr=" + dsa.getStdError());
			}
			SaProviderException dsaException = new SaProviderException("DSA execution failed: " + th);
			dsaException.initCause(th);
			throw dsaException;
		}
		finally {
		  // This runs on success and on every failure path, so a DSA process still running after
		  // the ten-minute wait is terminated before the method returns or throws.
		  cancelDsa();
		}
	}

	private void clearOutDir(File outputDirectory) {
		clearOutDir(outputDirectory,null,true);
	}
	
	private void clearOutDir(File dsaOutDirFile, FileFilter filter, boolean delDir) {
		File[] dsaFileList = dsaOutDirFile.listFiles(filter);
		// listFiles returns null for a missing directory, so this throws if the directory was
		// never created. Only plain files are removed, and the final directory delete fails if
		// subdirectories remain.
		for (int i = 0; i < dsaFileList.length; i++) {
			dsaFileList[i].delete();
		}
		if(delDir)
			dsaOutDirFile.delete();
	}

	/**
	 * Gets the output file from the DSA output directory.
	 * 
	 * @return The generated file, or null if none was found.
	 */
	private File getOutFile(File dsaOutDirFile) {
		File[] dsaFileList = dsaOutDirFile.listFiles(new DsaFileFilter());
		// The order of listFiles is unspecified, so with several .xml.gz files any one of them may
		// be returned. If the directory does not exist, listFiles returns null and this line
		// throws.
		if (dsaFileList.length > 0) {
			return dsaFileList[0];
		}
		return null;
	}

	/**
	 * Queue up the DSA generated CIM inventory file for transmission. This is
	 * done with a normal priority.
	 * 
	 * @param file
	 *            the file containing the DSA results.
	 */
	public boolean send(File file) {
		return send(file, SaMessage.NORMAL_PRIORITY);
	}

	/**
	 * Queue up the DSA generated CIM inventory file for transmission. The user
	 * can specifiy the priority when executing this form of this method.
	 * 
	 * @param file
	 *            the file containing the DSA results.
	 * @param priority
	 *            The priority as an int for the transmission of this data.
	 */
	public boolean send(File file, int priority) {
		boolean sent = true;

		try {
			String saSystemId = new MpsaSystemInfo().getSaSystemId();
			// Only the default priority of 10 gives run-once 0. Any other priority, higher or
			// lower, marks the message as run-once 1.
			int runOnce = priority == SaMessage.NORMAL_PRIORITY ? 0 : 1;
			BinaryDataMessage binMsg = createBinaryDataMessage(saSystemId, file, runOnce);
			SaMessage msg = new SaMessage("DR");
			msg.setPriority(priority);
			msg.setData(binMsg);
			
			SaCommunicator.sendMessage(msg);
		} catch (Exception e) {
			logger.warning("Cannot send DSA CIM data: " + e);
			sent = false;
		}
		return sent;
	}

	/**
	 * Create an instance of the BinaryDataMessage class and fill it with the DSA
	 * generated file.
	 * 
	 * @param saSystemId
	 *            The SA SystemID of the managed system.
	 * @param file
	 *            The file to be added.
	 * @return An newly created BinaryDataMessage with the DSA file added.
	 */
	private BinaryDataMessage createBinaryDataMessage(String saSystemId,	File file, int runOnce) throws Exception {
		BinaryDataMessage bdm = new BinaryDataMessage(saSystemId,  file.getAbsolutePath(), false, "application/dsa-data");
		bdm.setProcessingParm("date-collected", parseCollectionDate(file));
		IbmSystemInfo ibmSysInfo = new IbmSystemInfo();
		bdm.setProcessingParm("type", ibmSysInfo.getIbmMachineType());
		bdm.setProcessingParm("model", ibmSysInfo.getIbmMachineModel());
		bdm.setProcessingParm("serial", ibmSysInfo.getIbmSerialNumber());
		bdm.setProcessingParm("run-once", new Integer(runOnce));

		return bdm;
	}

	/**
	 * Extracts the time and date from the name of the DSA generated file. This
	 * is used when we construct the message we queue for transmission to give it
	 * a sense of time of which this was taken.
	 * 
	 * @param dsaFile
	 *            A File object reference to the DSA generated file.
	 * @return The date collected, or the current date if it cannot be parsed.
	 */
	private Date parseCollectionDate(File dsaFile) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
			String dsaFileName = dsaFile.getName();
			// This expects a name whose last underscore precedes the timestamp and whose first dot
			// follows it, such as "x_20240101-120000.xml.gz" giving 2024-01-01 12:00:00. Any other
			// shape falls back to the current time.
			int dateStart = dsaFileName.lastIndexOf("_");
			int dateEnd = dsaFileName.indexOf(".");
			return formatter.parse(dsaFileName.substring(dateStart + 1, dateEnd));
		} catch (Exception e) {
			logger.warning("Cannot determine exact DSA collection time: " + e);
			return new Date();
		}
	}
	
	public String[] getDsaEnvVars(){
		File invFilterFile = new File(SaLocation.getPropertiesDir(), "InventoryToFilter.properties");
		Properties p = new Properties();
		try {
			p.load(new FileInputStream(invFilterFile));
		} catch (Exception e) {
			// A missing or unreadable filter file returns null here, so ProgramFiles is not passed
			// to DSA even on Windows.
			return null;
		}
		ArrayList env = new ArrayList();
		Enumeration e = p.keys();
		while (e.hasMoreElements()) {
	        // Get each section
	        String filter = (String) p.get(e.nextElement());
	        // A property value naming MPSA_IP_ADDRESSES or MPSA_NETWORK_ADDRESSES, or containing
	        // _SOFTWARE or MPSA_RPM_PACKAGES, sets the matching DSA exclusion variable. Only values
	        // are checked; keys are ignored.
	        if (filter.indexOf(IP_ADDRESSES) >= 0 || filter.indexOf(NETWORK_ADDRESSES) >= 0) {
	            env.add(DSA_EXCLUDEIP + "= ");
	        }
	        if (filter.indexOf(SOFTWARE) >= 0 || filter.indexOf(RPM_PACKAGES) >= 0) {
	            env.add(DSA_EXCLUDEAPPS + "= ");
	        }
	    }
	    if (SaConstants.OS_NAME.toUpperCase().indexOf("WINDOWS")!=-1) {
		    try {
				env.add("ProgramFiles=" + Environment.getEnvVariable("ProgramFiles"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Null rather than an empty array is returned when there is nothing to pass.
		if (env.size()==0)
			return null;
		//Convert ArrayList to String[]
		String[] envVars = new String[env.size()];
		for (int i = 0; i < envVars.length; i++) {
	        envVars[i] = (String)env.get(i);
	    }
		return envVars;
	}
	
	
	

	private class DsaFileFilter implements FileFilter {

		public DsaFileFilter() {
		}

		public boolean accept(File f) {
			if (f.isFile()) {
				String fileName = f.getName();
				if (fileName.endsWith(".xml.gz")) {
					return true;
				}
			}
			return false;
		}
	}

	private static Logger logger = Logger.getLogger("DsaInventoryCollector");

}
