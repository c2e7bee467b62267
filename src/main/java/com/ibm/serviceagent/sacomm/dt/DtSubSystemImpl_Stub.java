/*
 * Client-side RMI proxy for DtSubSystem. It forwards each call through the RemoteRef, passing the
 * reflected Method and the arguments boxed into an Object array. The static block looks up both
 * Method objects on SaSubSystem once, caching each Class through class$. Runtime, remote and key
 * exceptions pass through unchanged, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.ibm.serviceagent.sacomm.dt;

import com.ibm.serviceagent.exceptions.InvalidSaCommKeyException;
import com.ibm.serviceagent.sacomm.net.SaCommKey;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Collection;

public final class DtSubSystemImpl_Stub extends RemoteStub implements DtSubSystem, Remote {

	private static final long serialVersionUID = 2L;
	private static Method $method_lifecycleEvent_0;
	private static Method $method_receiveMessages_1;
	/**
	 * Cached Class objects: a null field means the class is not loaded yet, which the conditionals
	 * in the static block test before calling class$.
	 */
	static Class class$com$ibm$serviceagent$sacomm$net$SaSubSystem;
	static Class class$com$ibm$serviceagent$sacomm$net$SaCommKey;
	static Class class$java$util$Collection;


	static {
		try {
			// Both methods are looked up on SaSubSystem, so they must stay public there for
			// getMethod to succeed; otherwise class initialization fails with NoSuchMethodError.
			$method_lifecycleEvent_0 = (class$com$ibm$serviceagent$sacomm$net$SaSubSystem != null ? class$com$ibm$serviceagent$sacomm$net$SaSubSystem
					: (class$com$ibm$serviceagent$sacomm$net$SaSubSystem = DtSubSystemImpl_Stub.class$("com.ibm.serviceagent.sacomm.net.SaSubSystem"))).getMethod(
					"lifecycleEvent",
					new Class[] { class$com$ibm$serviceagent$sacomm$net$SaCommKey != null ? class$com$ibm$serviceagent$sacomm$net$SaCommKey
							: (class$com$ibm$serviceagent$sacomm$net$SaCommKey = DtSubSystemImpl_Stub.class$("com.ibm.serviceagent.sacomm.net.SaCommKey")),
							Integer.TYPE });
			$method_receiveMessages_1 = (class$com$ibm$serviceagent$sacomm$net$SaSubSystem != null ? class$com$ibm$serviceagent$sacomm$net$SaSubSystem
					: (class$com$ibm$serviceagent$sacomm$net$SaSubSystem = DtSubSystemImpl_Stub.class$("com.ibm.serviceagent.sacomm.net.SaSubSystem"))).getMethod(
					"receiveMessages",
					new Class[] {
							class$java$util$Collection != null ? class$java$util$Collection : (class$java$util$Collection = DtSubSystemImpl_Stub.class$("java.util.Collection")),
							class$com$ibm$serviceagent$sacomm$net$SaCommKey != null ? class$com$ibm$serviceagent$sacomm$net$SaCommKey
									: (class$com$ibm$serviceagent$sacomm$net$SaCommKey = DtSubSystemImpl_Stub.class$("com.ibm.serviceagent.sacomm.net.SaCommKey")) });
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}

	public DtSubSystemImpl_Stub(RemoteRef ref) {
		super(ref);
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an Error, so it can leave the static
	 * initializer without a checked clause.
	 */
	static Class class$(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public void lifecycleEvent(SaCommKey saCommKey, int i) throws InvalidSaCommKeyException, RemoteException {
		// RuntimeException is caught first so unchecked failures are rethrown as they are instead
		// of being wrapped by the last handler.
		try {
			// The int argument is boxed as Integer because invoke takes an Object array.
			ref.invoke(this, $method_lifecycleEvent_0, new Object[] { saCommKey, new Integer(i) }, 8865896755927574205L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (InvalidSaCommKeyException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void receiveMessages(Collection collection, SaCommKey saCommKey) throws InvalidSaCommKeyException, RemoteException {
		try {
			ref.invoke(this, $method_receiveMessages_1, new Object[] { collection, saCommKey }, 8165533129368622859L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (InvalidSaCommKeyException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}


}
