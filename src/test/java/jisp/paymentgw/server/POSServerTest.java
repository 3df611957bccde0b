/*
 * Starts the POS processing service through POSProcessingStandIn and POSServer.main once for the
 * class. It then sends ISO 8583 messages packed with ISO87BPackager over NAC, NCC, HEX and ASCII
 * channels on ports 7478 to 7481. Replies are checked through field 39 (response code) and the
 * texts in fields 61 and 63. The scenario test chains balance, sale, top-up, void and balance on
 * CARD, so its balances run 500.00, 400.00, 450.00, 550.00. Other tests check refusals with code
 * "05" and a description, swiped track-2 messages, and replies while the processing server is
 * stopped.
 */
package jisp.paymentgw.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.jpos.iso.BaseChannel;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.channel.ASCIIChannel;
import org.jpos.iso.channel.HEXChannel;
import org.jpos.iso.channel.NACChannel;
import org.jpos.iso.channel.NCCChannel;
import org.jpos.iso.packager.ISO87BPackager;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.pos.POSProcessingStandIn;

public class POSServerTest {
	/**
	 * The header passed to the NAC, NCC and HEX channels. ASCIIChannel is built without one.
	 */
	private static final byte[] TPDU = { 96, 0, 1, 0, 0 };
	private static final String CARD = "1000000000000001";

	@BeforeClass
	public static void start() throws Exception {
		POSProcessingStandIn.start();
		POSServer.main(new String[0]);
	}

