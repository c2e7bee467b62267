/*
 * Linux DialerManager built on wvdial. Installing only checks that the wvdialconf and wvdial
 * executables exist, and uninstalling does nothing. Modem listing goes through
 * WvDialConfigurator's wvdialconf probe. Saved settings go both to ConnectionData's own file and
 * to the wvdial configuration. getDialer hands out the shared WvDialer singleton.
 */
package com.ibm.serviceagent.platform.linux.dialer;

import com.ibm.serviceagent.dialer.Dialer;
import com.ibm.serviceagent.dialer.DialerException;
import com.ibm.serviceagent.dialer.DialerManager;
import com.ibm.serviceagent.drcomm.dialer.ConnectionData;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

public class WvDialManager implements DialerManager
{
    private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

    
    /**
     * Nothing is installed here. The method fails on the first missing executable, checking
     * wvdialconf before wvdial.
     */
    public void installDialerService()throws DialerException{
        // make sure we have wvdial files (/usr/bin/wvdialconf & /usr/bin/wvdial)
        File wvdialconf = new File(WvDialConfigurator.WVDIALCONF);
        if (!wvdialconf.exists())
        {
            logger.severe(WvDialConfigurator.WVDIALCONF + " does not exist");
            throw new DialerException(WvDialConfigurator.WVDIALCONF + " does not exist");
        }
        File wvdialCmd = new File(WvDialConfigurator.WVDIAL);
        if (!wvdialCmd.exists())
        {
            logger.severe(WvDialConfigurator.WVDIAL + " does not exist");
            throw new DialerException(WvDialConfigurator.WVDIAL + " does not exist");
        }
        return; 
    }
    
    public void uninstallDialerService()throws DialerException{
    }
    
    
    // get array of Modems
    public String[] getSystemModemNames() throws DialerException
    {
        logger.finest("detecting system modems...");
        try{
        // Every call reruns wvdialconf. Any failure, including no modem found, surfaces as a
        // DialerException carrying only the message.
        ArrayList modemList = WvDialConfigurator.detectModems();
        logger.finest(modemList.size() + " modems found");
        // Copies the list into a String array in list order. The array is empty when no probed
        // section has a Modem key.
        String[] modems = new String[modemList.size()];
        for (int i = 0; i < modemList.size(); i++) 
        {
           modems[i] = (String)modemList.get(i);
           logger.finest ("modem " + modems[i]);
        }
       
        return modems;
        } catch (Exception e)
        {
            throw new DialerException(e.getMessage());
        }
        
    }
    
    /**
     * Updates dialer configuration
     * 
     * Saves config data in ConnectionData class and /home/esadmin/.wvdialrc files.
     * 
     * @param connectionData The properties to set the dialer to.
     * @throws Exception If the properties cannot be saved.
     */

    public void saveDialerSettings(ConnectionData connectionData) throws Exception
    {
        logger.finest("Saving ConnectionData...");
        // ConnectionData is written first. If the wvdial save then fails, that file already holds
        // the new values.
        connectionData.writeFile();
        logger.finest("Saving wvdial configuration ...");
        WvDialConfigurator.saveWvDialConf(connectionData);
        logger.finest("wvdial configuration saved ...");
    }
    
    
    /**
     * Each call returns the same WvDialer instance, so its status and wvdial process are shared by
     * every caller.
     */
    public Dialer getDialer() throws DialerException
    {
        return WvDialer.getInstance();
    }
    
    private static Logger logger = Logger.getLogger("WvDialerManager");
}
