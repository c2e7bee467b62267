package com.ibm.serviceagent.controlfiles;

import com.ibm.serviceagent.exceptions.InvalidFieldException;
import com.ibm.serviceagent.exceptions.MissingFieldException;
import com.ibm.serviceagent.exceptions.SaDataFormatException;
import com.ibm.serviceagent.exceptions.UnspecifiedValueException;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A static control file is a {@link java.util.Properties Properties} object
 * whose properties map directly to fields in the including class.  For example,
 * <ul>
 * <li>Given a class
 * <p>
 * <pre>
 * public class FooBarBaz extends StaticControlFile {
 *    private String bar;
 *    private String baz;
 * }</pre>
 * <li>and a corresponding properties file named "FooBarBaz.properties"
 * <p>
 * <pre>
 * bar=some text or other for bar
 * baz=final thoughts are of heaven and baz</pre>
 * <li>the class variables bar and baz are set...
 * </ul>
 * 
 * It has the following requirements:
 * <ul>
 * <li>Unless a file name is given, the property file shares the basename of
 * the including class and is looked up in SaLocation.getPropertiesDir()
 * <li>All properties must have a corresponding declared field in the
 * including class, and that field must be neither transient nor static.
 * <li>Every non transient/static class variable must have a corresponding
 * property of the same name (case is considered) unless isStrict() == false.
 * <li> All class variables must be of one of the supported types:
 * <ul>
 * <li>String
 * <li>Integer
 * <li>Boolean
 * <li>Character
 * <li>Byte
 * <li>Short
 * <li>Long
 * <li>Float
 * <li>Double
 * </ul>
 * 
 * <li>If the control file is non-persisted (i.e., NOT_PERSISTED), writing
 * or creating a file throws an IllegalStateException.
 * </ul>
 * 
 * Rules for behavior are as follows:
 * <ul>
 * <li>isInitialized() returns false if the property of any field is
 * "UninitializedAndRequired" or cannot be checked.
 * 
 * <li>Construction fails if a property has no corresponding field, and,
 * if strict, if a field has no corresponding property or the property
 * file does not exist.
 * 
 * <li>createFile fails if any field has no value
 * (checkThatAllFieldsHaveValues throws an exception)
 * </ul>
 * 
 * 
 * @see SaLocation
 * @see java.lang.Exception
 * 
 */
