package com.ibm.serviceagent.ei;

/**
 * This interface is implemented by Engine elements that need to have
 * an associated stage. 
 *
 */
public interface Staged {

  /**
   * Sets the stage associated to this engine component.
   *
   * @param stage A valid stage instance to be associated to this component.
   */
  public void setStage(Stage stage);

  /**
   * Gets the stage assocoated to this engine component.
   *
   * @return The stage instance associated to this component or null if there 
   *         is not any associated stage.
   */
  public Stage getStage();

}
