package com.ibm.serviceagent.gui.extensions;

import com.ibm.serviceagent.extension.Extended;
import com.ibm.serviceagent.extension.Extension;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * This class represents a look and feel definition for a user interface.
 */

public class LookAndFeel implements Extended
{
    /**
     * The class property.  This is required.
     */

    public final static String CLASS_PROPERTY = "class";

    /**
     * The name of the class to use.
     */

    private String cname;

    /**
     * Returns the name of the class to use.
     *
     * @return The class name.
     */

    public String getLookAndFeelClassName()
    {
        return cname;
    }

    /**
     * Initializes this extension.
     *
     * @param ex The extension to initialize from.
     */

    public void init(Extension ex) throws Exception
    {
        Properties p = ex.getProperties();

        cname = p.getProperty(CLASS_PROPERTY);
        // A look and feel extension without a class name is rejected, so getLookAndFeelClassName
        // never returns null after a successful init.
        if (cname==null)throw new IllegalArgumentException("Class name must be specified!");
    }

    /**
     * The logger for this class.
     */

    private static Logger logger = Logger.getLogger("LookAndFeel");

    public LookAndFeel()
    {
    }

    /**
     * Unique version identifier.
     */

    static final long serialVersionUID = 10000L;
}
