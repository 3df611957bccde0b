package jisp.base.server;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import eleclipse.util.logininfo.LoggedInStaffInfo;
import jisp.base.ICDManager;
import jisp.base.ICDStockManager;
import jisp.base.IDoInvoiceManager;
import jisp.base.IRateGroupManager;
import jisp.base.IServiceManager;
import jisp.base.IUserManager;

/**
 * A server's remote service manager, exported when it is created. Its server object provider is
 * the class &lt;prefix&gt;ServerObjectProvider in the package of the concrete manager.
 */
public class DefaultServiceManagerImpl extends UnicastRemoteObject implements IServiceManager {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final transient DefaultServerObjectProvider provider;
	private LoggedInStaffInfo loginInfo;

	public DefaultServiceManagerImpl(String name, String prefix) throws RemoteException {
		this.name = name;
		String providerClass = getClass().getPackage().getName() + "." + prefix + "ServerObjectProvider";
		try {
			provider = (DefaultServerObjectProvider) Class.forName(providerClass).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RemoteException("No server object provider " + providerClass, e);
		}
	}

	public String getName() {
		return name;
	}

	public void setLoginInfo(LoggedInStaffInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	public LoggedInStaffInfo getLoginInfo() {
		return loginInfo;
	}

	/** The provider has no CD, CD-stock or invoice helpers: those managers are never handed out. */
	public ICDManager getCDManager() {
		return null;
	}

	public ICDStockManager getCDStockManager() {
		return null;
	}

	public IDoInvoiceManager getDoInvoiceManager() {
		return null;
	}

	/** What the provider gives (the payment gateway's provider gives none). */
	public IRateGroupManager getRateGroupManager() {
		return (IRateGroupManager) provider.getRateGroupHelper(new ContextProvider().getAgentContext());
	}

	public IUserManager getUserManager() {
		return (IUserManager) provider.getUserHelper(new ContextProvider().getAgentContext());
	}

	/** Unexports this manager: the client's stub no longer reaches it. */
	public void releaseServices() throws RemoteException {
		UnicastRemoteObject.unexportObject(this, true);
	}
}
