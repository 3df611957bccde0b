/*
 * Mutable record of one transaction: ID, reference ID, merchant type key, amount, description, a
 * single-character status, and transaction, confirm, cancel and revert dates. In the tests shown,
 * TransactionDetailHelper.insert fills transactionID on the passed bean with a 15-character key. A
 * later insert gets a key that sorts after the earlier one. Getters and setters here do no checks.
 */
package jisp.paymentgw;

import java.util.Date;

public class TransactionDetailInfo {
	private Date cancelDate;
	private Date confirmDate;
	private String description;
	private String merchantTypeKey;
	private double pKNumber;
	/**
	 * All-capital SOURCE, unlike pKSource in the log beans; the accessors are getPKSOURCE and
	 * setPKSOURCE.
	 */
	private String pKSOURCE;
	private String refTransactionID;
	private Date revertDate;
	private double transactionAmount;
	private Date transactionDate;
	/**
	 * Callers leave this null before insert; the tests read it only after insert has set it.
	 */
	private String transactionID;
	/**
	 * A char such as 'P', as the tests set it; it reads as char 0 until set.
	 */
	private char transactionStatus;

	public Date getCancelDate() {
		return cancelDate;
	}

	public void setCancelDate(Date cancelDate) {
		this.cancelDate = cancelDate;
	}

	public Date getConfirmDate() {
		return confirmDate;
	}

	public void setConfirmDate(Date confirmDate) {
		this.confirmDate = confirmDate;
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

	public String getRefTransactionID() {
		return refTransactionID;
	}

	public void setRefTransactionID(String refTransactionID) {
		this.refTransactionID = refTransactionID;
	}

	public Date getRevertDate() {
		return revertDate;
	}

	public void setRevertDate(Date revertDate) {
		this.revertDate = revertDate;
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

	public char getTransactionStatus() {
		return transactionStatus;
	}

	public void setTransactionStatus(char transactionStatus) {
		this.transactionStatus = transactionStatus;
	}
}
