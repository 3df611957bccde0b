package jisp.paymentgw;

import jisp.base.IServiceManager;

/**
 * The payment gateway's remote service manager.
 */
public interface IPaymentGatewayServiceManager extends IServiceManager {
}
