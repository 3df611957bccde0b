/*
 * Mutable record of a registration's name, address, email and mobile number, each kept as a String
 * that reads null until set and is returned exactly as given.
 */
package jisp.paymentgw;

public class RWorldRegistrationInfo {
	private String address;
	private String email;
	private String mobileNo;
	private String name;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
