package com.ibm.serviceagent.inventory;

import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.errors.Reporting;
import com.ibm.serviceagent.inventory.extensions.InventoryExtensions;
import com.ibm.serviceagent.inventory.extensions.InventoryFilterQuery;
import com.ibm.serviceagent.inventory.query.IFQLParser;
import com.ibm.serviceagent.inventory.query.SelectQueryExp;
import com.ibm.serviceagent.msg.InventoryMessageData;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;
import com.ibm.serviceagent.utils.ChecksumCollector;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * This class represents the interface to the inventory system.
 */

public class InventoryManager implements SaConstants
{
    /**
     * The delimiter between multiple expressions in one query.
     */

    private static final String QUERY_DELIM = ";";

    /**
     * Indicates the System i/iHub inventory should be checked to see if it
     * has changed, and if it has, it should be sent to SDR.
     *
     * @return The number of inventory probes sent.
     */
    public synchronized int checkMpsaInventory()
    {
    	return checkMpsaInventory(true);
    }

    /**
     * Indicates the System i/iHub inventory should be checked to see if it
     * has changed, and if it has, it should be sent to SDR.
     *
     * @param doDeltaChecking Indicates whether we should only send changes to our inventory
     *
     * @return The number of inventory probes sent.
     */
    public synchronized int checkMpsaInventory(boolean doDeltaChecking)
    {

        // Short circuit if we're not reporting at the moment ...

        try
        {
            Reporting pptReporting = new Reporting();

            // Only the exact value "no" stops the check, and any error while reading the setting
            // lets inventory proceed.
            if ( "no".equals(pptReporting.getReporting()) )
            {
                //  return with a count of zero indicating nothing was sent
                logger.finest("Inventory has not been checked, reporting is off at this time.");
                return 0;
            }
        }
        catch (Exception ee)
        {
            //  Continue if the reporting setting cannot be read.
        }


        // The priority of inventory messages will be either 10 (delta
        // checking) or 20 (no delta checking).

        int priority = (doDeltaChecking ? SaMessage.NORMAL_PRIORITY : SaMessage.HIGH_PRIORITY);

        // The collected list already excludes omitted items and, with delta checking on, items
        // whose checksums are unchanged.
        ArrayList inventoryDataToSend = getInventoryItemsToSend(doDeltaChecking);

        // Send those items to the SDR now, updating the inventory history section

        int sentInventoryMessages = 0;
        for (int i=0; i<inventoryDataToSend.size(); ++i)
        {
            // get one inventory chunk from inventoryDataToSend and send it

            InventoryItemData item = (InventoryItemData)inventoryDataToSend.get(i);
            // Each item is sent separately. A failed send is not counted, and the stored
            // checksums are dropped so that the item is sent again on a later run.
            if (sendInventory(item,priority)) ++sentInventoryMessages;
            else if (doDeltaChecking) new File(SaLocation.getStateDir()+FS+"InventoryManager.state").delete();
        }

        // save the number of sent inventory messages

        if (sentInventoryMessages!=0)
        {
            try
            {
                // The history is written only when something was sent, so a run that sends nothing
                // keeps the previous date and count.
                InventoryHistory ihs = new InventoryHistory(SaLocation.getStateDir()+FS+"InventoryHistory.state",false);
                ihs.setInventorySent(SaDateTime.formatDate(new Date()));
                ihs.setProbesSent(new Integer(sentInventoryMessages));
                ihs.writeFile();
            }
            catch (Exception e)
            {
                logger.warning("Inventory history could not be written due to exception!"+NL+SaLog.getStackTrace(e));
            }
        }

        // Return the count, which will be zero if we sent nothing

        return sentInventoryMessages;
    }

    // get the inventory items that need to be sent to the iHub
    public ArrayList getInventoryItemsToSend()
    {
    	return getInventoryItemsToSend(true);
    }

