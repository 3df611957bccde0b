/*
 * Mutable record of one reversal against an order: amount, merchant type key, reversal ID,
 * reversal date and a one-character status, all passed through getters and setters unchanged.
 */
package jisp.paymentgw;

import java.util.Date;

public class PartialReversalInfo {
	private double amount;
	private String merchantTypeKey;
	private String orderID;
	private String reversalID;
	private Date reversedDate;
	/**
	 * A char that reads as char 0 until set. The amount above is a double with no sign or range
	 * check, so any value set is kept.
	 */
	private char status;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getMerchantTypeKey() {
		return merchantTypeKey;
	}

	public void setMerchantTypeKey(String merchantTypeKey) {
		this.merchantTypeKey = merchantTypeKey;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getReversalID() {
		return reversalID;
	}

	public void setReversalID(String reversalID) {
		this.reversalID = reversalID;
	}

	public Date getReversedDate() {
		return reversedDate;
	}

	public void setReversedDate(Date reversedDate) {
		this.reversedDate = reversedDate;
	}

	public char getStatus() {
		return status;
	}

	public void setStatus(char status) {
		this.status = status;
	}
}
