/*
 * Client-side proxy for DaSubSystem that forwards each call across RMI through the inherited
 * remote reference. It finds the two interface Method objects once, in a static block, and each
 * call passes the matching Method, its arguments and a fixed long to ref.invoke. Runtime, remote
 * and key exceptions pass through unchanged, and any other checked exception is wrapped.
 */
package com.ibm.serviceagent.sacomm.da;

import com.ibm.serviceagent.exceptions.InvalidSaCommKeyException;
import com.ibm.serviceagent.sacomm.net.SaCommKey;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Collection;

public final class DaSubSystemImpl_Stub extends RemoteStub implements DaSubSystem, Remote {
  private static final long serialVersionUID = 2;
  private static Method $method_lifecycleEvent_0;
  private static Method $method_receiveMessages_1;
  static java.lang.Class saSubSystemClass;
  static java.lang.Class saCommKeyClass;
  static java.lang.Class collectionClass;
  
  static {
    try {
      // The Method objects come from the SaSubSystem interface, not the implementation class. The
      // Class fields are filled lazily, so each class is loaded at most once even though it is
      // named several times.
      $method_lifecycleEvent_0 = ((saSubSystemClass!=null)?saSubSystemClass:(saSubSystemClass = loadClass("com.ibm.serviceagent.sacomm.net.SaSubSystem"))).getMethod("lifecycleEvent", new Class[] { ((saCommKeyClass!=null)?saCommKeyClass:(saCommKeyClass = loadClass("com.ibm.serviceagent.sacomm.net.SaCommKey"))), int.class });
      $method_receiveMessages_1 = ((saSubSystemClass!=null)?saSubSystemClass:(saSubSystemClass = loadClass("com.ibm.serviceagent.sacomm.net.SaSubSystem"))).getMethod("receiveMessages", new Class[] { ((collectionClass!=null)?collectionClass:(collectionClass = loadClass("java.util.Collection"))), ((saCommKeyClass!=null)?saCommKeyClass:(saCommKeyClass = loadClass("com.ibm.serviceagent.sacomm.net.SaCommKey"))) });
    } catch (java.lang.NoSuchMethodException e) {
      // If a method is missing, class initialization fails, so no instance of this stub can ever
      // be created.
      throw new java.lang.NoSuchMethodError(
				"stub class initialization failed");
    }
  }
  public DaSubSystemImpl_Stub(RemoteRef $ref) {
    super($ref);
  }
  static java.lang.Class loadClass(java.lang.String $className) {
    try {
      // A missing class becomes NoClassDefFoundError, an Error, because static initializers cannot
      // throw checked exceptions.
      return java.lang.Class.forName($className);
    } catch (java.lang.ClassNotFoundException $e) {
      throw new java.lang.NoClassDefFoundError($e.getMessage());
    }
  }
  public void lifecycleEvent(SaCommKey $param_SaCommKey_1, int $param_int_2)
    throws InvalidSaCommKeyException, RemoteException {
    try {
      // The int is boxed into an Integer because invoke takes its arguments as an Object array.
      ref.invoke(this, $method_lifecycleEvent_0, new Object[] {$param_SaCommKey_1, new java.lang.Integer($param_int_2)}, 8865896755927574205L);
    } catch (RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (InvalidSaCommKeyException e) {
      throw e;
    } catch (java.lang.Exception e) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  public void receiveMessages(Collection $param_Collection_1, SaCommKey $param_SaCommKey_2)
    throws InvalidSaCommKeyException, RemoteException {
    try {
      // The argument order must match the Method's parameter list: the collection first, then the
      // key.
      ref.invoke(this, $method_receiveMessages_1, new Object[] {$param_Collection_1, $param_SaCommKey_2}, 8165533129368622859L);
    } catch (RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (InvalidSaCommKeyException e) {
      throw e;
    } catch (java.lang.Exception e) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
}
