/*
 * Runs payment gateway orders against the CVMS voucher service: it authenticates accounts and
 * reads balances, debits and confirms accounts for a new order, gives back part or all of a
 * confirmed order, and times out stale orders. Each flow writes local rows through helper objects,
 * most of them created anew on each call, and sends CVMS calls through proxies kept in a shared
 * cache manager. The merchant site learns the outcome by HTTP POST through
 * sendRequestToMerchantSite. Account relation rows move through status letters such as 'P'
 * (pending), 'C' and 'R'. Reversals go through revertTransaction, whose mode depends on the
 * isModifyOrder flag left by the last modifyOrder or cancelOrder call on the same instance. The
 * type given at construction picks which pool of cached proxies an instance rotates through.
 */
package jisp.paymentgw.server;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;

import com.elitecore.utils.CacheManagerWithTime;
import com.elitecore.utils.CachedObject;

import eleclipse.util.ConstantDate;
import eleclipse.util.ResultObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPBLHelper;
import jisp.cvms.webservice.AccountStatusRequestInfo;
import jisp.cvms.webservice.AuthenticationRequestInfo;
import jisp.cvms.webservice.CVMSServiceSoapBindingStub;
import jisp.cvms.webservice.CashVoucherResponseInfo;
import jisp.cvms.webservice.ICVMSService;
import jisp.cvms.webservice.ICVMSServiceServiceLocator;
import jisp.cvms.webservice.TransactionConfirmationInfo;
import jisp.cvms.webservice.TransactionRequestInfo;
import jisp.cvms.webservice.TransactionResponseInfo;
import jisp.paymentgw.AccountAuthenticationResponseInfo;
import jisp.paymentgw.AccountTransactionRelationInfo;
import jisp.paymentgw.ExternalRequestResponseLogInfo;
import jisp.paymentgw.ITZOrderAccountInfo;
import jisp.paymentgw.MerchantCommunicationResponseInfo;
import jisp.paymentgw.MerchantOrderInfo;
import jisp.paymentgw.PartialReversalInfo;
import jisp.paymentgw.PaymentGatewayCVMSRequestLogResponseLogInfo;
import jisp.paymentgw.PaymentGatewayMerchantInfo;
import jisp.paymentgw.PaymentGatewayMerchantTypeInfo;
import jisp.paymentgw.PaymentGatewayResponseInfo;
import jisp.paymentgw.TransactionDetailInfo;

import org.apache.axis.AxisFault;

/**
 * Instances keep per-instance counters and flags, so every call on one instance shares the proxy
 * rotation, the modify flag and the file-upload flag.
 */
public class TransactionBLHelper extends JISPBLHelper {
	
	/**
	 * Transaction type codes placed in CVMS requests; debits in confirmOrder and
	 * makeTransactionRequestInfoObject use TRANSACTION_DEBIT, while applySecondaryTradeRule sends
	 * the literal 4.
	 */
	public static final int TRANSACTION_CREDIT=1;
	public static final int TRANSACTION_DEBIT=2;
	/**
	 * Suspense amount sent with every debit request built in confirmOrder and
	 * applySecondaryTradeRule.
	 */
	public static final int SUSPENSE_AMOUNT=0;
	
	/**
	 * Set to true by modifyOrder and back to false by cancelOrder. While set, every reversal built
	 * by getTransactionInfo on this instance is sent in "modify" mode.
	 */
	private boolean isModifyOrder;
	/**
	 * Set from the isFile argument of modifyOrder and read only there; when true, the merchant
	 * site is not notified of the change and its answer is not checked. It keeps its value between
	 * calls, since nothing else resets it.
	 */
	private boolean isFileUpload= false;
	/**
	 * Round-robin counters, one per proxy pool, read and advanced under trcountlock. trcount
	 * cycles 0 to 5 for type "", smstrcount 0 to 3 for type "S", authtrcount 0 to 1 for type "A";
	 * each value picks a cached proxy with id value+1. They are instance fields, so each instance
	 * rotates on its own.
	 */
	private int trcount=0;
	private int smstrcount=0;
	private int authtrcount=0;
	/**
	 * Pool selector, set only by the two-argument constructor. For authentication, "A" rotates
	 * over two proxies and every other value uses the single default proxy. For confirmOrder, ""
	 * rotates over six proxies, "S" over four, and any other value always uses slot 0 under its
	 * own key prefix.
	 */
	private String type="";
	/**
	 * Lock object for the counters above, taken around each read-and-advance so two threads on
	 * this instance cannot read the same value and then both increment.
	 */
	private String trcountlock="";
	/**
	 * Created on first use by getNewOrderID and reused by later calls on the same instance.
	 */
	MerchantOrderInfoHelper moinfohelper;
	/**
	 * Cache manager that holds the CVMS proxies; each proxy getter looks it up on first use and
	 * then reuses this reference for reads.
	 */
	CacheManagerWithTime cachemanagerwithtime;
	
	/**
	 * Builds one CVMS request/response log row and inserts it at once. Request type ids used in
	 * this class are 3 for authentication, 4 for debit, 5 for confirmation and 6 for reversal; the
	 * response code is -100 when CVMS gave no answer.
	 */
	private void addToPaymentGatewayCVMSRequestResponseLog(String accountNumber,String cvmsTransactionID,String refTransactionID,
			Date requestDate,String requestLogComment,int requestTypeID,Date responseDate,String responseLogComment
			,int responseTypeID){
		PaymentGatewayCVMSRequestLogResponseLogHelper paymentGatewayCVMSRequestLogResponseLog = getPaymentGatewayCVMSRequestLogResponseLog();
		PaymentGatewayCVMSRequestLogResponseLogInfo cVMSRequestLogResponseLogInfo = new PaymentGatewayCVMSRequestLogResponseLogInfo();
		cVMSRequestLogResponseLogInfo.setAccountNumber(accountNumber);
		cVMSRequestLogResponseLogInfo.setCVMSTransactionID(cvmsTransactionID);
		cVMSRequestLogResponseLogInfo.setRefTransactionID(refTransactionID);
		cVMSRequestLogResponseLogInfo.setRequestDate(requestDate);
		cVMSRequestLogResponseLogInfo.setRequestLogComment(requestLogComment);
		cVMSRequestLogResponseLogInfo.setRequestTypeID(requestTypeID);
		cVMSRequestLogResponseLogInfo.setResponseDate(responseDate);
		cVMSRequestLogResponseLogInfo.setResponseLogComment(responseLogComment);
		cVMSRequestLogResponseLogInfo.setResponseTypeID(responseTypeID);
		
		paymentGatewayCVMSRequestLogResponseLog.insert(cVMSRequestLogResponseLogInfo);		
	}
	
	/**
	 * Inserts one row in the merchant-site log; confirmOrder passes request type 1 and the
	 * merchant's response code, or -3108 when no usable answer came back or no URL was found.
	 */
	private void addToPaymentGatewayExternalRequestResponseLog(String refTransactionID,
			Date requestDate,String requestLogComment,int requestTypeID,Date responseDate,String responseLogComment
			,int responseTypeID){
		ExternalRequestResponseLogHelper paymentGatewayExternalRequestLogResponseLog = getPaymentGatewayExternalRequestLogResponseLog();
		ExternalRequestResponseLogInfo externalRequestResponseLogInfo = new ExternalRequestResponseLogInfo();
		externalRequestResponseLogInfo.setRefTransactionID(refTransactionID);
		externalRequestResponseLogInfo.setRequestDate(requestDate);
		externalRequestResponseLogInfo.setRequestLogComment(requestLogComment);
		externalRequestResponseLogInfo.setRequestTypeID(requestTypeID);
		externalRequestResponseLogInfo.setResponseDate(responseDate);
		externalRequestResponseLogInfo.setResponseLogComment(responseLogComment);
		externalRequestResponseLogInfo.setResponseTypeID(responseTypeID);

		paymentGatewayExternalRequestLogResponseLog.insert(externalRequestResponseLogInfo);		
	}
	
	/**
	 * Returns the account number, a balance of -1 unless CVMS answered 0, and a response code.
	 * Missing arguments, a missing proxy or a null CVMS answer all leave -3004 and write no log
	 * row. CVMS codes are mapped before they are returned and logged, e.g. 5 becomes -3010, -114
	 * becomes -3011 and -113 becomes -3012; any other nonzero code becomes -3004.
	 */
	public AccountAuthenticationResponseInfo authenticateAndGetBalance(String accountNumber,String password,String merchantTypeKey,String refTransactionID) throws Exception{
		double amount=-1;
		int responseCode=-3004;
		AccountAuthenticationResponseInfo accountAuthenticationResponseInfo;
		
		if(accountNumber == null || password==null || merchantTypeKey==null || refTransactionID==null){
			println("Authentication: Either accountnumber , password , merchanttypekey or order is not valid",DEBUG);
		}else{
			println("Authenticating account number: "+accountNumber,DEBUG);
			CashVoucherResponseInfo authenticationResponseInfo = null;
			PaymentGatewayCVMSProxy cvmsProxy = null;
			int cvmsproxyno;
			// Only type "A" rotates: authtrcount goes 0, 1, 0, ... so consecutive calls alternate
			// between the cache keys ending in 1 and 2. Every other type shares the single default
			// proxy.
			synchronized(trcountlock){
				if(type.equals("A")){
					cvmsproxyno = authtrcount;
					authtrcount++;
					if(authtrcount==2)
						authtrcount=0;
					cvmsProxy = getCVMSProxy(cvmsproxyno,type);
				}
				else
					cvmsProxy = getCVMSProxy();
			}//End of Sync Block
			if(cvmsProxy != null)
			{
				// Read from the database clock before the CVMS call, so the log row records when
				// the request was sent.
				Date requestDate = getServerContext().getDBDateTime();
				
				AuthenticationRequestInfo requestInfo = new AuthenticationRequestInfo();
				requestInfo.setAccountNumber(accountNumber);
				requestInfo.setPassword(password);
				requestInfo.setMerchantType(merchantTypeKey);

				authenticationResponseInfo = cvmsProxy.authenticateAndGetStatus(requestInfo);
				if(authenticationResponseInfo != null){
					responseCode = authenticationResponseInfo.getResponseCode();
					println("Authentication: CVMS authentication return response code: "+responseCode,DEBUG);
					if (responseCode == 0){
						amount = authenticationResponseInfo.getAvailableAmount();
					}else if(responseCode==5){
						responseCode = -3010;//Accountexpired.
					}else if(responseCode==-103 || responseCode==-112 || responseCode==-114 || responseCode==-117 || responseCode==-134){
						responseCode = -3011;//Disabled Account.
					}else if(responseCode==-105 || responseCode==-113 || responseCode==-101){
						responseCode = -3012;//Invalid Account.
					}else{//rest all -3004
						responseCode = -3004;
					}
				
					String requestLogComment = "Authenticate and get balance for account numner "+accountNumber;
					String responseLogComment = "Authenticate and get balance response code : "+responseCode;	
					// The logged response type is the mapped code, not the raw CVMS code, and the
					// CVMS transaction ID is null because authentication creates no transaction.
					addToPaymentGatewayCVMSRequestResponseLog(accountNumber, null, refTransactionID, requestDate, requestLogComment, 3, ConstantDate.DB_DATE, responseLogComment, responseCode);				
				}else{//end of authenticationResponseInfo Null Check
					println("Authentication: CVMS authentication failed",DEBUG);
				}				
			}else{//cvms proxy is null, no response from cvms
				println("Authentication: CVMS Server Context Null. Unable to contact CVMS Server",DEBUG);
			}							
		}//end of authenticationinfo fields null check
		accountAuthenticationResponseInfo = new AccountAuthenticationResponseInfo();

		accountAuthenticationResponseInfo.setAccountNumber(accountNumber);		
		accountAuthenticationResponseInfo.setBalance(amount);
		accountAuthenticationResponseInfo.setResponseCode(responseCode);
		
		return accountAuthenticationResponseInfo;
	}
		
	/**
	 * Leaves type empty, which selects the six-proxy transaction pool in confirmOrder and the
	 * default proxy for authentication.
	 */
	public TransactionBLHelper(IServerContext serverContext){
		super(serverContext);
	}
	
	/**
	 * tp is stored as type and decides which proxy pool each call rotates through; see the type
	 * field.
	 */
	public TransactionBLHelper(IServerContext serverContext,String tp){
		super(serverContext);
		type = tp;
	}
	
