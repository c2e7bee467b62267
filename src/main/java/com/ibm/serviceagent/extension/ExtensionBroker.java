/*
 * Keeps registries of extension points and extensions, keyed by their id properties, and creates
 * extension instances on demand. Definitions arrive as Properties, either directly or from plugin
 * files that install parses through PluginParser, which calls back loadExtensionPoint and
 * loadExtension. An extension's instance is built lazily on first getInstance: the broker looks up
 * its point, and the point's lazily built factory checks the definition, creates the object,
 * checks its type and initializes it. Classes come from one shared ExtensionClassLoader whose
 * classpath grows from a system property and from installed files. A soft-referenced, rank-sorted
 * list of extensions is cached and dropped whenever an extension is added.
 */
package com.ibm.serviceagent.extension;

import com.ibm.serviceagent.utils.PropertyHelper;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * An extension broker can load extensions.
 */
public class ExtensionBroker implements PluginParser.Loader
{
  private static final String COPYRIGHT =
    "(C) Copyright Example Company 2004.";
    
  /**
   * Property keys read from definitions; x.id names both extensions and points, and x.point links
   * an extension to the point it belongs to.
   */
  public static final String RANK_PROPERTY = "x.rank";
  public static final String ID_PROPERTY = "x.id";
  public static final String EXTPOINTID_PROPERTY = "x.point";
  public static final String EXTFACTORY_PROPERTY = "x.factory";
  public static final String EXTWRAPPER_PROPERTY = "x.wrapper";
  public static final String CLASSNAME_PROPERTY = "x.class";  
  public static final String TYPE_PROPERTY = "x.type";

  /**
   * Create a new extension broker.
   */
  public ExtensionBroker()
  {
    // The loader must exist before any path is appended; it is then shared by loadClass and by
    // every default factory.
    extensionLoader = new ExtensionClassLoader();    
    String cp = System.getProperty("mpsa.extensions.classpath");
    if(cp != null)
    {
      // Splits the property on semicolons, so "a.jar;plugins" appends a.jar and then the plugins
      // directory together with the JARs beneath it.
      StringTokenizer st = new StringTokenizer(cp, ";");
      while(st.hasMoreTokens())
      {
        String p = st.nextToken();
        try
        {
          extensionLoader.appendToClasspath(p);
        }
        catch(IOException e)
        {
          // A path that fails is logged and skipped, so later paths are still added and
          // construction never fails on a bad entry.
          logger.severe(new StringBuffer()
                        .append("Extension path \"").append(p)
                        .append("\" could not be added to classpath!")
                        .append(SaConstants.NL)
                        .append(SaLog.getStackTrace(e))
                        .toString());
        }
      }
    }
  } // ExtensionBroker()
  
  /**
   * Appends the file or directory to the class loader first, then parses its .plugin files with
   * this broker as the loader, so each section becomes a registered point or extension. The
   * broker's lock is held for the whole install, and the nested load calls re-enter it.
   */
  public synchronized void install(File file)
      throws IOException
  {
    extensionLoader.appendToClasspath(file);
    PluginParser p = new PluginParser(this);
    p.loadRegistry(file);
  }

  /**
   * Returns an array of all extensions registered sorted by their rank.
   * An extension with the highest value will appear first in the returned 
   * array.
   */
  public synchronized Extension[] getExtensions()
  {
    // Try to get ranked extensions from soft reference cache
    List ranked = (List)rankedRef.get(); 
    // The initial reference holds an empty list, so before any load this returns an empty array.
    // Both loadExtension and the garbage collector can clear the reference, and either one forces
    // a re-sort here.
    if(ranked == null)
    {
      // Compare two registered extensions by their rank
      ranked = new ArrayList(extensions.values());
      // Sorts in descending rank, so ranks 2.0, 0.5 and 1.0 come out as 2.0, 1.0, 0.5. Equal ranks
      // compare as 0 and, because the sort is stable, keep the HashMap's iteration order, which is
      // unspecified.
      Collections.sort(ranked, new Comparator() 
      {
        public int compare(Object a, Object b) 
        {
          double ra = ((Extension)a).getRank();
          double rb = ((Extension)b).getRank();
          if(ra < rb)
          {
            return 1;
          }
          else if(rb < ra)
          {
            return -1;
          }
          return 0;          
        } 
      });
      
      // Create a new soft reference
      rankedRef = new SoftReference(ranked);      
    }
    // Copies into a new array so callers cannot alter the cached list.
    return (Extension[])ranked.toArray(new Extension[ranked.size()]);
  } // getExtensions()
  
