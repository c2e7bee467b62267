package com.ibm.serviceagent.msg;

import java.util.EventObject;

/**
 * An <code>EventObject</code> that includes an arbitrary
 * <code>SaMessageData</code> object.
 *
 *
 */
public class MessageEvent extends EventObject
{
   private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";
   /**
    * Constructor.
    * @param data an arbitraty <code>SaMessageData</code> reference.
    */
   public MessageEvent(SaMessageData data)
   {
      // EventObject rejects a null source with IllegalArgumentException, so data must be non-null.
      super(data);
      // A typed copy is kept so callers get SaMessageData without casting getSource().
      this.data = data;
   }

   /**
    * Return the SaMessageData object.
    * @return the SaMessageData object.
    */
   public SaMessageData getMessageData()
   {
      return data;
   }

   /**
    * The SaMessageData Object. 
    */
   protected SaMessageData data;

   /**
    * <code>serialVersionUID</code> is used for object serialization.
    */
   static final long serialVersionUID = 10000L;

}
