/*
 * Holds one card's double amount, an int code, a merchant ID, a message and a serial ID. Unset,
 * the code reads 0 and the amount 0.0, which cannot be told apart from values set to zero, and the
 * strings start null.
 */
package jisp.paymentgw;

public class DishDealerCreditCardInfo {
	private double cardAmount;
	private int cardCode;
	private String cardMerchantID;
	private String cardMessage;
	private String cardSerialID;

	public double getCardAmount() {
		return cardAmount;
	}

	public void setCardAmount(double cardAmount) {
		this.cardAmount = cardAmount;
	}

	public int getCardCode() {
		return cardCode;
	}

	public void setCardCode(int cardCode) {
		this.cardCode = cardCode;
	}

	public String getCardMerchantID() {
		return cardMerchantID;
	}

	public void setCardMerchantID(String cardMerchantID) {
		this.cardMerchantID = cardMerchantID;
	}

	public String getCardMessage() {
		return cardMessage;
	}

	public void setCardMessage(String cardMessage) {
		this.cardMessage = cardMessage;
	}

	public String getCardSerialID() {
		return cardSerialID;
	}

	public void setCardSerialID(String cardSerialID) {
		this.cardSerialID = cardSerialID;
	}
}
