package com.ibm.serviceagent.msg;

/**
 * This is extension of MessageData that will be executed.
 */
public abstract class SaMessageDataExe
   extends SaMessageData
{
   static final long serialVersionUID = 10000L;
   
   /**
    * No checked exceptions are declared, so implementations must handle their own failures.
    */
   public abstract void execute();
}
