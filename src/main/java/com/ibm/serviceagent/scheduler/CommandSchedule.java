package com.ibm.serviceagent.scheduler;

import com.ibm.serviceagent.utils.SaString;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class CommandSchedule implements Serializable, Cloneable {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	private String name;
	private String javaClass;
	private String category;
	private boolean runAtStartup;

	private long maxRunTime;
	private long runInterval = 0;

	private String runOnSubsystem;
	private long startupDelay;

	private String description;
	private boolean active;

	private String runTime;
	private ArrayList runTimeList;

	private int hangLimit; // kill count of the command

	private HashMap parameters;

	/**
	 * Create CommandSchedule with given name
	 */
	public CommandSchedule(String name) {
		this.name = name;

		runInterval = 0;
		category = "NONE";
		runTimeList = new ArrayList();

		active = true;
		description = "";

		runAtStartup = false;
		maxRunTime = 0;
		startupDelay = 0;
		hangLimit = 0;
		parameters = new HashMap();
	}

	/**
	 * verifies validity of the schedule. following checks are performed:
	 * 1. commandName is not null and is not trimmed empty.
	 * 2. javaClass is not null and is not trimmed empty.
	 * 3. At-least one of following 3 info is present:
	 * 		runInterval, runTime or runAtStartup
	 * 4. category is not null.
	 * 5. maxRuntime is not negative.
	 * 6. killCount is not negative.
	 * 7. startupDelay is not negative.
	 * 8. runOnSubsystem is present and each of its comma separated values
	 *    is DA, DF, DT or ALL.
	 * 
	 * @throws IllegalArgumentException if the schedule is not valid.
	 */ public void checkValidity() throws IllegalArgumentException {
		StringBuffer error = new StringBuffer("");
		
		if (name == null || name.trim().length() == 0) {
			error.append(" [Command name is missing]");
		}
		
		if (javaClass == null || javaClass.trim().length() == 0) {
			error.append(" [javaClass is missing]");
		}
		
		boolean runIntervalOk = (runInterval > 0);
		boolean runTimeOk = (runTimeList!=null) && (!runTimeList.isEmpty());
		// At least one way of running is required: a positive interval, one or more run times, or
		// startup.
		if (!(runIntervalOk || runTimeOk || runAtStartup)) {
			error.append(" [execMode is not valid]");
		}
		
		if (category == null) {
			error.append(" [category is missing]");
		}
		
		if (maxRunTime < 0) {
			error.append(" [maxRuntime can't be negative]");
		}
		
		if (hangLimit < 0) {
			error.append(" [killCount can't be negative]");
		}
		
		if (startupDelay < 0) {
			error.append(" [startupDelay can't be negative]");
		}
		if (runOnSubsystem != null) {
			ArrayList subSystems = SaString.csvToArrayList(runOnSubsystem);
			for (int i = 0; i < subSystems.size(); i++) {
				String subsystem = ((String)subSystems.get(i)).trim();
				// The check ignores case and surrounding spaces, and it appends one error for each
				// bad value, so a list like "DA, XX, YY" gives two messages.
				if (!(subsystem.equalsIgnoreCase("DA")
					|| subsystem.equalsIgnoreCase("DF")
					|| subsystem.equalsIgnoreCase("DT")
					|| subsystem.equalsIgnoreCase("ALL"))) {
					error.append(" [runOnSubsystem is not valid]");
				}
			}
		} else {
			error.append(" [runOnSubsystem is missing]");
		}
		
		// All errors are collected first, so one exception reports every problem.
		if (error.length()>0) {
			throw new IllegalArgumentException (
				"Following errors exist:" + error.toString());
		}
	}

	/**
	 * returns hashcode of this schedule.
	 */
	public int hashCode() {
		// Equality and hashing use only the name, so two schedules with the same name count as the
		// same command; name must not be null.
		return name.hashCode();
	}

	/**
	 * returns true of the given object is equal to this schedule.
	 */
	public boolean equals(Object obj) {
		// This cast throws ClassCastException for non-CommandSchedule arguments.
		if (name.equals(((CommandSchedule)obj).name))
			return true;
		else
			return false;
	}

	/**
	 * returns execution mode: 0 - run at startup only, 1 - run interval,
	 * 2 - run at given times.
	 */
	public int getExecutionMode () {
		// Interval takes priority over run times: if both are set, the mode is 1.
		if (runTimeList.isEmpty()  && runInterval == 0) {
			return 0;
		} else {
			if (runInterval == 0) {
				return 2;
			} else {
				return 1;
			}
		}
	}

	/**
	 * return string representation of this schedule.
	 */
	public String toString() {
		return "(name=" + name
				 + ", javaClass=" + javaClass
				 + ", category=" + category
				 + ", run_at_startup=" + runAtStartup
				 + ",startupDelay=" + startupDelay
				 + ",maxRunTime=" + maxRunTime
				 + ", killcount=" + hangLimit
				 + ", params: " + parameters
				 + " runTime=" + runTime
				 + " runInterval=" + runInterval
				 + " runOnSubsystem=" + runOnSubsystem
				 + " active= " + active
				 + ", description = " + description
				 + ")";
	}


	/**
	 * Creates a copy of this CommandSchedule instance
	 */
	public Object clone() {
		CommandSchedule copy;
		try {
			copy = (CommandSchedule)super.clone();
		} catch(CloneNotSupportedException ex) {
			throw new InternalError();
		}
		// The parameter map and the run-time list are copied so the clone can be changed
		// separately; the keys, values and Date elements inside them are shared.
		copy.parameters = (HashMap)parameters.clone();
		copy.runTimeList = (ArrayList)runTimeList.clone();
		return copy;
	}


	/**
	 * add parameter name,value pair to parameter list.
	 */
	public void addParameter(String token, Object val) {
		if (parameters == null) {
			parameters = new HashMap();
		}
		parameters.put(token, val);
	}


	/**
	 * parse a list of space delimited time string in the format 'HH:mm' and
	 * push the corresponding date object into runTimeList.
	 */
	public void setRunTimes (String time) {
		if (time == null) return;
		this.runTime = time;

		// Tokens are separated by whitespace; a token that does not parse is skipped silently.
		StringTokenizer st = new StringTokenizer (time);
		SimpleDateFormat sdf = new SimpleDateFormat ("HH:mm");

		GregorianCalendar now = new GregorianCalendar();
		now.setTime(new Date());

		while (st.hasMoreTokens()) {
			try {
				Calendar cal = new GregorianCalendar();
				cal.setTime (sdf.parse(st.nextToken()));
				// Only the hour and minute matter, so each time is moved onto today's date, e.g.
				// "07:30" becomes today at 07:30.
				cal.set (Calendar.YEAR, now.get(Calendar.YEAR));
				cal.set (Calendar.DATE,now.get(Calendar.DATE));
				cal.set (Calendar.MONTH,now.get(Calendar.MONTH));
				Date date = cal.getTime();

				// Duplicate times at the same hour and minute are kept only once.
				if (!isTimeSet(date)) {
					runTimeList.add (date);
				}
			}
			catch (ParseException pe) {
			}
		}
	}

	/**
	 * parse given single date object and extract out hours, minutes and push
	 * the corresponding date object into runTimeList.
	 */
	public void setRunTime (Date time) {
		if (time == null) return;

		Calendar cal = new GregorianCalendar();
		cal.setTime (time);
		GregorianCalendar now = new GregorianCalendar();
		cal.set (Calendar.YEAR, now.get(Calendar.YEAR));
		cal.set (Calendar.DATE,now.get(Calendar.DATE));
		cal.set (Calendar.MONTH,now.get(Calendar.MONTH));
		// Seconds are cleared so a Date of 07:30:45 is stored as 07:30:00; milliseconds are left
		// as they are.
		cal.set (Calendar.SECOND, 0);

		Date date = cal.getTime();
		if (!isTimeSet(date)) {
			runTimeList.add (date);
		}
	}


	//////////////////////////////////////
	// PRIVATE METHODS
	// //////////////////////////////////


	/**
	 * for checking whether command is already set to run at given time.
	 */
	private boolean isTimeSet (Date date) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		int hh = cal.get(Calendar.HOUR_OF_DAY);
		int mm = cal.get(Calendar.MINUTE);
		Calendar c = new GregorianCalendar();
		Iterator iterator = runTimeList.iterator();
		while (iterator.hasNext()) {
		    c.setTime ((Date)iterator.next());
		    // Only the hour and minute are compared; the date part is ignored.
		    if (c.get(Calendar.HOUR_OF_DAY) == hh && c.get(Calendar.MINUTE)==mm) {
		      return true;
		    }
		}
		return false;
	}



	//////////////////////////////
	// get methods
	//////////////////////////////

	public HashMap getParameters() {
		return parameters;
	}

	public int getHangLimit() {
		return hangLimit;
	}

	public void setHangLimit (int limit) {
		hangLimit = limit;
	}

	public long getStartupDelay() {
		return startupDelay;
	}

	public void setStartupDelay (long delay) {
		startupDelay = delay;
	}



	public String getName() {
		return name;
	}

	public String getJavaClass() {
		return javaClass;
	}

	public void setJavaClass (String javaClass) {
		this.javaClass = javaClass;
	}

	public long getMaxRunTime() {
		return maxRunTime;
	}
	public void setMaxRunTime (long time) {
		maxRunTime = time;
	}
	public boolean getRunAtStartup() {
		return runAtStartup;
	}

	public void setRunAtStartup (boolean runAtStartup) {
		this.runAtStartup = runAtStartup;
	}


	public String getDescription() {
		return description;
	}

	public void setDescription (String description) {
		this.description = description;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive (boolean active) {
		this.active = active;
	}

	public ArrayList getRunTimeList() {
		return runTimeList;
	}


	public String getCategory() {
		return category;
	}

	public void setCategory (String category) {
		this.category = category;
	}

	public long getRunInterval() {
		return runInterval;
	}

	public void setRunInterval (long runInterval) {
		this.runInterval = runInterval;
	}

	public String getRunOnSubsystem() {
		return runOnSubsystem;
	}

	public void setRunOnSubsystem (String runOnSubsystem) {
		this.runOnSubsystem = runOnSubsystem;
	}
  
  static final  long serialVersionUID = 10000L;
}