    // get the inventory items that need to be sent to the iHub
    public ArrayList getInventoryItemsToSend(boolean doDeltaChecking)
    {
        // Setup the returnable list of inventory data

        ArrayList inventoryData = new ArrayList();

        //  Collect the inventory from the providers.

        Collection inventory = collectInventory();


        // Next map the inventory using the configured mappers.

        inventory = mapInventory(inventory);


        // Next filter out the inventory that has been identified as omitted
        // by the user using the omitted inventory queries.

        inventory = omitInventory(inventory);


        // Next process the multi-instance filtering and determine the set of
        // inventory items that should be excluded because the content has not
        // changed since the last send... this should be skipped if !doDeltaChecking

        Set excludes = new HashSet();
        // Without delta checking the exclusion set stays empty, so every remaining item is sent.
        if (doDeltaChecking) excludes = getExclusionSet(inventory);


        // At this point, all that remains to be done is to collect the
        // inventory for the resulting set of items.

        Iterator i = inventory.iterator();

        while (i.hasNext())
        {
            InventoryItemData item = (InventoryItemData)i.next();

            String id = item.getInventoryId();
            // Items that never passed the volatile filters are not in the set, so they are always
            // sent.
            if (excludes.contains(id))
            {
                logger.finer("Excluding inventory for item \""+id+"\"!");
            }
            else
            {
            	inventoryData.add(item);
            }
        }

        return inventoryData;
    }

    /**
     * Indicates the specified inventory item should be sent to SDR.
     *
     * @param item The item to send.
     */

    public void sendInventory(InventoryItemData item)
    {
        sendInventory(item,SaMessage.NORMAL_PRIORITY);
    }

    /**
     * Indicates the specified inventory item should be sent to SDR at the
     * specified priority.
     *
     * @param item The item to send.
     * @param priority The sending priority.
     */

    public boolean sendInventory(InventoryItemData item,int priority)
    {
        logger.finest("Sending inventory for item \""+item.getInventoryId()+"\" to SDR!");

        // Try to send the inventory to the SDR

        try
        {
            // Create an inventory message and set it with the current system,
            // the current date-time, and the inventory item from the specified
            // item.

            InventoryMessageData imd = new InventoryMessageData(new MpsaSystemInfo().getSaSystemId(),new Date(),item.toGathererInventoryItem());

            // Create the inventory message and set the priority.

            SaMessage msg = new SaMessage("DR");
            msg.setData(imd);
            msg.setPriority(priority);

            // Send the message.

            SaCommunicator.sendMessage(msg);
            return true;
        }
        catch (Exception e)
        {
            // This is a severe error, because this inventory item is not
            // sent.

            logger.severe("Cannot send inventory for item \""+item.getInventoryId()+"\" to SDR!"+NL+SaLog.getStackTrace(e));
            return false;
        }
    }

    /**
     * Collects the inventory from all polled inventory providers.  Items
     * are keyed by inventory id, so an item replaces an earlier item with
     * the same id.  Items without an id are dropped.
     *
     * @return A collection of InventoryItemData.
     */