	/**
	 * amount is the net amount taken off the order. The commission for the merchant key is added to
	 * give the gross amount that the confirmed accounts give back.
	 */
	public PaymentGatewayResponseInfo modifyOrder(String orderID,String merchantID,String merchantTypeKey,
			int amount,boolean isFile){
		PaymentGatewayResponseInfo pg = new PaymentGatewayResponseInfo();
		PartialReversalInfo partialReversalInfo = new PartialReversalInfo();
		partialReversalInfo.setOrderID(orderID);
		partialReversalInfo.setAmount(amount);
		partialReversalInfo.setMerchantTypeKey(merchantTypeKey);
		
		// Both flags are set before any early return, so even a call rejected with -3017 leaves
		// the instance in modify mode and with the new file-upload setting.
		isFileUpload = isFile;
		isModifyOrder=true;
		int alterAmount;
		alterAmount = amount;
		// modificationAmount keeps the net amount here; alterAmount becomes the gross amount the
		// accounts give back, and later counts down as each account gives back its share.
		int modificationAmount = alterAmount;		
		
		// Fixed commission: net 10000 becomes gross 12500, and the stored order amount minus 10000
		// must be at least 2500, i.e. the order must hold 12500 or more, or the call returns
		// -3017.
		if(merchantTypeKey.equals("IRCTCA")){
			alterAmount += 2500;
			if(!checkCommissionCharges(orderID,merchantTypeKey,modificationAmount,2500)){
				pg.setResponseCode(-3017);
				return pg;
			}
		}
		else if(merchantTypeKey.equals("IRCTCB") || merchantTypeKey.equals("IRCTCF") || merchantTypeKey.equals("IRCTCH") || merchantTypeKey.equals("IRCTCJ")){
			// Integer arithmetic truncates, e.g. 999*1019/1000 = 1017981/1000 = 1017. The product
			// must fit in an int, so the net amount must stay at or below 2107442 in this branch
			// and 2115747 in the 1015 branch.
			alterAmount = alterAmount*1019;
			alterAmount = alterAmount/1000;
			// The commission test uses the net amount, e.g. 10000*19/1000 = 190. Passes only if
			// what stays on the order after taking the net amount off is at least that much.
			if(!checkCommissionCharges(orderID,merchantTypeKey,modificationAmount,(modificationAmount*19)/1000)){
				pg.setResponseCode(-3017);
				return pg;
			}
			// For percentage keys, modificationAmount becomes the grossed-up amount. For fixed-commission
			// keys it stays the net amount. It is what the merchant receives and what
			// updateTransactionDetailCount stores.
			modificationAmount = alterAmount;
		}
		else if(merchantTypeKey.equals("IRCTCC") || merchantTypeKey.equals("IRCTCE") || merchantTypeKey.equals("IRCTCG") || merchantTypeKey.equals("IRCTCI"))
		{
			// Same rule as the IRCTCA branch with a fixed commission of 1500: net 10000 becomes
			// gross 11500 and needs at least 1500 left on the order.
			alterAmount += 1500;
			if(!checkCommissionCharges(orderID,merchantTypeKey,modificationAmount,1500)){
				pg.setResponseCode(-3017);
				return pg;
			}
		}
		else if(merchantTypeKey.equals("IRCTCD") || merchantTypeKey.equals("IRCTCK") || merchantTypeKey.equals("IRCTCL")){
			// Same as the 1019 branch at 15 per thousand: net 10000 gives gross 10150 and needs at
			// least 10000*15/1000 = 150 left on the order.
			alterAmount = alterAmount*1015;
			alterAmount = alterAmount/1000;
			if(!checkCommissionCharges(orderID,merchantTypeKey,modificationAmount,(modificationAmount*15)/1000)){
				pg.setResponseCode(-3017);
				return pg;
			}			
			modificationAmount = alterAmount;
		}
		// Keys not listed above add no commission and skip the commission check, so amount stays
		// the net value. From here on amount holds the gross total and alterAmount is the
		// remainder still to give back.
		amount = alterAmount;
		
		boolean modifyFlag=false;
		
		Collection transactions = getAccountTransactionInfo(orderID,merchantTypeKey);
		Collection c = getMerchantHelper().getMerchantByID(merchantID);
		PaymentGatewayMerchantInfo pgMerchantInfo = null;
		Vector reverseInvalidUserRelationVector = new Vector();
		
		Collection cardSequenceCollection = null;
		String cardOrder="";
		// Only the first value of the first card sequence row is read; a missing or empty result
		// leaves cardOrder empty, which keeps the stored order of the account rows.
		cardSequenceCollection = getTransactionDetailHelper().getCardSequence();
		if(cardSequenceCollection!=null && !cardSequenceCollection.isEmpty()){
			Iterator iterator = cardSequenceCollection.iterator();
			
			Vector element = (Vector)iterator.next();
			cardOrder = (String) element.firstElement();
			
			println("ORDER: "+cardOrder,DEBUG);
		}
		
		double transactionAmount=0;
		
		// Only the first detail row for the order is read; with none, transactionAmount stays 0
		// and the call ends with -3017.
		Collection txnDetail = getTransactionDetailHelper().getTransactionDetail(orderID,merchantTypeKey);
		if(txnDetail!=null && !txnDetail.isEmpty()){
			TransactionDetailInfo transactionDetailInfo = (TransactionDetailInfo) txnDetail.iterator().next();
			transactionAmount = transactionDetailInfo.getTransactionAmount();
		}
		
		// Only part of the order can be taken off. A gross amount equal to or above the stored
		// order amount returns -3017 without touching CVMS or the partial reversal table.
		if(transactionAmount>amount){//Partial Reversal Exists
			//Store the order modification entry first.
			PartialReversalHelper partialReversalHelper = new PartialReversalHelper(getServerContext()); 
			// The reversal row is written before any CVMS call; if it cannot be stored the call
			// returns -3018 and nothing else changes. Its generated ID is used near the end to
			// mark the row confirmed.
			ResultObject reversalResult = partialReversalHelper.insert(partialReversalInfo);
			String reversalID = null;
			if(reversalResult!=null && !reversalResult.isError()){
				PartialReversalInfo reversalInfo = (PartialReversalInfo) reversalResult.getObject();
				reversalID = reversalInfo.getReversalID();				
			}else{
				pg.setResponseCode(-3018);
				return pg;
			}			
			
			if(c != null && !c.isEmpty()){
				pgMerchantInfo = (PaymentGatewayMerchantInfo)c.iterator().next();
			}
			println("TransactionBLHelper modifyOrder AFTER COLLECTION",DEBUG);
			// With no merchant found, pgMerchantInfo stays null and this whole block is skipped,
			// so the call returns pg as first created while the partial reversal row is already
			// stored.
			if(c != null && !c.isEmpty()){
				try{
					// A null list means a blank order ID or no detail row in
					// getAccountTransactionInfo, and ends with -3003.
					if(transactions!=null){
						if(!transactions.isEmpty()){
							
							// The first value of the first card sequence row decides the order.
							// "DESC" walks the confirmed account rows in reverse, which changes
							// which accounts give back first.
							if(cardOrder.equalsIgnoreCase("DESC")){
								Collection tempCollection = new Vector(transactions);
								println("STRAIGHT COLLECTION"+transactions,DEBUG);
								Collections.reverse((Vector)tempCollection);
								transactions = tempCollection;
							}
							
							for(Iterator i=transactions.iterator();i.hasNext();){
								AccountTransactionRelationInfo accountTransaction = (AccountTransactionRelationInfo)i.next();					
								AccountStatusRequestInfo accountStatusRequestInfo = new AccountStatusRequestInfo();
								accountStatusRequestInfo.setAccountNumber(accountTransaction.getAccountNumber());
								getAccountStatus(accountStatusRequestInfo);	
								
								// The stored amount is cast to int, so any fraction is dropped
								// before it is compared with the remainder.
								int orderAmount = (int) accountTransaction.getAmount();
								println("CARD ORDER AMOUNT: "+orderAmount,DEBUG);
								// Zero-amount accounts are passed over before the remainder test,
								// so they never reach CVMS and are not added to the vector used
								// below.
								if(orderAmount==0){
									modifyFlag = true;
									continue;
								}
								// Stops once the gross amount has been fully given back; accounts
								// not reached keep their stored amounts.
								if(alterAmount<=0){
									break;
								}
								
								// Each account gives back min(its amount, what remains to be taken
								// off). For example, 10190 taken off two 6000 accounts gives back
								// 6000 on the first and 4190 on the second. Accounts after that
								// remainder reaches zero are not sent to CVMS.
								int newamt=0;
								if(orderAmount>=alterAmount){
									newamt = alterAmount;
								}else{
									newamt = orderAmount;
								}
								alterAmount = alterAmount-newamt;
								// The relation object now carries the amount given back, so the
								// reversal below sends it as the modified amount (divided by 100)
								// in "modify" mode.
								accountTransaction.setAmount(newamt);
								
								// Added before the CVMS call, so the vector also holds an account
								// whose reversal then fails; its size tells whether the current
								// account is the first one given back.
								reverseInvalidUserRelationVector.add(accountTransaction);
								// A negative answer leads to -3003 below. Accounts given back
								// before a failure stay given back and marked modified; nothing
								// here restores them.
								pg = revertTransaction(accountTransaction);									
								
								if(pg!=null && pg.getResponseCode()>=0){	
									String accountTransactionID = accountTransaction.getAccountTransactionID();
									int cancelStatus = -1;
									// The fixed commission is taken off the stored amount only for
									// the fixed-commission keys, and only once: on the first account
									// given back. Percentage keys store newamt as it is.
									if(merchantTypeKey.equals("IRCTCA") && reverseInvalidUserRelationVector.size()==1)
										cancelStatus = getAccountTransactionRelationHelper().updateModifyStatus(accountTransactionID,newamt-2500);
									else if((merchantTypeKey.equals("IRCTCC") || merchantTypeKey.equals("IRCTCE") || merchantTypeKey.equals("IRCTCG") || merchantTypeKey.equals("IRCTCI")) && reverseInvalidUserRelationVector.size()==1)
										cancelStatus = getAccountTransactionRelationHelper().updateModifyStatus(accountTransactionID,newamt-1500);
									else
										cancelStatus = getAccountTransactionRelationHelper().updateModifyStatus(accountTransactionID,newamt);
									
									// updateModifyStatus must report exactly one row changed; any
									// other value turns the result into -3003.
									if(cancelStatus!=1){
										pg.setResponseCode(-3003);
									}				
								}else{
									pg.setResponseCode(-3003);
								}
								
								// The first failure stops the loop and clears modifyFlag, so the
								// secondary trade rule is not applied, the merchant is not told
								// and the detail row is not updated.
								if(pg.getResponseCode()<0){
									modifyFlag=false;					
									break;
								}
								modifyFlag = true;
							}
						}else{
							// With no confirmed account rows the order counts as modified without
							// any CVMS call. If a secondary trade rule exists for the key, it then
							// gets an empty vector, returns -3004, and the call ends with -3003.
							modifyFlag = true;
							pg.setResponseCode(0);
						}

						if(pg.getResponseCode()>=0){
							//Apply Secondary Trade Rule.
							if(getTransactionDetailHelper().isSecondaryTradeRulePresent(merchantTypeKey)){
								PaymentGatewayResponseInfo paymentGatewayResponseInfo = null;
								
								// Receives the grossed-up total divided by 100 and only the
								// accounts sent to CVMS in this call, with the amounts given back.
								paymentGatewayResponseInfo = applySecondaryTradeRule(orderID,merchantTypeKey,amount/100.0,reverseInvalidUserRelationVector);
								if(paymentGatewayResponseInfo.getResponseCode()<0){
									pg.setResponseCode(-3016);
									println("Error "+paymentGatewayResponseInfo.getResponseCode()+" while applying secondary trade rule");
								}else{
									println("Secondary Trade Rule applied successfully.");
								}
							}
							
							//Updates Pending/Cancel entry in PartialReversal Table.
							if(partialReversalHelper.updateConfirmedStatus(reversalID)!=1){
								println("ORDMOD ERROR: Error updating partial reversal entry.");
							}							
						}else{
							println("Not checking for secondary trade rules, due to error in order modification");
						}
						
						if(modifyFlag && pg.getResponseCode()>=0){
							MerchantCommunicationResponseInfo responseInfo = new MerchantCommunicationResponseInfo();
							
							// modificationAmount is posted as the modificationAmount field, e.g.
							// 10190 for a 1019 key with net 10000, or 10000 for IRCTCA with the
							// same net amount.
							if(!isFileUpload){
								Hashtable<String, String> h = new Hashtable<String, String>();
								h.put("modificationAmount",modificationAmount+"");
								responseInfo = sendRequestToMerchantSite(pgMerchantInfo.getURL1(),orderID,"modify",2,"description",h);
							}															
						
							// updateTransactionDetailCount runs only after the merchant accepts,
							// or straight away for file uploads, and must change exactly one row.
							// pgMerchantInfo is not null here because this block runs only when
							// the merchant was found.
							if(responseInfo.getITZResponseCode()<0 && !isFileUpload)							
								pg.setResponseCode(-3104);//Merchant Site not responding
							else if(updateTransactionDetailCount(orderID,merchantTypeKey,modificationAmount)==1)
								pg.setResponseCode(0);
							else
								pg.setResponseCode(-3003);
						}else{
							pg.setResponseCode(-3003);
						}
					}else{
						pg.setResponseCode(-3003);
					}
				}catch(Exception e){
					System.out.println(e);
					pg.setResponseCode(-3003);
				}
			}
		}else{
			pg.setResponseCode(-3017);
		}
		return pg;
	}
	/**
	 * Cancels with the merchant site notified; see the five-argument form.
	 */
	public PaymentGatewayResponseInfo cancelOrder(String orderID,String merchantID,String merchantTypeKey,
			String description){
		
		return cancelOrder(orderID,merchantID,merchantTypeKey,description,false);
	}
	
