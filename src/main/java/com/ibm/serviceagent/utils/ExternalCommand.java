package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.scheduler.ScheduledCommand;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * <pre>
 *   This class allows external OS command to be executed in a runtime environment.
 * ExternalCommand stores the stdout, sterr and exit code of the external command.
 *
 * The ExternalCommand class can be used for periodic processes where it is desired
 * to have the stdout, stderr and the exit code returned to a file for later lookup.
 *
 * An API is provided for getting the stdout and stderr back as byte arrays.
 * The file usage is still supported but no longer required.
 * To not return stdout and stderr to file, use the single argument constructor
 * 
 *
 * ========================================================
 * NOTE:
 *        Sometimes the execution of the external command could hang, it is up to
 * the user thread to call the destroy method of the ExternalCommand class
 * to end the process.
 * ========================================================
 * </pre>
 */
public class ExternalCommand extends ScheduledCommand implements SaConstants {

	private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

	private String command;
	private String stdoutFile;
	private String stderrFile;
	private boolean returnStdioFiles;

	/**
	 * <pre>
	 * 	A no arg constructor provided as part of the contract for the ScheduledCommand class
	 * </pre>
	 */
    public ExternalCommand() {}

    
	/**
	 * <pre>
	 * 	Class constructor 
	 * </pre>
	 * 
	 * @param exCommand
	 *            An String containing an external OS command.
	 * @throws IllegalArgumentException
	 *             when command is null
     * @throws IOException 
     *             when a temp file could not be created
	 */
    public ExternalCommand(String exCommand) throws IllegalArgumentException, IOException {
    	// The temporary files are created by createName before init runs, so they exist and are
    	// empty; init's validation then passes because they are writable.
    	this(exCommand, createName(tempFilePrefix, ".out"), createName(tempFilePrefix, ".err"));
        // Cleared after delegation because init always sets returnStdioFiles to true; with false,
        // execute keeps output only as byte arrays.
        returnStdioFiles = false;
    }
    
	/**
	 * <pre>
	 * 	Class constructor 
	 * </pre>
	 * 
	 * @param exCommand
	 *            An String containing an external OS command.
	 * @param exStdoutFile
	 *            An String containing a file name in which the process will
	 *            write the stdout.
	 * @param exStderrFile
	 *            An String containing a file name in which the process will
	 *            write the stderr.
	 * @throws IllegalArgumentException
	 *             when command is null
	 */
	public ExternalCommand(String exCommand, String exStdoutFile, String exStderrFile) throws IllegalArgumentException {
		HashMap args = new HashMap();
		args.put("command", exCommand);
		args.put("stdoutFile", exStdoutFile);
		args.put("stderrFile", exStderrFile);
		init(args);
	}

	/**
	 * Also called through the no-arg constructor contract, so it repeats the null and path checks
	 * for every entry point. exitCode starts at -1 until execute finishes.
	 */
	public void init(HashMap args) throws IllegalArgumentException {

		String cmd = (String) args.get("command");
		String stdout = (String) args.get("stdoutFile");
		String stderr = (String) args.get("stderrFile");
		
		if (cmd == null) {
			throw new IllegalArgumentException("command parameter to ExternalCommand is null");
		}
		
        try {
            validateFile("stdout", stdout);
            validateFile("stderr", stderr);
        }
        catch (Exception e) {
            // Any failure from validateFile, including an IOException, is rethrown as
            // IllegalArgumentException, so callers see one exception type.
            throw new IllegalArgumentException("Cannot validate stdio  file" + e);
        }
        
        // stdout and stderr must be unique
        if (stdout.equals(stderr)) {
            throw new IllegalArgumentException("stdout parameter equals stderr pararmeter, this is not allowed");
        }
        
		command = cmd;
        stdoutFile = stdout;
        stderrFile = stderr;
        exitCode = -1;
        returnStdioFiles = true;
        
	}

	private static String createName(String prefix, String suffix) throws IOException {
		File tempDir = new File(SaLocation.getTempDir());
		// File.createTempFile creates the file on disk, so each call reserves a unique name and
		// leaves an empty file behind.
		return tempDir + FS + File.createTempFile(prefix, suffix, tempDir).getName();
	}

