/*
 * Stand-in for the Intrex e-recharge server that ERechargeHelper posts to. It takes the form post
 * "XML=<ERECHARGE>...", checks DEALER_ID and the PIN attribute against the dealer account named in
 * ERecharge.properties (the settings the client reads), and answers the request's XML (PIN left out)
 * with a RESPONSE holding a new ERECH_TRANS_ID, STATUS, STATUS_CODE and STATUS_MSG.
 * STATUS_CODE: 0 recharged, 1 unknown dealer, 2 wrong PIN (no recharge id then).
 * Listens on the port of ERechargeURL.
 */
package standin.erecharge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import eleclipse.util.PropertySupport;

public class ERechargeStandIn {
	private static HttpServer server;
	private static final AtomicInteger lastRechargeID = new AtomicInteger(100000);
	private static String dealerID;
	private static String pin;

	/** Starts the server once per JVM. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		PropertySupport settings = new PropertySupport("ERecharge");
		dealerID = settings.getResource("IntrexDealerID", null);
		pin = settings.getResource("IntrexPin", null);
		URL url = new URL(settings.getResource("ERechargeURL", null));
		server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext(url.getPath(), ERechargeStandIn::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException {
		byte[] answer;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			    .parse(new ByteArrayInputStream(body.substring(body.indexOf('=') + 1).getBytes("UTF-8")));
			String givenPin = null;
			NodeList names = doc.getElementsByTagName("NAME");
			for (int i = 0; i < names.getLength(); i++) {
				if (names.item(i).getTextContent().equals("PIN")) {
					Element attribute = (Element) names.item(i).getParentNode();
					givenPin = attribute.getElementsByTagName("VALUE").item(0).getTextContent();
					attribute.getParentNode().removeChild(attribute);
					break;
				}
			}
			Element response = doc.createElement("RESPONSE");
			if (!dealerID.equals(text(doc, "DEALER_ID"))) {
				add(response, "STATUS", "FAILURE");
				add(response, "STATUS_CODE", "1");
				add(response, "STATUS_MSG", "Unknown dealer");
			} else if (!pin.equals(givenPin)) {
				add(response, "STATUS", "FAILURE");
				add(response, "STATUS_CODE", "2");
				add(response, "STATUS_MSG", "Wrong PIN");
			} else {
				add(response, "ERECH_TRANS_ID", "ER" + lastRechargeID.incrementAndGet());
				add(response, "STATUS", "SUCCESS");
				add(response, "STATUS_CODE", "0");
				add(response, "STATUS_MSG", "Recharge successful");
			}
			doc.getDocumentElement().appendChild(response);
			System.out.println("ERechargeStandIn: order " + text(doc, "TRANS_ID") + " -> " + text(doc, "STATUS_CODE")
			    + " " + text(doc, "STATUS_MSG") + " " + text(doc, "ERECH_TRANS_ID"));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
			answer = out.toByteArray();
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
		} catch (Exception e) {
			answer = e.toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(400, answer.length);
		}
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	private static String text(Document doc, String tag) {
		NodeList nodes = doc.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	private static void add(Element parent, String tag, String value) {
		Element element = parent.getOwnerDocument().createElement(tag);
		element.setTextContent(value);
		parent.appendChild(element);
	}
}
