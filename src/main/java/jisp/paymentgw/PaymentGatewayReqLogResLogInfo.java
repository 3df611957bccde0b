/*
 * Mutable record pairing a request with its response, keyed by a String log ID and tied to a
 * merchant type key and a reference transaction ID. It carries the same request and response
 * fields as PaymentGatewayCVMSRequestLogResponseLogInfo. In place of that bean's account number
 * and CVMS transaction ID, it has a merchant type key. Getters and setters only store and return
 * values.
 */
package jisp.paymentgw;

import java.util.Date;

public class PaymentGatewayReqLogResLogInfo {
	private String merchantTypeKey;
	/**
	 * pKNumber is a double and pKSource a String; the accessor names give the JavaBeans property
	 * names PKNumber and PKSource.
	 */
	private double pKNumber;
	private String pKSource;
	private String refTransactionID;
	private Date requestDate;
	private String requestLogComment;
	private String requestLogResponseLogID;
	/**
	 * Both type IDs are doubles that read 0.0 until set, so an unset type cannot be told from a
	 * type ID of 0.
	 */
	private double requestTypeID;
	private Date responseDate;
	private String responseLogComment;
	private double responseTypeID;

	public String getMerchantTypeKey() {
		return merchantTypeKey;
	}

	public void setMerchantTypeKey(String merchantTypeKey) {
		this.merchantTypeKey = merchantTypeKey;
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

	public String getRequestLogResponseLogID() {
		return requestLogResponseLogID;
	}

	public void setRequestLogResponseLogID(String requestLogResponseLogID) {
		this.requestLogResponseLogID = requestLogResponseLogID;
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
}
