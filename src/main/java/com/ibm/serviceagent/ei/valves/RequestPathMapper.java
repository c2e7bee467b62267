/*
 * Sets the service name from the request path when none is set yet, by trying ever shorter path
 * prefixes against the stage until one names a known sub-stage. The matching prefix and the
 * remaining path are stored as the "servicePath" and "pathInfo" properties. The flow always
 * continues, whether or not a match was found.
 */
package com.ibm.serviceagent.ei.valves;

import com.ibm.serviceagent.ei.FlowCursor;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.Stage;

import java.util.NoSuchElementException;
import java.util.logging.Logger;

/**
 * Maps request path into corresponding service. 
 */
public class RequestPathMapper extends ValveBase
{
	static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT =
        "(C) Copyright Example Corp. 2004.";
    
	public void invoke(MessageContext ctx, FlowCursor cursor) throws ServiceFault
	{
		Stage stage = getStage();

		// Paths are mapped only when no earlier valve named a service and a stage has been set.
		if (ctx.getServiceName() == null && stage != null)
		{
			String path = (String)ctx.getProperty(MessageContext.MC_REQUEST_PATH);
			if (path != null)
			{
				PathTokenizer tokenizer = new PathTokenizer(path);
				// For "/a/b/c" this tries "/a/b/c" with null path info, then "/a/b" with "/c",
				// then "/a" with "/b/c"; the empty prefix is never tried, since hasNext is false
				// at position 0.
				while (tokenizer.hasNext())
				{
					String sp = tokenizer.getServicePath();
					String pi = tokenizer.getPathInfo();

					logger.fine("Checking sp=\"" + sp + "\" and pi=\"" + pi + "\"!");
					
					if (stage.getStage(sp) != null)
					{
						ctx.setServiceName(sp);
						ctx.setProperty("servicePath", sp);
						ctx.setProperty("pathInfo", pi);
						logger.fine("Service found at sp=\"" + sp + "\" and pi=\"" + pi + "\"!");
						break;
					}
					
					tokenizer.next();
				}
			}
		}
		
		cursor.invokeNext(ctx);
	}
	
	/**
	 * Splits a path at its slashes, from the end backwards; pos is the split point between the
	 * service path and the path info.
	 */
	public class PathTokenizer
	{
		protected String original, path;
		protected int pos;
		
		public PathTokenizer(String path)
		{
			original = path;
			reset();
		}
		
		public boolean hasNext()
		{
			return pos > 0;
		}
		
		public void next() throws NoSuchElementException
		{
			if (!hasNext())
				throw new NoSuchElementException("No element to read!");
			// lastIndexOf returns -1 when no slash is left, as for "a/b" after "a", which ends the
			// iteration.
			pos = path.lastIndexOf('/', pos - 1);
		}
		
		public String getServicePath()
		{
			return path.substring(0, pos);
		}
		
		public String getPathInfo()
		{
			if (pos >= path.length())
				return null;
			return path.substring(pos);
		}
			
		public String getOriginalPath()
		{
			return original;
		}
		
		public void reset()
		{
			path = original;
			if (path == null)
				path = "";
			// Only one trailing slash is removed, so "/a/" is tried first as "/a".
			if (path.endsWith("/"))
				path = path.substring(0, path.length() - 1);
			pos = path.length();
		}
	}
	
	private static Logger logger = Logger.getLogger("RequestPathMapper");
}
