/*
 * String identifiers for Commander actions; each one is used as the action id of an ActionRequest,
 * as ActionsHelper does with the two ATM extension values.
 */
package com.ibm.serviceagent.sacomm.net.actions;

/**
 * Identifiers for supported Commander actions.
 * 
 */
public interface Actions 
{
    String ATM_EXTENSION_ENABLE = "commander.AtmExtensionEnableAction"; 
    String ATM_EXTENSION_DISABLE = "commander.AtmExtensionDisableAction";
    String STOP_MPSA = "commander.StopMpsaAction";
    String GET_MPSA_INFO = "commander.GetMpsaInfoAction";
    String GEN_EVENT = "commander.GenEventAction";
    String RUN_INVENTORY = "commander.RunInventoryNowAction";
}
