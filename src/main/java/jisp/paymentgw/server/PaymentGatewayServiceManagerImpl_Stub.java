/*
 * Client-side RMI proxy for the payment gateway service manager. Each interface method forwards
 * its call through the RemoteRef given to the constructor, passing a cached reflective Method, the
 * argument array and a fixed method hash. The static initializer resolves every Method from
 * IServiceManager or IJISPRemoteObject, loading each interface by name once into static Class
 * fields. Results are cast to the declared return type. Runtime and remote exceptions pass through
 * unchanged, while any other checked exception arrives wrapped in UnexpectedException.
 */
package jisp.paymentgw.server;

import eleclipse.util.logininfo.LoggedInStaffInfo;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import jisp.base.ICDManager;
import jisp.base.ICDStockManager;
import jisp.base.IDoInvoiceManager;
import jisp.base.IJISPRemoteObject;
import jisp.base.IRateGroupManager;
import jisp.base.IServiceManager;
import jisp.base.IUserManager;
import jisp.paymentgw.IPaymentGatewayServiceManager;

public final class PaymentGatewayServiceManagerImpl_Stub extends RemoteStub implements IPaymentGatewayServiceManager, IServiceManager, IJISPRemoteObject, Remote
{
  /**
   * Fixed serialization version; stubs serialized under a different value fail to deserialize
   * against this class.
   */
  private static final long serialVersionUID = 2;
  
  /**
   * Reflective handles for the remote methods, set once in the static initializer and handed to
   * ref.invoke to name the method being called.
   */
  private static Method $method_getCDManager_0;
  private static Method $method_getCDStockManager_1;
  private static Method $method_getDoInvoiceManager_2;
  private static Method $method_getLoginInfo_3;
  private static Method $method_getRateGroupManager_4;
  private static Method $method_getUserManager_5;
  private static Method $method_releaseServices_6;
  private static Method $method_setLoginInfo_7;
  
  /**
   * Caches for loaded interface and parameter classes, filled on first use, so each one is loaded
   * by name at most once during initialization.
   */
  static Class iServiceManagerClass;
  static Class iJISPRemoteObjectClass;
  static Class loggedInStaffInfoClass;
  
  static {
    try {
      // Each lookup reuses iServiceManagerClass if it is already set, and otherwise loads and
      // stores it. The empty parameter array selects the no-argument method.
      $method_getCDManager_0 = (iServiceManagerClass != null ? iServiceManagerClass : (iServiceManagerClass = loadClass("jisp.base.IServiceManager"))).getMethod("getCDManager", new Class[] {});
      $method_getCDStockManager_1 = (iServiceManagerClass != null ? iServiceManagerClass : (iServiceManagerClass = loadClass("jisp.base.IServiceManager"))).getMethod("getCDStockManager", new Class[] {});
      $method_getDoInvoiceManager_2 = (iServiceManagerClass != null ? iServiceManagerClass : (iServiceManagerClass = loadClass("jisp.base.IServiceManager"))).getMethod("getDoInvoiceManager", new Class[] {});
      $method_getLoginInfo_3 = (iServiceManagerClass != null ? iServiceManagerClass : (iServiceManagerClass = loadClass("jisp.base.IServiceManager"))).getMethod("getLoginInfo", new Class[] {});
      $method_getRateGroupManager_4 = (iServiceManagerClass != null ? iServiceManagerClass : (iServiceManagerClass = loadClass("jisp.base.IServiceManager"))).getMethod("getRateGroupManager", new Class[] {});
      $method_getUserManager_5 = (iServiceManagerClass != null ? iServiceManagerClass : (iServiceManagerClass = loadClass("jisp.base.IServiceManager"))).getMethod("getUserManager", new Class[] {});
      $method_releaseServices_6 = (iServiceManagerClass != null ? iServiceManagerClass : (iServiceManagerClass = loadClass("jisp.base.IServiceManager"))).getMethod("releaseServices", new Class[] {});
      // setLoginInfo is declared on IJISPRemoteObject and takes one LoggedInStaffInfo, so both
      // that interface and the parameter class are resolved here.
      $method_setLoginInfo_7 = (iJISPRemoteObjectClass != null ? iJISPRemoteObjectClass : (iJISPRemoteObjectClass = loadClass("jisp.base.IJISPRemoteObject"))).getMethod("setLoginInfo", new Class[] { loggedInStaffInfoClass != null ? loggedInStaffInfoClass : (loggedInStaffInfoClass = loadClass("eleclipse.util.logininfo.LoggedInStaffInfo")) });
    } catch (NoSuchMethodException e) {
      // A missing method is turned into an Error, so the class fails to initialize rather than
      // leaving a null Method for later calls.
      throw new NoSuchMethodError(
        "stub class initialization failed");
    }
  }
  
