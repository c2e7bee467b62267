package com.ibm.serviceagent.egatherer;

import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * GathererExec invokes the egatherer scanner.
 */
public class GathererExec implements SaConstants {

    /** Copyright statement */
    private static final String COPYRIGHT =
            "(C) Copyright IBM Corp. 2004.";

    /** system property for gatherer scanner executable */
    public static final String GATHERER_EXEC_SYSPROP = "egatherer.exec";

    /** default gatherer scanner executable */
    public static final String GATHERER_DEFAULT_EXEC = "egather2";

    /** number of outstanding installDriver calls */
    static int refCount = 0;
    
    /** buffered output stream for gatherer exec */
    private ByteArrayOutputStream outputStream = new ByteArrayOutputStream( );    

    /** buffered error stream for gatherer errors */
    private ByteArrayOutputStream errorStream = new ByteArrayOutputStream( );

    /** arguments for gatherer scanner invocation */
    private static final String[] ARGS = { "-mpsa" };

    /** list probes egatherer command */
    private static final String LIST_PROBES = "list_probes";

    /** install driver egatherer command */
    private static final String INSTALL_DRIVER = "install_driver";

    /** remove driver egatherer command */
    private static final String REMOVE_DRIVER = "remove_driver";

    /** UTF-8 charset name */
    private static final String ENCODING_UTF8 = "UTF8";

    /** logger for this class */
    private static Logger logger = Logger.getLogger( "GathererExec" );


    /**
     * Install the gatherer scanner kernel module.
     * The driver is only installed on the first call.
     *
     * @exception IOException thrown by GathererExec.run method.
     */
    public void installDriver( ) throws IOException {
    	logger.finer("Installing driver driver: refcount=" + GathererExec.refCount);
    	synchronized(GathererExec.class){
    		// Only the first matching call installs the driver. The count is incremented even if
    		// run returns a nonzero exit code, but not if run throws.
    		if (GathererExec.refCount == 0){
                run( ARGS, INSTALL_DRIVER );
            }
    		// This count is shared by all instances because it is static. Every successful install
    		// must be matched by exactly one removeDriver.
    		GathererExec.refCount++;
    	}
    }
    
    /**
     * Remove the gatherer scanner kernel module once the last
     * installDriver call has been matched.
     *
     * @exception IOException declared for symmetry with installDriver.
     */
    public void removeDriver( ) throws IOException {
    	logger.finer("Removing driver: refcount=" + GathererExec.refCount);
    	synchronized(GathererExec.class){
    		// An unmatched removeDriver can drive the count below zero, and once it is negative
    		// the driver is never removed.
    		GathererExec.refCount--;
			if (GathererExec.refCount == 0) {
				try {
					// Removal failures are only logged, so this method never actually throws an
					// IOException.
					run( ARGS, REMOVE_DRIVER);
				} catch (IOException e){
					logger.warning("run remove_driver failed: "+e);
					//ignore exception; nothing we can do
				}
            }
    	}
    }
    
	/**
     * Get a list of gatherer probe ids that can
     * be used by service agent. This method
     * uses the GathererExec.run method.
     *
     * @return  an array of probes ids
     *
     * @exception IOException thrown by GathererExec.run method.
     */
    public String[] getAvailableProbes( ) throws IOException {

        // Call the probe listing function.
        synchronized ( this ) {
            // The lock is held on this instance because run reuses the shared output buffers.
            // Without it, concurrent callers would mix their output. The exit code is ignored.
            run( ARGS, LIST_PROBES );
            
            List l = getOutputAsStringCollection( );
            String[] ss = new String[ l.size( ) ];
            return ( String[] )l.toArray( ss );
        }
    }

    /**
     * Do a gatherer scan for a specific <code>probe</code> id.
     *
     * @param probe the (gatherer) probe id to acquire inventory for
     * @return  string representing the egatherer EXS (XML-like) content.
     *
     * @exception IOException thrown if there is an error
     *  running the gatherer scanner.
     */
    public String getInventoryForProbe( String probe ) throws IOException {

        logger.finer(
        new StringBuffer( )
                .append( "Acquire inventory for probe " )
                .append( "\"" ).append( probe ).append( "\"!" )
                .toString( ) );
        
        // Run the scan for the probe.
        synchronized ( this ) {
            // The output is returned whatever the exit code is. A failed scan can return partial
            // or empty text.
            run( ARGS, probe );
            return getOutputAsString( );
        }
    }

