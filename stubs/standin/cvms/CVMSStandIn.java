/*
 * Stand-in for the CVMS (voucher-management) web service the gateway calls through
 * jisp.cvms.webservice.CVMSServiceSoapBindingStub: an Axis 1.4 server (RPC/encoded SOAP) on the
 * address <InitServerPropertyName>.CVMSServiceURL of PaymentGatewayServer.properties, answering the
 * six ICVMSService calls (implemented in CVMSService).
 */
package standin.cvms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jisp.base.server.ContextProvider;
import jisp.base.server.IServerContext;
import jisp.cvms.webservice.CVMSServiceSoapBindingStub;

public class CVMSStandIn {
	private static HttpServer server;

	/** Starts the service once per JVM; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		IServerContext context = new ContextProvider().getAgentContext();
		URL url = new URL(context.getConfigurationContext().getStringResource(
				context.getInitServerPropertyName() + ".CVMSServiceURL", ""));
		final AxisServer axis = new AxisServer(new FileProvider(new ByteArrayInputStream(wsdd().getBytes("UTF-8"))));
		server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> answer(axis, exchange));
		server.start();
	}

	private static String wsdd() {
		StringBuffer sb = new StringBuffer("<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
				+ " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java' xmlns:ns='"
				+ CVMSServiceSoapBindingStub.NAMESPACE + "'>"
				+ "<service name='CVMSService' provider='java:RPC' style='rpc' use='encoded'>"
				+ "<parameter name='className' value='" + CVMSService.class.getName() + "'/>"
				+ "<parameter name='allowedMethods' value='*'/><parameter name='scope' value='Application'/>");
		for (int i = 0; i < CVMSServiceSoapBindingStub.BEANS.length; i++) {
			Class bean = CVMSServiceSoapBindingStub.BEANS[i];
			sb.append("<beanMapping qname='ns:").append(CVMSServiceSoapBindingStub.qname(bean).getLocalPart())
					.append("' languageSpecificType='java:").append(bean.getName()).append("'/>");
		}
		return sb.append("</service></deployment>").toString();
	}

	private static void answer(AxisServer axis, HttpExchange exchange) {
		try {
			MessageContext msgContext = new MessageContext(axis);
			msgContext.setRequestMessage(new Message(exchange.getRequestBody(), false,
					exchange.getRequestHeaders().getFirst("Content-Type"), null));
			msgContext.setTargetService("CVMSService");
			int status = 200;
			Message response;
			try {
				axis.invoke(msgContext);
				response = msgContext.getResponseMessage();
			} catch (AxisFault fault) {
				status = 500;
				response = new Message(fault);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			response.writeTo(body);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(status, body.size());
			OutputStream out = exchange.getResponseBody();
			out.write(body.toByteArray());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}
}