	/**
	 * Gives back every confirmed account of the order in full, marks each relation row cancelled,
	 * tells the merchant, and sets the detail row to "R". The first failed reversal or status
	 * update stops the loop with -3003; accounts already given back stay cancelled. forceCancel
	 * skips the merchant call and its result.
	 */
	public PaymentGatewayResponseInfo cancelOrder(String orderID,String merchantID,String merchantTypeKey,
			String description,boolean forceCancel){
		PaymentGatewayResponseInfo pg = new PaymentGatewayResponseInfo();
		boolean cb = false;	
		// Cleared before the reversals, so they go out in "NA" mode with the stored amount divided
		// by 100 as the modified amount.
		isModifyOrder=false;
		
		Collection transactions = getAccountTransactionInfo(orderID,merchantTypeKey);
		Collection c = getMerchantHelper().getMerchantByID(merchantID);
		PaymentGatewayMerchantInfo pgMerchantInfo = null;
		
		// pgMerchantInfo stays null when the merchant is unknown; without forceCancel the merchant
		// call below then throws, and the catch turns that into -3003.
		if(c != null && !c.isEmpty()){
			pgMerchantInfo = (PaymentGatewayMerchantInfo)c.iterator().next();
		}
		
		try{
			if(transactions!=null){
				if(!transactions.isEmpty()){
					for(Iterator i=transactions.iterator();i.hasNext();){
						AccountTransactionRelationInfo accountTransaction = (AccountTransactionRelationInfo)i.next();					
						println("Cancel Order: relamount: "+accountTransaction.getAmount(),DEBUG);
						pg = revertTransaction(accountTransaction);
						if(pg!=null && pg.getResponseCode()>=0){
							String accountTransactionID = accountTransaction.getAccountTransactionID();
							// updateCancelStatus must report exactly one row changed; any other
							// value stops the loop with -3003.
							int cancelStatus = getAccountTransactionRelationHelper().updateCancelStatus(accountTransactionID);//Cancel the AccountTransactionStatus value
							
							if(cancelStatus==1){
								cb=true;
							}else{
								cb=false;
								pg.setResponseCode(-3003);
							}
						}else{
							cb=false;
							pg.setResponseCode(-3003);
						}						
						if(pg.getResponseCode()<0){
							cb=false;
							break;
						}
					}
				}
				else{
					// An order with no confirmed account rows is cancelled locally and at the
					// merchant without any CVMS call.
					cb = true;
					pg.setResponseCode(0);
				}
				if(cb && pg.getResponseCode()>=0){
					MerchantCommunicationResponseInfo responseInfo = new MerchantCommunicationResponseInfo();
					// Preset only for the forceCancel path, where it is not read, because the
					// check below tests forceCancel first.
					responseInfo.setITZResponseCode(-3108);
					if(!forceCancel){
						responseInfo = sendRequestToMerchantSite(pgMerchantInfo.getURL1(),orderID,"cancel",2,description,null);
					}															
				
					if(!forceCancel && responseInfo.getITZResponseCode()<0)							
						pg.setResponseCode(-3104);//Merchant Site not responding
					else if(updateTransactionDetailStatus(orderID,"R",description,merchantTypeKey)==1)
						pg.setResponseCode(0);
					else
						pg.setResponseCode(-3003);
				}else{
					pg.setResponseCode(-3003);
				}
			}else{
				pg.setResponseCode(-3003);
			}
		}catch(Exception e){
			System.out.println(e);
			pg.setResponseCode(-3003);
		}
		return pg;
	}
	
	/**
	 * confirmOrder refuses an order for which this returns true, while applySecondaryTradeRule
	 * requires it to be true.
	 */
	public boolean checkOrderExist(String orderID, String merchantTypeKey){
		return getTransactionDetailHelper().isTransactionExist(orderID ,merchantTypeKey);
	}
	
