/*
 * Inspects or rewrites, while the main agent process is stopped, the endpoint records kept in the
 * serialized files dainfo.ser and dfinfo.ser under the comm directory. main reads the action word
 * in args[0] and its value, then scans the whole argument list for -saSystemId and -quiet, and
 * passes the result to the constructor. The constructor fixes the root directory, checks the node
 * role and, for every action except -print, exits if the agent holds its control file. execute
 * then dispatches to one reader or updater. Each updater loads a file, shows the current host and
 * port, optionally waits for ENTER, rewrites the RMI URL or removes an entry, and serializes the
 * file back.
 */
package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.sacomm.net.MpsaSubSystemInfo;
import com.ibm.serviceagent.sacomm.net.SaSubSystemData;
import com.ibm.serviceagent.sacomm.net.SubSystemUrl;
import com.ibm.serviceagent.sacomm.sender.DestinationFilenameFilter;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** This is an utility class that helps re-configure primary configuration files for the Electronic Service Agent.
 * This utility must be used when the main ESA process is NOT running.
 * This class only uses/changes the content of 'dainfo.ser' and 'dfinfo.ser' which are internal configuration/persistency files. 
 */

public class EsaUtil {
	
	/**
	 * Initialised before the constructor body runs; when the property is unset the constructor
	 * fills it with the canonical current directory.
	 */
	private String mpsaRoot = System.getProperty("mpsa.root");
	/**
	 * One of the action codes below; 0 never reaches execute because main exits first on an
	 * unknown action word.
	 */
	private int action;
	private String sysId;
	private String newHost;
	private int newPort;
	/**
	 * False only when -quiet appears anywhere on the command line; true makes every updater block
	 * in waitForUserInput before writing.
	 */
	private boolean confirmData;

	/* Possible actions */
	private static final int UPDATE_DA_HOST = 1;
	private static final int UPDATE_DA_PORT = 2;
	private static final int UPDATE_GW_HOST = 3;
	private static final int UPDATE_GW_PORT = 4;
	private static final int PRINT_INFO = 5;
	private static final int REMOVE_DA = 6;
	
	/** Command to change the port number for a given Data Collection system.  An extra parameter for a port number is needed */
	private static final String UPDATEDAPORT = "-updateDaPort";

	/** Command to change the host name for given Data Collection system.  An extra parameter for a host name is needed */
	private static final String UPDATEDAHOST = "-updateDaHost";

	/** Command to change the port number of the Gateway.  An extra parameter for a port number is needed */
	private static final String UPDATEGATEWAYPORT = "-updateGatewayPort";

	/** Command to change the host name of the Gateway.  An extra parameter for a host name is needed */
	private static final String UPDATEGATEWAYHOST = "-updateGatewayHost";
	
	/** Displays how the system is currently configured */
	private static final String PRINT = "-print";
	
	/** Do not ask for confirmation before committing changes */ 
	private static final String QUIET = "-quiet";
	
	/** Identifier of the Data Collection system (internal Call home system Id).  Used with -updateDaPort, -updateDaHost and -removeDA. */
	private static final String SASYSTEMID = "-saSystemId"; 
	
	/** Removes specified Data Collection system 
	 * @see #SASYSTEMID */
	private static final String REMOVEDA = "-removeDA";
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	
	/**
	 * Printed with exit status 1 on every argument error, so the command line must be fixed and
	 * rerun.
	 */
	private static final String USAGE = 
		"esaUtil <action> [" + SASYSTEMID + " DA<your id>] [" + QUIET + "]" + SaConstants.NL +
		"action: "+ SaConstants.NL +
		" " + UPDATEDAHOST + " " + SaConstants.NL +
		" " + UPDATEDAPORT +" " + SaConstants.NL +
		" " + UPDATEGATEWAYHOST + SaConstants.NL +
		" " + UPDATEGATEWAYPORT + SaConstants.NL +
		" " + REMOVEDA + " " + SaConstants.NL +
		" " + SASYSTEMID + "     \tsystem ID is required for updateDaHost,updateDaPort and removeDA" + SaConstants.NL +
		" " + QUIET + "          \tQuiet mode, do not ask for confirmation" + SaConstants.NL +
		SaConstants.NL +
		"Example 1: Change Gateway port to 12567: " + SaConstants.NL +
		"esaUtil " + UPDATEGATEWAYPORT + " 12567" + SaConstants.NL +
		"Example 2: Change host name for Data collection system with id abc:" + SaConstants.NL +
		"esaUtil " + UPDATEDAHOST + " hostname " + SASYSTEMID + " DAf5ec7dfa-5e2edaf9";

