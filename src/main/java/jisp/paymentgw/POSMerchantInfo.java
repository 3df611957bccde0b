/*
 * Mutable record of a point-of-sale merchant's contact details, permission flags, credit, debit
 * and settlement totals, and access credentials. Each private field has a getter and setter that
 * pass the value through unchanged. Nothing is validated, trimmed, derived or kept consistent
 * between fields; for example, settlementAmount is not computed from creditAmount and debitAmount.
 * Unset String fields read null and unset amounts read 0.0.
 */
package jisp.paymentgw;

public class POSMerchantInfo {
	private String address1;
	private String address2;
	/**
	 * The four allow flags are free-form Strings. No value set is checked or parsed here, so the
	 * accepted spellings are whatever the callers and storage agree on.
	 */
	private String allowPinChange;
	private String allowReload;
	private String allowSwipe;
	private String allowVoid;
	/**
	 * Batch number kept as a String, so leading zeros survive and no arithmetic is done on it.
	 */
	private String batchNo;
	private String city;
	private String companyName;
	/**
	 * Held as a double with no rounding or scale applied; an unset amount reads 0.0.
	 */
	private double creditAmount;
	private double debitAmount;
	private String emailID;
	private String faxNo;
	private String merchantID;
	private String mobileNo;
	/**
	 * The field name starts with a lower-case p, and its accessors are getPOSMerchantID and
	 * setPOSMerchantID. Under the JavaBeans naming rule, tools reading properties from those
	 * accessors see the name POSMerchantID, not pOSMerchantID, which matters for any mapping by
	 * property name.
	 */
	private String pOSMerchantID;
	/**
	 * The password, PIN, settlement password and support password fields are held as Strings and
	 * returned exactly as set; this class does no encoding or comparison on them.
	 */
	private String password1;
	private String password2;
	private String phoneNo;
	private String pin;
	private double settlementAmount;
	private String settlementPassword;
	private String state;
	/**
	 * A free-form String here, unlike the char status fields in several other beans of this
	 * package.
	 */
	private String status;
	private String supportPassword;
	private String terminalID;

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAllowPinChange() {
		return allowPinChange;
	}

	public void setAllowPinChange(String allowPinChange) {
		this.allowPinChange = allowPinChange;
	}

	public String getAllowReload() {
		return allowReload;
	}

	public void setAllowReload(String allowReload) {
		this.allowReload = allowReload;
	}

	public String getAllowSwipe() {
		return allowSwipe;
	}

	public void setAllowSwipe(String allowSwipe) {
		this.allowSwipe = allowSwipe;
	}

	public String getAllowVoid() {
		return allowVoid;
	}

	public void setAllowVoid(String allowVoid) {
		this.allowVoid = allowVoid;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public double getCreditAmount() {
		return creditAmount;
	}

	public void setCreditAmount(double creditAmount) {
		this.creditAmount = creditAmount;
	}

	public double getDebitAmount() {
		return debitAmount;
	}

	public void setDebitAmount(double debitAmount) {
		this.debitAmount = debitAmount;
	}

	public String getEmailID() {
		return emailID;
	}

	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}

	public String getFaxNo() {
		return faxNo;
	}

	public void setFaxNo(String faxNo) {
		this.faxNo = faxNo;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getPOSMerchantID() {
		return pOSMerchantID;
	}

	public void setPOSMerchantID(String pOSMerchantID) {
		this.pOSMerchantID = pOSMerchantID;
	}

	public String getPassword1() {
		return password1;
	}

	public void setPassword1(String password1) {
		this.password1 = password1;
	}

	public String getPassword2() {
		return password2;
	}

	public void setPassword2(String password2) {
		this.password2 = password2;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public double getSettlementAmount() {
		return settlementAmount;
	}

	public void setSettlementAmount(double settlementAmount) {
		this.settlementAmount = settlementAmount;
	}

	public String getSettlementPassword() {
		return settlementPassword;
	}

	public void setSettlementPassword(String settlementPassword) {
		this.settlementPassword = settlementPassword;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSupportPassword() {
		return supportPassword;
	}

	public void setSupportPassword(String supportPassword) {
		this.supportPassword = supportPassword;
	}

	public String getTerminalID() {
		return terminalID;
	}

	public void setTerminalID(String terminalID) {
		this.terminalID = terminalID;
	}
}
