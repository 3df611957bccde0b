/*
 * Exercises JISPTranHelper and the helpers built on the same context against a live database. The
 * tests cover SQL literal formatting, bean insert with generated keys, collection insert, a
 * rollback spanning two helpers, and delete by several keys. Rows use fixed RULES-* references and
 * are read back through the helpers or through fireSqlQuery, which returns a Vector of row
 * Vectors. Row counts by reference assume those references start absent from the tables.
 */
package jisp.base.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

import eleclipse.util.ConstantDate;
import eleclipse.util.ResultObject;
import jisp.paymentgw.AccountTransactionRelationInfo;
import jisp.paymentgw.PaymentGatewayCVMSRequestLogResponseLogInfo;
import jisp.paymentgw.TransactionDetailInfo;
import jisp.paymentgw.server.AccountTransactionRelationHelper;
import jisp.paymentgw.server.PaymentGatewayCVMSRequestLogResponseLogHelper;
import jisp.paymentgw.server.TransactionDetailHelper;

public class JISPTranHelperTest {
	/**
	 * The rollback test shows that helpers built on this context join a transaction begun by
	 * another helper on it.
	 */
	private final IServerContext ctx = new ContextProvider().getAgentContext();
	/**
	 * Used only for literal formatting, condition building and raw SQL calls.
	 */
	private final JISPTranHelper plain = new JISPTranHelper(ctx);

	/**
	 * Builds a pending ('P') bean with amount 1250 and date DB_DATE but no transactionID, which
	 * insert supplies.
	 */
	private TransactionDetailInfo order(String ref) {
		TransactionDetailInfo info = new TransactionDetailInfo();
		info.setRefTransactionID(ref);
		info.setMerchantTypeKey("MTK-RULES");
		info.setTransactionAmount(1250);
		info.setTransactionDate(ConstantDate.DB_DATE);
		info.setTransactionStatus('P');
		return info;
	}

	@Test
	public void sqlLiterals() {
		// str turns null into the keyword NULL and quotes text, doubling embedded quotes, so
		// O'Neil becomes 'O''Neil'. A char is quoted like a one-letter string.
		assertEquals("NULL", plain.str((String) null));
		assertEquals("'O''Neil'", plain.str("O'Neil"));
		assertEquals("'C'", plain.str('C'));
		assertEquals("NULL", plain.str((Date) null));
		Vector rows = plain.fireSqlQuery("select " + plain.str(ConstantDate.DB_DATE) + ", " + plain.str(new Date(0L + 86400000))
				+ ", " + plain.str(12.5) + " from dual");
		Vector row = (Vector) rows.get(0);
		// DB_DATE renders as an expression the database evaluates to its own current time. It is
		// therefore compared with ctx.getDBDateTime() allowing up to 60000 ms of difference, not
		// exact equality.
		assertTrue(Math.abs(((Date) row.get(0)).getTime() - ctx.getDBDateTime().getTime()) < 60000);
		assertEquals(86400000L, ((Date) row.get(1)).getTime());
		assertEquals(12.5, ((Number) row.get(2)).doubleValue(), 0);
	}

	@Test
	public void insertHandsBackTheBeanWithItsKey() {
		TransactionDetailHelper helper = new TransactionDetailHelper(ctx);
		TransactionDetailInfo info = order("RULES-1");
		ResultObject result = helper.insert(info);
		assertFalse(result.isError());
		assertSame(info, result.getObject());
		// The key is written into the passed bean, so callers read it from info after insert
		// rather than from a separate return value.
		assertEquals(15, info.getTransactionID().length());
		TransactionDetailInfo read = (TransactionDetailInfo) helper.getObjectByID(info.getTransactionID());
		assertEquals("RULES-1", read.getRefTransactionID());
		assertEquals('P', read.getTransactionStatus());
		TransactionDetailInfo next = order("RULES-2");
		helper.insert(next);
		// Keys compare as strings, so the second key sorting after the first shows that they
		// increase.
		assertTrue(next.getTransactionID().compareTo(info.getTransactionID()) > 0);
	}

	@Test
	public void insertOfACollectionWritesEachAndAFailedStatementIsAnError() {
		PaymentGatewayCVMSRequestLogResponseLogHelper helper = new PaymentGatewayCVMSRequestLogResponseLogHelper(ctx);
		Vector logs = new Vector();
		for (int i = 0; i < 2; i++) {
			PaymentGatewayCVMSRequestLogResponseLogInfo log = new PaymentGatewayCVMSRequestLogResponseLogInfo();
			log.setRefTransactionID("RULES-LOG");
			log.setAccountNumber("ACC" + i);
			log.setRequestDate(new Date());
			logs.add(log);
		}
		assertFalse(helper.insert(logs).isError());
		Vector count = (Vector) plain.fireSqlQuery(
				"select count(*) from tblshopcartcvmsreqlogreslog where reftransactionid = 'RULES-LOG'").get(0);
		assertEquals(2, ((Number) count.get(0)).intValue());
		// An object this helper does not map makes insert report an error rather than throw.
		// fireUpdate reports a failed statement as a negative count.
		assertTrue(new JISPTranHelper(ctx).insert(new Object()).isError());
		assertTrue(plain.fireUpdate("insert into no_such_table values (1)") < 0);
	}

	@Test
	public void aTransactionRollsBackAcrossTwoHelpers() {
		JISPBLHelper bl = new JISPBLHelper(ctx);
		// The two helper inserts below happen while this transaction is open and are undone
		// together by endTransaction(false).
		bl.beginTransaction();
		TransactionDetailInfo info = order("RULES-ROLLBACK");
		new TransactionDetailHelper(ctx).insert(info);
		AccountTransactionRelationInfo leg = new AccountTransactionRelationInfo();
		leg.setTransactionID(info.getTransactionID());
		leg.setAccountNumber("ACC-RB");
		leg.setStatus('P');
		assertFalse(new AccountTransactionRelationHelper(ctx).insert(leg).isError());
		bl.endTransaction(false);
		assertTrue(new TransactionDetailHelper(ctx).getTransactionDetail("RULES-ROLLBACK").isEmpty());
		assertTrue(new AccountTransactionRelationHelper(ctx).getAccountNumberByTransactionID(info.getTransactionID()).isEmpty());
		bl.endTransaction(true);
	}

	@Test
	public void deleteBySeveralKeys() {
		TransactionDetailHelper helper = new TransactionDetailHelper(ctx);
		TransactionDetailInfo a = order("RULES-DEL");
		TransactionDetailInfo b = order("RULES-DEL");
		TransactionDetailInfo c = order("RULES-DEL");
		helper.insert(Arrays.asList(a, b, c));
		assertEquals("(t.id = 'x' or t.id = 'y')", plain.getWithCondition(Arrays.asList("x", "y"), " or ", "t.id"));
		// delete returns the number of rows removed: two of the three RULES-DEL rows go, leaving
		// b.
		assertEquals(2, helper.delete(Arrays.asList(a.getTransactionID(), c.getTransactionID())));
		Vector left = (Vector) helper.getTransactionDetail("RULES-DEL");
		assertEquals(1, left.size());
		assertNotNull(helper.getObjectByID(b.getTransactionID()));
	}
}
