/*
 * Exercises each table helper against the test database. The usual pattern is to insert a value
 * object and require that insert(...).isError() is false, then read it back or change it through
 * the helper's own finders, updates and counts. Keys carry a per-test number from 13 to 18 so the
 * tests do not share rows. Where a helper reads tables it does not write, the rows are seeded with
 * TestDatabase.sql first.
 */
package jisp.paymentgw.server;

import static jisp.paymentgw.server.TestDatabase.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

import eleclipse.util.ConstantDate;
import jisp.base.EmailDataInfo;
import jisp.base.server.ContextProvider;
import jisp.base.server.IServerContext;
import jisp.paymentgw.AccountTransactionRelationInfo;
import jisp.paymentgw.CVMSSystemClientInfo;
import jisp.paymentgw.CardMerchantLinkInfo;
import jisp.paymentgw.ERechargeInfo;
import jisp.paymentgw.ExternalRequestResponseLogInfo;
import jisp.paymentgw.MerchantLoginInfo;
import jisp.paymentgw.MerchantOrderInfo;
import jisp.paymentgw.MerchantSiteInfo;
import jisp.paymentgw.POSMerchantInfo;
import jisp.paymentgw.POSMerchantRequestInfo;
import jisp.paymentgw.POSMerchantTransactionInfo;
import jisp.paymentgw.PartialReversalInfo;
import jisp.paymentgw.PaymentGatewayMerchantInfo;
import jisp.paymentgw.PaymentGatewayMerchantTypeInfo;
import jisp.paymentgw.PaymentGatewayReqLogResLogInfo;
import jisp.paymentgw.PaymentGatewayResponseTypeInfo;
import jisp.paymentgw.ProcessStausInfo;
import jisp.paymentgw.TransactionDetailInfo;
import jisp.paymentgw.TransactionDetailViewInfo;

/**
 * Each table helper writes its rows and reads them back with its own queries.
 */
public class TableHelpersTest {
	private final IServerContext ctx = new ContextProvider().getAgentContext();

	/**
	 * Throws NoSuchElementException on an empty collection, which fails the test at the read.
	 */
	private static Object first(Collection c) {
		return c.iterator().next();
	}

	@Test
	public void mobileRechargeOrdersAndEndOfDayLists() {
		MobileRechargeHelper helper = new MobileRechargeHelper(ctx);
		ERechargeInfo info = new ERechargeInfo();
		info.setMerchantTypeKey("MTK-13");
		info.setMobileNo("9800000013");
		info.setOperator("OPR");
		info.setAmount(150);
		assertFalse(helper.insert(info).isError());
		// insert assigns the order id into the same info object, prefixed "MOBR".
		assertTrue(info.getOrderID().startsWith("MOBR"));
		// For the same key, a second argument of 0 finds the new row and 1 finds none.
		assertEquals(1, helper.getRechargeInfoByMerchantTypeKey("MTK-13", 0).size());
		assertEquals(0, helper.getRechargeInfoByMerchantTypeKey("MTK-13", 1).size());
		// Moves the order from 'P' to 'C' with reference R13 and changes one row; the read below
		// sees 'C'.
		assertEquals(1, helper.updateConfirmedStatus(info.getOrderID(), "R13", "P", "C"));
		ERechargeInfo read = (ERechargeInfo) first(helper.getRechargeInfoByID(info.getOrderID()));
		assertEquals("9800000013", read.getMobileNo());
		assertEquals(Character.valueOf('C'), read.getStatus());
	}

