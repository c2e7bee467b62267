package com.ibm.serviceagent.extensions.atm;

import com.ibm.serviceagent.oem.OemObjectId;
import com.ibm.serviceagent.oem.OemRequest;
import com.ibm.serviceagent.oem.OemRequestFilter;
import com.ibm.serviceagent.oem.OemSystem;
import com.ibm.serviceagent.oem.SaOem;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLog;

import java.util.logging.Logger;

/**
 * Intermediate glue between the common {@link OemRequest} found within
 * the MPSA and an application specific request.
 */
public abstract class AtmApplicationLiaison {

    /** The request expirtation defaults to 1 week (7 * 24 * 60 * 60 * 1000). */
    public static long DEFAULT_REQUEST_EXPIRATION = 604800000L;

    /**
     * Constructor.
     */
    public AtmApplicationLiaison() {
    	super();
    }

    /**
     * Returns the name of the liaison.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the liaison.  See {@link OemObjectId#getApplicationName()}.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Process an ATM request by interpretting the <code>pathInfo</code> and <code>content</code>
     * and creating an OEM request based on the subclass's constely ATM semantics.
     * 
     * @throws Exception if the request could not be handled.
     */
    public void processRequest(String pathInfo, String content) throws Exception {
        // The name is checked first because the response filters compare it with each request's
        // application name and would throw on null.
        if(name == null) {
            throw new IllegalArgumentException("Name must be specified!");
        }

        // A subclass returns null for path info it cannot map, which is rejected here before any
        // request is built.
        OemObjectId id = getRequestId(pathInfo);
        if(id == null) {
            throw new NullPointerException("Request id is null!");
        }

        OemRequest request = new OemRequest(id);
        populateRequest(request, content);
        logger.fine("Request: " + request);

        /* Get the system id from the request */
        OemObjectId systemId = request.getSystemId();
        if(systemId == null) {
            throw new NullPointerException("System id is null!");
        }
        // The system is created and populated only the first time its id is seen; populateSystem
        // failures propagate and the request is then not queued.
        if(!SaOem.systemExists(systemId)) {
            /* Create a new system and add it*/
            OemSystem system = new OemSystem(systemId);
            populateSystem(system, request);
            SaOem.addSystem(system);
        }

        /* Finally, add the request for processing*/
        SaOem.processRequest(request);
    }

    /**
     * Gets the response for a request with the given <code>pathInfo</code>.
     * @return The content of a be non-null if the request is complete.
     */
    public String getResponse(String pathInfo) {
        // Returns null both for unmappable path info and for an unknown request, as well as when
        // getResponseBody says the response is not ready.
        OemObjectId id = getRequestId(pathInfo);
        if(id != null) {
            OemRequest request = SaOem.getRequest(id);
            if(request != null) {
                return getResponseBody(request);
            }
        }
        return null;
    }

    /**
     * Gets the list of names of all responses in the queue.
     * @return A non-null array of 0 or more names.
     */
    public String[] getResponseNames() {
        /*
         * Get the completed requests of this application in the queue.
         */
        OemRequest[] requests = SaOem.getRequests(new AllResponsesFilter());
        String[] names = new String[requests.length];
        for(int i = 0; i < requests.length; i++) {
            names[i] = getResponseName(requests[i]);
        }
        return names;
    }

    /**
     * Deletes a response given its <code>pathInfo</code>.
     * @return <code>true</code> if the response was deleted
     */
    public boolean deleteResponse(String pathInfo) {
        boolean deleted = false;

        // Any failure to remove is logged and reported as false, so callers cannot tell a missing
        // request from an unmapped path.
        OemObjectId id = getRequestId(pathInfo);
        if(id != null) {
            try {
                SaOem.removeRequest(id);
                deleted = true;
            }
            catch(Exception e) {
                logger.fine("Removing request \"" + id + "\"!" + SaConstants.NL + SaLog.getStackTrace(e));
            }
        }

        return deleted;
    }




