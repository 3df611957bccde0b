/*
 * Sends an e-recharge request to a configured HTTP endpoint and turns the XML reply into an
 * ERechargeResponseInfo. The constructor loads the endpoint and account settings and builds the
 * shared DocumentBuilder. doERecharge then calls convertToString, which has createRequestData
 * build the request DOM from those settings and the caller's order, mobile and amount values. The
 * serialised request is posted as an XML= form body, and the response stream goes to
 * parseResponseData. Exceptions along the way are caught and folded into status codes with a
 * generic message rather than thrown to the caller.
 */
package jisp.paymentgw.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jisp.base.server.PaymentGatewayMerchantProperties;
import jisp.paymentgw.ERechargeResponseInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Client that posts an e-recharge request as XML and parses the values
 * returned by the e-recharge server.
 */
public class ERechargeHelper {

	/**
	 * Account settings filled by loadProperties and written into every request: the MDN and dealer
	 * ID as header elements, and the PIN as the third ATTRIBUTE value.
	 */
	String IntrexMDN = null;
	String IntrexDealerID = null;
	String IntrexPin = null;

	/**
	 * Builder used by createRequestData to create request documents. If the factory calls in the
	 * constructor fail it stays null, and the failure in convertToString is then caught there,
	 * giving the "Nil" payload.
	 */
	protected DocumentBuilderFactory domFactory = null;
	protected DocumentBuilder domBuilder = null;
	/**
	 * Endpoint that doERecharge posts to, read in loadProperties.
	 */
	String ERechargeURL = null;

