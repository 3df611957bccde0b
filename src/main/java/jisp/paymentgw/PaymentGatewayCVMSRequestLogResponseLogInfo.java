/*
 * Mutable record pairing one outgoing request with its response: each side has a date, a numeric
 * type ID and a comment, alongside an account number, a reference ID and a transaction ID. In the
 * tests shown, PaymentGatewayCVMSRequestLogResponseLogHelper inserts these into
 * tblshopcartcvmsreqlogreslog, and a revert that gets no answer leaves -100 in that table's
 * responsetypeid column. Getters and setters here only store and return values.
 */
package jisp.paymentgw;

import java.util.Date;

public class PaymentGatewayCVMSRequestLogResponseLogInfo {
	private String accountNumber;
	/**
	 * Under the JavaBeans naming rule, the accessors getCVMSTransactionID and setCVMSTransactionID
	 * expose a property named CVMSTransactionID, not cVMSTransactionID; the same holds for
	 * PKNumber and PKSource.
	 */
	private String cVMSTransactionID;
	private double pKNumber;
	private String pKSource;
	private String refTransactionID;
	private Date requestDate;
	private String requestLogComment;
	/**
	 * Type IDs are doubles, so a code of -100 is held as -100.0; unset, they read 0.0.
	 */
	private double requestTypeID;
	private Date responseDate;
	private String responseLogComment;
	private double responseTypeID;
	/**
	 * A String identifier of its own, distinct from refTransactionID and cVMSTransactionID.
	 */
	private String shopCartCVMSReqlogReslogID;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getCVMSTransactionID() {
		return cVMSTransactionID;
	}

	public void setCVMSTransactionID(String cVMSTransactionID) {
		this.cVMSTransactionID = cVMSTransactionID;
	}

	public double getPKNumber() {
		return pKNumber;
	}

	public void setPKNumber(double pKNumber) {
		this.pKNumber = pKNumber;
	}

	public String getPKSource() {
		return pKSource;
	}

	public void setPKSource(String pKSource) {
		this.pKSource = pKSource;
	}

	public String getRefTransactionID() {
		return refTransactionID;
	}

	public void setRefTransactionID(String refTransactionID) {
		this.refTransactionID = refTransactionID;
	}

	public Date getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	public String getRequestLogComment() {
		return requestLogComment;
	}

	public void setRequestLogComment(String requestLogComment) {
		this.requestLogComment = requestLogComment;
	}

	public double getRequestTypeID() {
		return requestTypeID;
	}

	public void setRequestTypeID(double requestTypeID) {
		this.requestTypeID = requestTypeID;
	}

	public Date getResponseDate() {
		return responseDate;
	}

	public void setResponseDate(Date responseDate) {
		this.responseDate = responseDate;
	}

	public String getResponseLogComment() {
		return responseLogComment;
	}

	public void setResponseLogComment(String responseLogComment) {
		this.responseLogComment = responseLogComment;
	}

	public double getResponseTypeID() {
		return responseTypeID;
	}

	public void setResponseTypeID(double responseTypeID) {
		this.responseTypeID = responseTypeID;
	}

	public String getShopCartCVMSReqlogReslogID() {
		return shopCartCVMSReqlogReslogID;
	}

	public void setShopCartCVMSReqlogReslogID(String shopCartCVMSReqlogReslogID) {
		this.shopCartCVMSReqlogReslogID = shopCartCVMSReqlogReslogID;
	}
}
