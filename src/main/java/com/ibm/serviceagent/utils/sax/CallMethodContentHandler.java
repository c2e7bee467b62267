/*
 * Handles a callmethod element by invoking a method on a bean through BeanHelper. init collects
 * the arg-prefixed attributes into a positional argument list, reads the method name from the name
 * attribute and makes the call. Each reflection failure is wrapped in a SAXParseException tied to
 * the current locator. The bean used is the one given to the constructor or to setBean, so it must
 * be set before init runs.
 */
package com.ibm.serviceagent.utils.sax;

import com.ibm.serviceagent.utils.BeanHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class CallMethodContentHandler extends AbstractContentHandler
{	
	public CallMethodContentHandler (ContentHandler parent, XMLReader reader, Locator locator)
	{
		super(parent, reader, locator);
	}
	
	public CallMethodContentHandler (ContentHandler parent, XMLReader reader, Locator locator, Object bean)
	{
		super(parent, reader, locator);
		setBean(bean);
	}
	
	/**
	 * Matching ignores case, so CallMethod is accepted as well.
	 */
	public static boolean elementMatches (String qname)
	{
		return ELEM_CALLMETHOD.equalsIgnoreCase(qname);
	}
	
	public void setBean (Object bean)
	{
		this.bean = bean;	
	}
	
	public void init (String nsuri, String localname, String qname, Attributes atts) throws SAXParseException
	{
		List args = new ArrayList();
		
		int length = atts.getLength();
		for (int i=0; i<length; i++)
		{
			String name = atts.getQName(i);
			// The prefix test is case-sensitive, unlike the element-name match.
			if (name.startsWith(ATTR_PREFIX_ARG))
			{
				try { 
					// The index is the text after the three-letter prefix, so a suffix such as
					// argX fails parsing. The list is padded with nulls so indices may come in any
					// order; arg2 alone gives [null, null, value].
					int idx = Integer.parseInt(name.substring(3));	
					while (args.size() < (idx+1))
						args.add(null);
					args.set(idx, atts.getValue(i));
				}
				catch (NumberFormatException e)
				{
					throw new SAXParseException("Unexpected attribute "+name, locator, e);	
				}
			}
		}
		String method = atts.getValue(ATTR_NAME);
		try {
			BeanHelper.invoke(bean, method, (Object[])args.toArray());			
		}
		catch (IllegalAccessException e)
		{
			throw new SAXParseException("Error occurred invoking method "+method+" on a bean ("+bean.getClass().getName()+" )", locator, e);	
		}
		catch (InstantiationException e)
		{
			throw new SAXParseException("Error occurred invoking method "+method+" on a bean ("+bean.getClass().getName()+" )", locator, e);	
		}
		catch (NoSuchMethodException e)
		{
			throw new SAXParseException("Error occurred invoking method "+method+" on a bean ("+bean.getClass().getName()+" )", locator, e);	
		}
		catch (InvocationTargetException e)
		{
			// The exception thrown inside the invoked method is passed on as the cause, not the
			// reflection wrapper.
			throw new SAXParseException("Error occurred invoking method "+method+" on a bean ("+bean.getClass().getName()+" )", locator, (Exception)e.getTargetException());	
		}			
	}
	
	private Object bean = null;
	
	public static final String ELEM_CALLMETHOD = "callmethod"; 
	
	public static final String ATTR_NAME = "name";
	
	public static final String ATTR_PREFIX_ARG = "arg";
	
	static final long serialVersionUID = 10000L;
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
}