    /**
     * The routine maintence is to be called once per cycle.
     */
    public void performRoutineMaintence() {
        /*
         * Check for any request of this application that has not
         * changed for a given time interval.
         */
        long interval = getRequestExpiration();
        // Only this application's requests whose last change is older than the interval are
        // selected; with an interval of 0 every request of the application older than the current
        // millisecond is removed.
        OemRequest[] requests = SaOem.getRequests(new AllExpiredRequestsFilter(interval));
        for(int i = 0; i < requests.length; i++) {
            OemRequest request = requests[i];
            String state = "unknown";
            // Status codes 0, 1 and 2 map to queued, submitted and completed; any other value is
            // logged as unknown.
            switch(request.getStatus()) {
                case 0:
                    state = "queued";
                    break;
                case 1:
                    state = "submitted";
                    break;
                case 2:
                    state = "completed";
                    break;
            }

            /*
             * After this interval, remove the expired request from the database.
             */
            try {
                SaOem.removeRequest(request.getObjectId());
                // The warning is logged only after a successful remove; a failure logs a different
                // warning and the loop continues with the next request.
                logger.warning("Request \"" + request.getObjectId() + "\" was " + state + " for at least " + SaDateTime.interpretTimeInterval(interval) + " and was automatically removed!" + SaConstants.NL + request);
            }
            catch(Exception e) {
                logger.warning("Request \"" + request.getObjectId() + "\" was left in the " + state + " state for at least " + SaDateTime.interpretTimeInterval(interval) + " and but could not be removed due to " + e);
            }
        }
    }

    /**
     * Gets the request expiration.
     */
    public long getRequestExpiration() {
        return requestExpiration;
    }

    /**
     * Sets the request expiration.
     * @param interval the expiration in milliseconds, 0 or greater.
     */
    public void setRequestExpiration(long interval) {
        // Zero is allowed and makes every request expire on the next maintenance cycle.
        if(interval < 0) {
            throw new IllegalArgumentException("Request expiration must be 0 or greater!");
        }
        requestExpiration = interval;
    }

    // //////////////////////////////////////
    // Implementation methods

    /**
     * Returns the OEM request id based on <code>pathInfo</code>.
     */
    protected abstract OemObjectId getRequestId(String pathInfo);

    /**
     * Populates <code>request</code> based on the ATM <code>content</code>.
      * @throws Exception if the request gets malformed.
     */
    protected abstract void populateRequest(OemRequest request, String content) throws Exception;

    /**
     * Populates <code>system</code> based on the OEM <code>request</code>.
     */
    protected abstract void populateSystem(OemSystem system, OemRequest request) throws Exception;

    /**
     * Gets the content for the response, assumming the request is complete.
     * @param request must not be null.
     * @return null if the response is not ready.
     */
    protected abstract String getResponseBody(OemRequest request);

    /**
     * Gets the response name.
     * @param request must not be <code>null</code>.
     * @return The name of the response. This method should not fail. Nulls are NOT allowed.
     */
    protected abstract String getResponseName(OemRequest request);



    // //////////////////////////////////////
    // Attributes
    protected String name;


    /**
     * Defaults to 604800000 ms, which is 7 days.
     */
    protected long requestExpiration = DEFAULT_REQUEST_EXPIRATION;

    // //////////////////////////////////////
    // Static


    static final long serialVersionUID = 10000L;

    /**
     * Filter for processing all completed requests.
     * This filter does not accept <code>null</code> ids.
     */
    class AllResponsesFilter implements OemRequestFilter {

        /**
         * This implementation accepts a <code>request</code> if it has a
         * non-null id, the completed status and the <code>applicationName</code>
         * matches.
         */
        public boolean accept(OemRequest request) {
            // Status 2 is the completed state; requests without an id or of another application
            // are skipped.
            OemObjectId id = request.getObjectId();
            return id != null
                && request.getStatus() == 2
                && name.equals(id.getApplicationName());
        }
    }

    /**
     * Filter for processing all requests that have not changed within an interval.
     * This filter does not accept <code>null</code> ids.
     */
    class AllExpiredRequestsFilter implements OemRequestFilter {
        AllExpiredRequestsFilter(long interval) {
            this.interval = interval;
        }

        /**
         * This implementation accepts a <code>request</code> if it has a
         * non-null id, the <code>applicationName</code> matches and it
         * was last modified longer ago than the interval.
         */
        public boolean accept(OemRequest request) {
            OemObjectId id = request.getObjectId();
            return id != null
                && name.equals(id.getApplicationName())
                && hasExpired(request.getLastModifiedTime());
        }

        private boolean hasExpired(long last) {
            // Example: with interval 1000 and a request last modified 1500 ms ago, age 1500 > 1000
            // so it has expired; exactly equal does not expire.
            long age = System.currentTimeMillis() - last;

            return age > interval;
        }

        long interval = 0;
    }

    /** Logger */
    private static Logger logger = Logger.getLogger("AtmApplicationLiaison");
}
