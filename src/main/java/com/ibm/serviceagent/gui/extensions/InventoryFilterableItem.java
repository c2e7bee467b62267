package com.ibm.serviceagent.gui.extensions;

import com.ibm.serviceagent.extension.Extended;
import com.ibm.serviceagent.extension.Extension;
import com.ibm.serviceagent.utils.I18N;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * This class represents an item that can be filtered from the inventory.
 */

public class InventoryFilterableItem implements Extended
{
    /**
     * The label property.  This is required, and can use I18N, and is the
     * label to display for the filterable item.
     */

    public final static String LABEL_PROPERTY = "label";

    /**
     * The query property.  This is required, and is the query expression
     * to use to filter the item.
     */

    public final static String QUERY_PROPERTY = "query";

    /**
     * The label for the inventory item.
     */

    private String label;

    /**
     * Indicates whether I18N is used on the label.
     */

    private boolean i18n;

    /**
     * The query expression to use for filtering.
     */

    private String query;

    /**
     * Returns the label for the inventory item.
     * This will look it up in the specified resource bundle, if I18N is
     * used.
     *
     * @param rb The resource bundle in which to look up any I18N labels.
     *
     * @return The label.
     */

    public String getLabel(ResourceBundle rb)
    {
        // In I18N mode the label holds the bundle key without its leading "%", as stored by init.
        if (i18n)return I18N.getResource(rb,label);
        return label;
    }

    /**
     * Returns the query expression used to filter the inventory item.
     *
     * @return The query expression.
     */

    public String getQuery()
    {
        return query;
    }

    /**
     * Initializes this extension from the configurable properties.
     *
     * @param ex The extension from which to load the properties.
     */

    public void init(Extension ex) throws Exception
    {
        Properties p = ex.getProperties();

        label = p.getProperty(LABEL_PROPERTY);
        if (label==null)throw new IllegalArgumentException("Label must be specified!");
        // A label beginning with "%" marks a resource key, for example "%inv.label" is looked up
        // as "inv.label".
        i18n = label.startsWith("%");
        // The marker is stripped so that the stored value is the bare key.
        if (i18n)label=label.substring(1);

        query = p.getProperty(QUERY_PROPERTY);
        // Both properties are required, so a partly configured item fails to initialize rather
        // than producing a filter without a query.
        if (query==null)throw new IllegalArgumentException("Filter item must be specified!");
    }

    /**
     * The logger for this class.
     */

    private static Logger logger = Logger.getLogger("InventoryFilterableItem");

    public InventoryFilterableItem()
    {
    }

    /**
     * Unique version identifier.
     */

    static final long serialVersionUID = 10000L;
}
