package com.ibm.serviceagent.inventory;

import com.ibm.serviceagent.egatherer.GathererInventoryItem;
import com.ibm.serviceagent.provider.InventoryItem;

import java.io.Serializable;

/**
 * One item of collected inventory: its id, its content and the type of
 * that content (e.g. "application/egatherer-probe-xml"), as providers,
 * mappers and filters hand it on.
 */
public class InventoryItemData implements InventoryItem, Serializable
{
    private String inventoryId;

    private String content;

    private String contentType;

    /**
     * Serialized items read back only while this value stays the same, so changing it makes
     * earlier serialized forms unreadable.
     */
    static final long serialVersionUID = 10000L;

    /**
     * No argument is checked. An item with a null id is later dropped by InventoryManager's
     * collection.
     */
    public InventoryItemData(String inventoryId, String content, String contentType)
    {
        this.inventoryId = inventoryId;
        this.content = content;
        this.contentType = contentType;
    }

    public String getInventoryId()
    {
        return inventoryId;
    }

    public String getContent()
    {
        return content;
    }

    /**
     * Content is the only field that can change after construction; the id and content type are
     * fixed.
     */
    public void setContent(String content)
    {
        this.content = content;
    }

    public String getContentType()
    {
        return contentType;
    }

    /**
     * The item as the inventory message carries it to the DT.
     */
    public GathererInventoryItem toGathererInventoryItem()
    {
        // The content type is not passed on, so the gatherer item carries only the id and content.
        return new GathererInventoryItem(inventoryId, content);
    }
}
