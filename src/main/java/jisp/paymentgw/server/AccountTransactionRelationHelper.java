/*
 * Maps rows of tblaccounttransactionrel to AccountTransactionRelationInfo objects and back by
 * overriding the AbstractBaseHelper hooks for the select list, table, key, new object, row mapping
 * and insert, update and delete SQL. The public finders build a where-condition from a transaction
 * id, optional merchant type keys and status, and hand it to getCollectionWithCondition.
 * makeObject must read values in the exact column order listed by getBaseSelectParams. Inserts
 * draw a new accounttransactionid from getNextPrimaryKeyObject before building the statement.
 * Single-statement updates set a row's status to 'C', 'R' or 'X' with the matching date column, or
 * lower its amount, and a count query reports whether a transaction still has rows in status 'P'
 * or 'C'.
 */
package jisp.paymentgw.server;

import eleclipse.util.PrimaryKeyInfo;
import eleclipse.util.db.AbstractBaseHelper;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import jisp.base.server.IServerContext;
import jisp.base.server.JISPTranHelper;
import jisp.paymentgw.AccountTransactionRelationInfo;

/**
 * Helper which handles tblaccounttransactionrel.
 *
 */

public class AccountTransactionRelationHelper extends JISPTranHelper {

	public AccountTransactionRelationHelper(IServerContext p_serverContext) {
		super(p_serverContext);
	}

	/**
	 * Returns account transaction relations for given transaction id.
	 * @param p_transactionID
	 * @return
	 */
	public Collection getAccountNumberByTransactionID(String p_transactionID) {

		StringBuffer sbWh = new StringBuffer();

		// Matches every relation row of the transaction; each result is a full
		// AccountTransactionRelationInfo with all selected columns, not only the account number.
		sbWh.append(" tblaccounttransactionrel.transactionid=").append(
				str(p_transactionID));

		return getCollectionWithCondition(sbWh.toString());
	}

	/**
	 * returns List of AccountTransactionRelationInfo for given transaction id and merchant type key
	 * @param p_transactionID
	 * @param p_merchantTypeKeys : Merchant Type
	 * @return
	 */
	public Collection getAccountTransactionRel(String p_transactionID,
			Collection p_merchantTypeKeys) {
		StringBuffer sbWh = new StringBuffer();

		// Restricts to the transaction and to rows whose merchanttypekey is one of
		// p_merchantTypeKeys, with getWithCondition joining the per-key tests with " or ".
		sbWh.append(" transactionid=")
				.append(str(p_transactionID)).append(" and ").append(
						getWithCondition(p_merchantTypeKeys, " or ",
								"merchanttypekey"));

		return getCollectionWithCondition(sbWh.toString());
	}

	/**
	 * @see eleclipse.util.db.AbstractBaseHelper#getBaseSelectCondition()
	 */
	protected String getBaseSelectCondition() {
		return " from tblaccounttransactionrel";
	}

	/**
	 * @see eleclipse.util.db.AbstractBaseHelper#getBaseSelectParams()
	 */
	protected String getBaseSelectParams() {
		// makeObject consumes values in exactly this column order, so adding, removing or moving a
		// column here needs the same change there.
		return " tblaccounttransactionrel.accountnumber,tblaccounttransactionrel.accounttransactionid,tblaccounttransactionrel.amount,tblaccounttransactionrel.confirmationid, tblaccounttransactionrel.merchanttypekey,tblaccounttransactionrel.pknumber,tblaccounttransactionrel.pksource,tblaccounttransactionrel.processdate, tblaccounttransactionrel.status,tblaccounttransactionrel.transactionid,tblaccounttransactionrel.confirmdate, tblaccounttransactionrel.revertdate,tblaccounttransactionrel.canceldate";
	}
	/**
	 * returns confirmed AccountTransactionRelationInfo objects for given transaction id
	 * and merchant type keys, ordered by account transaction id
	 * @param p_transactionID
	 * @return
	 */
	public Collection getConfirmedAccountTransactionRel(String p_transactionID,Collection p_merchantTypeKeys){
		StringBuffer sbSql=new StringBuffer();
		// Same filter as getAccountTransactionRel plus status 'C', the value updateConfirmStatus
		// writes. The ORDER BY travels at the end of the condition string, so nothing may be
		// appended to the condition after it.
		sbSql.append(" transactionid=")
		.append(str(p_transactionID)).append(" and ")
		.append("status").append(" =").append(str('C')).append(" and ")
		.append(getWithCondition(p_merchantTypeKeys, " or ","merchanttypekey"))
		.append(" ORDER BY accounttransactionid ASC");

		return getCollectionWithCondition(sbSql.toString());
	}

