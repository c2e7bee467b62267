/*
 * Handles a setproperty element by setting one bean property through BeanHelper. init requires
 * both the name and value attributes, then passes them to BeanHelper.setProperty. Each reflection
 * failure becomes a SAXParseException tied to the current locator. The bean comes from the
 * constructor or setBean and must be in place before init runs. Nested elements and the end tag
 * are handled by the base class.
 */
package com.ibm.serviceagent.utils.sax;

import com.ibm.serviceagent.utils.BeanHelper;

import java.lang.reflect.InvocationTargetException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class SetPropertyContentHandler extends AbstractContentHandler
{	
	public SetPropertyContentHandler (ContentHandler parent, XMLReader reader, Locator locator)
	{
		super(parent, reader, locator);
	}
	
	public SetPropertyContentHandler (ContentHandler parent, XMLReader reader, Locator locator, Object bean)
	{
		super(parent, reader, locator);
		setBean(bean);
	}
	
	/**
	 * Matching ignores case, so SetProperty and SETPROPERTY are accepted too.
	 */
	public static boolean elementMatches (String qname)
	{
		return ELEM_SETPROPERTY.equalsIgnoreCase(qname);
	}
	
	public void setBean (Object bean)
	{
		this.bean = bean;	
	}
	
	public void init (String nsuri, String localname, String qname, Attributes atts) throws SAXParseException
	{
		
		String name = atts.getValue(ATTR_NAME);
		String value = atts.getValue(ATTR_VALUE);
		
		// Both attributes are checked before any reflection call, so a missing one leaves the bean
		// untouched.
		if (name==null)
			throw new SAXParseException(
				"Attribute "+ATTR_NAME+" must be specified"+
				"on element "+ELEM_SETPROPERTY, locator);
		
		if (value==null)
			throw new SAXParseException(
				"Attribute "+ATTR_VALUE+" must be specified"+
				"on element "+ELEM_SETPROPERTY, locator);
		

		try {
			BeanHelper.setProperty(bean, name, value);			
		}
		catch (IllegalAccessException e)
		{
			throw new SAXParseException("Error occurred setting property on a bean( "+bean.getClass().getName()+" )", locator, e);	
		}
		catch (InstantiationException e)
		{
			throw new SAXParseException("Error occurred setting property on a bean( "+bean.getClass().getName()+" )", locator, e);	
		}
		catch (NoSuchMethodException e)
		{
			throw new SAXParseException("Error occurred setting property on a bean( "+bean.getClass().getName()+" )", locator, e);	
		}
		catch (InvocationTargetException e)
		{
			// The exception thrown inside the setter becomes the cause, rather than the
			// InvocationTargetException wrapper.
			throw new SAXParseException("Error occurred setting property on a bean( "+bean.getClass().getName()+" )", locator, (Exception)e.getTargetException());	
		}			
	}
	
	private Object bean = null;
	
	public static final String ELEM_SETPROPERTY = "setproperty";
	
	public static final String ATTR_NAME = "name";
	public static final String ATTR_VALUE = "value"; 

	static final long serialVersionUID = 10000L;
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
}
