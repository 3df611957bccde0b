/*
 * Mutable name and description for a response type, keyed by a numeric responseTypeID.
 */
package jisp.paymentgw;

public class PaymentGatewayResponseTypeInfo {
	private String description;
	private String name;
	/**
	 * A double, matching the responseTypeID fields of the log beans in this package.
	 */
	private double responseTypeID;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getResponseTypeID() {
		return responseTypeID;
	}

	public void setResponseTypeID(double responseTypeID) {
		this.responseTypeID = responseTypeID;
	}
}
