package com.ibm.serviceagent.extension;

import java.util.Properties;

/**
 * An extension is one declared entry bound to an extension point by its point id; its instance is
 * created lazily on first request.
 */
public interface Extension
{
  /**
   * Returns the extension id.
   */
  public String getExtensionId();

  /**
   * Returns the extension class name.
   */
  public String getExtensionClassName();

  /**
   * Returns the extension point id.
   */
  public String getExtensionPointId();

  /**
   * Gets the extension properties.
   */
  public Properties getProperties();

  /**
   * Gets an instance of this extension. The creation of the instance is
   * determined by the ExtensionFactory of the ExtensionPoint. A null value is 
   * not possible if the factory offered this extension for use to the point.
   */
  public Object getInstance();

  /**
   * Returns true if an instance has been retrieved.
   */
  public boolean isInstantiated();

  /**
   * Returns the rank of this extension. This is the default rank of 1 or
   * the rank specified using the RANK_PROPERTY property.
   */
  public double getRank();
}
