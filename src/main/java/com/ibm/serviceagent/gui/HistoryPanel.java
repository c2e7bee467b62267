package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.errors.PmrHistoryData;
import com.ibm.serviceagent.errors.SaSymptom;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

/**
 * The history data panel is responsible for displaying enrollment, inventory,
 * PMR and event log history.
 * 
 */

public class HistoryPanel extends BasePanel
  implements ActionListener
{

  /**
   * Constructor
   */
  public HistoryPanel(BaseFrame bf)
  {
    // The base panel has to be set up first, because the getters below call getResource and
    // getCommonBorder on it.
    super(bf);
    
    // The panel takes its component name from the static panelName, which also names the logger.
    setName(panelName);
    
    // Layout GUI components
    setLayout(new GridBagLayout());       
    GridBagConstraints c = new GridBagConstraints();

    // The three sections stack in one column, at rows 0, 1 and 2, in the order they are added
    // here.
    panelConstraints(c, COL0, 0);
    add(getEnrollmentPanel(), c);
    
    panelConstraints(c, COL0, 1);
    add(getInventoryPanel(), c);

    panelConstraints(c, COL0, 2);
    // Building this section also builds the PMR and event tables and their models, which
    // setPanelData needs.
    add(getPmrEventLogPanel(), c);
    
    // Listeners must be in place before the first data load so that selection changes made
    // afterwards reach actionPerformed.
    setListeners();
    // This must run after the sections are built. updatePmrTable and updateEventLogTable use
    // pmrTableModel and model, which stay null until getPmrPanel and getEventPanel have run.
    setPanelData();
  }

  
  /**
   * Construct the components on history/Enrollment tab.
   * 
   * @return <code>JPanel</code>.
   */
  private JPanel getEnrollmentPanel()
  {
  	GridBagConstraints c = new GridBagConstraints();    
    
    // The container 
    if (enrollmentPanel == null) {
    	
    	enrollmentPanel = new JPanel();
    	enrollmentPanel.setName("EnrollmentHistoryPanel");
    	enrollmentPanel.setLayout(new GridBagLayout());
      enrollmentPanel.setBorder(this.getCommonBorder(getResource("HIST_ENR_BORDER")));

      // Row 0:
      noEntryConstraints(c, COL0, 0);
      enrollmentPanel.add(getEnrLastSentLabel(), c);
      
      noEntryConstraints(c, 1, 0);
      enrollmentPanel.add(getEnrLastSentDataLabel(), c);
      
      noEntryConstraints(c, 2, 0);
      // An empty component sits in column 2 of row 0 so that spare width goes to it and not to the
      // label columns.
      enrollmentPanel.add(new JComponent() {}, horizontalFill(c,5, 6.0));
     
      // Row 1:
      noEntryConstraints(c, COL0, 1);
      enrollmentPanel.add(getEnrollmentIdLabel(), c);

      noEntryConstraints(c, 1, 1);
      enrollmentPanel.add(getEnrollmentIdDataLabel(), c);
    }
    return enrollmentPanel;
  }


	/**
  	* Construct the components on history/Inventory tab.
  	* 
  	* @return <code>JPanel</code>.
  	*/
	private JPanel getInventoryPanel()
	{
    if (inventoryPanel == null) {
	    GridBagConstraints c = new GridBagConstraints();      	
    	inventoryPanel = new JPanel();
      inventoryPanel.setName("InventoryHistoryPanel");
      inventoryPanel.setLayout(new GridBagLayout());
      inventoryPanel.setBorder(this.getCommonBorder(getResource("HIST_INV_BORDER")));
      
      // Row 0:
      noEntryConstraints(c, COL0, 0);
      inventoryPanel.add(getInvLastSentLabel(), c);
      noEntryConstraints(c, 1, 0);
      inventoryPanel.add(getInvLastSentDataLabel(), c);
      noEntryConstraints(c, 2, 0);
      inventoryPanel.add(new JComponent() {}, horizontalFill(c,5, 6.0));
     
      // Row 1:
      noEntryConstraints(c, COL0, 1);
      inventoryPanel.add(getInventoryCollectedLabel(), c);
      noEntryConstraints(c, 1, 1);
      inventoryPanel.add(getInventoryCollectedDataLabel(), c);
    }
    return inventoryPanel;
  }

  /**
   * Return the combo box for Event Log data.
   *  
   * @return <code>EventLogCombo</code>
   */
  private EventLogCombo getEventLogComboBox()
  {
    if (eventLogComboBox == null) {
    	eventLogComboBox = new EventLogCombo();	
    	eventLogComboBox.setName("EventLogComboBox");
    	eventLogComboBox.setForeground(Color.black);
    }
    return eventLogComboBox;
  }
	  

	/**
   * Construct the tabbed container holding the PMR and event log panels.
   * 
   * @return <code>JPanel</code>
   */
  private JPanel getPmrEventLogPanel() 
  { 
    if (pmrEventLogPanel == null) {
      GridBagConstraints c = new GridBagConstraints();
      pmrEventLogPanel = new JPanel();
      pmrEventLogPanel.setLayout(new GridBagLayout());
      
      JTabbedPane tabbedPane = new JTabbedPane();

      // Tab order matters. Index 0 must be the PMR tab and index 1 the event log tab, because the
      // change listener below uses those indices.
      tabbedPane.add(getPmrPanel(),getResource("HIST_PMR_BORDER"));
      tabbedPane.add(getEventPanel(),getResource("HIST_EVENT_LOG"));
      
      // Row 0:
      noEntryConstraints(c, COL0, 0);
      pmrEventLogPanel.add(tabbedPane, c);
      
      // add a change listener
      tabbedPane.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent e) {
            int currentTab = tabbedPane.getSelectedIndex();
            if( currentTab == 0 ){
              if (pmrComboBox.fillComboBox(false)) {
                updatePmrTable();
              }
            }else if( currentTab == 1 ){
              if (eventLogComboBox.fillComboBox(false)) {  
                updateEventLogTable();
              }
            }
         }
      });
    }
    return pmrEventLogPanel;
  }
  
 
  /**
   * Construct components for the history/Event log panel.
   * 
   * @return <code>JPanel</code>
   */
  private JPanel getEventPanel() 
  { 
    if (eventLogPanel == null) {
    	
      // Create container
    	eventLogPanel = new JPanel();
      eventLogPanel.setName("EventLogHistoryPanel");
      eventLogPanel.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();

      // Row 0:
      labelFieldConstraints(c, COL0, 0, "Label");
      eventLogPanel.add(getEventLogComboLabel(), c);
      
      labelFieldConstraints(c, 1, 0, "Field");
      eventLogPanel.add(getEventLogComboBox(), c);
      
      // Row 1:
      noEntryConstraints(c, COL0, 1);
      // This replaces the insets that noEntryConstraints set, leaving no bottom gap between the
      // details label and the table below it.
      c.insets = new Insets(5, 5, 0, 5);
      eventLogPanel.add(getEventLogDetailsLabel(), c);
      
      // Row 2:
      noEntryConstraints(c, COL0, 2);
      // The table spans three columns, running under both the prompt label and the combo box.
      c.gridwidth = 3;
      JScrollPane scroller = new JScrollPane(getEventTable());
      // Preferred and minimum sizes are the same, 350 by 160, so GridBagLayout cannot shrink the
      // table when the window is short of space.
      Dimension pref = new Dimension(350, 160);
      scroller.setPreferredSize(pref);
      scroller.setMinimumSize(pref);
      eventLogPanel.add(scroller, c);
    }
    return eventLogPanel;
  } 
  
  /**
   * Return a JLabel used to prompt for the Event List.
   * 
   * @return <code>JLabel</code>
   */
 
  private JLabel getEventLogComboLabel() 
  {
    if (eventLogComboLabel == null) {
    	eventLogComboLabel = new JLabel();
    	eventLogComboLabel.setName("EventLogComboLabel");
    	eventLogComboLabel.setText(getResource("HIST_EVENT_LIST_LABEL"));
    	eventLogComboLabel.setForeground(Color.black);
    }
    return eventLogComboLabel;
  }
  
  
  /**
   * Return a JLabel used to show the Event details.
   * 
   * @return <code>JLabel</code>
   */
 
  private JLabel getEventLogDetailsLabel() 
  {
    if (eventLogDetailsLabel == null) {
    	eventLogDetailsLabel = new JLabel();
    	eventLogDetailsLabel.setName("EventLogDetailsLabel");
    	eventLogDetailsLabel.setText(getResource("HIST_EVENT_LOG_DETAILS"));
    	eventLogDetailsLabel.setForeground(Color.black);
    }
    return eventLogDetailsLabel;
  }
  
  private JTable eventTable = null;
  EventLogDataModel model = null;
  
  private JTable getEventTable() {
    if (eventTable == null) {
      
      model = new EventLogDataModel();
      
      eventTable = new JTable(model);
      eventTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      TableColumn column0 = null;
      TableColumn column1 = null;
      
      // If the model has fewer than two columns, getColumn throws. The columns that were not found
      // keep their default widths instead of breaking panel construction.
      try {
         column0 = eventTable.getColumnModel().getColumn(0);
         column1 = eventTable.getColumnModel().getColumn(1);
      } catch(Exception e) {/* noop */}
        
      if (column0 != null) {
        // Widths of 100 and 500 give the second column, the detail column, about five times the
        // space of the first.
        column0.setPreferredWidth(100);
      }
      if (column1 != null) {
        column1.setPreferredWidth(500);
      }
    }
    return eventTable;
  }
	  
  

  private JTable pmrTable = null;
  PmrDataTableModel pmrTableModel = null;
  
  private JTable getPmrTable() {
    if (eventTable == null) {
      
      pmrTableModel = new PmrDataTableModel(); 
      
      pmrTable = new JTable(pmrTableModel);
      pmrTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Unlike getEventTable, this does not guard the lookup, so the model must have at least two
      // columns.
      TableColumn column0 = pmrTable.getColumnModel().getColumn(0);
      TableColumn column1 = pmrTable.getColumnModel().getColumn(1);
      column0.setPreferredWidth(100);
      column1.setPreferredWidth(500);
    }
    return pmrTable;
  }
	  
  /**
   * Construct components for the history/PMR data panel.
   * 
   * @return <code>JPanel</code>
   */
  private JPanel getPmrPanel() 
  { 
    if (pmrPanel == null) {
      
      pmrPanel = new JPanel();
      pmrPanel.setName("PmrHistoryPanel");

      pmrPanel.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();

      // Row 0:
      labelFieldConstraints(c, COL0, 0, "Label");
      pmrPanel.add(getTaskComboLabel(), c);
      
      // The combo box uses horizontal fill with weight 1.0, so it takes the leftover width of row
      // 0.
      setConstraints(c, 1, 0);
      pmrPanel.add(getPmrComboBox(), c);
        
      // Row 1:
      noEntryConstraints(c, COL0, 1);
      c.insets = new Insets(5, 5, 0, 5);
      pmrPanel.add(getPmrDetailsLabel(), c);
      
      // Row 2:
      noEntryConstraints(c, COL0, 2);
      c.gridwidth = 3;
      JScrollPane scroller = new JScrollPane(getPmrTable());
      Dimension pref = new Dimension(350, 160);
      scroller.setPreferredSize(pref);
      scroller.setMinimumSize(pref);
      pmrPanel.add(scroller, c);
    }
    return pmrPanel;
  }   
  
  
  /**
   * Based on parameters set gridx and gridy; gridheight and
   * gridwidth are 1. Fill constraint is horizontal,
   * anchor is CENTER and x and y weights are 1.
   * 
   * @param c <code>GridBagConstraints</code>
   * @param x <code>int</code>
   * @param y <code>int</code>
   */
  void setConstraints(GridBagConstraints c, int x, int y)
  {
    c.gridx = x;
    c.gridy = y;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL; 
    c.anchor = GridBagConstraints.CENTER;
    c.weighty = 1.0;
    c.gridwidth = 1;
    c.weightx = 1.0;
    c.insets = new Insets(5, 5, 0, 5);
  }

  /* (non-Javadoc)
   * @see com.ibm.serviceagent.gui.BasePanel#setPanelFocus()
   */
  void setPanelFocus() 
  {
	  // The panel passes focus to a frame button rather than to one of its own components, because
	  // it has no editable fields.
	  this.getManagerFrame().setFocusToButton();
  }

  
  /* (non-Javadoc)
   * @see com.ibm.serviceagent.gui.BasePanel#setStoredData()
   */
  void setStoredData() 
  {  
  }

  
  /**
   * Register this panel as action listener of the PMR and event log
   * combo boxes.
   */
  private void setListeners() {
    this.getPmrComboBox().addActionListener(this);
    this.getEventLogComboBox().addActionListener(this);
    
  }

  /**
   * Do specific action.
   * 
   * @param e <code>ActionEvent</code>
   */
  public void actionPerformed(ActionEvent e) {
  	// Sources are compared by identity with the two combo boxes this panel created. Events from
  	// any other source are ignored.
  	if (e.getSource() == pmrComboBox) {
  		updatePmrTable();
  	}
  	if (e.getSource() == eventLogComboBox) {
  		updateEventLogTable();
  	}
  }
  
  /**
   * Update the selected PMR data table
   */
  private void updatePmrTable() {
	// If nothing is selected, or the selection has no PMR, the table data is set to null and the
	// table is redrawn empty.
	HistoryDataCombo box = this.getPmrComboBox();
	PmrHistoryData pmr = box.getSelectedPmr(); 
  	if (pmr == null) {
    	 pmrTableModel.setAlertMessageData(null);
  	} else {
  		pmrTableModel.setAlertMessageData(pmr.getAlertData(),pmr.getPmrSent());
  	}
    // Listeners must be told that the data changed after the model is updated. Otherwise the table
    // keeps drawing rows from the previous selection.
    pmrTableModel.fireTableDataChanged();
    // Scrolling to the 1 by 1 rectangle at the origin puts the view back at the first row whenever
    // a new selection is shown.
    getPmrTable().scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    getPmrTable().updateUI();
  }
  
   
  /**
   * Update the event log table
   */
  private void updateEventLogTable() {
	// A null event clears the table. Any other event replaces the shown symptom.
	EventLogCombo box = this.getEventLogComboBox();
	SaSymptom event =  box.getSelectedEvent();
  	if (event == null) {
    	 model.setSymptom(null);
  	} else {
  		model.setSymptom(event);
  	}
    model.fireTableDataChanged();
    // Each new event is shown from its first row, whatever the previous scroll position was.
    getEventTable().scrollRectToVisible(new Rectangle(0, 0, 1, 1));
    getEventTable().updateUI();
  }
  
  /**
   * Refresh history panel
   */
  void setPanelData() {
    // All values come from the DataMiner singleton as it stands now. This method does not refresh
    // it, so callers that need current data refresh first.
    DataMiner dm = DataMiner.getInstance();
    getEnrLastSentDataLabel().setText(dm.getEnrollmentSent());
    getInvLastSentDataLabel().setText(dm.getInventorySent());
    getPmrLastSentDataLabel().setText(dm.getPmrSent()); 
    getEnrollmentIdDataLabel().setText(dm.getEnrollmentId());
    getInventoryCollectedDataLabel().setText(dm.getInventoryCollected());
    updatePmrTable();
    updateEventLogTable();
  }


  /**
   * Refresh and display of data.
   */
  public void onTabbedPaneSelection() {
    // The refresh must happen before setPanelData, or the labels would show the values from before
    // the refresh.
    DataMiner.getInstance().refresh();
    setPanelData();
    // Both combos are refilled here, not only the one on the visible tab, so the hidden tab is
    // current when it is opened.
    if (pmrComboBox.fillComboBox(false)) {
      updatePmrTable();
    }
    if (eventLogComboBox.fillComboBox(false)) {  
      updateEventLogTable();
    }
 }

  
  /** Refresh and display of data generated by DataMiner. 
   * 
   */
  public void refreshPanelData() 
  {
    // Unlike onTabbedPaneSelection, this leaves the enrollment labels alone. Only the inventory
    // and PMR labels and the two tables are refreshed.
    DataMiner.getInstance().refresh();
    this.updateInventoryInfoLabel();
    if (pmrComboBox.fillComboBox(false)) {
      updatePmrTable();
    }
    if (eventLogComboBox.fillComboBox(false)) {  
      updateEventLogTable();
    }
  }
  
  /**
   * Update the inventory status in the data panel.
   */
  private void updateInventoryInfoLabel() 
  {
    DataMiner dm = DataMiner.getInstance();
    getInvLastSentDataLabel().setText(dm.getInventorySent());
    getPmrLastSentDataLabel().setText(dm.getPmrSent());
    getInventoryCollectedDataLabel().setText(dm.getInventoryCollected());
  }

  /* (non-Javadoc)
   * @see com.ibm.serviceagent.gui.BasePanel#isPanelDataValid()
   */
  public boolean isPanelDataValid() 
  {
    // The panel has no user input, so there is nothing to reject.
    return true;
  }


  /* (non-Javadoc)
   * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
   */
  public void focusGained(FocusEvent e) {
    // Not Used
  }

  
  /* (non-Javadoc)
   * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
   */
  public void focusLost(FocusEvent e) {
    // Not Used
  }

  
  /* (non-Javadoc)
   * @see com.ibm.serviceagent.gui.BasePanel#changeInPanelData()
   */
  void changeInPanelData() {
    // Not Used
  }
  
  /* (non-Javadoc)
   * @see com.ibm.serviceagent.gui.BasePanel#onApply()
   */
  public void onApply() {}
  
  /**
   * Return a JLabel used to show last communication to the gateway.
   * 
   * @return <code>JLabel</code>
   */

  private JLabel getEnrLastSentLabel() 
  {
    if (lastEnrSentLabel == null) {
      lastEnrSentLabel = new JLabel();
      lastEnrSentLabel.setName("EnrLastSentLabel");
      lastEnrSentLabel.setText(getResource("HIST_LAST_SENT_GATEWAY"));
      lastEnrSentLabel.setForeground(Color.black);
    }
    return lastEnrSentLabel;
  } 
	  
  /**
  * Return a JLabel used to show date of last communication to
  * the gateway.
  * 
  * @return <code>JLabel</code>
  */

  private JLabel getEnrLastSentDataLabel() 
  {
    if (lastEnrSentDataLabel == null) {
      lastEnrSentDataLabel = new JLabel();
      lastEnrSentDataLabel.setName("EnrLastSentDataLabel");
      lastEnrSentDataLabel.setForeground(Color.black);
    }
    return lastEnrSentDataLabel;
  } 
  
  /**
  * Return a JLabel used to show last communication to the gateway.
  * 
  * @return <code>JLabel</code>
  */

  private JLabel getInvLastSentLabel() 
  {
    if (lastInvSentLabel == null) {
      lastInvSentLabel = new JLabel();
      lastInvSentLabel.setName("InvLastSentLabel");
      lastInvSentLabel.setText(getResource("HIST_LAST_SENT_GATEWAY"));
      lastInvSentLabel.setForeground(Color.black);
    }
    return lastInvSentLabel;
  } 
	  
  /**
  * Return a JLabel used to show date of last communication to
  * the gateway.
  * 
  * @return <code>JLabel</code>
  */

  private JLabel getInvLastSentDataLabel() 
  {
    if (lastInvSentDataLabel == null) {
       lastInvSentDataLabel = new JLabel();
       lastInvSentDataLabel.setName("InvLastSentDataLabel");
       lastInvSentDataLabel.setForeground(Color.black);
    }
    return lastInvSentDataLabel;
  } 
	  
	  
	  /**
   * Return a JLabel used to show last PMR sent.
   * 
   * @return <code>JLabel</code>
   */

	private JLabel getPmrLastSentLabel() 
	{
	  if (lastPmrSentLabel == null) {
	    lastPmrSentLabel = new JLabel();	
	    lastPmrSentLabel.setName("PmrLastSentLabel");
	    lastPmrSentLabel.setText(getResource("HIST_LAST_SENT_SDR"));
	    lastPmrSentLabel.setForeground(Color.black);
	  }
	  return lastPmrSentLabel;
	} 
	    
	/**
	 * Return a JLabel used to show date of last PMR sent.
	 * 
	 * @return <code>JLabel</code>
	 */

	private JLabel getPmrLastSentDataLabel() 
	{
	  if (lastPmrSentDataLabel == null) {
	    lastPmrSentDataLabel = new JLabel();
	    lastPmrSentDataLabel.setName("PmrLastSentDataLabel");
	    lastPmrSentDataLabel.setForeground(Color.black);
	  }
	  return lastPmrSentDataLabel;
	} 

	  
	               
	    /**
	  * Return a JLabel used to prompt for the enrollment id.
	  * 
	  * @return <code>JLabel</code>
	  */

	private JLabel getEnrollmentIdLabel() 
	{
	  if (enrollmentIdLabel == null) {
	    enrollmentIdLabel = new JLabel();
	    enrollmentIdLabel.setName("EnrollmentIdLabel");
	    enrollmentIdLabel.setText(getResource("HIST_ENR_ID"));
	    enrollmentIdLabel.setForeground(Color.black);
	  }
	  return enrollmentIdLabel;
	} 
	 
	    /**
	  * Return a JLabel used to show the enrollment id.
	  * 
	  * @return <code>JLabel</code>
	  */

	private JLabel getEnrollmentIdDataLabel() 
	{
	  if (enrollmentIdDataLabel == null) {
	     enrollmentIdDataLabel = new JLabel();
	     enrollmentIdDataLabel.setName("EnrollmentIdDataLabel");
	     // This initial text is replaced with the enrollment id when setPanelData runs in the
	     // constructor.
	     enrollmentIdDataLabel.setText(getResource("HIST_ENR_ID"));
	     enrollmentIdDataLabel.setForeground(Color.black);
	  }
	  return enrollmentIdDataLabel;
	}
	
	  /**
	   * Return a JLabel used to prompt for the date of Inventory Collected.
	   * 
	   * @return <code>JLabel</code>
	   */

	private JLabel getInventoryCollectedLabel() 
	{
	  if (inventoryCollectedLabel == null) {
	     inventoryCollectedLabel = new JLabel();
	     inventoryCollectedLabel.setName("InventoryCollectedLabel");
	     inventoryCollectedLabel.setText(getResource("HIST_INV_COLLECTED"));
	     inventoryCollectedLabel.setForeground(Color.black);
	  }
	  return inventoryCollectedLabel;
	}
	  
		  
		  /**
		   * Return a JLabel used to show date of Inventory Collected.
		   * 
		   * @return <code>JLabel</code>
		   */

		private JLabel getInventoryCollectedDataLabel() 
		{
		  if (inventoryCollectedDataLabel == null) {
		     inventoryCollectedDataLabel = new JLabel();
		     inventoryCollectedDataLabel.setName("InventoryCollectedDataLabel");
		     // This initial text is replaced with the collection date when setPanelData runs in
		     // the constructor.
		     inventoryCollectedDataLabel.setText(getResource("HIST_INV_COLLECTED"));
		     inventoryCollectedDataLabel.setForeground(Color.black);
		  }
		  return inventoryCollectedDataLabel;
	}
  
	  
	    /**
	   * Return a JLabel used to explain what to do on panel.
	   * 
	   * @return <code>JLabel</code>
	   */

	  private JLabel getPmrDetailsLabel() 
	  {
	    if (pmrDetailsLabel == null) {
	      pmrDetailsLabel = new JLabel();
	      pmrDetailsLabel.setName("PmrDetailsLabel");
	      pmrDetailsLabel.setText(getResource("HIST_PMR_DETAILS"));
	      pmrDetailsLabel.setForeground(Color.black);
	    }
	    return pmrDetailsLabel;
	  }
	  
	    /**
	   * Return a JLabel used to prompt for the problem management record number.
	   * 
	   * @return <code>JLabel</code>
	   */
	 
	  private JLabel getTaskComboLabel() 
	  {
	    if (taskComboLabel == null) {
	      taskComboLabel = new JLabel();
	      taskComboLabel.setName("TaskComboLabel");
	      taskComboLabel.setText(getResource("HIST_PMR_LIST_LABEL"));
	      taskComboLabel.setForeground(Color.black);
	    }
	    return taskComboLabel;
	  }
	
	  /**
	   * Return the combo box for PMR data.
	   *  
	   * @return <code>HistoryDataCombo</code>
	   */
	  private HistoryDataCombo getPmrComboBox() 
	  {
	    if (pmrComboBox == null) {
	      pmrComboBox = new HistoryDataCombo();	
	      pmrComboBox.setName("PmrComboBox");
	      pmrComboBox.setForeground(Color.black);
	      // The default height is kept and the width is fixed at 500. This keeps long entries from
	      // widening the combo past the table beneath it.
	      Dimension defDim = pmrComboBox.getPreferredSize();
	      pmrComboBox.setPreferredSize(new Dimension(500,defDim.height));
	      pmrComboBox.setMaximumSize(new Dimension(500,defDim.height));
	    }
	    return pmrComboBox;
	  }
	
	  /* Instance variables*/
	// First grid column
  private static final int COL0 = 0;
  
  // Top level container
  JPanel pmrEventLogPanel;
  JPanel eventLogPanel;
  
  private JLabel eventLogComboLabel;
  JLabel eventLogDetailsLabel;
  
  private EventLogCombo eventLogComboBox;
  
  private JLabel taskComboLabel;
  private HistoryDataCombo pmrComboBox;
  private JPanel enrollmentPanel;
  private JPanel inventoryPanel;
  private JPanel pmrPanel;
	 
  private JLabel lastEnrSentLabel;
  private JLabel enrollmentIdLabel;
  private JLabel inventoryCollectedLabel;
  private JLabel pmrNumberLabel;
  private JLabel pmrDetailsLabel;
  private JLabel pmrDetails;
  private JLabel lastInvSentLabel;
  private JLabel lastPmrSentLabel;
  private JLabel lastEnrSentDataLabel;
  private JLabel lastInvSentDataLabel;
  private JLabel lastPmrSentDataLabel;
  private JLabel enrollmentIdDataLabel;
  private JLabel pmrNumberDataLabel;
  private JLabel pmrGeneratedByLabel;
  private JLabel pmrGeneratedByDataLabel;
  private JLabel inventoryCollectedDataLabel;
	
   /** Name of the this panel */
  private static String panelName = "HistoryPanel";

  /** The logger for this class */
  private static Logger logger = Logger.getLogger(panelName);
}
