package jisp.base.server;

import eleclipse.util.PropertySupport;

/**
 * The server settings (PaymentGatewayServer.properties) as the context hands them out.
 */
public class ConfigurationContext extends PropertySupport {
	public ConfigurationContext(String bundle) {
		super(bundle);
	}

	public String getStringResource(String key, String defaultValue) {
		return getResource(key, defaultValue);
	}
}
