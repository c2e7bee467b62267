package com.ibm.serviceagent.inventory;

import com.ibm.serviceagent.inventory.query.SelectQueryExp;

/**
 * This interface is implemented in order to filter inventory items based on
 * expressions for inventory items.
 */

public interface InventoryFilter
{
    /**
     * Filters the specified item based on the specified query expressions.
     *
     * @param item The item to potentially filter.
     * @param qexps The query expressions.
     *
     * @return The filtered item, or <em>null</em> if it was filtered out.
     */

    public InventoryItemData filterItem(InventoryItemData item,SelectQueryExp[] qexps);
}
