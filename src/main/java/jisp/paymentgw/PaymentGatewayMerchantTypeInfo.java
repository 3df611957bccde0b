/*
 * Mutable pairing of a merchant ID with a merchant type key, stored and returned unchanged.
 */
package jisp.paymentgw;

public class PaymentGatewayMerchantTypeInfo {
	private String merchantID;
	/**
	 * Callers use getMerchatnTypeKey as spelled; other beans here name their field
	 * merchantTypeKey.
	 */
	private String merchatnTypeKey;

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public String getMerchatnTypeKey() {
		return merchatnTypeKey;
	}

	public void setMerchatnTypeKey(String merchatnTypeKey) {
		this.merchatnTypeKey = merchatnTypeKey;
	}
}
