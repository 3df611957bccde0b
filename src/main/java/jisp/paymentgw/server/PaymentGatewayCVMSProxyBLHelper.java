/*
 * Makes single calls to the CVMS service over a given session ID and stub, with no login or retry
 * of its own. The forwarding methods skip the call and return null when the session ID or request
 * is null, and they let service exceptions reach the caller. revertTransaction instead catches
 * failures and turns them into a response code. It also writes one request/response log row per
 * call through a log helper that is created on first use.
 */
package jisp.paymentgw.server;

import eleclipse.util.db.AbstractBaseHelper;

import java.util.Date;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPBLHelper;
import jisp.cvms.webservice.AccountStatusRequestInfo;
import jisp.cvms.webservice.AuthenticationRequestInfo;
import jisp.cvms.webservice.CashVoucherResponseInfo;
import jisp.cvms.webservice.ICVMSService;
import jisp.cvms.webservice.SessionInfo;
import jisp.cvms.webservice.TransactionConfirmationInfo;
import jisp.cvms.webservice.TransactionRequestInfo;
import jisp.cvms.webservice.TransactionResponseInfo;
import jisp.paymentgw.PaymentGatewayCVMSRequestLogResponseLogInfo;
import jisp.paymentgw.PaymentGatewayResponseInfo;

public class PaymentGatewayCVMSProxyBLHelper extends JISPBLHelper {
	
	private SessionInfo m_SessionInfo = null;
	private ICVMSService m_service = null;
	/**
	 * Created on first use by getPaymentGatewayCVMSRequestLogResponseLog and reused for the rest
	 * of this object's life.
	 */
	private PaymentGatewayCVMSRequestLogResponseLogHelper m_ShoppingCartCVMSLog = null;
	
	public PaymentGatewayCVMSProxyBLHelper (IServerContext serverContext, ICVMSService service) {
		super(serverContext);
		this.m_service = service;
	}
	
	/**
	 * Copies every argument into one log info object and inserts it as a single row; the type IDs
	 * are stored exactly as passed.
	 */
	private void addToPaymentGatewayCVMSRequestResponseLog(String accountNumber, String CVMSTransactionID, String refTransactionID, Date requestDate, String requestLogComment, int requestTypeID, Date responseDate, String responseLogComment, int responseTypeID) {
		PaymentGatewayCVMSRequestLogResponseLogHelper shoppingCartCVMSRequestResponseLogHelper = getPaymentGatewayCVMSRequestLogResponseLog();
		PaymentGatewayCVMSRequestLogResponseLogInfo logRequestResponseInfo = new PaymentGatewayCVMSRequestLogResponseLogInfo();
		logRequestResponseInfo.setAccountNumber(accountNumber);
		logRequestResponseInfo.setCVMSTransactionID(CVMSTransactionID);
		logRequestResponseInfo.setRefTransactionID(refTransactionID);
		logRequestResponseInfo.setRequestDate(requestDate);
		logRequestResponseInfo.setRequestLogComment(requestLogComment);
		logRequestResponseInfo.setRequestTypeID(requestTypeID);
		logRequestResponseInfo.setResponseDate(responseDate);
		logRequestResponseInfo.setResponseLogComment(responseLogComment);
		logRequestResponseInfo.setResponseTypeID(responseTypeID);
		shoppingCartCVMSRequestResponseLogHelper.insert(logRequestResponseInfo);
	}
	
	public CashVoucherResponseInfo authenticateAndGetStatus(String sessionID,
			AuthenticationRequestInfo requestInfo) throws Exception {
		CashVoucherResponseInfo result = null;
	    // Both arguments must be non-null, or the service is not called and null is returned; the
	    // other forwarding methods follow the same rule.
	    if ((sessionID != null) && (requestInfo != null)) {
	    	result = getCVMSService().authenticateAndGetAccountStatus(sessionID, requestInfo);
	    }
	    return result;
	} 
	  
	public TransactionResponseInfo confirmTransaction(String sessionID, TransactionConfirmationInfo confirmationInfo) throws Exception {
		TransactionResponseInfo result = null;
	    
	    if ((sessionID != null) && (confirmationInfo!= null)) {
	      result = getCVMSService().confirmTransaction(sessionID, confirmationInfo);
	    }

	    return result;
	}
	
	public TransactionConfirmationInfo doTransaction(String sessionID, TransactionRequestInfo requestInfo) throws Exception{
		        System.out.println("##################### DOTRANSACTION in PROXYBLHELPER");
				    TransactionConfirmationInfo result = null;
					if ((sessionID != null) && (requestInfo != null)) {
			        result = getCVMSService().doTransaction(sessionID, requestInfo);}
				    return result;
	}
	