	public ERechargeHelper() {

		//get the settings from the ERecharge properties
		loadProperties();
		// loadProperties has already run, so the settings are in place before any request is
		// built. Parser setup errors are only printed, which leaves domFactory and domBuilder
		// null.
		try {
			domFactory = DocumentBuilderFactory.newInstance();
			domBuilder = domFactory.newDocumentBuilder();
		} catch (FactoryConfigurationError e) {
			System.err.println(e.toString());

		} catch (ParserConfigurationException e) {
			System.err.println(e.toString());
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	/**
	 * Reads the four settings from the "ERecharge" merchant property set, each lookup passing a
	 * literal as its second argument.
	 */
	private void loadProperties() {
		PaymentGatewayMerchantProperties paymentProperties = new
		    PaymentGatewayMerchantProperties("ERecharge");
		IntrexMDN = paymentProperties.getResource("IntrexMDN", "9324123456");
		IntrexDealerID = paymentProperties.getResource("IntrexDealerID", "D1234567890");
		IntrexPin = paymentProperties.getResource("IntrexPin", "1234");
		ERechargeURL = paymentProperties.getResource("ERechargeURL", "http://192.168.1.22/test.asp");
	}

	/**
	 * Builds the request tree. ERECHARGE holds TRANS_ID (the order id), SOURCE_ID, MDN and
	 * DEALER_ID, then a REQUEST with REQUEST_TYPE and an ATTRIBUTES list of three NAME/VALUE pairs
	 * for TARGET_MDN, AMOUNT and PIN. Values go in as text nodes, so characters such as < and &
	 * are escaped when the tree is serialised.
	 */
	private Document createRequestData(String orderid, String mdn, String
	    amount) {

		Document doc = domBuilder.newDocument();
		Element nodeERecharge = doc.createElement("ERECHARGE");
		doc.appendChild(nodeERecharge);
		//Doing the customer information
		Element nodeTransactionID = doc.createElement("TRANS_ID");
		nodeTransactionID.appendChild(doc.createTextNode(orderid));
		nodeERecharge.appendChild(nodeTransactionID);
		Element nodeSourceID = doc.createElement("SOURCE_ID");
		nodeSourceID.appendChild(doc.createTextNode("INTREX"));
		nodeERecharge.appendChild(nodeSourceID);
		Element nodeMDN = doc.createElement("MDN");
		nodeMDN.appendChild(doc.createTextNode(IntrexMDN));
		nodeERecharge.appendChild(nodeMDN);
		Element nodeDealerID = doc.createElement("DEALER_ID");
		nodeDealerID.appendChild(doc.createTextNode(IntrexDealerID));
		nodeERecharge.appendChild(nodeDealerID);

		//inner request
		Element nodeRequest = doc.createElement("REQUEST");
		Element nodeRequestType = doc.createElement("REQUEST_TYPE");
		nodeRequestType.appendChild(doc.createTextNode("ERECHARGE"));
		nodeRequest.appendChild(nodeRequestType);
		//attributes
		Element nodeAttributes = doc.createElement("ATTRIBUTES");
		Element nodeAttribute1 = doc.createElement("ATTRIBUTE");
		Element nodeAttribute2 = doc.createElement("ATTRIBUTE");
		Element nodeAttribute3 = doc.createElement("ATTRIBUTE");
		Element nodeName1 = doc.createElement("NAME");
		nodeName1.appendChild(doc.createTextNode("TARGET_MDN"));
		nodeAttribute1.appendChild(nodeName1);
		Element nodeValue1 = doc.createElement("VALUE");
		nodeValue1.appendChild(doc.createTextNode(mdn));
		nodeAttribute1.appendChild(nodeValue1);
		Element nodeName2 = doc.createElement("NAME");
		nodeName2.appendChild(doc.createTextNode("AMOUNT"));
		nodeAttribute2.appendChild(nodeName2);
		Element nodeValue2 = doc.createElement("VALUE");
		nodeValue2.appendChild(doc.createTextNode(amount));
		nodeAttribute2.appendChild(nodeValue2);
		Element nodeName3 = doc.createElement("NAME");
		nodeName3.appendChild(doc.createTextNode("PIN"));
		nodeAttribute3.appendChild(nodeName3);
		Element nodeValue3 = doc.createElement("VALUE");
		nodeValue3.appendChild(doc.createTextNode(IntrexPin));
		nodeAttribute3.appendChild(nodeValue3);
		// The append order here fixes the order of the VALUE elements in the request: target
		// mobile, then amount, then PIN.
		nodeAttributes.appendChild(nodeAttribute1);
		nodeAttributes.appendChild(nodeAttribute2);
		nodeAttributes.appendChild(nodeAttribute3);
		//adding them together
		nodeRequest.appendChild(nodeAttributes);
		//adding request
		nodeERecharge.appendChild(nodeRequest);
		return doc;
	}

	/**
	 * Parses the values returned from the e-recharge server.
	 */
	private ERechargeResponseInfo parseResponseData(InputStream responseStream) {
		// Each field is read from the first matching element's first child. A missing element
		// (item returns null) or an empty element (getFirstChild returns null) raises
		// NullPointerException, which the per-field catches turn into a fallback value.
		ERechargeResponseInfo er = new ERechargeResponseInfo();

		DocumentBuilderFactory factory = null;
		// This local builder shadows the field, so the parse uses the factory configured below and
		// not the constructor's builder.
		DocumentBuilder domBuilder = null;
		Document doc = null;
		String temp = null;

		try {
			factory = DocumentBuilderFactory.newInstance();
			// keep external entities and DTDs out of the response parse
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			domBuilder = factory.newDocumentBuilder();

			doc = domBuilder.parse(responseStream);

			// ERECH_TRANS_ID is optional: missing or empty gives an empty ID.
			try {
				temp =
				    doc.getElementsByTagName("ERECH_TRANS_ID").item(0).getFirstChild().getNodeValue();
			} catch (NullPointerException nullPointer) {
				temp = "";
			}

			er.setERechargeID(temp);

			// There is no local catch here. A missing STATUS element throws NullPointerException,
			// which falls to the outer Exception handler, giving status -6 with the later fields
			// left unset.
			temp = doc.getElementsByTagName("STATUS").item(0).getFirstChild().
			    getNodeValue();
			er.setStatus(temp);

			// Every way out of the block below replaces this value: a parsed integer, -1 for
			// non-numeric text such as "OK", or 3 when the tag or its text is missing.
			er.setStatusCode( -2);
			// default status code -2
			try {
				temp =
				    doc.getElementsByTagName("STATUS_CODE").item(0).getFirstChild().getNodeValue();

				er.setStatusCode(Integer.parseInt(temp));

			} catch (NumberFormatException nfe) {
				er.setStatusCode( -1);
				// status code -1 - Not a Number
			} catch (NullPointerException nullPointer) {
				er.setStatusCode(3);
				// status code 3 - no STATUS_CODE tag in the response
			}


			// A missing or empty STATUS_MSG gives an empty message.
			try {
				temp =
				    doc.getElementsByTagName("STATUS_MSG").item(0).getFirstChild().getNodeValue();
				er.setStatusMessage(temp); //Set text value
			} catch (NullPointerException nullPointer) {
				er.setStatusMessage("");
			}


			// Matches only elements named exactly TRANS_ID, not ERECH_TRANS_ID, so this is the
			// echoed order id.
			try {
				temp =
				    doc.getElementsByTagName("TRANS_ID").item(0).getFirstChild().getNodeValue();
				er.setOrderID(temp); //Set text value
			} catch (NullPointerException nullPointer) {
				er.setOrderID("");
			}

			// VALUE elements are taken by position in document order. The first is read as the
			// mobile number and the second as the amount, matching the TARGET_MDN then AMOUNT
			// layout of the request.
			try {
				temp =
				    doc.getElementsByTagName("VALUE").item(0).getFirstChild().getNodeValue();
				er.setMobileNo(temp); //Set text value
			} catch (NullPointerException nullPointer) {
				er.setMobileNo("");
			}

			// This step can override the status read above. Non-numeric text such as "34.5" makes
			// parseInt throw, setting amount 0 and status -1; a missing second VALUE sets status
			// -7. Either case also replaces the status message.
			try {
				temp =
				    doc.getElementsByTagName("VALUE").item(1).getFirstChild().getNodeValue();

				er.setAmount(Integer.parseInt(temp));

			} catch (NumberFormatException nfe) {
				er.setAmount(0);
				er.setStatusCode( -1);
				er.setStatusMessage("An error occured during e-recharge. Please try again later");
			} catch (NullPointerException nullPointer) {
				er.setStatusCode(-7);
				er.setStatusMessage("An error occured during e-recharge. Please try again later");
			}


		} catch (org.xml.sax.SAXException sx) {
			// Any SAXException from parse lands here, not only well-formedness errors, and gives
			// -4.
			er.setStatusCode(-4);
			er.setStatusMessage("An error occured during e-recharge. Please try again later");

			// The xmlString is not well-formed
			System.out.println("XMLString is NOT well-formed.\n" + sx.toString());
		} catch (ParserConfigurationException pce) {
			// Parser with specified options can't be built
			er.setStatusCode(-5);
			er.setStatusMessage("An error occured during e-recharge. Please try again later");
			System.err.println(pce.toString());
		} catch (Exception e) {
			// -6 also covers an IOException while reading the stream and the NullPointerException
			// from a missing STATUS element.
			er.setStatusCode(-6);
			er.setStatusMessage("An error occured during e-recharge. Please try again later");
			System.err.println(e.toString());
			e.printStackTrace();
		}
		return er;

	}

	/**
	 * Returns the parsed reply. If building the URL, connecting, writing or reading fails, it
	 * returns a fresh info with status -6 instead; an HTTP error status makes getInputStream throw
	 * IOException and lands in that branch.
	 */
	public ERechargeResponseInfo doERecharge(String aOrderID, String aMobileNo, String aAmount) {

		ERechargeResponseInfo aInfo = new ERechargeResponseInfo();

		// The body is XML= followed by the serialised request with no URL encoding; if
		// serialisation failed, the body is XML=Nil.
		StringBuffer stringSend = new StringBuffer();

		String fieldString = convertToString(aOrderID, aMobileNo, aAmount);

		// add as name parameter pair

		stringSend.append("XML=");
		stringSend.append(fieldString);

		String contentStr = stringSend.toString();
		try {
			//Post from BackEnd begins here
			URL postbackURL = new URL(ERechargeURL);
			HttpURLConnection http = (HttpURLConnection) postbackURL.openConnection();
			http.setDoInput(true);
			http.setDoOutput(true);
			http.setUseCaches(false);
			http.setDefaultUseCaches(false);
			http.setRequestMethod("POST");
			// getBytes uses the platform default charset, and Content-length is set from the byte
			// count, not the character count.
			byte[] bytesOut = contentStr.getBytes();

			http.setRequestProperty("Content-length", String.valueOf(bytesOut.length));

			// The body is fully written before the response is requested; getInputStream below
			// completes the exchange.
			OutputStream os = http.getOutputStream();
			os.write(bytesOut);
			http.connect();
			os.flush();
			os.close();

			//Read the response
			InputStream inStream = http.getInputStream();

			aInfo = parseResponseData(inStream);

		} catch (MalformedURLException ex) {
			System.out.println("MalformedURLException: " + ex);
			aInfo.setStatusCode(-6);
			aInfo.setStatusMessage("An error occured during e-recharge. Please try again later");
		} catch (IOException ioex) {
			System.out.println("IOException: " + ioex);
			aInfo.setStatusCode(-6);
			aInfo.setStatusMessage("An error occured during e-recharge. Please try again later");
		} catch (Exception ex) {
			System.out.println("Exception: " + ex);
			aInfo.setStatusCode(-6);
			aInfo.setStatusMessage("An error occured during e-recharge. Please try again later");
		}

		return aInfo;
	}

	/**
	 * Returns "Nil" instead of throwing if transformer creation, request building or serialisation
	 * fails. The Transformer from newTransformer copies the tree unchanged and writes it out as
	 * XML text.
	 */
	private String convertToString(String aOrderID, String aMobileNo, String
	    aAmount) {
		// Creation XML with DOM and DOM to String
		String xmlString = "Nil";
		Document doc;
		try {
			// Get a Transformer for output
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			// Rooting with data
			doc = createRequestData(aOrderID, aMobileNo, aAmount);
			DOMSource source = new DOMSource(doc);
			StringWriter buffer = new StringWriter();
			StreamResult result = new StreamResult(buffer);
			// Transform the Document into a String of XML
			transformer.transform(source, result);
			xmlString = buffer.toString();
		} catch (Exception e) {
			System.err.println(e.toString());

		}
		return xmlString;
	}

	/**
	 * Sends one sample recharge using the configured settings; the returned info is not used.
	 */
	public static void main(String[] args) {
		try {

			ERechargeHelper er = new ERechargeHelper();
			er.doERecharge("TEST12345", "9312456789", "345");

		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	/**
	 * Depth-first dump of every descendant: name, numeric node type and value (null for elements),
	 * recursing into any child that has children of its own.
	 */
	public void printNodeInfo(Node aNode) {
		NodeList nodes = aNode.getChildNodes();
		int length = nodes.getLength();
		System.out.println("Nodelist length: " + length);
		for (int i = 0; i < length; i++) {
			Node aTmpNode = nodes.item(i);
			System.out.println("Node Name: " + aTmpNode.getNodeName() +
			                   "\nNode Type: " + aTmpNode.getNodeType());
			System.out.println("Node Value: " + aTmpNode.getNodeValue());
			if (aTmpNode.hasChildNodes()) {
				printNodeInfo(aTmpNode);
			}

		}
	}

}
//end public class ERechargeHelper
