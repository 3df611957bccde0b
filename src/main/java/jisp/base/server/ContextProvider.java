package jisp.base.server;

/**
 * Sets up the context of a stand-alone process from PaymentGatewayServer.properties.
 */
public class ContextProvider {
	private static IAgentContext agentContext;

	public synchronized IAgentContext getAgentContext() {
		if (agentContext == null) {
			agentContext = new DefaultServerContext("PaymentGatewayServer");
		}
		return agentContext;
	}
}
