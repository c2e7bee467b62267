/*
 * Sends a test e-mail on a background worker while a progress dialog is shown, then reports the
 * result on the e-mail alerts panel. construct disables the panel's test button, runs testSMTP,
 * and enables the button again. testSMTP reads the panel's settings, builds a test message, starts
 * a sender thread and waits up to 25 seconds for it. It then picks a success, failure, stop or
 * warning message from the thread's status and the shared testStopped flag. The dialog's stop
 * button calls cancel, which sets that flag and interrupts both the worker and the sender thread.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.smtp.EMailAddress;
import com.ibm.serviceagent.smtp.EMailMessage;
import com.ibm.serviceagent.smtp.EMailSenderThread;
import com.ibm.serviceagent.smtp.EmailAlerts;

import java.util.ArrayList;
import java.util.logging.Logger;

public class SMTPServerTester extends SwingWorker implements GuiConstants, Cancelable
{
    private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

    /***********************************************************
     * 
     * 
     * @param panel
     */
    public SMTPServerTester(EmailAlertsPanel panel) 
    {
        super();

        this.panel = panel;

        testStopped = false;
        String message = BasePanel.getResource("ST_CSS");
        String title = BasePanel.getResource("ST_SSC_TEST");
        // The dialog receives this object as its Cancelable, so its button text comes from
        // getCancelText and a click calls cancel.
        pd = new ProgressDialog(panel.getManagerFrame(), title, message, this);
    }

    /***********************************************************
     * Method: construct()
     * 
     */
    public Object construct()
    {
        // The button is enabled again after testSMTP returns, including after its early return
        // when settings are missing.
        panel.getTestBttn().setEnabled(false);
        
        testSMTP();

        panel.getTestBttn().setEnabled(true);
        return null;
    }

    public void cancel()
    {
        // The flag is set before the interrupts, so testSMTP reports a stop whatever status the
        // sender ended with.
        testStopped = true;
        interrupt();
        if (smtpConnTest != null) {
        	smtpConnTest.interrupt();
        }
    }

    public String getCancelText()
    {
        return BasePanel.getResource("ST_STOP_TESTBUTTON");
    }

    /***********************************************************
     * Method: testSMTP()
     * 
     */
    private void testSMTP() 
    {
        pd.show();
        // Cleared again at the start of each run, so a stop from an earlier run does not carry
        // over.
        testStopped = false;
        String error = null;
        String msg = null;
                
        /*
         * Get the EmailAlerts object with data currently on panel
         */
        EmailAlerts smtpData = panel.getSelectedSMTPData();
        
        // Missing settings end the test before any thread starts, so the status switch below is
        // never reached.
        if (smtpData == null) {
        	pd.close();
        	error = new StringBuffer().append(BasePanel.getResource("BAD_FILE")).append(" ").append("EmailAlerts.properties").toString();
        	panel.showProblem(error);
        	panel.showProblem(BasePanel.getResource("ST_FAILURE"));
        	return;
        }
        
        // An interrupted join or a non-numeric port throws out of smtpConnection; the status is
        // then set to interrupted.
        try {
        	smtpConnection(smtpData);
        } catch (Exception ex) {
        	status = STATUS_INTERRUPTED;
	    }

        if(testStopped) {
        	panel.showStop(BasePanel.getResource("ST_STOP"));
        } else {
        	switch(status) {
        		case STATUS_SUCCESS:
        			panel.showSuccess(new StringBuffer().append(BasePanel.getResource("ST_COMPLETE")).append("\n").append(BasePanel.getResource("ST_SMTP_SUCC", smtpData.getToEMail())).toString());
        			break;
        		case STATUS_FAILURE:
        			// For a failure, the message of the exception recorded by the sender thread is
        			// shown after "Error" when it is non-empty.
        			msg = smtpConnTest.getException().getLocalizedMessage();
        			if(msg!=null && !"".equals(msg))
        				panel.showStop(new StringBuffer().append("Error ").append(msg).toString());
        			else
        				panel.showStop(BasePanel.getResource("ST_NO_SMTP_RESPONSE"));
        			break;
        		case STATUS_INTERRUPTED:
        			panel.showWarning(new StringBuffer().append(BasePanel.getResource("ST_STOP")).append("\n").toString());
        			break;
        		default:
        			// Covers any other status, such as unknown or sending. The exception may be
        			// null here, and an empty or missing message falls back to the no-response
        			// text.
        			msg = smtpConnTest.getException() != null ? smtpConnTest.getException().getLocalizedMessage() : null;
        			if(msg!=null && !"".equals(msg))
        				panel.showStop(new StringBuffer().append("Error ").append(msg).toString());
        			else
        				panel.showStop(BasePanel.getResource("ST_NO_SMTP_RESPONSE"));
        			break;
        	}
        }
        pd.close();
    }

    /**
     * Test the SMTP connection given an EmailAlerts data bean
     * 
     * @param smtpData - an EmailAlerts data bean
     * @throws Exception 
     * 
     */
    private void smtpConnection(EmailAlerts smtpData) throws Exception 
    {
    	logger.finest(new StringBuffer().append("smtp user: ").append(smtpData.getSMTPUser()).toString());
    	// The password is logged only as a masked placeholder.
    	logger.finest(new StringBuffer().append("smtp password: ").append("********").toString());
    	logger.finest(new StringBuffer().append("authentication: ").append(smtpData.getRequiresAuthentication().booleanValue()).toString());
        logger.finest(new StringBuffer().append("smtp server: ").append(smtpData.getSMTPServerAddress()).toString());
        logger.finest(new StringBuffer().append("smtp port: ").append(smtpData.getSMTPServerPort()).toString());
    	
    	String smtpServer = smtpData.getSMTPServerAddress();
    	String user = smtpData.getSMTPUser();
    	String pwd = smtpData.getSMTPPassword();
    	EMailAddress fromEMail = new EMailAddress(smtpData.getFromEMail());
    	String toEMail = smtpData.getToEMail();
    	EMailMessage eMail = new EMailMessage(fromEMail, BasePanel.getResource("TEST_EMAIL_SUBJECT"), BasePanel.getResource("TEST_EMAIL_MESSAGE"));
    	// The recipient text is split into a list by the message's own helper, and that list
    	// becomes the To list.
    	ArrayList ccEMails = eMail.getAsArrayList(toEMail);
    	eMail.setTo(ccEMails);
    	
    	if (smtpData.getRequiresAuthentication()) {
    		// Credentials are passed to the sender only when authentication is required; otherwise
    		// it gets nulls.
    		smtpConnTest = new EMailSenderThread(smtpServer, user, pwd, eMail);
    	} else {
    		smtpConnTest = new EMailSenderThread(smtpServer, null, null, eMail);
    	}
    	// A non-numeric port makes parseInt throw here, and testSMTP catches that.
    	smtpConnTest.setPort(Integer.parseInt(smtpData.getSMTPServerPort()));
    	smtpConnTest.start();
    	// Waits at most THREAD_FINISHING_TIME milliseconds, 25 seconds. If the thread is still
    	// running after that, the status read next is whatever it holds at that moment.
    	smtpConnTest.join(THREAD_FINISHING_TIME);
    	
        status = smtpConnTest.getStatus();
    }

    /***********************************************************
     * 
     *  Members
     * 
     ***********************************************************/
    EMailSenderThread smtpConnTest = null;
    EmailAlertsPanel panel;
    boolean testStopped = false;
    ProgressDialog pd;
    /**
     * Status codes compared against the value returned by the sender thread's getStatus.
     */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILURE = 3;
    public static final int STATUS_INTERRUPTED = 4;  //interrupted by an external event
    /**
     * Holds the last status read from the sender thread, or STATUS_INTERRUPTED when smtpConnection
     * threw.
     */
    private int status = STATUS_UNKNOWN;
    
    /* useful to wait for the SMTP test to finish */
    private int THREAD_FINISHING_TIME	=	25000;	//milliseconds
    
    /***********************************************************
     * 
     *  Logging
     * 
     ***********************************************************/
    private static Logger logger = Logger.getLogger("SMTPServerConnectionTester");
}
