/*
 * Adjusts the DefaultServerObjectProvider defaults for the payment gateway. The user, customer and
 * rate group helpers and the registration info all come back null, so this provider supplies none
 * of them.
 */
package jisp.paymentgw.server;

import jisp.base.RegistrationInfo;
import jisp.base.server.CustomerHelper;
import jisp.base.server.DefaultServerObjectProvider;
import jisp.base.server.IServerContext;
import jisp.base.server.RateGroupHelper;
import jisp.base.server.UserHelper;

public class PaymentGatewayServerObjectProvider extends DefaultServerObjectProvider {

	public UserHelper getUserHelper(IServerContext serverContext) {
		return null;
	}

	public CustomerHelper getCustomerHelper(IServerContext serverContext) {
		return null;
	}

	public RateGroupHelper getRateGroupHelper(IServerContext serverContext) {
		return null;
	}

	//No Registration BO Type Id for Payment Gateway
	public RegistrationInfo getRegistrationInfo() {
		return null;
	}
}
