package com.ibm.serviceagent.inventory.extensions;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.inventory.InventoryFilter;
import com.ibm.serviceagent.inventory.InventoryMapper;
import com.ibm.serviceagent.inventory.PolledInventoryProvider;

import java.util.Collection;

/**
 <p>
 Helper to fetch all extension instances for Inventory.
 </p>
 */

public class InventoryExtensions {

	// Constants

	public static final String FILTERS_XPID = "inventory.InventoryFilters";

	/**
	 * These identifiers must match the extension point names under which extensions are registered
	 * with SaExtensionBroker.
	 */
	public static final String MAPPERS_XPID = "inventory.InventoryMappers";

	public static final String POLLED_PROVIDERS_XPID = "inventory.PolledInventoryProviders";

	public static final String VOLATILE_INVENTORY_ITEMS_XPID = "inventory.VolatileInventoryItems";

	public static final String OMITTED_INVENTORY_ITEMS_XPID = "inventory.OmittedInventoryItems";


	/**
	 <p>
	 Fetches all "inventory.InventoryFilters" InventoryFilter extensions.
	 </p>

	 @return The "inventory.InventoryFilters" InventoryFilter extension
	 instances.
	 */
	public static InventoryFilter[] getFilters() {
		// Each getter copies the broker's collection into a typed array; the cast fails at runtime
		// if a registered extension is not of the expected type.
		Collection c = SaExtensionBroker.getExtensionInstances(FILTERS_XPID);
		return (InventoryFilter[]) c.toArray(new InventoryFilter[c.size()]);
	}


	/**
	 <p>
	 Fetches all "inventory.InventoryMappers" InventoryMapper extensions.
	 </p>

	 @return The "inventory.InventoryMappers" InventoryMapper extension
	 instances.
	 */
	public static InventoryMapper[] getMappers() {
		Collection c = SaExtensionBroker.getExtensionInstances(MAPPERS_XPID);
		return (InventoryMapper[]) c.toArray(new InventoryMapper[c.size()]);
	}


	/**
	 <p>
	 Fetches all "inventory.PolledInventoryProviders" PolledInventoryProvider
	 extensions.
	 </p>

	 @return The "inventory.PolledInventoryProviders" PolledInventoryProvider
	 extension instances.
	 */
	public static PolledInventoryProvider[] getPolledProviders() {
		Collection c = SaExtensionBroker.getExtensionInstances(POLLED_PROVIDERS_XPID);
		return (PolledInventoryProvider[]) c.toArray(new PolledInventoryProvider[c.size()]);
	}


	/**
	 <p>
	 Fetches all "inventory.VolatileInventoryItems" InventoryFilterQuery
	 extensions.
	 </p>

	 @return The "inventory.VolatileInventoryItems" InventoryFilterQuery
	 extension instances.
	 */
	public static InventoryFilterQuery[] getVolatileInventoryItems() {
		Collection c = SaExtensionBroker.getExtensionInstances(VOLATILE_INVENTORY_ITEMS_XPID);
		// Both the volatile and the omitted item getters return InventoryFilterQuery instances,
		// and each one has already failed init unless it carries a query property.
		return (InventoryFilterQuery[]) c.toArray(new InventoryFilterQuery[c.size()]);
	}


	/**
	 <p>
	 Fetches all "inventory.OmittedInventoryItems" InventoryFilterQuery
	 extensions.
	 </p>

	 @return The "inventory.OmittedInventoryItems" InventoryFilterQuery
	 extension instances.
	 */
	public static InventoryFilterQuery[] getOmittedInventoryItems() {
		Collection c = SaExtensionBroker.getExtensionInstances(OMITTED_INVENTORY_ITEMS_XPID);
		return (InventoryFilterQuery[]) c.toArray(new InventoryFilterQuery[c.size()]);
	}

	// Class Data

	static final long serialVersionUID = 10000L;

	private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";

}
