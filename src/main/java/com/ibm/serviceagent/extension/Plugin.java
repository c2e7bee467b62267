/*
 * Declares a plugin type with no behaviour, holding only a private logger and constant fields.
 */
package com.ibm.serviceagent.extension;

import java.util.logging.Logger;

/**
 * Represents a plugin.
 */
public class Plugin
{
  private static final String COPYRIGHT =
    "(C) Copyright Example Company 2004.";

  private static Logger logger = Logger.getLogger("Plugin");
  static final long serialVersionUID = 10000L;
} // Plugin
