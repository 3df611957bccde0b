/*
 * Wraps calls to the CVMS web service with session handling and retries. Each public call resets
 * retryCount and gets a session ID through getCVMSSessionID, which logs in with the first CVMS
 * client record from the database when no ID is cached. It then hands the call to a new
 * PaymentGatewayCVMSProxyBLHelper built around the cached SOAP stub. A null response or a response
 * code of -2 clears the cached session ID so the next attempt logs in again, for at most three
 * attempts. The session fields, stub and retry counter are instance state shared by every call,
 * and only beginSession is synchronized.
 */
package jisp.paymentgw.server;

import eleclipse.util.db.AbstractBaseHelper;

import java.net.URL;
import java.util.Collection;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPBLHelper;
import jisp.cvms.webservice.AccountStatusRequestInfo;
import jisp.cvms.webservice.AuthenticationRequestInfo;
import jisp.cvms.webservice.CVMSServiceSoapBindingStub;
import jisp.cvms.webservice.CashVoucherResponseInfo;
import jisp.cvms.webservice.ICVMSService;
import jisp.cvms.webservice.ICVMSServiceServiceLocator;
import jisp.cvms.webservice.LoginResponseInfo;
import jisp.cvms.webservice.SessionInfo;
import jisp.cvms.webservice.TransactionConfirmationInfo;
import jisp.cvms.webservice.TransactionRequestInfo;
import jisp.cvms.webservice.TransactionResponseInfo;
import jisp.paymentgw.CVMSSystemClientInfo;
import jisp.paymentgw.PaymentGatewayResponseInfo;

import org.apache.axis.AxisFault;

public class PaymentGatewayCVMSProxy extends JISPBLHelper
{
	private SessionInfo       m_SessionInfo = null; 
	private ICVMSService      m_Service     = null;
	/**
	 * A null value means the next getCVMSSessionID call logs in again, and every retry path sets
	 * it to null to force that.
	 */
	private String            m_strSessionId   = null;
	/**
	 * Shared by all calling methods. Each resets it to 0 on entry and again on success.
	 */
	private int               retryCount      = 0;
	
	public PaymentGatewayCVMSProxy(IServerContext serverContext)
	{
		super(serverContext);
	}
	
	/**
	 * A null session ID still uses up an attempt, so if login keeps failing the loop ends and null
	 * is returned. Exceptions from the service call are not caught and end the loop at once. After
	 * three -2 answers, the last such response is returned.
	 */
	public CashVoucherResponseInfo authenticateAndGetStatus(AuthenticationRequestInfo requestInfo) throws Exception{
		CashVoucherResponseInfo responseInfo = null;
		retryCount = 0;
		while (isRetry() ) {
	        String sessionID = getCVMSSessionID();
	        if (sessionID == null) {
	          continue;
	        }
	        responseInfo = 
	        	getPaymentGatewayCVMSBLHelper().authenticateAndGetStatus(sessionID, requestInfo);
	        	// -2 is the code this class treats as an invalid session.
	        	if ((responseInfo != null) && 
	        			(responseInfo.getResponseCode() != -2)) {
	        		retryCount = 0;
	        		break;
	        	}
	        	// Reached on a null response or -2. Dropping the session makes the next attempt
	        	// log in afresh.
	        	m_strSessionId = null;
	      }
	      return responseInfo;
	}
	
	/**
	 * Same retry pattern as authenticateAndGetStatus, delegating to the helper's getAccountStatus.
	 */
	public CashVoucherResponseInfo getAccountStatus(AccountStatusRequestInfo requestInfo) throws Exception{
		CashVoucherResponseInfo responseInfo = null;
		retryCount = 0;
		while (isRetry() ) {
	        String sessionID = getCVMSSessionID();
	        if (sessionID == null) {
	          continue;
	        }
	        responseInfo = 
	        	getPaymentGatewayCVMSBLHelper().getAccountStatus(sessionID, requestInfo);
	        	if ((responseInfo != null) && 
	        			(responseInfo.getResponseCode() != -2)) {
	        		retryCount = 0;
	        		break;
	        	}
	        	m_strSessionId = null;
	      }
	      return responseInfo;
	}
	
