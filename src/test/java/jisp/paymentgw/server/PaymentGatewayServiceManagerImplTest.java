/*
 * Runs PaymentGatewayServiceManagerImpl.main on a daemon thread and looks up "paymentgateway" in
 * the RMI registry on rmi.port, which defaults to "1099". It then checks through the returned stub
 * that the login info round-trips and that the user and rate-group managers are null. It also
 * checks that after releaseServices, both the old stub and a fresh lookup get
 * NoSuchObjectException.
 */
package jisp.paymentgw.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.registry.LocateRegistry;

import org.junit.Test;

import eleclipse.util.logininfo.LoggedInStaffInfo;
import jisp.base.IServiceManager;
import jisp.base.server.ContextProvider;

public class PaymentGatewayServiceManagerImplTest {

	/** Starts the service as main does, reaches it through the registry and releases it. */
	@Test
	public void remoteClientSetsLoginAndReleasesServices() throws Exception {
		Thread server = new Thread(() -> {
			try {
				PaymentGatewayServiceManagerImpl.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// A daemon thread does not keep the JVM alive if main blocks serving the registry.
		server.setDaemon(true);
		server.start();
		int port = Integer.parseInt(new ContextProvider().getAgentContext().getConfigurationContext().getStringResource("rmi.port", "1099"));
		Object remote = null;
		// Polls every 50 ms for up to 10 s. ConnectException comes while the registry is not yet
		// up, and NotBoundException before the name is bound; the last one is rethrown after the
		// deadline.
		for (long end = System.currentTimeMillis() + 10000; remote == null; Thread.sleep(50)) {
			try {
				remote = LocateRegistry.getRegistry("localhost", port).lookup("paymentgateway");
			} catch (java.rmi.ConnectException | NotBoundException e) {
				if (System.currentTimeMillis() > end) throw e;
			}
		}
		// The message shows the class actually returned if it is not the stub.
		assertTrue(remote.getClass().getName(), remote instanceof PaymentGatewayServiceManagerImpl_Stub);
		IServiceManager manager = (IServiceManager) remote;

		LoggedInStaffInfo login = new LoggedInStaffInfo();
		login.setLoginName("rmi-test-staff");
		manager.setLoginInfo(login);
		assertEquals("rmi-test-staff", manager.getLoginInfo().getLoginName());
		assertNull(manager.getUserManager());
		assertNull(manager.getRateGroupManager());

		manager.releaseServices();
		// neither the client's stub nor a new lookup reaches the released manager
		for (Object released : new Object[] {manager, LocateRegistry.getRegistry("localhost", port).lookup("paymentgateway")}) {
			try {
				((IServiceManager) released).getLoginInfo();
				fail("released manager still answers");
			} catch (NoSuchObjectException expected) {
			}
		}
	}
}
