/*
 * Tests drive TransactionBLHelper end to end against CVMS and the merchant pages on
 * localhost:8092. setUp seeds a CVMS system login and two merchants, M whose URL1 is /shop and MR
 * whose URL1 is /refuse. Each test then makes fresh card accounts in tblpin, pays, cancels,
 * modifies, reverts or authenticates, and checks balances and rows through TestDatabase.sql. The
 * static context, the run suffix u and the accounts counter are shared by all tests. The CVMS
 * proxy cache is shared too, so a test that swaps a proxy into it must put an empty entry back.
 */
package jisp.paymentgw.server;

import static jisp.paymentgw.server.TestDatabase.sql;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

import com.elitecore.utils.CacheManagerWithTime;
import com.elitecore.utils.CachedObject;

import jisp.base.server.ContextProvider;
import jisp.base.server.IServerContext;
import jisp.paymentgw.AccountAuthenticationResponseInfo;
import jisp.paymentgw.CVMSSystemClientInfo;
import jisp.paymentgw.ITZOrderAccountInfo;
import jisp.paymentgw.PaymentGatewayMerchantInfo;
import jisp.paymentgw.PaymentGatewayMerchantTypeInfo;
import jisp.paymentgw.PaymentGatewayResponseInfo;
import standin.StandIns;

/** Payments through CVMS against the CVMS and merchant-site stand-ins. */
public class TransactionBLHelperTest {
	/**
	 * Doubles as the once-only guard: setUp returns at once when it is already set.
	 */
	static IServerContext ctx;
	/**
	 * Suffix that keeps ids apart between runs on the same database; a value below 10^8 gives at
	 * most six base-36 characters, since 36^6 is about 2.18 billion.
	 */
	static String u = Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();
	static String M = "M3" + u, MR = "MR3" + u, K = "K3" + u, KR = "KR3" + u;
	/**
	 * Counts the accounts made so far; account() increments it before using it in both the account
	 * number and the serial, so the latest serial is "S3"+u+accounts.
	 */
	static int accounts = 0;

	/** Starts the stand-ins and seeds the merchants once per JVM (the other CVMS test classes share it). */
	@BeforeClass
	public static synchronized void setUp() throws Exception {
		if (ctx != null) {
			return;
		}
		StandIns.startAll();
		ctx = new ContextProvider().getAgentContext();
		CVMSSystemClientInfo login = new CVMSSystemClientInfo();
		login.setLoginName("pgsys" + u);
		login.setPassword("secret" + u);
		// The CVMS system login is inserted before any proxy needs a CVMS session.
		new CVMSSystemClientHelper(ctx).insert(login);
		merchant(M, K, "http://localhost:8092/shop");
		merchant(MR, KR, "http://localhost:8092/refuse");
		// Two dealer parameters for merchant M; M's tests rely on them being present.
		sql("insert into tbldealerparameter (dealerid, parameterid, \"VALUE\") values ('" + M + "', 'P0013', '30')");
		sql("insert into tbldealerparameter (dealerid, parameterid, \"VALUE\") values ('" + M + "', 'P0014', '2')");
	}

	static void merchant(String id, String key, String url) {
		PaymentGatewayMerchantInfo m = new PaymentGatewayMerchantInfo();
		m.setMerchantID(id);
		m.setCompanyName("Shop " + id);
		m.setActive('Y');
		m.setURL1(url);
		m.setURL2(url + "/back");
		m.setTimeout("10");
		// insert reports failure through isError rather than by throwing, so each insert is
		// asserted.
		assertFalse(new PaymentGatewayMerchantHelper(ctx).insert(m).isError());
		PaymentGatewayMerchantTypeInfo t = new PaymentGatewayMerchantTypeInfo();
		t.setMerchantID(id);
		t.setMerchatnTypeKey(key);
		assertFalse(new PaymentGatewayMerchantTypeHelper(ctx).insert(t).isError());
	}

