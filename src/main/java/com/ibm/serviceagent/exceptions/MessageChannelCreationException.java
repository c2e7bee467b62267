/*
 * Checked exception with a bare constructor and one taking a detail message.
 */
package com.ibm.serviceagent.exceptions;

public class MessageChannelCreationException extends java.lang.Exception
{
    public MessageChannelCreationException()
    {
        super();
    }

    public MessageChannelCreationException(String msg)
    {
        super(msg);
    }
}
