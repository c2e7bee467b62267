package com.ibm.serviceagent.sacomm.sender;

/**
 * This structure is used to hold information about postponed
 * transmission (this channel will try to re-send messages at
 * the time indicated)
 */
class PostponedSendRequest {
    public PostponedSendRequest(MsgChannelId channelID, long time) {
        this.channelID = channelID;
        this.time = time;
    }

    public PostponedSendRequest(MsgChannelId channelID) {
        this.channelID = channelID;
        // A time of 0 is always due, so the request is sent at the next check.
        this.time = 0;
    }

    /**
     * This method is called to determine whether this request
     * should be moved to a pending list.
     */
    public boolean isItTimeToSend() {
        // Due once the current time reaches the retry time.
        return System.currentTimeMillis() >= time;
    }

    public String toString() {
        return new StringBuffer().append(channelID.toString())
            .append(" retryTime ").append(time).toString();
    }

    long time = 0;
    MsgChannelId channelID;
}
