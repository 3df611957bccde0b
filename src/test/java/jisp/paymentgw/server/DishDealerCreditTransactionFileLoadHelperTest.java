/*
 * Checks that DishDealerCreditTransactionFileLoadHelper.doTransactionFromFile reads "serial,second
 * field,amount" lines from an uploaded file and credits the amount to the balance of each card's
 * "DC"+serial account in tblpin. It returns one DishDealerCreditMessageInfo per line, in file
 * order, with transcode 0 for a credited line and a non-zero code otherwise. Each test first calls
 * TransactionBLHelperTest.setUp and then uses that class's context, merchant M and suffix u. It
 * seeds tblpin and tblcdinfo rows that tie each serial to a dealer id. After a successful run the
 * upload is gone; when the backup folder is missing, the upload stays and nothing is credited.
 */
package jisp.paymentgw.server;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Test;

import jisp.paymentgw.DishDealerCreditMessageInfo;

/** Dealer cards credited from an uploaded file through CVMS (DishDealerCredit.properties as shipped). */
public class DishDealerCreditTransactionFileLoadHelperTest {
	@Test
	public void creditsListedDistributorsCardsAndReportsTheRest() throws Exception {
		TransactionBLHelperTest.setUp();
		String u = TransactionBLHelperTest.u;
		// Each serial is "SD" plus the first 9 characters of u padded with zeros, plus a digit.
		// For example, u "ab12" gives "ab1200000" and then "SDab12000001".
		String[] serial = {"SD" + (u + "0000000000").substring(0, 9) + "1", "SD" + (u + "0000000000").substring(0, 9) + "2",
				"SD" + (u + "0000000000").substring(0, 9) + "3"};
		// Only the cards of the first two dealers are expected to be credited. The DIST99 line
		// comes back with transcode 1, and its balance stays at 100.
		String[] dealer = {"DIST01", "DIST02", "DIST99"};
		for (int i = 0; i < 3; i++) {
			TestDatabase.sql("insert into tblpin (accountno, serialid, password, status, balance) values ('DC" + serial[i]
					+ "', '" + serial[i] + "', 'x', 'A', 100)");
			TestDatabase.sql("insert into tblcdinfo (serialid, dealerid) values ('" + serial[i] + "', '" + dealer[i] + "')");
		}
		// The backup folder has to exist before the load.
		// keepsTheFileAndCreditsNothingWhenTheBackupCopyFails shows that without it the upload is
		// kept and no line is applied.
		new File("data/dealercredit/backup").mkdirs();
		File upload = new File("data/dealercredit/upload" + u + ".txt");
		try (FileWriter w = new FileWriter(upload)) {
			// The fourth line names serial X123, which has no tblpin row, so it is reported with
			// transcode 1 and credits nothing.
			w.write(serial[0] + ",CSR1,2500\n" + serial[1] + ",CSR2,1500\n" + serial[2] + ",CSR3,900\nX123,CSR4,1\n");
		}
		Vector messages = (Vector) new DishDealerCreditTransactionFileLoadHelper(TransactionBLHelperTest.ctx)
				.doTransactionFromFile(TransactionBLHelperTest.M, null, upload.getPath());

		assertEquals(4, messages.size());
		assertEquals(0, ((DishDealerCreditMessageInfo) messages.get(0)).getTranscode());
		assertEquals(0, ((DishDealerCreditMessageInfo) messages.get(1)).getTranscode());
		assertEquals(1, ((DishDealerCreditMessageInfo) messages.get(2)).getTranscode());
		assertEquals(1, ((DishDealerCreditMessageInfo) messages.get(3)).getTranscode());
		// Worked example: the seeded balance of 100 plus 2500 gives 2600, and plus 1500 gives
		// 1600.
		assertEquals(2600, TransactionBLHelperTest.balance("DC" + serial[0]));
		assertEquals(1600, TransactionBLHelperTest.balance("DC" + serial[1]));
		assertEquals(100, TransactionBLHelperTest.balance("DC" + serial[2]));
		// Only the two credited accounts get a tblaccounttransactionrel row with status 'C'.
		// TestDatabase.sql returns the count as the string "2".
		assertEquals("2", TestDatabase.sql("select count(*) from tblaccounttransactionrel where status = 'C'"
				+ " and accountnumber in ('DC" + serial[0] + "', 'DC" + serial[1] + "', 'DC" + serial[2] + "')"));
		assertFalse(upload.exists());
	}