	/** Runs ESA configuration utility */
	public static void main(String[] args) {
		
		String msysId	= null;
		String host		= null;
		int maction		= 0;
		int port		= 0;
		boolean paramtersOK = true;
		boolean confirm		= true;
		
		// Without this guard the args[0] comparisons below would throw on an empty command line.
		if ( args.length == 0 ) {
			System.out.println("");
			System.out.println(USAGE);
			System.exit(1);
		}
		
		// Host actions leave port at 0 and port actions leave host null; the updaters rely on
		// these neutral values to change only one URL part.
		if ( UPDATEDAPORT.equalsIgnoreCase(args[0]) ) {
			port = parseIntParam(1, args);
			if ( port == -1 ) {
				paramtersOK = false;
			}
			maction	= UPDATE_DA_PORT;
		} else if ( UPDATEDAHOST.equalsIgnoreCase(args[0]) ) {
			host = parseStrParam(1, args, "host name");
			if ( host == null ) {
				paramtersOK = false;
			}
			maction	= UPDATE_DA_HOST; 
		} else if ( UPDATEGATEWAYPORT.equalsIgnoreCase(args[0]) ) {
			port = parseIntParam(1, args);
			if ( port == -1 ) {
				paramtersOK = false;
			}
			maction	= UPDATE_GW_PORT;
		} else if ( UPDATEGATEWAYHOST.equalsIgnoreCase(args[0]) ) {
			host = parseStrParam(1, args, "host name");
			if ( host == null ) {
				paramtersOK = false;
			}
			maction	= UPDATE_GW_HOST; 
		} else if ( REMOVEDA.equalsIgnoreCase(args[0]) ) {
			maction	= REMOVE_DA;
		} else if ( PRINT.equalsIgnoreCase(args[0]) ) {
			maction	= PRINT_INFO; 
		} else {
			paramtersOK = false;
		}
		
		// At this point paramtersOK is false only for an unknown action word or a host or port
		// value that failed validation.
		if ( !paramtersOK ) {
			System.out.println("");
			System.out.println(USAGE);
			System.exit(1);
		}
		
		// The loop starts at index 0 and scans every argument, so -saSystemId and -quiet may
		// appear in any position after the action. If -saSystemId is given twice, the last one
		// wins. If it is the final argument, parseStrParam reports it as missing and msysId
		// becomes null.
		for ( int i=0; i<args.length; i++ ) {
			if ( SASYSTEMID.equalsIgnoreCase(args[i]) ) {
				msysId = parseStrParam(i+1, args, "saSystemId");
			} else if ( QUIET.equalsIgnoreCase(args[i]) ) {
				confirm = false;
			}
		}
		
		// Only the three per-system actions need an id; gateway actions and -print ignore it.
		if ( (maction == UPDATE_DA_HOST || maction == UPDATE_DA_PORT || maction == REMOVE_DA ) &&
				msysId == null ) {
			System.out.println("saSystemId is missing");
			System.out.println(USAGE);
			System.exit(1);
		}
				
		// The constructor may end the JVM through System.exit, so execute runs only when the
		// environment checks passed.
		EsaUtil updater = new EsaUtil(maction, port, host, msysId, confirm);
		updater.execute();
	}

	/**
	 * Detects a running agent by trying to lock MpsaControl.properties, which the agent is
	 * expected to hold while it runs.
	 */
	private static boolean isMpsaRunning() throws Exception {
		
		FileLock mpsaLock = null;
		try {
			mpsaLock = SaFile.lockControlFile("MpsaControl.properties");
			// A null lock is taken to mean another process owns the file. An obtained lock is
			// released in the finally block, so the check leaves no lock behind.
			if ( mpsaLock == null ) {
				return true;
			} else {
				return false;
			}
		} finally {
			if ( mpsaLock != null ) {
				mpsaLock.release();
			}
		}
		
	}
	
