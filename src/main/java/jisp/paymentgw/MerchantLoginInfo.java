/*
 * Holds a dealer ID, a login name, a login type, a password and an int encryption type that reads
 * 0 until set. CVMSSystemClientInfo keeps its encryption type as a double, so copying from there
 * to here needs an explicit (int) cast.
 */
package jisp.paymentgw;

public class MerchantLoginInfo {
	private String dealerID;
	private int encryptionType;
	private String loginName;
	private String loginType;
	private String password;

	public String getDealerID() {
		return dealerID;
	}

	public void setDealerID(String dealerID) {
		this.dealerID = dealerID;
	}

	public int getEncryptionType() {
		return encryptionType;
	}

	public void setEncryptionType(int encryptionType) {
		this.encryptionType = encryptionType;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
