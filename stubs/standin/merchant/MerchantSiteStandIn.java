/*
 * Stand-in for the merchants' web sites that the gateway posts to (TransactionBLHelper
 * .sendRequestToMerchantSite): http://localhost:8092/. It takes the form posts (orderid, actiontype
 * confirm/cancel/modify, description, extra pairs such as transactionid or modificationAmount),
 * keeps the orders it was told of and answers "code,description" from that state: confirm of a new
 * order, cancel of an order not cancelled yet (the rollback agent cancels by the gateway's
 * transaction id, which the site never saw), modify of a confirmed order answer 0; anything else
 * gets a refusal (code 1). Every post to a path under /refuse is refused (a merchant that refuses).
 * Posts to /verify are dealer-code verifications (TransactionDetailHelper
 * .getMerchantSpecificTransactionDetail): the posted code is right when it is the dealer id that
 * tblcdinfo holds for the posted serialid.
 */
package standin.merchant;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jisp.base.server.ContextProvider;
import jisp.base.server.IServerContext;

public class MerchantSiteStandIn {
	public static final int PORT = 8092;
	private static HttpServer server;
	/** Order id to the order's state: C confirmed, R cancelled, M modified. */
	private static final Map orders = new HashMap();

	/** Starts the site once per JVM; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/", MerchantSiteStandIn::answer);
		server.start();
	}

	private static void answer(HttpExchange exchange) {
		try {
			Map form = new HashMap();
			String body = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			String path = exchange.getRequestURI().getPath();
			String reply;
			if (path.startsWith("/refuse")) {
				reply = "1,ORDER REFUSED";
			} else if (path.startsWith("/verify")) {
				reply = verify(form);
			} else {
				reply = order(form);
			}
			byte[] bytes = reply.getBytes("ISO-8859-1");
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private static synchronized String order(Map form) {
		String orderID = (String) form.get("orderid");
		String action = (String) form.get("actiontype");
		Object state = orders.get(orderID);
		if ("confirm".equals(action) && state == null) {
			orders.put(orderID, "C");
			return "0,SUCCESS";
		} else if ("cancel".equals(action) && !"R".equals(state)) {
			orders.put(orderID, "R");
			return "0,SUCCESS";
		} else if ("modify".equals(action) && state != null && !"R".equals(state)) {
			orders.put(orderID, "M");
			return "0,SUCCESS";
		}
		return "1,ORDER REFUSED: " + action + " of order " + orderID + " in state " + state;
	}

	private static String verify(Map form) throws Exception {
		IServerContext context = new ContextProvider().getAgentContext();
		Connection con = context.getConnection();
		try {
			PreparedStatement st = con.prepareStatement("select dealerid from tblcdinfo where serialid = ?");
			st.setString(1, (String) form.get("serialid"));
			ResultSet rs = st.executeQuery();
			String dealerID = rs.next() ? rs.getString(1) : null;
			st.close();
			for (Iterator i = form.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				if (!key.equals("orderid") && !key.equals("actiontype") && !key.equals("description")
						&& !key.equals("serialid") && form.get(key).equals(dealerID)) {
					return "0,DEALER CODE VERIFIED";
				}
			}
			return "1,WRONG DEALER CODE";
		} finally {
			context.releaseConnection(con);
		}
	}
}
