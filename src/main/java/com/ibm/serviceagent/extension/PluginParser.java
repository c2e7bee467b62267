/*
 * Reads plugin registry files, either a single file or each .plugin entry in a directory, and
 * turns their sections into calls on a Loader. A SectionedControlFileParser drives the inner
 * SectionHandler, which gathers each section's key-value pairs into a fresh Properties. When a
 * section ends, the handler hands an extension or extension-point section to the loader; other
 * sections are logged or skipped.
 */
package com.ibm.serviceagent.extension;

import com.ibm.serviceagent.controlfiles.SectionedControlFileParser;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Parser for plugin registry (perspective) files.
 */
public class PluginParser
{
  private static final String COPYRIGHT =
    "(C) Copyright Example Company 2004.";

  public static final String PLUGIN_SUFFIX = ".plugin";

  private Loader loader;
  
  public PluginParser(Loader loader)
  {
    this.loader = loader;
  }

  /**
   * Loads control file(s).
   * @param file if directory all .plugin files in that directory.
   *             if file the single file.
   */
  public void loadRegistry(File file)
      throws IOException
  {
    // Iterate over all files in directory
    if(file.isDirectory())
    {
      File[] files = file.listFiles();
      // Only direct entries whose names end in .plugin are loaded; subdirectories are searched
      // only when their own names end that way.
      for(int i = 0; i < files.length; i++)
      {
        if(files[i].getName().endsWith(PLUGIN_SUFFIX))
        {
          loadRegistry(files[i]);
        }
      }
      // This is logged only for an empty directory. A directory whose entries all lack the suffix
      // loads nothing without any log entry.
      if(files.length == 0)
      {
        logger.info("No plugins loaded!");
      }
      return;
    }   
    
    // Load the file
    logger.info(new StringBuffer()
                .append("Loading plugin from \"")
                .append(file)
                .append("\"!")
                .toString());
        
    SectionedControlFileParser gscf
      = new SectionedControlFileParser(new SectionHandler());
    gscf.parse(file);    
  } // loadRegistry()
  
  private static final String EXTENSION_SECTION = "extension";
  private static final String EXTENSION_POINT_SECTION = "extension-point";
  
  class SectionHandler
    implements SectionedControlFileParser.SectionHandler
  {
    public void comment(String text)
    {
      // Ignore this in this case
    } // comment()

    public void endSection(String sectionName)
    {
      // Section names match without regard to case. Exceptions from the loader, such as a
      // duplicate id, are not caught here.
      if(EXTENSION_SECTION.equalsIgnoreCase(sectionName))
      {
        loader.loadExtension(sectionProperties);
      }
      else if(EXTENSION_POINT_SECTION.equalsIgnoreCase(sectionName))
      {
        loader.loadExtensionPoint(sectionProperties);
      }
      else if(!"DefaultSection".equals(sectionName))
      {
        // A section named DefaultSection is skipped without a log entry, and any other unknown
        // name is logged at fine level.
        logger.fine(new StringBuffer()
                    .append("Parsing unknown section \"")
                    .append(sectionName)
                    .append("\"!")
                    .toString());      
      }      
    } // endSection()

    public void property(String key, String value)
    {
      sectionProperties.put(key, value);
    } // property()

    public void startSection(String sectionName)
    {
      this.sectionName = sectionName;
      // A new Properties object per section means the one handed to the loader is never reused for
      // the next section.
      this.sectionProperties = new Properties();
    } // startSection()

    String sectionName;
    Properties sectionProperties;    
  } // SectionHandler
  
  /**
   * Interface used by parser to pass loaded elements to.
   */
  public interface Loader
  {
    /**
     * ExtensionBroker implements this, registering each definition under its id.
     */
    public void loadExtension(Properties definition)
        throws IllegalArgumentException;

    public void loadExtensionPoint(Properties definition)
        throws IllegalArgumentException;
  } // Loader

  private static Logger logger = Logger.getLogger("PluginParser");
  static final long serialVersionUID = 10000L;    
} // PluginParser
