/*
 * Reads a sectioned control file once, in the constructor, and turns it into command schedules and
 * settings. A section named "settings" fills the settings map with three raw strings; every other
 * section becomes a CommandSchedule named after the section, built from its keywords and its
 * "parameter." entries. A schedule that fails checkValidity is logged and dropped, so only valid
 * schedules are kept. The static populateSchedule applies the same keywords and defaults to a
 * Properties object, so both sources give the same schedule fields. setFileSource only changes the
 * stored path; nothing reads the file again.
 */
package com.ibm.serviceagent.scheduler;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

//
// A DataReader is used to read in the information about command schedules
// from the configuration file.
//
public class DataReader implements SchedulerConstants {
  private static final String COPYRIGHT =
    "(C) Copyright IBM Corp. 2004.";

  /**
   * Holds only schedules that passed checkValidity, in the order getSectionNames returned their
   * sections.
   */
  private ArrayList commandSchedules;

  // settings is a collection of miscellaneous setting information.
  private HashMap settings;

  // source of the configuration file
  private String fileSource;

  //
	// constructor
	//
  public DataReader (String configFile) throws IOException {
    fileSource = configFile;
    // Created before the file is read because readSettings writes into this map while
    // readSectionedControlFile is still running.
    settings = new HashMap();
    readSectionedControlFile();
  }


  /**
   * Reads info from sectioned control file named fileSource and stores
   * valid command schedules and settings
   */
  private void readSectionedControlFile() throws IOException
	{
    commandSchedules = new ArrayList();
    SectionedControlFile scf =  new SectionedControlFile (fileSource);

    ArrayList sectionNames = scf.getSectionNames();
    Iterator i = sectionNames.iterator();
    while (i.hasNext()) {
      Section sec = scf.getSection((String)i.next());
      logger.finest("***Section: "  + sec);

      // The name is matched ignoring case, and such a section never becomes a schedule; if several
      // sections match, later ones overwrite the same three keys.
      if (sec.getSectionName().equalsIgnoreCase("settings")) {
				readSettings(sec);
      } else {
				CommandSchedule schedule = createSchedule(sec);
	
				logger.finest("***Schedule: "  + schedule);
				// checkValidity gathers every error into one IllegalArgumentException; catching it
				// here logs the schedule and skips it, so one bad section does not stop the rest
				// of the file.
				try {
					schedule.checkValidity();
					commandSchedules.add(schedule);
				} catch (Exception e) {
					logger.warning ("***Schedule: "  + schedule + SaConstants.NL 
						+ "will NOT be processed: " + e.getMessage());
				}
      }

    }
  }

  /**
   * Create the command schedule given by Section s.
   */
  private CommandSchedule createSchedule (Section s) {
    String name = s.getSectionName();
    CommandSchedule command = new CommandSchedule(name);
    String javaClass = getValue(s, "javaClass");
    command.setJavaClass(javaClass);

    String runAtStartup = getValue(s, "runStartup");
    command.setRunAtStartup(SaString.parseBooleanProperty(runAtStartup, false));
	long runInterval = SaString.parseTimeProperty(getValue(s, "runInterval"));
	command.setRunInterval(runInterval);
    // setRunTimes returns at once on null, so a missing runTime leaves the run time list empty;
    // tokens that do not parse as HH:mm are dropped without notice.
    command.setRunTimes(getValue(s, "runTime"));
    command.setMaxRunTime(SaString.parseTimeProperty(getValue(s, "runMax")));
    command.setCategory(getValue(s, "category", "NONE"));
    command.setDescription(getValue(s, "description", ""));
    command.setActive(SaString.parseBooleanProperty(getValue(s, "active"), true));
    // A missing runKillcount gives a hang limit of 0, which passes the non-negative check.
    command.setHangLimit(SaString.parseIntegerProperty(getValue(s, "runKillcount"), 0));
    command.setStartupDelay(SaString.parseTimeProperty((getValue(s, "startupDelay"))));
    command.setRunOnSubsystem(getValue(s, "runOnSubsystem"));

    readParameters (s, command);
    return command;
  }