	@Test
	public void posMerchantsRequestsJournalAndSettlement() {
		POSMerchantHelper merchants = new POSMerchantHelper(ctx);
		POSMerchantInfo merchant = new POSMerchantInfo();
		merchant.setTerminalID("TERM14");
		merchant.setMerchantID("M14");
		merchant.setCompanyName("Shop 14");
		merchant.setPassword1("1111");
		merchant.setStatus("Y");
		assertFalse(merchants.insert(merchant).isError());
		// The PIN change needs the old value 1111. Afterwards only 2222 passes checkMerchantPin.
		assertEquals(1, merchants.changeMerchantPin("M14", "TERM14", "1111", "2222"));
		assertTrue(merchants.checkMerchantPin("M14", "TERM14", "2222"));
		assertFalse(merchants.checkMerchantPin("M14", "TERM14", "1111"));

		POSMerchantRequestHelper requests = new POSMerchantRequestHelper(ctx);
		POSMerchantRequestInfo request = new POSMerchantRequestInfo();
		request.setMerchantID("M14");
		request.setTerminalID("TERM14");
		request.setRequestType("101");
		assertFalse(requests.insert(request).isError());
		// insert filled in the request id that the response-code update uses.
		assertEquals(1, requests.updateResponseCode(request.getRequestID(), 0));
		assertEquals(1, requests.getLast10Requests("M14", "TERM14").size());

		POSMerchantTransactionHelper journal = new POSMerchantTransactionHelper(ctx);
		POSMerchantTransactionInfo sale = new POSMerchantTransactionInfo();
		sale.setMerchantID("M14");
		sale.setTerminalID("TERM14");
		sale.setAccountNo("ACC14");
		sale.setAmount(25.5);
		sale.setTransactionStatus('P');
		sale.setInvoiceID("000014");
		sale.setSettlementStatus('N');
		assertFalse(journal.insert(sale).isError());
		// The journal row moves from 'P' to 'C'. The amount 25.5 is read back exactly, with delta
		// 0.
		assertEquals(1, journal.updateTransactionStatus(sale.getTransactionID(), "P", "C"));
		POSMerchantTransactionInfo read = (POSMerchantTransactionInfo) first(
				journal.getPOSMerchantTransactionInfoByID(sale.getTransactionID()));
		assertEquals('C', read.getTransactionStatus());
		assertEquals(25.5, read.getAmount(), 0);

		POSMerchantSettlementHelper settlement = new POSMerchantSettlementHelper(ctx);
		// The settlement helper inserts the same POSMerchantInfo object, keyed by terminal TERM14.
		assertFalse(settlement.insert(merchant).isError());
		assertEquals(1, settlement.addSettlement("TERM14", 300));
		assertEquals(1, settlement.addCreditTransaction("TERM14", 40));
		// After a settlement of 300 and a credit transaction of 40, the credit limit reads 300.
		assertEquals(300, settlement.getCreditLimit("TERM14"), 0);
	}

