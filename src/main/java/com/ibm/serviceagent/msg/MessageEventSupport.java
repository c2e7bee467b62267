package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.utils.EventListenerChain;

import java.util.Enumeration;

/**
 * An event support class for the agent events. This is a singleton class.
 *
 *
 */
public class MessageEventSupport
{
   private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";
   /**
    * Adds an agent listener.
    * @param l a <code>MessageListener</code> object.
    */
   public void addListener(MessageListener l)
   {
      chain.addListener(l);
   }

   /**
    * Fires an enrollement complete event.
    * @see MessageListener#enrollmentComplete
    * @param event a <code>EnrollementMessageEvent</code> object.
    */
   public void fireEnrollmentComplete(EnrollmentMessageEvent event)
   {
      // A null event is rejected before any listener is called.
      if ( event == null )
        throw new IllegalArgumentException( "Event must be specified!" );

      // Listeners are called in chain order on the caller's thread. An exception from one listener
      // propagates and skips the listeners after it.
      for ( Enumeration e = chain.listeners(); e.hasMoreElements(); )
        ( (MessageListener) e.nextElement()).enrollmentComplete(event);
   }

   /**
    * Fires the alert complete event.
    * @see MessageListener#alertComplete
    * @param event a <code>AlertMessageEvent</code> object.
    */
   public void fireAlertComplete(AlertMessageEvent event)
   {
      if ( event == null )
        throw new IllegalArgumentException( "Event must be specified!" );

      // The same rules apply as for enrollment: chain order, the caller's thread, and the first
      // exception stops delivery.
      for ( Enumeration e = chain.listeners(); e.hasMoreElements(); )
        ( (MessageListener) e.nextElement()).alertComplete(event);
   }
   /**
    * Removes the specified <code>listener</code>
    * @param l a <code>MessageListener</code> object.
    */
   public void removeListener(MessageListener l)
   {
      chain.removeListener(l);
   }

   /**
    * Returns a reference to singleton.
    * @return the shared <code>MessageEventSupport</code> instance.
    */
   public synchronized static MessageEventSupport instance()
   {
      // The method is synchronized so that concurrent first calls share one lazily created
      // instance.
      if ( instance == null )
      {
        instance = new MessageEventSupport();
      }
      return instance;
   }

   /**
    * The internal <code>EventListenerChain</code> object.
    */
   protected EventListenerChain chain = new EventListenerChain();

   /**
    * The shared <code>MessageEventSupport</code> object.
    */
   protected static MessageEventSupport instance;
}