	/**
	 * @see eleclipse.util.db.AbstractBaseHelper#getDeleteSqls(java.util.Collection)
	 */
	protected Collection getDeleteSqls(Collection p_arrKeys) {
		Vector vctDeleteSqls = new Vector();
		// Builds a single delete whose where clause tests accounttransactionid against each key in
		// p_arrKeys, joined by "or".
		String strWh = getWithCondition(p_arrKeys, "or", getFieldAlias());
		vctDeleteSqls.add(new StringBuffer("delete from tblaccounttransactionrel where ").append(strWh)
				.toString());
		return vctDeleteSqls;

	}

	/**
	 * @see eleclipse.util.db.AbstractBaseHelper#getFieldAlias()
	 */
	protected String getFieldAlias() {
		return "tblaccounttransactionrel.accounttransactionid";
	}

	/**
	 * @see eleclipse.util.db.AbstractBaseHelper#getFirstJoinForBaseSelectSql()
	 */
	protected String getFirstJoinForBaseSelectSql() {
		return super.getFirstJoinForBaseSelectSql();
	}

	/**
	 * @see eleclipse.util.db.AbstractBaseHelper#getInsertSqls(java.lang.Object)
	 */
	protected Collection getInsertSqls(Object pObj) {
		Vector vctInsertSqls = new Vector();
		AccountTransactionRelationInfo acctRelInfo = null;

		acctRelInfo = (AccountTransactionRelationInfo) pObj;
		// Allocates the next accounttransactionid. The id is written back into acctRelInfo so the
		// caller holds the key of the stored row. pknumber and pksource are taken from the same
		// key object rather than from acctRelInfo.
		PrimaryKeyInfo pkInfo = getNextPrimaryKeyObject(
				"tblaccounttransactionrel", "accounttransactionid", 15);
		// If no key is obtained, an empty collection is returned and no insert statement is
		// produced.
		if (pkInfo != null) {
			acctRelInfo.setAccountTransactionID(pkInfo.getPrimaryKey());
			StringBuffer strbInsert = new StringBuffer();

			// The values follow the same order as the column list, which also matches
			// getBaseSelectParams.
			strbInsert.append("insert into tblaccounttransactionrel (  accountnumber,accounttransactionid,amount,confirmationid, merchanttypekey,pknumber,pksource,processdate, status,transactionid,confirmdate, revertdate,canceldate ) values (")
					.append(str(acctRelInfo.getAccountNumber())).append(", ")
					.append(str(pkInfo.getPrimaryKey())).append(", ").append(
							str(acctRelInfo.getAmount())).append(", ").append(
							str(acctRelInfo.getConfirmationID())).append(", ")
					.append(str(acctRelInfo.getMerchantTypeKey())).append(", ")
					.append(str(pkInfo.getPKNumber())).append(", ").append(
							str(pkInfo.getPKPrefix())).append(", ").append(
							str(acctRelInfo.getProcessDate())).append(", ")
					.append(str(acctRelInfo.getStatus())).append(", ").append(
							str(acctRelInfo.getTransactionID())).append(", ")
					.append(str(acctRelInfo.getConfirmDate())).append(", ")
					.append(str(acctRelInfo.getRevertDate())).append(", ")
					.append(str(acctRelInfo.getCancelDate())).append(" )");

			vctInsertSqls.add(strbInsert.toString());
		}

		return vctInsertSqls;
	}

	/**
	 * @see eleclipse.util.db.AbstractBaseHelper#getKey(java.lang.Object)
	 */
	protected Object getKey(Object pObj) {
		AccountTransactionRelationInfo acctTransRelInfo = (AccountTransactionRelationInfo) pObj;
		// accounttransactionid identifies a row for the base class, the same column getFieldAlias
		// and the update's where clause use.
		return acctTransRelInfo.getAccountTransactionID();
	}

	/**
	 * @see eleclipse.util.db.AbstractBaseHelper#getNewObject()
	 */
	protected Object getNewObject() {
		return new AccountTransactionRelationInfo();
	}

