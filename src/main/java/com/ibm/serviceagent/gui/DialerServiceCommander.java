package com.ibm.serviceagent.gui;

/**
 * This class provides a SwingWorker thread that will run in the background and
 * install/uninstall the SA Dialer service.
 */
class DialerServiceCommander extends SwingWorker implements GuiConstants {
	/**
	 * New DialerServiceCommander.
	 * 
	 * @param panel
	 *            DtCommsPanel that created this class
	 * @param actionCode
	 *            1=install, 2=uninstall
	 */
	public DialerServiceCommander(DtCommsPanel panel, int actionCode) {
		this.panel = panel;
		this.actionCode = actionCode;
		String message;
		// Any code other than 1 is treated as a stop/uninstall request for the dialog text, though
		// construct only acts on 1 and 2.
		if (actionCode == 1) {
			message = BasePanel.getResource("DIALER_SERVICE_INSTALLING");
		} else {
			message = BasePanel.getResource("DIALER_SERVICE_STOPPING");
		}
		pd = new ProgressDialog(panel.getManagerFrame(), BasePanel.getResource("DIALER_SERVICE_CONTROL"), message);
	}

	// Disable modem selection during the process, re-enable
	// when we have a Modem name list (if any).
	@Override
	public Object construct() {
		panel.setEnabledConnTypeButtons(false);
		if (actionCode == 1) {
			enableDialerService();
		} else if (actionCode == 2) {
			disableDialerService();
		}
		// Runs after either branch returns, so the connection type buttons are re-enabled even
		// when install or uninstall fails.
		panel.setEnabledConnTypeButtons(true);
		return null;
	}

	/**
	 * Installs the SA Dialer service required to get a modem list.
	 */
	private void enableDialerService() {
		boolean success;
		pd.show();
		success = DtCommsPanel.installDialerService();
		if (!success) {
			pd.close();
			panel.showProblem(BasePanel.getResource("DIALER_SERVICE_INSTALL_ERR"));
			// Refreshes the modem list even after a failed install so the panel reflects the
			// current state; its result is ignored here.
			panel.setModemNames(false);
			return;
		}
		// The same dialog stays open and only its text changes, so detection reuses the progress
		// shown for the install.
		pd.setMessage(BasePanel.getResource("DIALER_SERVICE_DETECTING_MODEM"));
		success = panel.setModemNames(false);
		pd.close();
		if (!success) {
			panel.showProblem(BasePanel.getResource("DIALER_SERVICE_NO_MODEM"));
		}
	}

	/**
	 * Uninstalls the SA Dialer service, show a progress dialog while it does.
	 */
	private void disableDialerService() {
		boolean success;
		pd.show();
		pd.setMessage(BasePanel.getResource("DIALER_SERVICE_UNINSTALLING"));
		success = DtCommsPanel.uninstallDialerService();
		// The dialog is closed before any error is shown so the problem message is not hidden
		// behind it.
		pd.close();
		if (!success) {
			panel.showProblem(BasePanel.getResource("DIALER_SERVICE_UNINSTALL_ERR"));
		}
	}

	ProgressDialog pd;
	DtCommsPanel panel;
	int actionCode;
}
