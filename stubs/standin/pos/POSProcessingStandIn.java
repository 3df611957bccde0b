/*
 * Stand-in for the POS request processing servlet (POS.properties POSProcessingURL) that
 * jisp.paymentgw.server.POSServer posts each terminal request to as a form. It keeps card accounts
 * (password, balance in minor units), merchant PINs, terminals and the transactions done, and
 * answers each requesttype in the comma format POSServer.process parses: "status,..." where a
 * status of 0 is success. Amounts come as ISO 8583 field 4 carries them (12 digits, minor units).
 *   101 sale:     status,posDesc,balance,description[,refnum,additional_data]   debits the card
 *   102 top-up:   status,additional_data,posDesc,privateData,refnum,description credits the card
 *   103 status, 104 void (gives a sale back, takes a top-up back), 201 change password,
 *   202 change merchant PIN, 401 balance, 501 parameter download: status,description
 * Codes: -3012 wrong account or password, -3010 too little balance, -3013 wrong merchant PIN,
 * -101 wrong account or password in a balance enquiry, -3004 anything else not found or invalid.
 * Seeded at start: card accounts 1000000000000001 (password 1234, balance 500.00) and
 * 1000000000000002 (password 4321, balance 20.00); merchant 100000000000001 (PIN 5678) with
 * terminal TERM0001.
 */
package standin.pos;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import eleclipse.util.PropertySupport;

public class POSProcessingStandIn {
	private static HttpServer server;
	private static final Map<String, String> passwords = new HashMap<>(); // card account -> password
	private static final Map<String, Long> balances = new HashMap<>();
	private static final Map<String, String> merchantPins = new HashMap<>();
	private static final Map<String, String> terminals = new HashMap<>(); // terminal -> merchant
	private static final Map<String, String[]> transactions = new HashMap<>(); // merchant/invoice -> type, account, amount, voided
	private static long lastRef;

	/** Starts the stand-in on the port of POSProcessingURL; a second call does nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		passwords.put("1000000000000001", "1234");
		balances.put("1000000000000001", 50000L);
		passwords.put("1000000000000002", "4321");
		balances.put("1000000000000002", 2000L);
		merchantPins.put("100000000000001", "5678");
		terminals.put("TERM0001", "100000000000001");
		URL url = new URL(new PropertySupport("POS").getResource("POSProcessingURL", ""));
		server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext(url.getPath(), POSProcessingStandIn::handle);
		server.start();
		System.out.println("POS processing stand-in on " + url);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.putIfAbsent(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String answer = answer(p);
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static synchronized String answer(Map<String, String> p) {
		String type = p.getOrDefault("requesttype", "");
		String account = p.getOrDefault("accountno", "");
		String merchant = p.getOrDefault("merchantid", "");
		String key = merchant + "/" + p.getOrDefault("invoiceid", "");
		boolean passwordOk = passwords.containsKey(account) && passwords.get(account).equals(p.get("password"));
		boolean pinOk = p.getOrDefault("merchantpin", "").equals(merchantPins.get(merchant));
		long amount = amount(p.get("amount"));
		String[] txn = transactions.get(key);
		switch (type) {
		case "101":
			if (!passwordOk) {
				return "-3012,DECLINED,0.00,Invalid account or password";
			}
			if (amount <= 0 || txn != null) {
				return "-3004,DECLINED," + money(balances.get(account)) + ",Invalid amount or invoice";
			}
			if (balances.get(account) < amount) {
				return "-3010,DECLINED," + money(balances.get(account)) + ",Insufficient balance";
			}
			balances.put(account, balances.get(account) - amount);
			transactions.put(key, new String[] { "D", account, String.valueOf(amount), "N" });
			return "0,APPROVED," + money(balances.get(account)) + ",Sale approved," + nextRef() + ",Balance " + money(balances.get(account));
		case "102":
			if (!passwordOk) {
				return "-3012,-,DECLINED,-,-,Invalid account or password";
			}
			if (!pinOk) {
				return "-3013,-,DECLINED,-,-,Invalid merchant PIN";
			}
			if (amount <= 0 || txn != null) {
				return "-3004,-,DECLINED,-,-,Invalid amount or invoice";
			}
			balances.put(account, balances.get(account) + amount);
			transactions.put(key, new String[] { "C", account, String.valueOf(amount), "N" });
			return "0,Balance " + money(balances.get(account)) + ",APPROVED," + merchant + "," + nextRef() + ",Top-up approved";
		case "103":
			if (txn == null || txn[3].equals("Y") || Long.parseLong(txn[2]) != amount) {
				return "-3004,No such transaction";
			}
			return "0,Transaction approved";
		case "104":
			if (txn == null || txn[3].equals("Y") || !txn[0].equals(p.get("transactiontype")) || Long.parseLong(txn[2]) != amount) {
				return "-3004,No such transaction";
			}
			long change = txn[0].equals("D") ? amount : -amount;
			if (balances.get(txn[1]) + change < 0) {
				return "-3010,Insufficient balance";
			}
			balances.put(txn[1], balances.get(txn[1]) + change);
			txn[3] = "Y";
			return "0,Transaction voided";
		case "201":
			if (!passwordOk || !p.getOrDefault("newpassword1", "").equals(p.get("newpassword2"))) {
				return "-3012,Invalid account or password";
			}
			passwords.put(account, p.get("newpassword1"));
			return "0,Password changed";
		case "202":
			if (!pinOk || !p.getOrDefault("newpassword1", "").equals(p.get("newpassword2"))) {
				return "-3013,Invalid merchant PIN";
			}
			merchantPins.put(merchant, p.get("newpassword1"));
			return "0,Merchant PIN changed";
		case "401":
			if (!passwordOk) {
				return "-101,Invalid account or password";
			}
			return "0,Balance " + money(balances.get(account));
		case "501":
			String terminal = p.getOrDefault("terminalid", "");
			if (!terminals.containsKey(terminal)) {
				return "-3004,Unknown terminal";
			}
			return "0,TERMINAL=" + terminal + ";MERCHANT=" + terminals.get(terminal);
		default:
			return "-3004,Invalid or missing parameters";
		}
	}

	/** Field 4 digits in minor units; an amount with a decimal point in major units. */
	private static long amount(String s) {
		try {
			return s.indexOf('.') >= 0 ? new BigDecimal(s).movePointRight(2).longValue() : Long.parseLong(s);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String money(long minor) {
		return String.format("%d.%02d", minor / 100, minor % 100);
	}

	/** A reference number: "POSR" and 12 digits (POSServer puts the digits in field 37). */
	private static String nextRef() {
		return String.format("POSR%012d", ++lastRef);
	}
}