    /**
     * Call egatherer passing a string array as arguments, with
     * one additional argument. (egather2 -mpsa [probeId])
     *
     * @param args to pass to egatherer
     * @param probe the (gatherer) probe id to acquire inventory for
     * @return the exit code of the gatherer scanner
     * @exception IOException thrown if the gatherer scanner
     *  cannot be started.
     */
    private int run( String[] args, String probe ) throws IOException {


        // The executable name can be overridden by the egatherer.exec system property. It is
        // always resolved relative to the agent bin directory.
        String gexec = System.getProperty(
                GATHERER_EXEC_SYSPROP, GATHERER_DEFAULT_EXEC );

        List cmdl = new ArrayList( );

        // Gatherer exec is located in the agent bin directory
        cmdl.add( SaLocation.getBinDir( )
                + SaConstants.FS
                + gexec );

        for ( int i = 0; i < args.length; i++ )
            cmdl.add( args[ i ] );

        // A null probe adds no extra argument. The command is passed as an array, so no shell
        // parsing is applied.
        if ( probe != null )
            cmdl.add( probe );

        logger.finer(
                new StringBuffer( )
                .append( "Executing command line: " ).append( cmdl )
                .toString( ) );

        Process proc = Runtime.getRuntime( ).exec(
                ( String[] )cmdl.toArray( new String[ cmdl.size( ) ] ) );

        // Buffers are reset before each run so the output holds only this invocation's data.
        outputStream.reset( );
        StreamBuffer outputStreamBuffer = new StreamBuffer( this,
                proc.getInputStream( ), outputStream );
        outputStreamBuffer.start( );

        errorStream.reset( );
        StreamBuffer errorStreamBuffer = new StreamBuffer( this,
                proc.getErrorStream( ), errorStream );
        errorStreamBuffer.start( );        

        int rc = 0;
        try {
            rc = proc.waitFor( );
            // Both stdout and stderr are drained on separate threads and joined here, so a full
            // pipe cannot block the child process and the buffers are complete before they are
            // read.
            outputStreamBuffer.join( );
            errorStreamBuffer.join( );
        } catch ( InterruptedException e ) {
            // If interrupted, the method logs and returns rc 0, and the reader threads may not
            // have finished.
            logger.fine(
                    new StringBuffer( ) .append( "Interrupted while" )
                            .append( " waiting for " ).append( gexec )
                            .append( " to complete!" ).append( e )
                            .toString( ) );
        }

        logger.fine( new StringBuffer( ).append( gexec )
                .append( " complete, rc = " ).append( rc ).toString( ) );
        
        return rc;
    }

    /**
     * Given a ByteArrayOutputStream, return a String,
     * decoded as UTF-8.
     * 
     * @param stream output to be converted to a String
     * @return a String decoded as UTF-8
     */
    private String getOutputAsString( ByteArrayOutputStream stream ) {
        try {
            return stream.toString( ENCODING_UTF8 );
        } catch ( UnsupportedEncodingException e ) {
            logger.fine( "Unable to convert eGatherer UTF-8 output: " + e );
            // A decode failure is turned into an empty string instead of an exception.
            return "";
        }

    }

    /**
     * <code>getOutputAsString</code> returns the run method's
     * outputStream.
     *
     * @return a String decoded as UTF-8
     */
    private String getOutputAsString( ) {
        return getOutputAsString( outputStream );
    }

    /**
     * <code>getErrorsAsString</code> returns the output written
     * to error stream of an egatherer.
     *
     * @return a String decoded as UTF-8
     */
    private String getErrorsAsString( ) {
        return getOutputAsString( errorStream );      
    }

    /**
     * Given a ByteArrayOutputStream, return a List of its lines,
     * decoded as UTF-8.
     *
     * @param stream output to be converted to a List
     * @return a List of lines decoded as UTF-8
     */
    private List getOutputAsStringCollection( ByteArrayOutputStream stream ) {
        ArrayList output = new ArrayList( );
        try {
            BufferedReader r = new BufferedReader(
                    new InputStreamReader( new ByteArrayInputStream(
                            stream.toByteArray( ) ), ENCODING_UTF8 ) );
            String s = null;
            // readLine strips line terminators. Empty lines become empty entries in the list.
            while ( ( s = r.readLine( ) ) != null )
                output.add( s );            
        } catch ( UnsupportedEncodingException e ) {
            logger.fine( "Unable to convert eGatherer UTF-8 output: " + e );
        } catch ( IOException e ) {
           logger.fine( "Unable to read eGatherer output: " + e );
        }
        return output;
    }

    /**
     * <code>getOutputAsStringCollection</code> returns the run method's
     * outputStream.
     *
     * @return a List of lines decoded as UTF-8.
     */
    private List getOutputAsStringCollection( ) {
        return getOutputAsStringCollection( outputStream );
    }

    /**
     * <code>getErrorsAsStringCollection</code> returns the output written
     * to error stream of an egatherer.
     *
     * @return a List of lines decoded as UTF-8
     */
    private List getErrorsAsStringCollection( ) {
        return getOutputAsStringCollection( errorStream );
    }


    /**
     * StreamBuffer copies an input stream into an output stream
     */
    private static class StreamBuffer
            extends Thread {

        private InputStream inputStream;
        private OutputStream outputStream;
        private final GathererExec owner;

        StreamBuffer( GathererExec owner,
                InputStream inputStream, OutputStream outputStream ) {
            this.owner = owner;
            this.inputStream = inputStream;
            this.outputStream = outputStream;           
        }

        public void run( ) {
            int read;
            try {
                // Input is copied one byte at a time until end of stream. A read error stops the
                // copy and keeps whatever was already written.
                while ( ( read = inputStream.read( ) ) != -1 ) {                    
                    outputStream.write( read );                   
                }                
            } catch ( IOException e ) {
                GathererExec.logger.warning(
                        new StringBuffer( )
                        .append( "while reading " )
                        .append( e )
                        .toString( ) );
            }

        }        
    }

}