	/** Sends m over the channel (retrying the connect while the listener starts) and returns the reply. */
	private static ISOMsg send(BaseChannel channel, ISOMsg m) throws Exception {
		channel.setTimeout(10000);
		// Tries to connect up to 51 times, 100 ms apart (about 5 s). It rethrows the last
		// IOException while the server's listener is still not up.
		for (int i = 0; !channel.isConnected(); i++) {
			try {
				channel.connect();
			} catch (IOException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		channel.send(m);
		ISOMsg r = channel.receive();
		// Each message uses its own connection, which is closed once the reply is read.
		channel.disconnect();
		return r;
	}

	/**
	 * Fills the fields every request shares. Field 24 takes "075"; wrongNIIIsRefused shows that
	 * "099" is refused. Field 2 holds the card number. Field 63 carries the password only when one
	 * is given.
	 */
	private static ISOMsg msg(String mti, String processingCode, String password) throws Exception {
		ISOMsg m = new ISOMsg(mti);
		m.set(3, processingCode);
		m.set(11, "000001");
		m.set(24, "075");
		m.set(41, "TERM0001");
		m.set(42, "100000000000001");
		m.set(2, CARD);
		m.set(22, "012");
		if (password != null) {
			m.set(63, password);
		}
		return m;
	}

	private static ISOMsg balance(BaseChannel channel) throws Exception {
		// A balance request is MTI 0100 with processing code 310000, and the balance comes back as
		// text in field 63.
		ISOMsg r = send(channel, msg("0100", "310000", "1234"));
		assertEquals("00", r.getString(39));
		return r;
	}

	@Test
	public void saleTopUpBalanceAndVoidOnFourPorts() throws Exception {
		assertEquals("Balance 500.00", balance(new NACChannel("localhost", 7478, new ISO87BPackager(), TPDU)).getString(63));

		ISOMsg sale = msg("0200", "000000", null);
		// Field 4 is twelve digits in hundredths: 000000010000 is 100.00, so 500.00 drops to
		// 400.00.
		sale.set(4, "000000010000");
		sale.set(52, "00001234".getBytes()); // PIN block, PIN in its last 4 bytes
		sale.set(62, "101");
		ISOMsg r = send(new NACChannel("localhost", 7478, new ISO87BPackager(), TPDU), sale);
		assertEquals("0210", r.getMTI());
		assertEquals("00", r.getString(39));
		assertEquals("Balance 400.00", r.getString(61));
		assertEquals("Sale approved", r.getString(63));
		// The field 37 reference must be twelve digits and must end with the field 38 value.
		assertTrue(r.getString(37).matches("[0-9]{12}") && r.getString(37).endsWith(r.getString(38)));

		// The top-up password has eight digits, while the sale carries its four-digit PIN in field
		// 52. The top-up of 50.00 takes 400.00 to 450.00.
		ISOMsg topUp = msg("0200", "200000", "12345678");
		topUp.set(4, "000000005000");
		topUp.set(62, "102");
		r = send(new ASCIIChannel("localhost", 7481, new ISO87BPackager()), topUp);
		assertEquals("00", r.getString(39));
		assertEquals("Balance 450.00", r.getString(61));

		// The void repeats the sale's amount and invoice 101 with MTI 0400. It is answered with
		// 0410 and returns 100.00, so 450.00 becomes 550.00.
		ISOMsg voidSale = msg("0400", "000000", null);
		voidSale.set(4, "000000010000");
		voidSale.set(62, "101");
		r = send(new NCCChannel("localhost", 7479, new ISO87BPackager(), TPDU), voidSale);
		assertEquals("0410", r.getMTI());
		assertEquals("00", r.getString(39));
		assertEquals("Balance 550.00", balance(new HEXChannel("localhost", 7480, new ISO87BPackager(), TPDU)).getString(63));
	}

	private static void assertRefused(ISOMsg m, String description) throws Exception {
		ISOMsg r = send(new ASCIIChannel("localhost", 7481, new ISO87BPackager()), m);
		assertEquals("05", r.getString(39));
		assertEquals(description, r.getString(63));
	}

	@Test
	public void wrongNIIIsRefused() throws Exception {
		ISOMsg m = msg("0100", "310000", "1234");
		m.set(24, "099");
		assertRefused(m, "Invalid NII specified");
	}

	@Test
	public void unknownProcessingCodeIsRefused() throws Exception {
		assertRefused(msg("0200", "990000", "1234"), "Function not implemented");
	}

	@Test
	public void badPasswordFormatIsRefused() throws Exception {
		// A password containing letters is refused before any debit.
		ISOMsg m = msg("0200", "000000", "12ab");
		m.set(4, "000000001000");
		m.set(62, "103");
		assertRefused(m, "Invalid or missing data");
	}

	/** A swiped (track 2) sale or top-up of 10.00 on the second card account. */
	private static ISOMsg swiped(String processingCode, String password, String invoice) throws Exception {
		ISOMsg m = msg("0200", processingCode, password);
		// Removes field 2 so the card is read only from the track-2 data in field 35.
		m.unset(2);
		m.set(22, "022");
		m.set(35, "1000000000000002=29121010000012345678");
		m.set(4, "000000001000");
		m.set(62, invoice);
		return m;
	}

	@Test
	public void swipedSaleAndTopUpKeepTheCardDataOutOfTheLog() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Captures System.out with autoflush. The finally block restores it even if a send fails.
		System.setOut(new PrintStream(log, true));
		try {
			assertEquals("00", send(new ASCIIChannel("localhost", 7481, new ISO87BPackager()), swiped("000000", "4321", "111")).getString(39));
			assertEquals("00", send(new ASCIIChannel("localhost", 7481, new ISO87BPackager()), swiped("200000", "43215678", "112")).getString(39));
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().contains("POS Server Debit") && log.toString().contains("POS Server Credit"));
		// The log must name both operations and never the full card number from track 2.
		assertFalse(log.toString().contains("1000000000000002"));
	}

	@Test
	public void saleAndTopUpAreAnsweredWhenTheProcessingServerIsDown() throws Exception {
		// Reaches the private static field "server" by reflection, stops that HttpServer and sets
		// the field to null. The finally block starts it again for the other tests.
		Field server = POSProcessingStandIn.class.getDeclaredField("server");
		server.setAccessible(true);
		((HttpServer) server.get(null)).stop(0);
		server.set(null, null);
		try {
			assertRefused(swiped("000000", "4321", "121"), "Invalid or missing data");
			assertRefused(swiped("200000", "43215678", "122"), "Invalid or missing data");
		} finally {
			POSProcessingStandIn.start();
		}
	}
}
