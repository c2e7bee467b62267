package com.ibm.serviceagent.scheduler;

import java.io.Serializable;

public class CommandStateData implements Serializable {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	// command name. used as command identifier.
	private String name;

	// waiting time of the command
	private long waitTime;

	// creation time of an instance of CommandStateData, compared by
	// isOlderThan
	private long timestamp;

	//  if true then command is paused.
	private boolean paused;

	// commands schedule.
	private CommandSchedule schedule;

	private long lastExecutionTime;
	private long nextScheduledExecutionTime;

	/**
	 * Constructor creating CommandStateData with given name.
	 */
	CommandStateData(String name) {
		this.name = name;
		timestamp = System.currentTimeMillis();
	}

	/**
	 * Constructor creating CommandStateData with given name and waitTime
	 */
	CommandStateData(String name, long waitTime) {
		this.name = name;
		this.waitTime = waitTime;
		timestamp = System.currentTimeMillis();
	}

	/**
	 * Constructor creating CommandStateData with given schedule and waitTime
	 */
	CommandStateData(CommandSchedule schedule, long waitTime) {
		this.name = schedule.getName();
		this.schedule = schedule;
		this.waitTime = waitTime;
		timestamp = System.currentTimeMillis();
	}

	/**
	 * Constructor creating CommandStateData with given name, waitTime and
	 * pause flag.
	 */
	CommandStateData(String name, long waitTime, boolean paused) {
		this.name = name;
		this.waitTime = waitTime;
		this.paused = paused;
		timestamp = System.currentTimeMillis();
	}

	boolean isOlderThan(long time) {
		// This is inclusive: an instance created exactly at the given time counts as older.
		return timestamp <= time;
	}


	//////////////////////////////////////
	// Get & Set methods
	//////////////////////////////////////

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	long getWaitTime() {
		return waitTime;
	}

	void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}

	long getTimestamp() {
		return timestamp;
	}

	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/*
	 * Sets paused flag.
	 */
	void setPause(boolean pause) {
		paused = pause;
	}

	/*
	 * Returns true if command should be paused.
	 */
	boolean isPaused() {
		return paused;
	}


	CommandSchedule getSchedule() {
		return schedule;
	}

	void setSchedule(CommandSchedule sched) {
		schedule = sched;
	}

	/**
	 * Returns time of last execution of command.
	 */
	public long getLastExecutionTime() {
		return lastExecutionTime;
	}

	void setLastExecutionTime(long lastExecutionTime) {
		this.lastExecutionTime = lastExecutionTime;
	}

	/**
	 * Returns time of next scheduled execution of command.
	 */
	public long getNextScheduledExecutionTime() {
		return nextScheduledExecutionTime;
	}

	void setNextScheduledExecutionTime(long nextScheduledExecutionTime) {
		this.nextScheduledExecutionTime = nextScheduledExecutionTime;
	}
  
  static final  long serialVersionUID = 10000L;
}
