/*
 * Input to MerchantEmailHTMLDocumentFormatter: the Date it formats into the header and a raw
 * Collection whose elements it casts to TransactionDetailViewInfo, so an element of any other type
 * throws ClassCastException.
 */
package jisp.paymentgw;

import java.util.Collection;
import java.util.Date;

public class MerchantEmailPrintInfo {
	private Date currentDate;
	private Collection transactionDetails;

	public Date getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(Date currentDate) {
		this.currentDate = currentDate;
	}

	public Collection getTransactionDetails() {
		return transactionDetails;
	}

	public void setTransactionDetails(Collection transactionDetails) {
		this.transactionDetails = transactionDetails;
	}
}
