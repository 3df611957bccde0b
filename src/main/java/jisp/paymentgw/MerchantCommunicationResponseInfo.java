package jisp.paymentgw;

/**
 * What a merchant's site answered to a form post, and the gateway (ITZ) code it stands for.
 */
public class MerchantCommunicationResponseInfo {
	private int hTTPResponseCode;
	private int iTZResponseCode;
	private String merchantCodeDescription;
	private int merchantResponseCode;

	public int getHTTPResponseCode() {
		return hTTPResponseCode;
	}

	public void setHTTPResponseCode(int hTTPResponseCode) {
		this.hTTPResponseCode = hTTPResponseCode;
	}

	public int getITZResponseCode() {
		return iTZResponseCode;
	}

	public void setITZResponseCode(int iTZResponseCode) {
		this.iTZResponseCode = iTZResponseCode;
	}

	public String getMerchantCodeDescription() {
		return merchantCodeDescription;
	}

	public void setMerchantCodeDescription(String merchantCodeDescription) {
		this.merchantCodeDescription = merchantCodeDescription;
	}

	public int getMerchantResponseCode() {
		return merchantResponseCode;
	}

	public void setMerchantResponseCode(int merchantResponseCode) {
		this.merchantResponseCode = merchantResponseCode;
	}

	/** The gateway's code for a merchant's reply code: 0 (success) stays 0, any other is a refusal. */
	public static int getITZCodeFromMerchantCode(int merchantCode) {
		return merchantCode == 0 ? 0 : -3101;
	}

	/** The name of this reply's gateway code. */
	public String getITZCodeDescription() {
		switch (iTZResponseCode) {
		case 0:
			return "SUCCESS";
		case -3006:
			return "MERCHANT_INVALID_RESPONSE";
		case -3009:
			return "MERCHANT_URL_NOT_FOUND";
		case -3100:
			return "MERCHANT_COMMUNICATION_ERROR";
		case -3101:
			return "MERCHANT_TRANSACTION_REFUSED";
		default:
			return "ITZ_INTERNAL_ERROR";
		}
	}
}
