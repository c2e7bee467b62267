/*
 * Holds the outcome of one command run: exit code, standard output, standard error and any
 * Throwable raised while running it. getOutput and toString merge the two streams into one text.
 */
package com.ibm.serviceagent.utils;

/**
 * represents the execution result of a Command
 */
public class CmdExecResult {
    private int exitCode;
    private String stdOut;
    private String stdErr;
    private Throwable error;
    
    
    public CmdExecResult(int exitCode, String stdOut, String stdErr, Throwable error) {
        this.exitCode = exitCode;
        this.stdOut = stdOut;
        this.stdErr = stdErr;
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
    
    public void setError(Throwable error) {
        this.error = error;
    }

    public int getExitCode() {
        return exitCode;
    }
    
    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }
    
    /**
     * Error Stream
     * @return
     */
    public String getStdErr() {
        return stdErr;
    }

	public void setStdErr(String stdErr) {
	    this.stdErr = stdErr;
	}
    
    /**
     * Output Stream
     * @return
     */
    public String getStdOut() {
        return stdOut;
    }

	public void setStdOut(String stdOut) {
	    this.stdOut = stdOut;
	}	
	
	/**
	 * Each stream is trimmed, and stdout comes before stderr with no separator. A null stream is
	 * skipped, so both null gives "". For example, " ok\n" and "warn " give "okwarn".
	 */
	public String getOutput() {
		StringBuffer cmdOut = new StringBuffer();
		String out = getStdOut();
		if ( out != null  ){
		    cmdOut.append(out.trim() );
		}
		out = getStdErr();
		if ( out != null ) {
		    cmdOut.append(out.trim());
		}
		return cmdOut.toString();
	}

	/**
	 *@return a string representation of the CommandExecResult
	 */
	public String toString(){
		// The Output section uses getOutput, so stderr is merged into it. The Error line appears
		// only when a Throwable was recorded.
		StringBuffer sb = new StringBuffer();
		sb.append("Exit Code: " + getExitCode() + "\n");
		sb.append("Output:\n" + getOutput() + "\n");
		if ( error != null) {
		    sb.append("Error: " + error + "\n");
		}
		return sb.toString();
	}
}
