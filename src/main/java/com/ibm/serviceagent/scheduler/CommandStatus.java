package com.ibm.serviceagent.scheduler;

import com.ibm.serviceagent.utils.SaConstants;

import java.io.Serializable;
import java.util.Date;

/**
 * Used to transfer current command status outside of Scheduler.
 */
public class CommandStatus implements Serializable, Cloneable {
	private static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 2004.";


	// current state of command
	// (10 - paused, 20 - executing, 30 - scheduled, 40 - finished)
	private int state;

	// command is active => it is not paused
	private boolean active;

	// the command schedule
	private CommandSchedule schedule;

	// last change time of an instance of CommandStatus
	private long time;

	/**
	 * Contructs CommandStatus for inactive command with undefined state
	 */
	public CommandStatus(CommandSchedule cmdSchedule) {
		// State 0 falls into the "undefined" case, but toString prints "inactive" because active
		// is false.
		this(cmdSchedule,
			SchedulerConstants.STATE_INACTIVE,
		    false,
			System.currentTimeMillis());
	}

	/**
	 * Constructs CommandStatus for active command with given state
	 */
	public CommandStatus(CommandSchedule cmdSchedule, int state) {
		this(cmdSchedule, state, true, System.currentTimeMillis());
	}

	/**
	 * Constructs CommandStatus for command with given state and activity.
	 * Time is current system time
	 */
	public CommandStatus(CommandSchedule cmdSchedule, int state, boolean active) {
		this(cmdSchedule, state, active, System.currentTimeMillis());
	}
	
	/**
	 * Constructs CommandStatus for command with given state, activity and 
	 * time.
	 */
	public CommandStatus(CommandSchedule schedule, int state,
		    boolean active, long time) {
		this.schedule = schedule;
		this.state = state;
		this.active = active;
		this.time = time;
	}


	/**
	 * Returns descriptive text representation of this object
	 */
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(new Date(time).toString() + " : " + schedule.toString());
		strBuffer.append(SaConstants.NL + "State: ");
		// The state is printed only for active statuses; any inactive status shows as "inactive"
		// whatever its state.
		if (active) {
			switch(state) {
				case SchedulerConstants.STATE_ACTIVE_EXECUTING:
					strBuffer.append("executing");
					break;
				case SchedulerConstants.STATE_ACTIVE_SCHEDULED:
					strBuffer.append("scheduled");
					break;
				case SchedulerConstants.STATE_ACTIVE_PAUSED:
					strBuffer.append("paused");
					break;
				case SchedulerConstants.STATE_FINISHED:
					strBuffer.append("finished");
					break;
				default:
					strBuffer.append("undefined");
			}
		} else {
			strBuffer.append(" inactive");
		}
		return strBuffer.toString();
	}

	/**
	 * Creates copy of this class instance
	 */
	public Object clone() {
		CommandStatus copy;
		try {
			copy = (CommandStatus)super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new InternalError("Can't clone CommandStatus");
		}
		// The schedule is deep-copied so the clone does not share the mutable schedule.
		copy.schedule = (CommandSchedule)schedule.clone();
		return copy;
	}


	public CommandSchedule getSchedule() {
		return schedule;
	}

	public boolean isActive() {
		return active;
	}

	public long getTime() {
		return time;
	}

	public int getState() {
		return state;
	}
  
  static final  long serialVersionUID = 10000L;
}
