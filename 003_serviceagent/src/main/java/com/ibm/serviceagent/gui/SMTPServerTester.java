/*
 * Runs a test of the configured SMTP server on a background worker. construct disables the panel's
 * test button and calls testSMTP, which shows a progress dialog and reads the selected email
 * settings. It then has smtpConnection send a test message through an EMailSenderThread that it
 * waits on for a bounded time. The cancel flag set by cancel(), or else the sender's status code,
 * picks which message the panel shows before the dialog closes.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.smtp.EMailAddress;
import com.ibm.serviceagent.smtp.EMailMessage;
import com.ibm.serviceagent.smtp.EMailSenderThread;
import com.ibm.serviceagent.smtp.EmailAlerts;

import java.util.ArrayList;
import java.util.logging.Logger;

public class SMTPServerTester extends SwingWorker implements GuiConstants, Cancelable {
    private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";

    /** We always run the connections in their own thread, so we can join for an amount of time */
    EMailSenderThread smtpConnTest = null;

    /**
     * Source of the SMTP settings, the test button and the message display used for every result.
     */
    EmailAlertsPanel panel;

    /**
     * Set by cancel(); testSMTP checks it after the send, so a user stop wins over any status the
     * sender reported.
     */
    boolean testStopped = false;

    ProgressDialog pd;

    private boolean responseOK = false;

    /**
     * Status codes compared against EMailSenderThread.getStatus(); status stays STATUS_UNKNOWN
     * until a send records one.
     */
    public static final int STATUS_UNKNOWN = 0;

    public static final int STATUS_SENDING = 1;

    public static final int STATUS_SUCCESS = 2;

    public static final int STATUS_FAILURE = 3;

    public static final int STATUS_INTERRUPTED = 4;

    private int status = STATUS_UNKNOWN;

    /**
     * Longest wait in join, in milliseconds: 25 * 1000 = 25 seconds.
     */
    private int THREAD_FINISHING_TIME = (25 * 1000);

    private static Logger logger = Logger.getLogger("SMTPServerConnectionTester");

    private Exception lastException = null;

    /**
     * Builds the progress dialog without showing it, passing this worker as its Cancelable.
     */
    public SMTPServerTester(EmailAlertsPanel panel) {
        this.panel = panel;
        testStopped = false;
        final String message = BasePanel.getResource("ST_CSS");
        final String title = BasePanel.getResource("ST_SSC_TEST");
        pd = new ProgressDialog(panel.getManagerFrame(), title, message, this);
    }

    /**
     * Implements SwingWorker.construct() to test the SMTP server in a separate thread
     */
    public Object construct() {
        // testSMTP returns normally on the missing-settings path too, so the button is re-enabled
        // there as well.
        panel.getTestBttn().setEnabled(false);
        testSMTP();
        panel.getTestBttn().setEnabled(true);
        return null;
    }

    /**
     * Implements Cancelable.cancel() to stop the test
     */
    public void cancel() {
        // The flag is set before the interrupts so the result switch is skipped; smtpConnTest is
        // still null if no send has started.
        testStopped = true;
        this.interrupt();
        if (smtpConnTest != null) {
            smtpConnTest.interrupt();
        }
    }

    /**
     * Implements Cancelable.getCancelText() to provide the button text for the progress dialog
     */
    public String getCancelText() {
        return BasePanel.getResource("ST_STOP_TESTBUTTON");
    }

    private Exception m_exception = null;

    /*
     * Test the SMTP Server
     */
    private void testSMTP() {
        pd.show();
        String statusStr = null;
        testStopped = false;
        String error = null;

        // Get the Smtp data
        EmailAlerts smtpData = panel.getSelectedSMTPData();

        // Without settings nothing is sent: the dialog closes and two problem messages are shown.
        if (smtpData == null) {
            pd.close();
            error = (BasePanel.getResource("BAD_FILE") + " " + "EmailAlerts.properties");
            panel.showProblem(error);
            panel.showProblem(BasePanel.getResource("ST_FAILURE"));
            return;
        }

        // Test the SMTP Server Connection
        try {
            smtpConnection(smtpData);
        } catch (Exception e) {
            // Any exception from building the message, starting the thread or the join is reported
            // as an interruption.
            status = STATUS_INTERRUPTED;
        }

        if (testStopped) {
            panel.showStop(BasePanel.getResource("ST_STOP"));
        } else {
            switch (status) {
            case STATUS_SENDING:
                panel.showProblem(BasePanel.getResource("ST_SMTP_SENDING") + "\n");
                break;

            case STATUS_SUCCESS:
                statusStr = BasePanel.getResource("ST_COMPLETE") + "\n" + BasePanel.getResource("ST_SMTP_SUCC", smtpData.getToEMail());
                panel.showSuccess(statusStr);
                break;

            case STATUS_FAILURE:
                panel.showWarning(BasePanel.getResource("ST_NO_SMTP_RESPONSE") + "\n");
                break;

            case STATUS_INTERRUPTED:
                panel.showWarning(BasePanel.getResource("ST_STOP") + "\n");
                break;

            // Covers STATUS_UNKNOWN and any code not listed above.
            default:
                panel.showProblem(BasePanel.getResource("ST_FAILURE") + "\n");
                break;
            }
        }
        pd.close();
    }

    /**
     * Send a test email to the configured address and record the status reported by the sender thread.
     * 
     * @throws Exception
     */
    private void smtpConnection(EmailAlerts smtpData) throws Exception {
        String smtpServer = smtpData.getSMTPServerAddress();
        String user = smtpData.getSMTPUser();
        String pwd = smtpData.getSMTPPassword();
        EMailAddress fromEMail = new EMailAddress(smtpData.getFromEMail());
        String toEMail = smtpData.getToEMail();

        // Test message
        EMailMessage eMail = new EMailMessage(fromEMail,
                BasePanel.getResource("TEST_EMAIL_SUBJECT"),
                BasePanel.getResource("TEST_EMAIL_MESSAGE"));
        // The single to address is turned into a list and set as the message's To recipients.
        ArrayList ccEMails = eMail.getAsArrayList(toEMail);
        eMail.setTo(ccEMails);

        smtpConnTest = new EMailSenderThread(smtpServer, user, pwd, eMail);
        smtpConnTest.start();
        // Returns after at most 25 seconds even if the sender is still running, so the status read
        // next may be a non-final one.
        smtpConnTest.join(THREAD_FINISHING_TIME);

        // record the status of the sender thread
        status = smtpConnTest.getStatus();
    } // ends smtpConnection

}
