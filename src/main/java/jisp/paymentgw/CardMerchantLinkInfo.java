/*
 * Ties an account number to a merchant, a merchant user ID and a password, with a last-modified
 * Date. Every field starts null, and the setter keeps the caller's Date object itself, so changing
 * that Date later changes this record as well.
 */
package jisp.paymentgw;

import java.util.Date;

public class CardMerchantLinkInfo {
	private String accountNo;
	private Date lastModifiedDate;
	private String merchant;
	private String merchantUserID;
	private String password;

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public String getMerchant() {
		return merchant;
	}

	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}

	public String getMerchantUserID() {
		return merchantUserID;
	}

	public void setMerchantUserID(String merchantUserID) {
		this.merchantUserID = merchantUserID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