  /**
   * Get extensions by extension point.
   */
  public Extension[] getExtensions(ExtensionPoint point)
  { 
    // Get point id first
    String pid = point.getExtensionPointId();
    
    // Only pick those extensions that has a matching point id
    Collection c = new ArrayList();
    // Reuses the sorted array, so the filtered result stays in descending rank order. This method
    // is not synchronized itself, because getExtensions takes the lock.
    Extension[] extensions = getExtensions();
    for(int i = 0; i < extensions.length; i++)
    {
      // Every registered extension carries a point id, since loadExtension rejects definitions
      // without one.
      if(pid.equals(extensions[i].getExtensionPointId()))
      {
        c.add(extensions[i]);
      }
    }
    
    // Return the collected extensions
    return (Extension[])c.toArray(new Extension[c.size()]);
  } // getExtensions(point)
  
  /**
   * Gets the extension of the given id.
   * Returns null if there is no extension of the given id.
   */
  public synchronized Extension getExtension(String extensionId)
  {
    // Generated ids are found here too, because loadExtension writes them back into the extension.
    return (Extension)extensions.get(extensionId);
  } // getExtension()
  
  /**
   * Gets an array of all extension points registered to this broker.
   */
  public synchronized ExtensionPoint[] getExtensionPoints()
  {
    // The order follows the HashMap and is not sorted.
    Collection c = points.values();
    return (ExtensionPoint[])c.toArray(new ExtensionPoint[c.size()]);
  } // getExtensionPoints()
  
  /**
   * Gets the extension point of the given id.
   * Returns null if there is no point of the given id.
   */
  public synchronized ExtensionPoint getExtensionPoint(String extensionPointId)
  {
    return (ExtensionPoint)points.get(extensionPointId);
  } // getExtensionPoint()
  
  /**
   * Loads the class of the given class name.
   */
  protected Class loadClass(String className)
      throws ClassNotFoundException
  {
    // Initializes the class on loading. The loader asks its parent, the system class loader,
    // before its own URLs.
    return Class.forName(className, true, extensionLoader);
  } // loadClass()
  
  /**
   * Creates an extension instance.
   */
  protected Object createExtensionInstanceFor(ExtensionImpl extension)
  {    
    logger.finer(new StringBuffer()
                 .append("Creating extension class \"")
                 .append(extension.getExtensionClassName())
                 .append("\" for extension \"")
                 .append(extension.getExtensionId())
                 .append("\" of point \"")
                 .append(extension.getExtensionPointId())
                 .append("\"!")
                 .toString());

    // Return value, null indicates failure
    Object instance = null;
    
    // Get extension point and factory for extension
    ExtensionPointImpl point = extension.getExtensionPoint();
    // Requires that a point with the extension's point id is registered, because point is used
    // without a check. Extensions may be loaded before their point, since the lookup only happens
    // here. A factory that cannot be built surfaces as an IllegalStateException from
    // getExtensionFactory rather than as a null return.
    ExtensionFactory factory = point.getExtensionFactory();
    
    // Check declaration
    if(preCreate(factory, point, extension))
    {
      // Create instance
      Object o = createInstance(factory, point, extension);
      // Each stage logs its own failure and yields null, so a null here or from postCreate ends
      // the pipeline without throwing.
      if(o != null)
      {
        // Check and initialize new instance
        instance = postCreate(factory, point, extension, o);
      }
    }      
    
    // Logging only
    if(instance == null)
    {
      logger.finer(new StringBuffer()
                   .append("Extension \"")
                   .append(extension.getExtensionId())
                   .append("\" not created, see log for details!")
                   .toString());
    }
    else
    {
      logger.finer(new StringBuffer()
                   .append("Extension \"")
                   .append(extension.getExtensionId())
                   .append("\" created!")
                   .toString());
    }
    
    // Null means that some stage failed; ExtensionImpl.getInstance turns that into an
    // IllegalStateException.
    return instance;
  } // createExtensionInstanceFor()  
  
  /**
   * Runs the factory's definition check. Any exception, not only IllegalArgumentException, is
   * logged with its stack trace and reported as false.
   */
  private boolean preCreate(ExtensionFactory factory, ExtensionPoint point, 
                            Extension extension)
  {
    try
    {
      factory.checkDefinition(point, extension);
      return true;
    }
    catch(Exception e)
    {
      logger.severe(new StringBuffer()
                    .append("Extension \"")
                    .append(extension.getExtensionId())
                    .append("\" has invalid definition!")
                    .append(SaConstants.NL)
                    .append(SaLog.getStackTrace(e))
                    .toString());
    }
    return false;
  } // preCreate()
  