    protected Collection collectInventory()
    {
        // Look up all the polled inventory providers.

        logger.finer("Collecting inventory!");

        PolledInventoryProvider[] providers = InventoryExtensions.getPolledProviders();
        if (providers.length==0)logger.finer("No inventory providers specified!");

        // For each provider, collect the inventory.  The inventory id must
        // be unique, as items with the same id will replace each other.

        Map imap = new HashMap();

        for (int i=0; i<providers.length; ++i)
        {
            // Attempt to collect the inventory.  Catch generic exception
            // derivatives so that the entire inventory collection does not
            // fail because a particular provider fails for some reason.
            // If a starting failure occurs, go on to the next provider.

            PolledInventoryProvider provider = providers[i];
            logger.finer("Collecting inventory from \""+provider.getClass().getName()+"\"!");

            InventoryItemData[] items;
            try
            {
                provider.startProvider();
                // A started provider begins with no result, so a collection failure still reaches
                // the stop call in finally before the loop continues.
                items = null;
            }
            catch (Exception e)
            {
                // This is a severe error, as no inventory will be gathered
                // for the provider.

                logger.severe("Inventory provider \""+provider.getClass().getName()+"\" failed during start!"+NL+e);
                // A provider that failed to start is skipped without calling stopProvider.
                continue;
            }

            try
            {
                // Collect the inventory items.

                items = provider.collectInventory();
            }
            catch (Exception e)
            {
                // This is a severe error, as no inventory will be gathered for
                // the provider.

                logger.severe("Inventory collection from provider \""+provider.getClass().getName()+"\" failed with exception!"+NL+e);
                // The finally block still runs before this continue, so the provider is stopped.
                continue;
            }
            finally
            {
                // For those providers that successfully started, try to stop
                // the provider.  Failure to stop is a fine level exception
                // because the provider's collected items might be of some
                // use still.

                try
                {
                    provider.stopProvider();
                }
                catch (Exception e)
                {
                    logger.fine("Inventory provider \""+provider.getClass().getName()+"\" failed during stop!"+NL+e);
                }
            }

            // Skip the provider if it returned no array.

            if (items==null)
            {
                logger.fine("Inventory provider \""+provider.getClass().getName()+"\" returned null!");
                continue;
            }

            // Save each item that has an id under that id, replacing any
            // earlier item with the same id.

            for (int j=0; j<items.length; ++j)
            {
                InventoryItemData item = items[j];
                String id = item.getInventoryId();

                // Items with a null id are dropped silently, and an item with the same id replaces
                // the earlier one.
                if (id!=null)
                {
                    Object oldItem = imap.put(id,item);
                    if (oldItem!=null)
                        logger.finer("Duplicate inventory item \""+id+"\" previous value replaced!");
                }
            }
        }

        // Return all the collected inventory.

        logger.finer(imap.size()+" inventory items collected from "+providers.length+" providers!");

        // The map values are returned as a view, so the order follows hashing and not the provider
        // order.
        return imap.values();
    }

    /**
     * Maps the specified inventory.
     *
     * @param items The collection of inventory items to map.
     *
     * @return The mapped inventory.
     */

    protected Collection mapInventory(Collection items)
    {
        InventoryMapper[] mappers = InventoryExtensions.getMappers();
        if (mappers.length==0)
        {
            logger.finer("No inventory mappers configured!");
            // With no mappers the input collection is returned unchanged.
            return items;
        }
        List removed = new ArrayList();

        for (int i=0; i<mappers.length; ++i)
        {
            InventoryMapper mapper = mappers[i];
            List saved = new ArrayList();

            Iterator j = items.iterator();
            while (j.hasNext())
            {
                // Invoke the mapper.  Wrap in a try/catch to prevent failure
                // of the inventory collection.  The item is kept unchanged
                // if a mapping exception occurs.

                InventoryItemData item = (InventoryItemData)j.next();
                logger.finer("Mapping inventory item \""+item.getInventoryId()+"\" using \""+mapper.getClass().getName()+"\"!");
                try
                {
                    // On an exception the item keeps its value from before the call, so it is kept
                    // unmapped.
                    item = mapper.mapItem(item);
                }
                catch (Exception e)
                {
                    logger.severe("Mapper \""+mapper.getClass().getName()+"\" failure for inventory item \""+item.getInventoryId()+"\"!"+NL+SaLog.getStackTrace(e));
                }

                // If the item is not null, save it for the next iteration of
                // mapping.

                if (item!=null)saved.add(item);
                else removed.add(item);
            }

            // Prepare for the next iteration.

            items = saved;
        }

        // The mappers are chained, so each one sees only the items the previous one kept.
        return items;
    }

    /**
     * Filters the specified inventory to only return the items that have
     * not been omitted.
     *
     * @param items The items to filter.
     *
     * @return The filtered items.
     */

