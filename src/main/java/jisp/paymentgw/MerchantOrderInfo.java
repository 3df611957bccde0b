/*
 * Holds one merchant order: its order and transaction identifiers, a mobile number, three free
 * info strings, a merchant type key, a transaction Date and a primary-key number and source. The
 * amount is a String, unlike the numeric amounts of the other records, so it has to be parsed
 * before any arithmetic. DataValidation.validateAmount is one check that fits its format:
 * "1500.50" passes and "1500.505" fails.
 */
package jisp.paymentgw;

import java.util.Date;

public class MerchantOrderInfo {
	private String amount;
	private String info1;
	private String info2;
	private String info3;
	private String merchantTypeKey;
	private String mobileNo;
	private String orderID;
	/**
	 * As a double this key is exact only up to 2^53, like pKNumber in the other records.
	 */
	private double pKNumber;
	/**
	 * Named pKSOURCE, with getPKSOURCE and setPKSOURCE, unlike pKSource and getPKSource in
	 * AccountTransactionRelationInfo and ExternalRequestResponseLogInfo.
	 */
	private String pKSOURCE;
	/**
	 * Kept by reference, so changing the caller's Date afterwards changes this order's date.
	 */
	private Date transactionDate;
	private String transactionID;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getInfo1() {
		return info1;
	}

	public void setInfo1(String info1) {
		this.info1 = info1;
	}

	public String getInfo2() {
		return info2;
	}

	public void setInfo2(String info2) {
		this.info2 = info2;
	}

	public String getInfo3() {
		return info3;
	}

	public void setInfo3(String info3) {
		this.info3 = info3;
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

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public double getPKNumber() {
		return pKNumber;
	}

	public void setPKNumber(double pKNumber) {
		this.pKNumber = pKNumber;
	}

	public String getPKSOURCE() {
		return pKSOURCE;
	}

	public void setPKSOURCE(String pKSOURCE) {
		this.pKSOURCE = pKSOURCE;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
}
