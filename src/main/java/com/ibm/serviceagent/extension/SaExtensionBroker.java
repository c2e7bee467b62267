/*
 * Gives static access to one shared ExtensionBroker, which is created lazily on the first call to
 * getInstance and used by every other method here. The broker class is named by the system
 * property "mpsa.extensionbroker" and defaults to ExtensionBroker itself. The id-based helpers
 * first resolve an extension point id and return an empty array or list, or null, when that id is
 * unknown. The ranked helpers treat the first element of getExtensions as highest ranked and the
 * last as lowest ranked. printOn writes the extension points sorted by id, then all extensions in
 * broker order.
 */
package com.ibm.serviceagent.extension;

import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Static class that manages the service agent extensions.
 */
public class SaExtensionBroker {
   /**
    * Returns the copyright.
    */
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/**
	 * The broker that every static method delegates to; it is set once in getInstance and not
	 * cleared anywhere here.
	 */
	private static ExtensionBroker instance;

	/**
	 * @see com.ibm.serviceagent.extension.ExtensionBroker#install()
    * @throws IOException 
	 */
	public static void install() throws IOException {
		// Installs from the plugins directory that SaLocation reports.
		install( new File( SaLocation.getPluginsDir() ) );
	}

	/**
	 * @see com.ibm.serviceagent.extension.ExtensionBroker#install(File)
    * @throws IOException 
	 */
	public static void install( File dir ) throws IOException {
		getInstance().install( dir );
	}

	/**
	 * @see com.ibm.serviceagent.extension.ExtensionBroker#getExtensions()
	 */
	public static Extension[] getExtensions() {
		return getInstance().getExtensions();
	}

	/**
	 * @see com.ibm.serviceagent.extension.ExtensionBroker#getExtensions(ExtensionPoint)
	 */
	public static Extension[] getExtensions( ExtensionPoint extensionPoint ) {
		return getInstance().getExtensions( extensionPoint );
	}

    /**
     * An unknown id gives an empty array rather than null, so callers can loop over the result
     * without a check.
     */
    public static Extension[] getExtensions( String extensionPointId ) {
        ExtensionPoint point = getExtensionPoint( extensionPointId );
        if ( point == null ) {
            return new Extension[0];
        }
        return getExtensions( point );
    }

	/**
	 * @see ExtensionBroker#getExtension(String)
	 */
	public static Extension getExtension(String extensionId) {
		return getInstance().getExtension(extensionId);
	}
	
	/**
	 * @see com.ibm.serviceagent.extension.ExtensionBroker#getExtensionPoints()
	 */
	public static ExtensionPoint[] getExtensionPoints() {
		return getInstance().getExtensionPoints();
	}

	/**
	 * @see com.ibm.serviceagent.extension.ExtensionBroker#getExtensionPoint(String)
	 */
	public static ExtensionPoint getExtensionPoint( String extensionPointId ) {
		return getInstance().getExtensionPoint( extensionPointId );
	}

	public static Object getExtensionInstance( String extensionId )
	{
		Extension ext = getExtension( extensionId );

		// Null when no extension has that id; otherwise the extension supplies the instance.
		return (ext==null)?null:ext.getInstance();
	}

	public static Object getHighestRankedExtensionInstance( ExtensionPoint extensionPoint )
	{
		Object obj = null;

        Extension exts[] = getExtensions( extensionPoint );

		// An extension point with no extensions yields null; otherwise element 0 is taken as the
		// highest ranked.
		if( exts.length > 0 ) {
            obj = exts[0].getInstance();
        }

		return obj;
	}

	public static Object getLowestRankedExtensionInstance( ExtensionPoint extensionPoint )
	{
		Object obj = null;
        Extension exts[] = getExtensions( extensionPoint );
		if( exts.length > 0 ) {
            // With exactly one extension this returns that extension's instance, the same one the
            // highest-ranked call gives.
            obj = exts[exts.length-1].getInstance();
        }
		return obj;
	}

	public static List getExtensionInstances( ExtensionPoint extensionPoint )
	{
		// The list keeps the order of getExtensions, with one entry per extension.
		List c = new ArrayList();
		Extension[] extensions = getExtensions(extensionPoint);

		for( int i=0; i < extensions.length; i++ ) {
			c.add( extensions[i].getInstance() );
        }

		return c;
	}

	public static List getExtensionInstances( String extensionPointId )
	{
		ExtensionPoint extPoint = getExtensionPoint( extensionPointId );
        if ( extPoint == null ) {
            // A fresh empty list for an unknown id, so callers may add to it.
            return new ArrayList();
        }
		return getExtensionInstances( extPoint );
	}

