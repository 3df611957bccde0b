/*
 * Reply of confirmTransaction and revertTransaction: a transaction ID string and an int response
 * code, zero until set.
 */
package jisp.cvms.webservice;

public class TransactionResponseInfo {
	private String cVMSTransactionID;
	private int responseCode;

	public String getCVMSTransactionID() {
		return cVMSTransactionID;
	}

	public void setCVMSTransactionID(String cVMSTransactionID) {
		this.cVMSTransactionID = cVMSTransactionID;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
