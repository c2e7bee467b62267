/*
 * Acts as a remote control endpoint, exported over RMI on a given port, that turns each request
 * into an action id and dispatches it to a handler found through ActionExtensions. stopSystem and
 * getInfo send fixed requests down the same doAction path. That path builds a context holding the
 * request, the calling host and whether that host is this machine, runs the handler, and returns
 * its response.
 */
package com.ibm.serviceagent.sacomm.net;

import com.ibm.serviceagent.sacomm.net.actions.ActionContext;
import com.ibm.serviceagent.sacomm.net.actions.ActionException;
import com.ibm.serviceagent.sacomm.net.actions.ActionHandler;
import com.ibm.serviceagent.sacomm.net.actions.ActionRequest;
import com.ibm.serviceagent.sacomm.net.actions.ActionResponse;
import com.ibm.serviceagent.sacomm.net.actions.extensions.ActionExtensions;
import com.ibm.serviceagent.utils.Dns;
import com.ibm.serviceagent.utils.SaConstants;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Logger;

 public class SubSystemCommanderImpl extends UnicastRemoteObject 
     implements SubSystemCommander, SaConstants {
         
     private static final String COPYRIGHT        = "(C) Copyright Example Corp. 2004.";
     
 public SubSystemCommanderImpl(int port) throws RemoteException {
     // The object is exported on the given port during construction, so a failure to export
     // surfaces here as RemoteException.
     super(port);
 }
 
     public void stopSystem() throws RemoteException {
         doAction(new ActionRequest("commander.StopMpsaAction"));
     }
     
 /**
 * No remote exception is declared, however the RemoteServer
 * throws ServerNotActiveException if it is called outside
 * of the server method.  Since this class implements a server
 * there is a chance that the problem is caused by server side.
 */
 private boolean isClientLocal()
  throws RemoteException {
     try {
         String localIp = Dns.getLocalHostIp();
         String clientIp = Dns.getHostIp(RemoteServer.getClientHost());
         // The client counts as local only when its resolved IP string equals this host's IP; any
         // lookup error is rethrown as RemoteException.
         return localIp.equals(clientIp);
     } catch (Exception e) {
         throw new RemoteException(e.toString());
     }
 }
 
     public String getInfo() throws RemoteException {
         ActionResponse res = doAction(new ActionRequest("commander.GetMpsaInfoAction"));
         // Returns the text form of the data that the handler for commander.GetMpsaInfoAction put
         // into the response.
         return res.getData().toString();
     }
     
     public ActionResponse doAction(ActionRequest req) 
         throws RemoteException, ActionException {
         
         if (req == null) {
             throw new RemoteException("ActionRequest is null!");
         }
         
         logger.finer("Processing action request! " + req);
         
         ActionContext ctx = new ActionContext(req);
         
         try {
             // The client host is captured before the action id is checked, so a call made outside
             // a remote invocation fails here with ActionException.
             ctx.setClientHost(RemoteServer.getClientHost());
         } catch (Exception e) {
             throw new ActionException(e.toString());
         }
         ctx.setClientLocal(isClientLocal());
         
         String aid = req.getActionId();
         if (aid == null) {
             throw new ActionException("Action id is null!");
         }
         //an unknown action is reported as ActionException so
         //the API caller gets the more meaningful error message
         ActionHandler handler = ActionExtensions.getActionHandlerFor(aid);
         if (handler == null) {
             logger.fine("Action handler for action id \"" + aid + "\" not found!");
             throw new ActionException("Invalid action \"" + aid + "\"!");
         }
         logger.finer("Invoking action handler \"" + handler + "\" for action id \"" + aid + "\"!");
         
         // Exceptions thrown by the handler are not caught here and reach the caller directly.
         handler.performAction(ctx);
         
         ActionResponse resp = ctx.getResponse();
         // When a handler sets no response, an empty ActionResponse is returned instead, so
         // callers never receive null.
         if (resp == null) {
             resp = new ActionResponse();
         }
         
         return resp;
     }
     
     private static Logger logger = Logger.getLogger("SubSystemCommanderImpl");
     
     static final long serialVersionUID = 10000L;
 
 }
