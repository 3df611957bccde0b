package jisp.paymentgw.server;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

import jisp.base.server.ContextProvider;
import jisp.base.server.DefaultServiceManagerImpl;
import jisp.paymentgw.IPaymentGatewayServiceManager;

public class PaymentGatewayServiceManagerImpl extends DefaultServiceManagerImpl implements IPaymentGatewayServiceManager {

	public PaymentGatewayServiceManagerImpl() throws RemoteException{
		super("paymentgateway", "PaymentGateway");	//name, prefix
	}

	private static PaymentGatewayServiceManagerImpl manager;	// the served manager, kept from garbage collection

	/** Binds a new manager under its name in an RMI registry on rmi.port and serves until stopped. */
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(new ContextProvider().getAgentContext().getConfigurationContext().getStringResource("rmi.port", "1099"));
		manager = new PaymentGatewayServiceManagerImpl();
		LocateRegistry.createRegistry(port).rebind(manager.getName(), UnicastRemoteObject.toStub(manager));
		System.out.println(manager.getName() + " bound in the RMI registry on port " + port);
		Thread.currentThread().join();
	}
}
