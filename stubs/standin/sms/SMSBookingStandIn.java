/*
 * Stand-in for the SMS ticket-booking SOAP service that SMSDataReader calls: an Axis 1.4 server
 * (RPC/encoded, operations validateReservationRequest and bookTicketWithPaymentInfo) behind a JDK
 * HttpServer at http://localhost:8095/sms/services/SMSBookingService. A reservation (amount, phone number,
 * operator) is kept by its SMS transaction id; booking takes it, once. Answers are the XML strings SMSDataReader parses:
 * <validateReservationResponse verifyCode=".." verifyDesc=".."/> and
 * <bookTicketWithPaymentInfo result=".." resultDesc=".."/>; code 0 is success, 1 a booking that
 * was never reserved (or already booked).
 */
package standin.sms;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Map;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SMSBookingStandIn {
	public static final int PORT = 8095;
	public static final String URL = "http://localhost:" + PORT + "/sms/services/SMSBookingService";
	private static final Map reservations = new Hashtable();
	private static HttpServer server;
	private static AxisServer engine;

	/** Starts the server once per JVM. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		SOAPService service = new SOAPService(new RPCProvider());
		service.setOption("className", Booking.class.getName());
		service.setOption("allowedMethods", "validateReservationRequest bookTicketWithPaymentInfo");
		SimpleProvider config = new SimpleProvider();
		config.deployService("SMSBookingService", service);
		engine = new AxisServer(config);
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/sms/services/SMSBookingService", SMSBookingStandIn::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException {
		MessageContext context = new MessageContext(engine);
		context.setRequestMessage(new Message(exchange.getRequestBody(), false,
		    exchange.getRequestHeaders().getFirst("Content-Type"), null));
		Message response;
		int status = 200;
		try {
			context.setTargetService("SMSBookingService");
			engine.invoke(context);
			response = context.getResponseMessage();
		} catch (AxisFault fault) {
			response = new Message(fault);
			status = 500;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			response.writeTo(out);
		} catch (javax.xml.soap.SOAPException e) {
			throw new java.io.IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, out.size());
		exchange.getResponseBody().write(out.toByteArray());
		exchange.close();
	}

	/**
	 * The service class. Axis 1.4 reads its parameter names from this class's bytecode and knows
	 * only the old constant pool, so no lambdas or string concatenation in here.
	 */
	public static class Booking {
		public String validateReservationRequest(String SMSTransactionID, String amount, String phoneNumber, String operatorCode) {
			reservations.put(SMSTransactionID, new String[] { amount, phoneNumber, operatorCode });
			return "<validateReservationResponse verifyCode=\"0\" verifyDesc=\"Reserved\"/>";
		}

		public String bookTicketWithPaymentInfo(String SMSTransactionID, String paymentConfDetails) {
			Object reserved = reservations.remove(SMSTransactionID);
			if (reserved == null) {
				return "<bookTicketWithPaymentInfo result=\"1\" resultDesc=\"Not reserved\"/>";
			}
			return "<bookTicketWithPaymentInfo result=\"0\" resultDesc=\"Booked\"/>";
		}
	}
}
