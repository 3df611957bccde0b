/*
 * Mutable record of one request tied to a merchant ID and terminal ID, holding its ID, type, date
 * and an int response code, each passed through its getter and setter unchanged.
 */
package jisp.paymentgw;

import java.util.Date;

public class POSMerchantRequestInfo {
	private String merchantID;
	private Date requestDate;
	private String requestID;
	private String requestType;
	/**
	 * An int here, whereas MerchantSiteInfo keeps its response code as a double; it reads 0 until
	 * set.
	 */
	private int responseCode;
	private String terminalID;

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public Date getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getTerminalID() {
		return terminalID;
	}

	public void setTerminalID(String terminalID) {
		this.terminalID = terminalID;
	}
}
