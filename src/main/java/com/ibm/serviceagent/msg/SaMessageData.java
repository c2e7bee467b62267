package com.ibm.serviceagent.msg;

import java.io.Serializable;

/**
 * The message data for the Service Agent.
 *
 *
 */
public class SaMessageData implements Serializable
{
   private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";
   /**
    * Subclasses declare the same value, and changing it breaks reading saved objects.
    */
   static final long serialVersionUID = 10000L;
}