	public static Object getHighestRankedExtensionInstance( String extensionPointId )
	{
		ExtensionPoint extPoint = getExtensionPoint( extensionPointId );
        if ( extPoint == null ) {
            return null;
        }
		return getHighestRankedExtensionInstance( extPoint );
	}

	public static Object getLowestRankedExtensionInstance( String extensionPointId )
	{
		ExtensionPoint extPoint = getExtensionPoint( extensionPointId );
        if ( extPoint == null ) {
            return null;
        }
		return getLowestRankedExtensionInstance( extPoint );
	}

    /**
     * Convenience
     */
    public static ExtensionPoint getExtensionPoint( Extension extension ) {
        // Returns null when the extension's point id is not registered.
        String id = extension.getExtensionPointId();
        return getExtensionPoint( id );
    }

	/**
	 * @see com.ibm.serviceagent.extension.ExtensionBroker#loadClass( String )
	 */
	public static Class loadClass( String name ) throws ClassNotFoundException {
		return getInstance().loadClass( name );
	}


	/**
	 * Prints the extension broker information onto the given print stream.
	 * @param ps a print stream. A use <code>new PrintStream( outs, true )</code>
	 * to wrap the output stream <code>outs</code>.
	 */
	public static void printOn( PrintStream ps ) {
		// Autoflush is on, so each println reaches the stream at once.
		PrintWriter out = new PrintWriter( ps, true );
		printOn( out );
	}

	/**
	 * Prints the extension broker information onto the given print writer.
	 * @param out print writer to write output.
	 */
	public static void printOn( PrintWriter out ) {
		// print Extension Point information 
		List points = Arrays.asList( getExtensionPoints() );
		// sort them 
		Collections.sort( points, new Comparator() {

			// Orders points by the natural String order of their ids, so "a.b" sorts before "a.c";
			// Collections.sort works on the fixed-size Arrays.asList view because it only sets
			// elements.
			public int compare( Object a, Object b ) {
				String ia, ib;
				ia = ((ExtensionPoint)a).getExtensionPointId();
				ib = ((ExtensionPoint)b).getExtensionPointId();
				return ia.compareTo( ib );
			} 
		});
		out.println( "***\tExtension points: (" + points.size()
				   + " extension points)" );
		Iterator i = points.iterator();
		while( i.hasNext() ) {
			out.println( "\t" + i.next() );
		}

		out.println();
		// print Extension information 
		Extension[] extensions = getExtensions();
		out.println( "***\tExtensions: (" + extensions.length + " extensions)" );
		for ( int k = 0; k < extensions.length; k++ ) {
			out.println( "\t" + extensions[k] );
		}
   	}

	/**
	 * Synchronized so that concurrent first calls create only one broker.
	 */
	private static synchronized ExtensionBroker getInstance() {
        String defaultBrokerClass = "com.ibm.serviceagent.extension.ExtensionBroker";

        // The property value, when set, replaces the default class name; computing the default
        // caches the Class in extensionBrokerClass, and a missing default class throws
        // NoClassDefFoundError.
        if ( instance == null ) {
            // Get the name of the extension broker class to use as an instance
            String cn = System.getProperty( "mpsa.extensionbroker",
											((extensionBrokerClass == null) ?
											(extensionBrokerClass =
											 classForName(defaultBrokerClass)) : 
											extensionBrokerClass).getName() );

			try {
				// newInstance needs an accessible no-argument constructor, and the cast fails if
				// the class is not an ExtensionBroker. When an exception is thrown, instance stays
				// null and the next call tries again.
				instance = (ExtensionBroker) Class.forName( cn ).newInstance();
			} catch ( ClassNotFoundException e ) {
				throw new RuntimeException( "Extension broker class \"" + cn + "\" not found!", e );
			} catch ( InstantiationException e ) {
				throw new RuntimeException( "Extension broker class \"" + cn + "\" could not be instantiated!", e );
			} catch ( IllegalAccessException e ) {
				throw new RuntimeException( "Extension broker class \"" + cn + "\" could not be accessed!", e );
			}
		}
		return instance;
    }


	/**
	 *  Performs a {@link Class#forName(String)} in an unchecked environment.
	 *  @throws NoClassDefFoundError if the target class is not found and propegate
	 *  the exception message from the {@link ClassNotFoundException}.
	 */
	static Class classForName(String name) {
	    // The unchecked error carries the ClassNotFoundException message so that callers need no
	    // try block.
	    try { return Class.forName(name); }
	    catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
	private static Logger logger = Logger.getLogger("SaExtensionBroker");

	static final long serialVersionUID = 10000L;

	/**
	 * Holds the default broker Class after its first lookup.
	 */
	static Class extensionBrokerClass;
}
