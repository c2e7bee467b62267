package com.ibm.serviceagent.extensions.atm;

/**
 * ATM Extension.
 */
public interface AtmExtension {

    /**
     * Gets an array (possibly 0) of installed application liasons.
     * @return possibly 0.
     */
    AtmApplicationLiaison[] getApplicationLiaisons();

    /**
     * Add an application liason to the extension!
     * You must be able to register the liason LATER (dynamic).
     * 
     * 
     * <p>
     * Make sure this method is to register the ATM lifaision and
     * start it if the liaision was registered after the ATM
     * server was started.
     * 
     * @throws IllegalArgumentException if this method of the name
     * of the liaision is already registered.
     */
    void addApplicationLiaison(AtmApplicationLiaison liaison);

    /**
     * Removes an application liason that was previously registered.
     * You must be able to unregister the liason LATER (dynamic).
     * 
     * <p>
     * Make sure this method is to unregister the ATM lifaision and
     * stop it if the ATM server was registered the liaison after it
     * was started.
     */
    void removeApplicationLiaison(AtmApplicationLiaison liaison);

    /**
     * Routine maintenance to clean the queue.
     * @see AtmApplicationLiaison#performRoutineMaintence()
     */
    void performRoutineMaintenance();

}
