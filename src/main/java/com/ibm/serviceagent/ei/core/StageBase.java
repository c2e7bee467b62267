/*
 * Holds the shared behavior of a stage: a named node in a tree of child stages, each with its own
 * valve pipeline, an optional realm and a start/stop state. Messages enter through invoke, which
 * refuses them until start has run and then hands them to the pipeline, whose termination valve is
 * chosen by the subclass. Start and stop cascade in the same order: pipeline, then realm, then
 * every child. Children and the realm added while the stage is running are started right away, and
 * those removed or replaced are stopped.
 */
package com.ibm.serviceagent.ei.core;

import com.ibm.serviceagent.ei.FlowCursor;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.Stage;
import com.ibm.serviceagent.ei.Staged;
import com.ibm.serviceagent.ei.Valve;
import com.ibm.serviceagent.lifecycle.Lifecycle;
import com.ibm.serviceagent.security.Realm;
import com.ibm.serviceagent.utils.LifecycleHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public abstract class StageBase implements Stage, Lifecycle {

  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  //
  // Stage interface
  //

  public String[] getStageNames() {

    // Keys are the names each child reported when addStage stored it; HashMap order means the
    // array has no fixed order.
    Set names = stages.keySet();
    return (String[])names.toArray(new String[names.size()]);
  }

  public Stage map(MessageContext ctx)
    throws ServiceFault
  {
    // The default finds no child, so MapperValve falls through to cursor.invokeNext; a subclass
    // overrides this to pick a child for the message.
    return null;
  }

  public Valve[] getValves() {
    return pipeline.getValves();
  }

  public void removeValve(Valve valve) {
    pipeline.removeValve(valve);
  }

  public void addValve(Valve valve) {
    pipeline.addValve(valve);
  }

  public synchronized void setTerminationValve(Valve valve) {
    pipeline.setTerminationValve(valve);
  }

  //
  // Lifecycle interface 
  //

  public synchronized void start()
    throws Exception
  {
    // Repeated start calls do nothing; the flag is set only after internalStart returns, so if it
    // throws the stage stays stopped and start can be called again.
    if ( ! started) {
      logger.fine("Stage \"" + name + "\" starting!");
      internalStart();
      started = true;
    }
  }

  public synchronized void stop() {

    if (started) {
      logger.fine("Stage \"" + name + "\" stopping!");
      internalStop();
      started = false;
    }
  }

  //
  // Flow interface
  // 

  public void invoke(MessageContext ctx, FlowCursor cursor)
    throws ServiceFault
  {
    // Messages are refused until start has completed, so a stopped stage never runs its pipeline.
    if ( ! started) {
      throw new ServiceFault("Stage has not been started!");
    }

    pipeline.invoke(ctx, cursor);
  }

  public synchronized void addStage(Stage stage) {

    addStage(stages, stage);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Stage getParent() {
    return parent;
  }

  public Stage getStage(String name) {
    return (Stage)stages.get(name);
  }

  public void removeStage(String stageName) {

    removeStage(stages, stageName);
  }

  public void setParent(Stage parent) {

    // A parent can be set only once, and addStage calls setParent(this), so adding a stage that
    // already belongs to another stage throws here before the map is touched.
    if (this.parent != null) {
      throw new IllegalArgumentException("Parent stage already set!");
    }
    if (parent == null) {
      throw new NullPointerException("Parent must be specified!");
    }
    this.parent = parent;
  }

  /**
   * @return the realm of this stage, or the parent's realm if none is set
   */
  public Realm getRealm() {

    // The lookup walks upward: a stage with no realm asks its parent, which may ask its own
    // parent, and null comes back only when no ancestor has one.
    if (realm == null && parent != null) {
      return parent.getRealm();
    }
    else {
      return realm;
    }
  }

  public void setRealm(Realm realm) {
    // If the stage is running and the new realm fails to start, replace returns the old realm,
    // which stays in place.
    this.realm = (Realm)replace(this.realm, realm);
  }

  public Stage createStage() {
    return new StandardStage();
  }

  public Stage createProvider() {
    return new StandardProvider();
  }

  /**
   * Providers share the child map with stages, so their names must be unique among both.
   */
  public void addProvider(Stage provider) {
    addStage(provider);
  }
 
  //
  // Static/Runtime methods
  // 

  protected void internalStart()
    throws Exception
  {
    LifecycleHelper.start(pipeline);
    LifecycleHelper.start(realm);
    LifecycleHelper.start(stages.values());
  }

  protected void internalStop() {

    LifecycleHelper.stop(pipeline);
    LifecycleHelper.stop(realm);
    LifecycleHelper.stop(stages.values());
  }

  /**
   * Checks run in order (null stage, null name, name already taken); for example, adding a second
   * child named "a" throws while the first stays registered.
   */
  protected void addStage(Map stages, Stage stage) {
    
    if (stage == null) {
      throw new NullPointerException("Stage must be specified!");
    }

    // verify that we are not adding a duplicate stage name 
    String name = stage.getName();
    if (name == null) {
      throw new IllegalArgumentException("Stage name is not specified!");
    }
    if (stages.get(name) != null) {
      throw new IllegalArgumentException
        ("Stage name \"" + name + "\" is not unique!");
    }

    // complete the set and do any aditional configuration
    stage.setParent(this);
    stages.put(name, stage);

    // When the stage is running, the child is started at once; a start failure removes it again
    // and is only logged, so the caller gets no exception.
    if (started) {
      try {
        LifecycleHelper.start(stage);
      } 
      catch (Exception e) {
        stages.remove(name);
        logger.fine("Error starting stage! " + stage);
      }
    }
  }

  protected void removeStage(Map stages, String stageName) {

    // Removing an unknown name returns null from the map and does nothing else.
    Stage stage = (Stage)stages.remove(stageName);

    if ( stage != null && started ) {
      try {
        LifecycleHelper.stop(stage);
      } 
      catch (Exception e) {
        logger.fine("Error stopping stage! " + stage);
      }
    }
  }

  /**
   * Returns the value the caller should store: the same object unchanged; otherwise, when running,
   * the new object is started before the old one is stopped, and the old one is returned if that
   * start fails. When stopped, only the stage links change.
   */
  protected Object replace(Object oldObject, Object newObject) {

    if (newObject == oldObject) {
      return oldObject;
    }

    // The stage link is set before the start below runs.
    if ( newObject instanceof Staged ) {
      ((Staged)newObject).setStage(this);
    }

    // start the new object 
    if ( started ) {
      try {
        LifecycleHelper.start(newObject);
      } 
      catch (Exception e) {
        logger.fine("Error starting object! " + newObject);
        return oldObject;
      }
    }

    // Stop the old object
    if ( started ) {
      try {
        LifecycleHelper.stop(oldObject);
      } 
      catch (Exception e) {
        // We're not going to worry about an error stopping an object
        logger.fine("Error stopping object! " + oldObject);
      }
    }

    // clean up the old object 
    try {
      // Any Throwable from detaching is swallowed, so the swap to the new object still completes.
      if ( oldObject instanceof Staged ) {
        ((Staged)oldObject).setStage(null);
      }
    } catch (Throwable t) { }

    return newObject;
  }

  //
  // Inner classes 
  // 

  /**
   * Termination valve that dispatches to the mapped child stage
   */
  protected class MapperValve implements Valve {

    public void invoke(MessageContext ctx, FlowCursor cursor)
      throws ServiceFault
    {
      // find the child stage for this message
      Stage stage = StageBase.this.map(ctx);

      if (stage != null) {
        stage.invoke(ctx,cursor);
      }
      else {
        cursor.invokeNext(ctx);
      }
    }
  }

  //
  // Internal fields 
  //

  /** Logger reference */
  private static Logger logger = Logger.getLogger("StageBase");

  /** child stages 
   * @contains Stage indexed by name
   */
  protected HashMap stages = new HashMap();

  /** Pipeline embedded object */
  protected Pipeline pipeline = new Pipeline(this);

  /** Start stop state */
  protected boolean started = false;

  /** parent stage */
  protected Stage parent;

  /** Realm */
  protected Realm realm;

  /** name */
  protected String name;

  static final long serialVersionUID = 10000L;
}
