package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.gui.extensions.GuiExtensions;
import com.ibm.serviceagent.gui.extensions.InventoryFilterableItem;
import com.ibm.serviceagent.inventory.InventoryToOmit;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Collator;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * <h1>Inventory Panel</h1>
 *
 * <P>This is the Panel that allows configuration of collected items. 
 * It also permits sending the inventory data on demand.
 * Information about the inventory history is displayed here.
 *
 */
public class InventoryPanel extends BasePanel {
  private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";


  /**
   * Invoked by the ConfigManagerFrame to add this panel to the window.
   */
  InventoryPanel(BaseFrame bf) {
    // Lays out two rows in a GridBagLayout: the history panel spans both columns in row 0, and the
    // checkbox list sits in row 1.
    super(bf);

    GridBagConstraints constraints = new GridBagConstraints();
    setName(PANEL_NAME);
    setLayout(new GridBagLayout());

    // Add the history panel
    panelConstraints(constraints, 0, 0);
    constraints.gridwidth = 2;
    constraints.insets = new Insets(40, 10, 0, 10); // top padding
    add(getHistoryPanel(), constraints);

    panelConstraints(constraints, 0, 1);
    constraints.insets = new Insets(0, 10, 40, 10); // bottom padding for scroll table
    add(getListBoxPanel(), constraints);

    // Each checkbox gets its ItemListener before setSelected is called, so building the list
    // already records queries in ito and sets panelDataChanged through changeInPanelData.
    setPanelData();

    // The frame calls onApply on this panel, which saves the omit list.
    getManagerFrame().addApplyButtonListener(this);
    int esaStatus = getManagerFrame().getMpsaStatus();
    // For MPSA status values 3 and 4, the checkbox list and its buttons are shown but disabled.
    if ( (esaStatus == MPSA_RUNNING) || (esaStatus == MPSA_NOT_REPORTING) )
      setFieldsState(false);
    
    // Clears the change flag raised while the checkboxes were first selected, so a newly opened
    // panel does not enable OK and Apply.
    panelDataChanged = false;
  }
  
  /**
   * Invoked when the panel's fields should be enabled or disabled
   */
  private void setFieldsState(boolean enable) {
	setEnabled(getListBoxPanel(), enable);
  }


  /**
   * 
   * Create the JPanel for the choice list, including the scrolled table that contains checkboxes and the pair
   *  of buttons for selecting all or none.
   */

  private JPanel getListBoxPanel() {
    // Built once and cached. The constructor and setFieldsState both call this and must get the
    // same instance.
    if (listBoxPanel == null) {
      listBoxPanel = new JPanel();
      listBoxPanel.setName("listBoxPanel");
      listBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      listBoxPanel.setBorder(getCommonBorder(getResource("INV_LIST_BORDER")));

      // Place the table of checkboxes into a scrolling pane
      JScrollPane tableScrollPane = new JScrollPane(getTablePanel());
      tableScrollPane.setName("scrollPane");
      // Preferred and minimum sizes are both fixed, so the scroll pane keeps 400x150 and scrolls a
      // long list instead of growing.
      Dimension pref = new Dimension(SCROLL_TABLE_WIDTH, SCROLL_TABLE_HEIGHT);
      tableScrollPane.setPreferredSize(pref);
      tableScrollPane.setMinimumSize(pref);
      listBoxPanel.add(tableScrollPane);
      listBoxPanel.add(getButtonPanel());

    }
    return listBoxPanel;
  }

  private JPanel getTablePanel() {
    // Also built once. selectAll and setPanelData refer to the tablePanel field directly, so this
    // getter must run before either of them.
    if (tablePanel == null) {
      tablePanel = new JPanel();
      tablePanel.setName("tablePanel");
      tablePanel.setLayout(new GridBagLayout());
      tablePanel.setBackground(Color.white);
    }
    return tablePanel;
  }

