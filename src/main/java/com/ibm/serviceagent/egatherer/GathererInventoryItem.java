package com.ibm.serviceagent.egatherer;

import com.ibm.serviceagent.provider.InventoryItem;

import java.io.Serializable;

/**
 * GathererInventoryItem is a unit of inventory data corresponding
 * to a single source (instance).
 */
public class GathererInventoryItem
 implements InventoryItem, Serializable {

    private String content;
    private String inventoryId;

    static final long serialVersionUID = 10000L;
    static final transient String saVersionString =
        "1.1 05/03/17 (y/m/d) 11:36:04";

    /**
     * Get the package copyright text.
     *
     * @return the package copyright text.
     */
    static String copyright( ) {
        // The full notice is returned, not the short form.
        return Copyright.IBM_COPYRIGHT;
    }

    /**
     * constructor
     *
     * @param inventoryId cannot be <code>null</code>.
     * @param content may be <code>null</code>.
     */
    public GathererInventoryItem( String inventoryId, String content ) {
        // The values are stored without checks, so a null id is not rejected here.
        this.inventoryId = inventoryId;
        this.content = content;
    }


    /* (non-Javadoc)
     * @see com.ibm.serviceagent.provider.InventoryItem#getContent()
     */
    public String getContent( ) {
        return content;
    }

    /* (non-Javadoc)
     * @see com.ibm.serviceagent.provider.InventoryItem#getInventoryId()
     */
    public String getInventoryId( ) {
        return inventoryId;
    }

}
