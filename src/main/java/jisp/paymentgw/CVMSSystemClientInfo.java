/*
 * Holds a login name and password, the same pair of strings ICVMSService.beginSession takes, plus
 * an encryption type held as a double that reads 0.0 until set.
 */
package jisp.paymentgw;

public class CVMSSystemClientInfo {
	private double encryptionType;
	private String loginName;
	private String password;

	public double getEncryptionType() {
		return encryptionType;
	}

	public void setEncryptionType(double encryptionType) {
		this.encryptionType = encryptionType;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