    protected Collection omitInventory(Collection items)
    {
        // Look up the inventory filterers, and bail if they have not been
        // identified.

        InventoryFilter[] filters = InventoryExtensions.getFilters();
        // Omission is skipped entirely when no filters exist, even if omit queries are configured.
        if (filters.length==0)
        {
            logger.finer("No inventory mappers configured!");
            return items;
        }

        // Next compose the omitted inventory query expressions, and bail if
        // no query expressions have been composed.

        SelectQueryExp[] expressions = getOmittedInventoryExpressions();
        if (expressions.length==0)
        {
            logger.finer("No omitted inventory querys configured!");
            return items;
        }
        // The filters return null to drop an item, so items that match the omit expressions are
        // removed here.
        return filterInventory(expressions,filters,items);
    }

    /**
     * This method filters the specified items down to their volatile
     * inventory and determines whether any checksums have changed.  If they
     * have not changed from the last send, the inventory item is not reported.
     *
     * @param items The items to filter.
     * 
     * @return A set of inventory ids of the items to exclude because they
     * have already been reported.
     */

    protected Set getExclusionSet(Collection items)
    {
        // Create a set to hold the ids of the items to exclude.

        Set exclude = new HashSet();

        // Look up the inventory filterers, and bail if they have not been
        // identified.

        InventoryFilter[] filters = InventoryExtensions.getFilters();
        if (filters.length==0)
        {
            logger.finer("No inventory filters configured!");
            return exclude;
        }

        // Next compose all the query expressions for volatile querys and
        // bail if there are none.

        SelectQueryExp[] expressions = getVolatileInventoryExpressions();
        if (expressions.length==0)
        {
            logger.finer("No volatile inventory querys configured!");
            return exclude;
        }

        // Now, create the checksum collector used to capture the checksums.
        // Bail if we cannot, as checksum reporting will not work.

        ChecksumCollector cc = null;

        try
        {
            // Checksums persist in this state file between runs, keyed by inventory id.
            cc = new ChecksumCollector(SaLocation.getStateDir()+FS+"InventoryManager.state");
        }
        catch (Exception e)
        {
            // If we fail to create the checksum collector, collection
            // of inventory checksums will fail.

            logger.severe("Checksum collector could not be created!"+NL+SaLog.getStackTrace(e));
            return exclude;
        }

        // Filter the items, putting each inventory item through the identified
        // filters for the volatile inventory items, so that only items that
        // match the volatile inventory pass through.

        Collection c = filterInventory(expressions,filters,items);

        // The next thing to do is to process each of the items to look for
        // any checksum changes.  The key under which a checksum is saved is
        // also the inventory id.  If the checksum has NOT changed, the item
        // is excluded from the result.

        Iterator i = c.iterator();
        while (i.hasNext())
        {
            // Obtain the item to process.

            InventoryItemData item = (InventoryItemData)i.next();

            // Obtain the inventory id for the iteration.

            String id = item.getInventoryId();

            try
            {
                // If the checksum did change, do nothing -- simply leave
                // this item in the list of inventory items to send.

                if (cc.checkSumChanged(id,item.getContent()))
                {
                    // Write a finer log about the checksum change.

                    logger.finer("Inventory checksum changed for item \""+id+"\"!");
                }
                else
                {
                    // If the checksum did NOT change, add the key to the
                    // exclude set, indicating that this item should not be
                    // sent, as it has already been sent to the iHub.

                    exclude.add(id);
                    logger.finer("Inventory checksum NOT changed for item \""+id+"\"!");
                }
            }
            catch (Exception e)
            {
                // If this occurs, we cannot create or update the checksum on
                // the item, so the state file is deleted.

                logger.severe("Inventory checksum failed for item \""+id+"\".  Deleting state file!"+NL+SaLog.getStackTrace(e));
                // After the state file is deleted the item is not excluded, and later runs start
                // with no stored checksums.
                new File(cc.getStateFile()).delete();
            }
        }

        // Return the set of items that should not be sent to the iHub.

        return exclude;
    }