	/** A CVMS card account (password "pw"+number) with the given status and balance; returns its number. */
	static String account(String status, long balance) throws Exception {
		// Pre-increment, so the first account ends in 1 and its serial is S3<u>1.
		String no = "AC3" + u + (++accounts);
		sql("insert into tblpin (accountno, serialid, password, status, balance) values ('" + no + "', 'S3" + u + accounts
				+ "', 'pw" + no + "', '" + status + "', " + balance + ")");
		return no;
	}

	static long balance(String account) throws Exception {
		// sql returns the column as text; parsing it through BigDecimal accepts a numeric column
		// however the driver renders it.
		return new java.math.BigDecimal(sql("select balance from tblpin where accountno = '" + account + "'")).longValue();
	}

	static PaymentGatewayResponseInfo pay(String key, String order, String a1, double x1, String a2, double x2) throws Exception {
		Vector legs = new Vector();
		legs.add(leg(a1, x1));
		legs.add(leg(a2, x2));
		// The order total passed on is the sum of the legs, e.g. 4000 + 3000 = 7000; an empty
		// Hashtable is passed as the last argument.
		return new TransactionBLHelper(ctx).confirmOrder(order, key, x1 + x2, legs, new Hashtable());
	}

	static ITZOrderAccountInfo leg(String account, double amount) {
		ITZOrderAccountInfo leg = new ITZOrderAccountInfo();
		leg.setAccountNumber(account);
		leg.setOrderAmount(amount);
		return leg;
	}

	static String where(String order, String key) {
		// Starts with a space and "from", so callers prepend only the select list; it matches one
		// order of one merchant type key.
		return " from tbltransactiondetail where reftransactionid = '" + order + "' and merchanttypekey = '" + key + "'";
	}

	@Test
	public void confirmOrderDebitsAccountsAndNotifiesMerchant() throws Exception {
		TransactionBLHelper helper = new TransactionBLHelper(ctx);
		assertEquals("http://localhost:8092/shop", helper.getProcessingURLForMerchant(K));
		assertEquals("http://localhost:8092/shop/back", helper.getRedirectionURLForMerchant(K));
		String a1 = account("A", 10000), a2 = account("A", 5000);
		// The order ID comes from the helper here, while the other tests make up their own.
		String order = helper.getNewOrderID(K, "upload" + u, null);
		assertTrue(order.length() > 0);
		// Checked before paying, so the later true result comes from this payment alone.
		assertFalse(helper.checkConfirmedOrderExists(order, K));

		PaymentGatewayResponseInfo r = pay(K, order, a1, 4000, a2, 3000);
		assertEquals(0, r.getResponseCode());
		assertEquals(0, r.getMerchantResponseInfo().getMerchantResponseCode());
		// Each card loses only its own leg: 10000 - 4000 = 6000 and 5000 - 3000 = 2000.
		assertEquals(6000, balance(a1));
		assertEquals(2000, balance(a2));
		assertEquals("C", sql("select transactionstatus" + where(order, K)));
		// Each leg has its own account-transaction row, marked C.
		assertEquals("2", sql("select count(*) from tblaccounttransactionrel where status = 'C' and transactionid = '"
				+ r.getTransactionID() + "'"));
		// Four log rows with responsetypeid 0 are expected for this two-leg payment.
		assertEquals("4", sql("select count(*) from tblshopcartcvmsreqlogreslog where responsetypeid = 0 and reftransactionid = '"
				+ r.getTransactionID() + "'"));
		// The merchant page is called once for the order.
		assertEquals("1", sql("select count(*) from tblexternalrequestresponse where reftransactionid = '" + order + "'"));
		assertTrue(helper.checkConfirmedOrderExists(order, K));
		// getLastOrderID finds the order through the second leg's account as well.
		assertEquals(order, helper.getLastOrderID(K, a2));
	}

