/*
 * Request bean for getAccountStatus, holding only an account number string.
 */
package jisp.cvms.webservice;

public class AccountStatusRequestInfo {
	private String accountNumber;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
}
