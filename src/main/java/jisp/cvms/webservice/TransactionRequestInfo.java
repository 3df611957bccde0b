/*
 * Argument of doTransaction, serialized by the stub as an Axis bean through its getter and setter
 * pairs. The two amounts and the transaction type are ints, so an unset one goes out as 0, the
 * same as a value set to zero, and the three strings go out as null until set.
 */
package jisp.cvms.webservice;

public class TransactionRequestInfo {
	private String accountNumber;
	private String merchantType;
	private String referenceTransactionID;
	/**
	 * An int cannot hold fractions: a double narrowed with (int) is cut toward zero, so 99.75 is
	 * stored as 99.
	 */
	private int suspenseAmount;
	/**
	 * Same whole-unit rule as the suspense amount; anything beyond 2147483647 does not fit.
	 */
	private int transactionAmount;
	private int transactionType;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getMerchantType() {
		return merchantType;
	}

	public void setMerchantType(String merchantType) {
		this.merchantType = merchantType;
	}

	public String getReferenceTransactionID() {
		return referenceTransactionID;
	}

	public void setReferenceTransactionID(String referenceTransactionID) {
		this.referenceTransactionID = referenceTransactionID;
	}

	public int getSuspenseAmount() {
		return suspenseAmount;
	}

	public void setSuspenseAmount(int suspenseAmount) {
		this.suspenseAmount = suspenseAmount;
	}

	public int getTransactionAmount() {
		return transactionAmount;
	}

	public void setTransactionAmount(int transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}
}
