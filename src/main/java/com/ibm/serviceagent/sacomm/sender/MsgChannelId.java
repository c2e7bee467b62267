/*
 * Identifies a message channel by sender thread number and subsystem id. MessageSender uses it as
 * the key of its channel map, and SendRequestManager keeps it in its pending and postponed lists.
 */
package com.ibm.serviceagent.sacomm.sender;

public class MsgChannelId {
    private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

    public MsgChannelId(int sender, String subSystemId) {
        senderThread  = sender;
        this.subSystemId = subSystemId;
    }

    /**
     * Two ids are equal only when both the sender number and the subsystem id match;
     * pendingRequests.contains and the heartbeat removal depend on this.
     */
    public boolean equals(Object o) {
        int anotherSender = ((MsgChannelId)o).senderThread;
        String anotherUid = ((MsgChannelId)o).subSystemId;
        return (senderThread == anotherSender) &&
            (subSystemId.equals(anotherUid));
    }

    /**
     * Combines both fields, so equal ids give equal hashes, as the channel HashMap requires.
     */
    public int hashCode() {
        return subSystemId.hashCode() +
            new Integer(senderThread).hashCode();
    }

    public String toString() {
        String desc;
        // Sender numbers 1, 2 and 3 print as DA, DF and DT, and any other number prints as "?".
        if (senderThread == 1) {
            desc = new StringBuffer().append("Message Channel (DA -> ")
                .append(subSystemId).append(")").toString();
        } else if (senderThread == 2) {
            desc = new StringBuffer().append("Message Channel (DF -> ")
                .append(subSystemId).append(")").toString();
        } else if (senderThread == 3) {
            desc = new StringBuffer().append("Message Channel (DT -> ")
                .append(subSystemId).append(")").toString();
        } else {
            desc = new StringBuffer().append("Message Channel (? -> ")
                .append(subSystemId).append(")").toString();
        }
        return desc;
    }

    int    senderThread;
    String subSystemId;
}
