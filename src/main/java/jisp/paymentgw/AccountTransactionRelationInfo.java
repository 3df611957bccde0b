/*
 * Holds one account transaction record: its identifiers, an amount, a merchant type key, a
 * primary-key number and source, a one-character status and Dates for processing, confirming,
 * cancelling and reverting. Every setter stores what it is given, and nothing checks that the
 * fields agree with one another.
 */
package jisp.paymentgw;

import java.util.Date;

public class AccountTransactionRelationInfo {
	private String accountNumber;
	private String accountTransactionID;
	/**
	 * A binary double, so sums carry rounding: 0.1 + 0.2 gives 0.30000000000000004.
	 */
	private double amount;
	/**
	 * The Date setters keep the caller's object rather than a copy, so changing that Date
	 * afterwards changes this record too.
	 */
	private Date cancelDate;
	private Date confirmDate;
	private String confirmationID;
	private String merchantTypeKey;
	/**
	 * A key number held as a double stays exact only up to 2^53: 9007199254740993 reads back as
	 * 9007199254740992.
	 */
	private double pKNumber;
	private String pKSource;
	private Date processDate;
	private Date revertDate;
	private char status;
	private String transactionID;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getAccountTransactionID() {
		return accountTransactionID;
	}

	public void setAccountTransactionID(String accountTransactionID) {
		this.accountTransactionID = accountTransactionID;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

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

	public String getConfirmationID() {
		return confirmationID;
	}

	public void setConfirmationID(String confirmationID) {
		this.confirmationID = confirmationID;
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

	public String getPKSource() {
		return pKSource;
	}

	public void setPKSource(String pKSource) {
		this.pKSource = pKSource;
	}

	public Date getProcessDate() {
		return processDate;
	}

	public void setProcessDate(Date processDate) {
		this.processDate = processDate;
	}

	public Date getRevertDate() {
		return revertDate;
	}

	public void setRevertDate(Date revertDate) {
		this.revertDate = revertDate;
	}

	public char getStatus() {
		return status;
	}

	public void setStatus(char status) {
		this.status = status;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
}