  public PaymentGatewayServiceManagerImpl_Stub(RemoteRef ref) {
    super(ref);
  }
  
  /**
   * A Class.forName failure becomes NoClassDefFoundError carrying the original message. Being
   * unchecked, it can leave the static initializer without a declaration.
   */
  static Class loadClass(String cname) {
	  try {
		  return Class.forName(cname) ;
	  } catch (ClassNotFoundException ex) {
		  throw new NoClassDefFoundError(ex.getMessage()) ;
	  }
  }

  public ICDManager getCDManager()
          throws RemoteException
  {
    try {
      // A null argument array is passed because the method takes no parameters. The long goes in
      // as the method hash argument of RemoteRef.invoke.
      Object localObject = ref.invoke(this, $method_getCDManager_0, null, -6655451333306897945L);
      
      return (ICDManager) localObject;
    } catch (RuntimeException localRuntimeException) {
      throw localRuntimeException;
    } catch (RemoteException localRemoteException) {
      throw localRemoteException;
    } catch (Exception localException) {
      // Any other checked exception is not declared by the interface method, so it is wrapped in
      // UnexpectedException, which is itself a RemoteException.
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }

  public ICDStockManager getCDStockManager()
          throws RemoteException
  {
    try {
      Object localObject = ref.invoke(this, $method_getCDStockManager_1, null, 7882931827000873947L);
      
      return (ICDStockManager) localObject;
    } catch (RuntimeException localRuntimeException) {
      throw localRuntimeException;
    } catch (RemoteException localRemoteException) {
      throw localRemoteException;
    } catch (Exception localException) {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public IDoInvoiceManager getDoInvoiceManager() throws RemoteException
  {
    try {
      // The cast below sits inside the try, so a result of another type raises ClassCastException,
      // which the RuntimeException clause passes through unchanged.
      Object object = ref.invoke(this,
        $method_getDoInvoiceManager_2, null, 8633282085165055341L);
      return (IDoInvoiceManager) object;
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }

  public LoggedInStaffInfo getLoginInfo() throws RemoteException
  {
    try {
      Object object = ref.invoke(this,
        $method_getLoginInfo_3, null, 422915745185740365L);
      return (LoggedInStaffInfo) object;
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  public IRateGroupManager getRateGroupManager() throws RemoteException
  {
    try {
      Object object = ref.invoke(this,
        $method_getRateGroupManager_4, null, -6238862187592827588L);
      return (IRateGroupManager) object;
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  public IUserManager getUserManager() throws RemoteException
  {
    try {
      Object object = ref.invoke(this,
        $method_getUserManager_5, null, -4970333735105390395L);
      return (IUserManager) object;
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  public void releaseServices() throws RemoteException
  {
    try {
      // The result of invoke is discarded because releaseServices returns nothing.
      ref.invoke(this, $method_releaseServices_6, null, 2218695126621002798L);
    } catch (RuntimeException ex) {
      throw ex;
    } catch (RemoteException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  public void setLoginInfo(LoggedInStaffInfo arg1)
    throws RemoteException
  {
    try
    {
      // The single argument goes in a one-element array, matching the one parameter type used when
      // $method_setLoginInfo_7 was resolved.
      ref.invoke(this, $method_setLoginInfo_7, new Object[] { arg1 }, -13253239490750064L);
    }
    catch (RuntimeException localRuntimeException) {
      throw localRuntimeException;
    } catch (RemoteException localRemoteException) {
      throw localRemoteException;
    } catch (Exception localException) {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
}