  /**
   * Asks the factory for the object; the default factory instantiates the point's wrapper class if
   * one is set, and otherwise the extension's class. Exceptions are logged and give null.
   */
  private Object createInstance(ExtensionFactory factory, ExtensionPoint point, 
                                Extension extension)
  {
    Object o = null;
    try
    {
      o = factory.createInstance(point, extension);
    }
    catch(Exception e)
    {
      logger.severe(new StringBuffer()
                    .append("Extension instance for \"")
                    .append(extension.getExtensionId())
                    .append("\" could not be instantiated due to error!")
                    .append(SaConstants.NL)
                    .append(SaLog.getStackTrace(e))
                    .toString());
    }
    return o;
  } // createInstance()
  
  /**
   * The type check runs before initialization, so init and property population only touch an
   * object of the point's declared type. If either step fails, the instance is discarded by
   * returning null.
   */
  private Object postCreate(ExtensionFactory factory, ExtensionPoint point,
                            Extension extension, Object instance)
  {
    try
    {
      factory.checkInstance(point, extension, instance);      
    }
    catch(Exception e)
    {
      logger.severe(new StringBuffer()
                    .append("Extension instance \"")
                    .append(extension.getExtensionId())
                    .append("\" is invalid!")
                    .append(SaConstants.NL)
                    .append(SaLog.getStackTrace(e))
                    .toString());
      return null;
    }

    try
    {
      // The default factory calls Extended.init when the instance implements it, then copies the
      // extension's properties onto the bean.
      factory.initializeInstance(point, extension, instance);
      return instance;
    }
    catch(Exception e)
    {
      logger.severe(new StringBuffer()
                    .append("Extension instance for \"")
                    .append(extension.getExtensionPointId())
                    .append("\" could not be intialized due to error!")
                    .append(SaConstants.NL)
                    .append(SaLog.getStackTrace(e))
                    .toString());
    }
    return null;
  } // postCreate()
  
  /**
   * Creates an extension factory instance.
   */
  protected ExtensionFactory createExtensionFactoryFor(ExtensionPointImpl point)
  {
    logger.finer(new StringBuffer()
                 .append("Creating extension factory for point \"")
                 .append(point.getExtensionPointId())
                 .append("\"!")
                 .toString());

    // Get optional factory class name
    String className = point.getExtensionFactoryClassName();
    // Without a factory class, the default factory is built on the shared extension loader, so
    // extension, wrapper and type classes resolve from the extension classpath.
    if(className == null)
    {
      // If null use default ExtensionFactory
      return new ExtensionFactory(extensionLoader);
    }
   
    Object o = null;
    try
    {
      // Needs a public no-argument constructor. The class is resolved through the extension
      // loader, so a factory can ship in a plugin JAR.
      o = Class.forName(className, true, extensionLoader).newInstance();
    }
    catch(Exception e)
    {
      logger.severe(new StringBuffer()
                    .append("Extension factory for point \"")
                    .append(point.getExtensionPointId())
                    .append("\" could not be instantiated due to error!")
                    .append(SaConstants.NL)
                    .append(SaLog.getStackTrace(e))
                    .toString());
      // Returns null on failure. ExtensionPointImpl.getExtensionFactory converts that into an
      // exception and leaves its factory unset, so the next call tries again.
      return null;
    }

    // A class that loads but is not an ExtensionFactory is also rejected with null.
    if(o instanceof ExtensionFactory)
    {
      logger.finer(new StringBuffer()
                   .append("Extension factory for point \"")
                   .append(point.getExtensionPointId())
                   .append("\" created!")
                   .toString());

      return (ExtensionFactory)o;
    }

    logger.severe(new StringBuffer()
                  .append("Extension factory for point \"")
                  .append(point.getExtensionPointId())
                  .append("\" does not implement ExtensionFactory interface!")
                  .toString());
    return null;
  } // createExtensionFactoryFor()  
  
  /**
   * Get the extension point instance for this extension.
   */
  protected ExtensionPointImpl getExtensionPointFor(ExtensionImpl extension)
  {
    // Returns null when no point has the extension's point id.
    return (ExtensionPointImpl)getExtensionPoint(extension.getExtensionPointId());
  } // getExtensionPointFor()
  