  /**
   * Load panel data. Initialize internal widget states and refresh last history info.
   */
  void setPanelData() {
    // Runs on every call, including tab switches. The checkbox list below is built only on the
    // first call.
    updateInventoryInfoLabel();
    // The checkboxes are created only on the first call. Later calls neither rebuild them nor
    // reload ito, so changes made by the user are kept while switching tabs.
    if (ito == null) { // only create once
      try {
        ito = new InventoryToOmit();
      }
      catch (Exception e) {
        String msg = getResource("BAD_FILE") + " " + "InventoryToFilter.properties";
        // Properties are basic to operation here and gui cannot proceed
        logger.severe(msg + SaConstants.NL + SaLog.getStackTrace(e));
        // Without the omit list the checkbox states have no source, so this is treated as fatal
        // rather than shown as a status message.
        fatalError(msg);
      }

      // Add a checkbox to the panel for all of the possible query items
      GridBagConstraints constraints = new GridBagConstraints();
      // One checkbox per row in column 0. Row i holds items[i], so the order follows the array
      // returned by GuiExtensions.
      constraints.gridx = 0; // Always pin at column 0 for rows 0..n
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.WEST;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.insets = new Insets(3, 10, 0, 0);

      ResourceBundle bundle = getResourceBundle();
      InventoryFilterableItem[] items = GuiExtensions.getInventoryFilterableItems(bundle);
      for (int i = 0; i < items.length; ++i) {
        InventoryFilterableItem item = items[i];
        constraints.gridy = i; // Add by rows

        JCheckBox cb = new JCheckBox();
        cb.addItemListener(new FilterChecker());
        cb.addFocusListener(this); //use parent BasePanel as an adapter
        // The component name holds the query key. FilterChecker reads it back to add or remove the
        // query, so it must stay equal to item.getQuery().
        cb.setName(item.getQuery());
        cb.setText(item.getLabel(bundle)); // localize here
        // A box is checked when its query is not in the omit list, so checked means collected.
        cb.setSelected(!ito.containsQuery(item.getQuery()));
        cb.setBackground(Color.white);
        tablePanel.add(cb, constraints);
      }
    }
  }

  /*
   * Refresh the collect button state and the inventory history labels
   */
  private void updateInventoryInfoLabel() {
    DataMiner dm = DataMiner.getInstance();
    // Reloads state first so the labels reflect the current configuration file.
    dm.refresh(); // just make sure any change to config file is picked up so GUI is faithful
    Collator collator = Collator.getInstance();
    // An unenrolled system never has the collect button enabled. The button is re-enabled only
    // when no collection is running.
    if (!dm.isEnrolled()) {
      getCollectInvButton().setEnabled(false);
    }
    else if (!getCollectInvButton().isEnabled() && !collectionInProgress && dm.isEnrolled()) {
          getCollectInvButton().setEnabled(true);
    }
 
    // While a collection runs, the history labels are not overwritten, so they keep whatever the
    // worker last showed.
    if (!collectionInProgress) {
      getInvLastSentDataLabel().setText(dm.getInventorySent());
      getInventoryCollectedDataLabel().setText(dm.getInventoryCollected());
    }

    String schedInv = dm.getNextScheduledInventory();
    // If the value equals one of the three fixed status messages, it is shown as is. Otherwise it
    // is treated as a time and wrapped. For example, "10:00" becomes the SYS_INVENTORY_STATUS text
    // + " 10:00." Collator compares by locale rules, not by char codes.
    if ( (collator.compare(schedInv, getResource("HIST_INV_NOT_SCHED")) != 0) && 
         (collator.compare(schedInv, getResource("HIST_STATE_SCHED")) != 0) &&
         (collator.compare(schedInv, getResource("INV_NEXT_RUN_TIME_UNAVAILABLE")) != 0)) 
      getInventoryStatusDataLabel().setText(getResource("SYS_INVENTORY_STATUS") + " " + dm.getNextScheduledInventory() + "."); 
    else
      getInventoryStatusDataLabel().setText(schedInv); 
  }

  /**
   * Save changed data.
   */
  void setStoredData() {
    // Writes only when the omit list reports changes. A failed save shows the file name in the
    // status line, and the flag is cleared either way.
    if (ito.isDirty()) {
      if (!ito.save()) {
        showStatusMessage("InventoryToFilter.properties");
      }
    }
    panelDataChanged = false;
  }

  /**
   * Listener to track user engaging/disengaging from a field.
   */
  public void focusGained(FocusEvent e) {
    focusChange(panelDataChanged);
  }

  /**
   * Listener to track user disengaging from a field.
   */
  public void focusLost(FocusEvent e) {
    focusChange(panelDataChanged);
  }

  /**
   * Record change to fixed list data. Then enable APPLY and OK buttons on CMF.
   */
  class FilterChecker implements ItemListener {
    /**
     * Checking a box removes its query from the omit list, and unchecking adds it. This also fires
     * for programmatic setSelected, including from selectAll.
     */
    public void itemStateChanged(ItemEvent e) {
      JCheckBox cb = (JCheckBox) e.getItem();
      if (cb.isSelected())
        ito.removeQuery(cb.getName());
      else
        ito.addQuery(cb.getName());
      changeInPanelData();
    }
  }

  void setPanelFocus() {
  }

  /**
   * Invoked on tabbed pane change. Refresh window's data.
   */
  public void onTabbedPaneSelection() {
    setPanelData();
  }

  /**
   * Update stored data when Apply button is pressed.
   */
  public void onApply() {
    setStoredData();
  }

