package com.ibm.serviceagent.provider;

/**
 * An inventory item represents the state or makeup for a portion of a computer
 * system.
 */
public interface InventoryItem {
	/** Get a brief description of the inventory item.
	 * @return String describing the inventory item
	 */
	String getInventoryId();

	/** Retrieve the full set of inventory information for the item.
	 * @return String containing inventory information
	 */
	String getContent();
}