  /**
   * Publish new extension to this broker.
   * @param definition The extension definition that may come from a 
   *                   PluginRegistry perspective file for instance.
   */
  public synchronized void loadExtension(Properties definition)
      throws IllegalArgumentException
  {
    // Create an extension instance
    ExtensionImpl ei = new ExtensionImpl(this, definition);
    
    // Check if extension point property is set
    String ptid = ei.getExtensionPointId();
    // The point id is checked before an id is generated, so a rejected definition leaves both maps
    // unchanged.
    if(ptid == null)
    {
      throw new IllegalArgumentException("Extension point id must be specified!");
    }
    
    // Get the id and create a unique one if null
    String id = ei.getExtensionId();
    if(id == null)
    {
      // Derives the index from the current count, so with three extensions registered the index is
      // 3, placed after the millisecond clock.
      id = createUniqueId("extension-", extensions.size());
      ei.setId(id);
    }
    
    // Check if extension id already exists
    if(extensions.containsKey(id))
    {
      // Duplicates are rejected rather than replaced. The check follows id generation, so
      // generated ids are checked too.
      throw new IllegalArgumentException(new StringBuffer()
                                         .append("Extension id \"")
                                         .append(id)
                                         .append("\" already defined!")
                                         .toString());
    }
    
    // Publish the new extension
    extensions.put(id, ei);
    // Clears the rank cache so the next getExtensions re-sorts and includes the new extension.
    rankedRef.clear();
  } // loadExtension()
  
  /**
   * Publishes a new extension point.
   */
  public synchronized void loadExtensionPoint(Properties definition)
      throws IllegalArgumentException
  {
    // Create a new extension point instance
    ExtensionPointImpl epi = new ExtensionPointImpl(this, definition);

    // Get id of this extension point
    String id = epi.getExtensionPointId();
    if(id == null)
    {
      throw new IllegalArgumentException("Extension point id must be specified!");
    }

    // Check if point with this id already exists
    if(points.containsKey(id))
    {
      // Point ids are unique: a second definition with the same id throws and the first one stays.
      // No cache is cleared, because the rank cache holds only extensions.
      throw new IllegalArgumentException(new StringBuffer()
                                         .append("Extension point id \"")
                                         .append(id)
                                         .append("\" already defined!")
                                         .toString());
    }

    // Publish this extension point
    points.put(id, epi);
  } // loadExtensionPoint()
  
  /**
   * Joins the prefix, a dash, the current time in milliseconds, a dot and the index.
   */
  private static String createUniqueId(String prefix, int index)
  {
    // Create name
    return new StringBuffer()
           .append(prefix)
           .append("-")
           .append(System.currentTimeMillis())
           .append(".")
           .append(index)
           .toString();
  } // createUniqueId()
  
  //
  // Private data
  //
  private Map extensions = new HashMap();
  /**
   * Starts with an empty list rather than null and is replaced by a fresh reference after each
   * re-sort. Because the reference is soft, the collector may reclaim the sorted copy under memory
   * pressure.
   */
  private SoftReference rankedRef = new SoftReference(new ArrayList());
  /**
   * Maps each point id to its ExtensionPointImpl and is filled by loadExtensionPoint.
   */
  private Map points = new HashMap();
  /**
   * Used by loadClass and handed to the default factory of each point.
   */
  protected ExtensionClassLoader extensionLoader;
  private static Logger logger = Logger.getLogger("ExtensionBroker");  

