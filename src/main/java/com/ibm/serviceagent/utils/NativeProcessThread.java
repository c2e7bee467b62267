package com.ibm.serviceagent.utils;

import java.io.File;

/**
 *
 * <p>
 * Executes a program in a separate process.  The following program execution options
 * are supported:
 * <ul>
 *   <li>command:  executes commands directly or using a command-shell
 *   pseudo-terminal interface (<em>e.g.</em> <code>/bin/sh</code>, <code>cmd.exe</code>)</li>
 *   <li>args:  executes command with arguments, with argument 0 (zero) representing the
 *   command to run and subsequent arguments representing the command arguments passed</li>
 * </ul>
 * </p>
 *
 * <p>
 * The thread collects output from the running program and makes it available to the
 * caller via the methods {@link #getStdOutput() getStdOutput()} and
 * {@link #getStdError() getStdError()}.  The program's output and exit code are
 * available while the thread is running, with the exit code returning -1 until
 * the program has finished running.  The methods {@link #getStdOutput() getStdOutput()},
 * {@link #getStdError() getStdError()}, and {@link #getReturnCode() getReturnCode()}
 * provide the last known value 
 * returned by the running process.
 * </p>
 *
 */
public class NativeProcessThread extends Thread
{
    /* 
     * process executing in separate thread
     */
    private Process process = null;
    
    /* 
     * return code from process
     */
    private int exitCode = -1;
    
    /* 
     * output collected from stdout
     */
    private StreamCollectorThread stdOut = null;
    
    /* 
     * output collected from stderr
     */
    private StreamCollectorThread stdErr = null;
    
    /* 
     * error object created (exception) by running process, if any
     */
    private Throwable execError = null;
    
    /*
     * command-line  representation of the command
     */
    private String cmdLine;
    
    /*
     * command passed to command-shell interpreter
     */
    private String command;
    
    /*
     * array of arguments passed directly to program
     */
    private String[] commandArgs;
    
    /*
     * command-line shell interpreter (null if command[] used)
     */
    private String cmdShell;
    
    /*
     * flag indicating whether or not the console output should be
     * saved and returned to the caller
     */
    private boolean collectOutput;
    
    /*
     * environment variables set for the process, null results in
     * the process inheriting the current environment
     */
    private String envVars[];
    
    /*
     * optional working directory to run the process in
     */
    private File workingDir;
    
    
    /**
     * run command directly (execute entire command-line as one token string), tell
     * the execution thread not to save console output
     * @param command  the command to run
     */
    public NativeProcessThread(String command)
    {
        this(command, null, false, null);
    }    
    
    /**
     * run command in an interpreter (<em>i.e.</em> /bin/sh, cmd.exe), tell
     * the execution thread not to save console output, and use inherited
     * environment
     * @param command  the command to run
     * @param cmdShell  fully qualified path to shell to run command with/in
     */
    public NativeProcessThread(String command, String cmdShell)
    {
        this(command, cmdShell, false, null);
    }

    /**
     * run command directly (execute entire command-line as one token string), use
     * inherited environment 
     * @param command  the command to run
     * @param colOut  flag indicating whether or not to save console output from
     * running program
     */
    public NativeProcessThread(String command, boolean colOut)
    {
        this(command, null, colOut, null);
    }
    
    /**
     * run command in an interpreter (<em>i.e.</em> /bin/sh, cmd.exe), and use inherited
     * environment
     * @param command  the command line to run
     * @param cmdShell  fully qualified path to shell to run command with/in
     * @param colOut  flag indicating whether or not to save console output from
     * running program
     */
    public NativeProcessThread(String command, String cmdShell, boolean colOut)
    {
        this(command, cmdShell, colOut, null);
    }

    /** 
     * Creates a listener thread for the specified process.
     * @param command  the command line to run
     * @param cmdShell  fully qualified path to shell to run command with/in
     * @param colOut  flag indicating whether or not to save console output from
     * running program
     * @param envVars  environment variables to set in
     * the process's environment (inherits environment if <code>null</code>)
     */
    public NativeProcessThread(String command, String cmdShell, boolean colOut, 
                                                               String[] envVars)
    {
        this.command = command;
        this.cmdShell = cmdShell;
        // getCmdLine() reads command, cmdShell and commandArgs, so it must run after command and
        // cmdShell are assigned. commandArgs stays null here, so the command-string branch is
        // taken.
        this.cmdLine = getCmdLine();
        this.collectOutput = colOut;
        this.envVars = envVars;
    }
 
