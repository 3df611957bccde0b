/*
 * Holds one recharge request: its identifiers, an int amount, request and confirm Dates and a
 * nullable status. Every setter stores what it is given unchecked.
 */
package jisp.paymentgw;

import java.util.Date;

public class ERechargeInfo {
	private String accountNo;
	/**
	 * Whole units only, unlike the double amounts of AccountTransactionRelationInfo: (int) 49.99
	 * is stored as 49.
	 */
	private int amount;
	/**
	 * Kept by reference like requestDate, so later changes to the caller's Date show through here.
	 */
	private Date confirmDate;
	private String eRechargeID;
	private String merchantTypeKey;
	private String mobileNo;
	private String operator;
	private String orderID;
	private Date requestDate;
	/**
	 * A boxed Character, so null marks a status not yet set, unlike the primitive char of
	 * AccountTransactionRelationInfo; unboxing a null into a char throws NullPointerException.
	 */
	private Character status;
	private String transactionID;

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public Date getConfirmDate() {
		return confirmDate;
	}

	public void setConfirmDate(Date confirmDate) {
		this.confirmDate = confirmDate;
	}

	public String getERechargeID() {
		return eRechargeID;
	}

	public void setERechargeID(String eRechargeID) {
		this.eRechargeID = eRechargeID;
	}

	public String getMerchantTypeKey() {
		return merchantTypeKey;
	}

	public void setMerchantTypeKey(String merchantTypeKey) {
		this.merchantTypeKey = merchantTypeKey;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public Date getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	public Character getStatus() {
		return status;
	}

	public void setStatus(Character status) {
		this.status = status;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
}
