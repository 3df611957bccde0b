/*
 * Checks that TransactionRollbackAgentHelper reverts in CVMS and marks X only the pending
 * transactions older than their merchant's timeout. The test holds real debits through
 * PaymentGatewayCVMSProxy, writes them as pending detail and account rows for two merchants, runs
 * one pass of the helper, then checks statuses and the card's balance.
 */
package jisp.paymentgw.server;

import static jisp.paymentgw.server.TestDatabase.sql;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jisp.base.server.ContextProvider;
import jisp.base.server.IAgentContext;
import jisp.cvms.webservice.TransactionConfirmationInfo;
import jisp.cvms.webservice.TransactionRequestInfo;
import standin.StandIns;

public class TransactionRollbackAgentHelperTest {
	private final IAgentContext ctx = new ContextProvider().getAgentContext();
	/**
	 * A per-instance suffix, so every test method gets its own card, merchants and transaction
	 * ids.
	 */
	private final String u = Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
	/**
	 * Set inside the test once the CVMS login row exists; pending() needs it set.
	 */
	private PaymentGatewayCVMSProxy cvms;

	/**
	 * sql returns the balance as text; BigDecimal accepts it with or without a fraction.
	 */
	private static int num(String value) {
		return new java.math.BigDecimal(value).intValue();
	}

	/** A debit held in CVMS, recorded as pending transaction id of merchant type key, made minutesAgo. */
	private void pending(String id, String key, int amount, int minutesAgo) throws Exception {
		TransactionRequestInfo request = new TransactionRequestInfo();
		request.setAccountNumber("ACC" + u);
		request.setTransactionAmount(amount);
		request.setTransactionType(TransactionBLHelper.TRANSACTION_DEBIT);
		TransactionConfirmationInfo hold = cvms.doTransaction(request);
		assertEquals(0, hold.getResponseCode());
		// The dateadd puts transactiondate minutesAgo minutes back, and the account row keeps the
		// CVMS confirmation ID that the rollback needs to revert the hold.
		sql("insert into tbltransactiondetail (transactionid, reftransactionid, merchanttypekey, transactionamount, transactiondate, transactionstatus)"
				+ " values ('" + id + "', 'O" + id + "', '" + key + "', " + amount + ", dateadd('mi', -" + minutesAgo + ", sysdate), 'P')",
				"insert into tblaccounttransactionrel (accounttransactionid, transactionid, accountnumber, amount, confirmationid, merchanttypekey, status)"
				+ " values ('A" + id + "', '" + id + "', 'ACC" + u + "', " + amount + ", '" + hold.getTransactionConfirmationID() + "', '" + key + "', 'P')");
	}

	private void merchant(String id) throws Exception {
		// Merchant id gets merchant type key "K"+id, so "M1"+u owns the key "KM1"+u used below.
		sql("insert into tblmerchant (merchantid, companyname, active, timeout, url1) values ('" + id + "', 'Company " + id + "', 'Y', '600', 'http://localhost:8092/')",
				"insert into tblmerchanttype (merchanttypekey, merchantid) values ('K" + id + "', '" + id + "')");
	}

	@Test
	public void revertsAndMarksOnlyPendingTransactionsOlderThanTheTimeout() throws Exception {
		StandIns.startAll();
		sql("insert into tblpin (accountno, password, status, balance) values ('ACC" + u + "', 'pw', 'A', 10000)");
		sql("insert into tblcvmssystemclient (loginname, password) values ('cvmsuser', 'secret')");
		cvms = new PaymentGatewayCVMSProxy(ctx);
		merchant("M1" + u);
		merchant("M2" + u);
		pending("T1" + u, "KM1" + u, 2000, 60);
		pending("T2" + u, "KM2" + u, 1500, 60);
		pending("T3" + u, "KM1" + u, 1000, 0);

		TransactionRollbackAgentHelper helper = new TransactionRollbackAgentHelper(ctx);
		// One pass runs in this order: getProcessCount, preProcess, processList on getList's
		// result, endProcess.
		helper.getProcessCount();
		helper.preProcess(1);
		helper.processList(1, helper.getList(1));
		helper.endProcess();

		for (String id : new String[] {"T1" + u, "T2" + u}) {
			assertEquals("X", sql("select transactionstatus from tbltransactiondetail where transactionid = '" + id + "'"));
			assertEquals("X", sql("select status from tblaccounttransactionrel where transactionid = '" + id + "'"));
		}
		assertEquals("P", sql("select transactionstatus from tbltransactiondetail where transactionid = 'T3" + u + "'"));
		assertEquals("P", sql("select status from tblaccounttransactionrel where transactionid = 'T3" + u + "'"));
		// Holds of 2000, 1500 and 1000 leave 5500; reverting T1 and T2 gives back 3500, so 9000
		// remains with only T3 still held.
		assertEquals(9000, num(sql("select balance from tblpin where accountno = 'ACC" + u + "'")));
	}
}