	/**
	 * @see eleclipse.util.db.AbstractBaseHelper#getUpdateSqls(java.lang.Object)
	 */
	protected Collection getUpdateSqls(Object pObj) {
		Vector vctUpdateSqls = new Vector();
		AccountTransactionRelationInfo acctRelInfo = null;
		acctRelInfo = (AccountTransactionRelationInfo) pObj;

		StringBuffer strbUpdate = new StringBuffer();

		// Rewrites every column except accounttransactionid, which selects the row. Unlike the
		// insert, pknumber and pksource come from acctRelInfo here, so they must already be
		// filled, for example by makeObject.
		strbUpdate.append("update  tblaccounttransactionrel  set     accountnumber = ")
				.append(str(acctRelInfo.getAccountNumber()))
				.append(", ").append("  amount = ")
				.append(str(acctRelInfo.getAmount())).append(", ")
				.append("  confirmationid = ")
				.append(str(acctRelInfo.getConfirmationID())).append(", ")
				.append("  merchanttypekey = ").append(
						str(acctRelInfo.getMerchantTypeKey())).append(", ")
				.append("  pknumber = ")
				.append(str(acctRelInfo.getPKNumber())).append(", ")
				.append("  pksource = ")
				.append(str(acctRelInfo.getPKSource())).append(", ")
				.append("  processdate = ")
				.append(str(acctRelInfo.getProcessDate())).append(", ")
				.append("  status = ")
				.append(str(acctRelInfo.getStatus())).append(", ")
				.append("  transactionid = ").append(
						str(acctRelInfo.getTransactionID())).append(", ")
				.append("  confirmdate = ").append(
						str(acctRelInfo.getConfirmDate())).append(", ")
				.append("  revertdate = ").append(
						str(acctRelInfo.getRevertDate())).append(", ")
				.append("  canceldate= ").append(str(acctRelInfo.getCancelDate()))
				.append(" WHERE (").append("  accounttransactionid = ").append(
						str(acctRelInfo.getAccountTransactionID())).append(") ");

		vctUpdateSqls.add(strbUpdate.toString());

		return vctUpdateSqls;
	}

	/**
	 * Returns true if the given transaction ID has accounts in process or
	 * confirmed state.
	 * @param p_transactionID
	 * @return
	 */
	public boolean isRollbackTransactionAccountExist(String p_transactionID) {
		int rollbackTransactionCount = 0;
		boolean isAccountExist = false;
		StringBuffer sbSql = new StringBuffer();

		// Counts the transaction's rows whose status is 'P' or 'C'. Rows moved to 'X' by
		// updateTimeoutStatus or 'R' by updateCancelStatus are not counted.
		sbSql
				.append(
						" select count(*) from tblaccounttransactionrel  where tblaccounttransactionrel.transactionid = ")
				.append(str(p_transactionID))
				.append(" and (tblaccounttransactionrel.status = ").append(
						str('P')).append(" or tblaccounttransactionrel.status = ").append(
						str('C')).append(")");

		Vector vctResult = fireSqlQuery(sbSql.toString());

		// fireSqlQuery returns a Vector of row collections. The count column lands in
		// rollbackTransactionCount, and if more than one value came back, the last one read would
		// win.
		if (vctResult != null && !vctResult.isEmpty()) {
			for (Iterator iterator = vctResult.iterator(); iterator.hasNext();) {
				Collection listResult = (Collection) iterator.next();

				if (listResult != null && !listResult.isEmpty()) {
					for (Iterator iterator2 = listResult.iterator(); iterator2
							.hasNext();) {
						Number noOfPurseLeg = (Number) iterator2.next();
						rollbackTransactionCount = noOfPurseLeg.intValue();

					}

				}

			}

		}

		// A null result, an empty result or a count of zero all give false. Only a positive count
		// is logged at INFO level and gives true.
		if (rollbackTransactionCount > 0) {
			println(" Total: " + rollbackTransactionCount
					+ " account numbers to timeout for transactionid: "
					+ p_transactionID, AbstractBaseHelper.INFO);
			isAccountExist = true;
		}
		return isAccountExist;
	}

