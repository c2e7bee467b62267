/*
 * Builds a tree of Java objects from an XML document using SAX and reflection. A
 * RootContentHandler creates or takes the root bean and then hands each element to a
 * CommonElementHandler. That handler finds or creates a child object for the element in a fixed
 * order: an optional Delegate, a create method on the parent, the class association map, and
 * finally a "class" attribute. It copies the element's attributes onto the child as properties and
 * attaches the child through the delegate or an add/set method. Setters choose the input (File or
 * InputSource) and optional collaborators, and one of these inputs must be set before buildBean()
 * is called.
 */
package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.utils.sax.AbstractContentHandler;
import com.ibm.serviceagent.utils.sax.CallMethodContentHandler;
import com.ibm.serviceagent.utils.sax.SetPropertyContentHandler;
import com.ibm.serviceagent.utils.sax.SimpleErrorHandler;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class BeanBuilder
{

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	public static final String ELEM_HELP = "Help";

	public static final String ATTR_CLASS = "class";

	public static final String METHOD_ADDTEXT = "addText";
	public static final String PREFIX_ADD = "add";
	public static final String PREFIX_SET = "set";
	public static final String PREFIX_CREATE = "create";

	/**
	 * Attribute names that are not copied onto a created object as properties; "class" only
	 * chooses which class is instantiated.
	 */
	private static List IGNORED_ATTRIBUTES = new ArrayList();

	static
	{
		IGNORED_ATTRIBUTES.add(ATTR_CLASS);
	}

	private static int debug = 0;

	public static void setDebug(final int level)
	{
		debug = level;
	}

	private Delegate delegate;
	private InputSource source;
	private File file;
	private EntityResolver entityResolver;
	private ErrorHandler errorHandler;
	private Map assocmap = null;

	static final long serialVersionUID = 10000L;

	public BeanBuilder()
	{
	}

	public BeanBuilder(final File file)
	{

		setInputSource(file);

	}

	public BeanBuilder(final InputSource source)
	{

		setInputSource(source);

	}

	/**
	 * Setting a File clears any InputSource and the reverse, so at most one input is active;
	 * buildBean(Object) checks the InputSource first.
	 */
	public void setInputSource(final File file)
	{

		this.source = null;
		this.file = file;

	}

	public void setInputSource(final InputSource source)
	{

		this.source = source;
		this.file = null;

	}

	public void setDelegate(final Delegate delegate)
	{
		this.delegate = delegate;
	}

	public void setClassAssociationMap(final Map map)
	{
		this.assocmap = map;
	}

	public void setEntityResolver(final EntityResolver resolver)
	{
		this.entityResolver = resolver;
	}

	public void setErrorHandler(final ErrorHandler handler)
	{
		this.errorHandler = handler;
	}

	public Object buildBean() throws SAXException
	{
		return (buildBean(null));
	}

	/**
	 * When bean is null, the root element's class attribute must name the class to instantiate;
	 * otherwise the given bean becomes the root and is filled in.
	 */
	public Object buildBean(final Object bean) throws SAXException
	{

		if (this.source != null)
		{
			return (buildBean(bean, source));
		}
		else
		if (this.file != null)
		{
			return (buildBean(bean, file));
		}
		else
		{
			throw new SAXException("Source must be specified!");
		}

	}

	protected Object buildBean(final Object bean, final File profile) throws SAXException
	{

		FileInputStream fis = null;

		try
		{

			// Builds a system id for the parser from the absolute path, with backslashes turned
			// into slashes, so that relative references and error messages have a base, e.g.
			// C:\cfg\a#1.xml becomes "file:C:/cfg/a%23 1"-free form "file:C:/cfg/a%231.xml".
			String uri = new StringBuffer("file:").append(profile.getAbsolutePath().replace('\\', '/')).toString();
			int index = uri.indexOf('#');
			// Each '#' is replaced by "%23" so it is not read as a URI fragment; the replacement
			// holds no '#', so the loop ends after one pass per occurrence.
			while (index != -1)
			{
				uri = new StringBuffer(uri.substring(0, index)).append("%23").append(uri.substring(index + 1)).toString();
				index = uri.indexOf('#');
			}
			fis = new FileInputStream(profile);
			final InputSource source = new InputSource(fis);
			source.setSystemId(uri);
			// The stream stays open for the whole parse and is closed in the finally block only
			// after buildBean returns or throws; a failure to close is ignored.
			return (buildBean(bean, source));

		}
		catch (final IOException e)
		{
			throw new SAXException(e);
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (final IOException e)
				{
				}
			}
		}

	}

	protected Object buildBean(final Object bean, final InputSource source) throws SAXException
	{

		try
		{

			final SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			// External general and parameter entities are not resolved, and the external DTD is
			// not loaded through the Apache feature name; a parser that does not recognize one of
			// these names throws, and that SAXException reaches the caller.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			final SAXParser parser = factory.newSAXParser();
			final XMLReader reader = parser.getXMLReader();

			// A SimpleErrorHandler built from the source's system id is used only when no handler
			// was set through setErrorHandler.
			ErrorHandler eh = errorHandler;
			if (eh == null)
			{
				eh = new SimpleErrorHandler(source.getSystemId());
			}

			reader.setErrorHandler(eh);
			
			if (this.entityResolver != null)
			{
				reader.setEntityResolver(this.entityResolver);
			}

			// The root handler keeps the reader so that the nested element handlers it creates can
			// work on the same parse.
			final RootContentHandler root = new RootContentHandler(this, bean, reader);
			reader.setContentHandler(root);

			reader.parse(source);

			// This is either the bean passed in or the one created from the root element's class
			// attribute.
			return (root.bean);

		} catch (final ParserConfigurationException e) {
			throw new SAXException(e);
		} catch (final IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * A null result means "not handled" and lets the caller try its next way of creating the
	 * object; any exception from the delegate is wrapped with the locator so that the error
	 * carries its position in the document.
	 */
	protected Object delegateCreateBean(final String path, final Object parent, final String qname,
									final Attributes atts, final Locator locator) throws SAXParseException
	{

		if (delegate != null)
		{
			try
			{
				return (delegate.createBean(path, parent, qname, atts));
			}
			catch (final Exception e)
			{
				throw new SAXParseException(new StringBuffer().append("Error creating ").append(qname).toString(), locator, e);
			}
		}

		return (null);

	}

	/**
	 * Returning true means the delegate has attached the child itself, so the caller skips the
	 * add/set method lookup.
	 */
	protected boolean delegateAddBean(final String path, final Object parent, final Object child)
	{

		if (delegate != null)
		{
			return (delegate.addBean(path, parent, child));
		}

		return (false);

	}

	/**
	 * Matches only on the public method name and parameter count, not on types; when several
	 * overloads match, the first one in the array from getMethods is returned.
	 */
	private static Method findMethodWithNParms(final Class clazz, final String name, final int count)
	{

		final Method[] methods = clazz.getMethods();
		for (int i = 0; i < methods.length; i++) {
			final Class[] types = methods[i].getParameterTypes();
			if (name.equals(methods[i].getName()) && types.length == count) {
				return (methods[i]);
			}
		}

		return (null);

	}

	/**
	 * Lazily filled caches of the String and Attributes classes, used for the signature lookup and
	 * the addText parameter check.
	 */
	private static Class stringClass;
	private static Class attributesClass;

	/**
	 * Capitalizes only the first letter of the element name, e.g. "server" gives "createServer",
	 * and tries a public no-argument version first and then one that takes (String nsuri, String
	 * localname, String qname, Attributes).
	 */
	private static Method findCreateMethod(final Class clazz, final String type)
	{

		StringBuffer sb = new StringBuffer(PREFIX_CREATE);
		sb.append(type.substring(0, 1).toUpperCase());
		sb.append(type.substring(1));

		Method m = findMethodWithNParms(clazz, sb.toString(), 0);

		if (m != null) return (m);

		try
		{
			// Builds the exact parameter types for the four-argument form; a missing method yields
			// null, and a SecurityException is printed and also yields null.
			Class[] args = {(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass),
							(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass),
							(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass),
							(attributesClass == null ? (attributesClass = classForName("org.xml.sax.Attributes")) : attributesClass)};
			return (clazz.getMethod(sb.toString(), args));
		}
		catch (final NoSuchMethodException e)
		{
			return (null);
		}
		catch (final SecurityException e)
		{
			e.printStackTrace();
			return (null);
		}

	}

	/**
	 * For element "server", a one-parameter "addServer" is tried first and then "setServer"; the
	 * parameter type is not checked here, so a mismatch only shows up when the method is invoked.
	 */
	private static Method findAddMethod(final Class clazz, final String type)
	{

		StringBuffer sb = new StringBuffer(PREFIX_ADD);
		sb.append(type.substring(0, 1).toUpperCase());
		sb.append(type.substring(1));

		final Method m = findMethodWithNParms(clazz, sb.toString(), 1);

		if (m != null)
		{
			return (m);
		}

		sb = new StringBuffer(PREFIX_SET);
		sb.append(type.substring(0, 1).toUpperCase());
		sb.append(type.substring(1));

		return (findMethodWithNParms(clazz, sb.toString(), 1));

	}

	/**
	 * Keys are full element paths such as "/config/server"; the value's toString() is used as the
	 * class name to instantiate.
	 */
	private String findAssociatedClass(final String name)
	{
		if (this.assocmap != null && this.assocmap.containsKey(name))
		{
			return (this.assocmap.get(name).toString());
		}
		else
		{
			return (null);
		}
	}

	public static final void main(String[] args) throws Throwable
	{
		setDebug(5);
	}

	/**
	 * A missing class is turned into NoClassDefFoundError, an unchecked error, so callers need not
	 * declare ClassNotFoundException.
	 */
	static Class classForName(final String className)
	{
		try
		{
			return (Class.forName(className));
		}
		catch (final ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Lets a caller take over object creation and attachment for any element, keyed by the path of
	 * the parent element, the parent object and the element's qualified name.
	 */
	public interface Delegate
	{

		Object createBean(String path, Object parent, String qname, Attributes atts) throws Exception;

		boolean addBean(String path, Object parent, Object child);

	}

	/**
	 * Handles the children of one element whose object is bean, keeping that element's
	 * slash-separated path and collecting its character text.
	 */
	private static class CommonElementHandler extends AbstractContentHandler
	{

		public String path;
		public Object bean;

		private StringBuffer sb;
		private final BeanBuilder owner;

		public CommonElementHandler(final BeanBuilder owner, final Object bean, final ContentHandler parent, final XMLReader reader, final Locator locator)
		{

			super(parent, reader, locator);

			this.owner = owner;
			this.bean = null;
			this.sb = new StringBuffer();

			this.bean = bean;

		}

		public CommonElementHandler(final BeanBuilder owner, final Object bean, final CommonElementHandler parent, final XMLReader reader, final Locator locator)
		{

			super(parent, reader, locator);

			this.owner = owner;
			this.bean = null;
			this.sb = new StringBuffer();

			this.bean = bean;
			// A nested handler starts from its parent's path, and init then appends its own
			// element name.
			this.path = parent.path;

		}

		/**
		 * Path example: root element "config" gives "/config", and its child "server" gives
		 * "/config/server".
		 */
		public void init(final String nsuri, final String localname, final String qname, final Attributes atts) throws SAXParseException
		{
			if (path == null) {
				path = new StringBuffer().append('/').append(qname).toString();
			} else {
				path = new StringBuffer().append(path).append('/').append(qname).toString();
			}
		}

		public void characters(final char[] ch, final int start, final int length)
		{
			sb.append(ch, start, length);
		}

		/**
		 * Collected text is handed to addText only when the bean has a one-argument addText whose
		 * parameter is exactly String; otherwise the text is dropped.
		 */
		public void finished() throws SAXParseException
		{

			final Method m = findMethodWithNParms(bean.getClass(), METHOD_ADDTEXT, 1);
			if (m == null) return;

			Class[] parms = m.getParameterTypes();
			if ((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass) == parms[0])
			{
				try {
					m.invoke(bean, new Object[]{sb.toString()});
				} catch (final IllegalAccessException e) {
					throw new SAXParseException("Error calling " + METHOD_ADDTEXT, locator, e);
				} catch (final InvocationTargetException e) {
					throw new SAXParseException("Error calling " + METHOD_ADDTEXT, locator, e);
				}
			}

		}

		/**
		 * Called for a child of this handler's element; path here is this element's path, and bean
		 * is the parent object for the new child.
		 */
		public void startElement(final String nsuri, final String localname, final String qname, final Attributes atts) throws SAXParseException
		{

			Object o = owner.delegateCreateBean(path, bean, qname, atts, locator);

			if (o == null)
			{

				// Reached only when there is no delegate or the delegate returned null.
				final Method m = findCreateMethod(bean.getClass(), qname);
				if (m != null)
				{
					try
					{
						// Which form was found decides the arguments: none, or the namespace URI,
						// local name, qualified name and attributes of the element.
						if (m.getParameterTypes().length == 0)
						{
							o = m.invoke(bean, new Object[]{});
						}
						else
						{
							o = m.invoke(bean, new Object[]{nsuri, localname, qname, atts});
						}
					}
					catch (final java.lang.reflect.InvocationTargetException e)
					{
						throw new SAXParseException(new StringBuffer().append("Error creating ").append(qname).toString(), locator, (Exception)e.getTargetException());
					}
					catch (final Exception e)
					{
						throw new SAXParseException(new StringBuffer().append("Error creating ").append(qname).toString(), locator, e);
					}
				}

			}

			if (o == null)
			{

				// The lookup key is the child's full path, e.g. "/config" plus "/server";
				// instantiation uses this handler class's class loader.
				final String clazz = owner.findAssociatedClass(new StringBuffer().append(path).append('/').append(qname).toString());
				if (clazz != null)
				{
					try
					{
						o = Beans.instantiate(getClass().getClassLoader(), clazz);
					}
					catch (final java.lang.ClassNotFoundException e)
					{
						throw new SAXParseException(new StringBuffer().append("Error class ").append(clazz).append(" not found creating ").append(qname).toString(), locator, e);
					}
					catch (final Exception e)
					{
						throw new SAXParseException(new StringBuffer().append("Error creating class ").append(clazz).append(" for ").append(qname).toString(), locator, e);
					}
				}

			}

			// The class attribute is the last way to create an object, so a create method or an
			// association map entry takes precedence over it.
			if (o == null)
			{

				final String clazz = atts.getValue(ATTR_CLASS);
				if (clazz != null)
				{
					try
					{
						o = Beans.instantiate(getClass().getClassLoader(), clazz);
					}
					catch (final java.lang.ClassNotFoundException e)
					{
						throw new SAXParseException(new StringBuffer().append("Error class ").append(clazz).append(" not found creating ").append(qname).toString(), locator, e);
					}
					catch (final Exception e)
					{
						throw new SAXParseException(new StringBuffer().append("Error creating class ").append(clazz).append(" for ").append(qname).toString(), locator, e);
					}
				}

			}

			// With no object created, an element may still be a property-setting, method-calling
			// or Help element acting on the current bean; anything else is an error naming the
			// element and the bean's class.
			if (o == null)
			{
				if (SetPropertyContentHandler.elementMatches(qname))
				{
					new SetPropertyContentHandler(this, reader, locator, bean).init(nsuri, localname, qname, atts);
					return;
				}
				if (CallMethodContentHandler.elementMatches(qname))
				{
					new CallMethodContentHandler(this, reader, locator, bean).init(nsuri, localname, qname, atts);
					return;
				}
				if (ELEM_HELP.equalsIgnoreCase(qname))
				{
					new HelpElementHandler(owner, bean, this, reader, locator).init(nsuri, localname, qname, atts);
					return;
				}
				throw new SAXParseException(new StringBuffer().append("Could not find method to create \"").append(qname).append("\" in class \"").append(bean.getClass()).append("\"").toString(), locator);
			}

			// Every attribute except "class" is set as a property through BeanHelper; a
			// NoSuchMethodException is ignored, so unknown attributes are skipped, while any other
			// failure aborts the parse.
			for (int i = 0; i < atts.getLength(); i++)
			{
				final String nam = atts.getQName(i);
				final String val = atts.getValue(i);
				if (!IGNORED_ATTRIBUTES.contains(nam))
				{
					try
					{
						BeanHelper.setProperty(o, nam, val);
					}
					catch (final NoSuchMethodException e)
					{
					}
					catch (final Exception e)
					{
						throw new SAXParseException(new StringBuffer().append("Error adding property ").append(nam).append(" for ").append(qname).toString(), locator, e);
					}
				}
			}

			// The properties are already set before the child is attached, so the delegate or add
			// method receives a configured object; in both cases a new handler then processes the
			// child's own elements.
			if (owner.delegateAddBean(path, bean, o))
			{
				new CommonElementHandler(owner, o, this, reader, locator).init(nsuri, localname, qname, atts);
				return;
			}

			// Every branch below runs only after a child object exists; otherwise a special
			// handler was set up above or the exception above has already been thrown.
			final Method m = findAddMethod(bean.getClass(), qname);

			if (m != null)
			{
				try
				{
					m.invoke(bean, new Object[]{o});
				}
				catch (final java.lang.reflect.InvocationTargetException e)
				{
					throw new SAXParseException(new StringBuffer().append("Error adding ").append(qname).toString(), locator, (Exception)e.getTargetException());
				}
				catch (final Exception e)
				{
					throw new SAXParseException(new StringBuffer().append("Error adding ").append(qname).toString(), locator, e);
				}
				new CommonElementHandler(owner, o, this, reader, locator).init(nsuri, localname, qname, atts);
			}
			else
			if (SetPropertyContentHandler.elementMatches(qname))
			{
				new SetPropertyContentHandler(this, reader, locator, bean).init(nsuri, localname, qname, atts);
			}
			else
			if (CallMethodContentHandler.elementMatches(qname))
			{
				new CallMethodContentHandler(this, reader, locator, bean).init(nsuri, localname, qname, atts);
			}
			else
			if (ELEM_HELP.equalsIgnoreCase(qname))
			{
				new HelpElementHandler(owner, bean, this, reader, locator).init(nsuri, localname, qname, atts);
			}
			else
			{
				throw new SAXParseException(new StringBuffer().append("Could not find method to add \"").append(qname).append("\" in class \"").append(bean.getClass()).append("\"").toString(), locator);
			}

		}

	}

	/**
	 * Prints to standard error the element names that can appear under the current bean, found
	 * from its public methods, together with the document position of the Help element.
	 */
	private static class HelpElementHandler extends AbstractContentHandler
	{

		public Object bean;

		private final BeanBuilder owner;

		public HelpElementHandler(final BeanBuilder owner, final Object bean,
								  final ContentHandler parent, final XMLReader reader,
								  final Locator locator)
		{

			super(parent, reader, locator);

			this.owner = owner;
			this.bean = null;

			this.bean = bean;

		}

		public void init(final String nsuri, final String localname,
								final String qname, final Attributes atts)
										throws SAXParseException
		{
			// Prefix lengths used to cut "add" or "create" off method names, so that addServer is
			// listed as <Server/>; the lookup accepts "server" too, because it capitalizes the
			// first letter.
			final int addlen = ((BeanBuilder.PREFIX_ADD).length());
			final int createlen = ((BeanBuilder.PREFIX_CREATE).length());
			// Boolean(String) is true only for "true" in any case, so a missing or other
			// "detailed" value hides the class and method details.
			final boolean showdetails = new Boolean(atts.getValue("detailed")).booleanValue();

			System.err.println("");
			System.err.println("***************************************************");
			System.err.println("Context-Sensitive help: ");
			System.err.println("  System id     : " + locator.getSystemId());
			System.err.println("  Location      : Line(" + locator.getLineNumber() +
								"), Column(" + locator.getColumnNumber() + ")");
			if (showdetails) {
				System.err.println("  Context Class : " + bean.getClass().getName());
			}
			System.err.println("");
			System.err.println("Legal elements include the following:");
			System.err.println("");
			// Only one-argument add methods and no-argument create methods are listed; set methods
			// and the four-argument create form are not shown.
			final java.lang.reflect.Method[] methods = bean.getClass().getMethods();
			for (int i = 0; i < methods.length; i++) {
				final String name = methods[i].getName();
				final Class[] types = methods[i].getParameterTypes();
				if (name.startsWith(BeanBuilder.PREFIX_ADD) && types.length == 1) {
					System.err.println("<" + name.substring(addlen) + "/>");
					if (showdetails) {
						System.err.println("  implemented by " + methods[i]);
					}
					System.err.println("");
				} else if (name.startsWith(BeanBuilder.PREFIX_CREATE) && types.length == 0) {
					System.err.println("<" + name.substring(createlen) + "/>");
					if (showdetails) {
						System.err.println("  implemented by " + methods[i]);
					}
					System.err.println("");
				}
			}
			System.err.println("***************************************************");
			System.err.println("");
		}

	}

	/**
	 * Receives the parser's events at the document level, keeps the Locator the parser supplies,
	 * and gives the root element to a CommonElementHandler for the root bean.
	 */
	private static class RootContentHandler extends DefaultHandler
	{

		public Object bean;
		public XMLReader reader;
		public Locator locator;

		private StringBuffer sb;
		private final BeanBuilder owner;

		RootContentHandler(final BeanBuilder owner, final Object bean, final XMLReader reader)
		{

			this.owner = owner;
			this.bean = null;
			this.reader = null;
			this.locator = null;
			this.sb = new StringBuffer();

			this.bean = bean;
			this.reader = reader;

		}

		public void setDocumentLocator(Locator locator)
		{
			this.locator = locator;
		}

		public void startElement(final String nsuri, final String localname, final String qname, final Attributes atts) throws org.xml.sax.SAXException
		{

			// Once a bean exists, this check is skipped, so a class attribute is required only
			// when no bean was passed in.
			if (this.bean == null)
			{
				final String clazz = atts.getValue(ATTR_CLASS);
				if (clazz != null)
				{
					try
					{
						this.bean = Beans.instantiate(getClass().getClassLoader(), clazz);
					}
					catch (final java.lang.ClassNotFoundException e)
					{
						throw new SAXParseException(new StringBuffer().append("Error creating ").append(clazz).toString(), locator, e);
					}
					catch (final IOException e)
					{
						throw new SAXParseException(new StringBuffer().append("Error creating ").append(clazz).toString(), locator, e);
					}
				}
				else
				{
					throw new SAXParseException("Error: Attribute class required!", locator);
				}
			}

			// The handler's path is null here, so its init sets the path to "/" plus the root
			// element's name.
			new CommonElementHandler(owner, this.bean, this, reader, locator).init(nsuri, localname, qname, atts);

		}

		public void characters(final char[] ch, final int start, final int length)
		{
			sb.append(ch, start, length);
		}

		/**
		 * Like CommonElementHandler.finished, passes the text collected at this level to the root
		 * bean's addText(String) when it has one.
		 */
		public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException
		{

			final Method m = findMethodWithNParms(bean.getClass(), METHOD_ADDTEXT, 1);
			if (m == null) return;

			final Class[] parms = m.getParameterTypes();
			if ((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass) == parms[0])
			{
				try
				{
					m.invoke(bean, new Object[]{sb.toString()});
				}
				catch (final IllegalAccessException e)
				{
					throw new SAXParseException("Error calling " + METHOD_ADDTEXT, locator, e);
				}
				catch (final InvocationTargetException e)
				{
					throw new SAXParseException("Error calling " + METHOD_ADDTEXT, locator, e);
				}
			}

		}

	}

}