	/** Verifies operation parameters and displays an error message to the user if needed */
	private static int parseIntParam(int index, String[] args) {
		
		try {
			int p = Integer.parseInt(args[index]);
			// Accepts only 1024 through 65535. "80" prints the range message and returns -1, while
			// "12567" returns 12567. -1 works as the failure marker because it is never a valid
			// port.
			if ( p > 65535 || p < 1024 ) {
				System.out.println("Port number must be between 1024 and 65535");
				return -1;
			}
			return p;
		} catch ( ArrayIndexOutOfBoundsException aiaob ) {
			System.out.println("port is missing ");
			return -1;
		} catch ( Exception e ) {
			System.out.println("Invalid port " + args[index]);
			return -1;
		}
	}
	
	/** Verifies operation parameters and displays an error message to the user if needed */
	private static String parseStrParam(int index, String[] args, String name) {
		
		try {
			String hostnm = args[index];
			// Rejects blank values such as "   ". A null return is the only failure signal, and
			// callers treat it as a missing parameter.
			if ( hostnm == null || hostnm.trim().length() == 0 ) {
				System.out.println(name + " is invalid ");
				return null;
			}
			return hostnm;
		} catch ( Exception e ) {
			System.out.println(name + " is missing ");
			return null;
		}
	}

	/**
	 * The read below returns once ENTER is pressed, and then the caller goes on to write the file.
	 * CTRL-C ends the JVM before anything is written. An IOException is ignored, so the change
	 * proceeds.
	 */
	private void waitForUserInput() {
		System.out.println("");
		System.out.println("Are you sure you want to " + actionCode2Text(action) + " ?");
		System.out.println("Press ENTER to confirm and proceed, CTRL-C to exit");
		try {
		System.in.read(new byte[10]);
		} catch ( IOException ioe ) {
		}
	}
	
	/** Assigns the new host, port or SA system ID.   */
	public EsaUtil(int action, int port, String host, String id, boolean conf ) {
		
		// setProperty publishes the fallback, so later readers of mpsa.root see the same
		// directory.
		if ( mpsaRoot == null ) {
			mpsaRoot = getCurrentDir();
			System.setProperty("mpsa.root", mpsaRoot);
		}
		File mpsaRootDir = new File(mpsaRoot);
		if ( !mpsaRootDir.exists() ) {
			System.out.println("Invalid ESA root directory: '" + mpsaRoot + "'");
			System.exit(1);
		}
		
		// A root with neither the data-collection role nor the transmission role is reported as an
		// invalid root directory.
		if ( !MpsaRole.isDa() && !MpsaRole.isDf() ) {
			System.out.println("Invalid ESA root directory: '" + mpsaRoot + "'");
			System.exit(1);		
		}
		
		try {
			// -print is exempt so configuration can be inspected while the agent runs; every
			// writing action requires it to be stopped.
			if ( action != PRINT_INFO && isMpsaRunning() ) {
				System.out.println("ESA is running. Please stop ESA before running this program");
				System.exit(1);
			}
		} catch ( Exception e ) {
			System.out.println("Error: Cannot determine whether ESA is running.");
			System.exit(1);
		}

		this.action = action;
		this.sysId = id;
		newHost = host;
		newPort = port;
		confirmData = conf;
	}
	
	/**
	 * Host and port actions share one updater each because the value that is not being changed is
	 * null or 0. Every exception is caught and reported as a message, so the process still ends
	 * normally.
	 */
	private void execute() {
		
		try {
			switch ( action ) {
			
				case UPDATE_DA_HOST:
					updateDaInfo(newHost, newPort, sysId);
					break;
					
				case UPDATE_DA_PORT:
					updateDaInfo(newHost, newPort, sysId);
					break;
					
				case UPDATE_GW_HOST:
					updateGatewayData(newHost, newPort);
					break;
					
				case UPDATE_GW_PORT:
					updateGatewayData(newHost, newPort);
					break;
					
				case PRINT_INFO:
					print();				
					break;
				
				case REMOVE_DA:
					removeDa(sysId);				
					break;
					
				default:
					System.out.println("Invalid action code " + action);
			}
		} catch ( IOException fnfe ) {
			System.out.println("IO Error has occured while processing ESA configuration files.");
		} catch ( Exception fnfe ) {
			System.out.println("Internal Error has occured while processing ESA configuration files.");
		}
	}

