package com.ibm.serviceagent.gui.extensions;

import com.ibm.serviceagent.extension.Extended;
import com.ibm.serviceagent.extension.Extension;
import com.ibm.serviceagent.gui.BaseFrame;
import com.ibm.serviceagent.gui.BasePanel;
import com.ibm.serviceagent.utils.I18N;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.lang.reflect.Constructor;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * This class represents a tabbed panel.
 */

public class TabbedPanel implements Extended
{
    /**
     * The label property.  This is required, and can use I18N.  This is
     * the label displayed on the tab.
     */

    public final static String LABEL_PROPERTY = "label";

    /**
     * The class property.  This is the class that will be used to create
     * the tabbed panel.
     */

    public final static String CLASS_PROPERTY = "class";

    /**
     * The label for the tab.
     */

    private String label;

    /**
     * Indicates whether I18N is used on the label.
     */

    private boolean i18n;

    /**
     * The name of the class to use to create the panel.
     */

    private String cname;

    /**
     * The class to use to create the panel.
     */

    private Class panelClass;

    /**
     * Returns the label for the tab.
     * This will look it up in the specified resource bundle, if I18N is
     * used.
     *
     * @param rb The resource bundle in which to look up any I18N labels.
     *
     * @return The label.
     */

    public String getLabel(ResourceBundle rb)
    {
        if (i18n)return I18N.getResource(rb,label);
        return label;
    }

    /**
     * Creates the tabbed panel represented by this extension.
     *
     * @param frame The base frame to pass to the panel constructor.
     *
     * @return The tabbed panel, or <em>null</em> if it could not be created.
     */

    public BasePanel createPanel(BaseFrame frame)
    {
        try
        {
            // The panel class must declare a public constructor taking exactly a BaseFrame, and
            // the BaseFrame class is looked up once and cached lazily in a static field.
            Constructor c = panelClass.getConstructor(new Class[]{baseFrameClass==null?baseFrameClass=loadClass("com.ibm.serviceagent.gui.BaseFrame"):baseFrameClass});
            // Any reflection or constructor failure is logged and turned into a null return, so
            // callers must skip null panels.
            return (BasePanel)c.newInstance(new Object[]{frame});
        }
        catch (Exception e)
        {
            logger.warning("Class \""+cname+"\" could not be created due to error!"+SaConstants.NL+SaLog.getStackTrace(e));
            return null;
        }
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
        // A label beginning with "%" is treated as a resource bundle key, and the marker is
        // removed on the next line.
        i18n = label.startsWith("%");
        if (i18n)label=label.substring(1);

        cname = p.getProperty(CLASS_PROPERTY);
        if (cname==null)throw new IllegalArgumentException("Class name must be specified!");

        // The panel class is loaded and initialized through this class's loader during init, so a
        // bad class name fails configuration instead of panel creation.
        panelClass = Class.forName(cname,true,getClass().getClassLoader());

        // The BasePanel class is cached lazily, and a class that is not a BasePanel subtype is
        // rejected here so that the cast in createPanel cannot fail.
        if (!(basePanelClass==null?basePanelClass=loadClass("com.ibm.serviceagent.gui.BasePanel"):basePanelClass).isAssignableFrom(panelClass))
            throw new IllegalArgumentException("Specified class is not of type \"BasePanel\"!");
    }

    /**
     * The logger for this class.
     */

    private static Logger logger = Logger.getLogger("TabbedPanel");

    public TabbedPanel()
    {
    }

    /**
     * Lookup failure is rethrown as an unchecked error, so the callers need no checked exception
     * handling.
     */
    static Class loadClass(String cname)
    {
        try
        {
            return Class.forName(cname);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Unique version identifier.
     */

    static final long serialVersionUID = 10000L;

    /**
     * The "BaseFrame" class.
     */

    static Class baseFrameClass;

    /**
     * The "BasePanel" class.
     */

    static Class basePanelClass;
}
