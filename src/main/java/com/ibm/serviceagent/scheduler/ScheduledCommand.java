package com.ibm.serviceagent.scheduler;

import java.util.HashMap;

/**
 * ScheduledCommand does nothing. Default implementation of the 
 * <code>Executable</code> interface.
 */
public class ScheduledCommand implements Executable {
    /**
     * Does nothing; the arguments are ignored.
     * @param args Argument list.
     */
    public void init(HashMap args) throws IllegalArgumentException {
        // Accepts any arguments, including null, without checking them.
        return;
    }
    
    public void destroy() {
        return;
    }

    public void execute() throws Exception {
        return;
    }

    public void resume() {
        return;
    }

    public void pause() {
        return;
    }
}
