package com.ibm.serviceagent.inventory;

import com.ibm.serviceagent.exceptions.SaProviderException;
import com.ibm.serviceagent.provider.Provider;

/**
 <p>
 This extension represents a providers ability to poll for inventory items.
 </p>
 */

public interface PolledInventoryProvider extends Provider {

	/**
	 <p>
	 Allows this polling extension to collect the specified Inventory; any
	 errors occured during Inventory collection should throw an exception.
	 </p>

	 @param ids
	 Inventory identifiers to collect.
	 @return Never returns null in case of empty Inventory.
	 @throws SaProviderException
	 An error occurred collecting Inventory.
	 */
	public InventoryItemData[] collectInventory(String[] ids) throws SaProviderException;


	/**
	 <p>
	 Fetches the Inventory item identifiers published by this polling
	 provider.
	 </p>

	 @return Inventory item identifiers to be polled for current collection.
	 */
	public String[] getPublishedInventoryIds();


	/**
	 <p>
	 Collects all Inventory this polling provider controls.
	 </p>

	 @return Never returns null in case of empty Inventory.
	 @throws SaProviderException
	 An error occurred collecting Inventory.
	 */
	public InventoryItemData[] collectInventory() throws SaProviderException;

}
