/*
 * Display-shaped variant of TransactionDetailInfo: the cancel date and status are Strings instead
 * of Date and char, while the transaction date stays a Date and the amount a double. No conversion
 * happens here; whatever fills the bean chooses the text format.
 */
package jisp.paymentgw;

import java.util.Date;

public class TransactionDetailViewInfo {
	/**
	 * Free-form text, so comparing two cancel dates held here is a string comparison, not a date
	 * comparison.
	 */
	private String cancelDate;
	private String description;
	private String merchantTypeKey;
	private String refTransactionID;
	private double transactionAmount;
	private Date transactionDate;
	private String transactionID;
	/**
	 * Text rather than the char used in TransactionDetailInfo, so it can hold more than one
	 * character.
	 */
	private String transactionStatus;

	public String getCancelDate() {
		return cancelDate;
	}

	public void setCancelDate(String cancelDate) {
		this.cancelDate = cancelDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMerchantTypeKey() {
		return merchantTypeKey;
	}

	public void setMerchantTypeKey(String merchantTypeKey) {
		this.merchantTypeKey = merchantTypeKey;
	}

	public String getRefTransactionID() {
		return refTransactionID;
	}

	public void setRefTransactionID(String refTransactionID) {
		this.refTransactionID = refTransactionID;
	}

	public double getTransactionAmount() {
		return transactionAmount;
	}

	public void setTransactionAmount(double transactionAmount) {
		this.transactionAmount = transactionAmount;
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

	public String getTransactionStatus() {
		return transactionStatus;
	}

	public void setTransactionStatus(String transactionStatus) {
		this.transactionStatus = transactionStatus;
	}
}
