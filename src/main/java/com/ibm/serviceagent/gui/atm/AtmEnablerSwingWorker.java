/*
 * Applies the ATM change through the running agent away from the dispatch thread while a
 * cancelable progress dialog is shown. construct queues the dialog, calls ActionsHelper, then
 * queues closing the dialog and the result message; cancel suppresses that message.
 */
package com.ibm.serviceagent.gui.atm;

import com.ibm.serviceagent.gui.Cancelable;
import com.ibm.serviceagent.gui.ProgressDialog;
import com.ibm.serviceagent.gui.SwingWorker;
import com.ibm.serviceagent.sacomm.net.actions.ActionException;
import com.ibm.serviceagent.sacomm.net.actions.ActionsHelper;

import java.awt.EventQueue;

public class AtmEnablerSwingWorker extends SwingWorker implements Cancelable, AtmEnablerConstants {
  
  private AtmEnablerFrame frame;
  private boolean enableAtm;
  
  public AtmEnablerSwingWorker(AtmEnablerFrame frame, boolean enableAtm) {
    super();
    this.frame = frame;
    this.enableAtm = enableAtm;
  }
  
  /**
   * Assigned only inside the first queued runnable; the second runnable and cancel read it later
   * on the same dispatch thread, after it has been set.
   */
  ProgressDialog pd;
  public Object construct() {
    // Swing components and dialogs are changed on the event dispatch thread only, in the order
    // queued here; this thread only waits for the agent.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        frame.setRadioButtonsEnable(false);
        String message = (enableAtm) ?
		  AtmEnabler.getLocalizedString(ATM_ENABLE_IN_PROGRESS) :
		  AtmEnabler.getLocalizedString(ATM_DISABLE_IN_PROGRESS);
        pd = new ProgressDialog(frame, AtmEnabler.getLocalizedString("APP_NAME_SHORT"),
		    message, AtmEnablerSwingWorker.this);
        pd.show();
      }
    });
    ActionException error = null;
    try {
      ActionsHelper.setAtmExtensionEnabled(enableAtm);
    }
    catch (ActionException ae) {
      error = ae;
    }
    // Copied into a final local so the anonymous runnable can capture it; null means the agent
    // call succeeded.
    final ActionException failure = error;
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        pd.close();
        // After a cancel neither the success nor the error dialog appears, yet the buttons are
        // still reloaded and enabled again.
        if(!stopped) {
          if (failure == null)
            AtmEnabler.showStateChanged(frame, enableAtm);
          else
            AtmEnabler.showCannotSaveError(frame, failure);
        }
        frame.setRadioButtonsState();
        frame.setRadioButtonsEnable(true);
      }
    });
    return null;
  }

  private boolean stopped = false;
  
  public void cancel() {
    stopped = true;
    // Runs on the event dispatch thread from the dialog, so pd is already set.
    pd.close();
    interrupt();
  }

  public String getCancelText() {
    return AtmEnabler.getLocalizedString("CANCEL_BUTTON");
  }
}