	@Test
	public void laterAccountThatCannotPayGivesTheEarlierDebitsBack() throws Exception {
		String a1 = account("A", 10000), a2 = account("A", 1000), order = "O3" + u + "low";
		// The second card holds 1000 but is asked for 3000, so the call fails with -3004 after the
		// first leg may already have been taken; both balances must end as they began.
		assertEquals(-3004, pay(K, order, a1, 4000, a2, 3000).getResponseCode());
		assertEquals(10000, balance(a1));
		assertEquals(1000, balance(a2));
	}

	@Test
	public void proxiesAreKeptInTheCacheForReuse() throws Exception {
		String a1 = account("A", 10000), a2 = account("A", 10000), order = "O3" + u + "px";
		pay(K, order, a1, 100, a2, 100);
		// These three calls in turn use the transaction, reversal and authentication proxies, so
		// all three cache entries are filled before they are read.
		new TransactionBLHelper(ctx).cancelOrder(order, M, K, "reuse");
		// This constructor with "A" is the one whose proxy is cached under ACVMSPROXY1.
		new TransactionBLHelper(ctx, "A").authenticateAndGetBalance(a1, "pw" + a1, K, "O3" + u + "pxa");
		CacheManagerWithTime cache = ctx.getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER");
		// getCache returns a CachedObject; a non-null getObject means the proxy was kept rather
		// than dropped after use.
		for (String key : new String[] {"CVMSTRANSACTIONPROXY1", "CVMSREVERSALPROXY", "ACVMSPROXY1"}) {
			assertNotNull(key, ((CachedObject) cache.getCache(key)).getObject());
		}
	}

	@Test
	public void orderIDAlreadyUsedIsRefused() throws Exception {
		String a1 = account("A", 10000), a2 = account("A", 10000), order = "O3" + u + "dup";
		assertEquals(0, pay(K, order, a1, 1000, a2, 1000).getResponseCode());
		// The second payment with the same order ID and key is refused with -3014, before any
		// debit.
		assertEquals(-3014, pay(K, order, a1, 1000, a2, 1000).getResponseCode());
		// Only the first payment took 1000 from 10000.
		assertEquals(9000, balance(a1));
	}

	@Test
	public void merchantThatRefusesGetsTheDebitsReverted() throws Exception {
		String a1 = account("A", 10000), a2 = account("A", 10000), order = "O3" + u + "ref";
		PaymentGatewayResponseInfo r = pay(KR, order, a1, 2500, a2, 1500);
		// The merchant page at /refuse makes the gateway return -3101, and both legs are given
		// back.
		assertEquals(-3101, r.getResponseCode());
		assertEquals(10000, balance(a1));
		assertEquals(10000, balance(a2));
		// The order stays pending (P), not confirmed, after the merchant refuses.
		assertEquals("P", sql("select transactionstatus" + where(order, KR)));
		// Two reversal log rows (requesttypeid 6), one per leg, both answered with responsetypeid
		// 0.
		assertEquals("2", sql("select count(*) from tblshopcartcvmsreqlogreslog where requesttypeid = 6 and responsetypeid = 0"
				+ " and reftransactionid = '" + r.getTransactionID() + "'"));
		// a pending order may be tried again: checkConfirmedOrderExists clears it
		assertFalse(new TransactionBLHelper(ctx).checkConfirmedOrderExists(order, KR));
		// Once cleared, no transaction row is left for the order and key.
		assertNull(sql("select transactionid" + where(order, KR)));
	}

	@Test
	public void authenticateAndGetBalanceAndAccountStatus() throws Exception {
		String a = account("A", 7700);
		TransactionBLHelper helper = new TransactionBLHelper(ctx);
		AccountAuthenticationResponseInfo r = helper.authenticateAndGetBalance(a, "pw" + a, K, "O3" + u + "auth");
		assertEquals(0, r.getResponseCode());
		assertEquals(7700, r.getBalance(), 0);
		assertEquals("1", sql("select count(*) from tblshopcartcvmsreqlogreslog where requesttypeid = 3 and accountnumber = '" + a + "'"));
		jisp.cvms.webservice.AccountStatusRequestInfo q = new jisp.cvms.webservice.AccountStatusRequestInfo();
		q.setAccountNumber(a);
		assertEquals(7700, helper.getAccountStatus(q).getAvailableAmount(), 0);
	}

