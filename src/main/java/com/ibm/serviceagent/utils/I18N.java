package com.ibm.serviceagent.utils;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * <pre>
 * This class is just a collection of i18n support helper functions
 * 
 * Internationalization support for base name can be:
 *  
 * name       This is the base file name
 * name_lang  The file locaated this way specifies that the country is the default
 *            for the given language this is a simple translation.
 * name_lang_country  This file contains the same strings as nameLang but localized
 *            for the specific country.
 * name_lang_country_variant  This file contains the same strings as nameLangCountry
 *            but with additional variant information.
 *            
 * The search algorithm looks for the most detailed file name first and then for
 * progressively less detailed file names. The order is:
 * 
 *          name_lang_country_variant
 *          name_lang_country
 *          name_lang
 *          name
 *          
 * The search stops with the first file found.
 * </pre>
 */
public class I18N {

	/**
	 * <pre>
	 * This function builds a locale specific file name then loads the file as a PropertyResourceBundle.
	 * It uses the SaLocation class to determine the resources directory.
	 * The format for a PropertyResourceBundle is a simple KEY=VALUE string.
	 * </pre>
	 * @param resourceName A string containing the name of a simple property file
	 * @param locale The locale this file is to represent
	 * @return a PropertyResourceBundle object or null if no file was found
	 */
	static public PropertyResourceBundle loadPropertyResourceBundle(String resourceName, Locale locale) {
		// The resources directory and the base name are joined before the locale suffixes are
		// added, e.g. "<dir>/msgs_en_US.properties".
		String fileName = locateTranslatedFile((SaLocation.getResourcesDir()) + SaConstants.FS + resourceName, ".properties", locale);
		return getResourceFile(fileName);
	}

	/**
	 * <pre>
	 * This functions builds a locale specific file name using the default locale then loads the file as a PropertyResourceBundle.
	 * It uses the SaLocation class to determine the resources directory.
	 * The format for a PropertyResourceBundle is a simple KEY=VALUE string.
	 * </pre>
	 * @param resourceName A string containing the name of a simple property file
	 * @return a PropertyResourceBundle object or null if no file was found
	 */
	static public PropertyResourceBundle loadPropertyResourceBundle(String resourceName) {
		String fileName = locateTranslatedFile((SaLocation.getResourcesDir()) + SaConstants.FS + resourceName, ".properties", Locale.getDefault());
		return getResourceFile(fileName);
	}

	/**
	 * <pre>
	 *  Actually loads the resource file
	 *  This allows for a safe way of checking the existence of the file in two different ways.
	 *  
	 * </pre>
	 * @param fileName the name of the property file
	 * @return a PropertyResourceBundle object or null if the file could not be loaded
	 */
	static public PropertyResourceBundle getResourceFile(String fileName) {
		FileInputStream in = null;
		File file = null;
		try {
			file = new File(fileName);
			// A missing file returns null without opening it; any load error also returns null.
			if (file.exists() == false) {
				return null;
			}

			in = new FileInputStream(file);
			// The stream is read fully by the constructor, so closing it in finally leaves the
			// bundle usable.
			return new PropertyResourceBundle(in);
		} catch (Exception ioe) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				// Empty
			}
		}
	}

	/**
	 * <pre>
	 * This function is provided to locate files using the default locale
	 * </pre>
	 * @param baseName base portion of the file name
	 * @param ext      extension portion of the file name
	 * @return the name of the file which should be loaded
	 */
	static public String locateTranslatedFile(String baseName, String ext) {
		return locateTranslatedFile(baseName, ext, Locale.getDefault());
	}

	/**
	 * <PRE>
	 * This method is used as a way to find the PROPER file for a particular
	 * Locale.
	 * 
	 * This can be used for any type of file, allowing the base variable, language, country,
	 * variant and file extension to be set as needed by the caller.
	 * </pre>
	 * @param baseName base portion of the file name.  Pass in the full path.
	 * @param ext      Extension portion of the file name.  This may be used for manifest files, but it should be aware that
	 * 				   it needs to come after the '_lang_country' part of the extension.
	 * @return String -- the name of the file which should be loaded.
	 */
	static public String locateTranslatedFile(String baseName, String ext, Locale locale) {
		String xmlFile = null;
		File file = null;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String variant = locale.getVariant();

		// Find the most detailed file
		xmlFile = baseName + "_" + language + "_" + country + "_" + variant + ext;

		file = new File(xmlFile);
		if (file.exists() == true) {
			return xmlFile;
		}

		// IF the exact file with a variant does not exist, then let's try the country
		xmlFile = baseName + "_" + language + "_" + country + ext;

		file = new File(xmlFile);
		if (file.exists() == true) {
			return xmlFile;
		}

		// If the file is not found with country, let's try just the language
		xmlFile = baseName + "_" + language + ext;
		file = new File(xmlFile);
		if (file.exists() == true) {
			return xmlFile;
		}

		// Otherwise, this is the last resort, file without any language, country, or variant at all
		xmlFile = baseName + ext;

		// The base name is returned without checking that it exists, so callers must handle a
		// missing file.
		return xmlFile;
	}
	
	/**
	 * <pre>
	 * Internal convenience method for retrieving a <code>String</code> resource, checking for
	 * <code>null</code> resource bundles or missing keys.
	 * </pre>
	 * @param rb
	 *            The <code>ResourceBundle</code> containing the desired resource
	 *            or <code>null</code>.
	 * @param key
	 *            The name of the desired resource.
	 * @return a <code>String</code> containing the desired resource, or
	 *         <code>key</code> if it could not be located.
	 */
	public static String getResource(ResourceBundle rb, String key) {
		if (rb != null) {
			try {
				return rb.getString(key);
			} catch (Exception mre) {
				logger.fine("String \"" + key + "\" not found in resource bundle!");
				// A missing key falls back to the key text itself, so the UI shows the key rather
				// than failing.
				return key;
			}
		}
		logger.fine("String resource bundle is null!");
		return key;
	}

	/**
	 * <pre>
	 * Retrieves a resource <code>String</code>, formatting it with the
	 * specified parameters.
	 * </pre>
	 * @param rb The ResourceBundle that contains the desired string.
	 * @param key The desired key.
	 * @param params
	 *            An array of objects to be used in creating the format's
	 *            result.
	 * @return the <code>String</code> after formatting it with the specified
	 *         parameters, or <code>null</code> if the bundle is <code>null</code>.
	 */
	public static String getResource( ResourceBundle rb, String key, Object[] params ) {
		// Unlike the two-argument form, this returns null for a null bundle, and a missing key
		// throws MissingResourceException instead of returning the key.
		if ( rb == null ) {
 		    return null;
        }

        String unformMsg = rb.getString(key);
        return MessageFormat.format(unformMsg, params);
	}
	
	/**
	 * <pre>
	 * Retrieves a resource <code>String</code>, formatting it with the
	 * specified parameter.
	 * </pre>
	 * @param rb The ResourceBundle that contains the desired string.
	 * @param key The desired key.
	 * @param param
	 *            The String to be used in creating the format's result.
	 * @return the <code>String</code> after formatting it with the specified
	 *         parameter.
	 */
	public static String getResource( ResourceBundle rb, String key, String param ) { 
        
        Object[] params = new Object[1]; 
        params[0] = param; 
    
        // Wraps the single parameter so it fills {0} in the message pattern.
        return I18N.getResource(rb, key, params); 
    } 
	
	
	private static Logger logger = Logger.getLogger("I18N");
}
