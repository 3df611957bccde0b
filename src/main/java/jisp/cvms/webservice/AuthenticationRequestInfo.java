/*
 * Request bean for authenticateAndGetAccountStatus, listed in the stub's BEANS so Axis serializes
 * its three string properties; any left unset stay null.
 */
package jisp.cvms.webservice;

public class AuthenticationRequestInfo {
	private String accountNumber;
	private String merchantType;
	private String password;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