	@Test
	public void merchantDirectoryTypesLoginsLinksAndSiteResponses() {
		PaymentGatewayMerchantHelper merchants = new PaymentGatewayMerchantHelper(ctx);
		PaymentGatewayMerchantInfo merchant = new PaymentGatewayMerchantInfo();
		merchant.setMerchantID("M15");
		merchant.setCompanyName("Books 15");
		merchant.setAlias("books15");
		merchant.setActive('Y');
		merchant.setTimeout("300");
		assertFalse(merchants.insert(merchant).isError());
		// Renaming and then calling update must show the new name when the merchant is read by
		// alias.
		merchant.setCompanyName("Books & Co 15");
		assertFalse(merchants.update(merchant).isError());
		PaymentGatewayMerchantInfo read = (PaymentGatewayMerchantInfo) first(merchants.getMerchantByAlias("books15"));
		assertEquals("Books & Co 15", read.getCompanyName());
		assertTrue(merchants.getActiveMerchants().size() >= 1);

		PaymentGatewayMerchantTypeHelper types = new PaymentGatewayMerchantTypeHelper(ctx);
		PaymentGatewayMerchantTypeInfo type = new PaymentGatewayMerchantTypeInfo();
		type.setMerchantID("M15");
		type.setMerchatnTypeKey("MTK-15");
		assertFalse(types.insert(type).isError());
		// Once inserted, the key is found, and it is the only key listed for M15.
		assertTrue(types.isMerchantTypeKeyExist("MTK-15"));
		assertEquals(1, types.getMerchantTypeKeyForMerchant("M15").size());

		MerchantLoginHelper logins = new MerchantLoginHelper(ctx);
		MerchantLoginInfo login = new MerchantLoginInfo();
		login.setDealerID("M15");
		login.setLoginName("books15-admin");
		login.setPassword("secret");
		login.setLoginType("M");
		assertFalse(logins.insert(login).isError());
		// After the insert, checkDuplicateLoginName is true for that name, and the login maps back
		// to dealer M15.
		assertTrue(logins.checkDuplicateLoginName("books15-admin"));
		assertEquals("M15", ((MerchantLoginInfo) first(logins.getCollectionByLoginName("books15-admin"))).getDealerID());

		CardMerchantLinkHelper links = new CardMerchantLinkHelper(ctx);
		CardMerchantLinkInfo link = new CardMerchantLinkInfo();
		link.setMerchant("M15");
		link.setMerchantUserID("reader1");
		link.setAccountNo("ACC15");
		link.setPassword("pw");
		assertFalse(links.insert(link).isError());
		// The link is found by merchant and merchant user id and gives back its account.
		assertTrue(links.checkExistingUserLink("M15", "reader1"));
		assertEquals("ACC15", ((CardMerchantLinkInfo) first(links.getCardMerchantLinkInfo("M15", "reader1"))).getAccountNo());

		MerchantSiteHelper site = new MerchantSiteHelper(ctx);
		MerchantSiteInfo answer = new MerchantSiteInfo();
		answer.setOrderID("ORD15");
		answer.setActionType("confirm");
		answer.setResponseCode(0);
		answer.setResponseDescription("SUCCESS");
		assertFalse(site.insert(answer).isError());
		// getCollectionWithCondition takes an SQL where-clause fragment.
		assertEquals("SUCCESS", ((MerchantSiteInfo) first(site.getCollectionWithCondition("orderid = 'ORD15'")))
				.getResponseDescription());
	}

	@Test
	public void orderSideTablesAndReports() throws Exception {
		MerchantOrderInfoHelper orders = new MerchantOrderInfoHelper(ctx);
		MerchantOrderInfo order = new MerchantOrderInfo();
		order.setMerchantTypeKey("MTK-16");
		order.setInfo1("pack");
		order.setInfo2("circle");
		assertFalse(orders.insert(order).isError());
		MerchantOrderInfo read = (MerchantOrderInfo) first(orders.getMerchantOrderInfo(order.getOrderID()));
		assertEquals("pack", read.getInfo1());
		assertEquals("circle", read.getInfo2());

		// The report helper looks orders up by merchant, so the merchant and its type key are
		// seeded first.
		sql("insert into tblmerchant (merchantid, companyname, active) values ('M16', 'Report 16', 'Y')");
		sql("insert into tblmerchanttype (merchanttypekey, merchantid) values ('MTK-16', 'M16')");
		TransactionDetailHelper details = new TransactionDetailHelper(ctx);
		TransactionDetailInfo detail = new TransactionDetailInfo();
		detail.setRefTransactionID("ORD16");
		detail.setMerchantTypeKey("MTK-16");
		// 2500 is stored in hundredths and is dated two days back, which places it inside the
		// three-day window checked below.
		detail.setTransactionAmount(2500);
		detail.setTransactionDate(new Date(System.currentTimeMillis() - 2 * 86400000L));
		detail.setTransactionStatus('P');
		assertFalse(details.insert(detail).isError());
		assertTrue(details.isTransactionExist("ORD16", "MTK-16"));
		// Confirms the pending detail; the report then shows it as "Confirmed".
		assertEquals(1, details.updateTransactionStatusToConfirm(detail.getTransactionID()));

		MerchantTypeTransactionDetailHelper report = new MerchantTypeTransactionDetailHelper(ctx);
		Collection rows = report.getDataForMerchant("M16");
		assertEquals(1, rows.size());
		TransactionDetailViewInfo row = (TransactionDetailViewInfo) first(rows);
		// The report gives 2500 as 25, writes the status as a word, and shows "NA" for a missing
		// cancel date.
		assertEquals(25, row.getTransactionAmount(), 0);
		assertEquals("Confirmed", row.getTransactionStatus());
		assertEquals("NA", row.getCancelDate());
		assertEquals(1, report.getDataForMerchantTimeWise("M16", new Date(System.currentTimeMillis() - 3 * 86400000L),
				new Date()).size());
		// a detail is read once, joined to its own status, and saved back in minor units
		Collection loaded = report.getTransactionDetail("ORD16");
		assertEquals(1, loaded.size());
		row = (TransactionDetailViewInfo) first(loaded);
		// The status is set back as the code letter before saving.
		row.setTransactionStatus("C");
		assertFalse(report.update(row).isError());
		assertEquals(25, ((TransactionDetailViewInfo) first(report.getTransactionDetail("ORD16"))).getTransactionAmount(), 0);
		// a detail inserted through the report helper keeps its merchant type, so the merchant's report lists it
		row.setRefTransactionID("ORD16B");
		row.setMerchantTypeKey("MTK-16");
		assertFalse(report.insert(row).isError());
		assertEquals(1, report.getTransactionDetail("ORD16B").size());

		// the count comes back as Oracle's 10, not 1E+1
		for (int i = 0; i < 10; i++) {
			// Each call adds one to the order's count, so ten calls give 10 for M16, and an
			// unknown merchant gives 0.
			assertEquals(1, details.updateTransactionDetailCount("ORD16", "MTK-16", 0));
		}
		assertEquals(10, details.getCurrentModificationCount("M16"));
		assertEquals(0, details.getCurrentModificationCount("M16-NONE"));
	}

