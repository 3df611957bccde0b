/*
 * Runs a jPOS ISO 8583 listener that turns POS terminal requests into form-encoded HTTPS POSTs to
 * a processing URL and maps each reply back into an ISO response. process reads the request fields
 * and picks a transaction from the MTI and processing code (field 3). It validates inputs through
 * DataValidation, builds the parameter string, posts it, and splits the reply into a status and a
 * description. It then fills the response code, reference and text fields on a clone of the
 * request and sends that clone back to the source. main starts four ISOServer instances, each with
 * a different channel type and its own POSServer listener, all sharing one thread pool.
 */
package jisp.paymentgw.server;

import eleclipse.util.log.ILogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.StringTokenizer;

import jisp.base.server.ContextProvider;
import jisp.base.server.DefaultAgentHelper;
import jisp.base.server.IAgentContext;
import jisp.base.server.PaymentGatewayMerchantProperties;
import jisp.paymentgw.DataValidation;

import org.jpos.iso.ISODate;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISORequestListener;
import org.jpos.iso.ISOServer;
import org.jpos.iso.ISOSource;
import org.jpos.iso.channel.ASCIIChannel;
import org.jpos.iso.channel.HEXChannel;
import org.jpos.iso.channel.NACChannel;
import org.jpos.iso.channel.NCCChannel;
import org.jpos.iso.packager.ISO87BPackager;
import org.jpos.util.Logger;
import org.jpos.util.SimpleLogListener;
import org.jpos.util.ThreadPool;

/**
 * POSServer. Server implementation for the POS
 */

public class POSServer extends DefaultAgentHelper implements ISORequestListener
{
	ILogger ilogger; //not being used
	
	/**
	 * Shared validator for passwords, numbers and amounts; every branch of process that checks
	 * input goes through it.
	 */
	DataValidation dv = new DataValidation();
	
	/**
	 * Hands the agent context to DefaultAgentHelper, whose println is used for logging throughout
	 * process, and names this agent.
	 */
	public POSServer(IAgentContext iAgentContext){
		super(iAgentContext);
		setAgentName("POS Server");
	}
	
