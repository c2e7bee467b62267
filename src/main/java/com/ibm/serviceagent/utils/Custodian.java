package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.errors.Reporting;
import com.ibm.serviceagent.extensions.atm.SaAtmExtension;
import com.ibm.serviceagent.sacomm.sender.MessageExpirationFilter;

import java.io.File;
import java.nio.channels.FileLock;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Contains maintenance routines. 
 */

public class Custodian extends StaticControlFile implements SaConstants {

  /**
   * Maintenance task whose settings are loaded from Custodian.properties by the superclass.
   */
  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  // Expiration for files in the temp directory
  private String fileExpiration;



  // Timeout for items stored in the Reporting.properties file.
  private String reportingExpiration;




  /**
   * Transient so the paths are not written out with the control data.
   */
  private transient String reportingControlFile;
  private transient String passwordControlFile;

  public Custodian() throws Exception {
    super(SaLocation.getPropertiesDir() + FS + "Custodian.properties", true);
    this.reportingControlFile =
      SaLocation.getPropertiesDir() + FS + "Reporting.properties";
    this.passwordControlFile =
      SaLocation.getPropertiesDir() + FS + "DrAuthenticationDataStorage.sections";
  }

  public Custodian(String custodianControlFile, String reportingControlFile,
    String passwordControlFile) throws Exception {
    super(custodianControlFile, true);
    this.reportingControlFile = reportingControlFile;
    this.passwordControlFile = passwordControlFile;
  }

  /**
   * This method performs maintenance for SA.
   */

  public void mpsaMaintenance() {
    // Each step handles its own errors, so a failure in one does not stop the later steps.
    cleanupTempDirectory();
    checkReportingExpiration();
    performAtmExtensionMaintenance();

  }

  public void performAtmExtensionMaintenance() {
    if (SaAtmExtension.isExtensionEnabled())
        SaAtmExtension.performRoutineMaintenance();
  }

  /**
   * This method is called to cleanup files in the temp directory
   */
  public void cleanupTempDirectory() {
    File tempDir = new File(SaLocation.getTempDir());
    tempDir.listFiles();
    long expiration;

    try {
      // The expiration text is parsed on every run; an invalid value skips cleanup altogether.
      expiration = SaDateTime.interpretTimeIntervalString(fileExpiration);
    } catch (Exception e) {
      logger.severe(
        "fileExpiration: " + fileExpiration + " is invalid. " +
        " Cannot perform cleanup of temp directory. " + NL +
        e);
      return;
    }

    logger.finest("File expiration: " + this.fileExpiration);

    // The temp directory itself is also checked for deletion after its contents.
    clean(tempDir, expiration);

  }




  public void checkReportingExpiration() {
    Reporting rpt = null;
    Date now = new Date();
    Date stopDate = null;
    boolean gotLock = false;

    try {
      if (this.reportingControlFile == null) {
        rpt = new Reporting();
      } else {
        rpt = new Reporting(this.reportingControlFile, true);
      }
      stopDate = SaDateTime.parseDate(rpt.getReportingStop());
    } catch (Exception e) {
      logger.warning(
        "Reporting.properties control file cannot be read" + NL +
        e);
      return;
    }

    // Nothing to do when reporting is already switched back on.
    if ("yes".equals(rpt.getReporting())) {
      return;
    }

    long expiration;

    try {
      expiration =
        SaDateTime.interpretTimeIntervalString(this.reportingExpiration);
    } catch (Exception e) {
      logger.severe(
        "reportExpiration: " + this.reportingExpiration + " is invalid. " +
        " Cannot check report expiration." + NL +
        e);
      return;
    }

    // Reporting is restored only once the time since the stop date exceeds the configured
    // interval.
    if (!hasExpired(stopDate.getTime(), expiration)) {
      return;
    }

    FileLock lock = null;
    // The lock is taken by bare file name, so only the name part of the path is passed.
    String fileNameOnly = new File(this.reportingControlFile).getName();

    try {

      // try up to 3 times to lock the control file and update it
      for (int i = 0; i < 3; i++) {

        lock = SaFile.lockControlFile(fileNameOnly);
        if (lock == null) {
          // Between attempts the wait is 5 ms, so all three tries span roughly 15 ms.
          Thread.sleep(5);
        } else {
          rpt.setReporting("yes");
          rpt.setReportingStart(SaDateTime.formatDate(now));
          rpt.writeFile();
          gotLock = true;
          break;
        }
      }

      if (gotLock) {
        // The lock is released only after the file has been written.
        lock.release();
      } else {
        logger.severe("Could not get lock to update Reporting.properties");
        return;
      }

    } catch (Exception e) {
      logger.severe(
        "Reporting time has expired but cannot update Reporting.properties" + NL +
        e);
    }
  }

  /**
   * True when more than interval ms have passed since intervalStart; an age equal to interval is
   * not expired.
   */
  private boolean hasExpired(long intervalStart, long interval) {
    Date now = new Date();
    long age = now.getTime() - intervalStart;
    if (age > interval) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Depth first, so a directory's children are removed before the directory; delete fails on a
   * directory that still has entries.
   */
  public void clean(File file, long expiration) {

    if (file.isDirectory()) {
      File[] DirContents = file.listFiles();
      // listFiles returns null when the directory cannot be read, which throws here.
      for (int i = 0; i < DirContents.length; i++) {
        clean(DirContents[i], expiration);
      }
    }

    if (hasExpired(file.lastModified(), expiration)) {
      logger.finest("Removing " + file.getName());
      file.delete();
    }

  }

  /**
   * Return the expiration for temp files as a string.
   * @return String the expiration for temp files
   */

  private String getFileExpiration() {
    return fileExpiration;
  }

  /**
   * Set the expiration for temp files.
   * @param fileExpiration the expiration for temp files
   */

  private void setFileExpiration(String fileExpiration) {
    this.fileExpiration = fileExpiration;
  }

  /**
   * Return the timout of report information as a string.
   * @return String the timeout for report information
   */

  private String getReportingExpiration() {
    return reportingExpiration;
  }

  /**
   * Set the timout for report information.
   * @param reportingExpiration the timeout for report information
   */

  private void setReportingExpiration(String reportingExpiration) {
    this.reportingExpiration = reportingExpiration;
  }

  /**
   * Static, so it is not part of the serialized state.
   */
  private static Logger logger = Logger.getLogger("Custodian");

  /** message expiration */
  private String messageExpiration;

  /** frequency of message expiration check */
  private String messageCheckInterval;


  static final long serialVersionUID = 10000L;

  /** Returns the messageExpiration interval. */
  public String getMessageExpiration() {
    return messageExpiration;
  }

  /** Sets the messageExpiration interval. */
  public void setMessageExpiration(String string) {
    messageExpiration = string;
  }

  /** Returns the messageCheckInterval. */
  public String getMessageCheckInterval() {
    return messageCheckInterval;
  }

  /** Sets the messageCheckInterval. */
  public void setMessageCheckInterval(String string) {
    messageCheckInterval = string;
  }

  /**
   * Method to purge files in a directory with a specified filename filter.
   * @param messageDir the file directory to purge messages from
   * @param msgExpFilter the filter which determines what messages to purge
   *
   */
  public static void purgeMessages(File messageDir, MessageExpirationFilter msgExpFilter) {
    // Only entries accepted by the filter are deleted; delete failures are ignored.
    File[] expMessages = messageDir.listFiles(msgExpFilter);
    for (int i = 0; i < expMessages.length; i++) {
      expMessages[i].delete();
    }
  }

}
