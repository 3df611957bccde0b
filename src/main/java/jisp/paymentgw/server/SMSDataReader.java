/*
 * Calls one of two SOAP operations through Apache Axis, a reservation check or a ticket booking,
 * and turns the returned XML string into an SMSRequestInfo. callSMSWebService sets the endpoint
 * and picks an operation code with assignOperation. It then runs call_RequestService or
 * call_PaymentService on the one shared Call. convertXMLString fills the shared hashtable from the
 * reply, and getParsedValue reads from it, so it must run after a parse.
 */
package jisp.paymentgw.server;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jisp.paymentgw.SMSRequestInfo;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.utils.Options;

public class SMSDataReader {
	
   /**
    * Built once in the constructor and reused for every invocation; each call_ method clears its
    * parameters before adding its own.
    */
   Call call = null;

   int opCode = -1;

   /**
    * Holds only the last markup token of the most recent reply, at index 0.
    */
   Vector results = null;

   SMSRequestInfo smsrequestinfo = null;

   /**
    * Replaced on every convertXMLString call, so keys from an earlier reply never remain; it is
    * null until the first parse.
    */
   Hashtable hashtable = null;


   public SMSDataReader() throws Exception {

      call = (Call) new Service().createCall();
      // Axis takes this timeout in milliseconds, so an invocation waits at most 15 seconds.
      call.setTimeout(new Integer(15000));
      results = new Vector();
   }

   /*
    * command line args: URL Operation [arguments ...]
    */
   public SMSRequestInfo callSMSWebService(String[] args) throws Exception {

      if (args.length < 2) {
         // usage exits the JVM, so with fewer than two arguments nothing below runs.
         usage();
      }
      String wsdlLocation = args[0];

      System.out.println("--  CALLING WEBSERVICE --------- !!");
      System.out.println("URL      :" + args[0]);
      System.out.println("OPERATION:" + args[1]);
      System.out.println("\n");

      if (wsdlLocation.equals("")) {

         System.out.println(" WSDL URL IS WRONG . PLS CHECK THE PARAMETER ... !");
      }

      // Option flags that Axis recognizes are stripped here. The code then reads the operation
      // name from myargs[1], so the remaining arguments must still hold the URL at position 0.
      Options options = new Options(args);
      String[] myargs = options.getRemainingArgs();

      call.setTargetEndpointAddress(new java.net.URL(wsdlLocation));

      assignOperation(myargs[1]);

      // opCode stays -1 unless assignOperation recognized a name.
      if (opCode <= 0) {
         return null;
      }
      System.out.println("Operation Code :" + opCode);

      if (opCode == 1) {

         String XMLStringOutput = call_RequestService(myargs);
         if (XMLStringOutput == null) {
            return null;
         }

         System.out.println("********** XML String Output: ***************");
         System.out.println(XMLStringOutput);
         convertXMLString(XMLStringOutput);

         smsrequestinfo = new SMSRequestInfo();
         smsrequestinfo.setoperationName("validateReservationRequest");
         // The first key keeps the element name, because everything before the first '=' of the
         // last token becomes that key.
         smsrequestinfo.setverifyCode((String) getParsedValue("validateReservationResponse verifyCode"));
         smsrequestinfo.setverifyDesc((String) getParsedValue("verifyDesc"));
         System.out.println(" -----------OUT PUT after Validation -------");
         System.out.println("Code from Info Class:" + smsrequestinfo.getverifyCode());
         System.out.println("Desc from Info Class:" + smsrequestinfo.getverifyDesc());
         return smsrequestinfo;

      } else if (opCode == 2) {

         String XMLStringOutput = call_PaymentService(myargs);
         if (XMLStringOutput == null) {
            return null;
         }
         System.out.println("********** XML String Output: ***************");
         System.out.println(XMLStringOutput);

         convertXMLString(XMLStringOutput);
         smsrequestinfo = new SMSRequestInfo();
         smsrequestinfo.setoperationName("bookTicketWithPaymentInfo");
         // A key that is absent from the reply yields null here, since getParsedValue returns what
         // Hashtable.get finds.
         smsrequestinfo.setverifyCode((String) getParsedValue("bookTicketWithPaymentInfo result"));
         smsrequestinfo.setverifyDesc((String) getParsedValue("resultDesc"));

         System.out.println("Code from Info Class:" + smsrequestinfo.getverifyCode());
         System.out.println("Desc from Info Class:" + smsrequestinfo.getverifyDesc());
         return smsrequestinfo;
      }

      return null;

   }

