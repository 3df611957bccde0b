/*
 * Tests CVMSProxyPoolSingleton lending and taking back proxies, a proxy whose service URL property
 * is missing, and the failure code for a revert that gets no answer. Setup and test accounts come
 * from TransactionBLHelperTest. As the balance assertions show, its account(...) call returns an
 * account number with the given available amount.
 */
package jisp.paymentgw.server;

import static jisp.paymentgw.server.TestDatabase.sql;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import org.junit.Test;

import jisp.base.server.ServerContextWrapper;
import jisp.cvms.webservice.AccountStatusRequestInfo;
import jisp.cvms.webservice.ICVMSService;
import jisp.cvms.webservice.TransactionConfirmationInfo;

/** The pool hands out its three logged-in proxies, then the shared fallback, and takes them back. */
public class CVMSProxyPoolSingletonTest {
	@Test
	public void poolLendsThreeProxiesThenTheFallback() throws Exception {
		TransactionBLHelperTest.setUp();
		String account = TransactionBLHelperTest.account("A", 4200);
		// The pool is a shared singleton, so proxies borrowed here stay borrowed for later tests
		// unless handed back.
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
		// Returning the fallback does not put it first in line; the next loan is p2 again.
		assertSame(p2, pool.getNextFreeProxy());
		// Hand back all three so the singleton ends the test with its pool free.
		pool.returnProxyToPool(p1);
		pool.returnProxyToPool(p2);
		pool.returnProxyToPool(p3);
	}

	/** A missing service URL fails the call without ending the process; the next call tries again. */
	@Test
	public void proxyWithoutServiceURLFailsThenRecovers() throws Exception {
		TransactionBLHelperTest.setUp();
		String account = TransactionBLHelperTest.account("A", 300);
		// An array so the anonymous wrapper reads the current name. Switching it later shows that
		// the proxy looks up the property name on each call, not once at construction.
		final String[] name = { "NoCVMSURL" };
		PaymentGatewayCVMSProxy proxy = new PaymentGatewayCVMSProxy(new ServerContextWrapper(TransactionBLHelperTest.ctx) {
			public String getInitServerPropertyName() {
				return name[0];
			}
		});
		AccountStatusRequestInfo q = new AccountStatusRequestInfo();
		q.setAccountNumber(account);
		assertNull(proxy.getAccountStatus(q));
		name[0] = TransactionBLHelperTest.ctx.getInitServerPropertyName();
		assertEquals(300, proxy.getAccountStatus(q).getAvailableAmount(), 0);
	}

	/** CVMS answering a revert with nothing is a failure (-100), logged as such. */
	@Test
	public void revertWithoutAnswerFailsAndIsLogged() throws Exception {
		TransactionBLHelperTest.setUp();
		// Dynamic proxy whose handler returns null for every method call, giving the empty answer
		// the test name describes.
		ICVMSService silent = (ICVMSService) Proxy.newProxyInstance(ICVMSService.class.getClassLoader(),
				new Class[] {ICVMSService.class}, (p, m, a) -> null);
		TransactionConfirmationInfo c = new TransactionConfirmationInfo();
		c.setAccountNumber("AC3" + TransactionBLHelperTest.u + "silent");
		c.setTransactionConfirmationID("CVC0");
		assertEquals(-100, new PaymentGatewayCVMSProxyBLHelper(TransactionBLHelperTest.ctx, silent).revertTransaction("S1", c).getResponseCode());
		assertEquals("-100", sql("select responsetypeid from tblshopcartcvmsreqlogreslog where accountnumber = '" + c.getAccountNumber() + "'"));
	}
}
