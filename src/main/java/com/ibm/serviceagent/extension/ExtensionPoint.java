package com.ibm.serviceagent.extension;

/**
 * Describes a named slot that extensions attach to. Factory, interface type and wrapper are all
 * optional; only the id is required.
 */
public interface ExtensionPoint
{
  /**
   * Get optional factory classname for this point.
   */
  public String getExtensionFactoryClassName();
  
  /**
   * Gets the extension point id.
   */
  public String getExtensionPointId();
  
  /**
   * Gets an optional interface classname for this point.
   */
  public String getInterfaceClassName();

  /**
   * Gets an optional wrapper class.
   */
  public String getExtensionWrapperClassName();
} // ExtensionPoint
