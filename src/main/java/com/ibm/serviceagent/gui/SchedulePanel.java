package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.ibm.serviceagent.exceptions.SaDataFormatException;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLocation;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel showing the communication, inventory and heartbeat schedules
 */
public class SchedulePanel extends BasePanel implements ActionListener {
	/**
	 * Panel for the IBM communication, inventory and heartbeat schedules, loaded from
	 * Scheduler.sections in the properties directory.
	 */
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

private JPanel sdrCommHelpPanel;
private JPanel sdrCommPanel;
private JPanel inventoryHelpPanel;
private JPanel inventoryPanel;

private JPanel heartbeatHelpPanel;
private JPanel heartbeatPanel;

public SchedulePanel( BaseFrame bf )
{
	super( bf );

	setName(panelName);
	setLayout( new GridBagLayout() );

        GridBagConstraints constraints = new GridBagConstraints();
	// sdrcomm help label panel
	BasePanel.panelConstraints( constraints, 0, 0 );
	constraints.insets = new Insets(30, 10, 0, 10);
	// Insets give 30 pixels above the first group and 30 below the last; the middle group has
	// none.
	add( getSdrCommHelpPanel(), constraints );

	// inventory help label panel
	BasePanel.panelConstraints( constraints, 0, 1 );
	constraints.insets = new Insets(0, 10, 0, 10);
	add( getInventoryHelpPanel(), constraints );

	// heartbeat help label panel
	BasePanel.panelConstraints( constraints, 0, 2 );
	constraints.insets = new Insets(0, 10, 30, 10);
	add( getHeartbeatHelpPanel(), constraints );

	// Listeners are added before the file values are loaded, so selecting the loaded values calls
	// actionPerformed and marks the panel as changed.
	setListeners();

	setPanelData();
	setErrorSuppressionFlag();

	/*
	 * get the status of mpsa. For status 3 or 4
	 * disable the fields.
	 */
	int status = getManagerFrame().getMpsaStatus();
	// MPSA status 3 or 4 should make the fields read-only, but setFieldsState has an empty body.
	if(status==MPSA_RUNNING||
		status==MPSA_NOT_REPORTING)
		setFieldsState(false);

}
void setFieldsState(boolean enable){
}
private JPanel getSdrCommHelpPanel() {
        // A new constraints object is built on every call, but it is used only on the first call,
        // when the panel is created.
        GridBagConstraints constraints = new GridBagConstraints();
	if ( sdrCommHelpPanel == null )
	{
		sdrCommHelpPanel = new JPanel();
		sdrCommHelpPanel.setName( "SdrCommHelpPanel" );
		sdrCommHelpPanel.setLayout( new GridBagLayout() );
		sdrCommHelpPanel.setBorder( getCommonBorder("IBM Communciation Schedule"));

		BasePanel.labelFieldConstraints( constraints, 0, 0, "Label" );
		sdrCommHelpPanel.add( getSdrCommHelpLabel(), constraints );

		BasePanel.labelFieldConstraints( constraints, 0, 1, "Label" );
		sdrCommHelpPanel.add( getSdrCommPanel(), constraints );
	}
	return sdrCommHelpPanel;
}

private JPanel getSdrCommPanel() {
	if ( sdrCommPanel == null )
	{
		sdrCommPanel = new JPanel();
		sdrCommPanel.setName( "SdrCommPanel" );
		FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
		fl.setHgap(15);
		sdrCommPanel.setLayout( fl );
                sdrCommPanel.add(getSdrCommLabel());
                sdrCommPanel.add(getSdrCommIntervalComboBox());
                sdrCommPanel.add(getSdrCommStartLabel());
                sdrCommPanel.add(getSdrCommTimeComboBox());
		}
	return sdrCommPanel;
}
private JPanel getInventoryHelpPanel() {
        GridBagConstraints constraints = new GridBagConstraints();
	if ( inventoryHelpPanel == null )
	{
		inventoryHelpPanel = new JPanel();
		inventoryHelpPanel.setName( "InventoryHelpPanel" );
		inventoryHelpPanel.setLayout( new GridBagLayout() );
		inventoryHelpPanel.setBorder( getCommonBorder("Inventory Schedule"));

		BasePanel.labelFieldConstraints( constraints, 0, 0, "Label" );
		inventoryHelpPanel.add( getInventoryHelpLabel(), constraints );

		BasePanel.labelFieldConstraints( constraints, 0, 1, "Label" );
		inventoryHelpPanel.add( getInventoryPanel(), constraints );
	}
	return inventoryHelpPanel;
}

private JPanel getInventoryPanel() {
	if ( inventoryPanel == null )
	{
		inventoryPanel = new JPanel();
		inventoryPanel.setName( "InventoryPanel" );
		FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
		fl.setHgap(15);
		inventoryPanel.setLayout( fl );
                inventoryPanel.add( getInventoryLabel() );
                inventoryPanel.add( getInventoryIntervalComboBox() );
                inventoryPanel.add( getInventoryStartLabel() );
                inventoryPanel.add( getInventoryTimeComboBox() );
	}
	return inventoryPanel;
}

private JPanel getHeartbeatHelpPanel() {
        GridBagConstraints constraints = new GridBagConstraints();
	if ( heartbeatHelpPanel == null )
	{
		heartbeatHelpPanel = new JPanel();
		heartbeatHelpPanel.setName( "HeartbeatHelpPanel" );
		heartbeatHelpPanel.setLayout( new GridBagLayout() );
		heartbeatHelpPanel.setBorder( getCommonBorder("Heartbeat Schedule"));

		BasePanel.labelFieldConstraints( constraints, 0, 0, "Label" );
		heartbeatHelpPanel.add( getHeartbeatHelpLabel(), constraints );

		BasePanel.labelFieldConstraints( constraints, 0, 1, "Label" );
		heartbeatHelpPanel.add( getHeartbeatPanel(), constraints );
	}
	return heartbeatHelpPanel;
}

private JPanel getHeartbeatPanel() {
	if ( heartbeatPanel == null )
	{
		heartbeatPanel = new JPanel();
		heartbeatPanel.setName( "HeartbeatPanel" );
		FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
		fl.setHgap(15);
		heartbeatPanel.setLayout( fl );
                heartbeatPanel.add( getHeartbeatLabel() );
                heartbeatPanel.add( getHeartbeatIntervalComboBox() );
                heartbeatPanel.add( getHeartbeatDaysLabel() );

	}
	return heartbeatPanel;
}
/**
 * This method loads the panel data from the scheduler control file.
 */
void setPanelData() {
	setSchedulerControlFileValues();
}
/**
 * Selects the combo entries for one section, using either runTime (a list of daily times) or
 * runInterval (a period).
 */
void parseRunValues(Section s, ScheduleCombo tc,ScheduleHoursCombo thc){
	// Check for Hrs if time or interval
	long interval=0;
	String runTime=s.firstValue( "runTime" );
	String runInterval=s.firstValue("runInterval");
	logger.finest( s.getSectionName()+ " run_time: "+runTime + " interval: "+ runInterval );
	// If both values are empty, this prints a message and goes on; both branches below then run.
	if(runTime.equals("")&&runInterval.equals(""))
           System.out.println("Invalid scheduler file");
	// time (run once, twice, three or four times a day)
	if (runInterval.equals("")){
            // run time if not interval
            ArrayList runTimeList =SaDateTime.interpretRunTime(runTime);
            System.out.println("Size of array list: " + runTimeList.size());
            // The number of run times (1 to 4) chooses the times-a-day entry; any other count
            // selects "", which is not in the list.
            switch (runTimeList.size()) {
                case 1:
			tc.setSelectedItem(getResource("ONCE_A_DAY"));
			break;
                case 2:
			tc.setSelectedItem(getResource("TWICE_A_DAY"));
			break;
                case 3:
			tc.setSelectedItem(getResource("THREE_TIMES_A_DAY"));
			break;
                case 4:
			tc.setSelectedItem(getResource("FOUR_TIMES_A_DAY"));
			break;
		default:
                    // Setting an item that is not in the list leaves getEsaSelectedTask returning
                    // null.
                    tc.setSelectedItem("");
                    System.out.println("YIKES WOW");
			break;
            }
                // only get the first entry - the rest follow same time interval
            Date wrkDate = (Date)runTimeList.get(0);
            // pass it the value.
            thc.setSelectedItem(ScheduleHoursCombo.createTimeString(wrkDate.getTime()));
		}
	// interval based schedule
	if(runTime.equals("")){
            try {
			// On a parse error interval stays 0, so HEARTBEAT selects "00" and the other sections
			// fall into the "Error here" branch.
			interval = SaDateTime.interpretTimeIntervalString ( runInterval );
		}
		catch (SaDataFormatException e) {
				System.out.println(" Yikes again " + e);
		}
            if ("HEARTBEAT".equals(s.getSectionName())) {
		// The interval is converted to whole days; e.g. 172800000 ms becomes 2, shown as "02".
		// Values of 10 or more are the combo's Integer items.
		Long days=new Long(interval/(1000*60*60*24));
		if(days<10) {
                    tc.setSelectedItem("0"+days);
		 } else {
                    tc.setSelectedItem(new Integer(days.intValue()));
		 }
			 // sdrcomm and inventory keep the same interval value day/1,2,3,4
                    } else if (interval==86400000) {
			tc.setSelectedItem(getResource("ONCE_A_DAY"));
                    } else if(interval==43200000){
			tc.setSelectedItem(getResource("TWICE_A_DAY"));
			} else if (interval==28800000) {
			tc.setSelectedItem(getResource("THREE_TIMES_A_DAY"));
			} else if (interval==21600000) {
			tc.setSelectedItem(getResource("FOUR_TIMES_A_DAY"));
                    } else {
                        System.out.println("Error here");
                    }
		}

}
/**
 * A missing file or section stops loading at the first failure. Sections already read keep the
 * values they were given; the error is only printed.
 */
void setSchedulerControlFileValues()
{
	try
	{
	String schedulerFile = new File(SaLocation.getPropertiesDir(),
  		 "Scheduler.sections").getAbsolutePath();
	SectionedControlFile schedFile = new SectionedControlFile(schedulerFile);
	Section s = schedFile.getSection( "SDR_COMMUNICATION" );
	parseRunValues(s,getSdrCommIntervalComboBox(),getSdrCommTimeComboBox());
	s = schedFile.getSection( "INVENTORY" );
	parseRunValues(s,getInventoryIntervalComboBox(),getInventoryTimeComboBox());
	s= schedFile.getSection( "HEARTBEAT" );
	parseRunValues(s,getHeartbeatIntervalComboBox(),null);
	} catch (Exception e) {
		System.out.println("section file "+ e);
	}
}
/**
 * Writes the three schedules back to Scheduler.sections, the inverse of parseRunValues. A blank
 * selection leaves its section as it is.
 */
void setStoredData()
{
	try
	{
	String schedulerFile = new File(SaLocation.getPropertiesDir(),
  		 "Scheduler.sections").getAbsolutePath();
	SectionedControlFile schedFile = new SectionedControlFile(schedulerFile);
	storeRunValues(schedFile.getSection( "SDR_COMMUNICATION" ),getSdrCommIntervalComboBox(),getSdrCommTimeComboBox());
	storeRunValues(schedFile.getSection( "INVENTORY" ),getInventoryIntervalComboBox(),getInventoryTimeComboBox());
	storeRunValues(schedFile.getSection( "HEARTBEAT" ),getHeartbeatIntervalComboBox(),null);
	schedFile.writeFile();
	panelDataChanged = false;
	} catch (Exception e) {
		showStatusMessage("Scheduler.sections");
		logger.severe("Error updating: Scheduler.sections" + SaConstants.NL + e);
	}
}
/**
 * Sets either runTime or runInterval of one section, never both. A start time gives runTime, the
 * start plus the times-a-day spread over 24 hours, e.g. twice a day at 02:00 is "02:00 14:00";
 * "random times" gives runInterval, e.g. "12h". HEARTBEAT (no time combo) gives its days, e.g.
 * "7d".
 */
void storeRunValues(Section s, ScheduleCombo tc,ScheduleHoursCombo thc) throws Exception {
	String runTime=null;
	long interval;
	if (thc==null) {
		// Days 01 to 09 are Strings and 10 to 21 Integers; the blank first item is no schedule.
		Object days=tc.getSelectedItem();
		if (days==null||days.toString().trim().equals(""))
			return;
		interval=Long.parseLong(days.toString())*1000*60*60*24;
	} else {
		// Matched on the shown text as parseRunValues selects it; getEsaSelectedTask does not
		// pair up, as the blank item has no ESA name.
		int times=1+Arrays.asList(new String[] {getResource("ONCE_A_DAY"),getResource("TWICE_A_DAY"),
			getResource("THREE_TIMES_A_DAY"),getResource("FOUR_TIMES_A_DAY")}).indexOf(tc.getSelectedItem());
		if (times==0)
			return;
		interval=1000*60*60*24/times;
		// The first item, "random times", keeps the interval.
		if (thc.getSelectedIndex()>0) {
			long start=new SimpleDateFormat("HH:mm").parse(thc.getSelectedTasks()).getTime();
			runTime=ScheduleHoursCombo.createTimeString(start);
			for (int i=1;i<times;i++)
				runTime+=" "+ScheduleHoursCombo.createTimeString(start+i*interval);
		}
	}
	s.removeKeyword("runTime");
	s.removeKeyword("runInterval");
	if (runTime!=null)
		s.addValue("runTime",runTime);
	else
		s.addValue("runInterval",SaDateTime.interpretTimeInterval(interval));
}
void setPanelFocus()
{
}
/*
 * Adds appropriate listeners for the various fields on the panel
 */
private void setListeners(){
    getSdrCommTimeComboBox().addActionListener(this);
    getSdrCommIntervalComboBox().addActionListener(this);
    getInventoryTimeComboBox().addActionListener(this);
    getInventoryIntervalComboBox().addActionListener(this);
    getHeartbeatIntervalComboBox().addActionListener(this);
    getManagerFrame().addApplyButtonListener(this);
}
public void focusGained(FocusEvent e)
{
	// Both focus events pass the current flag unchanged; only changeInPanelData sets it.
	focusChange(panelDataChanged);
}

/*
 * This method is called when a field loses focus. It reports the change through focusChange().
 */
public void focusLost( FocusEvent e )
{
	focusChange(panelDataChanged);
}

/*
 * Marks the panel data as changed.
 */
void changeInPanelData()
{
	panelDataChanged = true;
}

public void onApply()
{
	setStoredData();
}
public boolean isPanelDataValid() {return true; }
private boolean processingHeartbeat = false;
/**
 * All five combos are handled the same way: any selection marks the data as changed and turns on
 * OK and Apply.
 */
public void actionPerformed ( ActionEvent e  ) {
	if ( e.getSource() == getSdrCommIntervalComboBox() )
	{
		// Mark the panel data as changed.
		changeInPanelData();
		// Update the state of the Ok and Apply buttons.
		updateOkApplyButtonState( true );
	}
	if ( e.getSource() == getSdrCommTimeComboBox() )
	{
		// Mark the panel data as changed.
		changeInPanelData();
		// Update the state of the Ok and Apply buttons.
		updateOkApplyButtonState( true );
	}
	if ( e.getSource() == getInventoryIntervalComboBox() )
	{
		// Mark the panel data as changed.
		changeInPanelData();
		// Update the state of the Ok and Apply buttons.
		updateOkApplyButtonState( true );
	}
	if ( e.getSource() == getInventoryTimeComboBox() )
	{
		// Mark the panel data as changed.
		changeInPanelData();
		// Update the state of the Ok and Apply buttons.
		updateOkApplyButtonState( true );
	}
	if ( e.getSource() == getHeartbeatIntervalComboBox() )
	{
		// Mark the panel data as changed.
		changeInPanelData();
		// Update the state of the Ok and Apply buttons.
		updateOkApplyButtonState( true );
	}
}
private JLabel getSdrCommLabel()
{
	if ( sdrCommLabel == null )
	{
		sdrCommLabel = new JLabel();
		sdrCommLabel.setName( "SdrCommLabel" );
		sdrCommLabel.setText("Run");
	}
	return sdrCommLabel;
}
    private JLabel sdrCommLabel;
private JLabel getSdrCommHelpLabel()
{
	if ( sdrCommHelpLabel == null )
	{
		sdrCommHelpLabel = new JLabel();
		sdrCommHelpLabel.setName( "SdrCommHelpLabel" );
		sdrCommHelpLabel.setText("Schedule when your system initiates communication to IBM.");
	}
	return sdrCommHelpLabel;
}
    private JLabel sdrCommHelpLabel;
private ScheduleCombo getSdrCommIntervalComboBox()
{
	if ( sdrCommIntervalComboBox == null )
	{
		// "HOURS" fills the four times-a-day choices. The blank first item stands for a schedule
		// that has not been set.
		sdrCommIntervalComboBox = new ScheduleCombo("HOURS",true);
		sdrCommIntervalComboBox.setName( "TaskComboBox" );
		sdrCommIntervalComboBox.setForeground(Color.black);

	}
	return sdrCommIntervalComboBox;
}
    private ScheduleCombo sdrCommIntervalComboBox;
private JLabel getSdrCommStartLabel()
{
	if ( sdrCommStartLabel == null )
	{
		sdrCommStartLabel = new JLabel();
		sdrCommStartLabel.setName( "sdrCommStartLabel" );
		sdrCommStartLabel.setText("starting at");
	}
	return sdrCommStartLabel;
}
    private JLabel sdrCommStartLabel;

private ScheduleHoursCombo getSdrCommTimeComboBox()
{
	if ( sdrCommTimeComboBox == null )
	{
		// 15 minutes in ms; the L keeps the product a long.
		sdrCommTimeComboBox = new ScheduleHoursCombo(15L*1000*60); //every 15M
		sdrCommTimeComboBox.setName( "sdrCommTimeComboBox" );
                sdrCommTimeComboBox.setForeground(Color.black);

	}
	return sdrCommTimeComboBox;
    }
private ScheduleHoursCombo sdrCommTimeComboBox;
private JLabel getInventoryHelpLabel()
{
	if ( inventoryHelpLabel == null )
	{
		inventoryHelpLabel = new JLabel();
		inventoryHelpLabel.setName( "InventoryHelpLabel" );
		inventoryHelpLabel.setText("Schedule when your system collects inventory.");
	}
	return inventoryHelpLabel;
}
    private JLabel inventoryHelpLabel;
private JLabel getInventoryLabel()
{
	if ( inventoryLabel == null )
	{
		inventoryLabel = new JLabel();
		inventoryLabel.setName( "InventoryLabel" );
		inventoryLabel.setText("Run");
	}
	return inventoryLabel;
}
    private JLabel inventoryLabel;
private JLabel getInventoryStartLabel()
{
	if ( inventoryStartLabel == null )
	{
		inventoryStartLabel = new JLabel();
		inventoryStartLabel.setName("InventoryTime");
		inventoryStartLabel.setText("starting at");
	}
	return inventoryStartLabel;
}
    private JLabel inventoryStartLabel;
private ScheduleHoursCombo getInventoryTimeComboBox()
{
	if ( inventoryTimeComboBox == null )
	{
		inventoryTimeComboBox = new ScheduleHoursCombo(15L*1000*60);//every 15M
		inventoryTimeComboBox.setName( "inventoryTimeComboBox" );
                inventoryTimeComboBox.setForeground(Color.black);
	}
	return inventoryTimeComboBox;
}
    private ScheduleHoursCombo inventoryTimeComboBox;
private ScheduleCombo getInventoryIntervalComboBox()
{
	if ( inventoryIntervalComboBox == null )
	{
		inventoryIntervalComboBox = new ScheduleCombo("HOURS",true);
		inventoryIntervalComboBox.setName( "InventoryIntervalComboBox" );
                inventoryIntervalComboBox.setForeground(Color.black);
	}
	return inventoryIntervalComboBox;
}
    private ScheduleCombo inventoryIntervalComboBox;

private JLabel getHeartbeatHelpLabel()
{
	if ( heartbeatHelpLabel == null )
	{
		heartbeatHelpLabel = new JLabel();
		heartbeatHelpLabel.setName( "HeartbeatHelpLabel" );
		heartbeatHelpLabel.setText("Schedule when your system generates a hearbeat.");
	}
	return heartbeatHelpLabel;
}
private JLabel heartbeatHelpLabel;

private JLabel getHeartbeatLabel() {
	if ( heartbeatLabel == null )
	{
		heartbeatLabel = new JLabel();
		heartbeatLabel.setName( "heartbeatLabel" );
		heartbeatLabel.setText("Run every");
	}
	return heartbeatLabel;
}
    private JLabel heartbeatLabel;

private ScheduleCombo getHeartbeatIntervalComboBox() {
	if ( heartbeatIntervalComboBox == null )
	{
		// "DAY" fills the day counts 01 to 21 for the heartbeat interval.
		heartbeatIntervalComboBox = new ScheduleCombo("DAY",true);
		heartbeatIntervalComboBox.setName( "heartbeatIntervalComboBox" );
		heartbeatIntervalComboBox.setForeground(Color.black);
	}
	return heartbeatIntervalComboBox;
}
    private ScheduleCombo heartbeatIntervalComboBox;

private JLabel getHeartbeatDaysLabel() {
	if ( heartbeatDaysLabel == null )
	{
		heartbeatDaysLabel = new JLabel();
		heartbeatDaysLabel.setName( "heartbeatLabel" );
		heartbeatDaysLabel.setText("day(s)");
	}
	return heartbeatDaysLabel;
}
    private JLabel heartbeatDaysLabel;

	private static String panelName = "SchedulerPanel";
	private static Logger logger=Logger.getLogger(panelName);


}
