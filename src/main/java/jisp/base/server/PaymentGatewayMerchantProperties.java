package jisp.base.server;

import eleclipse.util.PropertySupport;

/**
 * The payment gateway's name for a settings bundle read from the classpath.
 */
public class PaymentGatewayMerchantProperties extends PropertySupport {
	public PaymentGatewayMerchantProperties(String bundle) {
		super(bundle);
	}
}