public class StaticControlFile extends Properties
implements SaConstants {
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	//	 this variable is used in the constructor and other methods to indicate
	// that this class has no properties file
	public static final String NOT_PERSISTED = "StaticControlFile.NotPersisted";

	// the name of the properties file
	private String propertyFileName;
	/**
	 * @serial This boolean indicates whether or not every field must have a
	 * property and the property file must exist at construction time.
	 */
	private boolean strict;
	/**
	 * Properties is Serializable, so this fixes the stream version for subclasses that do not
	 * declare their own.
	 */
	static final long serialVersionUID = 2669111132070510999L;

	/** Method for constructing an object.  Uses the default property file
	 * name derived from the class name and strict checking.
	 *     @throws IOException if the property file can not be opened
	 *	     or found
	 *       @throws MissingFieldException if the property file exists and
	 *          does not define a field from a class
	 *	     @throws SaDataFormatException if a field is in an improper format
	 *       @throws NoSuchFieldException if a given property is not named the
	 *          same as a field in the class
	 */
	public StaticControlFile() throws IOException, FileNotFoundException,
	MissingFieldException, SaDataFormatException, java.lang.NoSuchFieldException,
	Exception {
		this(null, true);
	}

	/**
	 * Uses the default file name, with strictness chosen by the caller.
	 */
	public StaticControlFile(boolean strict) throws Exception {
		this(null, strict);
	}

	/** Method for constructing an object with strict checking.
	 *     @param propertyFileName the string name of the properties file
	 *	     @throws FileNotFoundException if the property file can not be found
	 *       @throws MissingFieldException if the property file does not define
	 *          a field from a class
	 *       @throws NoSuchFieldException if a given property is not named the
	 *          same as a field in the class
	 *	     @throws SaDataFormatException if a field is in an improper format
	 */
	public StaticControlFile(String propertyFileName) throws IOException,
	FileNotFoundException, MissingFieldException, SaDataFormatException,
	java.lang.NoSuchFieldException, Exception {
		// Strict checking is used with the caller's file name, which may be NOT_PERSISTED.
		this(propertyFileName, true); // for persistence
	}

	/**	Base Constructor for all StaticControlFiles.  This is the
	 * Constructor where much of the work is done and the values for a
	 * particular class are loaded.  The conditions are that:
	 * <ul>
	 * <li> Without a given name, the property file shares the basename of
	 * this class and is in the properties directory
	 * <li> All properties in the property file must have a corresponding field
	 * that is neither transient nor static
	 * <li> Any classes corresponding to fields must be in this set:
	 * <ui>
	 * <li>String
	 * <li>Integer
	 * <li>Boolean
	 * <li>Character
	 * <li>Byte
	 * <li>Short
	 * <li>Long
	 * <li>Float
	 * <li>Double
	 * </ui>
	 *
	 * Values from the property file override the values assigned to the
	 * fields of the class.
	 *
	 *     @param propertyFileName the string name of the properties file, or
	 *                     NOT_PERSISTED if this file is only used in memory,
	 *                     or null for the default name.
	 *     @param strict a boolean indicating whether or not the constructor
	 *	               should require that all properties must have values
	 *                     in the property file
	 *	   @throws FileNotFoundException if strict and the property file does
	 *          not exist
	 *     @throws MissingFieldException not all properties were set
	 *	   @throws SaDataFormatException if a field is in an improper format
	 *	   @throws NoSuchFieldException if a property has no corresponding field
	 *	   @throws IOException if the property file can not be opened
	 *	     or read
	 *     @throws Exception if a field can not be set
	 */
	public StaticControlFile(String propertyFileName, boolean strict)

	throws IOException, FileNotFoundException, MissingFieldException,
	java.lang.NoSuchFieldException, SaDataFormatException, Exception {
		// The underlying Properties starts empty, with no defaults table, so getProperty returns
		// null for every unloaded key.
		super(); // create the java.util.Properties

		// A null name selects the default path built from the class basename, for example the
		// properties directory plus FS plus "FooBarBaz.properties".
		if (propertyFileName == null) {
			// Use the class name to generate the default properties file name
			propertyFileName = classNameToPropertyFileName(getClass().getName());
		}
		setPropertyFileName(propertyFileName);
		setStrict(strict);
		// A NOT_PERSISTED name skips all file access, so an in-memory control file is never loaded
		// or checked here.
		if (isPersisted(propertyFileName))
		{
			File propFile = new File(propertyFileName);
			// When the file is absent and strict is false, nothing is loaded and no checks run;
			// the fields keep whatever values they already hold.
			if (propFile.exists()) {
				FileInputStream in = null;
				try {
					// Get the fields
					in = new FileInputStream(propertyFileName);
					load(in);
				} catch (Exception e) {
					throw e; // rethrow it
				} finally {
					if (in != null)
						in.close();
				}
				// Fields are set from the loaded properties before checkValues runs.
				// setValuesByFields only reads properties whose names match fields, so unmatched
				// properties are reported only afterwards, by checkForUndefinedProps.
				setValuesByFields();
				checkValues();
			} else if (strict) {
				throw new FileNotFoundException("Can not find property file "
						+ propertyFileName);
			}
		}
	}

	/**
	 * @return false if the property of any field is
	 * <code>UninitializedAndRequired</code> or cannot be checked.
	 * */
	public boolean isInitialized() {
		// Any exception during the check counts as not initialized instead of propagating.
		try {
			return checkForUninitializedProperties();
		} catch (Exception exception) {
			return false;
		}
	}

	/**
	 * @return false if the property of any field is
	 * <code>UninitializedAndRequired</code>.
	 * */
	protected boolean checkForUninitializedProperties() {
		boolean returnValue = true;
		// getClass() is the runtime subclass, so only that subclass's declared fields are
		// examined; the propertyFileName and strict fields declared here are never treated as
		// properties, and neither are fields of intermediate superclasses.
		Class cls = getClass(); // get the conveying class
		Field[] fields = cls.getDeclaredFields();
		String fieldName = null;
		// Inner classes carry a compiler-generated reference to the enclosing instance under this
		// name; it is skipped so it is never treated as a property.
		String outerClass = "this$0"; // java-created field

		for (int i = 0; i < fields.length; i++) {
			fieldName = fields[i].getName(); // get the name for the field
			// make sure field is not transient and not static
			if (!fieldName.equals(outerClass)
					&& !Modifier.isTransient(fields[i].getModifiers())
					&& !Modifier.isStatic(fields[i].getModifiers())) {
				// first, make the field accessible temporarily
				boolean accessible = (fields[i].isAccessible()); // get field
				if (!accessible) {
					fields[i].setAccessible(true); // make field accessible
				}
				// check for required uninitialized
				if (getProperty(fieldName).equals("UninitializedAndRequired")) {
					returnValue = false;
				}
				// then, make the field inaccessible unless originally set that way
				if (!accessible) {
					fields[i].setAccessible(false);
				}

				// Returns at the first required-but-uninitialized field; later fields are not
				// examined.
				if (!returnValue) // stop when first one is found
					return returnValue;
			}
		}
		return returnValue;
	}

	/** Test that all fields in the class have properties.
	 *	   @throws MissingFieldException not all properties were set
	 */
	protected boolean checkForMissingFields()
	throws MissingFieldException {
		boolean returnValue = true;
		Class cls = getClass(); // get the conveying class
		Field[] fields = cls.getDeclaredFields();
		String fieldName = null;
		String outerClass = "this$0"; // java-created field

		for (int i = 0; i < fields.length; i++) {
			fieldName = fields[i].getName(); // get the name for the field
			// make sure field is not transient and not static
			if (!fieldName.equals(outerClass)
					&& !Modifier.isTransient(fields[i].getModifiers())
					&& !Modifier.isStatic(fields[i].getModifiers())) {
				// first, make the field accessible temporarily
				boolean accessible = (fields[i].isAccessible()); // get field
				if (!accessible) {
					fields[i].setAccessible(true); // make field accessible
				}
				// Missing is tested as an absent key; a key with an empty value counts as present.
				if (getProperty(fieldName) == null) {
					// ...then, the programmer must be told
					String msg = "Property file " + getPropertyFileName()
							+ " does not specify a value for field " + fieldName;
					MissingFieldException mfe = new MissingFieldException(msg);
					throw mfe;
				}
				// then, make the field inaccessible unless originally set that way
				if (!accessible) {
					fields[i].setAccessible(false);
				}
			}
		}

		return returnValue;
	}

	/** Check that every property has a corresponding declared field that is
	 * neither transient nor static.
	 *	   @throws NoSuchFieldException if the property does not have a
	 *                            corresponding field
	 */
	protected boolean checkForUndefinedProps() throws java.lang.NoSuchFieldException {
		boolean returnValue = true;
		Class cls = getClass(); // get the convening class
		Field[] fields = cls.getDeclaredFields();
		boolean[] accessibles = new boolean[fields.length];
		for (int i = 0; i < fields.length; i++) {
			accessibles[i] = fields[i].isAccessible();
		}
		// All fields are opened at once; the original flags are kept in accessibles so they can be
		// restored after the loop.
		AccessibleObject.setAccessible(fields, true);
		// now for every member of the properties...
		Enumeration e = propertyNames();
		while (e.hasMoreElements()) {
			String propertyName = (String) e.nextElement();
			// ...look for a corresponding field in the class
			try {
				// getDeclaredField looks only at the runtime class itself, so a property that
				// names an inherited field is still reported as having no corresponding field.
				Field f = cls.getDeclaredField(propertyName); // only declared fields, please

				if (Modifier.isTransient(f.getModifiers())) {
					// This exception is caught just below and rethrown with the property name
					// added, so callers always see one message format.
					throw new java.lang.NoSuchFieldException("Transient field cannot be in control file");
				} else if (Modifier.isStatic(f.getModifiers())) {
					throw new java.lang.NoSuchFieldException("Static field cannot be in control file");
				}

			} catch (NoSuchFieldException ex) {
				// the property is in the file but has no usable field in the class
				String msg = propertyName
						+ " is a property with no corresponding field. ("
						+ ex.toString() + ")";
				throw new java.lang.NoSuchFieldException(msg);
			}
		}
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(accessibles[i]);
		}

		return returnValue;
	}

	/** Returns true if all fields have values or no non-transient fields
   */
	protected boolean checkThatAllFieldsHaveValues()
	throws UnspecifiedValueException, Exception {

		Class cls = getClass(); // get the conveying class
		Field[] fields = cls.getDeclaredFields();
		String fieldName = null;
		Object fieldObject = null;
		String outerClass = "this$0"; // java-created field

		for (int i = 0; i < fields.length; i++) {
			fieldName = fields[i].getName(); // get the name for the field
			// make sure field is not transient and not static
			if (!fieldName.equals(outerClass)
					&& !Modifier.isTransient(fields[i].getModifiers())
					&& !Modifier.isStatic(fields[i].getModifiers())) {
				// first, make the field accessible temporarily
				boolean accessible = fields[i].isAccessible(); // get field
				if (!accessible) {
					fields[i].setAccessible(true); // make field accessible
				}
				try {
					// Reads the live field value, not the property, so a value set after loading
					// counts here.
					fieldObject = fields[i].get(this);
				} catch (IllegalAccessException e) {
					String eMsg = "(Internal error) Access violation for field "
							+ fieldName;
					throw new Exception(eMsg);
				}
				// then, make the field inaccessible unless originally set that way
				if (!accessible) {
					fields[i].setAccessible(false);
				}

				if (fieldObject == null) {
					String errorString = "Field " + fieldName + " in "
							+ getClass().getName()
							+ " has no value and no control file can be created";
					throw new UnspecifiedValueException(errorString);
				}
			}
		}
		return true;
	}

	/*	MORE GENERAL STATIC/UTILS */

	private static String classNameToBaseName(String className) {
		StringTokenizer st = new StringTokenizer(className, ".");
		// The last dot-separated token is kept, so "com.ibm.Foo" gives "Foo".
		String baseName = new String();
		while (st.hasMoreTokens()) {
			baseName = st.nextToken();
		}
		return baseName;
	}

	/**
	 * Method for converting a class name to the default (properties file
	 * name)
	 * @param className a full path name of the class
	 * @return the properties name for the class (basename with ".properties"
	 * added to it)
	 */
	public static String classNameToPropertyFileName(String className) {

		StringBuffer pFile = new StringBuffer();
		// The result is the properties directory, then FS, then the basename with ".properties"
		// added. It never depends on a name passed to a constructor.
		pFile.append(SaLocation.getPropertiesDir());
		pFile.append(SaConstants.FS);
		// notice that this does NOT get the propertyFileName
		pFile.append(classNameToBaseName(className));
		pFile.append(".properties");
		return pFile.toString();
	}

	/*	PUBLIC METHODS (BUT NOT STATIC)	*/

	/**
	 * Checks for missing fields (if strict) and for undefined properties.
	 * @throws Exception 
	 * @throws SaDataFormatException 
	 */
	public boolean checkValues()
	throws MissingFieldException, java.lang.NoSuchFieldException, SaDataFormatException, Exception {

		boolean returnValue = true;

		if (isStrict()) {
			// In non-strict mode a field may lack a property and keeps its class value.
			returnValue &= checkForMissingFields();
		}
		
		// Undefined properties are rejected in both modes; only the missing-field check depends on
		// strictness.
		returnValue &= checkForUndefinedProps();

		

		return returnValue;
	}

	private String toDescription() {
		StringBuffer sb = new StringBuffer();
		Class cls = getClass(); // get the conveying class
		Field[] fields = cls.getDeclaredFields();
		boolean accessible = true;
		// An IllegalAccessException ends the listing, and the fields gathered so far are returned.
		try {
			for (int i = 0; i < fields.length; i++) {
				// make sure field is not transient and not static
				if (!Modifier.isTransient(fields[i].getModifiers())
						&& !Modifier.isStatic(fields[i].getModifiers())) {
					// first, make the field accessible temporarily
					accessible = fields[i].isAccessible(); // get field
					if (!accessible) {
						fields[i].setAccessible(true); // make field accessible
					}
					// get the field description
					if (fields[i].get(this) != null)
						sb.append(NL + fields[i].getName() + " = "
								+ fields[i].get(this).toString());
					// then, make the field inaccessible unless originally set that way
					if (!accessible) {
						fields[i].setAccessible(false);
					}

				}
			}
		} catch (IllegalAccessException iae) {
		}
		return sb.toString();
	}

	public String toString() {
		return toDescription();
	}

	/** 
	 * Writes properties to the default file, propertyFileName
	 * */
	public void createFile()
	throws UnspecifiedValueException, IOException, Exception {

		createFile(getPropertyFileName());
	}

	/**  Create a properties file from all of the fields in the variable.
	 * Fails if any field has no value.
	 * @param fileName the file name to create the file in
	 */
	public void createFile(String fileName)
	throws UnspecifiedValueException, IOException, Exception {
		// The argument is tested, not the stored name, so a NOT_PERSISTED file can still be
		// written to an explicit other path.
		if (!isPersisted(fileName)) {
			throw new IllegalStateException(
					"Control file was specified as not persisted");
		}

		Class cls = getClass(); // get the conveying class
		Field[] fields = cls.getDeclaredFields();
		String fieldName = null;
		String fieldValue = null;
		String outerClass = "this$0"; // java-created field

		// This check runs before any property is changed or the file is opened, so a field without
		// a value leaves both the properties and the existing file unchanged.
		checkThatAllFieldsHaveValues(); // this will throw and keep the file from being created
		for (int i = 0; i < fields.length; i++) {
			// make sure field is not transient and not static
			if (!Modifier.isTransient(fields[i].getModifiers())
					&& !Modifier.isStatic(fields[i].getModifiers())) {
				fieldName = fields[i].getName();
				if (!outerClass.equals(fieldName)) {
					// first, make the field accessible temporarily
					boolean accessible = (fields[i].isAccessible()); // get field
					if (!accessible) {
						fields[i].setAccessible(true); // make field accessible
					}
					try {
						fieldValue = fields[i].get(this).toString();
						// set a property with the field's value
						this.setProperty(fieldName, fieldValue);
					} catch (NullPointerException e) {
						// Reached only if a field becomes null after the check above; the property
						// is then written as an empty string.
						this.setProperty(fieldName, "");
					}
					// then, make the field inaccessible unless originally set that way
					if (!accessible) {
						fields[i].setAccessible(false);
					}
				}

			}
		}

		// now write the file describing the properties
		FileOutputStream out = null;
		try {
			// Opening the stream truncates any existing file of that name before store writes the
			// new contents.
			out = new FileOutputStream(fileName);
			// store writes a date comment line ahead of the key=value lines, with no caller
			// comment because the argument is null.
			this.store(out, null);
		} catch (Exception e) {
			throw e;
		} finally {
			if (out != null)
				out.close();
		}
	}

	/** 
	 * Writes properties to the default file, propertyFileName
	 * */
	public void writeFile() throws IOException, Exception {

		writeFile(getPropertyFileName());
	}

	/**  Write a properties file from all of the fields in the variable
	 * (this ultimately used in a program when changing values is expected).
	 */

	public void writeFile(String fileName) throws IOException, Exception {
		// The same rule as createFile: only the NOT_PERSISTED marker is refused.
		if (!isPersisted(fileName)) {
			
			throw new IllegalStateException("Control file was specified as not persisted");
		}

		Class cls = getClass(); // get the conveying class
		Field[] fields = cls.getDeclaredFields();
		String fieldName = null;
		String fieldValue = null;
		String outerClass = "this$0"; // java-created field

		for (int i = 0; i < fields.length; i++) {
			// make sure field is not transient and not static
			if (!Modifier.isTransient(fields[i].getModifiers())
					&& !Modifier.isStatic(fields[i].getModifiers())) {
				fieldName = fields[i].getName();
				// ...but first, make the field accessible temporarily
				boolean accessible = fields[i].isAccessible(); // get field
				if (!accessible) {
					fields[i].setAccessible(true); // make field accessible
				}
				// Unlike createFile, there is no value check first; a null field makes toString
				// throw a NullPointerException before the file is opened.
				if (!outerClass.equals(fieldName)) {
					try {
						fieldValue = fields[i].get(this).toString();
					} catch (IllegalAccessException e) {
						String msg = "(Internal error) Access violation in writeFile for field "
								+ fieldName;
						throw new Exception(msg);
					}
					// set a property with the field's value
					setProperty(fieldName, fieldValue);
					// then, make the field inaccessible unless originally set that way
					if (!accessible) {
						fields[i].setAccessible(false);
					}
				}
			}
		}

		// now write the file describing the properties
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			store(out, null);
		} catch (Exception e) {
			throw e;
		} finally {
			if (out != null)
				out.close();
		}
	}

	/**
	 * Checks to see that a field is one of the supported types (String or
	 * one of the wrapper classes).
	 */
	private boolean checkForSupportedType(Field field) {
		// get type for the field
		Class type = field.getType();
		// verify that it is a supported type
		if (type == java.lang.String.class)
			return true;
		if (type == java.lang.Integer.class)
			return true;
		if (type == java.lang.Boolean.class)
			return true;
		if (type == java.lang.Character.class)
			return true;
		if (type == java.lang.Byte.class)
			return true;
		if (type == java.lang.Short.class)
			return true;
		if (type == java.lang.Long.class)
			return true;
		if (type == java.lang.Float.class)
			return true;
		if (type == java.lang.Double.class)
			return true;

		return false;
	}

	/** Allows users of this to set a field's value to a given string, 
	 * setting up its signature by its type class name.*/
	public void setField(String fieldName, String valueToSetString)
	throws InvalidFieldException, java.lang.NoSuchFieldException, Exception {
		// A null value throws a NullPointerException here. After trimming, an empty string makes
		// charAt(0) throw for a Character field.
		valueToSetString = valueToSetString.trim();
		Class cClass = this.getClass();

		Field f = cClass.getDeclaredField(fieldName);
		if (Modifier.isTransient(f.getModifiers())
				|| Modifier.isStatic(f.getModifiers())) {
			throw new InvalidFieldException(
					"Can't assign to transient or static field from setField method");
		}
		
		boolean accessible = f.isAccessible(); 
		if (!accessible) {
			f.setAccessible(true);
		}
		
		Class fClass = null;
		
		try {
			fClass = f.getType(); // get field type
			Class[] parameterTypes;
			Object[] parameters;
			// Character is the only supported type built from a char; every other supported type
			// is built through its String constructor.
			if (java.lang.Character.class == fClass) {
				Class[] cParameterTypes = { char.class };
				parameterTypes = cParameterTypes;
				// Character has no String constructor, so pass the first char instead
				Object[] cParameters = { new Character(valueToSetString.charAt(0)) };
				parameters = cParameters;
			} else {
				Class[] sParameterTypes = { String.class }; // first parameter legend
				parameterTypes = sParameterTypes;
				Object[] sParameters = { valueToSetString };
				parameters = sParameters;
			}

			// For example, an Integer field given "42" calls new Integer("42"). Given "abc", the
			// constructor throws NumberFormatException, which reaches the
			// InvocationTargetException branch below. A Boolean field given anything other than
			// "true" (ignoring case) becomes false without any error.
			Constructor fCtor = fClass.getConstructor(parameterTypes);
			// ...and make the instance by assigning it to the field object
			Object fieldValue = fCtor.newInstance(parameters);
			// finally, set the field for the class...
			f.set(this, fieldValue);
		}
		catch (NoSuchMethodException e) {
			String NoSuchMethodExceptionMsg = "(internal error) No appropriate constructor for class "
					+ fClass.getName();
			throw new Exception(NoSuchMethodExceptionMsg);
		} catch (IllegalAccessException e) {
			String IllegalAccessExceptionMsg = "(internal error) Attempted to instantiate class "
					+ fClass.getName()
					+ " for field "
					+ fieldName
					+ " using an inaccessible constructor";
			throw new Exception(IllegalAccessExceptionMsg);
		} catch (IllegalArgumentException e) {
			String IllegalArgumentExceptionMsg = "(internal error) Illegal arguments passed to constructor for "
					+ fClass.getName() + ", field " + fieldName;
			throw new Exception(IllegalArgumentExceptionMsg);
		} catch (InstantiationException e) {
			String InstantiationExceptionMsg = "(internal error) Attempted to instantiate abstract class or interface for class "
					+ fClass.getName() + " for field " + fieldName;
			throw new Exception(InstantiationExceptionMsg);
		} catch (InvocationTargetException e) {
			String InvocationTargetExceptionMsg = "(internal error) An exception was thrown by a parameter constructor for field "
					+ fieldName + " while loading a property file.";
			throw new Exception(InvocationTargetExceptionMsg);
		}
		
		// make the field inaccessible again unless originally set that way
		if (!accessible) {
			f.setAccessible(false);
		}
	}

	/** Set internal variable values from the properties.  For every declared
	 * non transient/static field that has a property of the same name, the
	 * field is set to the property's value, overriding any value assigned
	 * in the class.
	 * 
	 * @throws Exception if a field has an unsupported type or can not be set
	 */
	public void setValuesByFields() throws Exception {
		Class cls = getClass(); // get the conveying class
		Field[] fields = cls.getDeclaredFields();
		String fieldName = null;
		String outerClass = "this$0"; // java-created field

		for (int i = 0; i < fields.length; i++) {
			fieldName = fields[i].getName();
			// make sure field is not transient and not static and not the "this" object
			if (!Modifier.isTransient(fields[i].getModifiers())
					&& !Modifier.isStatic(fields[i].getModifiers())
					&& !fieldName.equals(outerClass)) {

				// ...but first, make the field accessible temporarily
				boolean accessible = fields[i].isAccessible();
				if (!accessible) {
					fields[i].setAccessible(true);
				}

				// The type check covers every eligible field, even one without a property, so a
				// single unsupported field type makes loading fail.
				if (!checkForSupportedType(fields[i])) {
					String msg = "Unsupported type for field " + fieldName
							+ " in class " + getClass().getName();
					throw new Exception(msg);
				}

				// A field with no matching property keeps its current value; it is not cleared.
				if (getProperty(fieldName) != null) {
					setField(fieldName, getProperty(fieldName));
				}

				// unless originally cleared, clear the field after processing
				if (!accessible) {
					fields[i].setAccessible(false);
				}
			}
		}
	}

	/** Set internal variable values.  For every property, the public field of
	 * the same name is set to the property's value unless the field is
	 * transient or static.
	 * 
	 * @throws NoSuchFieldException if a property has no public field
	 */
	public void setValuesByProperties() throws java.lang.NoSuchFieldException, Exception {
		Class cls = getClass(); // get the conveying class
		Field f = null;
		boolean accessible = true;
		String propertyName = null;
		String fieldName = null;

		Enumeration en = propertyNames();
		while (en.hasMoreElements()) {
			propertyName = (String) en.nextElement();
			// getField finds only public fields, including inherited ones. A property with no
			// public field ends the method with NoSuchFieldException, and properties processed
			// before it have already been applied.
			f = cls.getField(propertyName);

			//  get the corresponding field
			fieldName = f.getName();
			// make sure field is not transient and not static
			if (!Modifier.isTransient(f.getModifiers())
					&& !Modifier.isStatic(f.getModifiers())) {
				// ...but first, make the field accessible temporarily
				accessible = f.isAccessible();
				if (!accessible) {
					f.setAccessible(true);
				}

				if (!checkForSupportedType(f)) {
					String msg = "Unsupported type for field " + fieldName
							+ " in class " + getClass().getName();
					throw new Exception(msg);
				}

				setField(fieldName, getProperty(propertyName));

				// unless originally cleared, clear the field after processing
				if (!accessible) {
					f.setAccessible(false);
				}
			}
		}
	}
	
	/**
	 * Debugging method for listing the declared fields that have properties
	 */
	public void listFields(PrintStream ps) {
		Class cls = getClass(); // get the conveying class
		Field[] fields = cls.getDeclaredFields();
		String fieldName = null;
		boolean accessible = true;
		String outerClass = "this$0"; // java-created field

		for (int i = 0; i < fields.length; i++) {
			fieldName = fields[i].getName();
			// make sure field is not transient and not static
			if (!Modifier.isTransient(fields[i].getModifiers())
					&& !Modifier.isStatic(fields[i].getModifiers())) {
				// ...but first, make the field accessible temporarily
				accessible = fields[i].isAccessible();
				if (!accessible) {
					fields[i].setAccessible(true);
				}

				if (getProperty(fieldName) != null) {
					// Applies only to the enclosing-instance reference, which never corresponds to
					// a property.
					if (fieldName.equals(outerClass)) {
						continue;
					}
					ps.println("\t" + fieldName);
				}

				// unless originally cleared, clear the field after processing
				if (!accessible) {
					fields[i].setAccessible(false);
				}
			}
		}
	}

	/**
	 * Debugging method for listing all of the properties
	 */
	public void listProperties(PrintStream ps) {
		Enumeration e = propertyNames();
		while (e.hasMoreElements()) {
			String propertyName = (String) e.nextElement();
			ps.println("\t" + propertyName);
		}
	}

	/*	GETTERS (and some SETTERS) */

	/**
	 * @return the name of the properties file
	 */
	public String getPropertyFileName() {
		return propertyFileName;
	}

	/** @param propertyFileName	set the name of the property file */
	private void setPropertyFileName(String propertyFileName) {
		this.propertyFileName = propertyFileName;
	}

	/** @return	whether or not every field needs a property */
	public boolean isStrict() {
		return strict;
	}

	/** @param	strict set whether or not properties need to be set */
	private void setStrict(boolean strict) {
		this.strict = strict;
	}

	/**
	 * Reports only whether the stored name is the NOT_PERSISTED marker; it does not check whether
	 * the file exists.
	 */
	public boolean isPersisted() {
		return isPersisted(getPropertyFileName());
	}

	private final static boolean isPersisted(String propertyFileName) {
		// The constant is placed first so that a null name counts as persisted instead of
		// throwing.
		return (!NOT_PERSISTED.equals(propertyFileName));
	}

}
