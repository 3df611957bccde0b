package jisp.paymentgw.server;

import java.rmi.RemoteException;

import jisp.base.server.DefaultServiceManagerImpl;
import jisp.paymentgw.IPaymentGatewayServiceManager;

public class PaymentGatewayServiceManagerImpl extends DefaultServiceManagerImpl implements IPaymentGatewayServiceManager {

	public PaymentGatewayServiceManagerImpl() throws RemoteException{
		super("paymentgateway", "PaymentGateway");	//name, prefix
	}
}
