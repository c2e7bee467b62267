/*
 * Runs external commands and returns either their trimmed standard output or their exit code. Each
 * child stream gets its own StreamCollectorThread, started before waitFor, so collection runs
 * while the process runs.
 */
package com.ibm.serviceagent.utils;

public class ExecNative {

	public static String getCommandOutput(String[] command) throws Exception {
		Process process = Runtime.getRuntime().exec(command);
		StreamCollectorThread stdErr = new StreamCollectorThread(process.getErrorStream());
		StreamCollectorThread stdOut = new StreamCollectorThread(process.getInputStream());
		stdErr.start();
		stdOut.start();
		int exitCode = process.waitFor();
		// Any non-zero exit raises an exception naming the joined command line; collected stderr
		// is not included.
		if ( exitCode != 0 ) {
			throw new Exception("Cannot execute '" + getCmdLine(command) +"'");
		}
		String output = stdOut.getOutput();
		return (output != null)? output.trim(): null; 
	}
	
	/** Returns exit code of the command */
	public static int getCommandExitCode(String[] command) throws Exception {
		Process process = Runtime.getRuntime().exec(command);
		StreamCollectorThread stdErr = new StreamCollectorThread(process.getErrorStream());
		StreamCollectorThread stdOut = new StreamCollectorThread(process.getInputStream());
		stdErr.start();
		stdOut.start();
		// Returns the raw exit code and discards the collected output.
		return process.waitFor();
	}
	
	/**
	 * Joins the elements with single spaces, so {"ls","-l"} becomes "ls -l" and an empty array
	 * gives "".
	 */
	public static String getCmdLine(String[] command) {
		StringBuffer sb = new StringBuffer();
		for ( int i=0; i<command.length; i++ ) {
			if ( i == 0 ) {
				sb.append(command[i]);
			} else {
				sb.append(" "+command[i]);
			}
		}
		return sb.toString();
	}
}
