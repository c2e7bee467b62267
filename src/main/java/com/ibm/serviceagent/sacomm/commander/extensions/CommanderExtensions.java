package com.ibm.serviceagent.sacomm.commander.extensions;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.sacomm.commander.CommanderRunnable;

/**
 * Container for Service Agent communications package extension points and their default implementations (if any)
 * that affect command processing (as in "commander", of course).
 */
public class CommanderExtensions {

    private static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2004.";

	/**
	 * Extension point ids. Each is the key passed to getCommandFor, so changing a value changes
	 * which registered extension is found.
	 */
	public static final String INVOKE_MPSA_COMMAND_XPID = "commander.InvokeMpsaCommand"; //$NON-NLS-1$
    public static final String START_MPSA_COMMAND_XPID = "commander.StartMpsaCommand"; //$NON-NLS-1$
    public static final String ALWAYS_START_MPSA_COMMAND_XPID = "commander.AlwaysStartMpsaCommand"; //$NON-NLS-1$
    public static final String STOP_MPSA_COMMAND_XPID = "commander.StopMpsaCommand"; //$NON-NLS-1$
    public static final String STOP_MPSA_UNTIL_REBOOT_COMMAND_XPID = "commander.StopMpsaUntilRebootCommand"; //$NON-NLS-1$
    public static final String STOP_MPSA_FOREVER_COMMAND_XPID = "commander.StopMpsaForeverCommand"; //$NON-NLS-1$
    public static final String BOOT_MPSA_COMMAND_XPID = "commander.BootMpsaCommand"; //$NON-NLS-1$
    public static final String GET_MPSA_INFO_COMMAND_XPID = "commander.GetMpsaInfoCommand"; //$NON-NLS-1$
    public static final String GEN_EVENT_COMMAND_XPID = "commander.GenEventCommand"; //$NON-NLS-1$

    /**
     * Retrieve an "invoke MPSA" commander runnable for later execution.
     * 
     * @return CommanderRunnable implementation for invoking the MPSA.
     */
    public static CommanderRunnable getInvokeMpsaCommand() {
        // May be null if nothing is registered for the invoke id, so callers must check before
        // running it.
        return getCommandFor(INVOKE_MPSA_COMMAND_XPID);
    }

    /**
     * Get an extension for a generic commander type.
     * 
     * @param extensionId String extension identification.
     * 
     * @return CommanderRunnable extension instance, or null if not found.
     */
    public static CommanderRunnable getCommandFor(String extensionId) {
        // Returns null when no extension is registered for the id. The cast throws
        // ClassCastException if the registered instance is not a CommanderRunnable.
        return (CommanderRunnable)SaExtensionBroker.getHighestRankedExtensionInstance(extensionId);
    }

    static final long serialVersionUID=10000L;
}