	/**
	 * @see eleclipse.util.db.AbstractBaseHelper#makeObject(java.lang.Object,
	 *      java.util.Iterator)
	 */
	protected Object makeObject(Object pObj, Iterator pIterator) {
		// Each next() call consumes one column in select-list order, so a missing or extra call
		// shifts every later field. Null amount or pknumber values leave those fields as the new
		// object set them.
		AccountTransactionRelationInfo acctRelInfo = (AccountTransactionRelationInfo) pObj;
		String strStatus = null;
		Date dtProcDate = null;

		Number dblPkNo = null;
		Number dblAMT = null;

		acctRelInfo.setAccountNumber((String) pIterator.next());
		acctRelInfo.setAccountTransactionID((String) pIterator.next());

		dblAMT = (Number) pIterator.next();// amt
		if (dblAMT != null) {
			acctRelInfo.setAmount(dblAMT.doubleValue());
		}

		acctRelInfo.setConfirmationID((String) pIterator.next());
		acctRelInfo.setMerchantTypeKey((String) pIterator.next());

		dblPkNo = (Number) pIterator.next();// dblPkNo
		if (dblPkNo != null) {
			acctRelInfo.setPKNumber(dblPkNo.doubleValue());
		}

		acctRelInfo.setPKSource((String) pIterator.next());
		dtProcDate = (Date) pIterator.next();// date
		acctRelInfo.setProcessDate(dtProcDate);

		strStatus = (String) pIterator.next();// status
		// Only the first character of the status column is kept. A null status leaves the field
		// unset.
		if (strStatus != null) {
			acctRelInfo.setStatus(strStatus.charAt(0));
		}

		acctRelInfo.setTransactionID((String) pIterator.next());
		acctRelInfo.setConfirmDate((Date) pIterator.next());
		acctRelInfo.setRevertDate((Date) pIterator.next());
		acctRelInfo.setCancelDate((Date) pIterator.next());
		return acctRelInfo;
	}

	/**
	 * Update process's state for account information
	 * 
	 * @param accountTransactionID
	 * @param amount
	 * @return
	 */
	public int updateModifyStatus(String accountTransactionID, int amount) {
		StringBuffer sbSql = new StringBuffer();
		// Subtracts amount from the stored amount inside the database and stamps processdate. For
		// example, a stored 100 with amount 30 becomes 70. Status is not changed, and fireUpdate's
		// result is returned as is.
		sbSql.append("update tblaccounttransactionrel set ")
				.append("processdate").append(" = getdate() ")
				.append(",").append("amount").append("=")
				.append("amount")
				.append("-").append(amount).append(" where ").append(
						"accounttransactionid").append(" =").append(
						str(accountTransactionID));
		return fireUpdate(sbSql.toString());
	}

	/**
	 * update cancel status result
	 * 
	 * @param accountTransactionID
	 */
	public int updateCancelStatus(String accountTransactionID) {
		StringBuffer sbSql = new StringBuffer();
		// Sets status 'R' and stamps canceldate for the one row.
		sbSql.append("update tblaccounttransactionrel set ")
				.append("status").append(" =").append(
						str('R')).append(",").append(
						"canceldate").append(" = getdate() ")
				.append(" where ").append("accounttransactionid")
				.append(" =").append(str(accountTransactionID));
		return fireUpdate(sbSql.toString());
	}

	/**
	 * update confirm status result
	 */

	public int updateConfirmStatus(String accountTransactionID) {
		StringBuffer sbSql = new StringBuffer();
		// Sets status 'C', the value getConfirmedAccountTransactionRel and the rollback count look
		// for, and stamps confirmdate.
		sbSql.append("update tblaccounttransactionrel set ")
				.append("status").append(" =").append(
						str('C')).append(",").append(
						"confirmdate").append(" = getdate() ")
				.append(" where ").append("accounttransactionid")
				.append(" =").append(str(accountTransactionID));
		return fireUpdate(sbSql.toString());
	}

	
	/**
	 * update timeout status result
	 */

	public int updateTimeoutStatus(String accountTransactionID) {
		StringBuffer sbSql = new StringBuffer();
		// Sets status 'X' and stamps revertdate. This takes the row out of the 'P'/'C' set counted
		// by isRollbackTransactionAccountExist.
		sbSql.append("update tblaccounttransactionrel set ")
				.append("status").append(" =").append(
						str('X')).append(",").append(
						"revertdate").append(" = getdate() ")
				.append(" where ").append("accounttransactionid")
				.append(" =").append(str(accountTransactionID));
		return fireUpdate(sbSql.toString());
	}
}
