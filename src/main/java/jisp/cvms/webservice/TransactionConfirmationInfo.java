/*
 * Returned by doTransaction and taken as the argument of confirmTransaction and revertTransaction,
 * so this one bean travels through the stub in both directions and its getter and setter pairs
 * must serialize and deserialize alike. Its modifiedAmount is a double, while
 * TransactionRequestInfo holds its amounts as ints; unset, the numbers read 0 and the strings
 * null.
 */
package jisp.cvms.webservice;

public class TransactionConfirmationInfo {
	private String accountNumber;
	private double modifiedAmount;
	private int responseCode;
	private String transactionConfirmationID;
	private String transactionMode;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public double getModifiedAmount() {
		return modifiedAmount;
	}

	public void setModifiedAmount(double modifiedAmount) {
		this.modifiedAmount = modifiedAmount;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getTransactionConfirmationID() {
		return transactionConfirmationID;
	}

	public void setTransactionConfirmationID(String transactionConfirmationID) {
		this.transactionConfirmationID = transactionConfirmationID;
	}

	public String getTransactionMode() {
		return transactionMode;
	}

	public void setTransactionMode(String transactionMode) {
		this.transactionMode = transactionMode;
	}
}