    /**
     * Filters the specified items using the specified filters and expressions.
     * If no expressions or filters are specified, the items are returned.
     *
     * @param expressions The query expressions to be used to filter.
     * @param filters The inventory filters to be used to filter.
     * @param items The items to filter.
     *
     * @return The remaining items.
     */

    private Collection filterInventory(SelectQueryExp[] expressions,InventoryFilter[] filters,Collection items)
    {
        // If no filters are specified, return previous items.

        if (filters.length==0)
        {
            logger.finer("No inventory filters specified!");
            // With no filters or no expressions the input is returned as is, which in the
            // exclusion path means every item is checksummed.
            return items;
        }

        // If no expressions are specified, return previous items.

        if (expressions.length==0)
        {
            logger.finer("No inventory expressions specified!");
            return items;
        }

        // Filter with each filter in the order specified, passing all the
        // expressions to each filter.  The output of each iteration is the
        // input for the next iteration.  A filter indicates an item should
        // be filtered out by returning null.

        List removed = new ArrayList();

        for (int i=0; i<filters.length; ++i)
        {
            InventoryFilter filter = filters[i];
            List saved = new ArrayList();

            Iterator j = items.iterator();
            while (j.hasNext())
            {
                // Invoke the filter.  Wrap in a try/catch to prevent failure
                // of the inventory collection.  The item is kept unchanged
                // if a filtering exception occurs.

                InventoryItemData item = (InventoryItemData)j.next();
                logger.finer("Filtering inventory item \""+item.getInventoryId()+"\" using \""+filter.getClass().getName()+"\"!");
                try
                {
                    // Every filter receives all of the expressions, and an exception leaves the
                    // item unchanged and kept.
                    item = filter.filterItem(item,expressions);
                }
                catch (Exception e)
                {
                    logger.severe("Filter \""+filter.getClass().getName()+"\" failure for inventory item \""+item.getInventoryId()+"\"!"+NL+SaLog.getStackTrace(e));
                }

                // If the item is not null, save it for the next iteration of
                // filtering.

                if (item!=null)saved.add(item);
                else removed.add(item);
            }

            // Now that all the items have been processed for this iteration,
            // prepare to go through the saved items for the next iteration.

            items = saved;
        }

        // Return whatever items are remaining.

        return items;
    }

    /**
     * This method returns the query expressions for omitted inventory items.
     *
     * @return The query expressions for omitted inventory items.
     */

    private SelectQueryExp[] getOmittedInventoryExpressions()
    {
        // Now, initialize the omitted inventory query expressions and add
        // all the inventory filters.  Note that the specified filters will be
        // applied in order because we use a List to store the expressions.

        List expressions = new ArrayList();

        // First, parse the omitted inventory specified by the user using the
        // filtering datastore.

        InventoryToOmit itf = getInventoryToOmit();
        if (itf==null)
        {
            logger.fine("No inventory to omit has been identified by the user!");
        }
        else
        {
            // User-specified omissions are parsed before configured ones, giving that order in the
            // expression list.
            parseQuerys(expressions,itf.getQuerys());
        }

        // Next, parse the omitted inventory configured through the omitted
        // inventory extensions.

        InventoryFilterQuery[] querys = InventoryExtensions.getOmittedInventoryItems();
        if (querys.length==0)
        {
            logger.fine("No omitted inventory has been configured into the system!");
        }
        else
        {
            parseQuerys(expressions,querys);
        }

        // Convert the expressions to an array and return them.

        return (SelectQueryExp[])expressions.toArray(new SelectQueryExp[expressions.size()]);
    }

    /**
     * This method returns the query expressions for volatile inventory items.
     *
     * @return The query expressions for volatile inventory items.
     */

