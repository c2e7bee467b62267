/*
 * Writes a single Scheduler.sections section to a temporary file and reads it with DataReader
 * through readOne, which asserts that exactly one CommandSchedule results.
 */
package com.ibm.serviceagent.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Scheduler.sections values: time intervals, counts and yes/no flags, with their defaults.
 */
public class DataReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CommandSchedule readOne(String section) throws Exception {
		File f = tmp.newFile("Scheduler.sections");
		FileWriter w = new FileWriter(f);
		w.write(section);
		// Closed before DataReader opens the file, so the written text is flushed.
		w.close();
		DataReader reader = new DataReader(f.getAbsolutePath());
		assertEquals(1, reader.getCommandSchedules().size());
		return (CommandSchedule) reader.getCommandSchedules().get(0);
	}

	@Test
	public void valuesAreParsed() throws Exception {
		CommandSchedule s = readOne("[ HEARTBEAT ]\n"
				+ "javaClass = com.ibm.serviceagent.scheduler.commands.GenericCommand\n"
				+ "runStartup = yes\n"
				+ "runInterval = 1d 2h\n"
				+ "runMax = 30m\n"
				+ "runKillcount = 3\n"
				+ "active = no\n"
				+ "runOnSubsystem = DA, DT\n");
		assertTrue(s.getRunAtStartup());
		// 1d 2h is 26 hours: 26 × 3,600,000 = 93,600,000 ms.
		assertEquals(93600000L, s.getRunInterval());
		// 30m is 30 × 60,000 = 1,800,000 ms.
		assertEquals(1800000L, s.getMaxRunTime());
		assertEquals(3, s.getHangLimit());
		assertFalse(s.isActive());
	}

	@Test
	public void missingOrInvalidValuesGiveDefaults() throws Exception {
		CommandSchedule s = readOne("[ INVENTORY ]\n"
				+ "javaClass = com.ibm.serviceagent.scheduler.commands.Inventory\n"
				+ "runTime = 02:00\n"
				+ "runMax = soon\n"
				+ "runKillcount = many\n"
				+ "startupDelay = 5\n"
				+ "runOnSubsystem = ALL\n");
		assertFalse(s.getRunAtStartup());
		// No runInterval gives 0. The unparsable runMax "soon" and runKillcount "many", and the
		// unitless startupDelay 5, also give 0. A missing runStartup gives false and a missing
		// active gives true.
		assertEquals(0L, s.getRunInterval());
		assertEquals(0L, s.getMaxRunTime());
		assertEquals(0, s.getHangLimit());
		assertEquals(0L, s.getStartupDelay());
		assertTrue(s.isActive());
	}
}