	/**
	 * Confirm flow: create a pending detail row, debit each account in CVMS, store the relation
	 * rows, confirm each account in CVMS, notify the merchant, and then mark the order confirmed.
	 * If an account's debit or confirmation or the merchant step fails, the CVMS debits are reverted.
	 */
	public PaymentGatewayResponseInfo confirmOrder(String orderID, String merchantTypeKey,double totalAmount,Collection accountsInfo, Hashtable h) throws Exception{
		PaymentGatewayResponseInfo response = new PaymentGatewayResponseInfo();	
		int responseCode = -3004;	//-3004 : Unknown Error
		String responseDescription = "ITZ_INTERNAL_ERROR";
		response.setResponseCode(responseCode);
		response.setDescription(responseDescription);		
		
		//Getting merchantURL from merchant table
		String merchantURL = getProcessingURLForMerchant(merchantTypeKey);
		
		if(merchantURL==null){
			String msg = "Retrying Processing URL after 0.2 secs for the merchant type: "+merchantTypeKey;
			println(msg,ERROR);
			Thread.sleep(200);
			merchantURL = getProcessingURLForMerchant(merchantTypeKey);
		}

		
		Date requestDate = getServerContext().getDBDateTime();
		
		String requestLogComment = "Request for confirm order to merchant site with order id : "+orderID;
		
		if(merchantURL!=null){
			//Check if OrderID or Total Amount or Accounts Collection sent by Merchant is invalid
			if(orderID==null || merchantTypeKey==null || totalAmount<=0 || accountsInfo==null || accountsInfo.size()<=0){
				println("Error while processing the given transaction with transactionid : "+orderID);
			}else if(checkOrderExist(orderID, merchantTypeKey)) {
				responseCode = -3014;
				responseDescription = "ITZ_TRANSACTION_ALREADY_EXIST";
				println("Transaction already exist with transaction id: "+orderID+" for given merchanttypekey: "+merchantTypeKey,ERROR);
			}else{			
				int cvmsProxyNo = 0,insertedCount = 0;
				boolean transactionStatus = false;
				String transactionID = null;
				Vector accountTransRelation = new Vector();
				Vector cvmsProxyResponseLog = new Vector();
				// Each call takes the next slot of its type's pool: with type "", six calls in a
				// row get slots 0 to 5 and the seventh wraps to 0. Types other than "" and "S"
				// keep slot 0. The same slot serves the debit and the confirmation of every
				// account in this order.
				synchronized(trcountlock){
					if(type.equals("")){
						cvmsProxyNo = trcount;
						trcount++;
						if(trcount==6)
							trcount =0;
					}
					else if(type.equals("S")){
						cvmsProxyNo = smstrcount;
						smstrcount++;
						if(smstrcount==4)
							smstrcount = 0;
					}
				}

				// The pending detail row is inserted first; its generated transaction ID becomes
				// the CVMS reference for each debit, is returned to the caller and is posted to
				// the merchant.
				TransactionDetailInfo transactionDetailInfo = new TransactionDetailInfo();
				TransactionDetailInfo insertedTransactionDetailInfo = null;
				ResultObject result = null;
				
				transactionDetailInfo.setRefTransactionID(orderID);
				transactionDetailInfo.setMerchantTypeKey(merchantTypeKey);
				transactionDetailInfo.setTransactionAmount(totalAmount);
				//Setting current time for transaction date
				transactionDetailInfo.setTransactionDate(ConstantDate.DB_DATE);
				//transaction status set to 'P' pending
				transactionDetailInfo.setTransactionStatus('P');
				transactionDetailInfo.setDescription("Transaction is added with status pending and reftransactionid "+orderID);
				result = getTransactionDetailHelper().insert(transactionDetailInfo);
				
				if(result!=null && !result.isError())
					insertedTransactionDetailInfo = (TransactionDetailInfo)result.getObject();
				
				if(insertedTransactionDetailInfo!=null){
					try{
					
						transactionID = insertedTransactionDetailInfo.getTransactionID();
						response.setTransactionID(transactionID);
						// h is changed in place and later posted to the merchant. It must not be
						// null: an exception here is caught below, nothing is debited, and the
						// result stays -3004.
						h.put("transactionid", transactionID);
						h.put("transactiondate",this.getServerContext().getDBDateTime().toString());

						Iterator i = accountsInfo.iterator();
						
						// beginTransaction and endTransaction in the finally block bracket the
						// relation inserts; endTransaction receives whether every account was both
						// debited and stored.
						beginTransaction();
						
						while(i.hasNext()){
							ITZOrderAccountInfo accountInfo = (ITZOrderAccountInfo)i.next();
							TransactionRequestInfo transactionRequestInfo = new TransactionRequestInfo();
							transactionRequestInfo.setAccountNumber(accountInfo.getAccountNumber());
							// The amount sent to CVMS is cast to int, dropping any fraction, while
							// the relation row keeps the double value.
							transactionRequestInfo.setTransactionAmount((int) accountInfo.getOrderAmount());
							transactionRequestInfo.setReferenceTransactionID(transactionID);
							transactionRequestInfo.setSuspenseAmount(SUSPENSE_AMOUNT);
							transactionRequestInfo.setMerchantType(merchantTypeKey);
							transactionRequestInfo.setTransactionType(TRANSACTION_DEBIT);

							requestDate = getServerContext().getDBDateTime();
							String cvmsLogComment = "Request for dotransaction in CVMS for account number: "+accountInfo.getAccountNumber();
	
							// Debit answers are collected in cvmsProxyResponseLog and inserted
							// together in the finally block, after endTransaction.
							TransactionConfirmationInfo transactionConfirmationInfo = getCVMSProxyForTransaction(cvmsProxyNo,type).doTransaction(transactionRequestInfo);							
							// A null answer or a nonzero code stops the loop; accounts debited
							// before it are in accountTransRelation and are given back at the end,
							// because insertedCount stays below the account count.
							if(transactionConfirmationInfo == null){//If no response from CVMS
								cvmsProxyResponseLog.add(getPaymentGatewayCVMSRequestLogResponseLogInfo(accountInfo.getAccountNumber(), null, transactionID, requestDate, cvmsLogComment, 4, ConstantDate.DB_DATE, 
												("Error while dotransaction in CVMS for account number : "+accountInfo.getAccountNumber()),-100));

								println("Error while dotransaction in CVMS for account number : "+accountInfo.getAccountNumber(),ERROR);
								break;
							}else if(transactionConfirmationInfo.getResponseCode() != 0){
								cvmsProxyResponseLog.add(getPaymentGatewayCVMSRequestLogResponseLogInfo(accountInfo.getAccountNumber(), null, transactionID, requestDate, cvmsLogComment, 4, ConstantDate.DB_DATE, 
												("CVMS Returned error code "+transactionConfirmationInfo.getResponseCode()+" during dotransaction for account number : "+accountInfo.getAccountNumber()),
												transactionConfirmationInfo.getResponseCode()));

								println("CVMS Returned error code "+transactionConfirmationInfo.getResponseCode()+" during dotransaction for account number : "+accountInfo.getAccountNumber(),ERROR);
								break;
							}
							else{
								cvmsProxyResponseLog.add(getPaymentGatewayCVMSRequestLogResponseLogInfo(accountInfo.getAccountNumber(), null, transactionID, requestDate, cvmsLogComment, 4, ConstantDate.DB_DATE, 
                                   ("Do transaction in CVMS done successfully for account number: "+accountInfo.getAccountNumber()),transactionConfirmationInfo.getResponseCode()));
								
								AccountTransactionRelationInfo accountTransactionRelationInfo = new AccountTransactionRelationInfo();
					
								accountTransactionRelationInfo.setAccountNumber(accountInfo.getAccountNumber());
								accountTransactionRelationInfo.setAmount(accountInfo.getOrderAmount());
								println("orderamount: "+accountTransactionRelationInfo.getAmount(),DEBUG);
								accountTransactionRelationInfo.setMerchantTypeKey(merchantTypeKey);
								accountTransactionRelationInfo.setProcessDate(ConstantDate.DB_DATE);
								accountTransactionRelationInfo.setStatus('P');
								accountTransactionRelationInfo.setTransactionID(transactionID);
					
								accountTransactionRelationInfo.setConfirmationID(transactionConfirmationInfo.getTransactionConfirmationID());
								
								// A failed insert stops the loop and sets -3002 as the result.
								if(getAccountTransactionRelationHelper().insert(accountTransactionRelationInfo).isError()){//Error while inserting into 
									println("Error while inserting into account transaction relation for account number: "+accountInfo.getAccountNumber(),ERROR);
									responseCode = -3002;
									responseDescription = "ITZ_TRANSACTION_CONFIRMATION_ERROR";
									break;
								}else{
									insertedCount++;
									accountTransRelation.add(accountTransactionRelationInfo);
								}
							}
						}
									
						// Only a full run sets transactionStatus, e.g. 3 accounts with 2 stored
						// leaves it false and skips the confirm phase.
						if(insertedCount==accountsInfo.size())
							transactionStatus = true;
					}
					catch(Exception e){
						println("Error while inserting into transaction detail in ITZ"+e,ERROR);
					}finally{
						endTransaction(transactionStatus);
						new PaymentGatewayCVMSRequestLogResponseLogHelper(getServerContext()).insert(cvmsProxyResponseLog);
					}
				}else{//Error while inserting into transactiondetail table in local db.
					println("Error while inserting into transaction detail in ITZ",ERROR);
					responseCode = -3002;
					responseDescription = "ITZ_TRANSACTION_CONFIRMATION_ERROR";					
				}

				// insertedCount is reused to count confirmed accounts in the second phase.
				insertedCount = 0;
				if(transactionStatus){
					if(accountTransRelation.size()==accountsInfo.size()){
						Iterator accountTransRelationIterator = accountTransRelation.iterator();
						while(accountTransRelationIterator.hasNext()){
							AccountTransactionRelationInfo accountTransactionRelationInfo2 = (AccountTransactionRelationInfo)accountTransRelationIterator.next();
							
							TransactionConfirmationInfo transactionConfirmationInfo = new TransactionConfirmationInfo();
							transactionConfirmationInfo.setAccountNumber(accountTransactionRelationInfo2.getAccountNumber());
							transactionConfirmationInfo.setTransactionConfirmationID(accountTransactionRelationInfo2.getConfirmationID());
							
							requestDate = getServerContext().getDBDateTime();
							String cvmsLogComment = "Request for confirmtransaction in CVMS for account number: "+accountTransactionRelationInfo2.getAccountNumber();
							
							// Confirmation uses the same proxy slot as the debit of this order.
							TransactionResponseInfo transactionResponseInfo = getCVMSProxyForTransaction(cvmsProxyNo,type).confirmTransaction(transactionConfirmationInfo);
							
							if(transactionResponseInfo==null){//If returns null, unable to contact cvms server
								addToPaymentGatewayCVMSRequestResponseLog(accountTransactionRelationInfo2.getAccountNumber(), null, transactionID, requestDate, cvmsLogComment, 5, ConstantDate.DB_DATE, 
										("Error while confirming the transaction in CVMS for account number: "+accountTransactionRelationInfo2.getAccountNumber()),-100);
								println("Error while confirming the transaction in CVMS for account number: "+accountTransactionRelationInfo2.getAccountNumber(),ERROR);
								break;
							}else if(transactionResponseInfo.getResponseCode()!=0){
								addToPaymentGatewayCVMSRequestResponseLog(accountTransactionRelationInfo2.getAccountNumber(), null, transactionID, requestDate, cvmsLogComment, 5, ConstantDate.DB_DATE, 
										("CVMS Returned error code "+transactionResponseInfo.getResponseCode()+" during confirmtransaction for account number : "+accountTransactionRelationInfo2.getAccountNumber()),
										transactionResponseInfo.getResponseCode());
								println("CVMS Returned error code "+transactionResponseInfo.getResponseCode()+" during confirmtransaction for account number : "+accountTransactionRelationInfo2.getAccountNumber(),ERROR);
								break;
							}
							addToPaymentGatewayCVMSRequestResponseLog(accountTransactionRelationInfo2.getAccountNumber(), transactionResponseInfo.getCVMSTransactionID(), transactionID, requestDate, cvmsLogComment, 5, ConstantDate.DB_DATE, 
									("Account transaction is confirmed in CVMS for account number: "+accountTransactionRelationInfo2.getAccountNumber()),transactionResponseInfo.getResponseCode());
							
							// The status update is tried twice. A second failure decrements the
							// count so it cannot reach the account total, e.g. 3 accounts with two
							// confirmed and then a failure leaves 1, and the order is given back
							// below.
							if(getAccountTransactionRelationHelper().updateConfirmStatus(accountTransactionRelationInfo2.getAccountTransactionID())>0)
							{
								insertedCount++;
							}else if(getAccountTransactionRelationHelper().updateConfirmStatus(accountTransactionRelationInfo2.getAccountTransactionID())>0)
							{
								insertedCount++;
							}else{
								insertedCount--;
								println("Error while updating accounttransaction status to confirm for account number: "+accountTransactionRelationInfo2.getAccountNumber(),ERROR);
								responseCode = -3002;
								responseDescription = "ITZ_TRANSACTION_CONFIRMATION_ERROR";
								break;
							}
						}
						if(insertedCount==accountsInfo.size()){
							
							Date curr= getServerContext().getDBDateTime();
							int orderConfirmed = 0;
							// The merchant is told only after every account is confirmed in CVMS;
							// the posted fields include the transaction ID and date placed in h
							// above.
							MerchantCommunicationResponseInfo  res =  sendRequestToMerchantSite(merchantURL, orderID, "confirm", 1, "Transaction is going to confirm for order id : "+orderID,h);
							
							if(res!=null){
								response.setMerchantResponseInfo(res);

								// Either 0 or 3100 as the mapped merchant code counts as accepted.
								if(res.getITZResponseCode()==0 || res.getITZResponseCode()==3100){
									addToPaymentGatewayExternalRequestResponseLog(orderID, curr, requestLogComment, 1, ConstantDate.DB_DATE,"Successfully confirmed order at merchant site",res.getMerchantResponseCode());
									// The confirm update is tried twice; if both fail,
									// orderConfirmed stays 0 and the accounts are given back
									// below.
									if(getTransactionDetailHelper().updateTransactionStatusToConfirm(transactionID)>0){
										responseCode = 0;
										responseDescription = "SUCCESS";
										orderConfirmed = 1;
									}else if(getTransactionDetailHelper().updateTransactionStatusToConfirm(transactionID)>0){
										responseCode = 0;
										responseDescription = "SUCCESS";
										orderConfirmed = 1;
									}else{
										println("Error while updating transaction status to confirm int ITZ for transactioid : "+orderID,ERROR);
										responseCode = -3002;
										responseDescription = "ITZ_TRANSACTION_CONFIRMATION_ERROR";
									}
								}
								else{//Merchant gives proper response with errorcode!=0
									
									// The merchant's mapped ITZ code and its description are
									// returned as they are.
									responseCode = res.getITZResponseCode();
									responseDescription = res.getITZCodeDescription();
									String temp_msg = "Merchant site Returned error code "+res.getMerchantResponseCode();
									String log_msg = temp_msg+". Description: "+res.getMerchantCodeDescription();
									addToPaymentGatewayExternalRequestResponseLog(orderID, curr, requestLogComment, 1, ConstantDate.DB_DATE, 
										log_msg, res.getMerchantResponseCode());
									println(temp_msg,ERROR);
								}
							}else{//Getting null response from sendRequestToMerchantSite Method
								
								responseCode = -3100;
								responseDescription = "MERCHANT_COMMUNICATION_ERROR";
								String log_msg = "Critical error while calling merchant url to confirm the transaction"+". Description: MERCHANT_NO_RESPONSE";
								addToPaymentGatewayExternalRequestResponseLog(orderID, curr, requestLogComment, 1, ConstantDate.DB_DATE, 
										log_msg, -3108);
								println("Critical error while calling merchant url to confirm the transaction",ERROR);
							
							}
							
							//Revert the CVMS transactions when the order was not confirmed
							if(orderConfirmed == 0){
								Iterator accountTransRelationRevision = accountTransRelation.iterator();
								while(accountTransRelationRevision.hasNext()){
									AccountTransactionRelationInfo accTranInfo = (AccountTransactionRelationInfo)accountTransRelationRevision.next();
									TransactionConfirmationInfo transactionConfirmationInfo = new TransactionConfirmationInfo();
									
									transactionConfirmationInfo.setAccountNumber(accTranInfo.getAccountNumber());
									transactionConfirmationInfo.setTransactionConfirmationID(accTranInfo.getConfirmationID());
									requestDate = getServerContext().getDBDateTime();
									requestLogComment = "Request for revert transaction in CVMS for account number: "+accTranInfo.getAccountNumber();
									
									PaymentGatewayResponseInfo rollbackResponseInfo = getCVMSProxyForReversal().revertTransaction(transactionConfirmationInfo);
									if(rollbackResponseInfo==null){//If returns null, unable to contact cvms server
										rollbackResponseInfo = new PaymentGatewayResponseInfo();
										rollbackResponseInfo.setResponseCode(-100);
										rollbackResponseInfo.setDescription("Error while reverting the transaction in CVMS for account number: "+accTranInfo.getAccountNumber());
									}
									
									addToPaymentGatewayCVMSRequestResponseLog(accTranInfo.getAccountNumber(), null, accTranInfo.getTransactionID(), requestDate, requestLogComment, 6, ConstantDate.DB_DATE, 
											rollbackResponseInfo.getDescription(),rollbackResponseInfo.getResponseCode());
								}
							}
						}else{
							println("Error while doing transactions in CVMS",ERROR);
						}
					}//Check For Size of Collection, both Accounts Collection and AccountTransaction Relation Collection
					else{
						println("Error while doing transactions in CVMS",ERROR);
					}
				}//Error while inserting into local db transactiondetail table(ITZ PaymentGateway)
				else{
					println("Error while creating transaction with status pending in ITZ. No need to proceed further.",ERROR);
				}

				// A debit or confirmation that failed for a later account gives back the debits
				// already made for the earlier ones.
				if(insertedCount!=accountsInfo.size()){
					for(Iterator r=accountTransRelation.iterator();r.hasNext();)
						revertTransaction((AccountTransactionRelationInfo)r.next());
				}
			}
		}else{//No Redirect URL Found for the given Merchant Type Key
			String msg = "No Processing URL Found for the given merchant type: "+merchantTypeKey;
			responseCode = -3100;
			responseDescription = "MERCHANT_COMMUNICATION_ERROR";
			addToPaymentGatewayExternalRequestResponseLog(orderID, requestDate, requestLogComment, 1, ConstantDate.DB_DATE, msg, -3108);
			println(msg,ERROR);			
		}
		// Whatever the path, the response ends with the code and description reached above and the
		// database time.
		response.setResponseCode(responseCode);
		response.setDescription(responseDescription);
		response.setDateTime(getServerContext().getDBDateTime());
		
		return response;
	}
	
	/**
	 * Returns the confirmed relation rows of the order's first detail row, limited to this one
	 * key; null for a null or blank order ID or when no detail row exists.
	 */
	public Collection getAccountTransactionInfo(String orderID,String merchantTypeKey){
		Collection finalRevertCollection = null;
		
		if(orderID!=null && orderID.trim().length()>0){
			Collection c = getTransactionDetailHelper().getTransactionDetail(orderID,merchantTypeKey);
			Vector mType = new Vector();
			mType.add(merchantTypeKey);
			String transactionID = "";
			TransactionDetailInfo transactionDetailInfo = null;
			if(c!=null && !c.isEmpty()){
				transactionDetailInfo = (TransactionDetailInfo)c.iterator().next();
				transactionID = transactionDetailInfo.getTransactionID();
				finalRevertCollection = getAccountTransactionRelationHelper().getConfirmedAccountTransactionRel(transactionID,mType);
			}
		}
		
		return finalRevertCollection;
	}
	
