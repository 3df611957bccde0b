/*
 * Three single-value lookups that map between serial ID, account number and rate group, reading
 * tblpin and tblcdinfo through cvms_user_link. Each runs one query through fireSqlQuery, treats
 * the result as rows of column values, and returns the last value seen, or null when nothing
 * matches.
 */
package jisp.paymentgw.server;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;

public class DishTVCVMSPinHelper extends JISPTranHelper {

	public DishTVCVMSPinHelper(IServerContext serverContext) {
		super(serverContext);
	}

	public String getAccountNoFromSerialID(String serialid) {

		String accountNo = null;
		String selectSQL = " select accountno from tblpin@cvms_user_link "
				+ " where serialid = " + str(serialid);
		Collection coll = fireSqlQuery(selectSQL);
		if (coll != null && !coll.isEmpty()) {
			for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
				Collection outer = (Collection) iterator.next();
				if (outer != null && !outer.isEmpty()) {
					for (Iterator iterator2 = outer.iterator(); iterator2
							.hasNext();) {
						// Each value is cast to String, so the column must come back as a String.
						// When several rows match, only the last one is kept.
						accountNo = (String) iterator2.next();
					}
				}
			}
		}
		return accountNo;
	}

	public String getSerialIDFromAccountNo(String accountno) {
		
		String serialID = null;
		// Reverses getAccountNoFromSerialID, reading the same table with the roles of the two
		// columns swapped.
		String selectSQL = " select serialid from tblpin@cvms_user_link "
				+ " where accountno = " + str(accountno);
		Collection coll = fireSqlQuery(selectSQL);
		if (coll != null && !coll.isEmpty()) {
			for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
				Collection outer = (Collection) iterator.next();
				if (outer != null && !outer.isEmpty()) {
					for (Iterator iterator2 = outer.iterator(); iterator2
							.hasNext();) {
						serialID = (String) iterator2.next();
					}
				}
			}
		}
		return serialID;
	}
	
	public String getRateGroupIDFromSerialID(String serialid) {
		String rateGroupID = null;
		// Unlike the two tblpin lookups, this reads tblcdinfo, the same table
		// DishDealerCreditPinHelper reads the dealer ID from.
		String selectSQL = " select rategroupid from tblcdinfo@cvms_user_link "
				+ " where serialid = " + str(serialid);
		Collection coll = fireSqlQuery(selectSQL);
		if (coll != null && !coll.isEmpty()) {
			for (Iterator iterator = coll.iterator(); iterator.hasNext();) {
				Collection outer = (Collection) iterator.next();
				if (outer != null && !outer.isEmpty()) {
					for (Iterator iterator2 = outer.iterator(); iterator2
							.hasNext();) {
						rateGroupID = (String) iterator2.next();
					}
				}
			}
		}
		return rateGroupID;
	}

}
