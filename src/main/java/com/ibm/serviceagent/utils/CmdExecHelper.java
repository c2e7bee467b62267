/*
 * Runs an external command on a NativeProcessThread, waits up to a timeout in milliseconds, and
 * packs the exit code, output streams and any Throwable into a CmdExecResult. execute never
 * throws: it records every failure, including a timeout, in the result. The overloads without a
 * timeout use DEFAULT_CMD_EXEC_TIMEOUT. execCommand and getCommandOutput turn a recorded error
 * into an Exception and otherwise return the exit code or the merged output.
 */
package com.ibm.serviceagent.utils;

public class CmdExecHelper {
    /**
     * Public and not final, so a change here affects every overload that takes no timeout.
     */
    public static long DEFAULT_CMD_EXEC_TIMEOUT = 30000; //30 seconds
    
    public static String getCommandOutput(String cmd) throws Exception{
        return getCommandOutput(new String[] {cmd});
    }
    
    public static String getCommandOutput(String[] cmd) throws Exception {
		return getCommandOutput(cmd, DEFAULT_CMD_EXEC_TIMEOUT);
    }
    
    public static int execCommand(String[] cmd)throws Exception {
        return execCommand(cmd, DEFAULT_CMD_EXEC_TIMEOUT);
    }

    /**
     * @param timeout in millisecond
     */
    public static int execCommand(String[] cmd, long timeout)throws Exception {
        CmdExecResult result = execute(cmd, false, timeout);
        Throwable th = result.getError();
        if (th != null) {
            // The recorded Throwable becomes the cause, so the caller sees an Exception whose
            // cause is the real failure.
            throw new Exception(th);
        }
        return result.getExitCode();
    }
    
    /**
     * @param timeout in millisecond
     */
    public static String getCommandOutput(String[] cmd, long timeout) throws Exception {
        CmdExecResult result = execute(cmd, true, timeout);
        Throwable th = result.getError();
        if (th != null) {
            throw new Exception(th);
        }
        return result.getOutput();
    }
    
	public static CmdExecResult execute(String[] cmd, boolean colOutput, long timeout) {
	    int exitCode = -1;
	    Throwable error = null;
	    NativeProcessThread exec = null;
	    String stdOut = null;
	    String stdErr = null;
	    
	    try {
	        exec = new NativeProcessThread(cmd, colOutput);
	        long start = System.currentTimeMillis();
	        exec.start();
	        // join waits at most timeout ms. With a timeout of 0, Thread.join waits until the
	        // thread ends.
	        exec.join(timeout);
			long end = System.currentTimeMillis();
			exitCode = exec.getReturnCode();
			long execTime = end - start;
			stdOut = exec.getStdOutput();
			stdErr = exec.getStdError();
			
			// A timeout is recorded only when the return code is -1 and the elapsed time reached
			// the timeout. For example, with a 30000 ms timeout and 30002 ms elapsed, this throws.
			// A -1 that came back sooner is returned without an error.
			if (exitCode == -1) {			    
			    if (execTime >= timeout) {
			        throw new Exception("command has not complete in the specified timeout (" + timeout + " ms)");
			    }

			}
		} catch (Throwable th) {
		    error = th;
		} finally {
		    if (exec != null) {
		    	// A thread still alive after the wait is terminated, whether it timed out or
		    	// failed.
		    	if ( exec.isAlive() ) {
		    		exec.terminate();
		    	}
		    }
		}
	    return new CmdExecResult(exitCode, stdOut, stdErr, error);
	}
}