	/**
	 * A data-collection node shows the gateway it sends to (dfinfo.ser), and a transmission node
	 * lists the collection systems it serves (dainfo.ser). A node with both roles prints both.
	 */
	private void print() throws Exception {
		
		System.out.println();
		System.out.print("System Role: ");
		if ( MpsaRole.isDa() ) {
			System.out.print("Data Collection");
		}
		if ( MpsaRole.isDf() ) {
			if ( MpsaRole.isDa() ) {
				System.out.print(" & Data Transmission");
			} else {
				System.out.print("Data Transmission");
			}
		}
		System.out.println();
		if ( MpsaRole.isDa() ) {
			printGatewayInfo();
		}
		if ( MpsaRole.isDf() ) {
			printDaInfo(sysId);
		}
	}
	
	private boolean fileExist(String file) {
		File f = new File(file);
		return f.exists();
	}
	
	/**
	 * dainfo.ser must hold a HashMap from system id to SaSubSystemData. The entry is found by the
	 * sysId field, and the daSysId argument is used only as the printed title.
	 */
	private void updateDaInfo(String daHost, int daPort, String daSysId) throws Exception {
		
		String file = SaLocation.getCommDir() + SaConstants.FS + "dainfo.ser";
		
		if ( !fileExist(file) ) {
			System.out.println("Data Collection System information not found");
			return;
		}
		
		Object obj = CommonSerialization.unserialize(file);
		System.out.println("");
		
		if ( obj instanceof HashMap ) {
		
			HashMap daData = (HashMap)CommonSerialization.unserialize(file);
			
			// A missing entry and an entry without subsystem info both end in an exception, which
			// execute turns into its generic error message.
			SaSubSystemData data = (SaSubSystemData)daData.get(sysId);
			if ( data == null ) {
				throw new Exception("Uknown id " + sysId);
			}
			
			MpsaSubSystemInfo info = data.getMpsaSubSystemInfo();	
			if ( info == null ) {
				throw new Exception("Invalid id " + sysId);
			}
			
			printData(daSysId, info);
			
			// These lines only announce the change before confirmation; the URL is changed after
			// waitForUserInput returns.
			if ( daHost != null ) {
				System.out.println("Update host to " + daHost);
			}
			if ( daPort > 0 ) {
				System.out.println("Update port to " + daPort);
			}
			
			if ( confirmData ) {
				waitForUserInput();
			}
			
			// Only the URL's host or port part is replaced. For example, -updateDaPort 12567 keeps
			// the stored host and sets port 12567.
			SubSystemUrl rmiUrl = new SubSystemUrl( info.getRmiUrl() );
			if ( daHost != null ) {
				rmiUrl.setHost(daHost);
			}
			if ( daPort != 0 ) {
				rmiUrl.setPort(daPort);
			}
			info.setRmiUrl(rmiUrl.toString() );
			
			// The whole map is written back, so the entries of every other system are rewritten
			// unchanged.
			CommonSerialization.serialize(daData, file);
			printData(daSysId, info);
			
		} else {
			throw new Exception("Invalid data type " + obj.getClass().getName());
		}
	}
	
	/**
	 * Shows the entry first, waits for confirmation, then drops it from the map and rewrites
	 * dainfo.ser.
	 */
	private void removeDa(String saSysId) throws Exception {
		
		String file = SaLocation.getCommDir() + SaConstants.FS + "dainfo.ser";
		
		if ( !fileExist(file) ) {
			System.out.println("Data Collection System information not found");
			return;
		}
		
		Object obj = CommonSerialization.unserialize(file);
		System.out.println("");
		
		if ( obj instanceof HashMap ) {
		
			HashMap daData = (HashMap)CommonSerialization.unserialize(file);
			
			SaSubSystemData data = (SaSubSystemData)daData.get(sysId);
			if ( data == null ) {
				throw new Exception("Data Collection system with id " + sysId + " not found");
			}
			
			printData("System " + sysId, data.getMpsaSubSystemInfo());
			
			if ( confirmData ) {
				waitForUserInput();
			}

			daData.remove(sysId);
			CommonSerialization.serialize(daData, file);
			// Queued outbound files addressed to the removed system are deleted only after the
			// updated map has been serialized.
			deleteAllMessages(sysId);
			System.out.println("");
			
		} else {
			throw new Exception("Invalid data type " + obj.getClass().getName());
		}
	}
	
