/*
 * Takes a template and a MerchantEmailPrintInfo, turns each transaction detail into a seven-cell
 * HTML table row, then substitutes the company name, the formatted current date and the rows into
 * the template.
 */
package jisp.paymentgw;

import java.text.SimpleDateFormat;
import java.util.Iterator;

/**
 * Fills the merchant's daily e-mail template: ${COMPANY_NAME}, ${CURRENT_DATE} and ${ROWS}, one
 * table row per TransactionDetailViewInfo.
 */
public class MerchantEmailHTMLDocumentFormatter {
	public String getFormatedString(String template, MerchantEmailPrintInfo printInfo, String companyName) {
		// A new SimpleDateFormat on each call, so concurrent calls never share one; the same
		// pattern formats each row's date and the header date.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		StringBuffer rows = new StringBuffer();
		// A null detail collection throws NullPointerException; an empty one replaces ${ROWS} with
		// nothing.
		for (Iterator it = printInfo.getTransactionDetails().iterator(); it.hasNext();) {
			TransactionDetailViewInfo info = (TransactionDetailViewInfo) it.next();
			// Only the transaction date is formatted, and a null one leaves the cell empty; the
			// cancel date goes through Date.toString, and any other null prints as the text null.
			rows.append("<tr><td>").append(info.getRefTransactionID()).append("</td><td>")
					.append(info.getTransactionID()).append("</td><td>")
					.append(info.getTransactionDate() == null ? "" : format.format(info.getTransactionDate()))
					.append("</td><td>").append(info.getTransactionAmount()).append("</td><td>")
					.append(info.getTransactionStatus()).append("</td><td>").append(info.getCancelDate())
					.append("</td><td>").append(info.getDescription()).append("</td></tr>\n");
		}
		// A null company name becomes the text null, while a null current date throws. Rows are
		// substituted last, so placeholder text inside row values is not expanded.
		return template.replace("${COMPANY_NAME}", String.valueOf(companyName))
				.replace("${CURRENT_DATE}", format.format(printInfo.getCurrentDate()))
				.replace("${ROWS}", rows.toString());
	}
}
