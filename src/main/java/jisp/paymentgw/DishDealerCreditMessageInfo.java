/*
 * Holds the same kinds of values as DishDealerCreditCardInfo (amount, code, merchant ID, message
 * and serial ID) plus a dealer code, all named with a lower-case trans prefix. The accessors
 * follow those names exactly, e.g. getTranserialid and getTranscode, so bean tools see properties
 * such as transerialid rather than transSerialId.
 */
package jisp.paymentgw;

public class DishDealerCreditMessageInfo {
	private String transMessage;
	private double transamount;
	private int transcode;
	private String transdealercode;
	private String transerialid;
	private String transmerchantid;

	public String getTransMessage() {
		return transMessage;
	}

	public void setTransMessage(String transMessage) {
		this.transMessage = transMessage;
	}

	public double getTransamount() {
		return transamount;
	}

	public void setTransamount(double transamount) {
		this.transamount = transamount;
	}

	public int getTranscode() {
		return transcode;
	}

	public void setTranscode(int transcode) {
		this.transcode = transcode;
	}

	public String getTransdealercode() {
		return transdealercode;
	}

	public void setTransdealercode(String transdealercode) {
		this.transdealercode = transdealercode;
	}

	public String getTranserialid() {
		return transerialid;
	}

	public void setTranserialid(String transerialid) {
		this.transerialid = transerialid;
	}

	public String getTransmerchantid() {
		return transmerchantid;
	}

	public void setTransmerchantid(String transmerchantid) {
		this.transmerchantid = transmerchantid;
	}
}