	/**
	 * dfinfo.ser holds a single SaSubSystemData rather than a map, because there is one gateway
	 * per node.
	 */
	private void updateGatewayData(String newHost, int newPort) throws Exception {
		
		String file = SaLocation.getCommDir() + SaConstants.FS + "dfinfo.ser";
		
		if ( !fileExist(file) ) {
			System.out.println("Gateway System information not found");
			return;
		}

		Object obj = CommonSerialization.unserialize(file);
		System.out.println("");
		
		if ( obj instanceof SaSubSystemData ) {
		
			SaSubSystemData data = (SaSubSystemData)CommonSerialization.unserialize(file);
			MpsaSubSystemInfo info = data.getMpsaSubSystemInfo();
			printData("Current Gateway Information", info);
			
			if ( newHost != null ) {
				System.out.println("Update host to " + newHost);
			}
			if ( newPort > 0 ) {
				System.out.println("Update port to " + newPort);
			}
			
			if ( confirmData ) {
				waitForUserInput();
			}
			
			SubSystemUrl rmiUrl = new SubSystemUrl( info.getRmiUrl() );
			if ( newHost != null ) {
				rmiUrl.setHost(newHost);
			}
			// Port is changed only for a positive value, which main guarantees is 1024 to 65535
			// for the port action and 0 otherwise.
			if ( newPort > 0 ) {
				rmiUrl.setPort(newPort);
			}
			info.setRmiUrl(rmiUrl.toString() );
			
			CommonSerialization.serialize(data, file);
			printData("New Gateway Information", info);
			
		} else {
			throw new Exception("Invalid data type " + obj.getClass().getName());
		}
	}
	
	/**
	 * The saSysId argument does not filter the output; every entry in the map is listed.
	 */
	private void printDaInfo(String saSysId) throws Exception {
		
		String file = SaLocation.getCommDir() + SaConstants.FS + "dainfo.ser";
		
		if ( !fileExist(file) ) {
			System.out.println("Data Collection System information not found");
			return;
		}
		
		Object obj = CommonSerialization.unserialize(file);
		int j = 0;
		System.out.println();
		
		if ( obj instanceof HashMap ) {
			
			HashMap daInfo = (HashMap)obj;
			int size = daInfo.size();
			if ( size == 0 ) {
				System.out.println("No Data Collection Systems");
				return;
			}
			// Pluralised only above one, for example "1 Data Collection System" and "3 Data
			// Collection Systems".
			String title = size + " Data Collection System" +  ( (size > 1)? "s": "" );
			// Centres the title inside a banner as wide as the closing star line. The star count
			// per side is (banner width - 2 - title length) / 2, and integer division can leave
			// the line one character short.
			String stars = getStars( ("*************************************************************".length() - 2 - title.length()) / 2 );
			System.out.println( stars + " " + title + " " + stars);
			System.out.println( "(#) Host|Port|SystemId" );
			
			// Rows are numbered from 1 in HashMap iteration order, so the numbering is not stable
			// and is not an identifier.
			Iterator iterator = daInfo.entrySet().iterator();		
			while ( iterator.hasNext() ) {
				
				Map.Entry e = (Map.Entry)iterator.next();
				SaSubSystemData currentDaData = (SaSubSystemData)e.getValue(); 
				j++;
				printDaData(j, (String)e.getKey(), currentDaData.getMpsaSubSystemInfo());
			}
			
			System.out.println("*************************************************************");
			System.out.println();
			
		} else {
			throw new Exception("Invalid data format");
		}
	}
	
	private void printGatewayInfo() throws Exception {
		
		String file = SaLocation.getCommDir() + SaConstants.FS + "dfinfo.ser";
		
		if ( !fileExist(file) ) {
			System.out.println("Gateway System information not found");
			return;
		}
		
		Object obj = CommonSerialization.unserialize(file);
		System.out.println("");
		
		if ( obj instanceof SaSubSystemData ) {
			SaSubSystemData data = (SaSubSystemData)obj;
			MpsaSubSystemInfo info = data.getMpsaSubSystemInfo();
			printData("Gateway Information", info);
		} else {
			throw new Exception("Invalid data format");
		}
	}
	
	/**
	 * Passes a null id, so the saSystemId line is left out.
	 */
	private void printData(String title, MpsaSubSystemInfo info) {
		printData(title, info, null );
	}
	