  /**
   * Set flag indicating data has changed. Enable OK and APPLY buttons.
   */
  void changeInPanelData() {
    panelDataChanged = true;
    updateOkApplyButtonState( true );
  }


  /**
   * Invoke data validity method in panel. Always returns true.
   */
  public boolean isPanelDataValid() {
    // The checkbox list has no invalid state, so Apply is never blocked.
    return true;
  }
  /**
   * Create the button that checks every item
   */
  private JButton getSelectAllButton() {
    if (selectAllButton == null) {
      selectAllButton = new JButton();
      selectAllButton.setName("SelectAllButton");
      selectAllButton.setText(getResource("INV_SELECT_ALL"));
      selectAllButton.addFocusListener(this);
      selectAllButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Each setSelected that changes state fires FilterChecker, so ito is updated box by box.
          // The extra changeInPanelData call still marks the panel changed when every box already
          // had the target state.
          selectAll(tablePanel, true);
          changeInPanelData(); 
        }
      });

    }
    return selectAllButton;
  }
  /**
   * Create the button that clears every item
   */
  private JButton getDeselectAllButton() {
    if (deselectAllButton == null) {
      deselectAllButton = new JButton();
      deselectAllButton.setName("SelectAllButton");
      deselectAllButton.setText(getResource("INV_DESELECT_ALL"));
      deselectAllButton.addFocusListener(this);
      deselectAllButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          selectAll(tablePanel, false);
          changeInPanelData();
        }
      });

    }
    return deselectAllButton;
  }

  /*
   * Create the JPanel containing inventory history widgets
   */
  private JPanel getHistoryPanel() {
    if (historyPanel == null) {
      GridBagConstraints constraints = new GridBagConstraints();
      historyPanel = new JPanel();
      historyPanel.setName("InventoryHistoryPanel");
      historyPanel.setLayout(new GridBagLayout());
      historyPanel.setBorder(getCommonBorder(getResource("HIST_INV_BORDER")));

      // Grid is three columns by three rows: label in column 0, value in column 1, and fillers or
      // the collect button in column 2.
      noEntryConstraints(constraints, 0, 0);
      historyPanel.add(getInvLastSentLabel(), constraints);

      noEntryConstraints(constraints, 1, 0);
      historyPanel.add(getInvLastSentDataLabel(), constraints);

      // Blank fillers in the last column
      noEntryConstraints(constraints, 2, 0);
      // Empty components in column 2 take up spare horizontal space.
      historyPanel.add(new JComponent() {}, horizontalFill(constraints, 5, 6));

      noEntryConstraints(constraints, 2, 1);
      historyPanel.add(new JComponent() {}, horizontalFill(constraints, 5, 6));
      
      noEntryConstraints(constraints, 2, 2);
      historyPanel.add(new JComponent() {}, horizontalFill(constraints, 5, 6));

      // The collect button is placed in the same cell (2,1) as the second filler.
      noEntryConstraints(constraints, 2, 1);
      historyPanel.add(getCollectInvButton(), constraints);

      noEntryConstraints(constraints, 0, 1);
      historyPanel.add(getInventoryCollectedLabel(), constraints);
      
      noEntryConstraints(constraints, 1, 1);
      historyPanel.add(getInventoryCollectedDataLabel(), constraints);

      noEntryConstraints(constraints, 0, 2);
      historyPanel.add(getInventoryStatusLabel(), constraints);

      noEntryConstraints(constraints, 1, 2);
      historyPanel.add(getInventoryStatusDataLabel(), constraints);
    }
    return historyPanel;
  }

  private JLabel getInventoryStatusLabel() {
    if (inventoryStatusLabel == null) {
      inventoryStatusLabel = new JLabel();
      inventoryStatusLabel.setName("inventoryStatusLabel");
      inventoryStatusLabel.setText(getResource("INV_NEXT_RUN_TIME"));
      inventoryStatusLabel.setForeground(Color.black);
    }
    return inventoryStatusLabel;
  }

  private JLabel getInventoryStatusDataLabel() {
    if (inventoryStatusDataLabel == null) {
      inventoryStatusDataLabel = new JLabel();
      inventoryStatusDataLabel.setName("inventoryStatusDataLabel");
      inventoryStatusDataLabel.setForeground(Color.black);
    }
    return inventoryStatusDataLabel;
  }
  private JLabel getInventoryCollectedLabel() {
    if (inventoryCollectedLabel == null) {
      inventoryCollectedLabel = new JLabel();
      inventoryCollectedLabel.setName("InventoryCollectedLabel");
      inventoryCollectedLabel.setText(getResource("HIST_INV_COLLECTED"));
      inventoryCollectedLabel.setForeground(Color.black);
    }
    return inventoryCollectedLabel;
  }
  private JLabel getInventoryCollectedDataLabel() {
    if (inventoryCollectedDataLabel == null) {
      inventoryCollectedDataLabel = new JLabel();
      inventoryCollectedDataLabel.setName("InventoryCollectedDataLabel");
      // Starts with the heading text. updateInventoryInfoLabel replaces it with the collected
      // value.
      inventoryCollectedDataLabel.setText(getResource("HIST_INV_COLLECTED"));
      inventoryCollectedDataLabel.setForeground(Color.black);
    }
    return inventoryCollectedDataLabel;
  }
  /*
   * Return last inventory date/time label
   */
  private JLabel getInvLastSentLabel() {
    if (lastInvSentLabel == null) {
      lastInvSentLabel = new JLabel();
      lastInvSentLabel.setName("InvLastSentLabel");
      lastInvSentLabel.setText(getResource("HIST_LAST_SENT_GATEWAY"));
      lastInvSentLabel.setForeground(Color.black);
    }
    return lastInvSentLabel;
  }

  /*
   * Return last inventory date/time data label
   */
  private JLabel getInvLastSentDataLabel() {
    if (lastInvSentDataLabel == null) {
      lastInvSentDataLabel = new JLabel();
      lastInvSentDataLabel.setName("InvLastSentDataLabel");
      lastInvSentDataLabel.setForeground(Color.black);
    }
    return lastInvSentDataLabel;
  }
  /**
   * Create the button panel, including Select All/None (to the right of the checkboxes)
   */
  private JPanel getButtonPanel() {
    if (buttonPanel == null) {
      GridBagConstraints constraints = new GridBagConstraints();
      buttonPanel = new JPanel();
      buttonPanel.setName("ButtonPanel");
      buttonPanel.setLayout(new GridBagLayout());

      buttonConstraints(constraints, 0, 0);
      buttonPanel.add(getSelectAllButton(), constraints);

      buttonConstraints(constraints, 0, 1);
      buttonPanel.add(getDeselectAllButton(), constraints);
    }
    return buttonPanel;
  }
  /**
   * Refresh display: if selected from tabbed pane.
   */
  public void refreshPanelData() {
    updateInventoryInfoLabel();
  }
  /**
   * Sets the state of every checkbox in the panel
   */
  private static void selectAll(JPanel panel, boolean select) {
    int sz = panel.getComponentCount();
    for (int i = 0; i < sz; i++) {
      Object c = panel.getComponent(i);
      if (c instanceof JToggleButton) {
        ((JToggleButton) c).setSelected(select);
      }
    }
  }

  private JPanel tablePanel;
  private JPanel listBoxPanel;
  private JPanel buttonPanel;
  private JButton selectAllButton, deselectAllButton;

  private JPanel historyPanel;
  private JLabel inventoryCollectedLabel, inventoryCollectedDataLabel, lastInvSentLabel, lastInvSentDataLabel, inventoryStatusLabel, inventoryStatusDataLabel;

  private JButton collectInvButton;
  
  /**
   * Causes collect & send inventory button to be enabled/disabled. This is useful for enabling after completion of an
   * back-end collect and send. 
   *  
   */
  private boolean collectionInProgress = false;
  /**
   * Enabling the button also ends the in-progress state. The worker is expected to call this with
   * false at the start and true at the end, which makes updateInventoryInfoLabel stop refreshing
   * the history labels and then resume.
   */
  public void setCollectInvBtnEnable(boolean enable)
  {
	  collectInvButton.setEnabled(enable);
	  collectionInProgress = !enable; 
  }

  private JButton getCollectInvButton() {
    if (collectInvButton == null) {
      collectInvButton = new JButton(getResource("INV_COLLECT_AND_SEND"));
      Dimension defDim = collectInvButton.getPreferredSize();
      // Fixes the width at 135 while keeping the look-and-feel height.
      collectInvButton.setPreferredSize(new Dimension(135, defDim.height));
      collectInvButton.setName("CollectInventoryButton");
      collectInvButton.setForeground(Color.black);
      collectInvButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Collection runs on a separate worker thread so the event thread is not blocked.
          InventoryCollectorWorker worker = new InventoryCollectorWorker(InventoryPanel.this);
          worker.start();
        }
      });
    }
    return collectInvButton;
  }

  private InventoryToOmit ito = null; // used to modify and save persistent collection info
  private static final int SCROLL_TABLE_WIDTH = 400;
  private static final int SCROLL_TABLE_HEIGHT = 150;
  private static final String PANEL_NAME = "InventoryPanel";
  private final static Logger logger = Logger.getLogger(PANEL_NAME);
}
