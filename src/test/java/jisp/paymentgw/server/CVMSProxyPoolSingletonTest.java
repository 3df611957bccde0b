package jisp.paymentgw.server;

import static org.junit.Assert.*;

import org.junit.Test;

import jisp.cvms.webservice.AccountStatusRequestInfo;

/** J19: the pool hands out its three logged-in proxies, then the shared fallback, and takes them back. */
public class CVMSProxyPoolSingletonTest {
	@Test
	public void poolLendsThreeProxiesThenTheFallback() throws Exception {
		TransactionBLHelperTest.setUp();
		String account = TransactionBLHelperTest.account("A", 4200);
		CVMSProxyPoolSingleton pool = CVMSProxyPoolSingleton.getInstance(TransactionBLHelperTest.ctx);
		PaymentGatewayCVMSProxy p1 = pool.getNextFreeProxy(), p2 = pool.getNextFreeProxy(), p3 = pool.getNextFreeProxy();
		PaymentGatewayCVMSProxy fallback = pool.getNextFreeProxy();
		assertTrue(p1 != p2 && p2 != p3 && p1 != p3 && fallback != p1 && fallback != p2 && fallback != p3);
		AccountStatusRequestInfo q = new AccountStatusRequestInfo();
		q.setAccountNumber(account);
		assertEquals(4200, p2.getAccountStatus(q).getAvailableAmount(), 0);
		assertEquals(0, fallback.getAccountStatus(q).getResponseCode());
		pool.returnProxyToPool(p2);
		pool.returnProxyToPool(fallback);
		assertSame(p2, pool.getNextFreeProxy());
		pool.returnProxyToPool(p1);
		pool.returnProxyToPool(p2);
		pool.returnProxyToPool(p3);
	}
}
