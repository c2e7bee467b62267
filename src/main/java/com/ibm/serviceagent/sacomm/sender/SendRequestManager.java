/*
 * Decides which channel the MessageSender thread serves next. Channel ids ready to send wait in a
 * FIFO pending list, and postponed retries wait in a set sorted by retry time until they are due.
 * Every public method synchronizes on the manager, and each change that could end the sender's
 * wait calls notifyAll. After shutdownRequest, a blocked getNextPending throws
 * InterruptedException.
 */
package com.ibm.serviceagent.sacomm.sender;

import com.ibm.serviceagent.Mpsa;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Keeps lists of postponed and pending send requests.
 */
public class SendRequestManager {
    private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

    /**
     * Constructor.
     */
    public SendRequestManager() {
        pendingRequests = new LinkedList();
        postponedRequests = new TreeSet(new PostponedRequestsComparator());
    }

    public synchronized void addPostponed(MsgChannelId channelID, long time) {
        long previousTime = getMostRecentPostponed();
        postponedRequests.add(new PostponedSendRequest(channelID, time));
        long currentTime = getMostRecentPostponed();
        // The waiter is woken only when the earliest retry time moves earlier. For example, if the
        // earliest time is 5000 and a request for 3000 is added, its wait timeout must shrink. An
        // empty set counts as Long.MAX_VALUE, so the first add normally notifies.
        if (currentTime < previousTime) {
            notifyAll();
        }
    }

    public synchronized void shutdownRequest() {
        shutdownRequest = true;
        notifyAll();
    }

    public synchronized void heartbeat(MsgChannelId channelID) {
        Iterator i = postponedRequests.iterator();
        while (i.hasNext()) {
            PostponedSendRequest r = (PostponedSendRequest)i.next();
            // A heartbeat cancels every postponed retry for this channel and makes it pending at
            // once.
            if (r.channelID.equals(channelID)) {
                i.remove();
            }
        }
        addPending(channelID);
    }

    public synchronized void addPending(MsgChannelId channelID) {

        // A channel already in the list is not queued a second time.
        if (!pendingRequests.contains(channelID)) {
            pendingRequests.add(channelID);
            notifyAll();
        } else {
            com.ibm.serviceagent.Mpsa.instance().getLogger().fine(new StringBuffer()
                                                   .append(channelID)
                                                   .append(" is uknown for SendRequestManager").toString());
        }
    }

    /**
     * Waits for and returns the next pending channel id.
     */
    public synchronized MsgChannelId getNextPending()
        throws InterruptedException {

        waitForPendingRequest();
        return (MsgChannelId) pendingRequests.removeFirst();
    }

    private long getMostRecentPostponed() {
        if (postponedRequests.isEmpty()) {
            return Long.MAX_VALUE;
        } else {
            PostponedSendRequest recent =
                (PostponedSendRequest)postponedRequests.first();
            return recent.time;
        }
    }

    private synchronized void waitForPendingRequest() throws InterruptedException
    {
        // The wait lasts until the earliest postponed request is due. With none postponed it is
        // Long.MAX_VALUE minus the current time, so only a notifyAll ends it.
        long msRemaining =
            getMostRecentPostponed() - System.currentTimeMillis();

        // wait while nothing is pending and no postponed request is due
        while (pendingRequests.isEmpty() && (msRemaining > 0)) {
            if (shutdownRequest) {
                throw new InterruptedException("Shutdown");
            }
            wait(msRemaining);
            if (shutdownRequest) {
                throw new InterruptedException("Shutdown");
            }
            // Recomputed after every wakeup, because the wakeup may come from a timeout, a new
            // pending id or an earlier postponed request.
            msRemaining = getMostRecentPostponed() - System.currentTimeMillis();
        }
        // only when the earliest postponed request is due
        if (msRemaining <= 0) {
            // Due requests are moved only when the earliest one is due. When the loop ended
            // because an id was pending, nothing is scanned.
            scanPostponed();
        }
    }

    private void scanPostponed() {
        Iterator iterator = postponedRequests.iterator();
        while (iterator.hasNext()) {
            PostponedSendRequest current = (PostponedSendRequest)iterator.next();
            if (current.isItTimeToSend()) {
                pendingRequests.add(current.channelID);
                iterator.remove();
            } else {
                // The set is ordered by time, so the first request that is not yet due ends the
                // scan.
                break;
            }
        }
    }

    private TreeSet postponedRequests = null;
    private LinkedList pendingRequests = null;
    private boolean shutdownRequest = false;
}