	/**
	 * Returns true for a detail row in status C or R. For a pending row it deletes the row's
	 * relation entries one at a time and then the detail row, returning false when all deletes
	 * succeed and true if any fails. Any other status, or no row, gives false.
	 */
	public boolean checkConfirmedOrderExists(String orderID,String merchantTypeKey){
		Collection c = getTransactionDetailHelper().getTransactionDetail(orderID,merchantTypeKey);
		TransactionDetailInfo transactionDetailInfo = null;
		if(c!=null && !c.isEmpty()){
			transactionDetailInfo = (TransactionDetailInfo) c.iterator().next();
			String transactionStatus = transactionDetailInfo.getTransactionStatus()+"";
			if(transactionStatus.equals("C") || transactionStatus.equals("R")){
				return true;
			}else if(transactionStatus.equals("P")){
				AccountTransactionRelationHelper accountTransactionRelationHelper = getAccountTransactionRelationHelper();
				Collection otherCollection = accountTransactionRelationHelper.getAccountNumberByTransactionID(transactionDetailInfo.getTransactionID());
				if(otherCollection!=null && !otherCollection.isEmpty()){
					Iterator iterator = otherCollection.iterator();
					while(iterator.hasNext()){
						AccountTransactionRelationInfo accountTransactionRelationInfo = (AccountTransactionRelationInfo) iterator.next();
								/*
								 * Before deleting it from transaction Detail, delete all the entries from the accounttransactionrelation table.
								 */								
						if(accountTransactionRelationInfo!=null){
							Vector deleteTempIDVector = new Vector();
							deleteTempIDVector.add(accountTransactionRelationInfo.getAccountTransactionID());
							// A relation delete counts as failed only when it returns a negative
							// value; rows deleted before it stay deleted.
							if(accountTransactionRelationHelper.delete(deleteTempIDVector)<0){
								System.out.println("Error while deleting for account number: "+accountTransactionRelationInfo.getAccountNumber());
								return true;//Do not allow for another transaction, if already deletion fails.
							}
						}
					}//while ends, multiple accountnumbers deletion over
				}//if ends, accountnumber present/not
				/*
				 * Delete from Transactiondetail for a specific merchanttypekey and refTransactionID.
				 */
				Vector deleteEntryForTID = new Vector();
				deleteEntryForTID.add(transactionDetailInfo.getTransactionID());
				System.out.println("Deleting entry from Transaction Detail for merchant Type "+merchantTypeKey+" and order "+orderID);
				// The detail delete must remove exactly one row.
				if(getTransactionDetailHelper().delete(deleteEntryForTID)!=1){
					/*
					 * There is an error while deleting the entry for the corresponding transactionID.
					 */
					System.out.println("An error occured while deleting from Transaction Detail");
					return true;
				}else{
					println("Deletion successful",DEBUG);
				}
				return false;
			}
		}
		return false;
	}
	
	/**
	 * True when the stored order amount minus amount is at least commission, e.g. stored 12000,
	 * amount 10000 and commission 2500 give 2000, so false. No detail row gives false.
	 */
	public boolean checkCommissionCharges(String orderID,String merchantTypeKey,int amount,int commission){
		Collection c = getTransactionDetailHelper().getTransactionDetail(orderID,merchantTypeKey);
		TransactionDetailInfo transactionDetailInfo = null;
		if(c!=null && !c.isEmpty()){
			transactionDetailInfo = (TransactionDetailInfo) c.iterator().next();
			double charges = transactionDetailInfo.getTransactionAmount()-amount;
			if(charges>=commission)
				return true;
			else
				return false;
		}
		return false;
	}
	
	/**
	 * Returns a new helper on every call, as getMerchantHelper and getTransactionDetailHelper do,
	 * so each database step works through its own helper object.
	 */
	private AccountTransactionRelationHelper getAccountTransactionRelationHelper(){
		return new AccountTransactionRelationHelper(getServerContext());
	}
	
	/**
	 * Builds a one-line text naming the account and confirmation ID, or a fixed text when the
	 * request is null.
	 */
	private String getAuditString(TransactionConfirmationInfo transactionConfirmRequestInfo){
		String audit = "";
		if(transactionConfirmRequestInfo!=null){
			audit="Transaction Confirmation for AcctNo "+transactionConfirmRequestInfo.getAccountNumber()+" with Confirmation ID "+transactionConfirmRequestInfo.getTransactionConfirmationID();
		}else{
			audit="Transaction Confirmation Request NULL.";
		}
		return audit;
	}

	/**
	 * Returns the default proxy under the key "CVMSPROXY", creating and caching one when the entry
	 * or its object is missing. Unlike the pooled and reversal proxies, no session is begun on it
	 * here.
	 */
	private PaymentGatewayCVMSProxy getCVMSProxy(){
		PaymentGatewayCVMSProxy cvmsProxy = null;
		
		if(cachemanagerwithtime==null)
			cachemanagerwithtime = getServerContext().getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER");
		
		CachedObject cachedObject = (CachedObject) cachemanagerwithtime.getCache("CVMSPROXY");
		boolean createNewProxy = false;
		
		if(cachedObject==null){
			createNewProxy = true;
		}else{
			cvmsProxy = (PaymentGatewayCVMSProxy) cachedObject.getObject();
			if(cvmsProxy==null){
				createNewProxy = true;
				
			}
		}
		if(createNewProxy){
			println("Creating new Auth Proxy",DEBUG);
			PaymentGatewayCVMSProxy newProxy = new PaymentGatewayCVMSProxy(getServerContext());
			
			getServerContext().getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER").putCache(new CachedObject(newProxy,"CVMSPROXY",0));
			cvmsProxy = newProxy;
		}
		return cvmsProxy;
	}

	/**
	 * Returns pooled proxy no+1 under the key type1+"CVMSPROXY"+id, e.g. "A" and 1 give
	 * "ACVMSPROXY2". A new proxy begins a session named from the lower-cased type and the id
	 * before it is cached; a cached one is returned as it is.
	 */
	private PaymentGatewayCVMSProxy getCVMSProxy(int no,String type1){
		PaymentGatewayCVMSProxy cvmsProxy = null;
		if(cachemanagerwithtime==null)
			cachemanagerwithtime = getServerContext().getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER");
		
		int id;
		CachedObject cachedObject = null; 
		boolean createNewProxy = false;
		id = no+1;
		cachedObject = (CachedObject) cachemanagerwithtime.getCache(type1+"CVMSPROXY"+id);
		
		if(cachedObject==null){
			createNewProxy = true;
		}else{
			cvmsProxy = (PaymentGatewayCVMSProxy) cachedObject.getObject();
			if(cvmsProxy==null){
				createNewProxy = true;
				
			}
		}
		if(createNewProxy){
			String user = type1.toLowerCase();
			println("Creating new Auth Proxy",DEBUG);
			PaymentGatewayCVMSProxy newProxy = new PaymentGatewayCVMSProxy(getServerContext());
			newProxy.beginSession(user+"paymentgw"+id,user+"paymentgw"+id);
			getServerContext().getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER").putCache(new CachedObject(newProxy,type1+"CVMSPROXY"+id,0));
			cvmsProxy = newProxy;
		}
		return cvmsProxy;
	}

	/**
	 * Same lookup as the pooled proxy above with "CVMSTRANSACTIONPROXY" in the key, e.g. "" and
	 * slot 5 give "CVMSTRANSACTIONPROXY6"; applySecondaryTradeRule uses "R" and slot 0, giving
	 * "RCVMSTRANSACTIONPROXY1".
	 */
	private PaymentGatewayCVMSProxy getCVMSProxyForTransaction(int no,String type1){
		PaymentGatewayCVMSProxy cvmsProxy = null;
		if(cachemanagerwithtime==null)
			cachemanagerwithtime = getServerContext().getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER");
		
		int id;
		CachedObject cachedObject = null; 
		boolean createNewProxy = false;
		id = no+1;
		cachedObject = (CachedObject) cachemanagerwithtime.getCache(type1+"CVMSTRANSACTIONPROXY"+id);
		
		if(cachedObject==null){
			createNewProxy = true;
		}else{
			cvmsProxy = (PaymentGatewayCVMSProxy) cachedObject.getObject();
			if(cvmsProxy==null){
				createNewProxy = true;
				
			}
		}
		if(createNewProxy){
			String user = type1.toLowerCase();
			println("Creating new Transaction Proxy "+id,DEBUG);
			PaymentGatewayCVMSProxy newProxy = new PaymentGatewayCVMSProxy(getServerContext());
			newProxy.beginSession(user+"paymentgw"+id,user+"paymentgw"+id);
			getServerContext().getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER").putCache(new CachedObject(newProxy,type1+"CVMSTRANSACTIONPROXY"+id,0));
			cvmsProxy = newProxy;
		}
		return cvmsProxy;
	}
	
	/**
	 * Returns the single reversal proxy under the key "CVMSREVERSALPROXY", beginning its session
	 * only when it is first created.
	 */
	private PaymentGatewayCVMSProxy getCVMSProxyForReversal(){
		PaymentGatewayCVMSProxy cvmsProxy = null;
		
		if(cachemanagerwithtime==null)
			cachemanagerwithtime = getServerContext().getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER");
		
		CachedObject cachedObject = (CachedObject) cachemanagerwithtime.getCache("CVMSREVERSALPROXY");
		boolean createNewProxy = false;
		
		if(cachedObject==null){
			createNewProxy = true;
		}else{
			cvmsProxy = (PaymentGatewayCVMSProxy) cachedObject.getObject();
			if(cvmsProxy==null){
				createNewProxy = true;
				
			}
		}
		if(createNewProxy){
			println("Creating new Reversal Proxy",DEBUG);
			PaymentGatewayCVMSProxy newProxy = new PaymentGatewayCVMSProxy(getServerContext());
			newProxy.beginSession("paymentgwrev","paymentgwrev");
			getServerContext().getCacheManager("PAYMENTGATEWAY_CVMSPROXY_CACHE_MANAGER").putCache(new CachedObject(newProxy,"CVMSREVERSALPROXY",0));
			cvmsProxy = newProxy;
		}
		return cvmsProxy;
	}
	
	private String getCVMSURL(IServerContext serverContext){
		return serverContext.getConfigurationContext().getStringResource("MerchantService.CVMSServiceURL","asdfasdf");
	}
	
	private PaymentGatewayMerchantHelper getMerchantHelper(){
		return new PaymentGatewayMerchantHelper(getServerContext());
	}
	
	/**
	 * Uses the serverContext passed in, not the instance's own, and returns the keys of all the
	 * merchant's types in helper order; an empty Vector when there are none.
	 */
	public Collection getMerchantTypeKeyForMerchant(String merchantID,IServerContext serverContext){
		PaymentGatewayMerchantTypeHelper mTypeHelper = new PaymentGatewayMerchantTypeHelper(serverContext);
		Collection merchantTypeColl = mTypeHelper.getMerchantTypeKeyForMerchant(merchantID);
		PaymentGatewayMerchantTypeInfo mTypeInfo;
		Vector returnVector = new Vector();
		if(merchantTypeColl!=null && !merchantTypeColl.isEmpty()){
			for(Iterator i=merchantTypeColl.iterator();i.hasNext();){
				mTypeInfo = (PaymentGatewayMerchantTypeInfo)i.next();
				returnVector.add(mTypeInfo.getMerchatnTypeKey());
			}
		}
		return returnVector;
	}
	
	private PaymentGatewayCVMSRequestLogResponseLogHelper getPaymentGatewayCVMSRequestLogResponseLog() {
		return new PaymentGatewayCVMSRequestLogResponseLogHelper(getServerContext());
	}
	
	/**
	 * Takes the same fields as addToPaymentGatewayCVMSRequestResponseLog but only builds the row,
	 * so confirmOrder and applySecondaryTradeRule can gather rows and insert them in one call.
	 */
	private PaymentGatewayCVMSRequestLogResponseLogInfo getPaymentGatewayCVMSRequestLogResponseLogInfo(String accountNumber,String cvmsTransactionID,String refTransactionID,
			Date requestDate,String requestLogComment,int requestTypeID,Date responseDate,String responseLogComment
			,int responseTypeID){
		
		PaymentGatewayCVMSRequestLogResponseLogInfo cVMSRequestLogResponseLogInfo = new PaymentGatewayCVMSRequestLogResponseLogInfo();
		cVMSRequestLogResponseLogInfo.setAccountNumber(accountNumber);
		cVMSRequestLogResponseLogInfo.setCVMSTransactionID(cvmsTransactionID);
		cVMSRequestLogResponseLogInfo.setRefTransactionID(refTransactionID);
		cVMSRequestLogResponseLogInfo.setRequestDate(requestDate);
		cVMSRequestLogResponseLogInfo.setRequestLogComment(requestLogComment);
		cVMSRequestLogResponseLogInfo.setRequestTypeID(requestTypeID);
		cVMSRequestLogResponseLogInfo.setResponseDate(responseDate);
		cVMSRequestLogResponseLogInfo.setResponseLogComment(responseLogComment);
		cVMSRequestLogResponseLogInfo.setResponseTypeID(responseTypeID);

		return cVMSRequestLogResponseLogInfo;
	}

	private ExternalRequestResponseLogHelper getPaymentGatewayExternalRequestLogResponseLog() {
		return new ExternalRequestResponseLogHelper(getServerContext());
	}
		
