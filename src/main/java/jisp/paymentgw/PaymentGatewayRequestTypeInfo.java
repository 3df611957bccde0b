/*
 * Mutable name and description for a request type, keyed by a numeric requestTypeID.
 */
package jisp.paymentgw;

public class PaymentGatewayRequestTypeInfo {
	private String description;
	private String name;
	/**
	 * A double, matching the requestTypeID fields of the log beans in this package.
	 */
	private double requestTypeID;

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

	public double getRequestTypeID() {
		return requestTypeID;
	}

	public void setRequestTypeID(double requestTypeID) {
		this.requestTypeID = requestTypeID;
	}
}
