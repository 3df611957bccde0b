package jisp.base;

import java.rmi.RemoteException;

import eleclipse.util.logininfo.LoggedInStaffInfo;

/**
 * A server's remote service manager: the managers it hands out and its login.
 */
public interface IServiceManager extends IJISPRemoteObject {
	ICDManager getCDManager() throws RemoteException;

	ICDStockManager getCDStockManager() throws RemoteException;

	IDoInvoiceManager getDoInvoiceManager() throws RemoteException;

	LoggedInStaffInfo getLoginInfo() throws RemoteException;

	IRateGroupManager getRateGroupManager() throws RemoteException;

	IUserManager getUserManager() throws RemoteException;

	void releaseServices() throws RemoteException;
}