	@Test
	public void cvmsLookUpsAndTheDealerMailQueue() throws Exception {
		// Serial S17, account ACC17, dealer D17 and rate group RG17 are linked, so each lookup can
		// be checked both ways.
		sql("insert into tblpin (serialid, accountno) values ('S17', 'ACC17')");
		sql("insert into tblcdinfo (serialid, dealerid, rategroupid) values ('S17', 'D17', 'RG17')");
		DishTVCVMSPinHelper pins = new DishTVCVMSPinHelper(ctx);
		assertEquals("ACC17", pins.getAccountNoFromSerialID("S17"));
		assertEquals("S17", pins.getSerialIDFromAccountNo("ACC17"));
		assertEquals("RG17", pins.getRateGroupIDFromSerialID("S17"));
		assertEquals("D17", new DishDealerCreditPinHelper(ctx).getDealerIDBySID("S17"));

		DishDealerCreditEmailDataHelper mails = new DishDealerCreditEmailDataHelper(ctx);
		EmailDataInfo mail = new EmailDataInfo();
		mail.setEmailTo("dealer17@example.com");
		mail.setSubject("Credit");
		mail.setMessage("Your card was credited");
		mail.setStatus('P');
		assertFalse(mails.insert(mail).isError());
		// insert filled in the mail id; getObjectByID takes it as an Integer.
		EmailDataInfo queued = (EmailDataInfo) mails.getObjectByID(new Integer(mail.getEmailID()));
		assertEquals("dealer17@example.com", queued.getEmailTo());

		CVMSSystemClientHelper clients = new CVMSSystemClientHelper(ctx);
		CVMSSystemClientInfo client = new CVMSSystemClientInfo();
		client.setLoginName("pg17");
		client.setPassword("pg17");
		assertFalse(clients.insert(client).isError());
		boolean found = false;
		// Scans every row because the table may hold clients from other runs, and |= keeps any
		// match.
		for (Iterator it = clients.getAllDataCollection().iterator(); it.hasNext();) {
			found |= "pg17".equals(((CVMSSystemClientInfo) it.next()).getLoginName());
		}
		assertTrue(found);
	}

