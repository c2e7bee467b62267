/*
 * Manages a Windows dial-up setup: it lists installed modems from the registry, installs or
 * removes a dialer service by running two executables from the system32 directory, saves
 * connection settings, and hands out the shared AttNetDialer. Install and uninstall share one
 * path: find the system root, build the system32 path, run the service executable with a flag,
 * then run the dial-up helper only if that succeeded. Failures at any step surface as
 * DialerException.
 */
package com.ibm.serviceagent.platform.win32.dialer;

import com.ibm.serviceagent.dialer.Dialer;
import com.ibm.serviceagent.dialer.DialerException;
import com.ibm.serviceagent.dialer.DialerManager;
import com.ibm.serviceagent.drcomm.dialer.ConnectionData;
import com.ibm.serviceagent.platform.win32.utils.WindowsRegistry;
import com.ibm.serviceagent.utils.Environment;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

public class AttNetDialerManager implements DialerManager {

    public AttNetDialerManager() {
    }

    public String[] getSystemModemNames() throws DialerException {
        try {
            // Any registry failure, including a null Vector, which raises an exception at
            // v.size(), is wrapped as a DialerException.
            Vector v = WindowsRegistry.getSystemInstalledModems();
            return (String[]) v.toArray(new String[v.size()]);
        } catch (Exception e) {
        	throw new DialerException(e);
        }
    }

    public void installDialerService() throws DialerException {
        callDialerService("-a");
    }

    public void uninstallDialerService() throws DialerException {
        callDialerService("-u");
    }

    private static void callDialerService(String flag) throws DialerException {
        String systemRoot = getWinSystemRoot();

        if (null == systemRoot) {
            throw new DialerException("Cannot get SystemRoot value!");
        }

        String system32;
        // The trailing backslash check avoids a doubled separator; for example both C:\Windows and
        // C:\Windows\ yield C:\Windows\system32\.
        if (systemRoot.endsWith("\\")) {
            system32 = new StringBuffer().append(systemRoot).append("system32\\").toString();
        } else {
            system32 = new StringBuffer().append(systemRoot).append("\\system32\\").toString();
        }

        String cmd = new StringBuffer().append(system32).append(DIALER_SERVICE_EXE).append(
                " ").append(flag).toString();
        int ec = execute(cmd);

        // AddDialUp.exe runs only after the service command exits with 0, and cmd is reassigned so
        // a failure message names whichever command ran last.
        if (ec == 0) {
            cmd = new StringBuffer().append(system32).append(ADD_DIAL_UP_EXE).toString();
            ec = execute(cmd);
        }

        if (ec != 0) {
            throw new DialerException(new StringBuffer().append(
                    "System command \"").append(cmd).append("\" failed. Exit code is ").append(ec).append("!").toString());
        }
    }

    private static int execute(String cmd) throws DialerException {
        logger.fine(new StringBuffer().append("Executing dialer command \"").append(cmd).append("\"!").toString());

        try {
            Process process = Runtime.getRuntime().exec(cmd);
            // waitFor blocks the caller until the command finishes, so install and uninstall
            // complete before returning.
            return process.waitFor();
        } catch (Exception e) {
            logger.fine(new StringBuffer().append("Dialer command \"").append(cmd).append(
                    "\" failed to execute, due to exception!").append(SaConstants.NL).append(SaLog.getStackTrace(e)).toString());
            // Failures to start the process or interruptions while waiting are logged with a stack
            // trace and rethrown wrapped.
            throw new DialerException(e);
        }
    }

    /**
     * Tries the registry first and falls back to the SystemRoot environment variable; returns null
     * when both fail, which callDialerService turns into an error.
     */
    public static String getWinSystemRoot() {
        String winRoot = null;

        // Throwable is caught so errors as well as exceptions from the registry read fall through
        // to the environment lookup.
        try {
            // 3 selects the local machine hive
            winRoot = WindowsRegistry.getString(3, "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", "SystemRoot");
        } catch (Throwable th) {
            //Ignore. Will try environment variable.
        }

        if (winRoot != null) {
            return winRoot;
        }

        logger.warning("Cannot get Windows System root from registry");

        try {
            winRoot = Environment.getEnvVariable("SystemRoot");
        } catch (IOException e) {
            //Ignore
        }

        return winRoot;
    }

    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    public void saveDialerSettings(ConnectionData connectionData) throws Exception
    {
    	connectionData.writeFile();
	}

    public Dialer getDialer() throws DialerException
    {
		// Every call returns the same lazily created AttNetDialer instance.
		return AttNetDialer.getInstance();
	}

    private static Logger logger = Logger.getLogger("AttNetDialerManager");

    public static final String DIALER_SERVICE_EXE = "DialerService.exe";
    public static final String ADD_DIAL_UP_EXE = "AddDialUp.exe";
}
