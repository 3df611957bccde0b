/*
 * Runs MerchantTransactionEmailAgentHelper through one whole cycle against an SMTP server started
 * by SmtpStandIn. It checks that each merchant gets one mail listing only its own orders from the
 * previous day. Mail settings come from tbloptions rows. Merchants, their merchant types and
 * tbltransactiondetail rows are inserted directly, each tagged with the per-instance suffix u. The
 * test calls the helper in the order getProcessCount, preProcess, getList passed to processList,
 * then endProcess.
 */
package jisp.paymentgw.server;

import static jisp.paymentgw.server.TestDatabase.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import javax.mail.internet.MimeMessage;

import jisp.base.server.ContextProvider;
import jisp.base.server.IAgentContext;
import standin.smtp.SmtpStandIn;

public class MerchantTransactionEmailAgentHelperTest {
	private final IAgentContext ctx = new ContextProvider().getAgentContext();
	/**
	 * Takes nanoTime modulo 1e9 and writes it in base 36, giving at most six characters. For
	 * example, 123456789 becomes "21i3v9".
	 */
	private final String u = Long.toString(System.nanoTime() % 1000000000L, 36);

	/**
	 * Deletes any row with that name before inserting, so each option has exactly one value for
	 * this run.
	 */
	private void option(String name, String value) throws Exception {
		sql("delete from tbloptions where name = '" + name + "'", "insert into tbloptions (name, value) values ('" + name + "', '" + value + "')");
	}

	/** A merchant with mail address m@<id>.test, its merchant type and one order of yesterday per amount, the second cancelled. */
	private void merchant(String id, int... amounts) throws Exception {
		// Every merchant gets a mail address in its own domain, m@<id>.test, so mailOf can pick
		// out its messages by domain.
		sql("insert into tblmerchant (merchantid, companyname, active, paymentgwemail) values ('" + id + "', 'Company " + id + "', 'Y', 'm@" + id + ".test')",
				"insert into tblmerchanttype (merchanttypekey, merchantid) values ('K" + id + "', '" + id + "')");
		for (int i = 0; i < amounts.length; i++) {
			// Orders are dated sysdate - 1, which is yesterday. Index 1 is stored with status 'R'
			// and every other index with 'C'; the mail shows these as "Cancelled" and "Confirmed".
			sql("insert into tbltransactiondetail (transactionid, reftransactionid, merchanttypekey, transactionamount, transactiondate, transactionstatus, description)"
					+ " values ('T" + id + i + "', 'ORD" + id + i + "', 'K" + id + "', " + amounts[i] + ", sysdate - 1, '" + (i == 1 ? 'R' : 'C') + "', 'paid')");
		}
	}

	/** The body of the one mail (its copies have one Message-ID) sent to merchant id. */
	private String mailOf(GreenMail mail, String id) throws Exception {
		// Collects the distinct Message-IDs seen in that domain. Any second, separate mail fails
		// the size check, and the body is taken from the last copy read.
		Set ids = new HashSet();
		String body = null;
		for (MimeMessage m : mail.getReceivedMessagesForDomain("@" + id + ".test")) {
			ids.add(m.getMessageID());
			body = GreenMailUtil.getBody(m);
		}
		assertEquals(1, ids.size());
		return body;
	}

	@Test
	public void mailsEachMerchantItsOwnTransactionsAndSkipsAnEmptyOne() throws Exception {
		GreenMail mail = SmtpStandIn.start();
		option("PAYMENTGW_ADMIN_EMAIL_LIST", "admin@admin.test");
		option("PAYMENTGW_EMAIL_SUBJECT", "Your transactions");
		option("PAYMENTGW_FROM_EMAIL_ADDRESS", "gateway@gateway.test");
		option("PAYMENTGW_EMAIL_TEMPLATE_PATH(REAL)", "src/main/resources/MerchantEmailTemplate.html");
		option("PAYMENTGW_ZERO_EMAIL_SEND", "NO");
		merchant("ma" + u, 1250, 990);
		merchant("mb" + u, 700);
		merchant("mc" + u);
		// mc was mailed before; its window of three days ago holds nothing
		sql("insert into tblmerchantemailrel (merchantid, lastemaildate, nextemaildate) values ('mc" + u + "', sysdate - 3, sysdate - 2)");

		MerchantTransactionEmailAgentHelper helper = new MerchantTransactionEmailAgentHelper(ctx);
		helper.getProcessCount();
		helper.preProcess(1);
		helper.processList(1, helper.getList(1));
		helper.endProcess();

		String a = mailOf(mail, "ma" + u);
		assertTrue(a.contains("Company ma" + u) && a.contains("ORDma" + u + "0") && a.contains("ORDma" + u + "1"));
		assertTrue(a.contains("Confirmed") && a.contains("Cancelled"));
		assertFalse(a.contains("ORDmb" + u));
		String b = mailOf(mail, "mb" + u);
		// The stored amount 700 appears as "7.0" in the mail. Divided by 100, 700 gives 7.0.
		assertTrue(b.contains("ORDmb" + u + "0") && b.contains("7.0"));
		assertFalse(b.contains("ORDma" + u));
		assertEquals(0, mail.getReceivedMessagesForDomain("@mc" + u + ".test").length);
		// yet its window moves on to today
		assertEquals("1", sql("select count(*) from tblmerchantemailrel where merchantid = 'mc" + u + "' and lastemaildate > sysdate - 1"));
	}
}
