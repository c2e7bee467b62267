package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.dsa.DsaCimXmlInvenotyCollector;
import com.ibm.serviceagent.dsa.NoDsaOutputException;
import com.ibm.serviceagent.exceptions.SaProviderException;
import com.ibm.serviceagent.inventory.InventoryManager;
import com.ibm.serviceagent.sacomm.net.actions.ActionRequest;
import com.ibm.serviceagent.sacomm.net.actions.ActionResponse;
import com.ibm.serviceagent.sacomm.net.actions.ActionsHelper;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.NativeProcessThread;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.logging.Logger;

/**
 * InventoryCollectorWorker is responsible for collecting inventory and sending
 * it to Mpsa as a direct response from the user interaction with GUI
 * (pushing a button). 
 * 
 */
public class InventoryCollectorWorker extends SwingWorker implements GuiConstants, Cancelable {

	// ========
	// Constants
	// ========
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	
	/** timeout of dsa action in milis */
	private static final long TIMEOUT = 1000*60*5;
	
	// ========
	// Data members
	// ========
	/** Reference to the panel */
	private InventoryPanel panel;
	
	/** Progress dialog*/
	ProgressDialog pd;
	
	/** Reference to the dsa process */
	NativeProcessThread dsa = null;
	
	/** true when the collection is interrupted */
	boolean collectionInterrupted = false;
	
    public static final String DSA_CIM_DATA   = "DSA_CIM_DATA";    
    public static final String EGATHERER_DATA = "EGATHERER_DATA";    
    
    /** marker file to store time when inventory was collected manually */
    public static final String INV_COL_MARKER = "InvColGui.state";
    
    public static final String INV_COL_REQUEST = "InvColReq.state";
    
    /** 
     * Default constructor that initializes parameters and sets up the
     * progress dialog 
     * 
     * @param panel
     */
    public InventoryCollectorWorker(InventoryPanel panel) {
        this.panel = panel;  
        this.collectionInterrupted = false;
        
        String text = BasePanel.getResource("COLLECTING_INVENTORY");
        String title = BasePanel.getResource("INV_TAB"); 
        this.pd = new ProgressDialog(panel.getManagerFrame(), title, text, this);
   }    
    
    // ==========
    // Cancelable methods
    // ==========
    /** 
     * @return the text for the button in progress dialog 
     */
    public String getCancelText() {
        return BasePanel.getResource("CANCEL_INV_COLLECTION");
    }
    
    /** 
     * Cancels the current operation  
     */
    public void cancel() {        
    	
        try {
            pd.setMessage(BasePanel.getResource("INVENTORY_COLLECTION_STOPPING"));
            this.collectionInterrupted = true;
            // try to kill dsa
            DsaCimXmlInvenotyCollector.getInstance().cancelDsa();
            pd.disableButton(); 
        } finally {
            if(pd != null) {
                pd.close();
            }
            if(this.panel !=null) {
                this.panel.setCollectInvBtnEnable(true);
            }
            interrupt(); // stop this thread
            panel.showStop(BasePanel.getResource("INVENTORY_COLLECTION_INTERRUPTED"));
        }
    }    
    
	// ==========
	// construct
	// ==========
	
