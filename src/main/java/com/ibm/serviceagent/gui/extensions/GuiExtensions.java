package com.ibm.serviceagent.gui.extensions;

import com.ibm.serviceagent.extension.SaExtensionBroker;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * This class is used to locate GUI extension points and the extensions for
 * the various extension points.
 */

public class GuiExtensions
{
    /**
     * Extension point identifier for items to omit from the inventory page.
     */

    public final static String OMITTED_INVENTORY_ITEMS_XPID = "gui.OmittedInventoryItems";
    
    /**
     * Extension point identifier for tabbed panel definitions.
     */

    public final static String TABBED_PANELS_XPID = "gui.TabbedPanels";
    
    /**
     * Extension point identifier for the look and feel of the GUI.
     */

    public final static String LOOK_AND_FEEL_XPID = "gui.LookAndFeel";
    
    /**
     * Returns an array of inventory filterable items that were
     * configured, sorted by label.
     * Returns a zero-length array if no extensions have been
     * identified.
     *
     * @param bundle The resource bundle used to look up the labels.
     *
     * @return The array of inventory filterable items.
     */

    public static InventoryFilterableItem[] getInventoryFilterableItems(ResourceBundle bundle)
    {
        // The comparator reads the bundle through this final local, since an anonymous class can
        // only capture final locals.
        final ResourceBundle r = bundle;
        List l = SaExtensionBroker.getExtensionInstances(OMITTED_INVENTORY_ITEMS_XPID);
        // Sorting happens in place on the broker's list, and the comparator assumes every instance
        // is an InventoryFilterableItem with a non-null label, or the cast or compareTo throws.
        Collections.sort(l,new Comparator(){
            public int compare(Object a,Object b)
            {
                String ia = ((InventoryFilterableItem)a).getLabel(r);
                String ib = ((InventoryFilterableItem)b).getLabel(r);
                // This is a plain String comparison, so the order is by character code and
                // case-sensitive, not locale collation.
                return ia.compareTo(ib);
            }
        });
        // A correctly sized array is passed, so toArray fills it directly and an empty list gives
        // a zero-length array.
        return (InventoryFilterableItem[])l.toArray(new InventoryFilterableItem[l.size()]);
    }
    
    /**
     * Returns an array of tabbed panel extensions that were
     * configured.
     * Returns a zero-length array if no extensions have been
     * identified.
     *
     * @return The array of tabbed panels.
     */

    public static TabbedPanel[] getTabbedPanels()
    {
        List l = SaExtensionBroker.getExtensionInstances(TABBED_PANELS_XPID);
        return (TabbedPanel[])l.toArray(new TabbedPanel[l.size()]);
    }

    /**
     * Returns the look and feel extension.
     * 
     * @return The look and feel extension.
     */

    public static LookAndFeel getLookAndFeel()
    {
        // This returns null when no look and feel extension is configured, and callers must check
        // for that.
        return (LookAndFeel)SaExtensionBroker.getHighestRankedExtensionInstance(LOOK_AND_FEEL_XPID);
    }
    
    /**
     * Returns the name of the GUI look and feel class.
     * This method will return the class name of the highest ranked
     * LookAndFeel extension if there is one and if it has a class
     * identified.
     * Otherwise, the specified parameter value is returned.
     *
     * @param dname The default class name to use in the event
     * a look and feel class name could not be determined.
     *
     * @return The class name, which might be <em>null</em>.
     */

    public static String getLookAndFeelClass(String dname)
    {
        String cname = null;
        LookAndFeel laf = getLookAndFeel();
        // A missing extension and an extension without a class name both fall through to the
        // default.
        if (laf!=null)cname=laf.getLookAndFeelClassName();
        
        if (cname!=null)return cname;
        // The default may itself be null, so the result can be null.
        return dname;
    }
    
    public GuiExtensions() {}
    
    /**
     * The logger for this class.
     */

    private static Logger logger = Logger.getLogger("GuiExtensions");

    /**
     * Unique version identifier.
     */

    static final long serialVersionUID = 10000L;
}