    /**
     * run command directly (execute entire command-line as stored in commandArgs[]), tell
     * the execution thread not to save console output, and use inherited
     * environment 
     * @param commandArgs  the command arguments to run (commandArgs[0] is command)
     */
    public NativeProcessThread(String[] commandArgs)
    {
        this(commandArgs, null, false, null);
    }    
    
    /**
     * run command in an interpreter (<em>i.e.</em> /bin/sh, cmd.exe), tell
     * the execution thread not to save console output, and use inherited
     * environment
     * @param commandArgs  the command arguments to run
     * @param cmdShell  fully qualified path to shell to run command with/in
     */
    public NativeProcessThread(String[] commandArgs, String cmdShell)
    {
        this(commandArgs, cmdShell, false, null);
    }

    /**
     * run command directly (execute entire command as stored in commandArgs[]), use
     * inherited environment
     * @param commandArgs  the command arguments to run (commandArgs[0] is command)
     * @param colOut  flag indicating whether or not to save console output from
     * running program
     */
    public NativeProcessThread(String[] commandArgs, boolean colOut)
    {
        this(commandArgs, null, colOut, null);
    }
    
    /**
     * run command in an interpreter (<em>i.e.</em> /bin/sh, cmd.exe), 
     * @param commandArgs  the command arguments to run
     * @param cmdShell  fully qualified path to shell to run command with/in
     * @param colOut  flag indicating whether or not to save console output from
     * running program
     */
    public NativeProcessThread(String[] commandArgs, String cmdShell, boolean colOut)
    {
        this(commandArgs, cmdShell, colOut, null);
    }
    
    /** 
     * Creates a listener thread for the specified process.
     * @param commandArgs  the command arguments to run
     * @param cmdShell  fully qualified path to shell to run command with/in
     * @param colOut  flag indicating whether or not to save console output from
     * running program
     * @param envVars  environment variables to set in
     * the process's environment (inherits environment if <code>null</code>)
     */
    public NativeProcessThread(String[] commandArgs, String cmdShell, boolean colOut, 
                                                                      String[] envVars)
    {
        this.commandArgs = commandArgs;
        this.cmdShell = cmdShell;
        this.envVars = envVars;
        // Runs after commandArgs and cmdShell are assigned; a null commandArgs array makes
        // getCmdLine() throw NullPointerException on its length.
        this.cmdLine = getCmdLine();
        this.collectOutput = colOut;
    }
    
    
    /**
     * Executes process and waits for completion.
     */
    public void run()
    {
        
        try
        {
            if (cmdShell != null)
            {
                // A null command means an array constructor was used. The String constructors
                // leave commandArgs null, and the array constructors leave command null.
                if (command == null)
                {
                    // Shell and its switch come first. Example: shell "/bin/sh" with args {"ls",
                    // "-l"} gives {"/bin/sh", "-c", "ls", "-l"}, length 2 + 2.
                    String cmd[] = new String[commandArgs.length+2];
                    
                    cmd[0] = cmdShell;
                    cmd[1] = getCmdPrefix();

                    for (int i = 0; i < commandArgs.length; i++)
                    {
                        cmd[i+2] = commandArgs[i];
                    }

                    // A null envVars inherits this JVM's environment, and a null workingDir uses
                    // the JVM's current directory.
                    process = Runtime.getRuntime().exec(cmd, envVars, workingDir);
                }
                else
                {
                    // The whole command string is passed as one argument, so the shell does the
                    // word splitting, quoting, pipes and redirection.
                    process = Runtime.getRuntime().exec(new String[] {
                                                                      cmdShell, 
                                                                      getCmdPrefix(),
                                                                      command
                                                       }, envVars, workingDir);
                }
               
            }
            else
            {
                if (command != null)
                {
                    // exec(String) splits the command on whitespace only, so a quoted argument
                    // containing spaces is not kept as one token.
                    process = Runtime.getRuntime().exec(command, envVars, workingDir);
                }
                else
                {
                    process = Runtime.getRuntime().exec(commandArgs, envVars, workingDir);
                }
            }
            
            //start up the listener threads to collect the process' output
            stdOut = new StreamCollectorThread(process.getInputStream(), collectOutput, "STDOUT");
            stdErr = new StreamCollectorThread(process.getErrorStream(), collectOutput, "STDERR");

            // Both streams are drained on their own threads before waitFor(); otherwise a program
            // that fills an unread pipe buffer blocks, and waitFor() never returns.
            stdOut.start();
            stdErr.start();

            //wait for the running process to complete, and get the exit code
            process.waitFor();
            // exitCode stays -1 until this point. It also stays -1 when exec or waitFor throws, so
            // callers must check getExecError() to tell the cases apart.
            exitCode = process.exitValue();
        }
        catch (Throwable th)
        {
            // Every failure is recorded here instead of propagating. This includes an IOException
            // from exec when the program cannot be started, and an InterruptedException when
            // terminate() interrupts this thread.
            th.printStackTrace();
            execError = th;
        }
    }
    