	/** A card with balance 100 (account "DC" + serial) whose serial id belongs to the dealer; returns the serial id. */
	static String card(String tag, String dealer) throws Exception {
		// The serial is "S" plus the tag plus the first 10 characters of u padded with zeros. For
		// example, tag "E" with u "ab12" gives "SEab12000000".
		String serial = "S" + tag + (TransactionBLHelperTest.u + "0000000000").substring(0, 10);
		TestDatabase.sql("insert into tblpin (accountno, serialid, password, status, balance) values ('DC" + serial + "', '" + serial
				+ "', 'x', 'A', 100)", "insert into tblcdinfo (serialid, dealerid) values ('" + serial + "', '" + dealer + "')");
		return serial;
	}

	/**
	 * Overwrites the upload with the given lines, then runs the helper for the merchant, passing
	 * null as the second argument.
	 */
	static Vector load(String merchant, File upload, String lines) throws Exception {
		try (FileWriter w = new FileWriter(upload)) {
			w.write(lines);
		}
		return (Vector) new DishDealerCreditTransactionFileLoadHelper(TransactionBLHelperTest.ctx).doTransactionFromFile(merchant, null,
				upload.getPath());
	}

	@Test
	public void reportsEveryRecordOfAMerchantWithoutMerchantType() throws Exception {
		TransactionBLHelperTest.setUp();
		new File("data/dealercredit/backup").mkdirs();
		String[] serial = {card("E", "DIST01"), card("F", "DIST02")};
		// This test never creates merchant "NT"+u. Both records come back with transcode 1, and
		// the second still carries its own serial.
		Vector messages = load("NT" + TransactionBLHelperTest.u, new File("data/dealercredit/notype" + TransactionBLHelperTest.u + ".txt"),
				serial[0] + ",CSR1,700\n" + serial[1] + ",CSR2,800\n");

		assertEquals(2, messages.size());
		assertEquals(1, ((DishDealerCreditMessageInfo) messages.get(0)).getTranscode());
		assertEquals(serial[1], ((DishDealerCreditMessageInfo) messages.get(1)).getTranserialid());
		assertEquals(1, ((DishDealerCreditMessageInfo) messages.get(1)).getTranscode());
	}

	@Test
	public void reportsACreditTheMerchantCannotConfirmAsNotDone() throws Exception {
		TransactionBLHelperTest.setUp();
		// The merchant is registered with a null third argument. The credit is then reported with
		// transcode -3004, and the card keeps its balance of 100.
		TransactionBLHelperTest.merchant("MN" + TransactionBLHelperTest.u, "KN" + TransactionBLHelperTest.u, null);
		new File("data/dealercredit/backup").mkdirs();
		String serial = card("G", "DIST01");
		Vector messages = load("MN" + TransactionBLHelperTest.u, new File("data/dealercredit/nourl" + TransactionBLHelperTest.u + ".txt"),
				serial + ",CSR1,300\n");

		assertEquals(1, messages.size());
		assertEquals(-3004, ((DishDealerCreditMessageInfo) messages.get(0)).getTranscode());
		assertEquals(100, TransactionBLHelperTest.balance("DC" + serial));
	}

	@Test
	public void keepsTheFileAndCreditsNothingWhenTheBackupCopyFails() throws Exception {
		TransactionBLHelperTest.setUp();
		String serial = card("H", "DIST01");
		File backup = new File("data/dealercredit/backup"), away = new File("data/dealercredit/away" + TransactionBLHelperTest.u);
		backup.mkdirs();
		// Renaming the backup folder away makes it missing during the load. The finally block
		// renames it back so later tests find it.
		assertTrue(backup.renameTo(away));
		File upload = new File("data/dealercredit/nobackup" + TransactionBLHelperTest.u + ".txt");
		Vector messages;
		try {
			messages = load(TransactionBLHelperTest.M, upload, serial + ",CSR1,400\n");
		} finally {
			away.renameTo(backup);
		}

		// The file is kept, its only record fails with transcode 1, and the balance is unchanged.
		assertTrue(upload.exists());
		assertEquals(1, messages.size());
		assertEquals(1, ((DishDealerCreditMessageInfo) messages.get(0)).getTranscode());
		assertEquals(100, TransactionBLHelperTest.balance("DC" + serial));
	}
}
