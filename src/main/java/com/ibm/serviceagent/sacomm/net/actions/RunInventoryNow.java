/*
 * Commander action handler that sends inventory. The request data picks the path: null means
 * collect fresh eGatherer and DSA inventory and send it. A Hashtable names files of
 * already-collected data under the keys EGATHERER_DATA and DSA_CIM_DATA; these files are sent and
 * then deleted together with their directory. Each run sets a response in the context, either
 * success or failure with the exception as its data, so no Exception leaves performAction. When
 * eGatherer items are sent from a file, the inventory history state file is also updated.
 */
package com.ibm.serviceagent.sacomm.net.actions;

import com.ibm.serviceagent.dsa.DsaCimXmlInvenotyCollector;
import com.ibm.serviceagent.inventory.InventoryHistory;
import com.ibm.serviceagent.inventory.InventoryItemData;
import com.ibm.serviceagent.inventory.InventoryManager;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.logging.Logger;

public class RunInventoryNow implements ActionHandler
{
    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";
    
    private static Logger logger = Logger.getLogger("RunInventoryNow");
    
	// Static definitions.
	static final long serialVersionUID = 10000;

    /**
     * @see ActionHandler#performAction(ActionContext)
     */
    public void performAction(ActionContext ctx) throws ActionException
    {
        logger.finer("Action request received: " + ctx.getRequest());

        ActionRequest req = ctx.getRequest();
        Object data = req.getData();
        // Starts as failed, so only a path that explicitly sets success reports success.
        ActionResponse res = new ActionResponse(ActionResponse.ACTION_FAILED);
                    
        try
        {   
            if (data == null)
            {
                logger.finer("Inventory data not specified, start inventory collection");
                collectAndSendInventory();
                res.setActionStatus(ActionResponse.ACTION_SUCCESSFUL);
            }
            else
            if (data instanceof Hashtable)
            {
                logger.finer("Send collected inventory");
                Hashtable ht = (Hashtable) data;
                // true asks for the files to be deleted after sending, whether the send succeeds
                // or not.
                sendCollectedInventoryData(ht, true);
                res.setActionStatus(ActionResponse.ACTION_SUCCESSFUL);
            }
            else
            {
                // Any other data type goes through the shared catch and is reported as a failure.
                throw new Exception("Unexpected data type:" + data.getClass().getName());
            }
        }
        catch (Exception ex)
        {       
            // The stack trace is logged only at finest level; the caller learns of the error from
            // the response data.
            logger.finest(SaLog.getStackTrace(ex));
            res.setActionStatus(ActionResponse.ACTION_FAILED);
            res.setData(ex);
        }
        
        ctx.setResponse(res);
    }
    
    private void sendCollectedInventoryData(Hashtable ht, boolean del) throws Exception
    {
        logger.finer("sending collected inventory...");

        File egatherFile = null;
        File dsaFile = null;
        File parentDir = null;
        
        try
        {
            // check for data
            if (ht == null)
                throw new Exception("Data is null.");            
            
            // Values are cast to String, so a non-String value throws ClassCastException and the
            // action fails.
            String egFileName = (String)ht.get("EGATHERER_DATA");
            String dsaFileName = (String)ht.get("DSA_CIM_DATA");
            
            // check if data available
            if (egFileName == null && dsaFileName == null)
                throw new Exception("Data not available.");
            
            // eGatherer data is sent first; if that throws, dsaFile is still null, so the DSA file
            // is neither sent nor deleted, and parentDir is not deleted either.
            if (egFileName != null)
            {
                egatherFile = new File(egFileName);
                sendEGathererCollectedData(egatherFile);
                parentDir = egatherFile.getParentFile();
            }
            
            if (dsaFileName != null)
            {
                dsaFile = new File(dsaFileName);
                sendDsaCollectedData(dsaFile);
                // This overwrites parentDir, so when both files are given only the DSA file's
                // directory is deleted; File.delete removes a directory only if it is empty.
                parentDir = dsaFile.getParentFile();
            }
        }
        finally
        {
            // Runs on both success and failure; the results of delete are ignored.
            if (del && egatherFile != null) 
                egatherFile.delete();

            if (del && dsaFile != null)
                dsaFile.delete();
            
            if (del && parentDir != null)
                parentDir.delete();
        }
    }

    
    private void sendDsaCollectedData(File dsaData) throws Exception
    {
        
        if (!dsaData.exists())
            throw new Exception("File does not exist.");
        
        logger.finer ("sending DSA collected inventory...");      
        
        // A false result is turned into an exception so that the action reports failure.
        boolean sent = DsaCimXmlInvenotyCollector.getInstance().send(dsaData, SaMessage.HIGH_PRIORITY);
        if (!sent)
            throw new Exception("DSA inventory was not sent.");
        
    }

    
    private void sendEGathererCollectedData(File eGathererData) throws Exception
    {
        logger.finer ("sending eGatherer collected inventory...");
        
        if (!eGathererData.exists())
            throw new Exception("File does not exist.");
        
        InventoryManager im = new InventoryManager();
        // The file must hold a serialized ArrayList of InventoryItemData; any other content fails
        // on the casts.
        ArrayList inventoryDataToSend = (ArrayList) CommonSerialization.unserialize(eGathererData);
        int sent = 0;
        for (int i = 0; i < inventoryDataToSend.size(); i++)
        {
            InventoryItemData item = (InventoryItemData) inventoryDataToSend.get(i);
            // Items that fail to send are skipped, not retried; for example, if 3 of 5 items
            // return true, the history records 3.
            if (im.sendInventory(item, SaMessage.HIGH_PRIORITY)) sent++;
        }
        // update invhistory only if we sent data
        if (sent > 0) 
            updateInvHistory(sent);
    }
    

    // this methos is called from action commander
    private void collectAndSendInventory() throws Exception
    {
        // The count is only logged; it does not affect the action status.
        int nsent = (new InventoryManager()).checkMpsaInventory();
        logger.info(nsent + " eGatherer inventory transactions sent to SDR!");
        logger.info("Starting DSA CIM data collection ...");
        // The DSA result is only logged, so the action succeeds even when DSA data was not sent.
        boolean sent = DsaCimXmlInvenotyCollector.getInstance().collectAndSend();
        if (sent)
            logger.info("DSA CIM data has been sent.");
        else
            logger.info("DSA CIM data has not been sent.");
    }
    
    private void updateInvHistory(int probes)
    {
        try
        {
            
            // The history file is InventoryHistory.state in the state directory.
            InventoryHistory ihs = new InventoryHistory(SaLocation.getStateDir()+ SaConstants.FS + "InventoryHistory.state", false);
            ihs.setInventorySent(SaDateTime.formatDate(new Date()));
            ihs.setProbesSent(new Integer(probes));
            ihs.writeFile();
        }
        catch (Exception e)
        {
            // Failures here are logged, not rethrown, so an inventory that was sent still counts
            // as success.
            logger.warning("Inventory history could not be written due to exception!" + 
                    SaConstants.NL +
                    SaLog.getStackTrace(e));
        }
        
        
    }
}
