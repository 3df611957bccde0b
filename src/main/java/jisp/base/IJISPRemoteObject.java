package jisp.base;

import java.rmi.Remote;
import java.rmi.RemoteException;

import eleclipse.util.logininfo.LoggedInStaffInfo;

/**
 * A remote object that carries the login of the staff member using it.
 */
public interface IJISPRemoteObject extends Remote {
	void setLoginInfo(LoggedInStaffInfo loginInfo) throws RemoteException;
}
