/*
 * Holds the answer to a recharge: an int amount, the recharge, order and mobile identifiers, and a
 * status given both as a String and as an int code with a message. The String status here and the
 * Character status of ERechargeInfo are different types, so moving one into the other needs an
 * explicit step, such as String.valueOf one way and charAt(0) the other; charAt(0) on an empty
 * string throws.
 */
package jisp.paymentgw;

public class ERechargeResponseInfo {
	private int amount;
	private String eRechargeID;
	private String mobileNo;
	private String orderID;
	private String status;
	private int statusCode;
	private String statusMessage;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getERechargeID() {
		return eRechargeID;
	}

	public void setERechargeID(String eRechargeID) {
		this.eRechargeID = eRechargeID;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
}