  // Internal implementation of Extension interface
  static class ExtensionImpl
    extends Properties
    implements Extension
  {
    /**
     * The extension is itself the Properties object holding its definition. Entries are copied in,
     * so later changes to the passed object do not affect it.
     */
    ExtensionImpl(ExtensionBroker broker, Properties properties)
    {
      this.broker = broker;
      this.putAll(properties);
    } // Extension()
    
    //
    // Specification methods for Extension interface
    //
    public String getExtensionClassName()
    {
      return this.getProperty(CLASSNAME_PROPERTY);
    } // getExtensionClassName()        

    public String getExtensionId()
    {
      return this.getProperty(ID_PROPERTY);
    } // getExtensionId()
    
    /**
     * Writes a generated id back as x.id, so getExtensionId and getProperties report it.
     */
    void setId(String id)
    {
      this.setProperty(ID_PROPERTY, id);
    } // setId()    
    
    public String getExtensionPointId()
    {
      return this.getProperty(EXTPOINTID_PROPERTY);
    } // getExtensionPointId()

    /**
     * Synchronized on the extension so that concurrent callers share one instance. While creating
     * it, the method takes the broker's lock and then the point's lock. A failure leaves instance
     * null and throws, so a later call retries creation.
     */
    public synchronized Object getInstance()
    {      
      if(instance == null)
      {
        instance = broker.createExtensionInstanceFor(this);
        if(instance == null)
        {
          throw new IllegalStateException(new StringBuffer()
                                          .append("Extension instance \"")
                                          .append(this.getExtensionId())
                                          .append("\" could not created due to error, see log for details!")
                                          .toString());
        }
      }
      return instance;
    } // getInstance()
    
    public double getRank()
    {
      // Reads x.rank, passing 1.0 as the default.
      return PropertyHelper.getDouble(this, RANK_PROPERTY, 1.0);
    } // getRank()
    
    public Properties getProperties()
    {
      // Returns a copy, so callers who change it do not alter the definition. The copy includes
      // the x.* keys as well.
      Properties p = new Properties();
      p.putAll(this);
      return p;
    } // getProperties()

    public synchronized boolean isInstantiated()
    {
      return instance != null;
    } // isInstantiated
    
    /**
     * Looks the point up by id on each call, so the extension stores no reference to its point.
     */
    ExtensionPointImpl getExtensionPoint()
    {
      return broker.getExtensionPointFor(this);
    } // getExtensionPoint()
    
    //
    // Object override
    //
    public String toString()
    {
      StringBuffer s = new StringBuffer();
      s.append(this.getExtensionId());
      s.append(new StringBuffer()
                   .append(" [class=")
                   .append(this.getExtensionClassName())
                   .toString());
      s.append(new StringBuffer()
                   .append(",point=")
                   .append(this.getExtensionPointId())
                   .toString());
      s.append(new StringBuffer()
                   .append(",instantiated=")
                   .append(this.isInstantiated())
                   .toString());
      s.append(new StringBuffer()
                   .append(",rank=")
                   .append(this.getRank())
                   .toString());
      s.append(new StringBuffer()
                   .append(",properties=")
                   .append(this.getProperties())
                   .toString());
      return s.toString();
    } // toString()
    
    //
    // Inner data
    //
    Object instance;
    private final ExtensionBroker broker;        
  } // ExtensionImpl  
  
  // Internal implementation of ExtensionPoint interface
  static class ExtensionPointImpl
    extends Properties
    implements ExtensionPoint
  {
    /**
     * The point is itself the Properties object holding its definition, filled by copying the
     * given entries.
     */
    ExtensionPointImpl(ExtensionBroker broker, Properties properties)
    {
      this.broker = broker;
      this.putAll(properties);
    } // ExtensionPoint()
    
    //
    // Specification methods for ExtensionPoint interface
    //
    public String getExtensionFactoryClassName()
    {
      return this.getProperty(EXTFACTORY_PROPERTY);
    } // getExtensionFactoryClassName()
    
    public String getExtensionPointId()
    {
      // Points are identified by x.id, the same key extensions use for their own ids, while
      // extensions name their point through x.point.
      return this.getProperty(ID_PROPERTY);
    } // getExtensionPointId()
    
    public String getInterfaceClassName()
    {
      return this.getProperty(TYPE_PROPERTY);
    } // getInterfaceClassName()

    public String getExtensionWrapperClassName()
    {
      return this.getProperty(EXTWRAPPER_PROPERTY);
    } // getExtensionWrapperClassName()
    
    /**
     * The factory is built once per point on first use and then cached. This method is
     * synchronized so that concurrent extensions of one point share a single factory. A null from
     * the broker leaves factory unset and throws, so a later call retries.
     */
    synchronized ExtensionFactory getExtensionFactory()
    {
      if(factory == null)
      {
        factory = broker.createExtensionFactoryFor(this);
        if(factory == null)
        {
          throw new IllegalStateException(new StringBuffer()
                                          .append("Extension factory for point \"")
                                          .append(this.getExtensionPointId())
                                          .append("\" could not created due to error, see log for details!")
                                          .toString());
        }
      }
      return factory;
    } // getExtensionFactory()
        
    //
    // Object override
    //
    public String toString()
    {
      StringBuffer s = new StringBuffer();
      s.append(this.getExtensionPointId());
      s.append(new StringBuffer()
                   .append(" [factory=")
                   .append(this.getExtensionFactoryClassName())
                   .toString());
      s.append(new StringBuffer()
                   .append(",type=")
                   .append(this.getInterfaceClassName())
                   .toString());
      s.append(new StringBuffer()
                   .append(",wrapper=")
                   .append(this.getExtensionWrapperClassName())
                   .toString());
      return s.toString();
    } // toString()
    
    //
    // Inner data
    //
    ExtensionFactory factory;
    private final ExtensionBroker broker;    
  } // ExtensionPointImpl

  static final long serialVersionUID = 10000L;
} // ExtensionBroker
