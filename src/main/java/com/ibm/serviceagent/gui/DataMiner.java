package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.errors.PmrHistoryData;
import com.ibm.serviceagent.errors.PmrHistoryManager;
import com.ibm.serviceagent.inventory.InventoryHistory;
import com.ibm.serviceagent.msg.EnrollmentUpdate;
import com.ibm.serviceagent.oem.OemObjectId;
import com.ibm.serviceagent.oem.SaOem;
import com.ibm.serviceagent.scheduler.CommandStateData;
import com.ibm.serviceagent.scheduler.SchedulerHistory;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.nio.channels.FileLock;
import java.text.Collator;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Retrieves values that are used in more than one panel. <br>
 * 
 */
public class DataMiner implements GuiConstants, SaConstants {

    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * singleton instance of the DataMiner
     */
    private static DataMiner instance;

    /**
     * date/time that next scheduled inventory goes
     */
    private String nextScheduledInventory;

    /**
     * date/time that the latest inventory was sent to IBM
     */
    private String inventorySent;

    /**
     * date/time that the latest inventory was collected
     */
    private String inventoryCollected;

    /**
     * system eligibility ID
     */
    private String eligibilityId;

    /**
     * system enrollment ID
     */
    private String enrollmentId;

    /**
     * date/time that the system enrollment was submitted to the enrollment
     * subsystem
     */
    private String enrollmentSent;

    /**
     * date/time that the latest problem SA was sent to the problem report
     * subsystem
     */
    private String pmrSent;

    /**
     * latest pmr number
     */
    private String pmrNumber;

    private String pmrDetails;

    /**
     * latest pmr enrollment id
     */
    private String pmrGeneratedBy;

    /**
     * SA version
     */
    private String esaVersion;

    /**
     * SA build
     */
    private String esaBuild;

    static final long serialVersionUID = 10000L;

    /**
     * Return the only data source of this class allowed.
     */
    public static synchronized DataMiner getInstance() {
        // The instance is created lazily under the class lock. After that, callers call refresh()
        // to get current values rather than building a new instance.
        if (instance == null) {
            instance = new DataMiner();
        }

        return instance;
    }

    /**
     * Constructor.
     */
    private DataMiner() {
        getData();
    }

    // Re-reads the values so that the displayed inventory collection and
    // problem report status is up-to-date.
    public void refresh() {
        getData();
    }