	/**
	 * Logs in only when no session info is held, which is why getCVMSSessionID clears
	 * m_SessionInfo before calling it. Codes -2 and -101 clear both the session info and the ID,
	 * so null is returned. Any exception is logged and the held session info is returned as it
	 * stands.
	 */
	public synchronized SessionInfo beginSession(String loginName, String password) {
		    LoginResponseInfo loginResponseInfo = null;
		    if (this.m_SessionInfo == null)
		    {
		      // If no stub could be built, service is null and the exception from calling it is
		      // caught and logged below.
		      ICVMSService service = getCVMSService();
		      try {
		    	  loginResponseInfo = service.beginSession(loginName, password);
		    	  if (loginResponseInfo != null){
		    		  this.m_SessionInfo = loginResponseInfo.getSessionInfo();
		    		  int responsecode = loginResponseInfo.getResponseCode();
		    		  if ( responsecode==-2 ){
		    			    println("[connectToCVMS] Invalid Session.", AbstractBaseHelper.DEBUG);
		    	        	m_strSessionId = null;
		    	        	this.m_SessionInfo = null;
		    	        }
		    		  else if ( responsecode==-101){
		    			    println("[connectToCVMS] Invalid Password.", AbstractBaseHelper.DEBUG);
		    	        	m_strSessionId = null;
		    	        	this.m_SessionInfo = null;
  		    	        }
		    		  else if (this.m_SessionInfo != null){
		    			  this.m_strSessionId = this.m_SessionInfo.getSessionID();
		    			  println("[connectToCVMS] Connected Successfully CVMS Server.", AbstractBaseHelper.DEBUG);
		    	  }
		    		  else{
		    			  println("[connectToCVMS] Fail to Connect to CVMS server, SessionInfo is NULL", AbstractBaseHelper.ERROR);
		    	  	        }
		    	  }else{
		  	        println("[connectToCVMS] Fail to Connect to CVMS server, LoginResponseInfo is NULL", AbstractBaseHelper.ERROR);
		  	      }
		        } catch (Exception e)
		        {
		        	println("[connectToCVMS] Fail to Connect to CVMS server, " + e, AbstractBaseHelper.ERROR);
		        }
		      }
		      return this.m_SessionInfo;
		  }
	/**
	 * Same retry pattern as authenticateAndGetStatus, delegating to the helper's
	 * confirmTransaction.
	 */
	public TransactionResponseInfo confirmTransaction(TransactionConfirmationInfo confirmationInfo) throws Exception{
		TransactionResponseInfo responseInfo = null;
		retryCount = 0;
		while (isRetry() ) {
	        String sessionID = getCVMSSessionID();
	        if (sessionID == null) {
	          continue;
	        }
	        responseInfo = 
	        	getPaymentGatewayCVMSBLHelper().confirmTransaction(sessionID, confirmationInfo);
	        	if ((responseInfo != null) && 
	        			(responseInfo.getResponseCode() != -2)) {
	        		retryCount = 0;
	        		break;
	        	}
	        	m_strSessionId = null;
	      }
	      return responseInfo;
	}
	
	/**
	 * Same retry pattern as authenticateAndGetStatus, delegating to the helper's doTransaction.
	 */
	public TransactionConfirmationInfo doTransaction(TransactionRequestInfo requestInfo) throws Exception{
		System.out.println("################## doTransaction CVMSPROXY");
		TransactionConfirmationInfo responseInfo = null;
		retryCount = 0;
		while (isRetry() ) {
	        String sessionID = getCVMSSessionID();
	        if (sessionID == null) {
	          continue;
	        }
	        responseInfo = 
	        			getPaymentGatewayCVMSBLHelper().doTransaction(sessionID, requestInfo);
	        	if ((responseInfo != null) && 
	        			(responseInfo.getResponseCode() != -2)) {
	        		retryCount = 0;
	        		break;
	        	}
	        	m_strSessionId = null;
	      }
	      return responseInfo;
	}
	
	private ICVMSService getCVMSService() {
		// Built once per proxy, so the service URL is read until it gives a service. Changing the
		// configuration later has no effect on an existing instance.
		if (this.m_Service == null) {
			this.m_Service = getServiceInstance(getCVMSURL());
	    }
		return this.m_Service;
	  }
	
