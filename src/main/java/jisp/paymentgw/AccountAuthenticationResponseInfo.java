/*
 * Holds an account number, a double balance and an int response code; a fresh instance reads null,
 * 0.0 and 0, so an unset code looks the same as a code of zero.
 */
package jisp.paymentgw;

public class AccountAuthenticationResponseInfo {
	private String accountNumber;
	private double balance;
	private int responseCode;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
