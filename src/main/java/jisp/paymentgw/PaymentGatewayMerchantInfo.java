/*
 * Mutable record of a payment-gateway merchant: names, company, alias, two email addresses, two
 * URLs, a timeout and an active flag. Values pass through their getters and setters unchanged,
 * with no format checks.
 */
package jisp.paymentgw;

public class PaymentGatewayMerchantInfo {
	/**
	 * A single char that reads as char 0 until set, so a merchant never given a flag matches no
	 * letter code.
	 */
	private char active;
	private String alias;
	private String companyName;
	private String firstName;
	private String lastName;
	private String merchantID;
	private String paymentGWEmail;
	private String shopCartEmail;
	/**
	 * Kept as a String; nothing here parses it or checks that it is numeric.
	 */
	private String timeout;
	/**
	 * The accessors getURL1 and setURL1 give the JavaBeans property name URL1, not uRL1; likewise
	 * for URL2.
	 */
	private String uRL1;
	private String uRL2;

	public char getActive() {
		return active;
	}

	public void setActive(char active) {
		this.active = active;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public String getPaymentGWEmail() {
		return paymentGWEmail;
	}

	public void setPaymentGWEmail(String paymentGWEmail) {
		this.paymentGWEmail = paymentGWEmail;
	}

	public String getShopCartEmail() {
		return shopCartEmail;
	}

	public void setShopCartEmail(String shopCartEmail) {
		this.shopCartEmail = shopCartEmail;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getURL1() {
		return uRL1;
	}

	public void setURL1(String uRL1) {
		this.uRL1 = uRL1;
	}

	public String getURL2() {
		return uRL2;
	}

	public void setURL2(String uRL2) {
		this.uRL2 = uRL2;
	}
}
