/*
 * Follows one e-recharge through RWorldHelper's ledger. First a pending row for order RWT-1 and
 * merchant RWORLD is inserted and read back with status 'P' and no confirm date. Then
 * ERechargeHelper.doERecharge succeeds, and updateERechargeInfo with the returned recharge id sets
 * status 'C' and a confirm date. The row is then read both by recharge id and by order and
 * merchant.
 */
package jisp.paymentgw.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import jisp.base.server.ContextProvider;
import jisp.paymentgw.ERechargeInfo;
import jisp.paymentgw.ERechargeResponseInfo;

import org.junit.Test;

public class RWorldHelperTest {
	@Test
	public void ledgerGoesFromPendingToConfirmed() throws Exception {
		standin.StandIns.startAll();
		RWorldHelper ledger = new RWorldHelper(new ContextProvider().getAgentContext());
		// The insert and the later update each report one changed row.
		assertEquals(1, ledger.insertPendingERechargeInfo("RWT-1", "RWORLD", 250, "TRN-RWT-1", "9812000010", "ACC-RWT-1"));
		ERechargeInfo pending = ledger.getERechargeInfoByOrderIDMerchant("RWT-1", "RWORLD");
		assertEquals(Character.valueOf('P'), pending.getStatus());
		assertNull(pending.getConfirmDate());

		ERechargeResponseInfo recharge = new ERechargeHelper().doERecharge("RWT-1", "9812000010", "250");
		assertEquals(0, recharge.getStatusCode());
		assertEquals(1, ledger.updateERechargeInfo(recharge.getERechargeID(), "RWT-1"));

		ERechargeInfo confirmed = ledger.getERechargeInfoByERechargeID(recharge.getERechargeID());
		assertEquals("RWT-1", confirmed.getOrderID());
		assertEquals(Character.valueOf('C'), confirmed.getStatus());
		assertEquals(250, confirmed.getAmount());
		assertEquals("9812000010", confirmed.getMobileNo());
		assertNotNull(confirmed.getConfirmDate());
		assertEquals(Character.valueOf('C'), ledger.getERechargeInfoByOrderIDMerchant("RWT-1", "RWORLD").getStatus());
	}
}
