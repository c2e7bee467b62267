package com.ibm.serviceagent.scheduler.commands;

import com.ibm.serviceagent.dsa.DsaCimXmlInvenotyCollector;
import com.ibm.serviceagent.inventory.InventoryManager;
import com.ibm.serviceagent.scheduler.SaScheduler;
import com.ibm.serviceagent.scheduler.ScheduledCommand;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.util.logging.Logger;

/**
 * This class will execute the task of collecting inventory data and send the data to
 * the system of collection.
 *
 */
public class Inventory extends ScheduledCommand
{
	private static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 2004.";

	public void execute() throws Exception {

		boolean doDeltaChecking = true;
		// If this state file exists, do a full collection without delta checking
		File invColReq = new File( SaLocation.getStateDir(),
									"InvColReq.state" );
		// The file is a one-shot request: it is deleted, so only this run skips delta checking.
		if( invColReq.exists() )
		{
			doDeltaChecking = false;
			invColReq.delete();
		}
		int nsent = new InventoryManager().checkMpsaInventory(doDeltaChecking);
		logger.info(nsent + " inventory transactions sent to SDR!");
		// Saved before the DSA step, so a failure there does not lose the execution data.
		SaScheduler.saveCommandExecutionData();
		
		try
		{
			logger.info("Starting DSA CIM data collection ...");
			// Errors here are logged and not passed on, so the SDR inventory result above stands
			// either way.
			boolean sent = DsaCimXmlInvenotyCollector.getInstance().collectAndSend();
			if(sent)
			{
				logger.info("DSA CIM data has been sent.");
			}
			else
			{
				logger.info("DSA CIM data has not been sent.");
			}
		} catch(Exception ex) {
			
			logger.severe("DSA collection problem: " + ex);
		}
	}

	private static Logger logger = Logger.getLogger("Inventory");
}
