package com.ibm.serviceagent.inventory;

/**
 * This interface is implemented in order to potentially map inventory items
 * to different inventory items.
 */

public interface InventoryMapper
{
    /**
     * Maps or does not map the specified inventory item.
     *
     * @param iitem The inventory item to optionally map.
     *
     * @return The mapped inventory item, or <em>null</em> if the item
     * should be removed.
     */

    public InventoryItemData mapItem(InventoryItemData iitem);
}
