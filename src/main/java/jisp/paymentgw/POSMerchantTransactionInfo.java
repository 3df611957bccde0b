/*
 * Mutable record of one transaction for a merchant terminal, holding account, amount, batch,
 * invoice, type, date and two single-character status codes. Getters and setters pass each value
 * through unchanged, with no validation and no link between fields.
 */
package jisp.paymentgw;

import java.util.Date;

public class POSMerchantTransactionInfo {
	private String accountNo;
	/**
	 * Held as a double; an unset amount reads 0.0.
	 */
	private double amount;
	/**
	 * Named batch here but batchNo in POSMerchantInfo; both are Strings.
	 */
	private String batch;
	private String invoiceID;
	private String merchantID;
	/**
	 * Both status fields are chars that hold char 0 until set, so an unset status matches no
	 * letter code.
	 */
	private char settlementStatus;
	private String terminalID;
	private Date transactionDate;
	private String transactionID;
	private char transactionStatus;
	private String transactionType;

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	public String getInvoiceID() {
		return invoiceID;
	}

	public void setInvoiceID(String invoiceID) {
		this.invoiceID = invoiceID;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public char getSettlementStatus() {
		return settlementStatus;
	}

	public void setSettlementStatus(char settlementStatus) {
		this.settlementStatus = settlementStatus;
	}

	public String getTerminalID() {
		return terminalID;
	}

	public void setTerminalID(String terminalID) {
		this.terminalID = terminalID;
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

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}
}
