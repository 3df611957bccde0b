/*
 * Declares the six remote CVMS operations, each throwing RemoteException as java.rmi.Remote
 * requires, and CVMSServiceSoapBindingStub implements them over SOAP. beginSession alone takes
 * credentials; the other five take a session ID first, and confirmTransaction and
 * revertTransaction both take the TransactionConfirmationInfo type that doTransaction returns.
 */
package jisp.cvms.webservice;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The voucher-management (CVMS) web service as the gateway calls it.
 */
public interface ICVMSService extends Remote {
	LoginResponseInfo beginSession(String loginName, String password) throws RemoteException;

	CashVoucherResponseInfo authenticateAndGetAccountStatus(String sessionID, AuthenticationRequestInfo requestInfo)
			throws RemoteException;

	CashVoucherResponseInfo getAccountStatus(String sessionID, AccountStatusRequestInfo requestInfo)
			throws RemoteException;

	TransactionConfirmationInfo doTransaction(String sessionID, TransactionRequestInfo requestInfo)
			throws RemoteException;

	TransactionResponseInfo confirmTransaction(String sessionID, TransactionConfirmationInfo confirmationInfo)
			throws RemoteException;

	TransactionResponseInfo revertTransaction(String sessionID, TransactionConfirmationInfo confirmationInfo)
			throws RemoteException;
}