	private String getAuditString(TransactionConfirmationInfo confirmationInfo) {
		String retVal = null;
		if (confirmationInfo != null){
			// For example, account 123 with confirmation ID X gives "Transaction Confirmation for
			// AcctNo 123 with Confirmation ID X".
			retVal = "Transaction Confirmation for AcctNo "+confirmationInfo.getAccountNumber()+" with Confirmation ID "+confirmationInfo.getTransactionConfirmationID();
		} else {
			retVal = "Transaction Confirmation Request NULL.";
		}
		return retVal;
	}
	
	private ICVMSService getCVMSService() {
		return this.m_service;
	}
	
	private PaymentGatewayCVMSRequestLogResponseLogHelper getPaymentGatewayCVMSRequestLogResponseLog() {
		if (m_ShoppingCartCVMSLog == null) {
			m_ShoppingCartCVMSLog = new PaymentGatewayCVMSRequestLogResponseLogHelper(getServerContext());
		}
		return m_ShoppingCartCVMSLog;
	}
	
	public PaymentGatewayResponseInfo revertTransaction(String sessionID, TransactionConfirmationInfo confirmationInfo) {
		// This object is never null. It carries CVMS's response code, -100 when CVMS answers
		// nothing, or -1 when the service call throws.
		PaymentGatewayResponseInfo responseInfo = new PaymentGatewayResponseInfo();
	    String revertString = null;
	    Date requestDate = null;
	    // The request time is read from the database clock before the call and the response time
	    // after it, so the log row brackets the service round trip.
	    requestDate = getServerContext().getDBDateTime();
	    // Starts as an empty object so the log row in finally still has a transaction ID to read
	    // when the service call throws; the row takes its code from responseInfo.
	    TransactionResponseInfo transactionResponseInfo = new TransactionResponseInfo();
	    // A null confirmation skips both the service call and the log row, returning the response
	    // object with its default code.
	    if (confirmationInfo != null) {
	        
	        try {
	          revertString = getAuditString(confirmationInfo);
	          transactionResponseInfo  = getCVMSService().revertTransaction(sessionID, confirmationInfo);
	          if (transactionResponseInfo == null) {
	            responseInfo.setResponseCode(-100);
	            println(new StringBuffer().append("Error -100 (CVMS-TransactionResponseInfo is NULL) while revert transaction for confirmation ID ").append(confirmationInfo.getTransactionConfirmationID()).append(" in SessionID ").append(sessionID).toString(), AbstractBaseHelper.ERROR);
	            // Replaced with an empty object so the log row below reads a transaction ID from
	            // an object rather than from null.
	            transactionResponseInfo = new TransactionResponseInfo();
	          } else responseInfo.setResponseCode(transactionResponseInfo.getResponseCode());
	        } catch (Exception e) {
	          // -1 marks any exception from the service call. The audit string was built before
	          // the call, so the log row still carries it.
	          responseInfo.setResponseCode(-1);
	          println(new StringBuffer().append("Error -1 while revert transaction for confirmation ID ").append(confirmationInfo.getTransactionConfirmationID()).append(" in SessionID ").append(sessionID).toString(), AbstractBaseHelper.ERROR);
	          printStackTrace(e, AbstractBaseHelper.ERROR);
	        } finally {
	          Date responseDate = getServerContext().getDBDateTime();
	          // responseInfo is assigned before the try, so this branch is the one taken: the row
	          // records request type 2, the audit string and the final response code.
	          if (responseInfo != null) {
	              addToPaymentGatewayCVMSRequestResponseLog(confirmationInfo.getAccountNumber(), transactionResponseInfo.getCVMSTransactionID(), null, requestDate, revertString, 2, responseDate, null, responseInfo.getResponseCode());
	            } else {
	            	addToPaymentGatewayCVMSRequestResponseLog(confirmationInfo.getAccountNumber(), transactionResponseInfo.getCVMSTransactionID(), null, requestDate, null, 2, responseDate, null, transactionResponseInfo.getResponseCode());
	            }
	        }
	    } 
	    return responseInfo;
	}
	
	public CashVoucherResponseInfo getAccountStatus(String cvmsSessionId, AccountStatusRequestInfo requestInfo) throws Exception{
		System.out.println("##################### GETACCOUNT STYATUS INPaymentGatewayCVMSProxyBLHelper");
		CashVoucherResponseInfo responseInfo = null;
		    // The service is called only when both the session ID and the request are non-null;
		    // otherwise null is returned.
		    if ((cvmsSessionId != null) && (requestInfo != null)) {
		    	responseInfo = getCVMSService().getAccountStatus(cvmsSessionId, requestInfo);
		    }
		    
		    return responseInfo;
	}
	
}