    /** 
	 * Collects DSA and eGatherer inventory data and sends it to Mpsa 
	 * 
	 * @see SwingWorker#construct()
	 */
    public Object construct() {
    	File tempDir = null;
    	boolean refreshInvLabels = false;
    	boolean deleteTempDir = false;
        
        // Only 4 (running) and 3 (not reporting) count as able to receive the upload. Any other
        // status asks the user and returns before the button is disabled or the dialog is shown,
        // so the finally block's close and re-enable do nothing harmful.
        try {
            
            // Check if eSA is running
            int status = panel.getManagerFrame().getMpsaStatus();
            // if Mpsa is neither running (4) nor running without reporting (3) - offer user
            // that the agent sends it at its next inventory run and quit;
            if (status != MPSA_RUNNING &&
                    status != MPSA_NOT_REPORTING) {
                String msg = BasePanel.getResource("INVENTORY_ESA_NOT_RUNNING") + "\n"
                        + BasePanel.getResource("INVENTORY_CANNOT_SEND") + "\n"
                        + BasePanel.getResource("INVENTORY_ASK_COLLECT_SEND_LATER");
                
                int answer = panel.askYesNoQuestion(msg);
                // 0 means the user answered yes
                if (answer == 0){
                    // On a yes answer only the request marker is left in the state dir. Nothing is
                    // collected now, and the method returns null either way.
                    createInvColRequestFile();
                }
                
                return null;
            }
            
            // disable the collect button
            panel.setCollectInvBtnEnable(false); 
            pd.show();       
            
            // init date of the manual inv. collection
            Date manualInvColTime = new Date();
            pd.setMessage(BasePanel.getResource("COLLECTING_INVENTORY"));

            logger.fine("starting DSA inventory collection...");
            DsaCimXmlInvenotyCollector dsaCol = DsaCimXmlInvenotyCollector.getInstance();
            tempDir = dsaCol.genDsaOutTmpDir();
			
			File dsaFile = null;
			// a DSA run without output only gives a warning, eGatherer data
			// is still collected and sent
			try {
				dsaFile = dsaCol.collectDsaData(tempDir);
	            
				// cancel() runs on another thread and sets this flag. Checking it right after the
				// blocking DSA call stops the run from going on to eGatherer once the user has
				// cancelled.
				if (collectionInterrupted)
	                throw new InterruptedException ("Request interrupted");
				
	            if (dsaFile == null) {
	                // This plain Exception is thrown inside the inner try but is not an
	                // SaProviderException, so it escapes to the outer catch. A null DSA file
	                // without the no-output cause therefore fails the collection.
	                throw new Exception("DSA data file is not available.");                
	            }
	            logger.fine("DSA inventory collected in "+dsaFile);
			} catch(SaProviderException saProvEx) {
				//log this exception - it may provide some useful info
				logger.fine("DSA collection problem: " + saProvEx);
				Throwable cause = saProvEx.getCause();
				/* suppress this error if there is no DSA output as we have our own msg */ 
				if(cause instanceof NoDsaOutputException) {
					panel.showWarning(BasePanel.getResource("DSA_EXEC_NO_OUTPUT"));
				} else {
					throw saProvEx; // rethrow it again as it may be important
				}
			}
            
            logger.fine("starting eGatrherer inventory collection...");
            File egData = collectEGathererData(tempDir);
            logger.fine("eGatherer inventory collected in "+egData);
            // The interrupt check comes before the null check so that a cancelled run takes the
            // quiet InterruptedException path instead of reporting a problem.
            if (collectionInterrupted)
                throw new InterruptedException ("Request interrupted");
            if (egData == null) {
                throw new Exception("eGatherer data file is not available.");
            }
            
            // set the modification date of inv. col. marker file
            setManualInvCollectionTime(manualInvColTime);
            
            // send both files as an inventory req
            Hashtable data = new Hashtable();
			// The DSA entry is optional, since a run with no DSA output still sends eGatherer
			// data. The eGatherer entry is always present.
			if(dsaFile != null)
			   data.put(DSA_CIM_DATA, dsaFile.getCanonicalPath());
            data.put(EGATHERER_DATA, egData.getCanonicalPath());
            logger.fine("sending collected inventory to Mpsa");
            sendInventory(data);

            pd.close();
            // Labels are refreshed only after a confirmed send. The marker time set above stays
            // even if sending fails.
            refreshInvLabels = true;
            panel.showSuccess(BasePanel.getResource("INVENTORY_COLLECTION_COMPLETE"));            
            
        } catch (InterruptedException ie) {
            pd.close();
            logger.fine("Request interrupted");
            pd.setMessage(BasePanel.getResource("INVENTORY_COLLECTION_STOPPING"));
            deleteTempDir = true;
        } catch(Exception e) {
        	// - do nothing as we have reported cancellation in the cancel method
            if(collectionInterrupted || e.getCause() instanceof InterruptedException ) {
                // already reported
            } else {
                pd.close();
                logger.fine("Error: "+SaLog.getStackTrace(e));
                deleteTempDir = true;
                panel.showProblem(BasePanel.getResource("INVENTORY_COLLECTION_PROBLEM"));            
            }
        } finally {
            // The dialog is closed again on every path. This also covers a sendInventory failure
            // that happens after the success path has already reached the send.
            pd.close();
            if(panel != null) {
                panel.setCollectInvBtnEnable(true); 
                if(refreshInvLabels) {
                    // modify date of inv. col. message and inv. col. marker message
                    panel.refreshPanelData();
                }
            }
            if(deleteTempDir) {
                clearTempDir(tempDir, true);
            }
        }
        
        return null;
    }

