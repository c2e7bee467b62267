package com.ibm.serviceagent.extension;

import com.ibm.serviceagent.utils.BeanHelper;

import java.util.logging.Logger;

/**
 * Extension factory.
 */
public class ExtensionFactory
{
  private static final String COPYRIGHT =
    "(C) Copyright Example Company 2004.";

  public ExtensionFactory()
  {
    // The no-argument form uses the class loader that loaded the factory's own class.
    loader = this.getClass().getClassLoader();
  } // ExtensionFactory()
  
  public ExtensionFactory(ClassLoader loader)
  {
    this.loader = loader;
  } // ExtensionFactory()
  
  /**
   * Check definition consitency.
   */
  public void checkDefinition(ExtensionPoint point, Extension extension)
      throws Exception    
  {
    // Get optional wrapper class name
    String cn = point.getExtensionWrapperClassName();
    // A wrapper on the point takes precedence, so an extension class name is only required when
    // the point has no wrapper.
    if(cn == null)
    {
      // If wrapper is not given, require classname in extension
      cn = extension.getExtensionClassName();
      if(cn == null)
      {
        throw new IllegalArgumentException("Extension wrapper or classname must be specified!");
      }
    }
  } // checkDefinition()
  
  /**
   * Create instance.
   */
  public Object createInstance(ExtensionPoint point, Extension extension)
      throws Exception
  {
    // Get optional wrapper class name
    String wcn = point.getExtensionWrapperClassName();
    // When a wrapper is set, the same wrapper class is instantiated for every extension of the
    // point. The extension's own class name is left for the wrapper to read from its properties.
    if(wcn != null)
    {
      // If wrapper is given, instantiate the wrapper
      return instantiateObject(wcn);
    }    
    
    // Otherwise instantiate the extension class
    return instantiateObject(extension.getExtensionClassName());
  } // createInstance()
  
  /**
   * Check instance.
   */
  public void checkInstance(ExtensionPoint point, Extension extension, Object instance)
      throws Exception
  {
    // Get interface/type class name
    String type = point.getInterfaceClassName();
    if(type != null)
    {
      if(!instanceOf(type, instance))
      {
        throw new IllegalArgumentException(new StringBuffer()
                                           .append("Extension \"")
                                           .append(extension.getExtensionId())
                                           .append("\" is not type of \"")
                                           .append(type)
                                           .append("\"!")
                                           .toString());
      }
    }
  } // checkInstance()
  
  /**
   * Initialize extension instance.
   */
  public void initializeInstance(ExtensionPoint point, Extension extension, Object instance)
      throws Exception
  {
    // init runs before properties are populated, so setters are applied after init has seen the
    // extension.
    if(instance instanceof Extended)
    {
      ((Extended)instance).init(extension);
    }

    // Populate properties to instance  
    BeanHelper.populate(instance, extension.getProperties());        
  } // initializeInstance()    
  
  /**
   * Instantiates an object of the given classname. Sub classes can overwrite
   * this method to support different invocation targets for wrapper/classname.
   */
  protected Object instantiateObject(String classname)
      throws Exception 
  {
    return Class.forName(classname, true, loader).newInstance();
  } // instantiateObject()

  /**
   * Checks if the object is an instance of the given classname.
   * Sub classes can overwrite this method with custom style checks.
   */
  protected boolean instanceOf(String classname, Object o)
      throws Exception    
  {
    // Throws ClassNotFoundException if the type cannot be loaded, and the broker logs this as an
    // invalid instance.
    Class c = Class.forName(classname, true, loader);
    return c.isInstance(o);
  } // instanceOf()
      
  private ClassLoader loader;    
  
  private static Logger logger = Logger.getLogger("ExtensionFactory");
  static final long serialVersionUID = 10000L;        
} // ExtensionFactory