	/**
	 * Follows the merchant key to the first merchant type row, then its merchant ID to the first
	 * merchant row, and returns that row's URL1. Any missing step logs at debug level and gives
	 * null. confirmOrder posts its confirm request to this URL.
	 */
	public synchronized String getProcessingURLForMerchant(String merchantTypeKey){
		String processingURL = null;
		if(merchantTypeKey!=null){

			PaymentGatewayMerchantHelper paymentGatewayMerchantHelper = null;
			PaymentGatewayMerchantTypeInfo paymentGatewayMerchantTypeInfo = null;
			Collection paymentGatewayMerchantTypeInfoCollection = new PaymentGatewayMerchantTypeHelper(getServerContext()).getCollectionByMerchantKey(merchantTypeKey);
			if(paymentGatewayMerchantTypeInfoCollection!=null && paymentGatewayMerchantTypeInfoCollection.size()>0){
				paymentGatewayMerchantTypeInfo = (PaymentGatewayMerchantTypeInfo)paymentGatewayMerchantTypeInfoCollection.iterator().next();
				if(paymentGatewayMerchantTypeInfo!=null){
					paymentGatewayMerchantHelper = new PaymentGatewayMerchantHelper(getServerContext());
					Collection paymentGatewayMerchantCollection = paymentGatewayMerchantHelper.getMerchantByID(paymentGatewayMerchantTypeInfo.getMerchantID());
					if(paymentGatewayMerchantCollection!=null && paymentGatewayMerchantCollection.size()>0){
						PaymentGatewayMerchantInfo paymentGatewayMerchantInfo = (PaymentGatewayMerchantInfo)paymentGatewayMerchantCollection.iterator().next();
						if(paymentGatewayMerchantInfo!=null){
							processingURL = paymentGatewayMerchantInfo.getURL1();
						}else{
							println("TBLHELPER: Null value for merchant URL via merchant ID in getProcessingURLForMerchant",DEBUG);
						}
					}else{
						println("TBLHELPER: No result for merchant details via merchant ID in getProcessingURLForMerchant "+merchantTypeKey+", "+paymentGatewayMerchantTypeInfo.getMerchantID(),DEBUG);
					}
				}else{
					println("TBLHELPER: Null result for merchant info via merchant key in getProcessingURLForMerchant",DEBUG);
				}
			}else{
				println("TBLHELPER: No result for merchant info via merchant key in getProcessingURLForMerchant",DEBUG);
			}
		}else{
			println("TBLHELPER: Null Merchant Key in getProcessingURLForMerchant",DEBUG);
		}

		return (processingURL);
	}

	/**
	 * Same lookup path as getProcessingURLForMerchant, but returns URL2, logs nothing and is not
	 * synchronized.
	 */
	public String getRedirectionURLForMerchant(String merchantTypeKey){
		String redirectionURL = null;
		if(merchantTypeKey!=null){
			PaymentGatewayMerchantHelper paymentGatewayMerchantHelper = null;
			PaymentGatewayMerchantTypeInfo paymentGatewayMerchantTypeInfo = null;
			Collection paymentGatewayMerchantTypeInfoCollection = new PaymentGatewayMerchantTypeHelper(getServerContext()).getCollectionByMerchantKey(merchantTypeKey);
			if(paymentGatewayMerchantTypeInfoCollection!=null && paymentGatewayMerchantTypeInfoCollection.size()>0){
				paymentGatewayMerchantTypeInfo = (PaymentGatewayMerchantTypeInfo)paymentGatewayMerchantTypeInfoCollection.iterator().next();
				if(paymentGatewayMerchantTypeInfo!=null){
					paymentGatewayMerchantHelper = new PaymentGatewayMerchantHelper(getServerContext());
					Collection paymentGatewayMerchantCollection = paymentGatewayMerchantHelper.getMerchantByID(paymentGatewayMerchantTypeInfo.getMerchantID());
					if(paymentGatewayMerchantCollection!=null && paymentGatewayMerchantCollection.size()>0){
						PaymentGatewayMerchantInfo paymentGatewayMerchantInfo = (PaymentGatewayMerchantInfo)paymentGatewayMerchantCollection.iterator().next();
						if(paymentGatewayMerchantInfo!=null){
							redirectionURL = paymentGatewayMerchantInfo.getURL2();
						}
					}
				}
			}
		}
		return redirectionURL;
	}

	private ICVMSService getServiceInstance(String CVMSService){
		ICVMSService icvmsService = null;
		
		URL url = null;
		try{
			ICVMSServiceServiceLocator cvmsServiceServiceLocator = new ICVMSServiceServiceLocator(); 
			url = new URL(CVMSService);
		} catch (Exception ee) {
			System.out.println(ee);
			System.out.println("Please pass a valid URL.");
			System.exit(0);
		}
		
		try {
			icvmsService = new CVMSServiceSoapBindingStub(url, null);
		} catch (AxisFault af) {
		}
		
		if(icvmsService==null){
			System.out.println("CVMS Service Instance not available");
		}
		
		return icvmsService;
	}
	
	private TransactionDetailHelper getTransactionDetailHelper(){
		return new TransactionDetailHelper(getServerContext());
	}
	
	/**
	 * Converts a relation row into a CVMS reversal request: the modified amount is the row amount
	 * divided by 100, e.g. 4190 becomes 41.9, and the mode is "modify" or "NA" depending on
	 * isModifyOrder.
	 */
	private TransactionConfirmationInfo getTransactionInfo(AccountTransactionRelationInfo cbinfo){
		TransactionConfirmationInfo confirmationInfo =  new TransactionConfirmationInfo();
		confirmationInfo.setAccountNumber(cbinfo.getAccountNumber());
		confirmationInfo.setTransactionConfirmationID(cbinfo.getConfirmationID());
		confirmationInfo.setModifiedAmount(cbinfo.getAmount()/100.0);
		println("transactionconfirmationinfo.setModifiedAmount: "+confirmationInfo.getModifiedAmount(),DEBUG);
		if(isModifyOrder){
			confirmationInfo.setTransactionMode("modify");
			println("TransactionMode: "+confirmationInfo.getTransactionMode(),DEBUG);
		} else
			confirmationInfo.setTransactionMode("NA");
		return confirmationInfo;
	}
	
	/**
	 * Asks the default proxy for an account's status; returns a response preset to -3003 when
	 * there is no proxy or the call throws.
	 */
	public CashVoucherResponseInfo getAccountStatus(AccountStatusRequestInfo accountStatusRequestInfo){
		PaymentGatewayCVMSProxy cvmsproxy = getCVMSProxy();
		CashVoucherResponseInfo responseInfo = new CashVoucherResponseInfo();
		responseInfo.setResponseCode(-3003);
		if(cvmsproxy!=null){
			try{
				responseInfo = cvmsproxy.getAccountStatus(accountStatusRequestInfo);
			}catch(Exception e){
				e.printStackTrace();
			}			
		}else{
			println("CVMS Proxy Null ");
		}
		return responseInfo;
	}
	
	/**
	 * Synchronized so that reversals from one instance go through the reversal proxy one at a
	 * time. Returns -3003 if no proxy is available or CVMS gives no answer.
	 */
	synchronized public PaymentGatewayResponseInfo revertTransaction(AccountTransactionRelationInfo cbinfo){
		// The request comes from getTransactionInfo, so its amount and mode follow the row's
		// current amount and this instance's isModifyOrder.
		PaymentGatewayCVMSProxy cvmsproxy = getCVMSProxyForReversal();
		PaymentGatewayResponseInfo responseInfo = new PaymentGatewayResponseInfo();
		responseInfo.setResponseCode(-3003);
		if(cvmsproxy!=null){			
			PaymentGatewayResponseInfo cvmsResponseInfo = cvmsproxy.revertTransaction(getTransactionInfo(cbinfo));
			if(cvmsResponseInfo!=null)
				responseInfo = cvmsResponseInfo;
		}else{
			println("CVMS Proxy Null ");
		}
		return responseInfo;
	}
	
	/**
	 * Gives back every confirmed relation row of the transaction for this key; the result is that
	 * of the last row, or -3003 when there are none. Relation statuses are not changed here.
	 */
	public PaymentGatewayResponseInfo revertTransaction(String transactionID,String merchantTypeKey){
		PaymentGatewayResponseInfo responseInfo = new PaymentGatewayResponseInfo();
		responseInfo.setResponseCode(-3003);
		Vector merchantKey = new Vector();
		merchantKey.add(merchantTypeKey);
		Collection finalRevertCollection = null;
		finalRevertCollection = getAccountTransactionRelationHelper().getConfirmedAccountTransactionRel(transactionID,merchantKey);
		if(finalRevertCollection!=null && !finalRevertCollection.isEmpty()){
			for(Iterator iFinalCon = finalRevertCollection.iterator();iFinalCon.hasNext();){
				AccountTransactionRelationInfo aCbInfo = (AccountTransactionRelationInfo)iFinalCon.next();
				responseInfo = revertTransaction(aCbInfo);
			}
		}
		return responseInfo;
	}
	
	/**
	 * Posts the order ID, action and description to the merchant URL and maps the answer to ITZ
	 * codes. A 200 answer is read as a comma-separated body whose first token is the merchant code
	 * and second its description, e.g. "0,OK". Connection and parse failures come back as codes
	 * rather than exceptions.
	 */
	public MerchantCommunicationResponseInfo sendRequestToMerchantSite(String merchantSiteURL,String orderID,String actionType,int actionTypeID,String actionDescription,Hashtable h){
		MerchantCommunicationResponseInfo merchantCommunicationResponseInfo = new MerchantCommunicationResponseInfo();
		
		Date requestDate = getServerContext().getDBDateTime();
		
		try{
			
			URL url = new URL(merchantSiteURL);
			
			HTTPConnection connection = new HTTPConnection(url);
			Vector queryPairs;
			
			connection.setAllowUserInteraction(false);

			boolean validQueryParam = true;
			queryPairs = new Vector();
			int extraParams = 0;

			// Pairs already in the URL's query are sent as POST fields too. Each must be
			// name=value: a token such as "flag" makes the whole URL invalid, nothing is sent and
			// -3009 is returned. With "a=b=c" only a=b is kept.
			String query = url.getQuery();
			if(query!=null){
				StringTokenizer  tokenizer = new StringTokenizer(query,"&");
				while(tokenizer.hasMoreTokens()){
					String token = tokenizer.nextToken();
					if(token!=null){
						StringTokenizer paramTokens = new StringTokenizer(token,"=");
						if(paramTokens.countTokens()>=2){
							String param = paramTokens.nextToken();
							// The single-argument decode uses the platform default charset.
							String value = URLDecoder.decode(paramTokens.nextToken());
							queryPairs.add(new NVPair(param,value));
						}else{
							validQueryParam = false;
							break;
						}
					}else{
						validQueryParam = false;
						break;
					}
				}
			}
			
			if(validQueryParam){
				// The array holds the three fixed fields first, then the URL's query pairs, then
				// the entries of h in the table's enumeration order.
				extraParams= 3;//3 default orderid,actiontype,description
	
				if(h!=null){
					String param = "";
					String valueOfParam = "";
					for(Enumeration e = h.keys();e.hasMoreElements();){
						param = (String)e.nextElement();
						valueOfParam = (String)h.get(param);
						if(valueOfParam!=null){
							queryPairs.add(new NVPair(param,valueOfParam));
						}
					}
				}
				
				if(queryPairs.size()>0){
					extraParams = extraParams+queryPairs.size();
				}
				
				NVPair data[] = new NVPair[extraParams];
	
				data[0] = new NVPair("orderid",orderID);
				data[1] = new NVPair("actiontype",actionType);
				data[2] = new NVPair("description",actionDescription);
	
				int iteration = 3;
				for(Iterator i = queryPairs.iterator();i.hasNext();){
					NVPair currentnvPair = (NVPair)i.next();
					if(currentnvPair!=null){
						data[iteration]=currentnvPair;
						iteration++;
					}
				}
				
				// url.getFile() keeps the query string, so the URL's own pairs also stay in the
				// request path.
				HTTPResponse response = connection.Post(url.getFile(),data);
	
				int statusCode = response.getStatusCode();
				merchantCommunicationResponseInfo.setHTTPResponseCode(statusCode);
				
				// Preset for every received status; only a parsed 200 body replaces them.
				merchantCommunicationResponseInfo.setMerchantResponseCode(-3108);
				merchantCommunicationResponseInfo.setMerchantCodeDescription("MERCHANT_NO_RESPONSE");
				if(statusCode==200){
					
					String responseMessage = response.getText();
					
					if(responseMessage!=null){
						// StringTokenizer splits on every comma and skips empty tokens, so
						// "0,Order,done" gives the description "Order", and ",OK" yields one token
						// and counts as invalid.
						StringTokenizer strTokenizer = new StringTokenizer(responseMessage,",");
						
						int itzResponse = 0;
						
						Vector paramVector = new Vector();
						while(strTokenizer.hasMoreTokens()){
							paramVector.addElement(strTokenizer.nextToken());
						}
						
						if(paramVector.size()>=2){
							
							int merchantResponseCode = 0;
							try{
								merchantResponseCode = Integer.parseInt(paramVector.elementAt(0).toString());
								merchantCommunicationResponseInfo.setMerchantResponseCode(merchantResponseCode);
								merchantCommunicationResponseInfo.setMerchantCodeDescription(paramVector.elementAt(1).toString());
								// The ITZ code comes from the merchant code through
								// MerchantCommunicationResponseInfo's mapping.
								itzResponse = MerchantCommunicationResponseInfo.getITZCodeFromMerchantCode(merchantResponseCode);
								merchantCommunicationResponseInfo.setITZResponseCode(itzResponse);
							}catch(NumberFormatException nfe){
								merchantCommunicationResponseInfo.setMerchantResponseCode(-3109);
								merchantCommunicationResponseInfo.setMerchantCodeDescription("MERCHANT_INVALID_RESPONSE");
								itzResponse = -3006;
								merchantCommunicationResponseInfo.setITZResponseCode(itzResponse);
							}
						}else{
							merchantCommunicationResponseInfo.setMerchantResponseCode(-3109);
							merchantCommunicationResponseInfo.setMerchantCodeDescription("MERCHANT_INVALID_RESPONSE");
							itzResponse = -3006;
							merchantCommunicationResponseInfo.setITZResponseCode(itzResponse);
						}
						
					}else{
						merchantCommunicationResponseInfo.setMerchantResponseCode(-3109);
						merchantCommunicationResponseInfo.setMerchantCodeDescription("MERCHANT_INVALID_RESPONSE");
						merchantCommunicationResponseInfo.setITZResponseCode(-3006);
					}
					
				}else if(statusCode==404){//HTTP 404 Not Found
					println("Received Error: "+response.getReasonLine(),ERROR);
					merchantCommunicationResponseInfo.setITZResponseCode(-3009);
				}else if(statusCode>200 && statusCode<300){//HTTP 2xx
					println("Received Error: "+response.getReasonLine(),ERROR);
					merchantCommunicationResponseInfo.setMerchantResponseCode(-3109);
					merchantCommunicationResponseInfo.setMerchantCodeDescription("MERCHANT_INVALID_RESPONSE");
					merchantCommunicationResponseInfo.setITZResponseCode(-3006);
				}else if(statusCode>=300){//HTTP 3xx and above
					println("Received Error: "+response.getReasonLine(),ERROR);
					merchantCommunicationResponseInfo.setITZResponseCode(-3100);
				}
			}else{
				println("Received Error while parsing merchant url "+merchantSiteURL,ERROR);
				merchantCommunicationResponseInfo.setITZResponseCode(-3009);
			}
		}catch(MalformedURLException e){
			println("Received Exception: "+e,ERROR);//MalformedURLException
			merchantCommunicationResponseInfo.setITZResponseCode(-3009);
		}catch(UnknownHostException e){
			println("Received Exception: "+e,ERROR);//UnknownHostException
			merchantCommunicationResponseInfo.setITZResponseCode(-3009);
		}catch(ProtocolNotSuppException pe){
			println("Received Exception: "+pe,ERROR);//ProtocolNotSuppException
			merchantCommunicationResponseInfo.setITZResponseCode(-3009);
		}catch(IOException ie){
			println("Received Exception: "+ie,ERROR);//IOException
			merchantCommunicationResponseInfo.setITZResponseCode(-3100);
		}catch(Exception e){
			println("Received Exception: "+e,ERROR);//MISC exception
			merchantCommunicationResponseInfo.setITZResponseCode(-3100);
		}	

		return merchantCommunicationResponseInfo;
	}
	