    /**
     * A null dir is ignored. Only plain files directly inside are removed, so if a subdirectory is
     * present the dir delete fails silently.
     */
    private void clearTempDir(File tempDir, boolean delDir) {
        if(tempDir == null)
            return;
        File[] tempFileList = tempDir.listFiles();
        // listFiles returns null when the dir does not exist or cannot be read.
        if (tempFileList != null)
            for (int i = 0; i < tempFileList.length; i++)
                tempFileList[i].delete();
        if(delDir)
            tempDir.delete();
    }
    
    /** 
     * Writes the data from eGatherer to temporary location to be later send
     * 
     * @param outDir where to store the eGatherer inventory output
     * @return File where inventory was collected
     */
    private File collectEGathererData(File outDir) throws Exception {
        // collect all eGatherer data
        InventoryManager eGatherer = new InventoryManager();
        logger.fine("get inv. data to send");
        // The serialized list is what the request references by path under EGATHERER_DATA, so the
        // file must stay until the receiver reads it.
        ArrayList inventoryDataToSend =	eGatherer.getInventoryItemsToSend(false);
        
        logger.fine("saving eGatherer file...");
        // save it to a file
        File eGathererData = new File(outDir, "eGatherer.dat");
        CommonSerialization.serialize(inventoryDataToSend, eGathererData.getAbsolutePath());
        return eGathererData;
    }
    
    /** 
     * Sends the collected inventory data to Mpsa as a
     * RunInventoryNowAction request 
     * 
     * @param data
     * @throws Exception
     */
    private void sendInventory(Hashtable data) throws Exception {
        ActionResponse response = null;
    	ActionRequest sentInventoryReq = new ActionRequest("commander.RunInventoryNowAction");
        sentInventoryReq.setData(data);
        response = ActionsHelper.doAction(sentInventoryReq);
        
		if (response == null) {
			throw new Exception("Response is null");
		}
		// A null response and a failed response both become exceptions, so construct reports a
		// collection problem and deletes the temp files.
		if (!response.isSuccess()) { // request failed on eSA side.
			throw new Exception("Error: request failed.");
		}
    }
    
    /**
     * Creates file in state dir and sets its modification time 
     * to the given time
     * 
     * @param colTime
     */
    private void setManualInvCollectionTime(Date colTime) {
        try {
            File invColl = new File(SaLocation.getStateDir(), INV_COL_MARKER);
            if(!invColl.exists())
                invColl.createNewFile();
            
            // The file's content is never used. Its last-modified time holds the manual collection
            // time.
            invColl.setLastModified(colTime.getTime());
        } catch(Exception e) {
            // should not happen
            logger.fine("Cannot create inv. collection marker file: "+e);
        }
    }
    
    /**
     * Creates file in state dir to indicate user's request to collect inventory 
     * at the earliest convenience
     */
    private void createInvColRequestFile() {
        try {
            File invColReq = new File(SaLocation.getStateDir(), INV_COL_REQUEST);
            // The request is recorded only by the file existing. A repeated request leaves the
            // existing file unchanged.
            if(!invColReq.exists())
                invColReq.createNewFile();
        } catch(Exception e) {
            // should not happen
            logger.fine("Cannot create inv. collection request file: "+e);
        }
    }
    
    /** Logger */
    private static Logger logger = Logger.getLogger("InventoryCollectorWorker");
}