	@Test
	public void authenticationMapsCVMSCodes() throws Exception {
		TransactionBLHelper helper = new TransactionBLHelper(ctx, "A");
		String a = account("A", 100);
		AccountAuthenticationResponseInfo r = helper.authenticateAndGetBalance(a, "wrong", K, "O3" + u + "pw");
		assertEquals(-3012, r.getResponseCode());
		assertEquals(-1, r.getBalance(), 0);
		// An unknown account gives the same code as a wrong password.
		assertEquals(-3012, helper.authenticateAndGetBalance("NOSUCH" + u, "x", K, "O3" + u + "no").getResponseCode());
		String e = account("E", 100), d = account("D", 100);
		assertEquals(-3010, helper.authenticateAndGetBalance(e, "pw" + e, K, "O3" + u + "e").getResponseCode());
		assertEquals(-3011, helper.authenticateAndGetBalance(d, "pw" + d, K, "O3" + u + "d").getResponseCode());
		// A null password gives -3004 rather than the wrong-password code.
		assertEquals(-3004, helper.authenticateAndGetBalance(a, null, K, "O3" + u + "n").getResponseCode());
	}

	@Test
	public void cancelBothFormsAndRevertTransaction() throws Exception {
		String a1 = account("A", 10000), a2 = account("A", 10000);
		String o1 = "O3" + u + "c1", o2 = "O3" + u + "c2", o3 = "O3" + u + "c3";
		pay(K, o1, a1, 1000, a2, 2000);
		pay(K, o2, a1, 1500, a2, 500);
		String t3 = pay(K, o3, a1, 700, a2, 300).getTransactionID();
		// a1 paid 1000 + 1500 + 700 = 3200 of 10000; a2 paid 2000 + 500 + 300 = 2800.
		assertEquals(6800, balance(a1));
		TransactionBLHelper helper = new TransactionBLHelper(ctx);
		assertEquals(0, helper.cancelOrder(o1, M, K, "customer asked").getResponseCode());
		assertEquals(0, helper.cancelOrder(o2, M, K, "forced", true).getResponseCode());
		// Cancelling o1 and o2 gives back 1000 + 1500 to a1 (6800 + 2500 = 9300) and 2000 + 500 to
		// a2 (7200 + 2500 = 9700).
		assertEquals(9300, balance(a1));
		assertEquals(9700, balance(a2));
		assertEquals("R", sql("select transactionstatus" + where(o1, K)));
		assertEquals("R", sql("select transactionstatus" + where(o2, K)));
		assertEquals(-3003, helper.cancelOrder("O3" + u + "none", M, K, "unknown").getResponseCode());

		// Reverting t3 gives back its last 700 and 300, so both cards are at 10000 again.
		assertEquals(0, helper.revertTransaction(t3, K).getResponseCode());
		assertEquals(10000, balance(a1));
		assertEquals(10000, balance(a2));
		// CVMS refuses a second revert of the same legs, and the gateway now says so
		assertEquals(-121, helper.revertTransaction(t3, K).getResponseCode());

		// no merchant row for the merchant ID: the order is not marked cancelled, and not reported so
		String o4 = "O3" + u + "c4";
		pay(K, o4, a1, 100, a2, 100);
		// o4 really exists under key K; only the merchant ID is unknown.
		assertEquals(-3003, helper.cancelOrder(o4, "NOSUCH" + u, K, "unknown merchant").getResponseCode());
		assertEquals("C", sql("select transactionstatus" + where(o4, K)));
	}

