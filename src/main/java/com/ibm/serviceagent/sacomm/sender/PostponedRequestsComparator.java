package com.ibm.serviceagent.sacomm.sender;

import java.util.Comparator;

/**
 * Orders postponed send requests by their retry time.
 */
class PostponedRequestsComparator implements Comparator {

    public PostponedRequestsComparator() {
    }

    /**
     * Requests with equal times are ordered by identity, so the TreeSet keeps each of them.
     */
    public int compare(Object o1, Object o2) {

        long time1 = ((PostponedSendRequest)o1).time;
        long time2 = ((PostponedSendRequest)o2).time;

        if (time1 < time2) {
            return -1;
        } else if (time1 > time2) {
            return 1;
        }
        int h1 = System.identityHashCode(o1);
        int h2 = System.identityHashCode(o2);
        if (h1 < h2) {
            return -1;
        } else if (h1 > h2) {
            return 1;
        }
        return 0;
    }
}
