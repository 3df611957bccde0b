/*
 * Mutable holder for an operation name, a verify code and its description, stored and returned
 * unchanged.
 */
package jisp.paymentgw;

public class SMSRequestInfo {
	private String operationName;
	private String verifyCode;
	private String verifyDesc;

	/**
	 * The accessors keep a lower-case letter after get and set, so callers write getoperationName,
	 * not getOperationName.
	 */
	public String getoperationName() {
		return operationName;
	}

	public void setoperationName(String operationName) {
		this.operationName = operationName;
	}

	public String getverifyCode() {
		return verifyCode;
	}

	public void setverifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getverifyDesc() {
		return verifyDesc;
	}

	public void setverifyDesc(String verifyDesc) {
		this.verifyDesc = verifyDesc;
	}
}