	@Test
	public void reversalThatCVMSDoesNotAnswerIsAFailure() throws Exception {
		String a1 = account("A", 10000), a2 = account("A", 10000), order = "O3" + u + "down";
		pay(K, order, a1, 1000, a2, 1000);
		CacheManagerWithTime cache = ctx.getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER");
		// a reversal proxy that gets no CVMS session, as when CVMS cannot be reached
		cache.putCache(new CachedObject(new PaymentGatewayCVMSProxy(ctx) {
			protected CVMSSystemClientInfo getCVMSUser() {
				return null;
			}
		}, "CVMSREVERSALPROXY", 0));
		try {
			assertEquals(-3003, new TransactionBLHelper(ctx).cancelOrder(order, M, K, "down").getResponseCode());
			assertEquals(-3003, new TransactionBLHelper(ctx).modifyOrder(order, M, K, 500, false).getResponseCode());
			assertEquals(-3101, pay(KR, order + "r", a1, 1000, a2, 1000).getResponseCode());
		} finally {
			// An entry holding null replaces the failing proxy, so later tests in the JVM don't
			// pick it up from the cache.
			cache.putCache(new CachedObject(null, "CVMSREVERSALPROXY", 0));
		}
		// The failed cancel and modify leave the order confirmed.
		assertEquals("C", sql("select transactionstatus" + where(order, K)));
	}

	@Test
	public void modifyOrderRevertsPartlyAndAppliesSecondaryTradeRule() throws Exception {
		// Gives merchant type K an ID equal to its key, so the trade-rule relation below can refer
		// to it.
		sql("update tblmerchanttype set merchanttypeid = '" + K + "' where merchanttypekey = '" + K + "'");
		sql("insert into tblmerchanttypetraderulerel (merchanttypeid, traderuletype) values ('" + K + "', 'S')");
		String a1 = account("A", 10000), a2 = account("A", 10000), order = "O3" + u + "mod";
		// 4000 + 6000 = 10000 is taken, leaving each card one leg short.
		String t = pay(K, order, a1, 4000, a2, 6000).getTransactionID();
		PaymentGatewayResponseInfo r = new TransactionBLHelper(ctx).modifyOrder(order, M, K, 7000, false);
		assertEquals(0, r.getResponseCode());
		// 7000 taken off: CVMS gives back 4000 and 3000, and each card stays charged its stored leg
		assertEquals(10000, balance(a1));
		// a2 gets 3000 of its 6000 back: 4000 + 3000 = 7000, the amount removed, taken from the
		// legs in order.
		assertEquals(7000, balance(a2));
		assertEquals("0", sql("select to_char(amount) from tblaccounttransactionrel where transactionid = '" + t + "' and accountnumber = '" + a1 + "'"));
		assertEquals("3000", sql("select to_char(amount) from tblaccounttransactionrel where transactionid = '" + t + "' and accountnumber = '" + a2 + "'"));
		// The order drops from 10000 to 3000 and its modification count becomes 1.
		assertEquals("3000", sql("select to_char(transactionamount)" + where(order, K)));
		assertEquals("1", sql("select to_char(modificationcount)" + where(order, K)));
		assertEquals("C", sql("select status from tblpartialreversal where orderid = '" + order + "'"));
		// the order's two confirmations and the secondary trade rule's two, all referring to the order's transaction
		assertEquals("4", sql("select count(*) from tblshopcartcvmsreqlogreslog where requesttypeid = 5 and reftransactionid = '" + t + "'"
				+ " and accountnumber in ('" + a1 + "', '" + a2 + "')"));
		Vector list = (Vector) new TransactionBLHelper(ctx).getModifiableOrderForMerchant(M, K);
		assertTrue(list.toString().contains(order));
	}

