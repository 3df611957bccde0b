/*
 * Reply of authenticateAndGetAccountStatus and getAccountStatus: a double amount and an int
 * response code, both zero until set.
 */
package jisp.cvms.webservice;

public class CashVoucherResponseInfo {
	private double availableAmount;
	private int responseCode;

	public double getAvailableAmount() {
		return availableAmount;
	}

	public void setAvailableAmount(double availableAmount) {
		this.availableAmount = availableAmount;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
