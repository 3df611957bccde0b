/*
 * Mutable holder for an action type, order ID, numeric response code and its text, each stored and
 * returned as given with no checks.
 */
package jisp.paymentgw;

public class MerchantSiteInfo {
	private String actionType;
	private String orderID;
	/**
	 * A double, so an unset code reads 0.0 and a code of 200 reads back as 200.0.
	 */
	private double responseCode;
	private String responseDescription;

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public double getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(double responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseDescription() {
		return responseDescription;
	}

	public void setResponseDescription(String responseDescription) {
		this.responseDescription = responseDescription;
	}
}
