package com.ibm.serviceagent.lifecycle.extensions;

import com.ibm.serviceagent.extension.Extension;
import com.ibm.serviceagent.extension.ExtensionFactory;
import com.ibm.serviceagent.extension.ExtensionPoint;
import com.ibm.serviceagent.lifecycle.Lifecycle;
import com.ibm.serviceagent.utils.MpsaRole;

import java.util.Properties;
import java.util.logging.Logger;

public class LifecycleFactory extends ExtensionFactory {

    private static Logger logger = Logger.getLogger("LifecycleFactory");
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
    static final long serialVersionUID = 10000;

    private static final String RUN_ON_SUBSYSTEM_PARAM = "runOnSubsystem";

    /**
     * Pre-screen definitions and throw an exception in the case
     * that processing should not continue (such as missing
     * parameters).
     */
    public void checkDefinition(ExtensionPoint point, Extension ext) throws Exception {
        // Base checks run first, so the runOnSubsystem check only sees definitions that passed
        // them.
        super.checkDefinition(point, ext);
        
        Properties extProps = ext.getProperties();
        String runOnSubsystem = extProps.getProperty(RUN_ON_SUBSYSTEM_PARAM);
        // An empty value passes this check; only a missing parameter is rejected.
        if (runOnSubsystem == null) {
            throw new IllegalArgumentException("Extension parameter \"" + RUN_ON_SUBSYSTEM_PARAM + "\" must be specified!");
        }
    }
    
	/**
	 * This method gets executed when an extension of this type is to be created.
	 * If the extension should not run on this subsystem, a no-op lifecycle is returned.
	 */
	public Object createInstance( ExtensionPoint point, Extension ext ) throws Exception {
        Properties extProps = ext.getProperties();
        String runOnSubsystem = extProps.getProperty(RUN_ON_SUBSYSTEM_PARAM);
        // The decision is made once, at creation time, from the extension's runOnSubsystem value.
        boolean shouldRun = MpsaRole.shouldRun(runOnSubsystem);
        if ( shouldRun ) {
            return super.createInstance(point, ext);

        } else {
            // The returned object is never null: a subsystem that should not run gets a Lifecycle
            // whose start and stop do nothing, so callers can start and stop every lifecycle
            // alike.
            return new Lifecycle() {
                public void start() throws Exception {
                }
                public void stop() {
                }
            };
        }
	}
	
}