	@Test
	public void paymentLegsLogsReversalsAndReferenceTables() {
		AccountTransactionRelationHelper legs = new AccountTransactionRelationHelper(ctx);
		AccountTransactionRelationInfo leg = new AccountTransactionRelationInfo();
		leg.setTransactionID("TX18");
		leg.setAccountNumber("ACC18");
		leg.setAmount(700);
		leg.setMerchantTypeKey("MTK-18");
		leg.setStatus('P');
		leg.setProcessDate(ConstantDate.DB_DATE);
		assertFalse(legs.insert(leg).isError());
		// The pending leg is found by its transaction id before it is confirmed.
		assertTrue(legs.isRollbackTransactionAccountExist("TX18"));
		assertEquals(1, legs.updateConfirmStatus(leg.getAccountTransactionID()));
		// Confirmed legs are filtered by transaction id and by a Vector of merchant type keys.
		Collection confirmed = legs.getConfirmedAccountTransactionRel("TX18", new Vector(Arrays.asList("MTK-18")));
		assertEquals("ACC18", ((AccountTransactionRelationInfo) first(confirmed)).getAccountNumber());

		ExternalRequestResponseLogInfo external = new ExternalRequestResponseLogInfo();
		external.setRefTransactionID("TX18");
		external.setRequestTypeID(1);
		external.setResponseTypeID(0);
		assertFalse(new ExternalRequestResponseLogHelper(ctx).insert(external).isError());
		assertEquals(1, new ExternalRequestResponseLogHelper(ctx).getCollectionWithCondition("reftransactionid = 'TX18'").size());
		PaymentGatewayReqLogResLogInfo cartLog = new PaymentGatewayReqLogResLogInfo();
		cartLog.setRefTransactionID("TX18");
		cartLog.setMerchantTypeKey("MTK-18");
		assertFalse(new PaymentGatewayReqLogResLogHelper(ctx).insert(cartLog).isError());
		assertEquals("MTK-18", ((PaymentGatewayReqLogResLogInfo) first(new PaymentGatewayReqLogResLogHelper(ctx)
				.getCollectionWithCondition("reftransactionid = 'TX18'"))).getMerchantTypeKey());

		PartialReversalHelper reversals = new PartialReversalHelper(ctx);
		PartialReversalInfo reversal = new PartialReversalInfo();
		reversal.setOrderID("ORD18");
		reversal.setMerchantTypeKey("MTK-18");
		reversal.setAmount(200);
		reversal.setStatus('P');
		assertFalse(reversals.insert(reversal).isError());
		assertEquals(1, reversals.updateConfirmedStatus(reversal.getReversalID()));
		// Once confirmed, updateFailedStatus changes no row, but a full update still stores 'F'.
		assertEquals(0, reversals.updateFailedStatus(reversal.getReversalID()));
		reversal.setStatus('F');
		assertFalse(reversals.update(reversal).isError());
		PartialReversalInfo read = (PartialReversalInfo) first(reversals.getPartialReversalInfoByOrderID("ORD18"));
		assertEquals('F', read.getStatus());
		assertEquals(200, read.getAmount(), 0);
		// delete takes a list of ids and returns how many rows went.
		assertEquals(1, reversals.delete(Arrays.asList(reversal.getReversalID())));

		PaymentGatewayResponseTypeInfo type = new PaymentGatewayResponseTypeInfo();
		type.setResponseTypeID(18);
		type.setName("P18");
		PaymentGatewayResponseTypeHelper types = new PaymentGatewayResponseTypeHelper(ctx);
		assertFalse(types.insert(type).isError());
		assertEquals("P18", ((PaymentGatewayResponseTypeInfo) first(types.getCollectionWithCondition("responsetypeid = 18"))).getName());

		ProcessStausHelper processes = new ProcessStausHelper(ctx);
		ProcessStausInfo process = new ProcessStausInfo();
		process.setProcessName("P18");
		process.setLastRunDate(new Date(0));
		assertFalse(processes.insert(process).isError());
		// Moves the last-run date from the epoch to one day later, 86400000 ms. getObjectByID,
		// keyed by process name, must return exactly that time.
		process.setLastRunDate(new Date(86400000L));
		assertFalse(processes.update(process).isError());
		assertEquals(86400000L, ((ProcessStausInfo) processes.getObjectByID("P18")).getLastRunDate().getTime());
	}
}
