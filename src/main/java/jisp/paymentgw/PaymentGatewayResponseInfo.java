/*
 * Mutable result of a gateway call: an int response code, a description, a transaction ID, a
 * timestamp and a nested merchant response object, all passed through unchanged.
 */
package jisp.paymentgw;

import java.util.Date;

public class PaymentGatewayResponseInfo {
	private Date dateTime;
	private String description;
	/**
	 * Fully qualified although in the same package. The getter returns the very object set, so
	 * changes made through it show up here; unset, it is null.
	 */
	private jisp.paymentgw.MerchantCommunicationResponseInfo merchantResponseInfo;
	private int responseCode;
	private String transactionID;

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public jisp.paymentgw.MerchantCommunicationResponseInfo getMerchantResponseInfo() {
		return merchantResponseInfo;
	}

	public void setMerchantResponseInfo(jisp.paymentgw.MerchantCommunicationResponseInfo merchantResponseInfo) {
		this.merchantResponseInfo = merchantResponseInfo;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
}
