package com.ibm.serviceagent.sacomm.sender;

import com.ibm.serviceagent.exceptions.MessageChannelCreationException;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.sacomm.pool.SaThreadPool;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * This is the main thread for sending messages to various receivers.
 * It takes pending send requests and hands send jobs to a thread pool.
 *
 */
public class MessageSender extends java.lang.Thread {
    private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

    /**
     * Constructor. Builds the thread pool, the request manager and
     * the message channel map, then starts the thread.
     */
    public MessageSender(int numberOfThreads) {
        // Fields are set before start() so the running thread never sees them null.
        threadPool         = new SaThreadPool(numberOfThreads);
        sendRequestManager = new SendRequestManager();
        // Synchronized map because channels are added and removed from other threads while run()
        // reads it.
        msgChannels        = Collections.synchronizedMap(new HashMap());
        start();
    }

    /**
     * Adds a channel for message delivery to the map of channels.
     * @param destination The target of the messages.
     * @param sender Sender thread id (DA, DF or DT).
     */
    public MsgChannelId addMsgChannel(Destination destination, int sender)
        throws MessageChannelCreationException
    {
        return addMsgChannel(destination, sender, true);
    }

    /**
     * Adds a channel for message delivery to the map of channels.
     * The channel is stored under a MsgChannelId built from the sender
     * and the destination subSysID.
     * @param destination The target of the messages.
     * @param sender Sender thread id (DA, DF or DT).
     */
    public MsgChannelId addMsgChannel(Destination destination, int sender, boolean notify)
        throws MessageChannelCreationException
    {
        // Can throw an exception
        MessageChannel msgChannel = new MessageChannel(sender, destination,
                                                       sendRequestManager, notify);
        MsgChannelId msgChnId = new MsgChannelId(sender, destination.getSubSysID());
        // A channel with the same sender and subSysID replaces the earlier one.
        msgChannels.put(msgChnId, msgChannel);

        // see if anything is already in there
        if (msgChannel.messageAvailable()) {
            sendRequestManager.addPending(msgChnId);
        }

        return msgChnId;
    }

    /**
     * Updates the destination URL of the given channel, or of all
     * channels when msgChannelId is null.
     * @param msgChannelId MsgChannelId specifying the channel (key for map).
     * @param newUrl The new destination URL.
     */
    public void updateMsgChannel(MsgChannelId msgChannelId, String newUrl) {
        // Iterating a synchronized map needs its lock held, or a concurrent put or remove can
        // break the iteration.
        synchronized (msgChannels) {
            MessageChannel msgChannel;
            if (msgChannelId == null) {
                Iterator i = msgChannels.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry e = (Map.Entry) i.next();
                    msgChannel = (MessageChannel) e.getValue();
                    msgChannel.updateDestination(newUrl);
                }
            } else {
                msgChannel = (MessageChannel) msgChannels.get(msgChannelId);
                // A channel id that is not in the map gives a NullPointerException here.
                msgChannel.updateDestination(newUrl);
            }
        }
    }

    /**
     * Stops all threads.
     */
    public void shutdownRequest() {
        // The flag alone would not stop run(), which may be blocked in getNextPending(); the
        // manager's shutdown wakes it.
        shutdownRequest = true;
        threadPool.shutdownRequest();
        sendRequestManager.shutdownRequest();
    }

    /**
     * Removes a channel from the map of channels.
     * @param msgChannelId MsgChannelId specifying the channel (key for map).
     */
    public void removeMsgChannel(MsgChannelId msgChannelId) {
        msgChannels.remove(msgChannelId);
    }

    /**
     * Adds a message to one of the channels.
     * @param message Message needing delivery.
     * @param channelID MsgChannelId specifying recipient (key for map).
     */
    public void addMessage(SaMessage message, MsgChannelId channelID)
        throws Exception {

        MessageChannel msgChannel = (MessageChannel)msgChannels.get(channelID);
        if (msgChannel == null) {
            throw new Exception(new StringBuffer().append(channelID)
                                .append(" is unknown").toString());
        }

        msgChannel.addMessage(message);
    }

    /**
     * @param channelID MsgChannelId specifying recipient (key for map).
     */
    public void systemHeartbeat(MsgChannelId channelID) {

        MessageChannel msgChannel = (MessageChannel)msgChannels.get(channelID);
        if (msgChannel != null) {
            msgChannel.heartbeatReceived();
        } else {
            logger.severe(new StringBuffer().append("MessageSender.systemHeartbeat: ")
                          .append(channelID).append(" is unknown").toString());
        }
    }

    /**
     * The thread body.
     */
    public void run() {
        while (!shutdownRequest) {
            try {
                // Blocks until a channel is pending; after shutdown this throws and the loop
                // re-checks the flag.
                MsgChannelId channelID = sendRequestManager.getNextPending();
                logger.fine(new StringBuffer().append("msg sender")
                            .append(" pending req from channel id ")
                            .append(channelID).toString());

                MessageChannel messageChannel =
                    (MessageChannel)msgChannels.get(channelID);
                // A channel removed after its request was queued gives null here; the resulting
                // exception is only logged and the loop continues.
                if (messageChannel.canSend()) {
                    SendJob sendJob = messageChannel.getJob();
                    threadPool.execute(sendJob);
                } else {
                    logger.fine(new StringBuffer().append(channelID)
                                .append(" can't send ").toString());
                }
            } catch(Exception e) {
                logger.fine(e.toString());
            }
        }
    }


    private Map msgChannels  = null;
    private SendRequestManager sendRequestManager = null;
    private SaThreadPool threadPool = null;
    private boolean shutdownRequest = false;
    private static Logger logger = Logger.getLogger("MessageSender");
}