  /**
   * Populate a command schedule from the given Properties.
   */
  public static CommandSchedule populateSchedule (CommandSchedule command, Properties props) {
	  String javaClass = (String)props.getProperty("javaClass");
	  command.setJavaClass(javaClass);

	  String runAtStartup = (String)props.getProperty("runStartup");
	  command.setRunAtStartup(SaString.parseBooleanProperty(runAtStartup, false));
	  long runInterval = SaString.parseTimeProperty((String)props.getProperty("runInterval"));
	  command.setRunInterval(runInterval);
	  command.setRunTimes((String)props.getProperty("runTime"));
	  command.setMaxRunTime(SaString.parseTimeProperty((String)props.getProperty("runMax")));
	  // The two-argument getProperty supplies the same defaults, "NONE" and "", that the section
	  // version gets from getValue with a default.
	  command.setCategory((String)props.getProperty("category", "NONE"));
	  command.setDescription((String)props.getProperty("description", ""));
	  command.setActive(SaString.parseBooleanProperty((String)props.getProperty("active"), true));
	  command.setHangLimit(SaString.parseIntegerProperty((String)props.getProperty("runKillcount"), 0));
	  command.setStartupDelay(SaString.parseTimeProperty((String)props.getProperty("startupDelay")));
	  command.setRunOnSubsystem((String)props.getProperty("runOnSubsystem"));

	  readParameters (props, command);
	  return command;
  }
  
  /**
   * Gets the value of keyword from section at index n.
   */
  private String getValue (Section s, String keyword, int index) {
	  ArrayList al = s.getValues(keyword);
      // Callers always pass index 0, so a keyword given more than once keeps only its first value;
      // a keyword with no values gives null, and a setter then stores that null, for example a
      // null javaClass that later fails validation.
      if (al.size() != 0) {
      	return (String)al.get(index);
      }
      return null;
  }

  /**
   * Gets value from section
   */
  private String getValue (Section s, String keyword) {
    return getValue (s, keyword, 0);
  }

  /**
   * Returns value from section or defaultVal if it's not stored.
   */
  private String getValue (Section s, String keyword, String defaultVal) {
   String value = getValue (s, keyword, 0);
   return (value != null ? value : defaultVal);
  }


  /**
   * Extracts parameters for command from Section s.
   */
  private void readParameters (Section s, CommandSchedule command) {
  	ArrayList keywords = s.getKeywords();
  	Iterator i = keywords.iterator();
  	String prefix = "parameter.";
  	while (i.hasNext()) {
  		String keyword = (String)i.next();
  		// is it a parameter
  		if (keyword.toLowerCase().startsWith(prefix)) {
	  		String paramName = keyword.substring(prefix.length());
	  		String paramValue = getValue(s, keyword);
  			command.addParameter(paramName, paramValue);
  		}
  	}
  }


  /**
   * Extracts parameters from Properties for command.
   */
  private static void readParameters (Properties p, CommandSchedule command) {
	  	String prefix = "parameter.";
	  	Enumeration e = p.propertyNames();
	  	while (e.hasMoreElements()) {
	  		String keyword = (String)e.nextElement();
	  		// is it a parameter
	  		if (keyword.toLowerCase().startsWith(prefix)) {
		  		String paramName = keyword.substring(prefix.length());
		  		String paramValue = p.getProperty(keyword);
	  			command.addParameter(paramName, paramValue);
	  		}
	  	}
	  }


  /**
   * Reads setting information from settings section.
   */
  private void readSettings(Section s) {
		String threadpoolSize = getValue(s, "threadpoolSize");
		String taskmonitorTimeout = getValue(s, "taskmonitorTimeout");
		String stateHistory = getValue(s, "stateHistory");

		// Values are stored unparsed, and a key is still added with a null value when the section
		// lacks that keyword, so callers must handle null values.
		settings.put ("threadpoolSize", threadpoolSize);
		settings.put ("taskmonitorTimeout", taskmonitorTimeout);
		settings.put("stateHistory",stateHistory);
  }


  //////////////////////////////////
  // get methods
  //////////////////////////////////

  public ArrayList getCommandSchedules() {
    return commandSchedules;
  }

  public HashMap getSettings() {
    return settings;
  }

  public String getFileSource() {
    return fileSource;
  }

  public void setFileSource(String file) {
    fileSource = file;
  }

  //
	//  Logger.
	//
  private static Logger logger = Logger.getLogger("DataReader");
}
