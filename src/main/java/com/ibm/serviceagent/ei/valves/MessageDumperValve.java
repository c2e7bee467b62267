/*
 * Logs a text dump of the message context at fine level, once before and once after the downstream
 * valves run, so changes they make to the context show in the second dump.
 */
package com.ibm.serviceagent.ei.valves;

import com.ibm.serviceagent.ei.FlowCursor;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.Valve;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

/**
 * Dumps message information to the logging information. 
 */
public class MessageDumperValve implements Valve
{
	static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";
	
	public void invoke(MessageContext ctx, FlowCursor cursor) throws ServiceFault
	{
		logger.fine(dump(ctx, "Before"));
		cursor.invokeNext(ctx);
		// Skipped when the downstream valves throw.
		logger.fine(dump(ctx, "After"));
	}
	
	/**
	 * Dumps the context properties to the writer.
	 * @param ctx - the dumped context
	 * @param text - text to pre-pend.
	 * @return the dumped text.
	 */
	protected String dump(MessageContext ctx, String text)
	{
		// The text header is followed by the transport, service and user fields and then every
		// context property in the order getPropertyNames returns them.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		pw.println(text);
		pw.println("------------ " + text + " ---------------");
		pw.println("Transport Name=" + ctx.getTransportName());
		pw.println("Service Name=" + ctx.getServiceName());
		pw.println("User Name=" + ctx.getUserName());
		// Credentials are never written; only their presence is shown as "****".
		pw.println("User Credentials=" + (ctx.getUserCredentials() != null ? "****" : null));
		pw.println("User Principal=" + ctx.getUserPrincipal());
		
		String[] names = ctx.getPropertyNames();
		for (int i = 0; i < names.length; i++)
		{
			Object v = ctx.getProperty(names[i]);
			pw.print("Property: " + names[i] + "=");
			if (v == null)
			{
				pw.println("(null)");
			}
			else
			{
				// The value's class name is written next to its string form so values of different
				// types can be told apart.
				pw.println(v.getClass().getName() + " [" + v);
			}
		}
		pw.println("------------------------------------");
		return sw.toString();
	}

	private static Logger logger = Logger.getLogger("MessageDumperValve");
}
