package com.ibm.serviceagent.sacomm.sender;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.sacomm.net.SaSubSystem;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class handles all the work associated with sending
 * a batch of message files to a single target.
 * Files are read into memory, sent then deleted. If there
 * was a problem sending messages, they remain on the disk.
 * <p>
 */
public class SendJob implements Runnable, SaConstants {
    private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

    /**
     * Reads at most max messages per batch (no limit when max is 1 or less).
     */
    public SendJob(MessageChannel msgChannel, int max) {
        this.msgChannel = msgChannel;
        saSubSystem     = msgChannel.getProxy();
        messageDir      = msgChannel.getMessageDir();
        maxMsgToRead    = max;
    }

    /**
     * MAX_MSG_READ used to limit the number of messages delivered at a time.
     */
    public SendJob(MessageChannel msgChan) {
        // Limits a batch to MAX_MSG_READ (50) messages.
        this(msgChan, MAX_MSG_READ);
    }

    /**
     * Thread body: read all the messages, send them,
     * delete them, send Finished notification.
     */
    public void run() {
        // Status 5 marks the channel free to send again; status 6 asks it to postpone with the
        // exception as cause.
        try {
            sendMessages();
            // this will mark the channel that it can send again
            if (proxyUpdate) {
                msgChannel.sendStatusUpdate(5, saSubSystem);
            } else {
                msgChannel.sendStatusUpdate(5, null);
            }
        } catch (Exception e) {
            // tell them to postpone
            msgChannel.sendStatusUpdate(6, e);
            Mpsa.instance().getLogger().fine(new StringBuffer()
                                     .append("can't send ")
                                     .append(e.toString()).toString());
        }
    }

    /**
     * Load messages into memory and then send them to
     * their recipient. Delete them after they are sent.
     */
    private void sendMessages() throws Exception {

        Collection messages = loadMessages();
        if ((messages == null) || messages.isEmpty()) {
            return;
        }

        // Local targets are deleted right after delivery; remote targets are deleted inside
        // transfer only after receiveMessages returns.
        if (msgChannel.isTargetLocal()) {
            sendLocally(messages);
            deleteMessages(messages);
        } else {
            if (saSubSystem == null) {
                try {
                    saSubSystem = lookupSystemProxy();
                } catch (Exception e) {
                    throw new RemoteException(e.toString());
                }
            }
            // one reconnect attempt after a remote failure
            try {
                // On a RemoteException the proxy may be stale, so it is looked up again and the
                // transfer tried once more. Other failures are not retried.
                transfer(messages);
            } catch (RemoteException ex) {
                try {
                    saSubSystem = lookupSystemProxy();
                    transfer(messages);
                } catch (Exception e) {
                    throw new RemoteException(e.toString());
                }
            }catch (Exception e){
            	throw new RemoteException(e.toString());
            }
        }
    }

    /**
     * Transfer the messages to a remote subsystem.
     */
    private void transfer(Collection messages) throws Exception {
        // Without the comm key nothing is sent, and the files stay on disk.
        if (msgChannel.getCommKey() == null) {
            throw new Exception("comm key is null");
        }
        saSubSystem.receiveMessages(messages, msgChannel.getCommKey());
        deleteMessages(messages);
    }

    /**
     * Assuming all messages are addressed to the given id.
     */
    private void sendLocally(Collection messages) throws Exception {
        String rmiUrl = msgChannel.getRmiUrl();
        // The suffix of the RMI URL selects the local receiver: DA is 1, DF is 2, DT is 3.
        if (rmiUrl.endsWith("DA")) {
            Mpsa.instance().sendLocally(messages, 1);
        } else if(rmiUrl.endsWith("DF")) {
            Mpsa.instance().sendLocally(messages, 2);
        } else if(rmiUrl.endsWith("DT")) {
            Mpsa.instance().sendLocally(messages, 3);
        } else {
            throw new Exception(new StringBuffer()
                                .append("Can't deliver locally to ")
                                .append(rmiUrl).toString());
        }
    }

    /**
     * Remote look up.
     */
    private SaSubSystem lookupSystemProxy() throws Exception {
        SaSubSystem proxy =
            (SaSubSystem) Naming.lookup(msgChannel.getRmiUrl());
        proxyUpdate = true;
        return proxy;
    }


    /**
     * Read a collection of messages from the disk.
     */
    private Collection loadMessages() throws Exception {
        // Old messages are purged before listing so expired files are not sent.
        msgChannel.purge(true); // delete old messages
        String[] allMessages = messageDir.list(msgChannel.getFilenameFilter());
        // sort the files using the channel's comparator
        Arrays.sort(allMessages, msgChannel.getFilenameComparator());
        int msgLimit;
        // A max of 1 or less means no limit.
        if (maxMsgToRead > 1) {
            // a limit sent upon creation
            msgLimit = Math.min(maxMsgToRead, allMessages.length);
        } else {
            msgLimit = allMessages.length;
        }

        ArrayList messages = new ArrayList(msgLimit);

        for (int i=0; i < msgLimit; i++) {
            try {
                SaMessage currentMsg = readMessageFromFile(allMessages[i]);
                messages.add(currentMsg);
            } catch (Exception e) {
                Mpsa.instance().getLogger().severe(new StringBuffer()
                                           .append("Can't read message ")
                                           .append(allMessages[i]).toString());
                // An unreadable file is moved aside so it does not block every later batch; the
                // batch goes on without it.
                SaFile.retireBadFile(new File(messageDir, allMessages[i]));
            }
        }
        return messages;
    }

    /**
     * Read one message from the disk.
     */
    private SaMessage readMessageFromFile(String fileName) throws Exception {

        ObjectInputStream si = null;
        try {
            File file = new File(messageDir, fileName);
            si = new ObjectInputStream(new FileInputStream(file));
            SaMessage message = (SaMessage) si.readObject();
            // The file is kept on the message so deleteMessages can remove it after delivery.
            message.setFile(file);
            return message;
        } finally {
            try {
                if (si != null) {
                    si.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delete the messages that have just been transferred.
     */
    private void deleteMessages(Collection msg) {
        Iterator iterator = msg.iterator();
        while (iterator.hasNext()) {
            SaMessage message = (SaMessage) iterator.next();
            File file = message.getFile();
            // The delete result is ignored; a file that could not be deleted is sent again in a
            // later batch.
            file.delete();
        }
    }

    private boolean proxyUpdate = false;
    private Destination destination;
    private SaSubSystem saSubSystem;
    private MessageChannel msgChannel;
    // this is the spool on disk where we store all messages
    private File messageDir;
    private Collection msgFileNames;
    private int maxMsgToRead;
    private static final int MAX_MSG_READ = 50;
}