   /*
    * Takes the last token between markup characters and splits it on '=' and
    * quotes into key/value pairs.
    */
   public void convertXMLString(String XMLStringOutput) {

      // Markup characters act as delimiters and the loop keeps only the final token. For '<?xml
      // version="1.0"?><validateReservationResponse verifyCode="0"/>' the loop ends with
      // 'validateReservationResponse verifyCode="0"'. The "/>" pair gives no token because
      // StringTokenizer skips empty runs.
      StringTokenizer strtkns = new StringTokenizer(XMLStringOutput, "?/\\<>");
      String str = "";
      String output = "";
      hashtable = new Hashtable();

      while (strtkns.hasMoreTokens() == true) {

         output = strtkns.nextToken();
         str = output;

      }

      // Clearing first keeps index 0 pointing at this reply's token rather than an earlier one.
      results.clear();
      results.add(str);
      System.out.println("String =:" + results.elementAt(0).toString());

      // Splits on '=' and '"' so tokens alternate key, value. For example,
      // 'validateReservationResponse verifyCode="0" verifyDesc="OK"' gives the keys
      // "validateReservationResponse verifyCode" and "verifyDesc" with the values "0" and "OK". An
      // odd token count makes nextToken throw NoSuchElementException. An empty value ="" becomes =" "
      // first, so it still gives a token (trimmed to "").
      StringTokenizer strtkres = new StringTokenizer(results.elementAt(0).toString().replace("=\"\"", "=\" \""), "=\"");

      while (strtkres.hasMoreTokens() == true) {

         String keyName = strtkres.nextToken();
         keyName = keyName.trim();
         String keyValue = strtkres.nextToken();
         keyValue = keyValue.trim();

         hashtable.put(keyName, keyValue);

      }

   }

   /**
    * Only valid after convertXMLString has run, because hashtable starts as null; an unknown key
    * returns null.
    */
   public Object getParsedValue(String keyName) {

      return hashtable.get(keyName);
   }

   public static void main(String[] args) throws Exception {
      SMSRequestInfo info = new SMSDataReader().callSMSWebService(args);
      System.out.println(info == null ? "No result" : info.getoperationName() + ": " + info.getverifyCode() + " " + info.getverifyDesc());
   }

   private static void usage() {
      System.err.println("Usage: java " + SMSDataReader.class.getName() + " wsdlLocation " + "operationName[(portName)] " + "[argument1 ...]");
      // Ends the process with status 1 instead of throwing, so callers never get control back.
      System.exit(1);
   }

   public void assignOperation(String operationName) {

      // Reset first so a name recognized on an earlier call does not carry its code into an
      // unrecognized one.
      opCode = -1;
      if (operationName.equals("validateReservationRequest")) {

         opCode = 1;
      } else if (operationName.equals("bookTicketWithPaymentInfo")) {

         opCode = 2;
      }

   }

   public String call_RequestService(String[] myargs) {

      String output = "";

      try {

         // Needs myargs[2] to myargs[5]. A missing one is caught below and the method returns null.
         String auth_param2 = myargs[2];
         String auth_param3 = myargs[3];
         String auth_param4 = myargs[4];
         String auth_param5 = myargs[5];

         // Operation call
         call.setOperationName(myargs[1]);
         System.out.println("Invoking WSDL Opertion :" + myargs[1]);
         // The shared Call still holds the parameters of any previous invocation, so they are
         // removed before these four are declared.
         call.removeAllParameters();
         call.addParameter("SMSTransactionID", org.apache.axis.Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
         call.addParameter("amount", org.apache.axis.Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
         call.addParameter("phoneNumber", org.apache.axis.Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
         call.addParameter("operatorCode", org.apache.axis.Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);

         System.out.println("Paramter Passed :[" + myargs[2] + "][" + myargs[3] + "][" + myargs[4] + "][" + myargs[5] + "]");

         call.setReturnType(org.apache.axis.Constants.XSD_STRING);
         // The argument order must match the addParameter order above: transaction ID, amount,
         // phone number, operator code. Any Axis fault is caught below and turns into a null
         // return.
         output = (String) call.invoke(new Object[] { auth_param2, auth_param3, auth_param4, auth_param5 });

      } catch (Exception exce) {
         System.out.println("Exception : in calling ..");
         exce.printStackTrace();
         return null;
      }

      return output;

   }

   public String call_PaymentService(String[] myargs) {
      String output = "";

      try {

         // Needs myargs[2] and myargs[3]. A missing one is caught below and the method returns null.
         String auth_param2 = myargs[2];
         System.out.println("Parameter 3: " + auth_param2);
         String auth_param3 = myargs[3];
         System.out.println("Parameter 4: " + auth_param3);

         call.setOperationName(myargs[1]);
         System.out.println("Invoking WSDL Opertion :" + myargs[1]);
         // Clears parameters left from a previous invocation so that only these two are sent.
         call.removeAllParameters();
         call.addParameter("SMSTransactionID", org.apache.axis.Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
         call.addParameter("paymentConfDetails", org.apache.axis.Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);

         call.setReturnType(org.apache.axis.Constants.XSD_STRING);
         // The positional values map to SMSTransactionID and paymentConfDetails in the order they
         // were added.
         output = (String) call.invoke(new Object[] { auth_param2, auth_param3 });

         // Printed only after a successful invoke, because an exception skips straight to the
         // catch.
         System.out.println("Paramter Passed :[" + myargs[2] + "][" + myargs[3] + "]");
      } catch (Exception exce) {
         System.out.println("Exception : in calling ..");
         exce.printStackTrace();
         return null;
      }

      return output;

   }
}