	private void printData(String title, MpsaSubSystemInfo info, String id ) {
		
		String stars = getStars( ("*************************************************************".length() - 2 - title.length()) / 2 );
		System.out.println( stars + " " + title + " " + stars);
		String sysUrl = info.getRmiUrl();
		
		try {
			SubSystemUrl url = new SubSystemUrl(sysUrl);
			if ( id != null ) {
				System.out.println("saSystemId: " + id);
			}
			System.out.println("Host: " + url.getHost() );
			System.out.println("Port: " + url.getPort());
			
		} catch ( Exception e ) {
			// The closing star line below is still printed after a URL parse error, so the output
			// layout stays intact.
			System.out.println("Error: Invalid URL: " + sysUrl);
		}
		
		System.out.println("*************************************************************");
	}
	
	/**
	 * Also sets the banner width used for centring: getStars never returns more stars than this
	 * string holds.
	 */
	private static final String STARS = "*************************************************************";
	
	/** Returns specified number of stars <code>"*"</code> */
	private String getStars(int stars) {
		// A title as wide as the banner or wider makes the count zero or negative and gets no
		// stars.
		if ( stars < 1 ) {
			return "";
		}
		return STARS.substring( 0, Math.min(stars, STARS.length() ));
	}
	
	/**
	 * Prints one row in the form (n) host|port|id, for example "(1) hostA|1500|DAxyz".
	 */
	private void printDaData(int j, String id, MpsaSubSystemInfo info) {
		
		String sysUrl = info.getRmiUrl();
		
		try {
			SubSystemUrl url = new SubSystemUrl(sysUrl);
			System.out.println("(" + j + ") " + url.getHost() + "|" +  url.getPort() + "|" + id);
			
		} catch ( Exception e ) {
			System.out.println("Error: Invalid URL: " + sysUrl);
		}
	}
	
	/**
	 * Returns Dns.getHostIp's result when it differs from the input, compared without case.
	 * Otherwise it returns Dns.getHostName's result, and an empty string when the lookup throws
	 * UnknownHostException.
	 */
	private static String resolveHostname(String hostName) {

		try {		
			String hn = Dns.getHostIp(hostName);
			if ( !hn.equalsIgnoreCase(hostName) ) {
				return hn;
			} else {
				return Dns.getHostName(hostName);
			}
		} catch (UnknownHostException e) {
			return "";
		}
	}
	
	/**
	 * Returns a String which contains the current directory
	 *
	 * @return a String which contains the current directory
	 */
	private static String getCurrentDir() {
		String currentDir;
		try {
			// Resolving "." gives the absolute canonical path of the working directory.
			currentDir = new File(".").getCanonicalPath();
		}
		catch (Exception e) {
			// Returns null on failure, so callers must handle a null root.
			currentDir = null;
		}

		return currentDir;

	}

	/** Returns a short user friendly description of the action code */
	private String actionCode2Text(int code) {
		
		// Fills in the confirmation prompt. Per-system actions include sysId, so the user sees
		// which system will change.
		switch (code) {
		
			case UPDATE_DA_HOST:
				return "update host name for Data Collection system " + sysId;
				
			case UPDATE_DA_PORT:
				return "update port number for Data Collection system " + sysId;
				
			case UPDATE_GW_HOST:
				return "update Gateway host";
			
			case UPDATE_GW_PORT:
				return "update Gateway port";
				
			case PRINT_INFO:
				return "print System Information";
				
			case REMOVE_DA:
				return "remove Data Collection system " + sysId;
				
			// Unknown codes return null, which would print as "null" in the prompt.
			default:
				return null;
		}
	}
	/**
	 * Deletes all files that are addressed to this host from the dfOutcomm directory
	 */ 
	private void deleteAllMessages(String saSysId) {
		
		// The filter picks files in the outbound directory that are addressed to saSysId.
		DestinationFilenameFilter filter = 
			new DestinationFilenameFilter( saSysId );
			
		File messageDir = new File( SaLocation.getDfOutCommDir() );
		// A missing or non-directory outbound location means there is nothing to delete, and
		// listFiles is not reached.
		if ( ( !messageDir.exists() ) || ( !messageDir.isDirectory() ) ) {
			return;
		}
		File[] allMessages = messageDir.listFiles(filter);
		for ( int i=0; i<allMessages.length; i++ ) {
			allMessages[i].delete();
		}
	}
}
