package com.ibm.serviceagent.sacomm.commander;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.sacomm.commander.extensions.CommanderExtensions;
import com.ibm.serviceagent.sacomm.net.MpsaSocketFacory;
import com.ibm.serviceagent.sacomm.net.SaCommSettingsReader;
import com.ibm.serviceagent.utils.Dns;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.io.IOException;
import java.net.UnknownHostException;
import java.rmi.server.RMISocketFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Command line application capable of communicating with MPSA via RMI. The command
 * to perform is passed to it as one parameter, allowing simple extensibility
 * of its functionality.
 */
public class SaCommander implements SaConstants {		
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/**
	 * Main
	 * @param args Command line arguments, see {@link SaCommander#run(String[])}
	 */
	public static void main(String[] args) {
		// Environment, logging and extensions are installed before run, because basicRun looks up
		// commands through extensions.
		try {
			
			SaLocation.checkEnvironment();
			SaLog.install();
			SaExtensionBroker.install();
			int rc = run(args);
			System.exit(rc);			
		} catch (Exception e) {
			System.err.println("Command failed due to error! " + NL + SaLog.getStackTrace(e));
			// Any exception, including one rethrown from a command, exits with FAILURE (13).
			System.exit(FAILURE);
		}
	}	

	 
	/**
	 * Application entry point - makes easier external invocation of the program
	 * @param args It may consist of the following parts:
	 * 1. the "-v" parameter, which turns off quiet mode
	 * 2. the "-a" parameter followed by the command id, either in short form (e.g. start, stop, info)
	 *    or as a full command id. The default is: commander.GetMpsaInfoCommand
	 * 3. any other arguments, which are passed to the command runnable
	 * @return See {@link SaCommander#SUCCESS}, {@link SaCommander#FAILURE} and others
	 * @throws Exception If failed due to exception
	 */	 
	public static int run(String[] args) throws Exception {
		SaCommander commander = new SaCommander();
		String[] passThru = commander.processCommandLine(args);
		return commander.basicRun(passThru);
	}
	
	private String[] processCommandLine(String[] args) {
		List passThru = new ArrayList();
		// Reset on every call, so one instance defaults to quiet and the info command.
		quiet = true;
		commandId = "commander.GetMpsaInfoCommand";
		for (int i = 0; i < args.length; i++) {
			if ("-a".equalsIgnoreCase(args[i])) {
				// A trailing "-a" with no id is ignored and keeps the default command.
				if (i+1 < args.length) {
					commandId = mapCommandId(args[++i]);
				}
			} else
			if ("-v".equalsIgnoreCase(args[i])) {
				quiet = false;
			} else {
				// Arguments are passed on in order; each "-a id" pair and each "-v" is removed.
				passThru.add(args[i]);
			}
		}
		return (String[]) passThru.toArray(new String[passThru.size()]);        
	}

	/**
	 * Reads the port of MPSA from communications properties file of the system
	 * @return MPSA port
	 * @throws Exception
	 */
	private int getPort() throws Exception {
		SaCommSettingsReader csr = new SaCommSettingsReader();
		return csr.getSystemPort();		
	}
	
	/**
	 * Invokes the CommanderRunnable that performs the actual logic
	 * @param args Any arguments that will be passed to the CommanderRunnable
	 * @return The result obtained from CommanderRunnable or SUCCESS it the result is not an {@link Integer} instance
	 * @throws Exception Due to failure
	 */
	private int basicRun(String[] args) throws Exception {
		CommanderRunnable runnable = CommanderExtensions.getCommandFor(commandId);
		if (runnable == null) {
			logger.fine("CommanderRunnable for command id \"" + commandId +  "\" not found!");
			return SaCommander.ERROR_COMMAND_NOT_FOUND;
	    }
		logger.finer("Invoking command runnable \"" + runnable + "\" for command id \"" + commandId + "\"!"); 
		Object result = null;
		try {
			result = runnable.run(args);
		} catch (Exception e) {
			logger.fine("Command runnable \"" + runnable + "\" for command id \"" + commandId + "\" could not be executed due to error!" + NL + SaLog.getStackTrace(e));
			throw e;
		}
		logger.finer("Command runnable \"" + runnable + "\" returned \"" + result +  "\"!");
		if (!quiet && runnable instanceof GetMpsaInfoCommand && ((GetMpsaInfoCommand) runnable).getInfo() != null) {
			System.out.println(((GetMpsaInfoCommand) runnable).getInfo());
		}
		// Non-Integer results, including null, count as SUCCESS.
		return (result instanceof Integer) ? ((Integer) result).intValue() : SaCommander.SUCCESS;
	}
	
	
	private String mapCommandId(String id) {
		if ("start".equalsIgnoreCase(id)) 
			return "commander.StartMpsaCommand";
		if ("stop".equalsIgnoreCase(id))
			return "commander.StopMpsaCommand";
		if ("stop_until_reboot".equalsIgnoreCase(id))
			return "commander.StopMpsaUntilRebootCommand";
		if ("stop_forever".equalsIgnoreCase(id))
			return "commander.StopMpsaForeverCommand";			
		if ("always_start".equalsIgnoreCase(id)) {
			return "commander.AlwaysStartMpsaCommand";
		}
		if ("boot".equalsIgnoreCase(id))
			return "commander.BootMpsaCommand";
		if ("info".equalsIgnoreCase(id))
            return "commander.GetMpsaInfoCommand";
			
		// Unknown short names are passed through as full command ids.
		return id;
	  }
		
	private boolean quiet = true;
	private String commandId;
	
	
    private static Logger logger = Logger.getLogger("SaCommander");
    
    static {
        try {
        	String rmiServerHostname = System.getProperty("java.rmi.server.hostname");
        	// The hostname is filled in only when unset or blank, and the socket factory is set in
        	// the same static block, before any RMI object is created.
        	if (rmiServerHostname == null || "".equals(rmiServerHostname.trim())) {
        		System.setProperty("java.rmi.server.hostname", Dns.getFullyQualifiedLocalHostName());
        	}
			RMISocketFactory.setSocketFactory(new MpsaSocketFacory());
		} catch (UnknownHostException uhe) {
			logger.severe("Failed to set java.rmi.server.hostname" + NL + SaLog.getStackTrace(uhe));
		} catch (IOException e) {
			logger.severe("Failed to set RMI socket factory!" + NL + SaLog.getStackTrace(e));
		}
	}
    
    
	/**
	 * Any initialization that must happen before creating any RMI objects
	 */
	public static void initRmi() {

	}
	public static final int SUCCESS = 0;
	public static final int ERROR_MPSA_IS_RUNNING = 1;	
	public static final int ERROR_MPSA_NOT_RUNNING = 2;
	public static final int ERROR_REMOTE_FAILURE = 3;
	public static final int ERROR_CANNOT_START_MPSA = 4;
	public static final int ERROR_CANNOT_STOP_MPSA = 5;
	public static final int ERROR_COMMAND_NOT_FOUND = 6;
	/**
	 * Exit code returned for an unhandled error, distinct from the specific codes 0 to 6.
	 */
	public static final int FAILURE = 13;	

}