    /**
     * Returns the command-line representation of the command passed to the
     * constructor for display or logging purposes.
     */
    private String getCmdLine()
    {
        // Built once in the constructor, only for toString(). run() builds the real argument array
        // separately, so a change to one branch must be mirrored in the other.
        String cmdLine = "";

        if (cmdShell != null)
        {
            if (command == null)
            {
                String cmd[] = new String[commandArgs.length+2];

                cmd[0] = cmdShell;
                cmd[1] = getCmdPrefix();

                for (int i = 0; i < commandArgs.length; i++)
                {
                    cmd[i+2] = commandArgs[i];
                }

                cmdLine = getCmdLine(cmd);
            }
            else
            {
                // Parts are joined with single spaces and nothing is quoted, so this text need not
                // reproduce the exact arguments.
                cmdLine = new StringBuffer().append(cmdShell).append(" ") 
                                            .append(getCmdPrefix()).append(" ")
                                            .append(command).toString();
            }
           
        }
        else
        {
            if (command != null)
            {
                cmdLine = command;
            }
            else
            {
                cmdLine = getCmdLine(commandArgs);
            }
        }
        
        return cmdLine;
    }
    
    
    /**
     * Returns the program's output, if any, sent to stdout as a String object, or <code>null</code> if no value exists.
     */
    public String getStdOutput()
    {
        // stdOut is null until run() has started the process, and it stays null if exec failed. In
        // both cases this returns null.
        if (stdOut != null)
        {
            try
            {
                // Only waits once this thread has ended, when the collector may still be reading
                // the last buffered output. The wait is capped at 1000 ms, so the result can be
                // partial. While the process runs, whatever has been collected so far is returned
                // without waiting.
                if (!this.isAlive() && stdOut.isAlive())
                {
                    //give the process some time to shutdown
                    stdOut.join(1000);
                }
            }
            catch (InterruptedException ie)
            {
            }
            
            return stdOut.getOutput();
        }
        
        return null;
    }
    
    /**
     * Returns the program's output, if any, sent to stderr as a String object, or <code>null</code> if no value exists.
     */
    public String getStdError()
    {
        if (stdErr != null)
        {
            try
            {
                // Same rule as getStdOutput(): wait up to 1000 ms only after the process has
                // finished.
                if (!this.isAlive() && stdErr.isAlive())
                {
                    //give the process some time to shutdown
                    stdErr.join(1000);
                }
            }
            catch (InterruptedException ie)
            {
            }
            
            return stdErr.getOutput();
        }
        
        return null;
    }
   
    
    /**
     * Returns the operating system specific controlling parameters for the command-shell.
     */
    private String getCmdPrefix()
    {
        String OSName = System.getProperty("os.name");
        String arg = "-c";
        
        // Any os.name containing "WINDOWS", in any case, gets "/C" for cmd.exe; every other OS
        // gets "-c". Example: "Windows Server" gives "/C", "Linux" gives "-c".
        if (OSName.toUpperCase().indexOf("WINDOWS") != -1)
        {
            arg = "/C";
        }
        
        return arg;
    }
    
