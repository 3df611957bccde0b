/*
 * Tests SMSDataReader.callSMSWebService. Its array argument holds the service URL, the operation
 * name and that operation's parameters, and the service at URL is started once by
 * StandIns.startAll. Booking an id works only after it was reserved: booking SMST-2 with no
 * reservation gives verify code "1" and "Not reserved". An argument list one short gives null
 * instead of a result. The last test parses XML directly with convertXMLString and reads values by
 * key with getParsedValue.
 */
package jisp.paymentgw.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jisp.paymentgw.SMSRequestInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class SMSDataReaderTest {
	private static final String URL = "http://localhost:8095/sms/services/SMSBookingService";

	@BeforeClass
	public static void startStandIns() throws Exception {
		standin.StandIns.startAll();
	}

	private static SMSRequestInfo call(String... args) throws Exception {
		return new SMSDataReader().callSMSWebService(args);
	}

	@Test
	public void reservesThenBooks() throws Exception {
		// validateReservationRequest takes four parameters after the URL and operation name, six
		// elements in all. bookTicketWithPaymentInfo takes two, four elements in all.
		SMSRequestInfo reserved = call(URL, "validateReservationRequest", "SMST-1", "150", "9812345678", "AIR");
		assertEquals("validateReservationRequest", reserved.getoperationName());
		assertEquals("0", reserved.getverifyCode());
		SMSRequestInfo booked = call(URL, "bookTicketWithPaymentInfo", "SMST-1", "PAY-1");
		assertEquals("bookTicketWithPaymentInfo", booked.getoperationName());
		assertEquals("0", booked.getverifyCode());
	}

	@Test
	public void bookingNeverReservedFails() throws Exception {
		SMSRequestInfo booked = call(URL, "bookTicketWithPaymentInfo", "SMST-2", "PAY-2");
		assertEquals("1", booked.getverifyCode());
		assertEquals("Not reserved", booked.getverifyDesc());
	}

	@Test
	public void oneReaderReservesThenBooks() throws Exception {
		SMSDataReader reader = new SMSDataReader();
		SMSRequestInfo reserved = reader.callSMSWebService(new String[] { URL, "validateReservationRequest", "SMST-3", "150", "9812345678", "AIR" });
		assertEquals("Reserved", reserved.getverifyDesc());
		SMSRequestInfo booked = reader.callSMSWebService(new String[] { URL, "bookTicketWithPaymentInfo", "SMST-3", "PAY-3" });
		assertEquals("0", booked.getverifyCode());
		assertEquals("Booked", booked.getverifyDesc());
	}

	@Test
	public void callWithMissingArgumentGivesNoResult() throws Exception {
		// Each call has one parameter fewer than its operation takes.
		assertNull(call(URL, "validateReservationRequest", "SMST-4", "150", "9812345678"));
		assertNull(call(URL, "bookTicketWithPaymentInfo", "SMST-4"));
	}

	@Test
	public void emptyAttributeValueKeepsPairs() throws Exception {
		SMSDataReader reader = new SMSDataReader();
		reader.convertXMLString("<bookTicketWithPaymentInfo result=\"\" resultDesc=\"Not reserved\"/>");
		// The first attribute's key includes the element name, and the second's is the attribute
		// name alone. The empty value must not shift the second pair.
		assertEquals("", reader.getParsedValue("bookTicketWithPaymentInfo result"));
		assertEquals("Not reserved", reader.getParsedValue("resultDesc"));
	}
}