    private void validateFile(String msgToken, String chkFile) throws IllegalArgumentException, IOException {
        if (chkFile == null) {
            throw new IllegalArgumentException(msgToken + " argument is null.");
        }
        File tempFile = new File(chkFile); 
        if (!tempFile.isAbsolute()) {
			throw new IllegalArgumentException(msgToken + " argument does not contain an absolute path. " + chkFile);
		}
        // The path is absolute here, so getParent is non-null except for a filesystem root.
        File parentDirectory = new File(tempFile.getParent());
        if (!parentDirectory.exists()) {
            throw new IllegalArgumentException(msgToken + " argument, parent direcotry does not exist." + chkFile);
        }
        // A file that does not exist yet is accepted; it is created later when output is written.
        if (tempFile.exists()) {
            if (!tempFile.canWrite()) {
                throw new IllegalArgumentException(msgToken + " argument is not writeable file." + chkFile); 
            }
        }
    }
		
		
    /**
     * <pre>
     *   Executes an external OS process. Monitors the streams output by the process
     * and keeps stdout and stderr as byte arrays; when file output is enabled, writes
     * stdout to the stdout file and stderr to the stderr file. After execution is
     * complete stores the exit code for later lookup. 
     *   Atempts to close all open resources openned during the execution of the meothod
     * in a finally block.
     * </pre>
     */
    public void execute() throws Exception {
   
        // The following two objects are used to monitor the streams produced by
        // the process and redirect the output of the streams from the process
        // to a ByteArrayOutputStream object
        RedirectStream stdOut = null;
        RedirectStream stdErr = null;
        ByteArrayOutputStream baosOut = new ByteArrayOutputStream();
        ByteArrayOutputStream baosErr = new ByteArrayOutputStream();
        
        try {
        	// Run the command
	        process = Runtime.getRuntime().exec(command);
	        
	        // Now handle the processes standard out stream, create a Thread
	        stdOut = new RedirectStream(this, process.getInputStream(), baosOut);
	        
	        // Both streams are drained on their own threads before waitFor, because a process can
	        // block once a pipe buffer fills.
	        stdOut.start();
	        
	        // now handle the processes standard error stream
	        stdErr = new RedirectStream(this, process.getErrorStream(), baosErr);
	        stdErr.start();
	        
	        // wait for the exit code
	        exitCode = process.waitFor();
	        stdOut.join();
	        stdErr.join();
	        
	        // waitFor returns when the process exits, not when the reader threads finish, so both
	        // reader threads are joined first and these arrays hold all of the output.
	        setStdoutResult(baosOut.toByteArray());
	        setStderrResult(baosErr.toByteArray());
	        
        	// The byte arrays are set either way; the files are written only when the
        	// three-argument constructor or init set this flag.
        	if (returnStdioFiles) {
		        // Write stdout to file
		        toOutputFile(baosOut, stdoutFile);
		
		        // Write stderr to file
		        toOutputFile(baosErr, stderrFile);
        	}
	        
	    } finally {
	        try { if (baosOut != null) baosOut.close(); } catch (Exception e) {}
	        try { if (baosErr != null) baosErr.close(); } catch (Exception e) {}
	    }
    }
    
  
    public void toOutputFile(ByteArrayOutputStream baos, String inFile) throws IOException {
        PrintStream ps = null;
        try {
            ps = new PrintStream(new FileOutputStream(inFile));
            // baos.toString decodes with the platform charset and print re-encodes it, so the file
            // holds text rather than the exact bytes.
            ps.print(baos.toString());
        } catch (IOException e) {
            throw e;
        } finally {
            if (ps != null) {
                ps.flush();
                ps.close();
            }
        }
    }

    /**
     * <pre>
     * 	This method ends the external process and is implemented so that 
     * any process which hangs can be ended.
     * </pre>
     */
    public void destroy() {
		// Null until execute has started a process.
		if (process != null) {
			process.destroy();
		}
	}

    /**
     * 
     * <pre>
     * Inner class used to monitor streams from an ExternalProcess and write output to an output stream.
     * </pre>
     * 
     */
    static class RedirectStream extends Thread {

        private InputStream is;
        private OutputStream os;
        private final ExternalCommand owner;

        /**
         * Constructs a RedirectStream thread
         * 
         * @param owner the ExternalCommand that started the process
         * @param is an InputStream containing output from a process
         * @param os an OutputStream which will contain output from the InputStream java.io.InputStream.
         */
        RedirectStream(ExternalCommand owner, InputStream is, OutputStream os) throws IllegalArgumentException {
        	this.owner = owner;
            if (is == null) {
                throw new IllegalArgumentException("Redirect problem1");
            }
            if (os == null) {
                throw new IllegalArgumentException("Redirect problem2");
            }
            this.is = is;
            this.os = os;
        }

        /**
         * <pre>
         * Reads the input stream line by line and writes each line
         * to the output stream.
         * </pre>
         */
        public void run() {
            String line = null;
            // Lines are rewritten with println, so line endings become the platform separator, and
            // a missing final newline is added.
            PrintWriter pw = new PrintWriter(os);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            try {
                if (pw != null) {
					while ((line = br.readLine()) != null) {
						pw.println(line);
					}
					pw.flush();
				}
            } catch (IOException e) {
                if (pw != null) {
					// The failure text is written into the captured output, so it shows up in the
					// stdout or stderr result instead of being thrown.
					pw.println("Stream redirection failed: " + e);
				}

            } finally {
                 if (pw != null) {
					// Closing the PrintWriter also closes the ByteArrayOutputStream, which has no
					// effect on the bytes it holds.
					pw.close();
				}
            }
        }

    }

    /** Prefix for the temporary stdout and stderr files. */
    private static String tempFilePrefix = "ExternalCommand";

    /** the "command" process. */
    private Process process = null;
    
    /** the exit condition for the process. */
    private int exitCode;
    
    private byte[] stdoutResult;
    private byte[] stderrResult;
    
    public int getExitCode() {
        return exitCode;
    }

	public byte[] getStdoutResult() {
		return stdoutResult;
	}

	public void setStdoutResult(byte[] stdoutResult) {
		this.stdoutResult = stdoutResult;
	}

	public byte[] getStderrResult() {
		return stderrResult;
	}

	public void setStderrResult(byte[] stderrResult) {
		this.stderrResult = stderrResult;
	}
	
}
