package com.ibm.serviceagent.gui;

/**
 * Changes the MPSA state of the system panel in the background.
 */

class MpsaCommanderInvoker extends SwingWorker {

	int mpsaCommanderParameter;

	SystemPanel systemPanel;

	/**
	 * Stores the MPSA command code and the panel it acts on.
	 */
	public MpsaCommanderInvoker(int mpsaCommanderParameter,
			SystemPanel systemPanel) {

		/* Store the relevant data */
		this.mpsaCommanderParameter = mpsaCommanderParameter;
		this.systemPanel = systemPanel;
	}

	public Object construct() {

		/* disable the control button while the MPSA state is changed */
		systemPanel.getMpsaControlButton().setEnabled(false);
		systemPanel
				.changeMpsaState(mpsaCommanderParameter);

		return null;
	}
}
