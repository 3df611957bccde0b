/*
 * Tests ERechargeHelper.doERecharge(order id, mobile number, amount as a string) against the HTTP
 * service that standin.StandIns.startAll brings up once for the class. Two successful calls return
 * status 0, echo the order, number and amount, and get distinct recharge ids. Setting the
 * IntrexPin field to another value gives status 2, "FAILURE" and an empty id. Pointing
 * ERechargeURL at a path with no service gives a non-zero status together with a message.
 */
package jisp.paymentgw.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import jisp.paymentgw.ERechargeResponseInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class ERechargeHelperTest {
	@BeforeClass
	public static void startStandIns() throws Exception {
		standin.StandIns.startAll();
	}

	@Test
	public void rechargesTwoNumbers() {
		ERechargeHelper helper = new ERechargeHelper();
		ERechargeResponseInfo first = helper.doERecharge("ERT-1", "9812000001", "150");
		ERechargeResponseInfo second = helper.doERecharge("ERT-2", "9812000002", "300");
		assertEquals(0, first.getStatusCode());
		assertEquals("SUCCESS", first.getStatus());
		assertEquals("ERT-1", first.getOrderID());
		assertEquals("9812000001", first.getMobileNo());
		assertEquals(150, first.getAmount());
		assertEquals(0, second.getStatusCode());
		assertEquals("ERT-2", second.getOrderID());
		assertEquals(300, second.getAmount());
		assertNotEquals("", first.getERechargeID());
		// Each recharge gets its own id, so two calls must not share one.
		assertNotEquals(first.getERechargeID(), second.getERechargeID());
	}

	@Test
	public void wrongPinFails() {
		ERechargeHelper helper = new ERechargeHelper();
		helper.IntrexPin = "0000";
		ERechargeResponseInfo info = helper.doERecharge("ERT-3", "9812000003", "50");
		assertEquals(2, info.getStatusCode());
		assertEquals("FAILURE", info.getStatus());
		assertEquals("", info.getERechargeID());
	}

	@Test
	public void httpErrorIsNoSuccess() {
		ERechargeHelper helper = new ERechargeHelper();
		helper.ERechargeURL = "http://localhost:8094/nowhere";
		// Only a non-zero status and a non-null message are required here; the test does not fix
		// any particular error code.
		ERechargeResponseInfo info = helper.doERecharge("ERT-4", "9812000004", "50");
		assertNotEquals(0, info.getStatusCode());
		assertNotNull(info.getStatusMessage());
	}
}
