/*
 * Runs OrderModificationProcessing.newProcess for login omtest end to end. It reads an ORDMOD file
 * from target/omtest/in and applies each "||"-separated line to the matching order. It writes one
 * result line per applied input line to out, and moves the input into in/backup with a "processed"
 * prefix. Two orders are first paid through PaymentGatewayCVMSProxy, so each debit exists in CVMS
 * and also in tbltransactiondetail and tblaccounttransactionrel. A second file, run after the
 * backup folder is removed, is left in place and none of its lines are applied.
 */
package jisp.paymentgw.server;

import static jisp.paymentgw.server.TestDatabase.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import jisp.base.server.ContextProvider;
import jisp.base.server.IAgentContext;
import jisp.cvms.webservice.TransactionConfirmationInfo;
import jisp.cvms.webservice.TransactionRequestInfo;
import standin.StandIns;

/** Login omtest, merchant OMTEST and their folders under target/omtest are the test settings'. */
public class OrderModificationProcessingTest {
	private final IAgentContext ctx = new ContextProvider().getAgentContext();
	private PaymentGatewayCVMSProxy cvms;

	/**
	 * Parses the string that sql returns through BigDecimal, so "1885" and "1885.0" both give
	 * 1885.
	 */
	private static int num(String value) {
		return new java.math.BigDecimal(value).intValue();
	}

	/** A confirmed order paid with amount from account OMACC through CVMS. */
	private void confirmed(String order, int amount) throws Exception {
		TransactionRequestInfo request = new TransactionRequestInfo();
		request.setAccountNumber("OMACC");
		request.setTransactionAmount(amount);
		request.setTransactionType(TransactionBLHelper.TRANSACTION_DEBIT);
		// The debit is held, then confirmed, and the confirmation must answer 0. Its confirmation
		// id is then stored on the order's tblaccounttransactionrel row.
		TransactionConfirmationInfo hold = cvms.doTransaction(request);
		assertEquals(0, cvms.confirmTransaction(hold).getResponseCode());
		sql("insert into tbltransactiondetail (transactionid, reftransactionid, merchanttypekey, transactionamount, transactiondate, transactionstatus)"
				+ " values ('T" + order + "', '" + order + "', 'OMTESTK', " + amount + ", sysdate, 'C')",
				"insert into tblaccounttransactionrel (accounttransactionid, transactionid, accountnumber, amount, confirmationid, merchanttypekey, status)"
				+ " values ('A" + order + "', 'T" + order + "', 'OMACC', " + amount + ", '" + hold.getTransactionConfirmationID() + "', 'OMTESTK', 'C')");
	}

	/**
	 * Deletes children before their folder, because File.delete does not remove a non-empty
	 * directory. listFiles returns null for a plain file or a missing path, which ends the loop.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	@Test
	public void modifiesAndCancelsTheFilesOrdersAndSkipsAShortLine() throws Exception {
		StandIns.startAll();
		sql("insert into tbldealerloginrel (dealerid, loginname, logintype) values ('OMTEST', 'omtest', 'C')",
				"insert into tblmerchant (merchantid, companyname, active) values ('OMTEST', 'Company OMTEST', 'Y')",
				"insert into tblmerchanttype (merchanttypekey, merchantid) values ('OMTESTK', 'OMTEST')",
				"insert into tblpin (accountno, password, status, balance) values ('OMACC', 'pw', 'A', 10000)");
		sql("insert into tblcvmssystemclient (loginname, password) values ('cvmsuser', 'secret')");
		cvms = new PaymentGatewayCVMSProxy(ctx);
		confirmed("OM1", 2000);
		confirmed("OM2", 1500);
		File dir = new File("target/omtest");
		// Clears folders and output left by earlier runs, so the out file holds only this run's
		// lines.
		delete(dir);
		new File(dir, "in/backup").mkdirs();
		new File(dir, "out").mkdirs();
		File in = new File(dir, "in/ORDMOD000001.in");
		// The file has five lines. OM1 gets CANC 1.15. OM2 gets an amount written "1,15". OM3 has
		// no order. OM2 gets CNCL 15.00. The last line has only four fields, and it produces no
		// output line, so only four come back.
		Files.write(in.toPath(), "1||OM1||CANC||X||1.15||R1\n1||OM2||CANC||X||1,15||R3\n1||OM3||CANC||X||1.00||R4\n1||OM2||CNCL||X||15.00||R2\n1||OM3||CANC||X\n".getBytes());

		new OrderModificationProcessing(ctx).newProcess("omtest");

		List out = Files.readAllLines(new File(dir, "out/ORDMOD000001.out").toPath());
		assertEquals(4, out.size());
		// Each out line repeats the input fields without the leading "1", then adds 0 for applied
		// or 1 for failed.
		assertTrue(((String) out.get(0)).startsWith("OM1||CANC||X||1.15||R1||0||"));
		// an amount that is no number, and an order that is not there, fail only their own lines
		assertTrue(((String) out.get(1)).startsWith("OM2||CANC||X||1,15||R3||1||"));
		assertTrue(((String) out.get(2)).startsWith("OM3||CANC||X||1.00||R4||1||"));
		assertTrue(((String) out.get(3)).startsWith("OM2||CNCL||X||15.00||R2||0||"));
		assertTrue(new File(dir, "in/backup/processedORDMOD000001.in").exists());
		assertFalse(in.exists());
		// CANC takes 1.15 off OM1: its leg, the order and what the card stays charged are all 18.85
		assertEquals(2000 - 115, num(sql("select transactionamount from tbltransactiondetail where reftransactionid = 'OM1'")));
		assertEquals(2000 - 115, num(sql("select amount from tblaccounttransactionrel where accounttransactionid = 'AOM1'")));
		assertEquals("R", sql("select transactionstatus from tbltransactiondetail where reftransactionid = 'OM2'"));
		// OM2's 1500 is given back in full and 115 of OM1 is given back. That leaves 10000 - 2000
		// - 1500 + 1500 + 115 = 8115, which equals 10000 - 1885.
		assertEquals(10000 - (2000 - 115), num(sql("select balance from tblpin where accountno = 'OMACC'")));

		// without its backup folder a file is kept and none of its lines applied
		delete(new File(dir, "in/backup"));
		File next = new File(dir, "in/ORDMOD000002.in");
		Files.write(next.toPath(), "1||OM1||CANC||X||1.00||R5\n".getBytes());
		new OrderModificationProcessing(ctx).newProcess("omtest");
		assertTrue(next.exists());
		// OM1 still stands at 1885, so the kept file's 1.00 was not taken off.
		assertEquals(2000 - 115, num(sql("select transactionamount from tbltransactiondetail where reftransactionid = 'OM1'")));
	}
}
