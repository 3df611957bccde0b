package jisp.paymentgw;

/**
 * One card account of an order and the amount to debit from it.
 */
public class ITZOrderAccountInfo {
	private String accountNumber;
	private double orderAmount;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(double orderAmount) {
		this.orderAmount = orderAmount;
	}
}
