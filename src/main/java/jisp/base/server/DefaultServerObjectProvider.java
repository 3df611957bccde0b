package jisp.base.server;

import jisp.base.RegistrationInfo;

/**
 * Gives a service manager the helpers of its server; a server's own provider overrides these.
 */
public class DefaultServerObjectProvider {
	public UserHelper getUserHelper(IServerContext serverContext) {
		return null;
	}

	public CustomerHelper getCustomerHelper(IServerContext serverContext) {
		return null;
	}

	public RateGroupHelper getRateGroupHelper(IServerContext serverContext) {
		return null;
	}

	public RegistrationInfo getRegistrationInfo() {
		return null;
	}
}