    /**
     * Returns the return value of the executed command or -1 if the command is still executing. Use
     * {@link #join() join()} to wait for the command to finish
     */
    public int getReturnCode()
    {
        return exitCode;
    }
    
    /**
     * Returns the exception raised as a result of running the process.  If no exception occurred
     * <code>null</code> is returned.  Use {@link #join() join()} or {@link #isAlive() isAlive()} to
     * continue processing only once the thread has completed
     */
    public Throwable getExecError()
    {
        return execError;
    }
    
    /**
     * Shuts down the running process and its output listener threads.
     */
    public void terminate()
    {
        // If run() has not yet created the process, nothing is destroyed and the collectors are
        // still null, so the call returns at once.
        if (process != null)
        {
            process.destroy();
            
            // The sleep is fixed, not a wait for exit, so terminate() always blocks the caller for
            // about five seconds once a process exists.
            try
            {
                //give the process some time to shutdown
                Thread.sleep(5000);
            }
            catch (Exception ex)
            {
            }
            
            //if there was an error in running destroy, interrupt execution thread
            //so that hopefully the caller doesn't block indefinitely
            if (this.isAlive())
            {
                // Interrupting this thread makes waitFor() throw InterruptedException, which run()
                // stores in execError, leaving exitCode at -1.
                this.interrupt();
            }
        }
        
        //get any remaining output from the process then shut down the
        //stdout listener thread
        if (stdOut != null && stdOut.isAlive())
        {
            try
            {
                //give process some time to shutdown (half a second)
                stdOut.join(500);

                if (stdOut.isAlive())
                {
                    stdOut.interrupt();
                }
            }
            catch (Exception ex)
            {
            }
        }
        
        if (stdErr != null && stdErr.isAlive())
        {
            try
            {
                //give process some time to shutdown (half a second)
                stdErr.join(500);

                if (stdErr.isAlive())
                {
                    stdErr.interrupt();
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Sets the working directory for the process.
     */
    public void setWorkingDir(File dir)
    {
        // run() reads this only when calling exec, so it must be set before start() to have any
        // effect.
        workingDir = dir;
    }
    
    /**
     * Gets the working directory for the process.
     */
    public File getWorkingDir()
    {
        return workingDir;
    }
    
    /** 
     * Returns a terse String representation of the command management thread
     */ 
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append(new StringBuffer().append("Command: ").append(cmdLine)
                                             .append("\n").toString());

        // isAlive() is also false before start(), so an unstarted thread reports "Terminated" with
        // exit code -1.
        if (this.isAlive())
        {
            sb.append("Status: Active\n");
        }
        else
        {
            sb.append("Status: Terminated\n");

            sb.append(new StringBuffer().append("Exit Code: ").append(exitCode)
                                                 .append("\n").toString());
            // A non-zero exit without an exception prints only the exit code. Output is listed
            // only for an exec failure or a zero exit.
            if (exitCode != 0)
            {
                if (execError != null)
                {
                    sb.append(new StringBuffer().append("Error: ")
                            .append(execError.toString()).append("\n").toString());

                    if (stdErr != null)
                    {
                        sb.append(new StringBuffer().append("stdErr: ")
                                .append(stdErr.getOutput()).append("\n").toString());
                    }

                    if (stdOut != null)
                    {
                        sb.append(new StringBuffer().append("stdOut: ")
                                .append(stdOut.getOutput()).append("\n").toString());
                    }
                }
            }
            else
            {
                if (stdOut != null)
                {
                    sb.append(
                      new StringBuffer().append("stdOut: ")
                              .append(stdOut.getOutput()).append("\n").toString());
                }
            }
        }

        return sb.toString();
    }
        
    /**
     * Returns a space separated String representation of the given command arguments.
     * @param command  the command line arguments
     */
    private String getCmdLine(String[] command)
    {
        StringBuffer sb = new StringBuffer();
        
        for (int i = 0; i < command.length; i++)
        {
            // No separator before the first element and none at the end; an empty array yields an
            // empty string.
            if (i == 0)
            {
                sb.append(command[i]);
            }
            else
            {
                sb.append(new StringBuffer().append(" ")
                                                  .append(command[i]).toString());
            }
        }

        return sb.toString();
    }
}
