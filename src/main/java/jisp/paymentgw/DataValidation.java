package jisp.paymentgw;

/**
 * Checks of the values a POS terminal sends; false, never an exception, for bad input.
 */
public class DataValidation {
	/** A terminal password or PIN: 4 digits, as fields 52 and 63 carry it. */
	public boolean validatePassword(String s) {
		return validateNumber(s, 4);
	}

	/** Digits only, exactly len of them. */
	public boolean validateNumber(String s, int len) {
		return s != null && s.length() == len && s.matches("[0-9]+");
	}

	/** Digits only, between min and max of them. */
	public boolean validateNumber(String s, int min, int max) {
		return s != null && s.length() >= min && s.length() <= max && s.matches("[0-9]+");
	}

	/** An amount of up to 12 digits, as ISO 8583 field 4 carries it, with at most two decimals. */
	public boolean validateAmount(String s) {
		return s != null && s.matches("[0-9]{1,12}(\\.[0-9]{1,2})?");
	}
}