	/**
	 * Gives back each relation row of the transaction in status P or C and marks it timed out;
	 * rows in other statuses only count as done. Returns the number given back and marked, e.g. P,
	 * R and C all succeeding give 2. The first failed reversal or update stops the loop.
	 */
	public int timeOutAccountTransaction(String transactionID){
		int rollbackedAccountNumbersCount = 0;
		int totalRollbackedAccountNumbersCount = 0;
		Collection accountNumbersCollection = getAccountTransactionRelationHelper().getAccountNumberByTransactionID(transactionID);
		int totalAccountNumbers = accountNumbersCollection.size();
		
		if(accountNumbersCollection!=null && !accountNumbersCollection.isEmpty()){
			for(Iterator i = accountNumbersCollection.iterator();i.hasNext();){
				AccountTransactionRelationInfo accountTransactionRelationInfo = (AccountTransactionRelationInfo)i.next();
				String accountTransactionID = accountTransactionRelationInfo.getAccountTransactionID();
				String accountNumber = accountTransactionRelationInfo.getAccountNumber();
				String confirmID = accountTransactionRelationInfo.getConfirmationID();
				char status = accountTransactionRelationInfo.getStatus();
				if(status=='P' || status=='C'){
					println("Before account transaction for Account"+accountNumber+" confirmID: "+confirmID+" rollback in CVMS ",DEBUG);
					PaymentGatewayResponseInfo response = revertTransaction(accountTransactionRelationInfo);
					println("After account transaction for Account"+accountNumber+" confirmID: "+confirmID+" rollback in CVMS ",DEBUG);
					if(response!=null){
						if(response.getResponseCode()>=0){
							println("Account transaction for Account: "+accountNumber+" confirmID: "+confirmID+" rollback in CVMS ",LOG);
							if(getAccountTransactionRelationHelper().updateTimeoutStatus(accountTransactionID)>0){
								println("Account transaction for Account"+accountNumber+" confirmID: "+confirmID+" rollback in ITZ PaymentGateway ",DEBUG);
								rollbackedAccountNumbersCount++;
								totalRollbackedAccountNumbersCount++;
							}else{
								println("Error while updating timeout status of AccountTransactionID: "+accountTransactionID+" TransactionID: "+transactionID+"AccountNumber: "+accountNumber,ERROR);
								break;
							}
						}else{
							println("Error while reverting TransactionID: "+transactionID+"AccountNumber: "+accountNumber+"ConfirmID: "+confirmID+" Status: "+status,ERROR);
							break;
						}
					}else{
						println("Error while reverting account transaction for account number: "+accountNumber);
						break;
					}
				}else{
					println("Account Number: "+accountNumber+" status: "+status,INFO);
					totalRollbackedAccountNumbersCount++;
				}
			}
			if(totalAccountNumbers!=totalRollbackedAccountNumbersCount){
				println("All pending/confirmed account numbers for transactionid "+transactionID+" are not reverted ",ERROR);
			}
		}else{
			println("No Accounts for transaction "+transactionID+" to rollback ",INFO);
		}
		return rollbackedAccountNumbersCount;
	}
		
	/**
	 * The merchant's timeout text must parse to a positive number, or nothing is done and 0 is
	 * returned. For each stale transaction ID, rows awaiting rollback are given back first, then
	 * the merchant gets a cancel and the detail row is marked timed out. The result adds accounts
	 * given back and transactions timed out, e.g. one order with two accounts and one with none,
	 * both updated, give 2+1+1 = 4.
	 */
	public int timeOutTransaction(PaymentGatewayMerchantInfo paymentGatewayMerchantInfo){
		int rollbackSuccessfullTransaction = 0;
		
		String merchantID = paymentGatewayMerchantInfo.getMerchantID();
		String merchantName = paymentGatewayMerchantInfo.getCompanyName();
		String merchantSiteURL = paymentGatewayMerchantInfo.getURL1();
		int merchantTimeout = 0;
		
		try{
			merchantTimeout = Integer.parseInt(paymentGatewayMerchantInfo.getTimeout());
		}catch(Exception e1){
			println("Exception while parsing merchant "+merchantName+" timeout value"+e1.getMessage(),ERROR);
		}
		
		if(merchantTimeout>0){
			// The result is a collection of collections of transaction ID strings, walked in two
			// levels below.
			Collection rollbackTransactionIDCollection = getTransactionDetailHelper().getRollbackTransactionIDByMerchant(merchantID,merchantTimeout);
			if(rollbackTransactionIDCollection!=null && !rollbackTransactionIDCollection.isEmpty()){
				int totalTransactionID = rollbackTransactionIDCollection.size();
				println("Total Rollback TransactionID for merchant "+merchantID+" with timeout "+merchantTimeout+" : "+totalTransactionID,INFO);
				for(Iterator i = rollbackTransactionIDCollection.iterator();i.hasNext();){
					Collection transactionIDCollection = (Collection)i.next();
					if(transactionIDCollection!=null && !transactionIDCollection.isEmpty()){
						int rollbackedAccountNumbersCount = 0;
						for(Iterator anotherInnerCollectionIterator = transactionIDCollection.iterator();anotherInnerCollectionIterator.hasNext();){
							String transactionID = (String)anotherInnerCollectionIterator.next();
							println("Processing TransactionID: "+transactionID,INFO);
							if(getAccountTransactionRelationHelper().isRollbackTransactionAccountExist(transactionID)){
								rollbackedAccountNumbersCount = timeOutAccountTransaction(transactionID);
								if(rollbackedAccountNumbersCount>=0){
									rollbackSuccessfullTransaction += rollbackedAccountNumbersCount;
									// The merchant receives the transaction ID in the orderid
									// field, not the merchant's own order ID.
									int timeoutStatus=updateTransactionTimeout(merchantSiteURL,transactionID);
									if(timeoutStatus>0){
										rollbackSuccessfullTransaction++;
									}else{
										println("Transaction timeout update returns "+timeoutStatus,ERROR);
									}
								}else{
									println("Error while reverting account transaction for transactionid: "+transactionID+" Merchant: "+merchantName,INFO);
								}
							}else{
								println("There is no account numbers for transactionid "+transactionID+" to rollback ");
								int timeoutStatus=updateTransactionTimeout(merchantSiteURL,transactionID);
								if(timeoutStatus>0){
									rollbackSuccessfullTransaction++;
								}else{
									println("Transaction timeout update returns "+timeoutStatus,ERROR);
								}
							}
						}
					}
				}
			}else{
				println("No rollback transaction/s for merchant: "+merchantID+" with timeout: "+merchantTimeout+" minutes ");
			}
		}else{
			println(" skipping merchant "+merchantID+" for rollback transaction ",INFO);
			println(" Timeout value should be greater than zero for merchant "+merchantID,INFO);
		}
		return rollbackSuccessfullTransaction;
	}
	
	private int updateTransactionDetailCount(String orderID,String merchantTypeKey,int orderAmount){
		return getTransactionDetailHelper().updateTransactionDetailCount(orderID, merchantTypeKey ,orderAmount);
	}
	
	/**
	 * cancelOrder passes "R" as the status together with its description.
	 */
	private int updateTransactionDetailStatus(String orderID,String transactionStatus,String description,String merchantTypeKey){
		return getTransactionDetailHelper().getUpdateTransactionStatusToCancel(orderID, transactionStatus, description, merchantTypeKey);
	}
	
	/**
	 * Sends a cancel with an empty description; only when the merchant's ITZ code is non-negative
	 * is the detail row set to timeout. Returns the update count when it is positive, otherwise
	 * the merchant's code as it was, so a failed update after a 0 answer returns 0 and
	 * timeOutTransaction does not count it.
	 */
	private int updateTransactionTimeout(String merchantSiteURL,String transactionID){
		MerchantCommunicationResponseInfo merchantCommunicationResponseInfo = sendRequestToMerchantSite(merchantSiteURL, transactionID, "cancel",2,"",null);
		int responseCode  = merchantCommunicationResponseInfo.getITZResponseCode();
		if(responseCode>=0){
			int timeoutStatus = getTransactionDetailHelper().updateTransactionTimeoutStatus(transactionID);
			if(timeoutStatus<=0){
				println("Error while updating timeout status of transactionid "+transactionID,ERROR);
			}else{
				responseCode = timeoutStatus;
				println("TransactionID "+transactionID+" status changed to timeout ",INFO);
			}
		}else{
			println(" TransactionID: "+transactionID+" status cannot be timeout ",ERROR);
			println("Merchantsite "+merchantSiteURL+" gives error response ",ERROR);
		}
		return responseCode;
	}
	
	/**
	 * Builds a debit request with the merchant's first type key, or an empty key when the merchant
	 * has none; no suspense amount is set on it.
	 */
	private TransactionRequestInfo makeTransactionRequestInfoObject(String accountNumber,String transactionID,String merchantID,int orderAmount){
		String merchantTypeKey = "";
		Collection merchantTypeCollection = new PaymentGatewayMerchantTypeHelper(getServerContext()).getMerchantTypeKeyForMerchant(merchantID);
		if(merchantTypeCollection!=null && merchantTypeCollection.size()>0){
			merchantTypeKey = ((PaymentGatewayMerchantTypeInfo)merchantTypeCollection.iterator().next()).getMerchatnTypeKey();
		}
		TransactionRequestInfo transactionRequestInfo = new TransactionRequestInfo();
		transactionRequestInfo.setAccountNumber(accountNumber);
		transactionRequestInfo.setReferenceTransactionID(transactionID);
		transactionRequestInfo.setMerchantType(merchantTypeKey);
		transactionRequestInfo.setTransactionAmount(orderAmount);
		transactionRequestInfo.setTransactionType(TransactionBLHelper.TRANSACTION_DEBIT);//Debit
		transactionRequestInfo.setAccountNumber(accountNumber);
		return transactionRequestInfo;
	}
	