	/**
	 * Returns true once a response has been sent. Any exception thrown anywhere inside, including
	 * index errors on short fields, goes to the outer catch, which returns false and sends nothing
	 * back to the terminal.
	 */
	public boolean process(ISOSource source, ISOMsg m) 
	{
		try 
		{
			System.out.println("Begining processing ...");

			String					pan = ""; 
			String					password = "";
			String					terminal_id = "";
			String					merchant_id = "";
			String					oldpassword = "";
			String					newpassword = "";
			String					amount = "";
			String					posEntryMode = "";
			String					track2 = "";
			String					invoice_id = "";
			String					processingcode = "";
			// These defaults stay in place when no request is posted or the reply cannot be
			// parsed, so the terminal still gets a status text in field 63.
			String					status = "-3004"; //Invalid or missing parameters
			String					description = "Invalid or missing data";
			
			int						valid = 0;
			
			String filepath = "/usr/local/paygate/paygate.store";
			// Sets the trust store as a JVM-wide system property on every request, before the
			// HTTPS connection below is opened, so it affects all SSL connections in the process.
			System.getProperties().setProperty("javax.net.ssl.trustStore", filepath);

			HttpURLConnection		con1 = null;
				
			BufferedReader			in = null;
			String					line = null;
					
			StringBuffer			str = new StringBuffer();
			String					params  = null;		
			
			// Both the processing URL and the accepted NII come from the "POS" merchant
			// properties, with the literals here used as defaults.
			PaymentGatewayMerchantProperties prop = new PaymentGatewayMerchantProperties("POS");
			String  processingURL 	= prop.getResource("POSProcessingURL","https://www.paygate.example/payment/servlet/POSRequestProcessingServlet");		
			String nii				= prop.getResource("NII", "075");
			
			//Receive msg from terminal
			String mti = m.getMTI();
			// From here on valid is only ever set back to 0, so any failed check blocks the HTTP
			// call for the rest of the request.
			valid  = 1;
			boolean bIsField63Required = true;
			
			if(m.hasField(3))
				processingcode = m.getString(3); 
			String stan="";	
			if(m.hasField(11))
				stan=m.getString(11);
			String strNII="";
			if(m.hasField(24)){
				strNII = m.getString(24);
				// An NII mismatch does not stop parsing; it only clears valid, so the request is
				// still answered but never posted.
				if(!strNII.equals(nii)){
					valid = 0;
					description = "Invalid NII specified";
				}	
			}	
			if(m.hasField(41))
				terminal_id = m.getString(41); 
			
			// The response starts as a clone so that echo fields such as STAN and terminal ID
			// return unchanged. Response code 39 defaults to "05" until a success path overwrites
			// it.
			ISOMsg			r = 	(ISOMsg) m.clone();
			r.setResponseMTI();
			r.set(new ISOField(39, "05"));
			
			// Every request type starts its parameters with the terminal ID; each branch below
			// appends its own fields and a requesttype code.
			params = "terminalid=" + encodeParam(terminal_id);
			
			println("POS Server: STAN:"+stan+","+terminal_id+","+",Network ID:"+strNII+",Processing code:"+processingcode,ILogger.INFO);
			
			//Process PAN
			if(m.hasField(2) == true){
				pan = m.getString(2);
				// Card and request-only fields are removed from the response as they are read, so
				// they are not echoed back to the terminal.
				r.unset(2);
			}
			else if(m.hasField(35) == true){

				track2 = m.getString(35); 
				r.unset(35);	
				
				if(track2.length() > 0)
				{
					// The PAN is the text before the first '=' in track 2; for example,
					// "1234=5678" gives "1234".
					StringTokenizer st = new StringTokenizer(track2, "=");
					pan = (String)st.nextElement();
				}
			}

			if(m.hasField(4)){
				amount = m.getString(4);
				r.unset(4);	
			}
			
			if(m.hasField(22))
			{
				posEntryMode = m.getString(22);
				r.unset(22);	
				
				// The second character of the entry mode decides which card field is required: '2'
				// needs track 2 (field 35) and '1' needs the PAN (field 2). A field 22 shorter
				// than two characters throws and ends in the outer catch.
				if(posEntryMode.charAt(1) == '2'){							
					if(!m.hasField(35)){
						valid = 0;
						description = "Track2 data missing";
					}
				}
				
				if(posEntryMode.charAt(1) == '1'){
					
					if(!m.hasField(2)){
						valid = 0;
						description = "Card account number not entered";
					}
				}
			}	
			if(m.hasField(25) == true){
				String posConditionCode = m.getString(25);
				r.unset(25);	
			}
			if(m.hasField(42) == true){
				merchant_id = m.getString(42);
				r.unset(42);	
			}
			if(m.hasField(62)){
				invoice_id = m.getString(62);							
				r.unset(62);	
			}
			
			//Sale transaction
			if( (mti.equals("0200") && processingcode.equals("000000")) )
			{
				System.out.println("Begin Sale transaction ...");
				//Process password
				if(m.hasField(52)) {
					// Field 52 is treated as hex. After decoding, characters 4 to 7 become the
					// password, so the decoded text must be at least 8 characters long or
					// substring throws.
					password = byteToString(m.getString(52)).substring(4, 8);
					r.unset(52);	
				}
				else if(m.hasField(63)) {
					password = m.getString(63);
					r.unset(63);	
				}
				
				// The log masks track 2 completely and all but the last four PAN digits; for
				// example, "1234567890" is logged as "******7890".
				println("POS Server Debit: "+merchant_id+",POS Entry Mode:"+posEntryMode+",Track2:"+track2.replaceAll(".", "*")+",InvoiceID:"+invoice_id+","+pan.replaceAll(".(?=.{4})", "*")+",Password:****"+",MTI:"+mti,ILogger.INFO);	
				if(dv.validatePassword(password) == true)
					params = params + "&merchantid=" + encodeParam(merchant_id) + "&invoiceid=" + encodeParam(invoice_id) + "&accountno=" + encodeParam(pan) + "&password=" + encodeParam(password) + "&amount=" + encodeParam(amount) + "&requesttype=101";	
				else
					valid = 0;					
			}
			else if( (mti.equals("0200") && processingcode.equals("200000")) )
			{
				System.out.println("Begin Topup transaction ...");
				String mpin = "";	
				//Process password
				if(m.hasField(52) ) {
					password = byteToString(m.getString(52)).substring(4, 8);
					r.unset(52);	
					
					// When the password comes from field 52, field 63 carries the merchant PIN on
					// its own.
					mpin = m.getString(63);
					r.unset(63);	
				}
				else if(m.hasField(63) ) {
					String pass63 = m.getString(63);
					r.unset(63);	
					
					// Without field 52, field 63 must hold 8 digits: the first 4 are the password
					// and the last 4 are the merchant PIN. Otherwise both stay empty and the check
					// below fails.
					if(dv.validateNumber(pass63, 8))
					{
						password = pass63.substring(0, 4);
						mpin = pass63.substring(4, 8);
					}
				}
				println("POS Server Credit: "+merchant_id+",POS Entry Mode:"+posEntryMode+",Track2:"+track2.replaceAll(".", "*")+",InvoiceID:"+invoice_id+","+pan.replaceAll(".(?=.{4})", "*")+",Password:****"+",MTI:"+mti,ILogger.INFO);	
				if( dv.validateNumber(password, 4 ) && dv.validateNumber(mpin, 4 ) )
					params = params + "&merchantid=" + encodeParam(merchant_id) + "&invoiceid=" + encodeParam(invoice_id) + "&accountno=" + encodeParam(pan) + "&password=" + encodeParam(password) + "&amount=" + encodeParam(amount) + "&merchantpin=" + encodeParam(mpin) + "&requesttype=102";
				else
					valid = 0;
			}
			else if( (mti.equals("0200") && processingcode.equals("020000")) )
			{
				String responseCode = "";
				String statusamount = "";
				
				if(m.hasField(37)){
					String rrn = m.getString(37);
				}
				
				if(m.hasField(38)){
					String approvalCode = m.getString(38);
					r.unset(38);	
				}
				if(m.hasField(39))
					responseCode = m.getString(39);	
				
				if(m.hasField(60)){
					statusamount = m.getString(60);
					r.unset(60);	
				}
				// A status request must carry an all-zero amount in field 4 and the real amount in
				// field 60, and the terminal's own response code must be "00".
				if(amount.equals("000000000000") && dv.validateAmount(statusamount) && dv.validateNumber(invoice_id, 1,6) && dv.validateNumber(merchant_id, 1,15) && responseCode.equals("00"))
				{
					params = params + "&merchantid=" + encodeParam(merchant_id) + "&amount=" + encodeParam(statusamount) + "&merchantid=" + encodeParam(merchant_id) + "&invoiceid=" + encodeParam(invoice_id) + "&requesttype=103";	
				}
				else
					valid = 0;
			}
			else if( (mti.equals("0400") && ( processingcode.equals("200000") || processingcode.equals("000000")) ) )
			{
				// The void type is sent as "C" for processing code 200000 and "D" for 000000; the
				// initial "V" cannot survive, because the enclosing condition only admits those
				// two codes.
				String reqType = "V";
				
				//Void Request
				if(processingcode.equals("200000"))
				{
					//Credit void
					reqType = "C";
				}
				else if(processingcode.equals("000000"))
				{
					//Debit void
					reqType = "D";
				}
				
				if(dv.validateAmount(amount) && dv.validateNumber(invoice_id, 1,6) && dv.validateNumber(merchant_id, 1,15))
				{
					params = params + "&merchantid=" + encodeParam(merchant_id) + "&amount=" + encodeParam(amount) + "&merchantid=" + encodeParam(merchant_id) + "&invoiceid=" + encodeParam(invoice_id) + "&transactiontype=" + reqType + "&requesttype=104";	
				}
				else
					valid = 0;
			}
			//Change password
			else if( mti.equals("0100") && processingcode.equals("320000") )
			{
				//Process new password
				if(m.hasField(52)) {
					oldpassword = byteToString(m.getString(52)).substring(4, 8);
					r.unset(52);	
					newpassword = m.getString(63);
					r.unset(63);	
				}
				else if(m.hasField(63)){
					String passwords = m.getString(63);
					r.unset(63);	
					// Without field 52, field 63 must be exactly 8 characters, split into the old
					// and new values of 4 characters each; any other length leaves both empty and
					// fails validation.
					if(passwords.length() == 8)
					{
						oldpassword = passwords.substring(0, 4);
						newpassword = passwords.substring(4, 8);
					}				
				}
				
				if(dv.validatePassword(oldpassword) && dv.validatePassword(newpassword))
					params = params + "&merchantid=" + encodeParam(merchant_id) + "&accountno=" + encodeParam(pan) + "&password=" + encodeParam(oldpassword) + "&newpassword1=" + encodeParam(newpassword) + "&newpassword2=" + encodeParam(newpassword) + "&requesttype=201";	
				else
					valid = 0;					
			}
			//Change merchant pin
			else if( mti.equals("0100") && processingcode.equals("420000") )
			{
				String merchantpin="";
				String newmerchantpin="";
				
				//Process new password
				if(m.hasField(52)) {
					merchantpin = byteToString(m.getString(52)).substring(4, 8);
					r.unset(52);	
					newmerchantpin = m.getString(63);
					r.unset(63);	
				}
				else if(m.hasField(63)){
					String passwords = m.getString(63);
					r.unset(63);	
					if(passwords.length() == 8)
					{
						merchantpin = passwords.substring(0, 4);
						newmerchantpin = passwords.substring(4, 8);
					}				
				}
				
				if(dv.validatePassword(merchantpin) && dv.validatePassword(newmerchantpin))
					params = params + "&merchantid=" + encodeParam(merchant_id) + "&merchantpin=" + encodeParam(merchantpin) + "&newpassword1=" + encodeParam(newmerchantpin) + "&newpassword2=" + encodeParam(newmerchantpin) + "&requesttype=202";	
				else
					valid = 0;					
			}
			//Balance enquiry
			else if( mti.equals("0100") && processingcode.equals("310000") ){
					if(m.hasField(52)) {
						password = byteToString(m.getString(52)).substring(4, 8);
						r.unset(52);	
					}
					else if(m.hasField(63)) {
						password = m.getString(63);
						r.unset(63);	
					}
					
					// Balance enquiry applies no validation of its own, so it is posted unless an
					// earlier check, such as NII, cleared valid.
					params = params + "&merchantid=" + encodeParam(merchant_id) + "&accountno=" + encodeParam(pan) + "&password=" + encodeParam(password) + "&requesttype=401";	
			}
			else if( mti.equals("0800") && processingcode.equals("930000")){
				
				r.unset(62);	//Unset invoice id
				
				params = params + "&requesttype=501";
				// Parameter download answers through field 60 or 61 instead, so field 63 is
				// skipped for it.
				bIsField63Required = false;
			}
			else{				
				description = "Function not implemented";				
				valid=0;
			}
			
			if(valid != 0)
			{
				try
				{	
					URL url = new URL(processingURL);
					con1 = (HttpURLConnection) url.openConnection();
					con1.setDoInput(true);
					con1.setDoOutput(true);
					con1.setUseCaches(false);
					con1.setDefaultUseCaches(false);
					
					
					con1.setRequestMethod("POST");
					// The same byte array supplies both the Content-length header and the body, so
					// the two always agree.
					byte[] paramsLength = params.getBytes();
					con1.setRequestProperty("Content-length",String.valueOf(paramsLength.length));
					
					//writing the parameters
					OutputStream wr = con1.getOutputStream();
					wr.write(paramsLength);
					con1.connect();
					wr.flush();
					wr.close();
			
					
					InputStreamReader inputStreamReader = new InputStreamReader(con1.getInputStream());
					// Create a buffered reader for easy reading
					in = new BufferedReader(inputStreamReader);
					
					// Reply lines are joined without separators, so a multi-line reply becomes one
					// string before it is split on commas.
					while ((line = in.readLine()) != null) 
					{
						str.append(line);
					}
					//get the response buffer
					line = str.toString();				
				}
				catch(MalformedURLException e) {
					System.out.println("MalformedURLException: " + e);
					// Error texts replace the reply. Their first comma-separated token is longer
					// than 5 characters, so the check below leaves status at its default "-3004".
					line = "Error contacting server. Please try again after some time";
				}
				catch(IOException e) {
					System.out.println("IOException: " + e);	
					line = "Error contacting server. Please try again after some time";
				}
				catch(Exception e) {
					System.out.println("Exception: " + e);
					line = "An error while contacting the server. Please try again after some time";
				}
				finally{
					// Closing is wrapped in its own try because in is still null when the
					// connection failed before the reader was created.
					try { in.close(); } catch(Exception ex) { }
				}
				
				// The response starts with a short status code followed by the description
				StringTokenizer st = new StringTokenizer(line, ",");
				String responsefromPSG= (String)st.nextElement();
				if (responsefromPSG.length()<=5)
				{
						status=responsefromPSG;		
						description = line.substring(responsefromPSG.length() + 1);	
				}
				
			}//end of Processing request
			else
				status = "-4010";//accesscard_error_invalid_request		
			
			//Set date time
			Date now = new Date();
			// Fields 12 and 13 are filled with the local time and date at which the response is
			// built.
			r.set(new ISOField(12, ISODate.getTime(now)));
			r.set(new ISOField(13, ISODate.getDate(now)));
			
			//Sale transaction
			if(	(mti.equals("0200") && processingcode.equals("000000")) && valid!=0)
			{
				// A sale description is comma-separated as posDesc, balance, text, reference,
				// additional data. The first three are consumed here, and the third replaces
				// description.
				StringTokenizer descr = new StringTokenizer(description, ",");
				if(descr.countTokens() >= 3)
				{
					String posDesc 	 = (String)descr.nextElement();
					String balance = (String)descr.nextElement();
					description 	= (String)descr.nextElement();
				}
				System.out.println("Formating response ...");
				if(status.equals("0") )
				{
					System.out.println("Formating response ... for successful transaction");
					// A successful sale needs the reference and the additional data as the fourth
					// and fifth parts; if they are missing, nextElement throws. For a reference
					// "ABCD123456789", field 38 gets "456789" and field 37 gets "000123456789".
					String refnum	 = (String)descr.nextElement();
					String authNum = refnum.substring(refnum.length() - 6);
					String transID = addLZ(refnum.substring(4), 12);
					String additional_data 	= (String)descr.nextElement();
					r.set(new ISOField(37, transID));
					r.set(new ISOField(38, authNum));
					r.unset(39);
					r.set(new ISOField(39, "00"));
					r.set(new ISOField(61, additional_data));
					System.out.println("Formating response - completed");
				}
				else{
					// Failed sales still return field 37, filled with twelve zeros. Status -3010
					// maps to "51" and -3012 to "55"; any other status keeps the default "05".
					r.set(new ISOField(37, addLZ("", 12)) );						
					if(status.equals("-3010"))
					{
						//Insuficient balance
						r.unset(39);
						r.set(new ISOField(39, "51"));
					}
					else if(status.equals("-3012"))
					{						
						r.unset(39);
						r.set(new ISOField(39, "55"));//Invalid password
					}
				}
			}//topup 
			else if( (	mti.equals("0200") && processingcode.equals("200000")) && valid!=0)
			{
				StringTokenizer descr = new StringTokenizer(description, ",");
				String additional_data 	= "";
				String refnum	 	 	= "";
				// A top-up description has a different order: additional data, posDesc, private
				// data, reference, text. With fewer than 5 parts, refnum stays empty and a success
				// status makes the substring below throw.
				if(descr.countTokens() >= 5)
				{
					additional_data 	= (String)descr.nextElement();
					String posDesc 	 		= (String)descr.nextElement();
					String privateData 		= (String)descr.nextElement();
					refnum	 	 	= (String)descr.nextElement();
					description 	 		= (String)descr.nextElement();		
				}
				
				if(status.equals("0"))
				{
					String authNum = refnum.substring(refnum.length() - 6);
					String transID = addLZ(refnum.substring(4), 12);
					r.unset(39);
					r.set(new ISOField(39, "00"));
					r.set(new ISOField(37, transID));
					r.set(new ISOField(38, authNum));
					r.set(new ISOField(61, additional_data));
				}
				else{
					r.set(new ISOField(37, addLZ("", 12)) );	
					
					if(status.equals("-3010"))
					{
						r.unset(39);
						r.set(new ISOField(39, "51"));
					}
					else if(status.equals("-3012"))
					{						
						r.unset(39);
						r.set(new ISOField(39, "55"));//Invalid password
					}
				}					
			}//end of Topup
			else if( mti.equals("0100") && processingcode.equals("320000") && valid!=0)
			{
				// Change-password and change-PIN responses only switch field 39 to "00" on status
				// "0"; every other status leaves "05".
				if(status.equals("0"))
				{
					r.unset(39);
					r.set(new ISOField(39, "00"));	//change passowrd success				
				}
			}//Change passowrd
			else if( mti.equals("0100") && processingcode.equals("420000") && valid!=0)
			{
				if(status.equals("0"))
				{
					r.unset(39);
					r.set(new ISOField(39, "00"));	//change merchant pin success				
				}
			}//Change merchant pin
			else if( (mti.equals("0200") && processingcode.equals("020000")))
			{
				if(status.equals("0"))
				{
					r.unset(39);
					r.set(new ISOField(39, "00"));
				}
			}//Status request
			else if( (mti.equals("0400") && ( processingcode.equals("200000") || processingcode.equals("000000")) ) )
			{
				if(status.equals("0"))			
				{
					r.unset(39);
					r.set(new ISOField(39, "00"));//Transaction successful
				}
			}
			else if(	mti.equals("0100") && processingcode.equals("310000") && valid!=0)
			{
				if(status.equals("0"))
				{
					r.unset(39);
					r.set(new ISOField(39, "00"));		
				}
				else if(status.equals("-101")) //invalid password
				{
					r.unset(39);
					r.set(new ISOField(39, "55"));		
				}
			}
			//Paramater download
			else if( (mti.equals("0800") && processingcode.equals("930000")))
			{		
				if(status.equals("0"))
				{
					println("Parameter download formating ... successful",(ILogger.INFO)); 		
					r.unset(39);
					r.set(new ISOField(39, "00"));
					// On success the downloaded parameters travel in field 60; on failure the
					// description goes into field 61.
					r.set(new ISOField(60, description));
				}
				else
				{
					r.set(new ISOField(61, description));
					println("Parameter download formating ... failed",(ILogger.INFO)); 		
				}
			}
				
			//Field 63
			if (bIsField63Required){
				int limit = 250;
				// The description is cut to 250 characters and then wrapped at 40 characters per
				// line before it goes into field 63.
				if (description.length()>limit){
					description = description.substring(0,limit);				
				}
				r.set(new ISOField(63, formatData(description,40)));
			}

			source.send(r);
			
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Turns a 1 to 3 digit decimal string into one character per digit, whose code is that digit's
	 * value; for example, "123" gives characters with codes 1, 2 and 3. Other lengths give "", and
	 * a non-digit throws NumberFormatException.
	 */
	public String getLengthPrefix(String lengthWithoutPrefix){
		if (lengthWithoutPrefix.length()==3){
			return getLengthPrefix(Integer.parseInt(""+lengthWithoutPrefix.charAt(0)),Integer.parseInt(""+lengthWithoutPrefix.charAt(1)),Integer.parseInt(""+lengthWithoutPrefix.charAt(2)));		
		}else if (lengthWithoutPrefix.length()==2){
			return getLengthPrefix(Integer.parseInt(""+lengthWithoutPrefix.charAt(0)),Integer.parseInt(""+lengthWithoutPrefix.charAt(1)));	
		}else if (lengthWithoutPrefix.length()==1){
			return getLengthPrefix(Integer.parseInt(""+lengthWithoutPrefix.charAt(0)));
		}
		
		return "";
	}
	
	public String getLengthPrefix(int length){		
		return ""+(char)length;
	}

	public String getLengthPrefix(int byte1,int byte2){
		
		 return ""+(char)byte1+(char)byte2;
	}
	
	public String getLengthPrefix(int byte1,int byte2,int byte3){
		 return ""+(char)byte1+(char)byte2+(char)byte3;
	}

	//Form-encodes a single request parameter value
	private String encodeParam(String value) throws UnsupportedEncodingException
	{
		// UTF-8 form encoding keeps '&' and '=' inside values from splitting the POST body; for
		// example, "a&b" becomes "a%26b".
		return URLEncoder.encode(value, "UTF-8");
	}

	//Add leading zeros
	private String addLZ(String str, int count)
	{
		String	zeros = "";
		int diff = 0;
		
		if( (diff = ( count - str.length() )) > 0 )
		{
			for(int index=0; index < diff; index++) 
				zeros = zeros + "0";
			
			str = zeros + str;
			return str;
		}
		else
		{
			return str;
		}
	}
		
	//Decodes a hex string into a String of the decoded bytes
	public String byteToString(String value)
	{
		// Each pair of hex digits becomes one byte, so "0A1B" gives the bytes 10 and 27. An odd
		// length leaves a final single digit that makes substring throw.
		byte[] buf = new byte[value.length()/2];
		
		for(int ii = 0, jj = 0; jj < value.length(); ii++, jj += 2)
			buf[ii] = (byte)Integer.parseInt(value.substring(jj, jj + 2), 16);
			 
		// The bytes are turned into text with the platform default charset.
		return(new String(buf));
	}
	
	/**
	 * Wraps text by breaking each line at the last space within the limit and then recursing on
	 * the rest. For "aaaa bbbb" with a limit of 6, the first line is "aaaa" and the rest " bbbb"
	 * fits, giving "aaaa\n bbbb", so the remainder keeps its leading space.
	 */
	public String formatData( String desc, int charsPerLine) {
		String output = desc;
		if (desc.length()>charsPerLine){
			String firstPart = desc.substring(0,charsPerLine);	
			String secondPart = desc.substring(charsPerLine);	

			int firstIndxOfSpaceBefLimit = firstPart.lastIndexOf(" ");
			int firstIndxOfSpaceAftLimit = secondPart.indexOf(" ");
			int firstIndxOfSpaceNear = firstIndxOfSpaceBefLimit;
			
			String appendFirstPart="";
			String appendSecondPart="";
			// The cut falls exactly at the limit when the character just past it is a space, or
			// when no space appears after position 0 in the first part, which makes a hard break
			// for long words.
			if (firstIndxOfSpaceAftLimit==0 || firstIndxOfSpaceBefLimit==charsPerLine || firstIndxOfSpaceBefLimit<=0){
				firstIndxOfSpaceNear=charsPerLine;
			}	 
			appendFirstPart=desc.substring(0,firstIndxOfSpaceNear)+"\n";

			
			
			// When the character just past the limit is a space, that space is skipped. For
			// "abcdef ghi" with a limit of 6, the result is "abcdef\nghi".
			if (firstIndxOfSpaceAftLimit==0) {
				appendSecondPart	=formatData(
						desc.substring(firstIndxOfSpaceNear+1), charsPerLine);				
			} else{
				appendSecondPart	=formatData(
						desc.substring(firstIndxOfSpaceNear), charsPerLine);
			}
			
			output=appendFirstPart
			+ 
			appendSecondPart ;
			
		} else{
			output=desc;
		}
		
		
		return output;
	}
	
	public static void main (String[] args) 
	{
		try 
		{
			IAgentContext iAgentContext = (new ContextProvider()).getAgentContext();
			
			Logger				logger = new Logger();	
		
			logger.addListener(new SimpleLogListener(System.out));
			// The NAC, NCC and HEX channels share the same packager type and the same header
			// bytes; the ASCII channel is built without a header.
			NACChannel acChannelNAC = new NACChannel(new ISO87BPackager(),new byte[]{96,0,1,0,0});
			
			NCCChannel acChannelNCC = new NCCChannel(new ISO87BPackager(),new byte[]{96,0,1,0,0});
			
			HEXChannel acChannelHEX = new HEXChannel(new ISO87BPackager(),new byte[]{96,0,1,0,0}); //packager, header
			
			ASCIIChannel acChannelASCII = new ASCIIChannel(new ISO87BPackager()); 
			
			System.out.println("Creating pool ...");
			// One pool of at least 5 and at most 30 threads serves all four servers.
			ThreadPool		pool = new ThreadPool(5, 30);	//min, max
			pool.setLogger(logger, "iso-server-pool");
		
			//ISO port no
			ISOServer		server = new ISOServer(7478, acChannelNAC, pool);
			
			ISOServer		serverNCC = new ISOServer(7479, acChannelNCC, pool);
			
			ISOServer		serverHEX = new ISOServer(7480, acChannelHEX, pool);
			
			ISOServer		serverASCII = new ISOServer(7481, acChannelASCII, pool);
			
			server.setLogger(logger, "iso-server");
			server.addISORequestListener(new POSServer(iAgentContext));
			Thread t = new Thread(server);
			t.start();
			
			serverNCC.setLogger(logger, "iso-server");
			serverNCC.addISORequestListener(new POSServer(iAgentContext));
			t = new Thread(serverNCC);
			t.start();
			
			serverHEX.setLogger(logger, "iso-server");
			serverHEX.addISORequestListener(new POSServer(iAgentContext));
			t = new Thread(serverHEX);
			t.start();
			
			serverASCII.setLogger(logger, "iso-server");
			serverASCII.addISORequestListener(new POSServer(iAgentContext));
			t = new Thread(serverASCII);
			t.start();
		
		}catch (Exception e) {
			e.printStackTrace();	
		}
	}
}