    /**
     * Each field ends up holding either a localized display string or a "not available" resource
     * text, so the panels can show the value as it is. Fields that never get assigned stay null.
     */
    private void getData() {
        MpsaSystemInfo msi = null;
        String wrkStr = null;
        Date wrkDate = new Date();
        String saSystemId = null;

        try {

            msi = new MpsaSystemInfo();

            esaVersion = msi.getMpsaVersion();

            esaBuild = msi.getMpsaBuild();

            enrollmentId = msi.getDrSystemId();

            eligibilityId = msi.getSaEligibilityId();

            saSystemId = msi.getSaSystemId();

            // Map eligibility and enrollment values to display strings.

            if ("UninitializedAndRequired".equals(eligibilityId) || "EligibilityUnknown".equals(eligibilityId)) {
                eligibilityId = BasePanel.getResource("SYS_ELIGIBLE_UNKNOWN");
            }

            if ("Eligible".equals(eligibilityId)) {
                eligibilityId = BasePanel.getResource("SYS_ELIGIBLE");
            }

            if ("Ineligible".equals(eligibilityId)) {
                eligibilityId = BasePanel.getResource("SYS_NOT_ELIGIBLE");
            }

            if ("UninitializedAndRequired".equals(enrollmentId)) {
                enrollmentId = BasePanel.getResource("HIST_UNASSIGNED");
            }

        }
        catch (Exception e) {
            logger.finest("Setting default values: " + e);
            esaVersion = BasePanel.getResource("HIST_VERSION_UNAVAIL");
            esaBuild = BasePanel.getResource("HIST_BUILD_UNAVAIL");
            enrollmentId = BasePanel.getResource("HIST_UNASSIGNED");
            eligibilityId = BasePanel.getResource("SYS_ELIGIBLE_UNKNOWN");
        }

        // isEnrolled compares enrollmentId against the localized placeholders set just above. So a
        // failed read or an unassigned ID also ends up here, and every history field is set to a
        // "not" value.
        if (!isEnrolled()) {
            logger.finest("system is not enrolled, setting default values");
            enrollmentSent = BasePanel.getResource("HIST_NOT_ENROLLED");
            enrollmentId = BasePanel.getResource("HIST_NOT_ENROLLED");
            inventoryCollected = BasePanel.getResource("HIST_INV_NOT_RUN");
            inventorySent = BasePanel.getResource("HIST_INV_NOT_RUN");
            nextScheduledInventory = BasePanel.getResource("HIST_INV_NOT_SCHED");
            pmrSent = BasePanel.getResource("HIST_PMR_NOT_SENT");
            pmrNumber = BasePanel.getResource("HIST_DATA_NOT_AVAIL");
            pmrDetails = BasePanel.getResource("HIST_DATA_NOT_AVAIL");
            pmrGeneratedBy = BasePanel.getResource("HIST_DATA_NOT_AVAIL");
            return;
        }

        // enrollment is constructed from the date/time that SA last requested a
        // system enrollment
        wrkDate = EnrollmentUpdate.lastEnrollmentRequestDate();
        // When no enrollment request date exists, enrollmentSent keeps its earlier value, which is
        // null on the first load.
        if (wrkDate != null) {
            enrollmentSent = SaDateTime.getLocalizedDisplayDate(wrkDate);
        }

        // inventory collection starts with default string value
        inventoryCollected = BasePanel.getResource("HIST_INV_NOT_RUN");

        // next inventory collection starts with default string value
        nextScheduledInventory = BasePanel.getResource("HIST_INV_NOT_SCHED");

        // the date the last inventory was sent is read from the inventory history state file
        inventorySent = BasePanel.getResource("HIST_INV_NOT_RUN");
        InventoryHistory ihs = null;
        String sfLoc = SaLocation.getStateDir() + FS + "InventoryHistory.state";
        try {
            ihs = new InventoryHistory(sfLoc, false);
            wrkStr = ihs.getInventorySent();
            wrkDate = SaDateTime.parseDate(wrkStr);
            inventorySent = SaDateTime.getLocalizedDisplayDate(wrkDate);
        }
        catch (Exception e) {
            // Any problem reading the state file or parsing its date is shown as not sent.
            inventorySent = BasePanel.getResource("HIST_INV_NOT_SENT");
        }

        // the last inventory was collected

        SchedulerHistory ss = new SchedulerHistory();
        if (wrkDate == null)
            wrkDate = new Date();
        Date now = new Date();
        CommandStateData csd = ss.getCommand("INVENTORY");
        long lastAutoInvCol = 0;
        if (csd != null) {
            long wrkLong = csd.getLastExecutionTime();
            if (wrkLong != 0) {
                // The Date object is reused as scratch space. It holds the last execution time
                // first, then the next scheduled time. A value of 0 means the scheduler has no
                // time recorded.
                wrkDate.setTime(wrkLong);
                inventoryCollected = SaDateTime.getLocalizedDisplayDate(wrkDate);
                lastAutoInvCol = wrkLong;
            }
            wrkLong = csd.getNextScheduledExecutionTime();
            if (wrkLong != 0) {
                wrkDate.setTime(wrkLong);
                // A scheduled time that is already due or past is shown as a pending-state message
                // rather than as a stale date.
                if (wrkDate.getTime() <= now.getTime())
                    nextScheduledInventory = BasePanel.getResource("HIST_STATE_SCHED");
                else
                    nextScheduledInventory = SaDateTime.getLocalizedDisplayDate(wrkDate);
                // When MPSA is not running, the scheduled time is replaced whatever it was, since
                // nothing will act on it.
                if (!isEsaRunning()) {
                    nextScheduledInventory = BasePanel.getResource("INV_NEXT_RUN_TIME_UNAVAILABLE");
                }
            }
        }

        // if InvColGui has run more recently, that time will show
        File invColMarker = new File(SaLocation.getStateDir(), "InvColGui.state");
        // A manual collection, tracked by the modification time of the marker file, takes the
        // place of the scheduled time only when it is newer. Example: a marker at 2000 ms against
        // lastAutoInvCol 1500 ms shows the marker time.
        if (invColMarker.exists() && invColMarker.lastModified() > lastAutoInvCol)
            inventoryCollected = SaDateTime.getLocalizedDisplayDate(new Date(invColMarker.lastModified()));

        // most recent PMR
        PmrHistoryManager phm = new PmrHistoryManager();
        PmrHistoryData phd = phm.getMostRecentPmr();
        if (phd != null && phd.getPmrSent() != null) {
            pmrSent = phd.getPmrSent().toString();
            pmrNumber = phd.getPmrNum();
            // saSystemId is still null if the MpsaSystemInfo read failed above. With a PMR on
            // record, that would throw at this line.
            if (saSystemId.equals(phd.getSaSystemId())) {
                // A PMR raised by this system reports the local enrollment ID. A PMR from another
                // system is looked up through SaOem.
                pmrGeneratedBy = enrollmentId;
            }
            else {
                try {
                    OemObjectId ooi = new OemObjectId(phd.getSaSystemId());
                    pmrGeneratedBy = SaOem.getSystem(ooi).getDrSystemId();
                }
                catch (Exception ex) {
                    logger.severe("Cannot initialize pmrGeneratedBy: " + ex);
                }
            }
            pmrDetails = phd.getAlertData().toString();
        }
    }

