/*
 * Provides the class loader that extensions are loaded with. It starts with no URLs, delegates to
 * the system class loader, and grows as directories and JAR files are appended. Native libraries
 * are looked up in the service agent's plugins, lib and bin directories, and every class it
 * defines receives all permissions.
 */
package com.ibm.serviceagent.extension;

import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.util.logging.Logger;

/**
 * Extension class loader.
 */
public class ExtensionClassLoader
  extends URLClassLoader
{
  private static final String COPYRIGHT =
    "(C) Copyright Example Company 2004.";
    
  public ExtensionClassLoader()
  {
    // No initial URLs, and the system class loader is the parent, so classes the parent can load
    // are used in preference to appended ones.
    super(new URL[0], ClassLoader.getSystemClassLoader());    
  } // ExtensionClassLoader()
  
  public void appendToClasspath(String path)
      throws IOException
  {
    appendToClasspath(new File(path));
  } // appendToClasspath()
  
  /**
   * A directory is added as a classpath entry, and each JAR beneath it is added at any depth. A
   * JAR file is added directly, and any other file is ignored. For example, dir/a.jar,
   * dir/sub/b.jar and dir/readme.txt add dir, a.jar and b.jar.
   */
  public void appendToClasspath(File file)
      throws IOException
  {
    try
    {
      // Handle directories
      if(file.isDirectory())
      {
        logger.fine(new StringBuffer()
                    .append("Adding directory: ")
                    .append(file.toURL())
                    .toString());
        super.addURL(file.toURL());
        File[] files = file.listFiles();
        for(int i = 0; i < files.length; i++)
        {
          appendToClasspath(files[i]);
        }
      }
      else if(file.getName().endsWith(".jar"))
      {
        logger.fine(new StringBuffer()
                    .append("Adding JAR: ")
                    .append(file.toURL())
                    .toString());
        super.addURL(file.toURL());
      }
    }
    catch(MalformedURLException e)
    {
      throw new IOException(new StringBuffer()
                            .append("Error appending file \"")
                            .append(file)
                            .append("\" url to extension classpath!")
                            .toString());
    }
  } // appendToClasspath()
  
  /**
   * Returning null lets the JVM fall back to its default library search.
   */
  protected String findLibrary(String libname)
  {
    // Make sure we have a lib name
    if (libname.length() == 0)
    {
      return null;
    }

    // Remove optional leading / or \
    if (libname.charAt(0) == '/' || libname.charAt(0) == '\\')
    {
      libname = libname.substring(1);
    }

    // Get system specific lib name
    libname = System.mapLibraryName(libname);

    File f;

    // Search in plugin directory of service agent first
    f = new File(SaLocation.getPluginsDir(), libname);
    if (!f.exists())
    {
      // Not found, search in lib directory of service agent
      f = new File(SaLocation.getLibDir(), libname);
      if (!f.exists())
      {
        // Not found, search in bin directory
        f = new File(SaLocation.getBinDir(), libname);
      }
    }

    if (f.exists())
    {
      logger.finer(new StringBuffer()
                    .append("Native library \"")
                    .append(libname)
                    .append("\" found at \"")
                    .append(f.getAbsolutePath())
                    .append("\"!")
                    .toString());
      return f.getAbsolutePath();
    }

    logger.finer(new StringBuffer()
                 .append("Native library \"")
                 .append(libname)
                 .append("\" not found!")
                 .toString());

    return null;
  } // findLibrary()
  
  /**
   * Return all permissons.
   */
  protected PermissionCollection getPermissions(CodeSource codeSource)
  {
    logger.finer(new StringBuffer()
                 .append("Getting permission for code source \"")
                 .append(codeSource)
                 .append("\"!")
                 .toString());
    // Grants AllPermission to every code source this loader defines.
    PermissionCollection pc = new AllPermission().newPermissionCollection();
    pc.add(new AllPermission());
    return pc;
  } // getPermissions()  
  
  private static Logger logger = Logger.getLogger("ExtensionClassLoader");
  static final long serialVersionUID = 10000L;
} // ExtensionClassLoader
