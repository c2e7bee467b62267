package com.ibm.serviceagent.gui.atm;

import com.ibm.serviceagent.gui.Cancelable;
import com.ibm.serviceagent.gui.ProgressDialog;
import com.ibm.serviceagent.gui.SwingWorker;
import com.ibm.serviceagent.sacomm.net.actions.ActionException;
import com.ibm.serviceagent.sacomm.net.actions.ActionsHelper;

public class AtmEnablerSwingWorker extends SwingWorker implements Cancelable, AtmEnablerConstants {
  
  private AtmEnablerFrame frame;
  private boolean enableAtm;
  
  public AtmEnablerSwingWorker(AtmEnablerFrame frame, boolean enableAtm) {
    super();
    this.frame = frame;
    this.enableAtm = enableAtm;
  }
  
  ProgressDialog pd;
  public Object construct() {
    // Runs off the event dispatch thread, but it still changes Swing components directly.
    frame.setRadioButtonsEnable(false);
    try {
      String message = (enableAtm) ?
		  AtmEnabler.getLocalizedString(ATM_ENABLE_IN_PROGRESS) :
		  AtmEnabler.getLocalizedString(ATM_DISABLE_IN_PROGRESS);
         pd = new ProgressDialog(frame, AtmEnabler.getLocalizedString("APP_NAME_SHORT"),
		    message, this);
         pd.show();
      // Blocks until the agent answers; cancel() closes the dialog and interrupts this thread.
      ActionsHelper.setAtmExtensionEnabled(enableAtm);
      pd.close();
      // After a cancel, no outcome message is shown.
      if(!stopped) {
         AtmEnabler.showStateChanged(frame, enableAtm);
      }
    }
    catch (ActionException ae) {
      pd.close();
      if(!stopped) {
         AtmEnabler.showCannotSaveError(frame, ae);
      }
    }
    
    finally {
      // Always re-reads the stored state, so the selection shows the actual result even when the
      // call failed.
      frame.setRadioButtonsState();
    }
    
    frame.setRadioButtonsEnable(true);
    return null;
  }

  private boolean stopped = false;
  
  public void cancel() {
    stopped = true;
    // pd is null if cancel() runs before construct() has created the dialog.
    pd.close();
    interrupt();
  }

  public String getCancelText() {
    return AtmEnabler.getLocalizedString("CANCEL_BUTTON");
  }
}
