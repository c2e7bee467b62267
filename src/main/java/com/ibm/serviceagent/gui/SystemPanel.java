/*
 * Shows the service agent's system status page: the run state, eligibility, enrollment and next
 * scheduled inventory, each in its own bordered sub-panel. The constructor builds the sub-panels
 * lazily through their getters, fills the labels from the DataMiner singleton, registers listeners
 * and starts a StatusChecker thread that polls every 30 seconds and relabels whatever changed.
 * adjustStatusPanels maps the agent's status code to the visible controls and the text of the
 * control button. actionPerformed reads that button text and the stop-option radio buttons to pick
 * a command and runs it on an MpsaCommanderInvoker thread. Reporting changes are written to
 * Reporting.properties under a file lock.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.errors.Reporting;
import com.ibm.serviceagent.sacomm.da.DaSettings;
import com.ibm.serviceagent.sacomm.net.SaCommSettingsReader;
import com.ibm.serviceagent.utils.MpsaRole;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.nio.channels.FileLock;
import java.text.Collator;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class SystemPanel extends BasePanel implements ActionListener
{
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	
	/**
	 * Order matters: setListeners reads the radio-button fields directly, and those exist only
	 * because getStatusPanel built them first. The StatusChecker is created after setPanelData so
	 * that its first snapshot matches what the labels already show.
	 */
	public SystemPanel(BaseFrame bf)
	{
		super(bf);
		setName(panelName);
		setLayout( new GridBagLayout() );
		GridBagConstraints constraints = new GridBagConstraints();
		
		panelConstraints(constraints, 0, 0);
		add(getStatusPanel(), constraints);

		panelConstraints(constraints, 0, 1);
		add(getEligibilityPanel(), constraints);

		panelConstraints(constraints, 0, 2);
		add(getEnrollmentPanel(), constraints);

		panelConstraints(constraints, 0, 3);
		add(getInventoryPanel(), constraints);
		
		setPanelData();
		setListeners();
		
		statusChecker = new StatusChecker(this);
		statusChecker.start();
		
		
		// disable "Start" button if not-eligible for eSA.
		Collator collator = Collator.getInstance();
		// The eligibility label was just set by setPanelData, so its text decides whether starting
		// is allowed; the label holds the SYS_NOT_ELIGIBLE text only when DataMiner reported that
		// value.
		if ( collator.compare(getResource("SYS_NOT_ELIGIBLE"), getEligibilityStatusLabel().getText()) == 0)
		{
		  getMpsaControlButton().setEnabled(false);

		  JOptionPane.showMessageDialog(bf,
										getResource("SYSTEM_NOT_ELIGIBLE"),
										getResource("APP_NAME"), 
										JOptionPane.ERROR_MESSAGE );
		}
	}

	/**
	 * Background poller owned by this panel; it is started in the constructor and stopped only by
	 * onProgramClose.
	 */
	private StatusChecker statusChecker = null;
	
	public void onProgramClose()
	{
		// Any Throwable from the interrupt is swallowed, so closing the program is never blocked
		// by this panel.
		try {
			if ( statusChecker != null )
				// It's a thread, so the interrupt() tells it to terminate.
				statusChecker.interrupt();
		} catch (Throwable ie) {
		}
	}
	
	
	/**
	 * Built once and cached. adjustStatusPanels runs at the end because the switch there uses
	 * runNotConfiguredPanel and stopOptionRadioPanel directly, and both are created by the two
	 * calls just above.
	 */
	private JPanel getStatusPanel()
	{
	    if (statusPanel == null) {
	    	statusPanel = new JPanel();
	    	statusPanel.setName("StatusPanel");
	    	statusPanel.setLayout( new GridBagLayout() );
	    	statusPanel.setBorder( getCommonBorder(getResource("SYS_AGENT_STATUS_BORDER")));
			GridBagConstraints constraints = new GridBagConstraints();
	    	
	    	panelConstraints(constraints, 0, 0);
	    	statusPanel.add(statusMessagePanel(), constraints);
	    	
	    	panelConstraints(constraints, 0, 1);
	    	statusPanel.add(runningNotConfiguredPanel(), constraints);

	    	panelConstraints(constraints, 0, 2);
	    	statusPanel.add(getStopOptionsRadioPanel(), constraints);

	    	panelConstraints(constraints, 0, 3);
			constraints.fill = GridBagConstraints.WEST;
			constraints.anchor = GridBagConstraints.WEST;
			statusPanel.add(getMpsaControlButton(), constraints);

			adjustStatusPanels();
	    }
	    return statusPanel;
	}

	private JPanel statusMessagePanel()
	{
		GridBagConstraints constraints = new GridBagConstraints();
	    if (statusMessage == null) {
	    	statusMessage = new JPanel();
	    	statusMessage.setName("StatusMessagePanel");
	    	statusMessage.setLayout( new GridBagLayout() );

	    	labelFieldConstraints(constraints, 0, 0,"Label" );
	    	statusMessage.add(getStatusMessageLabel(), constraints);	    	
	    }	
	    return statusMessage;
	}


	
	/**
	 * Used only in testing mode with no fixed test condition: each adjustStatusPanels call takes
	 * the current value and increments it, so successive refreshes step through status codes 1, 2,
	 * 3 and on, and values with no case land in the default branch.
	 */
	public static int lastCondition = 1;
	
	private void adjustStatusPanels() 
	{ 
		adjustStatusPanels(getManagerFrame().getMpsaStatus());
	}

	/**
	 * The cast to long comes before the multiplication; 1000 * 60 * 20 gives 1,200,000 ms, which
	 * is twenty minutes.
	 */
	private static final long MAX_TIME_TO_CONFIGURE = (long)1000 * 60 * 20;
	/**
	 * Sets which controls are visible and what the control button says for a status code.
	 * actionPerformed later tells the modes apart by that button text, so the text set here is the
	 * only record of the mode.
	 */
	private void adjustStatusPanels(int status)
	{
		String mpsaStatusMessage = null;

		if ( BaseFrame.testing )
		{
			if ( BaseFrame.testCondition != 0 )
			{
				status = BaseFrame.testCondition;
			}
			else
				status = lastCondition++;
		}
		// Made visible again on every call because the needs-config and default branches hide it;
		// without this a later valid status would leave the button hidden.
		getMpsaControlButton().setVisible(true);
	   	switch (status)
	   	{
	   		case MPSA_OFF_FOREVER: // stopped permanently
				runNotConfiguredPanel.setVisible(false);
				stopOptionRadioPanel.setVisible(false);
				getMpsaControlButton().setText(getResource("START_BUTTON"));
				getMpsaControlButton().setEnabled(true);
				mpsaStatusMessage = getResource("SYS_STATUS_MSG_FOREVER");
				getManagerFrame().setCommsPanels(true);
				break;

	   		case MPSA_OFF_UNTIL_REBOOT: // stopped until reboot
				runNotConfiguredPanel.setVisible(false);
				stopOptionRadioPanel.setVisible(false);
				getMpsaControlButton().setEnabled(true);
				getMpsaControlButton().setText(getResource("START_BUTTON"));
				mpsaStatusMessage = getResource("SYS_STATUS_MSG_UNTIL_REBOOT");
				getManagerFrame().setCommsPanels(true);
				break;

	   		// Running but not reporting: only the start-reporting option is shown. The button
	   		// stays disabled until a radio button is clicked (see actionPerformed).
	   		case MPSA_NOT_REPORTING: // eSA running, reporting stopped
				runNotConfiguredPanel.setVisible(false);
				stopOptionRadioPanel.setVisible(true);
				getStopReportingRadioButton().setVisible(false);
				getStartReportingRadioButton().setVisible(true);
				getMpsaControlButton().setText(getResource("CHANGE_STATUS_BUTTON"));
				getMpsaControlButton().setEnabled(false);
				mpsaStatusMessage = getResource("SYS_STATUS_MSG_NO_RPT");
				getManagerFrame().setCommsPanels(false);
				break;

	   		// Selecting the hidden deselect button clears any earlier choice, because the
	   		// ButtonGroup allows only one selection, so the operator has to pick a stop option
	   		// again.
	   		case MPSA_RUNNING: // running
				runNotConfiguredPanel.setVisible(false);
				stopOptionRadioPanel.setVisible(true);
				getStopReportingRadioButton().setVisible(true);
				getStartReportingRadioButton().setVisible(false);
				getMpsaControlButton().setText(getResource("CHANGE_STATUS_BUTTON"));
				getDeselectStopRadioButton().setSelected(true);
				getMpsaControlButton().setEnabled(false);
				mpsaStatusMessage = getResource("SYS_STATUS_MSG_RUNNING");
				getManagerFrame().setCommsPanels(false);
				break;

		   	// The comms panels are not touched in this state, so they keep whatever setting they
		   	// had before.
		   	case MPSA_RUNNING_NEEDS_CONFIG: // running, not configured
				runNotConfiguredPanel.setVisible(true);
				stopOptionRadioPanel.setVisible(false);
				getMpsaControlButton().setText(getResource("STOP_BUTTON"));
				getMpsaControlButton().setEnabled(true);
				mpsaStatusMessage = getResource("SYS_STATUS_MSG_RUNNING_NO_CONFIG");
				break;
				
		   	case MPSA_NEEDS_CONFIG: // not configured
				runNotConfiguredPanel.setVisible(false);
				stopOptionRadioPanel.setVisible(false);
				getMpsaControlButton().setVisible(false);
				mpsaStatusMessage = getResource("SYS_STATUS_MSG_NO_CONFIG");
				break;
				
		   	default:
				runNotConfiguredPanel.setVisible(false);
				stopOptionRadioPanel.setVisible(false);
				getMpsaControlButton().setVisible(false);
				mpsaStatusMessage = getResource("SYS_STATUS_MSG_ERROR");
				break;
	   	}

	   	getStatusMessageLabel().setText(mpsaStatusMessage);
  		// True only during onApply, so a popup appears for a refresh the operator asked for and
  		// never for the StatusChecker's background refreshes.
  		if ( displayStatusMessage )
  			showStatusMessage(mpsaStatusMessage);
  			
		// disable "Start" button if not-eligible for eSA.
		Collator collator = Collator.getInstance();
		// Rechecked after the switch because the stopped states enable the button; for an
		// ineligible system this turns it off again.
		if ( collator.compare(getResource("SYS_NOT_ELIGIBLE"), getEligibilityStatusLabel().getText()) == 0)
		  getMpsaControlButton().setEnabled(false);


		// refresh the next scheduled inventory.
		DataMiner dm = DataMiner.getInstance();
		// The refresh comes before the read, so the inventory label shows the newly computed next
		// run rather than a cached value.
		dm.refresh();
		
		setInventoryStatusLabel(dm.getNextScheduledInventory());
	}
	
	private boolean maxTimeToConfigureExceeded()
	{
		return maxTimeToConfigureExceeded( SaDateTime.getEsaStartTime() );
	}

	/**
	 * -1 means no start time is known, which never counts as a timeout. Example: a start time of
	 * 1,000,000 ms and a current time of 2,200,000 ms give a difference of 1,200,000, which meets
	 * the >= test, so the method returns true.
	 */
	private boolean maxTimeToConfigureExceeded(long esaStartTime)
	{
		if ( esaStartTime == -1 )
			return false;
		
		return (System.currentTimeMillis() - esaStartTime >= MAX_TIME_TO_CONFIGURE);
	}
	
	void setPanelFocus()
	{
		// The DataMiner is refreshed first so setPanelData reads current values when the panel
		// regains focus.
		DataMiner.getInstance().refresh();
		setPanelData();
	}
	
	private JPanel runningNotConfiguredPanel()
	{
	    GridBagConstraints constraints = new GridBagConstraints();
	    if (runNotConfiguredPanel == null) {
	    	runNotConfiguredPanel = new JPanel();
	    	runNotConfiguredPanel.setName("runningNotConfiguredPanel");
	    	runNotConfiguredPanel.setLayout( new GridBagLayout() );
	    	labelFieldConstraints(constraints, 0, 0,"Label" );
	    	runNotConfiguredPanel.add(getNotConfiguredTextArea(), constraints);	    	
	    }	
	    return runNotConfiguredPanel;
	}
	
	/**
	 * The start-reporting and stop-reporting buttons share cell (0,0); adjustStatusPanels always
	 * shows only one of them. The deselect button joins the group but not the panel, so it is
	 * never displayed and serves only to clear the group's selection.
	 */
	private JPanel getStopOptionsRadioPanel()
	{
	    GridBagConstraints constraints = new GridBagConstraints();
	    if (stopOptionRadioPanel == null) {
	    	stopOptionRadioPanel = new JPanel();
	    	stopOptionButtonGroup = new ButtonGroup();
	    	stopOptionRadioPanel.setName("RadioPanel");
	    	stopOptionRadioPanel.setLayout( new GridBagLayout() );

	    	buttonConstraints(constraints, 0, 0);
	    	stopOptionRadioPanel.add(getStartReportingRadioButton(), constraints);
	    	stopOptionButtonGroup.add(getStartReportingRadioButton());

	    	buttonConstraints(constraints, 0, 0);
	    	stopOptionRadioPanel.add(getStopReportingRadioButton(), constraints);
	    	stopOptionButtonGroup.add(getStopReportingRadioButton());

	    	buttonConstraints(constraints, 0, 1);
	    	stopOptionRadioPanel.add(getNextRebootRadioButton(), constraints);
	    	stopOptionButtonGroup.add(getNextRebootRadioButton());

	    	buttonConstraints(constraints, 0, 2);
	    	stopOptionRadioPanel.add(getStopUntilManualRadioButton(), constraints);
	    	stopOptionButtonGroup.add(getStopUntilManualRadioButton());
	    	stopOptionButtonGroup.add(getDeselectStopRadioButton());
	    }	
	    return stopOptionRadioPanel;
	}
	
	private JPanel getEligibilityPanel()
	{
	    GridBagConstraints constraints = new GridBagConstraints();
	    if (eligibilityPanel == null) {
	    	eligibilityPanel = new JPanel();
	    	eligibilityPanel.setName("EligibilityPanel");
	    	eligibilityPanel.setLayout( new GridBagLayout() );
	    	eligibilityPanel.setBorder(getCommonBorder(getResource("SYS_ELIGIBLE_STATUS_BORDER")));

	    	panelConstraints(constraints, 0, 0);
	    	eligibilityPanel.add(getEligibilityStatusLabel(), constraints);	    	
	    }	
	    return eligibilityPanel;
	}
	
	private JPanel getEnrollmentPanel()
	{
	    GridBagConstraints constraints = new GridBagConstraints();
	    if (enrollmentPanel == null) {
	    	enrollmentPanel = new JPanel();
	    	enrollmentPanel.setName("EnrollmentPanel");
	    	enrollmentPanel.setLayout( new GridBagLayout() );
	    	enrollmentPanel.setBorder( getCommonBorder(getResource("SYS_ENROLL_STATUS_BORDER")));

	    	panelConstraints(constraints, 0, 0);
	    	enrollmentPanel.add(getEnrollmentStatusLabel(), constraints);	    	
	    }	
	    return enrollmentPanel;
	}
	
	private JPanel getInventoryPanel()
	{
		if ( inventoryPanel == null )
		{
		    GridBagConstraints constraints = new GridBagConstraints();
			inventoryPanel = new JPanel();
			inventoryPanel.setName("InventoryStatusPanel");
	    	inventoryPanel.setLayout( new GridBagLayout() );
	    	inventoryPanel.setBorder( getCommonBorder(getResource("SYS_INV_STATUS_BORDER")));

	    	panelConstraints(constraints, 0, 0);
	    	inventoryPanel.add(getInventoryStatusLabel(), constraints);	    	
		}
		
		return inventoryPanel;
	}
	
	/**
	 * Pulls all three status values from the DataMiner singleton as it stands; callers that need
	 * fresh data refresh it first, as setPanelData's callers in setPanelFocus do.
	 */
	void setPanelData()
	{
		DataMiner dm = DataMiner.getInstance();
		String eligibilityId = dm.getEligibilityId();
		
		setEligibilityStatusLabel(eligibilityId);
		
		String enrollId = dm.getEnrollmentId();
		
		setEnrollmentStatusLabel(enrollId);
		
		String schedInv = dm.getNextScheduledInventory();
		
		setInventoryStatusLabel(schedInv);
	}
	
	/**
	 * Matching uses the default-locale Collator against the localized resource strings. Any value
	 * that equals neither the unknown text nor the not-eligible text is shown as eligible.
	 */
	private void setEligibilityStatusLabel( String eligibilityId )
	{
		logger.finest("enter setEligibilityStatusLabel with eligibilityId="  + eligibilityId );
		Collator collator = Collator.getInstance();
		if (collator.compare(getResource("SYS_ELIGIBLE_UNKNOWN"), eligibilityId) == 0) {
			getEligibilityStatusLabel().setText(getResource("SYS_ELIGIBLE_UNKNOWN"));
		} else if (collator.compare(getResource("SYS_NOT_ELIGIBLE"), eligibilityId) == 0) {
			getEligibilityStatusLabel().setText(getResource("SYS_NOT_ELIGIBLE"));
		} else {
			getEligibilityStatusLabel().setText(getResource("SYS_ELIGIBLE"));
		}
	}
	
	/**
	 * Both the not-enrolled and the unassigned values display as not enrolled. Any other id gets
	 * the prefix and a trailing period, so an id of X1 is shown as the SYS_ENROLLMENT_STATUS text,
	 * a space, X1 and a period.
	 */
	private void setEnrollmentStatusLabel( String enrollId )
	{
		Collator collator = Collator.getInstance();
		if ((collator.compare(getResource("HIST_NOT_ENROLLED"), enrollId) == 0) ||
			(collator.compare(getResource("HIST_UNASSIGNED"), enrollId) == 0))
			getEnrollmentStatusLabel().setText( getResource("HIST_NOT_ENROLLED") );
		else
			getEnrollmentStatusLabel().setText( this.getResource("SYS_ENROLLMENT_STATUS") + " " + enrollId + "." );
	}
	
	/**
	 * The three sentinel messages are complete sentences and are shown as they are; any other
	 * value is taken as a schedule and wrapped with the inventory prefix and a period.
	 */
	private void setInventoryStatusLabel( String schedInv )
	{
		Collator collator = Collator.getInstance();
		if ( collator.compare( schedInv, getResource("HIST_INV_NOT_SCHED") ) == 0 ||
			 collator.compare( schedInv, getResource("HIST_STATE_SCHED") ) == 0 ||
                         collator.compare( schedInv, getResource("INV_NEXT_RUN_TIME_UNAVAILABLE")) == 0 )
			getInventoryStatusLabel().setText( schedInv );
		else		
			getInventoryStatusLabel().setText( this.getResource("SYS_INVENTORY_STATUS") +
											   " " + schedInv + "." );			
	}
	
	private void setListeners()
	{
		// This panel also listens to the frame's apply button; those events match neither branch
		// of actionPerformed, because Apply is handled through onApply.
		getManagerFrame().addApplyButtonListener(this);
		getMpsaControlButton().addActionListener(this);
		rebootRadioButton.addActionListener(this);
		stopRadioButton.addActionListener(this);
		startReportingRadioButton.addActionListener(this);
		stopReportingRadioButton.addActionListener(this);
	}
	
	public void focusGained(FocusEvent e) {}
	public void focusLost(FocusEvent e) {}
	void changeInPanelData() {}
	void setStoredData() {}
	
    public boolean isPanelDataValid()
    {
    	return true;
    }
    
    /**
     * The flag is raised only around this one call, so the popup inside adjustStatusPanels appears
     * for Apply alone.
     */
    public void onApply()
    {
		displayStatusMessage = true;
		adjustStatusPanels();
		displayStatusMessage = false;
    }
    
	/**
	 * With the button reading Start, cmd keeps its ALWAYS_START_MPSA default. With Stop, the
	 * command is a plain stop. Otherwise the button shows the change-status text and the selected
	 * radio button decides, with reboot checked before manual, start reporting and stop reporting.
	 * If none is selected, which is the case after the hidden deselect button is chosen, a message
	 * is shown and nothing runs.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Collator collator = Collator.getInstance();
		int cmd = ALWAYS_START_MPSA;
		if ( e.getSource() == mpsaControlButton )
		{
			if (collator.compare(getMpsaControlButton().getText(), getResource("START_BUTTON") ) != 0 )
			{
				if ( collator.compare(getMpsaControlButton().getText(), getResource("STOP_BUTTON") ) == 0 )
				{
					cmd = STOP_MPSA;
				}
				else if ( getNextRebootRadioButton().isSelected() )	  
					cmd = STOP_MPSA;
				else if ( getStopUntilManualRadioButton().isSelected() )
	 				cmd = STOP_MPSA_FOREVER;
				else if ( getStartReportingRadioButton().isSelected() )
					cmd = START_REPORT; // start reporting
				else if ( getStopReportingRadioButton().isSelected() )
					cmd = STOP_REPORT; // stop reporting
				else
				{
		    		showStatusMessage( getResource("MISSING_STOP_OPTION" ));
		    		return;
				}
			}
			// The command runs off the event thread, so the window stays responsive while the
			// agent changes state.
			MpsaCommanderInvoker invoker = new MpsaCommanderInvoker(cmd, this);
			invoker.start();   // runs the MpsaCommanderInvoker in a separate thread
		}
		
		// In the running and not-reporting states the button starts disabled; choosing any stop
		// option is what enables it.
		if ( e.getSource() == rebootRadioButton      ||
			 e.getSource() == stopRadioButton        ||
			 e.getSource() == startReportingRadioButton ||
			 e.getSource() == stopReportingRadioButton        )
			getMpsaControlButton().setEnabled(true);
	}
	
	/**
	 * statusChangeInProgress is set for the whole change so the StatusChecker skips its own
	 * adjustStatusPanels call while this method does the refresh itself.
	 */
	void changeMpsaState( int changeToState )
	{
		boolean returnCode = true;
		
		statusChangeInProgress = true;
		
		if ( BaseFrame.testing )
		{
			showStatusMessage( getResource("STATUS_CHANGE_WAIT"));
			try {
					// In testing mode no command is sent; the three-second sleep only imitates the
					// wait.
					Thread.sleep(3000);
				} catch ( InterruptedException ie ) {
			}
		}
		else
		{
			// The reporting file is always updated first. For the two reporting commands nothing
			// else happens; any other command also goes to the agent commander, and that call's
			// result replaces the reporting result in returnCode.
			returnCode = updateReporting(changeToState);
			if (	( changeToState != START_REPORT )
				  &&( changeToState != STOP_REPORT ) )
			{
				showStatusMessage( getResource("STATUS_CHANGE_WAIT"));
				returnCode = BaseFrame.invokeMpsaCommander(changeToState);
			}
		}
		adjustStatusPanels();
		if ( returnCode )
			showStatusMessage("");
		else
			showStatusMessage( getResource("STATUS_CHANGE_FAIL"));
		
		statusChangeInProgress = false;
	}
	
	/**
	 * Written by changeMpsaState and read by the StatusChecker thread.
	 */
	private boolean statusChangeInProgress = false;

	private JLabel eligibilityStatusLabel;
	private JLabel enrollmentStatusLabel;
	private JLabel inventoryStatusLabel;
	private JLabel statusMessageLabel;
	
	private JRadioButton rebootRadioButton;
	private JRadioButton stopRadioButton;
	private JRadioButton startReportingRadioButton;
	private JRadioButton stopReportingRadioButton;
	JRadioButton         deselectStopRadioButton;
	
	
	private JButton      mpsaControlButton;
	private JTextArea    notConfiguredTextArea;
	
	private JPanel eligibilityPanel;
	private JPanel enrollmentPanel;
	private JPanel inventoryPanel;
	private JPanel statusPanel;
	private JPanel runNotConfiguredPanel;
	private JPanel stopOptionRadioPanel;
	private JPanel statusMessage;
	private JPanel statusButtonPanel;
	private ButtonGroup stopOptionButtonGroup;
	
	/**
	 * Returns false when the lock cannot be taken or an exception occurs, and true otherwise. A
	 * start always writes yes with the current time as start date. ALWAYS_START_MPSA renews the
	 * start date only if reporting was already yes, and a stop writes no with a stop date. Any
	 * other command changes only the placeholder dates.
	 */
	private boolean updateReporting( int updateType )
	{
		FileLock lock = null;
		boolean gotLock = false;
		Date now = new Date();
		boolean returnCode = true;
		
		try
		{
			// try up to three times to lock the reporting control file
			int i = 0;
			// Each failed attempt sleeps 2 seconds, so after three misses about 6 seconds pass
			// before the method gives up and returns false.
			while ( i < 3 )
			{
				lock = SaFile.lockControlFile("Reporting.properties");
				if ( lock == null )
				{
					Thread.sleep(2000);
					i++;
					continue;
				}
				
				Reporting rpt = new Reporting( SaLocation.getPropertiesDir() + SaConstants.FS +
											   "Reporting.properties", true );
				if ( updateType == START_REPORT ||
					 ( updateType == ALWAYS_START_MPSA && rpt.getReporting().equals("yes") ) )
				{
					rpt.setReporting("yes");
					rpt.setReportingStart(SaDateTime.formatDate(now));
					logger.info("Start reporting: " + rpt.getReportingStart());
				}
				else if ( updateType == STOP_REPORT )
				{
					rpt.setReporting("no");
					rpt.setReportingStop(SaDateTime.formatDate(now));
					logger.info("Stop reporting: " + rpt.getReportingStop());
				}
				
				// A date field still holding the UninitializedNotRequired placeholder is filled
				// with the current time, so after any successful write both dates hold real
				// values.
				if ( rpt.getReportingStop().equals("UninitializedNotRequired") )
					rpt.setReportingStop(SaDateTime.formatDate(now));
				if ( rpt.getReportingStart().equals("UninitializedNotRequired") )
					rpt.setReportingStart(SaDateTime.formatDate(now));
				
				rpt.writeFile();
				// gotLock is set only after the file is written, so the release below happens only
				// on the success path.
				gotLock = true;
				break;
			}
			
			if ( gotLock )
			{
				lock.release();
				return returnCode;
			}
			
			returnCode = false;
			logger.severe("Configurator couldn't get lock for Reporting.properties");
			return returnCode;
		}
		catch ( Exception e )
		{
			returnCode = false;
			logger.severe("Configurator could not update Reporting.properties" + SaConstants.NL + e);
		}
		
		return returnCode;
	}
	
	private JRadioButton getNextRebootRadioButton()
	{
		if ( rebootRadioButton == null )
		{
			rebootRadioButton = new JRadioButton( getResource("SYS_STATUS_RADIO_REBOOT") );
			rebootRadioButton.setName("rebootRadioButton");
		}
		
		return rebootRadioButton;
	}
	
	private JRadioButton getStopUntilManualRadioButton()
	{
		if ( stopRadioButton == null )
		{
			stopRadioButton = new JRadioButton( getResource("SYS_STATUS_RADIO_MANUAL") );
			stopRadioButton.setName("stopRadioButton");
		}
		
		return stopRadioButton;
	}
	
	/**
	 * Never shown and has no label; adjustStatusPanels selects it to clear the visible stop
	 * options.
	 */
	private JRadioButton getDeselectStopRadioButton()
	{
		if ( deselectStopRadioButton == null )
		{
			deselectStopRadioButton = new JRadioButton( "" );
			deselectStopRadioButton.setName("deselectStopRadioButton");
			deselectStopRadioButton.setVisible(false);
		}
		
		return deselectStopRadioButton;
	}

	private JRadioButton getStopReportingRadioButton()
	{
		if ( stopReportingRadioButton == null )
		{
			stopReportingRadioButton = new JRadioButton( getResource("SYS_STATUS_RADIO_NO_RPT") );
			stopReportingRadioButton.setName("stopReportingRadioButton");
		}
		
		return stopReportingRadioButton;
	}

	private JRadioButton getStartReportingRadioButton()
	{
		if ( startReportingRadioButton == null )
		{
			startReportingRadioButton = new JRadioButton( getResource("SYS_STATUS_RADIO_START_REPORTING") );
			startReportingRadioButton.setName("startReportingRadioButton");
		}
		
		return startReportingRadioButton;
	}

	/**
	 * Package-visible and created without text; adjustStatusPanels gives it the start, stop or
	 * change-status label that actionPerformed later reads.
	 */
	JButton getMpsaControlButton()
	{
		if ( mpsaControlButton == null )
		{
			mpsaControlButton = new JButton();
			mpsaControlButton.setName("MpsaControlButton");
		}
		
		return mpsaControlButton;
	}
	
	/**
	 * The background matches the panel and editing is off, so the wrapped text reads like a label.
	 * The field is assigned before setNotConfiguredText runs because that method writes to the
	 * field directly.
	 */
	private JTextArea getNotConfiguredTextArea()
	{
		if (notConfiguredTextArea == null)
		{
			notConfiguredTextArea = new JTextArea();
			notConfiguredTextArea.setWrapStyleWord(true);
			notConfiguredTextArea.setLineWrap(true);
			notConfiguredTextArea.setBackground(this.getBackground());
			notConfiguredTextArea.setName("NotConfiguredTextArea");
			notConfiguredTextArea.setEditable(false);
			setNotConfiguredText(maxTimeToConfigureExceeded());
    	}
		return notConfiguredTextArea;
	}
	
	/**
	 * In the Dt role the message is always the running-not-configured text. In other roles it
	 * depends on the timeout: once exceeded, it suggests stopping and configuring when
	 * auto-discovery is on and reports a missing gateway when it is off; before the timeout the
	 * text is empty. If the settings cannot be read, fatalError is called with the BAD_FILE
	 * message.
	 */
	private void setNotConfiguredText(boolean maxTimeoutExceededType)
	{
		String msg = "";
		
		if ( MpsaRole.isDt() )
		{
			msg = getResource("SYS_STATUS_MSG_RUNNING_NO_CONFIG");
		}
		else
		{
			SaCommSettingsReader saCommSettings = null;
			DaSettings daSettings = null;
			
			try
			{
				saCommSettings = new SaCommSettingsReader();
				daSettings = saCommSettings.getDaSettings();
			}
			catch (Exception e)
			{
				String errorMsg = this.getResource("BAD_FILE") + " " + "SaComm.sections";
				logger.severe(errorMsg + SaConstants.NL + e);
				this.fatalError(errorMsg);
			}
			
			if ( maxTimeoutExceededType  )
			{
				if ( daSettings.autoDiscovery() )
					msg = getResource("SYS_STATUS_MSG_STOP_AND_CONFIG1") + " " +
					      getResource("SYS_STATUS_MSG_STOP_AND_CONFIG2");
				else
				{
					msg = getResource("SYS_STATUS_MSG_GATEWAY_NOT_FOUND") + " " +
					      getResource("SYS_STATUS_MSG_GATEWAY_CHECK");
				}
			}
		}
		
		notConfiguredTextArea.setText(msg);		
	}
	
	/**
	 * Read only inside adjustStatusPanels and toggled only by onApply.
	 */
	private boolean displayStatusMessage = false;
	
	/**
	 * Used both as this panel's component name and as the logger name.
	 */
	private static String panelName = "SystemStatusPanel";
	
	static private Logger logger = Logger.getLogger( panelName );
	
	
	/**
	 * Background thread that periodically polls the eSA status and
	 * updates the panel labels when it changes.
	 */
	static class StatusChecker extends Thread
	{
		/**
		 * Values from the last completed round. Each is compared with a fresh reading so only
		 * changes touch the labels, and all are written back together at the end of a round that
		 * finishes without an exception.
		 */
		private int prevRunStatus;
		private String prevEnrollStatus;
		private String prevInventStatus;
		private String prevEligibilityStatus;
		/**
		 * Restarted whenever the run status changes, so the twenty-minute configure timeout counts
		 * from the latest status change, not from when the checker started.
		 */
		private long   esaStartTime;
		private long   pause;
		
		private final SystemPanel systemPanel;
		
		/**
		 * The pause is in milliseconds. The snapshot taken here means the first round reacts only
		 * to changes after the checker was created.
		 */
		public StatusChecker(SystemPanel systemPanel, long pause)
		{
			this.systemPanel = systemPanel;
			this.pause = pause;
			// Minimum priority keeps the polling from competing with the user interface thread.
			setPriority(MIN_PRIORITY);
			
			prevRunStatus = systemPanel.getManagerFrame().getMpsaStatus();
			prevEligibilityStatus = getCurrentEligibilityStatus();
			prevEnrollStatus      = getCurrentEnrollmentStatus();
			prevInventStatus      = getCurrentInventoryStatus();
			esaStartTime          = SaDateTime.getEsaStartTime();
		}		
		
		public StatusChecker(SystemPanel systemPanel)
		{
			// The default pause of 30000 ms gives one poll every 30 seconds.
			this(systemPanel, 30000);
		}
	
			
		public void run()
		{
			// onProgramClose's interrupt ends the loop either through this check or through the
			// InterruptedException from the sleep, which breaks out directly.
			while ( !this.isInterrupted() )
			{
				try
				{
					Thread.sleep(pause);
					
					int  currentRunStatus = systemPanel.getManagerFrame().getMpsaStatus();
					String currentEligibilityStatus = getCurrentEligibilityStatus();
					String currentEnrollStatus      = getCurrentEnrollmentStatus();
					String currentInventStatus      = getCurrentInventoryStatus();
					
					// refresh the status panels when the eSA run status changes.
					if ( currentRunStatus != prevRunStatus )
					{
						// Skipped while changeMpsaState is running, because that method refreshes
						// the panels itself once the command finishes.
						if ( !systemPanel.statusChangeInProgress )  
							systemPanel.adjustStatusPanels(currentRunStatus);
						
						// restart the configuration time out.
						esaStartTime = SaDateTime.getEsaStartTime();
					}

					
					// Checked on every round, not only on a change, so the alternate message
					// appears as soon as the twenty minutes run out while the agent is still
					// running and unconfigured.
					if ( currentRunStatus  == MPSA_RUNNING_NEEDS_CONFIG &&
						 systemPanel.maxTimeToConfigureExceeded(esaStartTime) )
					{
						// Alternate message to the operator.
						systemPanel.setNotConfiguredText(true);
					}

					// getCurrentEligibilityStatus and getCurrentEnrollmentStatus can return null;
					// the label then keeps its last text.
					if ( currentEligibilityStatus != null && !currentEligibilityStatus.equals(prevEligibilityStatus) )
						systemPanel.setEligibilityStatusLabel(currentEligibilityStatus);

					if ( currentEnrollStatus != null && !currentEnrollStatus.equals(prevEnrollStatus) )
					{
						systemPanel.setEnrollmentStatusLabel(currentEnrollStatus);
					}
					
					// Fires only on the change from running-not-configured to running, and only
					// outside the Dt role: the operator is asked once whether to refresh the
					// frame's data.
					if ( currentRunStatus == MPSA_RUNNING &&
						 prevRunStatus == MPSA_RUNNING_NEEDS_CONFIG &&
						 !MpsaRole.isDt() )
					{
						BaseFrame frame = systemPanel.getManagerFrame();

						int answer = frame.showConfirmDialog( getResource("CONFIRM_REFRESH") );
						if (answer == JOptionPane.YES_OPTION)
							frame.refreshData(true);
					}
					
					if ( !currentInventStatus.equals(prevInventStatus) )
					{
						systemPanel.setInventoryStatusLabel(currentInventStatus);
					}
					
					// Only the inventory and history panels are refreshed, and only while one of
					// them is the selected panel.
					JPanel selectedPanel = systemPanel.getManagerFrame().getSelectedPanel();
					if (    (selectedPanel instanceof InventoryPanel) ||
                            (selectedPanel instanceof HistoryPanel) ){
                    	//update the panel only when it is currently selected.
            			if (selectedPanel != null) {
            				((BasePanel)selectedPanel).refreshPanelData();
            			}
                  	}

					// If any step above throws, these assignments are skipped, so the same change
					// is found again on the next round.
					prevRunStatus         = currentRunStatus;
					prevEligibilityStatus = currentEligibilityStatus;
					prevEnrollStatus      = currentEnrollStatus;
					prevInventStatus      = currentInventStatus;
				}
				catch ( InterruptedException ie )
				{
					// thread gets interrupted when a program terminates.
					break;
				}
				catch ( Exception e )
				{
					// Other failures are logged and the loop goes on to its next poll.
					logger.severe("can't check eSA status: " + e);
				}
				
			}
		}
		
		private String getCurrentEnrollmentStatus()
		{
			try
			{
				MpsaSystemInfo msi = new MpsaSystemInfo();
				// Null is returned on any failure; run then leaves the label as it is.
				return msi.getDrSystemId();
			}
			catch ( Exception e )
			{
				return null;
			}
		}
		

		/**
		 * Maps the raw eligibility id to the same resource strings that setEligibilityStatusLabel
		 * compares against. An unmatched id or an exception gives null, which run treats as no new
		 * information.
		 */
		private String getCurrentEligibilityStatus()
		{      
			String eligibilityId = "";
			try
			{
				MpsaSystemInfo msi = new MpsaSystemInfo();
				
				eligibilityId = msi.getSaEligibilityId();
				if ("UninitializedAndRequired".equals(eligibilityId) ||
					"EligibilityUnknown".equals(eligibilityId) )
					return getResource("SYS_ELIGIBLE_UNKNOWN");
				else if ("Eligible".equals(eligibilityId) )
					return getResource("SYS_ELIGIBLE");
				else if ("Ineligible".equals(eligibilityId) )
					return getResource("SYS_NOT_ELIGIBLE");
			}
			catch ( Exception e )
			{
			}
			
			return null;
		}

		private String getCurrentInventoryStatus()
		{
			// Refreshed first, so every poll reads a newly computed next inventory time rather
			// than a cached one.
			DataMiner dm = DataMiner.getInstance();
			dm.refresh();
			
			return dm.getNextScheduledInventory();
		}

	}

	/**
	 * Created on first use with black text; the constructor and adjustStatusPanels read its text
	 * as well as setting it, so it must exist before either runs.
	 */
	private JLabel getEligibilityStatusLabel()
	{
		if (eligibilityStatusLabel == null) {
			logger.finest("JHHU eligibilityStatusLabel is null");
			eligibilityStatusLabel = new JLabel();
			eligibilityStatusLabel.setName("EligibilityStatusLabel");
			eligibilityStatusLabel.setForeground(Color.black);
		}
		return eligibilityStatusLabel;
	}
	
	private JLabel getEnrollmentStatusLabel()
	{
		if (enrollmentStatusLabel == null) {
			enrollmentStatusLabel = new JLabel();
			enrollmentStatusLabel.setName("EnrollmentStatusLabel");
			enrollmentStatusLabel.setForeground(Color.black);
		}
		return enrollmentStatusLabel;
	}

	private JLabel getInventoryStatusLabel()
	{
		if (inventoryStatusLabel == null) {
			inventoryStatusLabel = new JLabel();
			inventoryStatusLabel.setName("inventoryStatusLabel");
			inventoryStatusLabel.setForeground(Color.black);
		}
		return inventoryStatusLabel;
	}

	/**
	 * Shows the message chosen by adjustStatusPanels for the current status code.
	 */
	private JLabel getStatusMessageLabel()
	{
		if (statusMessageLabel == null)
		{
			statusMessageLabel = new JLabel();
			statusMessageLabel.setName("StatusLabel");
			statusMessageLabel.setForeground(Color.black);
    	}
    	return statusMessageLabel;
	}
}