	/**
	 * Joins the merchant's type keys into a quoted list, e.g. keys A and B give 'A','B', and
	 * passes it with the first key to the detail helper's query.
	 */
	public Collection getModifiableOrderForMerchant(String merchantID,String merchantTypeKey){
		Collection merchantTypeCollection = getMerchantTypeKeyForMerchant(merchantID,getServerContext());
		println("Merchant Type Key: "+merchantTypeCollection,DEBUG);
		Vector merchantTypeKeyVector = new Vector(merchantTypeCollection);
		String merchantTypeKeyStr = null;
		String tempMerchantTypeKey = null;
		if(merchantTypeKeyVector!=null && !merchantTypeKeyVector.isEmpty()){
			Enumeration e1 = merchantTypeKeyVector.elements();
			tempMerchantTypeKey = e1.nextElement().toString();
			merchantTypeKeyStr = "'"+tempMerchantTypeKey;
			while(e1.hasMoreElements()){
				merchantTypeKeyStr = merchantTypeKeyStr+"','"+e1.nextElement().toString();
			}
		}
		merchantTypeKeyStr=merchantTypeKeyStr+"'";		
		return getTransactionDetailHelper().getMerchant(merchantTypeKeyStr,"dummy",tempMerchantTypeKey);
	}

	/**
	 * Runs a CVMS transaction of type 4 for each entry, all through the "R" transaction proxy at
	 * slot 0, and then confirms each one. The order must already have a detail row, else -3514.
	 * The result is 0 only when every entry is debited and confirmed; any other path ends with
	 * -3004.
	 */
	public PaymentGatewayResponseInfo applySecondaryTradeRule(String orderID, String merchantTypeKey,double totalAmount,Collection accountsInfo) throws Exception{
		PaymentGatewayResponseInfo response = new PaymentGatewayResponseInfo();			
		int responseCode = -3004;	//-3004 : Unknown Error
		String responseDescription = "ITZ_INTERNAL_ERROR";
		response.setResponseCode(responseCode);
		response.setDescription(responseDescription);
		
		Date requestDate = getServerContext().getDBDateTime();
		
		String requestLogComment = null;
		
		//Check if OrderID or Total Amount or Accounts Collection sent by Merchant is invalid
		if(orderID==null || merchantTypeKey==null || totalAmount<=0 || accountsInfo==null || accountsInfo.size()<=0){
			println("Error while processing the secondary trade rule transaction with transactionid : "+orderID);
		}else if(checkOrderExist(orderID, merchantTypeKey)) {			
			int successCount = 0;
			boolean transactionStatus = false;
			// The transaction ID of the first detail row is the CVMS reference for each request.
			String transactionID = ((TransactionDetailInfo)getTransactionDetailHelper().getTransactionDetail(orderID,merchantTypeKey).iterator().next()).getTransactionID();
			Vector accountTransRelation = new Vector();
			Vector cvmsProxyResponseLog = new Vector();
			TransactionConfirmationInfo transactionConfirmationInfo = null;
			try{
				Iterator i = accountsInfo.iterator();
				
				beginTransaction();
				
				while(i.hasNext()){
					AccountTransactionRelationInfo accountTransaction = (AccountTransactionRelationInfo)i.next();
					TransactionRequestInfo transactionRequestInfo = new TransactionRequestInfo();
					transactionRequestInfo.setAccountNumber(accountTransaction.getAccountNumber());
					// Entries are relation rows whose amount is already the value to send, as
					// modifyOrder sets it; the cast drops any fraction.
					transactionRequestInfo.setTransactionAmount((int) accountTransaction.getAmount());
					
					//If Amount is 0, no need to apply Secondary Trade Rule.
					if((int) accountTransaction.getAmount()<=0){
						println("Skipping for order amount of "+accountTransaction.getAmount()+" for account number "+accountTransaction.getAccountNumber());
						continue;
					}
					
					transactionRequestInfo.setReferenceTransactionID(transactionID);
					transactionRequestInfo.setSuspenseAmount(SUSPENSE_AMOUNT);
					transactionRequestInfo.setMerchantType(merchantTypeKey);
					transactionRequestInfo.setTransactionType(4);

					requestDate = getServerContext().getDBDateTime();
					requestLogComment = "Request for dotransaction in CVMS for account number: "+accountTransaction.getAccountNumber();

					transactionConfirmationInfo = getCVMSProxyForTransaction(0,"R").doTransaction(transactionRequestInfo);							
					if(transactionConfirmationInfo == null){//If no response from CVMS
						cvmsProxyResponseLog.add(getPaymentGatewayCVMSRequestLogResponseLogInfo(accountTransaction.getAccountNumber(), null, transactionID, requestDate, requestLogComment, 4, ConstantDate.DB_DATE, 
										("Error while dotransaction in CVMS for account number : "+accountTransaction.getAccountNumber()),-100));

						println("Error while dotransaction in CVMS for account number : "+accountTransaction.getAccountNumber(),ERROR);
						break;
					}else if(transactionConfirmationInfo.getResponseCode() != 0){
						cvmsProxyResponseLog.add(getPaymentGatewayCVMSRequestLogResponseLogInfo(accountTransaction.getAccountNumber(), null, transactionID, requestDate, requestLogComment, 4, ConstantDate.DB_DATE, 
										("CVMS Returned error code "+transactionConfirmationInfo.getResponseCode()+" during dotransaction for account number : "+accountTransaction.getAccountNumber()),
										transactionConfirmationInfo.getResponseCode()));

						println("CVMS Returned error code "+transactionConfirmationInfo.getResponseCode()+" during dotransaction for account number : "+accountTransaction.getAccountNumber(),ERROR);
						break;
					}
					else{
						cvmsProxyResponseLog.add(getPaymentGatewayCVMSRequestLogResponseLogInfo(accountTransaction.getAccountNumber(), null, transactionID, requestDate, requestLogComment, 4, ConstantDate.DB_DATE, 
		                 ("Do transaction in CVMS done successfully for account number: "+accountTransaction.getAccountNumber()),transactionConfirmationInfo.getResponseCode()));
						
						AccountTransactionRelationInfo accountTransactionRelationInfo = new AccountTransactionRelationInfo();
			
						accountTransactionRelationInfo.setAccountNumber(accountTransaction.getAccountNumber());
						accountTransactionRelationInfo.setAmount(accountTransaction.getAmount());
						println("Order amount: "+accountTransactionRelationInfo.getAmount(),DEBUG);
						accountTransactionRelationInfo.setMerchantTypeKey(merchantTypeKey);
						accountTransactionRelationInfo.setProcessDate(ConstantDate.DB_DATE);
						accountTransactionRelationInfo.setStatus('P');
						accountTransactionRelationInfo.setTransactionID(transactionID);
			
						accountTransactionRelationInfo.setConfirmationID(transactionConfirmationInfo.getTransactionConfirmationID());
						
						//No entry is inserted into the account transaction relation table here.
						successCount++;
						accountTransRelation.add(accountTransactionRelationInfo);
					}
				}

				// Every entry must succeed for the confirm phase to run; as in confirmOrder, the
				// gathered log rows are inserted after endTransaction.
				if(successCount==accountsInfo.size())
					transactionStatus = true;
			}
			catch(Exception e){
				println("Error while inserting into transaction detail in ITZ"+e,ERROR);
			}finally{
				endTransaction(transactionStatus);
				new PaymentGatewayCVMSRequestLogResponseLogHelper(getServerContext()).insert(cvmsProxyResponseLog);
			}				

			successCount = 0;
			if(transactionStatus){
				Iterator accountTransRelationIterator = accountTransRelation.iterator();
				while(accountTransRelationIterator.hasNext()){
					AccountTransactionRelationInfo accountTransactionRelationInfo2 = (AccountTransactionRelationInfo)accountTransRelationIterator.next();
					
					transactionConfirmationInfo = new TransactionConfirmationInfo();
					transactionConfirmationInfo.setAccountNumber(accountTransactionRelationInfo2.getAccountNumber());
					transactionConfirmationInfo.setTransactionConfirmationID(accountTransactionRelationInfo2.getConfirmationID());
					
					requestDate = getServerContext().getDBDateTime();
					requestLogComment = "Request for confirmtransaction in CVMS for account number: "+accountTransactionRelationInfo2.getAccountNumber();
					
					TransactionResponseInfo transactionResponseInfo = getCVMSProxyForTransaction(0,"R").confirmTransaction(transactionConfirmationInfo);
					
					if(transactionResponseInfo==null){//If returns null, unable to contact cvms server
						addToPaymentGatewayCVMSRequestResponseLog(accountTransactionRelationInfo2.getAccountNumber(), null, transactionID, requestDate, requestLogComment, 5, ConstantDate.DB_DATE, 
								("Error while confirming the transaction in CVMS for account number: "+accountTransactionRelationInfo2.getAccountNumber()),-100);
						println("Error while confirming the secondary trade rule transaction in CVMS for account number: "+accountTransactionRelationInfo2.getAccountNumber(),ERROR);
						break;
					}else if(transactionResponseInfo.getResponseCode()!=0){
						addToPaymentGatewayCVMSRequestResponseLog(accountTransactionRelationInfo2.getAccountNumber(), null, transactionID, requestDate, requestLogComment, 5, ConstantDate.DB_DATE, 
								("CVMS Returned error code "+transactionResponseInfo.getResponseCode()+" during confirmtransaction for account number : "+accountTransactionRelationInfo2.getAccountNumber()),
								transactionResponseInfo.getResponseCode());
						println("CVMS Returned error code "+transactionResponseInfo.getResponseCode()+" during confirmtransaction for account number : "+accountTransactionRelationInfo2.getAccountNumber(),ERROR);
						break;
					}
					addToPaymentGatewayCVMSRequestResponseLog(accountTransactionRelationInfo2.getAccountNumber(), transactionResponseInfo.getCVMSTransactionID(), transactionID, requestDate, requestLogComment, 5, ConstantDate.DB_DATE, 
							("Account transaction is confirmed in CVMS for account number: "+accountTransactionRelationInfo2.getAccountNumber()),transactionResponseInfo.getResponseCode());
					
					successCount++;
				}
				// Confirmation must succeed for every entry; the first failure stops the loop and
				// the code stays -3004.
				if(successCount==accountsInfo.size()){
					responseCode = 0;					
				}else{
					println("Error while doing secondary trade rule transactions in CVMS",ERROR);
				}							
			}else{
				println("Error while applying secondary trade rule to transaction. No need to proceed further.",ERROR);
			}
		}else{//Transaction does not exist.
			responseCode = -3514;
			responseDescription = "ITZ_TRANSACTION_DOES_NOT_EXIST";
			println("Transaction does not exist with transaction id: "+orderID+" for given merchanttypekey: "+merchantTypeKey,ERROR);
		}  
		response.setResponseCode(responseCode);
		response.setDescription(responseDescription);
		return response;
	}

	public int getMerchantSpecificTransaction(String accountNo,HttpServletRequest request, String orderID, String merchantTypeKey, HttpSession session){
		return getTransactionDetailHelper().getMerchantSpecificTransactionDetail(accountNo, request, orderID, merchantTypeKey, session);
	}

	/**
	 * Inserts a new merchant order row with the upload session in info1 and the file name in info2
	 * when one is given, and returns the generated order ID, or an empty string if the insert
	 * fails or returns no row.
	 */
	public String getNewOrderID(String merchantTypeKey,String uploadSession, String storeFileName){
		String returnval = "";
		MerchantOrderInfo mInfo = new MerchantOrderInfo();
		mInfo.setMerchantTypeKey(merchantTypeKey);
		mInfo.setInfo1(uploadSession);
		if(storeFileName!=null)
			mInfo.setInfo2(storeFileName);
		if(moinfohelper==null)
			this.moinfohelper = new MerchantOrderInfoHelper(getServerContext());
		ResultObject obj = moinfohelper.insert(mInfo);
		if(obj!=null && !obj.isError()){
			mInfo = (MerchantOrderInfo)obj.getObject();
			if(mInfo!=null)
				returnval = mInfo.getOrderID();
		}
		return returnval;
	}
	
	public String getLastOrderID(String merchantTypeKey,String accountNumber){
		return getTransactionDetailHelper().getLastOrderID(merchantTypeKey,accountNumber);
	}
}