	public String getCVMSSessionID() {
		// Reuses the cached ID when present. Otherwise it clears the session info so beginSession
		// really logs in, then caches the new ID. It returns null when no CVMS user exists or
		// login fails.
		if (this.m_strSessionId == null) {
	      this.m_SessionInfo = null;
	    CVMSSystemClientInfo cvmsInfo = getCVMSUser();
	      if (cvmsInfo != null) {
	        this.m_SessionInfo = beginSession(cvmsInfo.getLoginName(), cvmsInfo.getPassword());
	        if (this.m_SessionInfo != null) {
	        	this.m_strSessionId = this.m_SessionInfo.getSessionID();
	        }
	      }
	    }
	    return this.m_strSessionId;
	  }
	
	private String getCVMSURL() {
		    // The property name is the server's init property name plus ".CVMSServiceURL", and the
		    // second argument is the fallback used when that property is unset.
		    return getServerContext().getConfigurationContext().getStringResource(getServerContext().getInitServerPropertyName() + 
		      ".CVMSServiceURL", "asdfasdf");
	}
	protected CVMSSystemClientInfo getCVMSUser() {
		CVMSSystemClientHelper systemClientHelper = new CVMSSystemClientHelper(getServerContext());
		Collection col = systemClientHelper.getAllDataCollection();
		CVMSSystemClientInfo sysClientInfo = null;
		// Only the first record returned is used; which one that is depends on the order of
		// getAllDataCollection's results.
		if ((col != null) && (!col.isEmpty())) {
			sysClientInfo = (CVMSSystemClientInfo)col.iterator().next();
		} else {
			println("No CVMS User found in the database of PaymentGateway");
		}
		return sysClientInfo;
	}

	private PaymentGatewayCVMSProxyBLHelper getPaymentGatewayCVMSBLHelper() {
		// Builds a new helper on every call, holding the shared stub, so the helper's lazily
		// created log helper lasts only for that one call.
		return new PaymentGatewayCVMSProxyBLHelper(getServerContext(),getCVMSService());
	}
	
	private ICVMSService getServiceInstance(String uri) {
		System.out.println("######### devuser in getServiceInstance() string= "+uri);
		CVMSServiceSoapBindingStub stub = null;
		
		URL url = null;

		try {
			new ICVMSServiceServiceLocator();
			url = new URL(uri);
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("Please pass a valid URL.");
			return null;
		}
		// An AxisFault is swallowed and leaves stub null, so null is returned after the message
		// below.
		try {
			stub = new CVMSServiceSoapBindingStub(url, null);
		} catch (AxisFault af) {
		}
		
		if (stub == null) {
			System.out.println("CVMS Service Instance not available");
		}
		
		return stub;
	}
	
	
	// Allows up to three attempts per call; each call starts the counter at 0.
	private boolean isRetry() {
	    // retryCount counts attempts already begun: calls one to three return true and raise it to
	    // 1, 2, 3, and the fourth call returns false.
	    if(retryCount  >= 3) {
	    	return false;
	    }
	    retryCount++;
	    return true;
	  }

	/**
	 * Makes a single attempt. It returns null only when no session ID can be obtained; otherwise
	 * it returns the helper's response and clears the session ID on -2.
	 */
	private PaymentGatewayResponseInfo revertCVMSTransaction(TransactionConfirmationInfo confirmationInfo) {
		PaymentGatewayResponseInfo responseInfo = null;
	      String cvmsSessionID = getCVMSSessionID();
	      if (cvmsSessionID != null)
	      {
	    	  responseInfo = getPaymentGatewayCVMSBLHelper().revertTransaction(cvmsSessionID, confirmationInfo);
	    	  
	    	  System.out.println("############# in revertCVMSTransaction");
	        if (responseInfo.getResponseCode() == -2) {
	          this.m_strSessionId = null;
	        }
	      }
	      return responseInfo;
	}
	
	public PaymentGatewayResponseInfo revertTransaction(TransactionConfirmationInfo confirmationInfo) {
		PaymentGatewayResponseInfo responseInfo = null;
		retryCount = 0;
	      // Unlike the other calls, the session lookup happens inside revertCVMSTransaction, so a
	      // missing session gives a null response and another attempt. The helper's codes -1 and
	      // -100 are not -2, so they end the loop at once without retrying.
	      while (isRetry() ) {
	    	  responseInfo = revertCVMSTransaction(confirmationInfo);
	        if ((responseInfo != null) && 
	          (responseInfo.getResponseCode() != -2)) {
	          retryCount = 0;
	          break;
	        }
	        this.m_strSessionId = null;
	      }

	      return responseInfo;
	  }
	  
}