    /**
     * Do we have an enrollment?
     * 
     * @return true if we're enrolled
     */
    public boolean isEnrolled() {
        if ("UninitializedAndRequired".equals(enrollmentId))
            return false;

        // A Collator is used so that the localized placeholder comparison follows the default
        // locale's collation rules and not exact character equality.
        Collator collator = Collator.getInstance();
        if (collator.compare(BasePanel.getResource("HIST_UNASSIGNED"), enrollmentId) == 0 || 
            collator.compare(BasePanel.getResource("HIST_NOT_ENROLLED"), enrollmentId) == 0)
            return false;

        return true;
    }

    /**
     * Tests file to see if MPSA is already running.
     * 
     * @return true if the SA is running
     */
    private boolean isEsaRunning() {
        boolean isMpsaRunning = false;
        FileLock mpsaLock = null;

        try {
            // If lockControlFile returns null, another process holds the lock, which is taken to
            // mean MPSA is running. If the lock is acquired, it is released straight away. An
            // exception counts as not running.
            mpsaLock = SaFile.lockControlFile("MpsaControl.properties");
            if (mpsaLock == null)
                isMpsaRunning = true;
            else
                mpsaLock.release();
        }
        catch (Exception e) {
        }
        return isMpsaRunning;
    }

    /**
     * Return a string with the values. Useful for trace.
     * 
     * @return java.lang.String
     */
    public String toString() {
        StringBuffer msg = new StringBuffer();

        msg.append(NL + "ENROLLMENT" + NL);
        msg.append("    ID:            " + enrollmentId + NL);
        msg.append("    Sent:          " + enrollmentSent + NL);

        msg.append(NL + "INVENTORY" + NL);
        msg.append("    NextScheduled: " + nextScheduledInventory + NL);
        msg.append("    Collected:     " + inventoryCollected + NL);
        msg.append("    Sent:          " + inventorySent + NL);
        
        msg.append(NL + "PMR" + NL);
        msg.append("    Number:        " + pmrNumber + NL);
        msg.append("    Sent:          " + pmrSent + NL);
        msg.append("    Generated By:  " + pmrGeneratedBy + NL);
        msg.append("    Details:       " + pmrDetails + NL);

        msg.append(NL + "ESA" + NL);
        msg.append("    Version:       " + esaVersion + NL);
        msg.append("    Build:         " + esaBuild + NL);
        msg.append("    Eligibility:   " + eligibilityId + NL);

        return msg.toString();
    }

    // Get methods to return the private variables

    /**
     * @return String
     */
    public String getNextScheduledInventory() {
        return nextScheduledInventory;
    }

    /**
     * @return String
     */
    public String getInventorySent() {
        return inventorySent;
    }

    /**
     * @return String
     */
    public String getInventoryCollected() {
        return inventoryCollected;
    }

    /**
     * @return String
     */
    public String getEligibilityId() {
        return eligibilityId;
    }

    /**
     * @return String
     */
    public String getEnrollmentId() {
        return enrollmentId;
    }

    /**
     * @return String
     */
    public String getEnrollmentSent() {
        return enrollmentSent;
    }

    /**
     * @return String
     */
    public String getPmrSent() {
        return pmrSent;
    }

    /**
     * @return String
     */
    public String getPmrNumber() {
        return pmrNumber;
    }

    /**
     * @return String
     */
    public String getPmrDetails() {
        return pmrDetails;
    }

    /**
     * @return String
     */
    public String getPmrGeneratedBy() {
        return pmrGeneratedBy;
    }

    /**
     * @return String
     */
    public String getEsaVersion() {
        return esaVersion;
    }

    /**
     * @return String
     */
    public String getEsaBuild() {
        return esaBuild;
    }

    static private Logger logger = Logger.getLogger("DataMiner");
}
