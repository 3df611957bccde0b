/*
 * Holds a merchant ID string with three Dates named for the last e-mail, the last run and the next
 * e-mail. All start null, and the setters keep the caller's Date objects, so later changes to
 * those objects show through here.
 */
package jisp.paymentgw;

import java.util.Date;

public class MerchantEmailRelationInfo {
	private Date lastEmailDate;
	private Date lastRunDate;
	private String merchantID;
	private Date nextEmailDate;

	public Date getLastEmailDate() {
		return lastEmailDate;
	}

	public void setLastEmailDate(Date lastEmailDate) {
		this.lastEmailDate = lastEmailDate;
	}

	public Date getLastRunDate() {
		return lastRunDate;
	}

	public void setLastRunDate(Date lastRunDate) {
		this.lastRunDate = lastRunDate;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public Date getNextEmailDate() {
		return nextEmailDate;
	}

	public void setNextEmailDate(Date nextEmailDate) {
		this.nextEmailDate = nextEmailDate;
	}
}