	@Test
	public void commissionCheckThatFailsChangesNothing() throws Exception {
		// a1 is never charged; it only shows that the failed check touches no card.
		String a1 = account("A", 10000), order = "O3" + u + "irctc";
		sql("insert into tbltransactiondetail (transactionid, reftransactionid, merchanttypekey, transactionamount, transactionstatus, transactiondate)"
				+ " values ('T3" + u + "', '" + order + "', 'IRCTCA', 10000, 'C', sysdate)");
		// The order row is inserted directly with key IRCTCA and has no legs; modifyOrder stops at
		// the commission check with -3017.
		assertEquals(-3017, new TransactionBLHelper(ctx).modifyOrder(order, M, "IRCTCA", 9000, false).getResponseCode());
		assertNull(sql("select reversalid from tblpartialreversal where orderid = '" + order + "'"));
		assertEquals(10000, balance(a1));
	}

	@Test
	public void fixedCommissionIsTakenOffOneLegOnly() throws Exception {
		// A bare merchant-type row with key IRCTCC under merchant M is all the payment needs.
		sql("insert into tblmerchanttype (merchanttypekey, merchantid) values ('IRCTCC', '" + M + "')");
		String a1 = account("A", 10000), a2 = account("A", 10000), order = "O3" + u + "fix";
		String t = pay("IRCTCC", order, a1, 4000, a2, 6000).getTransactionID();
		assertEquals(0, new TransactionBLHelper(ctx).modifyOrder(order, M, "IRCTCC", 5000, false).getResponseCode());
		// 5000 and the commission of 1500 are given back (4000 and 2500); the order and the sum of its legs lose 5000
		assertEquals(10000, balance(a1));
		// The legs were 4000 and 6000; giving back 5000 plus 1500 returns 4000 to a1 and 2500 to
		// a2 (4000 + 2500 = 6500), so a2's leg becomes 6000 - 2500 = 3500.
		assertEquals(6500, balance(a2));
		assertEquals("5000", sql("select to_char(transactionamount)" + where(order, "IRCTCC")));
		assertEquals("5000", sql("select to_char(sum(amount)) from tblaccounttransactionrel where transactionid = '" + t + "'"));
		assertEquals("3500", sql("select to_char(amount) from tblaccounttransactionrel where transactionid = '" + t + "' and accountnumber = '" + a2 + "'"));
	}

	@Test
	public void dealerCodeIsVerifiedByTheRateGroupsURL() throws Exception {
		// Read right after account(), accounts still holds this account's number, so serial is the
		// serial stored with it.
		String a = account("A", 0), serial = "S3" + u + accounts;
		sql("insert into tblrategroup (rategroupid, merchantgroupid, extraparameter, extraparameterauthurl) values ('RG3" + u
				+ "', 'MG3" + u + "', 'dealercode', 'http://localhost:8092/verify')");
		sql("insert into tblcdinfo (serialid, dealerid, rategroupid) values ('" + serial + "', 'DL3" + u + "', 'RG3" + u + "')");
		sql("insert into tbldealer (dealerid) values ('" + M + "')");
		sql("insert into tblmerchantgroupmerchantrel (dealerid, merchantgroupid) values ('" + M + "', 'MG3" + u + "')");
		TransactionBLHelper helper = new TransactionBLHelper(ctx);
		// The session's dealer code DL3<u> matches the dealer tblcdinfo records for the card's
		// serial, giving 1; a different code gives 0.
		assertEquals(1, helper.getMerchantSpecificTransaction(a, null, "O3" + u + "v", K, session("DL3" + u)));
		assertEquals(0, helper.getMerchantSpecificTransaction(a, null, "O3" + u + "v", K, session("DL9" + u)));
	}

	static HttpSession session(String dealerCode) {
		Hashtable parameters = new Hashtable();
		parameters.put("dealercode", dealerCode);
		// getAttribute returns the whole parameter table whatever name is asked; every other
		// method returns null, so one with a primitive return type would throw
		// NullPointerException.
		return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[] {HttpSession.class},
				(proxy, method, args) -> "getAttribute".equals(method.getName()) ? parameters : null);
	}
}