    private SelectQueryExp[] getVolatileInventoryExpressions()
    {
        // Now, initialize the volatile inventory query expressions and add
        // all the inventory filters.  Note that the specified filters will be
        // applied in order because we use a List to store the expressions.

        List expressions = new ArrayList();

        // Parse the volatile inventory configured through the volatile
        // inventory extensions.

        InventoryFilterQuery[] querys = InventoryExtensions.getVolatileInventoryItems();
        if (querys.length==0)
        {
            logger.fine("No volatile inventory has been configured into the system!");
        }
        else
        {
            parseQuerys(expressions,querys);
        }

        // Convert the expressions to an array and return them.

        return (SelectQueryExp[])expressions.toArray(new SelectQueryExp[expressions.size()]);
    }

    /**
     * This method adds query expressions to the specified list.
     * One or more expressions can reside in each query element, as specified
     * by delmiting multiple expressions using a semicolon (";") delimiter.
     *
     * @param expressions The list to add the querys to.
     * @param querys The specific query strings.
     */

    private void parseQuerys(List expressions,String[] querys)
    {
        for (int i=0; i<querys.length; ++i)
        {
            try
            {
                // A query that fails to parse is logged and ignored, so the other queries still
                // apply.
                expressions.addAll(parseCompositeQuery(querys[i]));
            }
            catch (Exception e)
            {
                logger.warning("Inventory filter expression \""+querys[i]+"\" could not be parsed due to error -- expression ignored!"+NL+SaLog.getStackTrace(e));
            }
        }
    }

    /**
     * This method adds query expressions to the specified list.
     * One or more expressions can reside in each query element, as specified
     * by delmiting multiple expressions using a semicolon (";") delimiter.
     *
     * @param expressions The list to add the querys to.
     * @param querys The specific query strings.
     */

    private void parseQuerys(List expressions,InventoryFilterQuery[] querys)
    {
        for (int i=0; i<querys.length; ++i)
        {
            String query = querys[i].getQuery();
            try
            {
                expressions.addAll(parseCompositeQuery(query));
            }
            catch (Exception e)
            {
                logger.warning("Inventory filter expression \""+query+"\" could not be parsed due to error -- expression ignored!"+NL+SaLog.getStackTrace(e));
            }
        }
    }

    /**
     * This method parses the query expressions in the specified query.
     * One or more expressions can be specified by delmiting multiple
     * expressions using a semicolon (";") delimiter.
     *
     * @param query The query to parse.
     *
     * @return The parsed query expressions.
     */

    private List parseCompositeQuery(String query)
    {
        List res = new ArrayList();
        IFQLParser parser = new IFQLParser();

        // An index greater than zero is required, so a query that starts with ";" is parsed whole.
        // For "a;b" the result is two expressions.
        if (query.indexOf(QUERY_DELIM)>0)
        {
            StringTokenizer st = new StringTokenizer(query,QUERY_DELIM);
            while (st.hasMoreTokens())
            {
                String q = st.nextToken().trim();
                // Empty pieces, as between ";;" or at the end after a trailing ";", are skipped.
                if (q.length()>0)
                    res.add(parser.parseSelectQuery(q));
            }
        }
        else
        {
            res.add(parser.parseSelectQuery(query));
        }

        return res;
    }

    /**
     * Returns the inventory to filter.
     *
     * @return The inventory to filter, or <em>null</em> if this cannot
     * be obtained.
     */

    private InventoryToOmit getInventoryToOmit()
    {
        try
        {
            // The constructor may throw IOException, in which case only the configured omissions
            // apply.
            return new InventoryToOmit();
        }
        catch (IOException e)
        {
            // If this fails, we cannot get user-specified data so there
            // is nothing to filter.

            logger.warning("Inventory to filter datastore could not be obtained to to error!"+NL+SaLog.getStackTrace(e));
            return null;
        }
    }

    /**
     * The logger for this class.
     */

    private static Logger logger = Logger.getLogger("InventoryManager");
}
