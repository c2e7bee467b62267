/*
 * Holds one symptom's threshold settings as plain fields with getters and setters; nothing here
 * validates or links the values.
 */
package com.ibm.serviceagent.errors;

/**
 * The threshold of one symptom, read from one section of Threshold.sections
 * by ThresholdManager. The section name is the symptom id.
 */
public class Threshold {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	private String symptomId;
	private long expiration;
	private long interval;
	private int frequency;
	private int severity;
	private String caption;
	/**
	 * Stays false until setActive(true) is called, so a threshold counts as inactive unless it is
	 * set.
	 */
	private boolean active;

	public String getSymptomId() {
		return symptomId;
	}

	public void setSymptomId(String symptomId) {
		this.symptomId = symptomId;
	}

	public long getExpiration() {
		return expiration;
	}

	public void setExpiration(long expiration) {
		this.expiration = expiration;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public int getFrequency() {
		return frequency;
	}

	/**
	 * Unboxes the Integer, so a null argument throws NullPointerException instead of leaving the
	 * frequency at 0.
	 */
	public void setFrequency(Integer frequency) {
		this.frequency = frequency.intValue();
	}

	public int getSeverity() {
		return severity;
	}

	/**
	 * Unboxes the same way as setFrequency, so null is not accepted here either.
	 */
	public void setSeverity(Integer severity) {
		this.severity = severity.intValue();
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
